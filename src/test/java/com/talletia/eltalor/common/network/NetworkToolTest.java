/*
 * Drives NetworkTool.checkUpdateWithRetry against a local UpdateServer to check two things: each
 * kind of failure surfaces as an UpdateException carrying its own code, and a retry succeeds once
 * the server is back. Before each call, assertCode writes the URL into the shared ServerConfig
 * singleton and marks it loaded, so every call sees the URL set just before it.
 */
package com.talletia.eltalor.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talletia.eltalor.common.exception.UpdateException;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final JSONArray REQUEST = new JSONArray().put(new JSONObject());

    /**
     * The call must throw. Reaching fail() means no exception came at all. Otherwise the caught
     * UpdateException's code is compared with the one expected.
     */
    private static void assertCode(int code, String url) {
        ServerConfig.getInstance().multiUpdateUrl = url;
        ServerConfig.getInstance().loaded = true;
        try {
            NetworkTool.checkUpdateWithRetry(REQUEST, 1);
            fail();
        } catch (UpdateException e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void failuresGiveTheirCodesAndARetryReachesAServerThatCameBack() throws Exception {
        File catalog = tmp.newFile("catalog.json");
        UpdateServer server = CheckNowTest.startServer(catalog, "[]", 0);
        int port = server.getPort();
        // Same port but wrong path gives code 4, and an unknown scheme gives 3. After stop(), the
        // refused connection gives 2.
        assertCode(4, "http://127.0.0.1:" + port + "/other");
        assertCode(3, "nohttp://127.0.0.1:" + port + "/appupgrade/multiupdate");
        server.stop();
        assertCode(2, "http://127.0.0.1:" + port + "/appupgrade/multiupdate");

        // Brings a server back on the same port after a second. The call below, given 2 as its
        // retry argument, can then fail at first and still succeed later. The empty catalog makes
        // its result an empty array.
        Thread restart = new Thread(() -> {
            try {
                Thread.sleep(1000);
                CheckNowTest.startServer(catalog, "[]", port).getPort();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        restart.start();
        assertEquals(0, NetworkTool.checkUpdateWithRetry(REQUEST, 2).length());
    }
}
