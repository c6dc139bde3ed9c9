// Stand-in for the speech-evaluation service (/eval/pcm, /eval/mp3): scores the audio it receives.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class Eval implements HttpHandler {
    final Store store;

    Eval(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        new Http(ex).send(404, "text/plain", new byte[0]);
    }
}
