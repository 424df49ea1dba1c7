/*
 * Stand-in for the pay SDK's statistics server and its secure (ACID) service: a small in-memory
 * com.sun.net.httpserver program at stats.example:6690. /useractive takes a JSON report, plain or
 * gzip, and keeps it; /acid answers the ACID it computes from the request's terminal id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public final class StatsServer {
    public static final int PORT = 6690;
    private static HttpServer server;
    private static final List<JSONObject> got = new ArrayList<>();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/useractive", StatsServer::handle);
        server.createContext("/acid", StatsServer::handle);
        server.start();
    }

    public static void stop() {
        HttpServer running;
        synchronized (StatsServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0); // outside the lock: a report in hand still needs it to finish
        }
    }

    /** Every report and ACID request the server got, oldest first. */
    public static synchronized List<JSONObject> got() {
        return new ArrayList<>(got);
    }

    public static String acidOf(String terminalId) {
        return String.format("A%08X", terminalId.hashCode());
    }

    private static void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JSONObject request = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            synchronized (StatsServer.class) {
                got.add(request);
            }
            String answer = "";
            if (exchange.getRequestURI().getPath().equals("/acid")) {
                answer = new JSONObject().put("resultcode", 0).put("acid", acidOf(request.getString("terminalid"))).toString();
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
