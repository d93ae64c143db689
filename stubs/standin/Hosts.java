// Stand-in network setting: https URLs of the hosts pointed here go to a stand-in server on this machine
// (http://127.0.0.1:<port>, same path); the machine has no other network, so any other https host is unknown.
package standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;

public class Hosts extends URLStreamHandler implements URLStreamHandlerFactory {

    static {
        try {
            URL.setURLStreamHandlerFactory(new Hosts());
        } catch (Error alreadySet) {
            // set once per JVM; the setting below is read from system properties, so it still applies
        }
    }

    /** Sends https://host/... to http://127.0.0.1:port/...; a port of 0 or less takes the host away. */
    public static void point(String host, int port) {
        java.lang.System.setProperty("standin.host." + host, String.valueOf(port));
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return "https".equals(protocol) ? this : null;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        int port = Integer.parseInt(java.lang.System.getProperty("standin.host." + url.getHost(), "0"));
        if (port <= 0) {
            throw new UnknownHostException(url.getHost());
        }
        // A plain HttpURLConnection without TLS, so a cast to HttpsURLConnection fails.
        return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
    }
}
