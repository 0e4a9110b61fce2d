/*
 * Builds HttpURLConnection objects for downloads. createConnection applies 25-second connect and
 * read timeouts for an input-only request, and openRangeConnection adds device headers and a byte
 * Range so that a partial download can resume.
 */
package com.talletia.eltalor.external;

import com.talletia.sdk.core.Constants;
import com.talletia.util.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnector {
    public static String TAG = "DefaultUrlConnection";

    /**
     * An offset of 2048 gives "bytes=2048-", which asks for everything from that byte to the end.
     */
    private static String rangeHeader(long offset) {
        return new StringBuffer("bytes=").append(offset).append("-")
                .toString();
    }

    /**
     * The device model is appended as an extra query parameter with &. Range is set only for a
     * positive offset, so 0 fetches the whole file. The connection comes back unconnected.
     */
    public static HttpURLConnection openRangeConnection(String urlStr, long range)
            throws IOException {
        HttpURLConnection connection = createConnection(urlStr + "&from=" + Constants.deviceModel, "GET");
        connection.setRequestProperty("imei", Constants.imei);
        if (range > 0) {
            connection.setRequestProperty("Range", rangeHeader(range));
        }
        Logger.logInfo("HttpURLConnection", "connection req range=" + connection.getRequestProperty("Range"));
        return connection;
    }

    public static HttpURLConnection createConnection(String urlStr, String method)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr)
                .openConnection();
        conn.setConnectTimeout(25 * 1000);
        conn.setReadTimeout(25 * 1000);
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(false);
        return conn;
    }

}
