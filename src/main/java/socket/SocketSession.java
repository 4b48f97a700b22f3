package socket;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.Socket;
import java.net.URI;

/**
 * The websocket client of JWebSocketClientService: a Java-WebSocket client under the names the
 * service calls (e0 connect, f0 connectBlocking, u0 reconnectBlocking, y0 setSocket, l send, k
 * isClosed) and with the callbacks it overrides (s0 onOpen, q0 onMessage, m0 onClose), which only log
 * here.
 */
public class SocketSession extends WebSocketClient {

    public SocketSession(URI serverUri) {
        super(serverUri);
    }

    public void e0() {
        connect();
    }

    public boolean f0() throws InterruptedException {
        return connectBlocking();
    }

    public boolean u0() throws InterruptedException {
        return reconnectBlocking();
    }

    public void y0(Socket socket) {
        setSocket(socket);
    }

    public void l(String text) {
        send(text);
    }

    public boolean k() {
        return isClosed();
    }

    public void s0(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    public void q0(String message) {
    }

    public void m0(int code, String reason, boolean remote) {
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        s0(handshakedata);
    }

    @Override
    public void onMessage(String message) {
        q0(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        m0(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient", "onError()", ex);
    }
}
