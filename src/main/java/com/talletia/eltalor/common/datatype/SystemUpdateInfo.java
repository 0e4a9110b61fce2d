/*
 * UpdateInfo for system apps; the no-argument constructor sets type 2 and adds no fields.
 */
package com.talletia.eltalor.common.datatype;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应系统应用信息
 *
 */
public class SystemUpdateInfo extends UpdateInfo {
    
    
    public SystemUpdateInfo() {
        this.type = 2;
    }

    public SystemUpdateInfo(JSONObject info) throws JSONException {
        super(info);
    }
}
