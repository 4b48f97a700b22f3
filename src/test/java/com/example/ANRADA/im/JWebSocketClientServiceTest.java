package com.example.ANRADA.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.ANRADA.AppDriver;
import com.example.ANRADA.AppVersion;
import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.Main2Activity;
import com.example.ANRADA.R;
import com.example.ANRADA.SharedPrefsUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import radar.SimulatedRadar;
import relay.Relay;
import server.StandInServer;

/**
 * The websocket service against the relay stand-in, with a second client (the remote side) in the
 * device's room: connected through the scan screen to a simulated radar, the service started by the
 * Info tab. Java's own TLS serves both ends (Conscrypt, which Robolectric would put first,
 * refuses the JDK's TLS set-up for the relay).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class JWebSocketClientServiceTest {

    private static final String RADAR = "RADAR_10012346";
    /**
     * The room is the radar name without its "RADAR_" prefix.
     */
    private static final String ROOM = "10012346";

    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private JWebSocketClientService service;
    /**
     * The peer's onMessage runs on the websocket client's thread while the test thread reads this
     * list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private WebSocketClient peer;

    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
        Relay.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandInServer.stop();
        System.clearProperty("serverUrl");
        Relay.stop();
    }

    @Before
    public void setUp() throws Exception {
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SimulatedRadar.start(RADAR);
        driver.launch();
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        // Set after launch but before the pick: the account, and the branding the Info tab needs
        // in order to open.
        app.accountNum = "user@example.com";
        app.introductionEn = "Radar level meters";
        driver.pick("radarlistview", 0);
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        // The peer joins the same room on the relay's port, over TLS.
        peer = new WebSocketClient(URI.create("wss://127.0.0.1:8805/ws/chat/" + ROOM + "/")) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
                received.add(message);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        // Waits up to 5 s for the handshake, so the room has its second member before any test
        // starts.
        assertTrue(peer.connectBlocking(5, java.util.concurrent.TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the started services keeps their socket and reconnects from outliving the
        // test.
        for (org.robolectric.android.controller.ServiceController<?> c : driver.services.values()) {
            c.destroy();
        }
        if (peer != null) {
            peer.closeBlocking();
        }
    }

    /** Opens the Info tab, which starts the service; waits until it has joined the device's room. */
    private void startService() {
        driver.tap("navigation_info");
        service = (JWebSocketClientService) driver.services.get(JWebSocketClientService.class.getName()).get();
        // Two members means the service and the peer.
        assertTrue(driver.waitFor(5000, () -> app.websocketConnected && Relay.members(ROOM) == 2));
    }

    private List<Intent> broadcasts() {
        return shadowOf(driver.app).getBroadcastIntents();
    }

    @Test
    public void connectsToTheDeviceRoom() {
        startService();
        assertEquals("websocketopen", broadcasts().get(broadcasts().size() - 1).getStringExtra("message"));
        // The app and the service share one client object.
        assertTrue(app.remoteClient == service.socketClient && service.socketClient.isOpen());
        assertEquals("/ws/chat/" + ROOM + "/", service.socketClient.getURI().getPath());
        assertEquals(8805, service.socketClient.getURI().getPort());
        // leaving the tab now asks first
        driver.tap("navigation_setting");
        assertEquals(driver.app.getString(R.string.Disconnect2server),
                ((android.widget.TextView) driver.dialog().findViewById(R.id.quit_tips)).getText().toString());
        driver.tap("btn_enter");
        assertTrue(driver.top() instanceof Main2Activity && !((Main2Activity) driver.top()).getSupportFragmentManager().findFragmentByTag("SETTING").isHidden());
    }

    @Test
    public void forwardsEachDeviceChunk() throws Exception {
        startService();
        app.forwardingEnabled = true;
        int chats = app.chatMessages.size();
        app.sendCommand(app.buildReadCommand(0x0000, 20), 2000);
        // 20 registers: 45 bytes in 3 notifications
        assertTrue(driver.waitFor(3000, () -> received.size() == 3));
        StringBuilder frame = new StringBuilder();
        for (String message : received) {
            JSONObject json = new JSONObject(message);
            assertEquals(ROOM, json.getString("serial_num"));
            assertEquals(app.deviceModel, json.getString("device_type"));
            assertEquals("public_room", json.getString("touser"));
            // The fields checked are the same on every chunk; only text differs.
            assertEquals(2, json.getInt("sender_type"));
            frame.append(json.getString("text"));
        }
        // 45 bytes are 90 hex characters. After 01 03 comes 28 hex, the byte count of 40 for 20
        // registers.
        assertEquals(90, frame.length());
        assertTrue(frame.toString().startsWith("010328"));
        // Each forwarded chunk also adds one chat line.
        assertEquals(chats + 3, app.chatMessages.size());
    }

    @Test
    public void broadcastsAndNotifiesAnIncomingMessage() {
        startService();
        peer.send("{\"text\":\"010300000001840A\"}");
        NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The incoming message is posted as notification id 1.
        assertTrue(driver.waitFor(3000, () -> shadowOf(notifications).getNotification(1) != null));
        Intent broadcast = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.xch.servicecallback.content", broadcast.getAction());
        assertEquals("{\"text\":\"010300000001840A\"}", broadcast.getStringExtra("message"));
        Notification n = shadowOf(notifications).getNotification(1);
        assertEquals("服务器", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("{\"text\":\"010300000001840A\"}", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(JWebSocketClientService.TAG_ID, n.getChannelId());
        assertEquals(Main2Activity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reconnectsAfterTheLinkDrops() throws Exception {
        startService();
        Relay.drop(ROOM);
        // Dropping the room closes both links, the peer's included, so the room is empty.
        assertTrue(driver.waitFor(3000, () -> service.socketClient.isClosed() && Relay.members(ROOM) == 0));
        assertEquals("websocketclose", broadcasts().get(broadcasts().size() - 1).getStringExtra("message"));
        // The reconnect runs from the main looper after one heartbeat interval; idling for that
        // long triggers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(JWebSocketClientService.HEARTBEAT_INTERVAL_MS));
        // Only the service rejoins, so the room has one member.
        assertTrue(driver.waitFor(3000, () -> service.socketClient.isOpen() && Relay.members(ROOM) == 1));
        // After reconnecting, the app points at the new client.
        assertTrue(app.remoteClient == service.socketClient);
        assertEquals(8805, service.socketClient.getURI().getPort());
        // from the third attempt on, port 443
        Relay.drop(ROOM);
        assertTrue(driver.waitFor(3000, () -> service.socketClient.isClosed()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(JWebSocketClientService.HEARTBEAT_INTERVAL_MS));
        assertTrue(driver.waitFor(3000, () -> service.socketClient.isOpen() && Relay.members(ROOM) == 1));
        assertEquals(443, service.socketClient.getURI().getPort());
    }
}
