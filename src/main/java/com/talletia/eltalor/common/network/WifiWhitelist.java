/*
 * Decides whether a Wi-Fi SSID is one of three fixed network names, which are filled once by the
 * static initializer. The comparison is exact and case-sensitive after one surrounding double
 * quote is dropped from each end.
 */
package com.talletia.eltalor.common.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Check if connected to one of the White List wifis
 */
public class WifiWhitelist {
    /**
     * Only initSsids adds to this list, during class loading, so afterwards it is only read.
     */
    private static final List CMCC_SSIDS = new ArrayList();

    static {
        initSsids();
    }

    private static void initSsids() {
        CMCC_SSIDS.add("CMCC");
        CMCC_SSIDS.add("CMCC-EDU");
        CMCC_SSIDS.add("CMCC-AUTO");
    }

    /**
     * if the connected wifi in the CMCC_SSIDS
     * 
     * @param connectedSsid
     *            from WifiInfo.getSSID()
     */
    public static boolean isWhitelisted(String connectedSsid) {
        // A null SSID is never whitelisted.
        if (connectedSsid != null) {
            String trimedSsid = stripQuotes(connectedSsid);
            Iterator iter = CMCC_SSIDS.iterator();
            while (iter.hasNext()) {
                String ssid = (String) iter.next();
                if (trimedSsid.equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes at most one leading and one trailing double quote: "\"Home\"" becomes Home, and an
     * unquoted name is returned whole.
     */
    private static String stripQuotes(String ssid) {
        int len = ssid.length();
        int start = 0;
        int end = len;
        if (ssid.startsWith("\"")) {
            start = 1;
        }
        if (ssid.endsWith("\"")) {
            end = len - 1;
        }
        return ssid.substring(start, end);
    }
}
