/*
 * Stand-in for the platforms the SDK talks to, for tests and local runs: one program on
 * 127.0.0.1 (JDK HttpServer) holding the configuration platform (ConfigPlatform, the terminal
 * protocol of com.ralmenix.vdoortr at /vdcs/terminalHandle) and the resident platform.
 * Data files are read from the directory in the system property platform.data (default
 * stubs/platform, relative to the project root).
 * Run: java -cp target/classes platform.PlatformServer [port]   (default port 8090)
 */
package platform;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PlatformServer {

    private final HttpServer http;

    private PlatformServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the platforms on 127.0.0.1:port; port 0 takes a free port. */
    public static PlatformServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(ConfigPlatform.PATH, new ConfigPlatform(dataFile("config-platform.xml")));
        new ResidentPlatform(dataFile("resident-platform.json")).register(http);
        http.start();
        return new PlatformServer(http);
    }

    /** A data file of the platforms, in the directory named by -Dplatform.data. */
    public static File dataFile(String name) {
        return new File(System.getProperty("platform.data", "stubs/platform"), name);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public HttpServer http() {
        return http;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        PlatformServer server = start(port);
        System.out.println("platform stand-in on http://127.0.0.1:" + server.getPort()
                + ConfigPlatform.PATH + " (data: " + dataFile("").getAbsolutePath() + ")");
    }
}
