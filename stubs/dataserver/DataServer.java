/*
 * Stand-in for the retailer data server that LoadData and FeedBackActivity talk to (JDK only).
 * GET /smoke?code=C serves data/C.json (an unknown code gets 404); POST /printcount?code=C and
 * POST /feedback keep what they receive for a run to read; any other path (also a request proxied
 * for the version check) serves data/version.json.
 * Run alone: java dataserver.DataServer [port] [data folder].
 */
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataServer implements HttpHandler {
    public final Map<String, String> printCounts = new ConcurrentHashMap<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    private final File data;
    private final HttpServer server;

    public DataServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String code = query != null && query.startsWith("code=") ? query.substring(5) : "";
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/printcount") || path.equals("/feedback")) {
            if (path.equals("/feedback")) feedback.add(body);
            else printCounts.put(code, body);
            reply(exchange, 200, "ok");
            return;
        }
        boolean smoke = path.equals("/smoke");
        File file = new File(data, smoke ? code + ".json" : "version.json");
        if ((smoke && !code.matches("\\w+")) || !file.isFile()) {
            reply(exchange, 404, "unknown code");
        } else {
            reply(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        DataServer server = new DataServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("data server at " + server.url());
    }
}
