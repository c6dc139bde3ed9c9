// Stand-in servers for the app's backend portal, the speech-evaluation service and the daily-audio
// host, on this machine only (loopback). Started by the README command and by the tests in-process.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StubServers {
    private static boolean started;

    public static void main(String[] args) throws Exception {
        startAll();
        System.out.println("stand-in servers up: portal :80, evaluation :14986/:14987, daily audio :8008");
    }

    /** Starts every server once per JVM; a port already bound (by another copy of these servers) is left as it is. */
    public static synchronized void startAll() throws IOException {
        if (started) {
            return;
        }
        started = true;
        Store store = Store.load();
        Portal portal = new Portal(store);
        start(80, "/", portal);
        Eval eval = new Eval(store);
        start(14986, "/", eval);
        start(14987, "/", eval);
        start(8008, "/", new DailyAudio(store));
    }

    static void start(int port, String path, com.sun.net.httpserver.HttpHandler handler) throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext(path, handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException e) {
            System.out.println("port " + port + " already bound; using the server there");
        }
    }
}
