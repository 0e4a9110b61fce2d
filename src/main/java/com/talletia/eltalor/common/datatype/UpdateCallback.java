/*
 * A single callback with no arguments and no result, invoked to trigger an update action.
 */
package com.talletia.eltalor.common.datatype;

/**
 * 升级回调函数
 */
public interface UpdateCallback {

    void onAction();

}
