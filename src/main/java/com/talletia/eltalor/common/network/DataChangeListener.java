/*
 * Callback that UpdateManager invokes with a change type code and an optional parameter.
 */
package com.talletia.eltalor.common.network;

public interface DataChangeListener {

    public void onDataChanged(int type, Object param);
}
