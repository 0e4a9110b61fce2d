package com.talletia.eltalor.common.appinfo;

import com.talletia.log.LogUtil;

import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps package name to app name for packages whose app name was already claimed by an earlier
 * package.
 */
public class ApkInfoMap extends ConcurrentHashMap
{
    public void removeDuplicates(Hashtable appMap)
    {
        LogUtil.error(this, "duplicate apk =" + this.toString());
        // keySet is a live view, so removing from it removes entries from appMap itself.
        Set appMapKeys = appMap.keySet();

        // drops every app name that is reported by more than one package
        appMapKeys.removeAll(this.values());
        LogUtil.error(this, "appMapKeys=" + appMapKeys);
    }
}
