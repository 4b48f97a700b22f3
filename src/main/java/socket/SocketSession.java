package socket;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The websocket client of JWebSocketClientService: a Java-WebSocket client whose callbacks only log;
 * the service overrides onOpen, onMessage and onClose.
 */
public class SocketSession extends WebSocketClient {

    /**
     * Only stores the URI; no connection is made until connect() is called.
     */
    public SocketSession(URI serverUri) {
        super(serverUri);
    }

    /**
     * These callbacks run on the library's own thread, not the main thread, so any override must
     * post before touching views.
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        // The exception is logged with its stack trace.
        Log.e("JWebSocketClient", "onError()", ex);
    }
}
