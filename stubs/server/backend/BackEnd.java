/*
 * Stand-in for the web site's back end at https://app.example/; not part of the app.
 * Its TLS key is the JVM's key store (see pom.xml).
 */

package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

public class BackEnd {
    public static final String SITE = "https://app.example/";

    public static HttpServer start(int port, String latestVersion, Path folder) throws Exception {
        AtomicInteger images = new AtomicInteger();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api/version", ex -> answer(ex, 200,
                "{\"version\":\"" + latestVersion + "\",\"url\":\"" + SITE + "download/app.apk\"}"));
        server.createContext("/api/upImage", ex -> store(ex, folder, "image-" + images.incrementAndGet() + ".jpg"));
        server.createContext("/api/upHead", ex -> store(ex, folder, "head-" + param(ex, "userID") + ".jpg"));
        server.createContext("/api/voice", ex -> answer(ex, 200,
                "语音" + param(ex, "seconds") + "秒，" + ex.getRequestBody().readAllBytes().length + "字节"));
        server.start();
        return server;
    }

    private static void store(HttpExchange ex, Path folder, String name) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!"POST".equals(ex.getRequestMethod()) || body.length == 0 || name.contains("/")) {
            answer(ex, 400, "a POST with the file as its body");
            return;
        }
        Files.write(folder.resolve(name), body);
        answer(ex, 200, SITE + "uploads/" + name);
    }

    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void answer(HttpExchange ex, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
