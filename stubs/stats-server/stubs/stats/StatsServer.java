/*
 * Stand-in for the statistics server (not the real service): an HTTP server on 127.0.0.1 that
 * takes the JSON payloads the app posts to <base>DataCollection?cmd=saveData (one launch, event,
 * exception or feedback payload, or a "multi" batch of them), keeps them in memory and answers
 * 200; a body that is no such payload gets 400, any other path 404.
 * Run: java -cp target/test-classes:<android-all jar, for org.json> stubs.stats.StatsServer [port]
 */
package stubs.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsServer {
    private static final List<String> TYPES = Arrays.asList("launch", "event", "exception", "feedback");

    private final HttpServer server;
    private final List<JSONObject> payloads = new ArrayList<JSONObject>();

    public StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give to setCloudUrl / StatisticsSdk.setServerUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dcs/";
    }

    public synchronized List<JSONObject> payloads() {
        return new ArrayList<JSONObject>(payloads);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        if (!exchange.getRequestURI().getPath().equals("/dcs/DataCollection")
                || !"cmd=saveData".equals(exchange.getRequestURI().getQuery())) {
            status = 404;
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            status = store(new String(readAll(exchange.getRequestBody()), "UTF-8")) ? 200 : 400;
        }
        byte[] answer = ("{\"status\":" + status + "}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** Keeps the payload, or every item of a "multi" batch; false if any is no known payload. */
    private synchronized boolean store(String body) {
        List<JSONObject> taken = new ArrayList<JSONObject>();
        try {
            JSONObject json = new JSONObject(body);
            if ("multi".equals(json.optString("type"))) {
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    taken.add(items.getJSONObject(i));
                }
            } else {
                taken.add(json);
            }
        } catch (JSONException e) {
            return false;
        }
        for (JSONObject payload : taken) {
            if (!TYPES.contains(payload.optString("type"))) {
                return false;
            }
        }
        payloads.addAll(taken);
        for (JSONObject payload : taken) {
            System.out.println(payload);
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StatsServer server = new StatsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("statistics stand-in at " + server.baseUrl());
    }
}
