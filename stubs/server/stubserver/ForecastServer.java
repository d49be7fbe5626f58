// Stand-in for the forecast server (forecasts.example, data.example), which can't be had here.
// GET /<name> answers the file <name>.json of a data folder, AES/CBC encrypted and Base64-encoded
// the way ApiClient.fetchJson decrypts it; 404 where the folder has no such file.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ForecastServer {
    /** The system property that stubserver.https.Handler reads: host:port of a running server. */
    public static final String ADDRESS_PROPERTY = "stubserver.address";
    /** The key and IV that ApiClient picks (keys.get(13), ivs.get(23)). */
    private static final String KEY = "QZ9YdzhgFPwLCST/dRobKw/5NYD84OW5";
    private static final String IV = "LCST/dRobKw/5NYD";

    private ForecastServer() {}

    /** Serves dataDir on 127.0.0.1 (port 0: a free one) and points the app's https URLs at it. */
    public static HttpServer start(final File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(dataDir, name + ".json");
            byte[] body = new byte[0];
            int status = 404;
            if (!name.contains("/") && file.isFile()) {
                body = encrypt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                status = 200;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(ADDRESS_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static byte[] encrypt(String json) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encode(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
