/*
 * Sends one statistics payload as a UTF-8 JSON POST and reports the server's answer as a number.
 * send builds the endpoint from StatisticsConfig.serverUrl, configures the connection and writes
 * the body. It then reads the status code and closes the response stream without reading it. Any
 * exception is logged and ends the call.
 */
package com.talletia.statistics.core.config;

import com.talletia.statistics.core.StatisticsLogger;
import com.talletia.statistics.core.StatisticsConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Posts one stored payload to StatisticsConfig.serverUrl and returns the HTTP status, or -1 when
 * the request fails.
 */
public class PayloadPoster {

    public int send(String content) {
        int result = -1;
        try {
            // The path is appended directly, so serverUrl must end with a path separator.
            URL url = new URL(StatisticsConfig.serverUrl + "DataCollection?cmd=saveData");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { new AcceptAllTrustManager(this) }, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(new AcceptAllHostnameVerifier(this));
            }
            // Connecting and reading may each take up to 30 seconds, so send blocks and is not
            // meant for the UI thread.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Crypt", "NO");
            connection.setDoOutput(true);

            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes("UTF-8"));
            out.close();
            // Error statuses are returned as they are; only an exception before this line leaves
            // -1.
            result = connection.getResponseCode();
            // For a status of 400 or more HttpURLConnection throws on getInputStream, so the error
            // stream is taken instead; that stream may be null.
            InputStream in = result < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            StatisticsLogger.info("code= %s", result);
        } catch (Exception e) {
            StatisticsLogger.warn("Error posting JSON: %s", e.toString());
        }
        // An exception after the status was read, such as one on closing the stream, still returns
        // that status.
        return result;
    }
}
