package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the tickets web service (http://tickets.example/ws/*.php), which can't be had here.
 * It keeps the users and tickets of stubs/standin/tickets.txt in memory, and answers the app's
 * requests in one line each by looking them up and changing them. The app's URLs stay as they are:
 * the JVM's http.proxyHost and http.proxyPort point them at this server on 127.0.0.1.
 */
public final class TicketService {

    // email -> password, id, name, phoneNumber, role
    private final Map<String, String[]> users = new HashMap<>();
    // ticket id -> used
    private final Map<String, Boolean> tickets = new HashMap<>();
    private final HttpServer server;

    private TicketService() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/standin/tickets.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("user")) {
                users.put(f[1], new String[] {f[2], f[3], f[4], f[5], f[6]});
            } else if (f[0].equals("ticket")) {
                tickets.put(f[1], f[2].equals("used"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/ws/", this::handle);
    }

    /** Starts a service with the data file's users and tickets, at the JVM's http.proxyPort. */
    public static TicketService start() throws IOException {
        TicketService service = new TicketService();
        service.server.start();
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(String page, Map<String, String> query) {
        String[] user = users.get(query.get("un"));
        String ticket = query.get("un");
        switch (page) {
            case "check_email.php":
                return String.valueOf(user != null);
            case "login.php":
                return user != null && user[0].equals(query.get("pw")) ? json(user) : "null";
            case "change_password.php":
                if (user == null || query.get("pw") == null) {
                    return "null";
                }
                user[0] = query.get("pw");
                return json(user);
            case "check_ticket.php":
                return String.valueOf(Boolean.FALSE.equals(tickets.get(ticket)));
            case "update_ticket_status.php":
                return String.valueOf(tickets.replace(ticket, true) != null);
            default:
                return "null";
        }
    }

    private static String json(String[] user) {
        return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"phoneNumber\":\"%s\",\"role\":\"%s\"}",
                user[1], user[2], user[3], user[4]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = (answer(path.substring(path.lastIndexOf('/') + 1), query) + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
