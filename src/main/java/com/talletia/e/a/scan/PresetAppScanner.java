/*
 * Builds the app map a scan reports, keyed by app key. Three fixed preset entries come first, the
 * result of InstalledAppScanner.scanApps is laid over them, and a generic yellow-page entry is
 * added last when no yellow-page variant is present. getPresetApps returns a new HashMap on every
 * call, so scanApps can add to it without touching shared state.
 */
package com.talletia.e.a.scan;

import com.talletia.app.res.DrawableIds;
import com.talletia.app.res.StringIds;
import com.talletia.e.a.appinfo.PresetAppInfo;

import java.util.HashMap;
import java.util.Map;

public class PresetAppScanner extends InstalledAppScanner {
    /**
     * Adds the "YpGeneric" preset only when none of the five yellow-page keys is already present.
     */
    private void ensureYellowPage(Map apps){
        boolean hasYellowPage = false;
        for(Object key :apps.keySet()){
            // Keys are cast to String, so a map holding any other key type makes this throw
            // ClassCastException; matching is exact and case-sensitive.
            String appKey = (String)key;
            if(appKey.equals("YellowPage")||(appKey.equals("YPTouchPal"))||(appKey.equals("YpTouchpalNumberLocator"))||(appKey.equals("YpIswNumberLocator"))||(appKey.equals("YpGeneric"))){
                hasYellowPage = true;
                break;
            }
        }
        if(hasYellowPage){
            return;
        }
        apps.put("YpGeneric", new PresetAppInfo("cn.com.zte.yp",
                "YpGeneric", "ZTE_appName|YpGeneric", StringIds.yellow_page, DrawableIds.yp));
    }

    @Override
    public Map scanApps() {
        // Presets go in first, so an installed app with the same key replaces its preset. The
        // yellow-page fallback runs last, after both.
        Map map = this.getPresetApps();
        map.putAll(super.scanApps());
        ensureYellowPage(map);
        return map;
    }

    public Map getPresetApps() {
        // The three entries have fixed package names and resource ids; nothing here checks that
        // those packages are installed.
        Map map = new HashMap();
        map.put("Emall", new PresetAppInfo("zte.com.market",
                "Emall","ZTE_appName|Emall", StringIds.zmarket, DrawableIds.zmarket));
        map.put("BackupAndRestore", new PresetAppInfo("com.talletia.backup.mmi",
                "BackupAndRestore","ZTE_appName|BackupAndRestore", StringIds.backup_app, DrawableIds.backup_icon));
        map.put("UmeBrowser", new PresetAppInfo("com.ume.browser",
                "UmeBrowser","ZTE_appName|UmeBrowser", StringIds.browser, DrawableIds.ume_ic_launcher));
        return map;
    }


}
