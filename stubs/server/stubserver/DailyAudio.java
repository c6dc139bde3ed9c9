// Stand-in for the daily-audio host: serves a placeholder clip for /hysts/mryj/<day>.mp3.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class DailyAudio implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        new Http(ex).send(404, "text/plain", new byte[0]);
    }
}
