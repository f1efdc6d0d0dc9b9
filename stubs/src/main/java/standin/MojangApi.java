// Stand-in for Mojang's public account API (api.mojang.com), which can't be reached here: it serves
// GET /users/profiles/minecraft/<name> and GET /user/profile/<uuid without dashes> on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every name an account can have (3 to 16 letters, digits or underscores) has the UUID an
 * offline-mode server gives it; a name is remembered once given out, so its UUID gives it back.
 * Any other name, and a UUID never given out, get 204.
 */
public class MojangApi {

    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final HttpServer http;

    public MojangApi() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/users/profiles/minecraft/", exchange -> {
            String name = last(exchange);
            answer(exchange, name.matches("\\w{3,16}") ? uuid(name).toString().replace("-", "") : null);
        });
        http.createContext("/user/profile/", exchange -> {
            String id = last(exchange);
            answer(exchange, names.containsKey(id) ? id : null);
        });
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The UUID an offline-mode server gives the name. */
    public UUID uuid(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        names.put(uuid.toString().replace("-", ""), name);
        return uuid;
    }

    private static String last(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void answer(HttpExchange exchange, String id) throws IOException {
        if (id == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] body = ("{\"id\":\"" + id + "\",\"name\":\"" + names.get(id) + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
