/*
 * Stand-in for the maker's websocket relay (a server that cannot be had): a relay on the real
 * Java-WebSocket library, with TLS, on this machine's ports 8805 and 443, which is where the app's
 * websocket service connects (setting websocketHost, ports as the service builds them). Its
 * certificate (relay.p12 beside this file, for localhost and 127.0.0.1) is made the trust store of the
 * run by start(), as a device would trust the maker's certificate. A client joins the room of its path
 * /ws/chat/<serial>/; each text frame is relayed to the room's other members.
 *
 * Use: relay.Relay.start(); (in the start runner or a test, before the service starts) ...
 * Relay.members("10012345"), Relay.say("10012345", text) (the remote side's frame to the room),
 * Relay.drop("10012345") (closes the room's links) ... Relay.stop(); Relay.log = System.out logs each frame.
 */
package relay;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Relay {

    public static final String KEYSTORE = "stubs/relay/relay.p12";
    public static final String PASSWORD = "relaypass";
    public static final int[] PORTS = {8805, 443};
    public static final String PATH = "/ws/chat/";

    private static final Map<String, Set<WebSocket>> rooms = new HashMap<>();
    private static final List<WebSocketServer> servers = new ArrayList<>();
    /** Where each frame is logged (the start runner's output), or null. */
    public static java.io.PrintStream log;

    /** Starts the relay on 127.0.0.1 at each port (once) and makes its certificate trusted. */
    public static synchronized void start() throws Exception {
        if (!servers.isEmpty()) {
            return;
        }
        System.setProperty("javax.net.ssl.trustStore", Paths.get(KEYSTORE).toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        CountDownLatch started = new CountDownLatch(PORTS.length);
        for (int port : PORTS) {
            WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
                @Override
                public void onStart() {
                    started.countDown();
                }

                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                    String path = handshake.getResourceDescriptor();
                    if (!path.startsWith(PATH) || path.length() <= PATH.length()) {
                        conn.close(1008, "no room");
                        return;
                    }
                    conn.setAttachment(path.substring(PATH.length()).replace("/", ""));
                    room(conn).add(conn);
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    if (log != null) {
                        log.println("relay " + conn.getAttachment() + ": " + message);
                    }
                    for (WebSocket other : new ArrayList<>(room(conn))) {
                        if (other != conn && other.isOpen()) {
                            other.send(message);
                        }
                    }
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    if (conn.getAttachment() != null) {
                        room(conn).remove(conn);
                    }
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                    if (conn == null) {
                        System.err.println("relay: port " + getPort() + ": " + ex);
                        started.countDown();
                    }
                }
            };
            server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
            server.setReuseAddr(true);
            server.start();
            servers.add(server);
        }
        started.await(5, TimeUnit.SECONDS);
    }

    /** Stops the relay and frees its ports. */
    public static synchronized void stop() throws InterruptedException {
        for (WebSocketServer server : servers) {
            server.stop(1000);
        }
        servers.clear();
        synchronized (rooms) {
            rooms.clear();
        }
    }

    private static Set<WebSocket> room(WebSocket conn) {
        synchronized (rooms) {
            return rooms.computeIfAbsent(conn.<String>getAttachment(), serial -> java.util.Collections.synchronizedSet(new HashSet<>()));
        }
    }

    /** The number of links in the room of a serial. */
    public static int members(String serial) {
        synchronized (rooms) {
            return rooms.containsKey(serial) ? rooms.get(serial).size() : 0;
        }
    }

    /** Sends a text frame to every member of the room, as the remote side does. */
    public static void say(String serial, String text) {
        Set<WebSocket> room;
        synchronized (rooms) {
            room = rooms.get(serial);
        }
        if (room != null) {
            for (WebSocket conn : new ArrayList<>(room)) {
                conn.send(text);
            }
        }
    }

    /** Closes every link of the room, as when the network drops. */
    public static void drop(String serial) {
        Set<WebSocket> room;
        synchronized (rooms) {
            room = rooms.get(serial);
        }
        if (room != null) {
            for (WebSocket conn : new ArrayList<>(room)) {
                conn.close(1001, "dropped");
            }
        }
    }
}
