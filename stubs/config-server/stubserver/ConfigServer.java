package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the ad config server that PreConfig calls: a JDK-only HTTP server on this
 * machine's loopback address that answers every GET with the config file shipped beside it
 * (ad_config.json), read anew for each request.
 *
 * Run alone: java stubs/config-server/stubserver/ConfigServer.java [port] [file]
 */
public final class ConfigServer {

    /** The port in the manifest's adConfigUrl meta-data. */
    public static final int DEFAULT_PORT = 18765;
    public static final Path DEFAULT_FILE = Paths.get("stubs", "config-server", "ad_config.json");

    private ConfigServer() {
    }

    public static HttpServer start(int port, Path configFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(configFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = args.length > 1 ? Paths.get(args[1]) : DEFAULT_FILE;
        start(port, file);
        System.out.println("Config server on http://127.0.0.1:" + port + "/ serving " + file);
    }
}
