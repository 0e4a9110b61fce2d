package com.talletia.eltalor.common.datatype;

/**
 * 网络连接状态
 */
public enum NetworkType {
    /** 仅wifi情况下可以更新 */
    WIFI_ONLY,
    /** wifi+数据 情况下都可以更新 */
    WIFI_AND_DATA
}
