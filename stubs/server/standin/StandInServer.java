// Stand-in for the servers the app calls (airports, app configuration, bookings, schedules):
// one HTTPS server on 127.0.0.1:443 and a plain HTTP one on port 80 of the same address for the app's http:// addresses
// (-Dstandin.addr picks another loopback address), both answering from the data files in stubs/server/data. The app reaches it
// by the host names it already uses, through the hosts file and trust store that build/standin.sh makes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static HttpsServer server;

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Path base = Paths.get(System.getProperty("standin.dir", "target/standin"));
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(base.resolve("server.jks").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Loads the JDK's TLS tables now, before Robolectric puts Conscrypt first among the security providers.
        ssl.createSSLEngine().getSupportedCipherSuites();

        int port = Integer.getInteger("standin.port", 443);
        String address = System.getProperty("standin.addr", "127.0.0.1");
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(threads);
        server.createContext("/", StandInServer::handle);
        server.start();

        // The same answers over plain HTTP, for the addresses the app calls with http:// (the promo banner).
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address),
                Integer.getInteger("standin.httpPort", 80)), 50);
        plain.setExecutor(threads);
        plain.createContext("/", StandInServer::handle);
        plain.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply = Routes.answer(exchange.getRequestMethod(), host(exchange), exchange.getRequestURI(),
                    exchange.getRequestBody().readAllBytes());
            byte[] body = reply.body;
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    /** The data file under stubs/server/data. */
    static byte[] data(String name) throws IOException {
        Path dir = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
        return Files.readAllBytes(dir.resolve(name));
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> out = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** What the server sends back. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(byte[] body) {
            return new Reply(200, "application/json; charset=utf-8", body);
        }

        static Reply notFound(String what) {
            return new Reply(404, "text/plain; charset=utf-8", ("Not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }
}
