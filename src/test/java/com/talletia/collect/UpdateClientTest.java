/*
 * Runs the update client and HTTP transport against a local HttpServer on a free port. The update
 * exchange is a Java-serialized value whose string form is gzip-compressed JSON, in both
 * directions. The handler records the request's headers and decoded JSON for the assertions, and
 * failures makes it refuse the first requests with 503; a missing application meta-data block is
 * checked separately.
 */
package com.talletia.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.talletia.collect.client.model.DownloadRequest;
import com.talletia.collect.client.transport.HttpTransport;
import com.talletia.collect.client.transport.HttpTransportFactory;
import com.talletia.e.a.notify.UpdateNotifyInfo;
import com.talletia.e.a.notify.UpdateNotifyManager;
import com.talletia.sdk.config.Settings2;
import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.core.Constants;
import com.talletia.util.GzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's EltaLorApp is not needed here, so a plain Application runs the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateClientTest {
    private Application app;
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test after the call returns.
     */
    private Headers requestHeaders;
    private JSONArray request;
    /**
     * Counts down once per request; while still positive, the handler refuses with 503.
     */
    private int failures;

    @After
    public void stop() {
        // sdkStartsWithoutApplicationMetaData, and any test that fails before creating a server,
        // leaves it null.
        if (server != null) {
            server.stop(0);
        }
    }

    @Before
    public void initSdk() {
        app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Set before AppContext.init; the same id must come back as the imei request header.
        shadowOf(phone).setDeviceId("864000000000001");
        // the manifest holds no meta-data; AppContext reads "marketinfo" from it
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                new Bundle();
        AppContext.init(app);
    }

    @Test
    public void sdkStartsWithoutApplicationMetaData() {
        // Undoes setUp's empty Bundle so init runs with no meta-data at all and must still finish,
        // leaving no market info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        AppContext.init(app);
        assertNull(AppContext.getMarketInfo());
    }

    @Test
    public void checksOneInstalledAppAgainstUpdateServer() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "1.0";
        game.versionCode = 3;
        game.signatures = new Signature[] { new Signature("0a0b0c0d") };
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        UpdateNotifyInfo ignored = new UpdateNotifyInfo("com.example.game");
        ignored.setType(2);
        ignored.setNotNotifyVersionCode(4);
        // Stored before the check, so the update found for this package must carry it back, as the
        // type and version code asserts below show.
        UpdateNotifyManager.getInstance().onInfoUpdated(ignored);

        String reply = "[{\"publishtime\":1700000000000,\"summary\":\"fixes\",\"versionCode\":4,\"versionName\":\"1.1\","
                + "\"appName\":\"com.example.game\",\"ZTE_AutoUpdate_Url\":\"http://127.0.0.1/g.apk?id=9\",\"size\":2048}]";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Post-decrement: with failures at 1, the first request sees 1 and gets 503, and the
            // next sees 0 and is served.
            if (failures-- > 0) {
                // -1 sends the status with no body.
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            try {
                requestHeaders = exchange.getRequestHeaders();
                Object body = new ObjectInputStream(exchange.getRequestBody()).readObject();
                // The request arrives as a serialized object whose toString is the compressed text
                // of a JSON array.
                request = new JSONArray(GzipUtil.decompressString(body.toString()));
                // Length 0 means the body length is not announced and the reply is streamed until
                // the stream closes.
                exchange.sendResponseHeaders(200, 0);
                ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
                out.writeObject(GzipUtil.compressString(reply));
                out.close();
            } catch (Exception e) {
                // An unreadable body answers 500 and leaves request unset.
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
        // The context at "/" serves any path, so /multiupdate reaches the handler on the bound
        // port.
        Settings2.getInstance().setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/multiupdate");

        DownloadRequest update = UpdateClient.getInstance().getInfoByPackage("com.example.game");

        assertEquals("com.example.game", update.getTitle());
        assertEquals("1.1", update.getVersionName());
        assertEquals(2048, update.getSize());
        // The client appends "&from=" with the device model to the URL from the reply, which
        // already had a query.
        assertEquals("http://127.0.0.1/g.apk?id=9&from=" + Constants.deviceModel, update.getDownloadUrl());
        assertEquals(2, update.getUpdateInfo().getUpdateInfo().getType());
        assertEquals(4, update.getUpdateInfo().getUpdateInfo().getNotNotifyVersionCode());
        JSONObject sent = request.getJSONObject(0);
        // One installed package gives a request of one entry, describing the installed version
        // rather than the offered one.
        assertEquals(1, request.length());
        assertEquals("com.example.game", sent.getString("appName"));
        assertEquals("1.0", sent.getString("versionName"));
        assertEquals(3, sent.getInt("versionCode"));
        assertEquals("user", sent.getString("appFrom"));
        assertEquals("", sent.getString("operator"));
        assertEquals(Constants.deviceModel, sent.getString("from"));
        assertEquals("864000000000001", requestHeaders.getFirst("imei"));
        assertEquals(Constants.deviceModel, requestHeaders.getFirst("from"));
        assertEquals("false", requestHeaders.getFirst("supportdiff"));
        assertEquals("true", requestHeaders.getFirst("useGZIP"));
    }

    @Test
    public void updateCheckTriesAgainAfterAFailedAttempt() throws Exception {
        failures = 1;
        // Reruns the whole check with one refused request first, so it passes only if the client
        // asks again.
        checksOneInstalledAppAgainstUpdateServer();
    }

    @Test
    public void formTransportSendsAndReadsGzipBodies() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The server gunzips the request and echoes it with its Content-Encoding header,
            // gzipping the reply, so the expected text shows both directions were compressed and
            // decoded.
            new GZIPInputStream(exchange.getRequestBody()).transferTo(body);
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(("echo " + body.toString("UTF-8") + " " + exchange.getRequestHeaders().getFirst("Content-Encoding"))
                        .getBytes("UTF-8"));
            }
        });
        server.start();
        HttpTransport transport = HttpTransportFactory.create(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/form", "POST", 1);
        // Non-ASCII text checks that the characters survive encoding, compression and the echo
        // intact.
        transport.send("q=\u00e9t\u00e9");

        assertEquals("echo q=\u00e9t\u00e9 gzip", transport.getResponse());
    }
}
