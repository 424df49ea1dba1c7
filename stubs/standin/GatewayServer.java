/*
 * Stand-in for the SDK gateway at gateway.example:8084, a small in-memory com.sun.net.httpserver
 * program: it answers the signed SDK query from the zips a test (or a try) publishes, a newer one's
 * fields encrypted under seq + 1 with two download URLs, otherwise the "newest" answer; it signs its
 * answers and serves the zips with Range.
 */
package standin;

import com.fentenix.mpay.message.CommandID;
import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.secmgr.FileHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GatewayServer {
    public static final int PORT = 8084;
    private static HttpServer server;
    private static final Map<String, byte[]> zips = new HashMap<>();
    private static final Map<String, String> md5s = new HashMap<>();
    private static final List<String> ranges = new ArrayList<>();
    private static int cutAfter = -1;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/sdkquery", GatewayServer::query);
        server.createContext("/gprs/", GatewayServer::zip);
        server.createContext("/wifi/", GatewayServer::zip);
        server.start();
    }

    /** Publishes platform_version_type.zip; md5 null announces the zip's own md5. */
    public static synchronized void publish(String platform, String version, int type, byte[] zip, String md5) {
        String name = platform + "_" + version + "_" + type + ".zip";
        zips.put(name, zip);
        try {
            md5s.put(name, md5 != null ? md5
                    : java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("MD5").digest(zip)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void clear() {
        zips.clear();
        md5s.clear();
        ranges.clear();
        cutAfter = -1;
    }

    /** The next zip answer breaks off after this many bytes. */
    public static synchronized void cutNextAfter(int bytes) {
        cutAfter = bytes;
    }

    /** The Range headers of the zip requests, oldest first. */
    public static synchronized List<String> ranges() {
        return new ArrayList<>(ranges);
    }

    private static void query(HttpExchange exchange) {
        try {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(in);
            String body = in.toString("UTF-8");
            JSONObject req = new JSONObject(body).getJSONObject("Body");
            int seq = req.getInt("seq");
            if (!DesProxy.md5Digest(body).equals(
                    DesProxy.decLocParam(exchange.getRequestHeaders().getFirst("Body-Sign"), seq + 1))) {
                send(exchange, 403, new byte[0], null);
                return;
            }
            JSONObject rspBody = new JSONObject().put("seq", seq);
            String newest = null;
            synchronized (GatewayServer.class) {
                for (String name : zips.keySet()) {
                    String[] parts = name.substring(0, name.length() - 4).split("_");
                    if (parts[0].equals(req.optString("platformid")) && parts[2].equals(String.valueOf(req.optInt("type")))
                            && FileHelper.isNewer(parts[1], req.optString("version"))
                            && (newest == null || FileHelper.isNewer(parts[1], newest.split("_")[1]))) {
                        newest = name;
                    }
                }
                if (newest != null) {
                    String base = "http://gateway.example:" + PORT;
                    rspBody.put("version", DesProxy.encLocParam(newest.split("_")[1], seq + 1))
                            .put("Md5", DesProxy.encLocParam(md5s.get(newest), seq + 1))
                            .put("filesize", DesProxy.encLocParam(String.valueOf(zips.get(newest).length), seq + 1))
                            .put("gprsurl", DesProxy.encLocParam(base + "/gprs/" + newest, seq + 1))
                            .put("wifiurl", DesProxy.encLocParam(base + "/wifi/" + newest, seq + 1));
                }
            }
            String answer = new JSONObject().put("CommandID", CommandID.SDK_QUERY_RSP).put("RetCode", 0)
                    .put("Body", rspBody).toString();
            send(exchange, 200, answer.getBytes("UTF-8"), DesProxy.encLocParam(DesProxy.md5Digest(answer), seq + 1));
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static void zip(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] zip;
            int cut;
            synchronized (GatewayServer.class) {
                zip = zips.get(path.substring(path.lastIndexOf('/') + 1));
                ranges.add(exchange.getRequestHeaders().getFirst("Range"));
                cut = cutAfter;
                cutAfter = -1;
            }
            if (zip == null) {
                send(exchange, 404, new byte[0], null);
                return;
            }
            int from = 0;
            int to = zip.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-");
                from = Integer.parseInt(bounds[0]);
                if (bounds.length > 1 && !bounds[1].isEmpty()) {
                    to = Math.min(to, Integer.parseInt(bounds[1]));
                }
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            OutputStream out = exchange.getResponseBody();
            out.write(zip, from, cut >= 0 ? Math.min(cut, to - from + 1) : to - from + 1);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String sign) throws Exception {
        if (sign != null) {
            exchange.getResponseHeaders().add("Body-Sign", sign);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
