// Stand-in setting for the forecast server: with -Djava.protocol.handler.pkgs=stubserver, https
// URLs of forecasts.example and data.example open at the address in the system property
// stubserver.address (see ForecastServer); other hosts are refused.
package stubserver.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;

public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        String address = System.getProperty("stubserver.address");
        String host = url.getHost();
        if (address == null || !(host.equals("forecasts.example") || host.equals("data.example"))) {
            throw new UnknownHostException(host);
        }
        return new URL("http://" + address + url.getFile()).openConnection();
    }
}
