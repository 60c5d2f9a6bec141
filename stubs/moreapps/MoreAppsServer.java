// Stand-in for the app maker's "more apps" feed server (not reachable): serves
// GET /art_work/api/moreApp/N as {"data":[...]} with the first N rows of apps.jsonl (one JSON
// object a line) and GET /icons/NAME from icons/, both read from the data directory.
// Run: java stubs/moreapps/MoreAppsServer.java [port=80] [data dir=stubs/moreapps]
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MoreAppsServer {
    private final HttpServer server;

    private MoreAppsServer(HttpServer server) {
        this.server = server;
    }

    public static MoreAppsServer start(int port, final File dataDir) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/art_work/api/moreApp/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String count = exchange.getRequestURI().getPath().substring("/art_work/api/moreApp/".length());
                if (!count.matches("\\d{1,6}")) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                int max = Integer.parseInt(count);
                List<String> rows = new ArrayList<>();
                for (String line : Files.readAllLines(new File(dataDir, "apps.jsonl").toPath(), StandardCharsets.UTF_8)) {
                    if (rows.size() < max && !line.trim().isEmpty()) {
                        rows.add(line.trim());
                    }
                }
                String body = "{\"data\":[" + String.join(",", rows) + "]}";
                send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File icon = new File(new File(dataDir, "icons"), new File(exchange.getRequestURI().getPath()).getName());
                if (icon.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        });
        server.start();
        return new MoreAppsServer(server);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/moreapps");
        start(port, dataDir);
        System.out.println("more apps feed on port " + port + " from " + dataDir.getAbsolutePath());
    }
}
