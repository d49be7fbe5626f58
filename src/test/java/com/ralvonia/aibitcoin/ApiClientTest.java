/*
 * Checks that an answer which does not decrypt yields no data. CryptoUtil.decrypt returns null for
 * such input, and fetchJson, when a local HTTP server sends it such a body, ends in a
 * NullPointerException.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ForecastServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Test
    public void anAnswerThatDoesNotDecryptGivesNoData() throws Exception {
        // decrypt returns null instead of throwing when the payload does not decrypt with the
        // given arguments.
        assertNull(CryptoUtil.decrypt("QZ9YdzhgFPwLCST/dRobKw/5NYD84OW5", "LCST/dRobKw/5NYD".getBytes("UTF-8"), "bm90IGVuY3J5cHRlZA=="));

        // Binding to loopback with port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 13);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("not encrypted".getBytes("UTF-8"));
            }
        });
        server.start();
        // Points ForecastServer.ADDRESS_PROPERTY at this server; the fetch below is expected to
        // reach it even though its URL names another host.
        System.setProperty(ForecastServer.ADDRESS_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        try {
            new ApiClient().fetchJson("https://forecasts.example/d1", null);
            fail();
        } catch (NullPointerException e) {
            // what MainActivity and AlarmReceiver catch
        } finally {
            // Stopping in finally frees the port whether the call throws the expected exception or
            // fail() throws.
            server.stop(0);
        }
    }
}
