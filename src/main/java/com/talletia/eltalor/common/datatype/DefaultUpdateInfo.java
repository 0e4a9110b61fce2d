/*
 * UpdateInfo for ordinary apps, type 0; the JSON constructor leaves type at its default, which is
 * also 0.
 */
package com.talletia.eltalor.common.datatype;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应服务端返回的字段信息
 */
public class DefaultUpdateInfo extends UpdateInfo {

    public DefaultUpdateInfo() {
        this.type = 0;
    }

    public DefaultUpdateInfo(JSONObject info) throws JSONException {
        super(info);
    }

}
