package recordserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the record server that NotificationService asks. Started with a port and
 * game=count pairs, it answers GET ?game=NAME with that game's record count, and 404 otherwise.
 * Usage: java -cp target/classes recordserver.RecordServer 8080 quadrix=41
 */
public class RecordServer {

    public static HttpServer start(int port, final Map<String, Integer> counts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Integer count = counts.get(parameter(exchange.getRequestURI().getRawQuery(), "game"));
                byte[] body = (count == null ? "unknown game" : count.toString()).getBytes("UTF-8");
                exchange.sendResponseHeaders(count == null ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    static String parameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], "UTF-8");
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            counts.put(pair[0], Integer.parseInt(pair[1]));
        }
        HttpServer server = start(Integer.parseInt(args[0]), counts);
        System.out.println("record server on port " + server.getAddress().getPort() + " with " + counts);
    }
}
