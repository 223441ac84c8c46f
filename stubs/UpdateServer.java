/*
 * Stand-in for the program's update server and crash-report receiver, which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers from the folder it is given:
 *   GET  /some/path  -> the file <folder>/some/path (404 if there is none): the release file that
 *                       SessionCache reads ("host:path:release name"), installers and the like.
 *   POST /some/path  -> stores the request body as <folder>/received/<n>.txt and answers "OK <n>":
 *                       crash reports and usage counters.
 * Run: java stubs/UpdateServer.java <folder> [port]   (port 80 by default: the program's update
 * protocol gives a host without a port). Point the program at it with -Dupdate.url=http://127.0.0.1/<file>
 * and -Dcrash.report.url=http://127.0.0.1/<path>. It prints "listening <port>" once it accepts requests.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateServer {
    public static void main(String[] args) throws IOException {
        Path root = Path.of(args[0]).toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        AtomicInteger received = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                if (exchange.getRequestMethod().equals("POST")) {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    Path folder = root.resolve("received");
                    Files.createDirectories(folder);
                    int number = received.incrementAndGet();
                    Files.write(folder.resolve(number + ".txt"), body);
                    answer(exchange, 200, ("OK " + number).getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    answer(exchange, 404, "not found".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                answer(exchange, 200, Files.readAllBytes(file));
            }
        });
        server.start();
        System.out.println("listening " + server.getAddress().getPort());
        System.out.flush();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
