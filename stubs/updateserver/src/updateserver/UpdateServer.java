// Stand-in for the update server ("multiupdate"), written from the app's callers (NetworkTool.postUpdateCheck,
// InstalledAppInfo.fromJSON, CheckSingleUpdateInfoTask, DownloadTask). It is not the product's server.
// POST <any path ending in /multiupdate>: the body is a Java-serialized String holding a JSON array of requests
// (appName, versionCode, ...). For each requested app that the catalog holds, the reply carries the catalog entry
// (appName, versionCode, versionName, ZTE_AutoUpdate_Url, summary, size, publishtime when given) and hasUpdate,
// true when the catalog's versionCode is higher; the reply is again a serialized String holding a JSON array.
// With the header "useGZIP: true" (the collect transport's form) the request String and the reply String each hold
// gzip bytes, one char per byte (ISO-8859-1), and the reply lists only the entries that are newer.
// GET or POST /apk?apkName=<file>: the APK bytes, from the offset of a "Range: bytes=N-" header when one is sent.
// The catalog is a JSON array file: [{"appName":..,"versionCode":..,"versionName":..,"summary":..,"apk":"file",
// "publishtime":..}], apk files relative to the catalog's folder.
// Run: java -cp <android-all jar, for org.json> UpdateServer.java <catalog.json> <port>
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateServer {
    private final File catalogFile;
    private final HttpServer server;
    /** The Range header of the last APK request (null when it sent none), for tests of resumed downloads. */
    public volatile String lastRange;

    public UpdateServer(File catalogFile, int port) throws IOException {
        this.catalogFile = catalogFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("update server at " + server.getMultiUpdateUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getMultiUpdateUrl() {
        return "http://127.0.0.1:" + getPort() + "/appupgrade/multiupdate";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/multiupdate") && "POST".equals(exchange.getRequestMethod())) {
                answerCheck(exchange);
            } else if (path.equals("/apk")) {
                serveApk(exchange);
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject findInCatalog(String appName) throws Exception {
        JSONArray catalog = new JSONArray(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < catalog.length(); i++) {
            if (catalog.getJSONObject(i).getString("appName").equals(appName)) {
                return catalog.getJSONObject(i);
            }
        }
        return null;
    }

    private void answerCheck(HttpExchange exchange) throws Exception {
        ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody()) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "only a String is accepted");
                }
                return super.resolveClass(desc);
            }
        };
        boolean zipped = "true".equals(exchange.getRequestHeaders().getFirst("useGZIP"));
        String text = (String) in.readObject();
        if (zipped) {
            text = new String(new GZIPInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)))
                    .readAllBytes());
        }
        JSONArray requests = new JSONArray(text);
        String base = "http://127.0.0.1:" + getPort();
        JSONArray reply = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            JSONObject entry = findInCatalog(request.optString("appName"));
            if (entry == null) {
                continue;
            }
            JSONObject answer = new JSONObject();
            answer.put("appName", entry.getString("appName"));
            answer.put("versionCode", entry.getInt("versionCode"));
            answer.put("versionName", entry.getString("versionName"));
            answer.put("ZTE_AutoUpdate_Url", base + "/apk?apkName=" + entry.getString("apk"));
            answer.put("summary", entry.optString("summary"));
            answer.put("size", new File(catalogFile.getParentFile(), entry.getString("apk")).length());
            if (entry.has("publishtime")) {
                answer.put("publishtime", entry.getLong("publishtime"));
            }
            answer.put("hasUpdate", entry.getInt("versionCode") > request.optInt("versionCode"));
            if (!zipped || answer.getBoolean("hasUpdate")) {
                reply.put(answer);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        String replyText = reply.toString();
        if (zipped) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zip)) {
                gzip.write(replyText.getBytes());
            }
            replyText = zip.toString(StandardCharsets.ISO_8859_1);
        }
        out.writeObject(replyText);
        out.flush();
        send(exchange, 200, bytes.toByteArray());
    }

    private void serveApk(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String name = query == null ? "" : query.replaceAll("^.*apkName=([^&]*).*$", "$1");
        File apk = new File(catalogFile.getParentFile(), name);
        if (name.isEmpty() || name.contains("/") || !apk.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(apk.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(exchange, 416, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            send(exchange, 206, Arrays.copyOfRange(data, from, data.length));
            return;
        }
        send(exchange, 200, data);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
