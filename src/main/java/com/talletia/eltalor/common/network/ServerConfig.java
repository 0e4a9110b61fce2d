/*
 * Supplies the multi-update and recommend server URLs and a commercial-environment flag from one
 * shared instance. Values start at the production URLs; the first getter call, unless
 * useProdServers or useTestServers ran before it, parses an XML file at a fixed system path and
 * overrides any entries it finds. After that the loaded flag stops further reads, so later edits
 * to the file have no effect in this process. The use methods switch all three values together,
 * and none of this is synchronized.
 */
package com.talletia.eltalor.common.network;

import android.util.Xml;

import com.talletia.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ServerConfig {

    public static final String PROD_MULTI_UPDATE_URL = "http://cloud.appupdates.example/appupgrade/multiupdate";
    public static final String PROD_RECOMMEND_URL = "http://cloud.appupdates.example/appupgrade/getrecommend";

    public static final String TEST_MULTI_UPDATE_URL = "http://203.0.113.245:10013/appupgrade/multiupdate";
    public static final String TEST_RECOMMEND_URL = "http://203.0.113.245:10013/appupgrade/getrecommend";

    private static final String TAG = "AutoUpdateApp";

    private static ServerConfig INSTANCE = new ServerConfig();

    // default multi update url
    String multiUpdateUrl = PROD_MULTI_UPDATE_URL;

    // default recommend update url
    String recommendUrl = PROD_RECOMMEND_URL;

    /**
     * Set in loadCustomize's finally block, so a missing or unreadable file still counts as loaded
     * and is not read again.
     */
    boolean loaded = false;
    boolean commercialEnvironment = true;

    final String customizeFilePath = "/etc/alive_update_customize/alive_update_customize.xml";
    /**
     * Built once per instance; whether the file exists is only found out when loadCustomize opens
     * it.
     */
    final File customizeFile = new File(customizeFilePath);

    ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getMultiUpdateUrl() {
        if (!loaded) {
            loadCustomize();
        }

        return multiUpdateUrl;
    }

    public String getRecommendUrl() {
        if (!loaded) {
            loadCustomize();
        }

        return recommendUrl;
    }

    public boolean isCommercial() {
        if (!loaded) {
            loadCustomize();
        }

        return commercialEnvironment;
    }

    public void useProdServers() {
        multiUpdateUrl = PROD_MULTI_UPDATE_URL;
        recommendUrl = PROD_RECOMMEND_URL;
        commercialEnvironment = true;

        loaded = true;
    }

    public void useTestServers() {
        multiUpdateUrl = TEST_MULTI_UPDATE_URL;
        recommendUrl = TEST_RECOMMEND_URL;
        commercialEnvironment = false;

        loaded = true;
    }

    void loadCustomize() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(customizeFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, null);
            int eventType = -1;
            do {
                eventType = parser.next();
                if ("string".equals(parser.getName())) {
                    if ("MULTI_UPDATE_SERVER".equalsIgnoreCase(parser.getAttributeValue(null,
                            "name"))) {
                        multiUpdateUrl = parser.nextText();
                    } else if ("RECOMMAND_SERVER".equalsIgnoreCase(parser.getAttributeValue(null,
                            "name"))) {
                        recommendUrl = parser.nextText();
                    } else if ("COMMERICAL_ENVIRONMENT".equalsIgnoreCase(parser.getAttributeValue(
                            null, "name"))) {
                        // Boolean.parseBoolean gives true only for "true" in any case; any other
                        // text, including an empty element, turns the flag off.
                        commercialEnvironment = Boolean.parseBoolean(parser.nextText());
                    }
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);
            fis.close();
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception__" + e.getMessage() + "___"
                    + "Parse customize file Error");
            // Resets all three values to production, discarding any entries read before the error.
            useProdServers();
        } finally {
            FormatUtils.closeQuietly(fis);
            loaded = true;
        }

        // Runs after every load attempt, so the log shows the URLs actually in effect.
        LogUtil.info(TAG, "MULTI_UPDATE_SERVER_" + multiUpdateUrl);
        LogUtil.info(TAG, "RECOMMAND_SERVER_" + recommendUrl);
    }
}
