/*
 * UpdateInfo for icon apps, type 1 when built empty. It adds category, description, icon bitmap,
 * screenshots and extras, none of which the JSON constructor fills.
 */
package com.talletia.eltalor.common.datatype;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * icon 升级信息信息
 */
public class IconUpdateInfo extends UpdateInfo {
    public String category;
    public String description;
    public Bitmap icon;
    public List screenshots;
    public HashMap extras;

    
    public IconUpdateInfo() {
        this.type = 1;
    }

    public IconUpdateInfo(JSONObject info) throws JSONException {
        super(info);
    }
}
