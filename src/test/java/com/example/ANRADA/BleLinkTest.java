package com.example.ANRADA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ble.BleConnection;
import radar.SimulatedRadar;
import server.StandInServer;

/** The scan screen as the manifest starts it, with simulated radars and the stand-in server: scanning, connecting, the setup reads. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {

    /**
     * The location and Bluetooth permissions that the scan screen requests.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;

    /**
     * Set once for the class and cleared afterwards, so other test classes run without it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty("serverUrl");
    }

    /** Starts the radars and the scan screen with consent given (and the permissions, if granted). */
    private bleActivity startScanScreen(boolean granted, String... radars) {
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        // With an account saved, tapping a radar connects instead of opening login (see
        // noSavedAccountOpensLogin).
        app.accountNum = "user@example.com";
        if (granted) {
            shadowOf(driver.app).grantPermissions(PERMISSIONS);
        }
        SimulatedRadar.start(radars);
        return (bleActivity) driver.launch();
    }

    private List<String> listedNames() {
        List<String> names = new ArrayList<>();
        View list = driver.top().findViewById(R.id.radarlistview);
        if (list instanceof ListView) {
            for (int i = 0; i < ((ListView) list).getCount(); i++) {
                // Each row is a map; its name, num and signalstrength2 are joined by spaces, e.g.
                // "RADAR_L0020001 #1 -57dBm".
                names.add(((java.util.Map<?, ?>) ((ListView) list).getItemAtPosition(i)).get("name") + " "
                        + ((java.util.Map<?, ?>) ((ListView) list).getItemAtPosition(i)).get("num") + " "
                        + ((java.util.Map<?, ?>) ((ListView) list).getItemAtPosition(i)).get("signalstrength2"));
            }
        }
        return names;
    }

    /** Scans until the radar is listed, then taps its row. */
    private void tapRadar(String name) {
        assertTrue(driver.waitFor(15000, () -> listedNames().toString().contains(name)));
        // Takes the first row whose text starts with the name. The row must be on screen for pick.
        for (int i = 0; i < listedNames().size(); i++) {
            if (listedNames().get(i).startsWith(name)) {
                driver.pick("radarlistview", i);
                return;
            }
        }
    }

    private boolean dialogShows(int viewId) {
        return driver.dialog() != null && driver.dialog().findViewById(viewId) != null;
    }

    private String text(int id) {
        return ((TextView) driver.top().findViewById(id)).getText().toString();
    }

    @Test
    public void bluetoothCheckThenScanListsOnlyAcceptedRadars() {
        // Only these models are accepted; five devices advertise, and two are expected in the
        // list.
        app.modelList = "AIW_4120_485,ANL_8260_485";
        bleActivity screen = startScanScreen(true, "RADAR_L0020001", "HEADSET_01", "RADAR_10012345", "RADAR_O0000001", "RADAR_40000001");
        driver.waitMs(1500);
        // After 1.5 s the screen is still checking the wireless, before it scans.
        assertEquals(screen.getString(R.string.Checking_wireless), text(R.id.textViewinfo));

        assertTrue(driver.waitFor(15000, () -> listedNames().size() == 2));
        // Waits again after two rows appear, to show that no third row follows.
        driver.waitMs(1500);
        assertEquals(Arrays.asList("RADAR_L0020001 #1 -57dBm", "RADAR_10012345 #2 -71dBm"), listedNames());
        assertEquals(screen.getString(R.string.scanresult), text(R.id.textView2));
    }

    @Test
    public void stopThenRescan() {
        // No radar is started, so the scan keeps running until stop is tapped.
        bleActivity screen = startScanScreen(true);
        assertTrue(driver.waitFor(15000, () -> app.bleConnection.scanning));
        driver.tap("buttonstop");
        assertFalse(app.bleConnection.scanning);
        assertEquals(screen.getString(R.string.No_radar_found), text(R.id.textViewinfo));

        // Started before the rescan, so the new scan finds exactly this radar.
        SimulatedRadar.start("RADAR_L0020001");
        driver.tap("buttonscan");
        assertTrue(driver.waitFor(5000, () -> listedNames().size() == 1));
    }

    @Test
    public void deniedPermissionsShowHintGrantStartsScan() {
        bleActivity screen = startScanScreen(false, "RADAR_L0020001");
        assertTrue(driver.waitFor(15000, () -> driver.find("buttonscan").getVisibility() == View.VISIBLE));
        driver.tap("buttonscan");
        driver.waitMs(300);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));

        // Every permission is answered as denied; the scan must stay off and the hint must show.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noPermissionHit).getVisibility());
        assertFalse(app.bleConnection.scanning);

        shadowOf(driver.app).grantPermissions(PERMISSIONS);
        // An all-zero result array means every permission is granted.
        screen.onRequestPermissionsResult(0, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertTrue(driver.waitFor(5000, () -> listedNames().size() == 1));
    }

    @Test
    public void radarWithoutPasswordConnectsRunsSetupReadsAndOpensTabHost() throws Exception {
        startScanScreen(true, "RADAR_L0020001");
        tapRadar("RADAR_L0020001");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));

        String[] reads = {"001F0001", "00190001", "5060000D", "50000051", "1000002C", "40000061", "30000006", "20000067", "52000038", "51A30001"};
        List<String> sent = SimulatedRadar.get("RADAR_L0020001").requests;
        String[] got = new String[sent.size()];
        for (int i = 0; i < got.length; i++) {
            // Characters 4 to 11 of each request are compared. The order and the count must match
            // the expected list exactly.
            got[i] = sent.get(i).substring(4, 12);
        }
        assertArrayEquals(reads, got);
        assertEquals("AIW_4120_485", app.deviceModel);
        assertEquals("5.1.3", app.softwareVersion);
        assertEquals(513, app.firmwareVersion);
        assertEquals("L0020001", app.serialNo);
        assertEquals("2023-06-15", app.productionDate);
        assertEquals("AIW_4120_485", app.sensorType);
        assertEquals(1, app.workMode);
        // The server's history for the account must include the serial just connected.
        String history = new JSONObject(app.sendRequest("cmd=EQ_CHECK&username=user@example.com")).getString("msg");
        assertTrue(history, history.contains("L0020001"));
    }

    @Test
    public void backFromTabHostThenAnotherRadarRunsItsOwnSetup() {
        startScanScreen(true, "RADAR_L0020001", "RADAR_40000001");
        tapRadar("RADAR_L0020001");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        driver.back();
        driver.tap("btn_enter"); // the tab host asks before it leaves the device
        assertTrue(driver.top() instanceof bleActivity);

        tapRadar("RADAR_40000001");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        // The values of the second radar replace those read from the first.
        assertEquals("ANL_9127", app.deviceModel);
        assertEquals("40000001", app.serialNo);
    }

    @Test
    public void passwordDialogRefusesWrongPasswordConnectsWithRightOne() {
        startScanScreen(true, "RADAR_10012345");
        tapRadar("RADAR_10012345");
        assertTrue(driver.waitFor(8000, () -> dialogShows(R.id.textconnect_password)));
        driver.type("textconnect_password", "000000");
        driver.tap("btn_enter");
        // The wrong password shows the error toast and leaves the link down; the row is tapped
        // again for the second try.
        assertTrue(driver.waitFor(5000, () -> driver.app.getString(R.string.passworderroor).equals(driver.toast())));
        assertFalse(app.bleConnection.isConnectok);

        tapRadar("RADAR_10012345");
        assertTrue(driver.waitFor(8000, () -> dialogShows(R.id.textconnect_password)));
        driver.type("textconnect_password", "123456");
        driver.tap("btn_enter");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        assertEquals("ANL_8260_485", app.deviceModel);
    }

    @Test
    public void noSavedAccountOpensLogin() {
        startScanScreen(true, "RADAR_L0020001");
        // Cleared after launch, just before the tap, so tapping a radar opens login and no frame
        // reaches the radar.
        app.accountNum = null;
        tapRadar("RADAR_L0020001");
        assertTrue(driver.waitFor(8000, () -> driver.top() instanceof loginActivity));
        assertTrue(SimulatedRadar.get("RADAR_L0020001").requests.isEmpty());
    }

    @Test
    public void serverNotAnsweringOffersOfflineModeWhoseEnterConnects() {
        startScanScreen(true, "RADAR_L0020001");
        // An address the test expects no answer from, so the offline dialog appears before
        // anything is sent to the radar.
        app.serverUrl = "http://127.0.0.1:9";
        tapRadar("RADAR_L0020001");
        assertTrue(driver.waitFor(15000, () -> dialogShows(R.id.quit_tips)));
        assertTrue(SimulatedRadar.get("RADAR_L0020001").requests.isEmpty());
        driver.tap("btn_enter");
        assertTrue(driver.waitFor(5000, () -> driver.top() instanceof Main2Activity));
    }

    @Test
    public void silentRadarTimesOutAndScanningStartsAgain() {
        startScanScreen(true, "RADAR_L0020001");
        SimulatedRadar.get("RADAR_L0020001").silent = true;
        tapRadar("RADAR_L0020001");
        assertTrue(driver.waitFor(8000, () -> app.bleConnection.isConnectok));
        assertTrue(app.bleConnection.isConnectok);

        // Moves the looper clock past the connect timeout plus 2.5 s, so the timeout fires without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.connectTimeout + 2500));
        driver.idle();
        assertEquals(driver.app.getString(R.string.CommTimeout), driver.toast());
        assertFalse(app.bleConnection.isConnectok);
        assertEquals(1, app.bleConnection.SendFail);
        // The radar received exactly SEND_TRIES requests before the link gave up and scanning
        // started again.
        assertEquals(BleConnection.SEND_TRIES, SimulatedRadar.get("RADAR_L0020001").requests.size());
        assertTrue(app.bleConnection.scanning);
        assertFalse(driver.top() instanceof Main2Activity);
    }

    @Test
    public void replyCheckWaitsForTheWholeFrameAndRefusesABadOne() {
        app.startAddress = 0x0019;
        String reply = "01030200317990";
        // The first ten characters are not yet a whole frame; all fourteen are.
        assertFalse(app.isFrameComplete(reply.substring(0, 10), 10));
        assertTrue(app.isFrameComplete(reply, reply.length()));
        // This buffer differs from the reply only in its last character. It is refused, and the
        // buffer is emptied.
        app.receiveBuffer = "01030200317991";
        assertFalse(app.checkStdModbusResponse(app.receiveBuffer));
        assertEquals("", app.receiveBuffer);
        assertFalse(app.checkStdModbusResponse("02030200313D90"));
        assertTrue(app.checkStdModbusResponse(reply));
        assertEquals("ANL_8260_485", app.deviceModel);
    }
}
