package com.example.ANRADA.ui.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ANRADA.AppDriver;
import com.example.ANRADA.AppVersion;
import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.Main2Activity;
import com.example.ANRADA.R;
import com.example.ANRADA.SharedPrefsUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import radar.SimulatedRadar;
import server.StandInServer;

/**
 * The Advanced tab against the simulated radar and the stand-in server: connected through the scan
 * screen, then opened in the tab host with the server's Advanced password.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedFragmentTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own driver and app object.
     */
    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private SimulatedRadar radar;
    private AdvancedFragment tab;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set once for the class, before any test launches the app, so every launch in this class
        // reaches the same server.
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        // Cleared so test classes that run later do not inherit this server's address.
        System.clearProperty("serverUrl");
    }

    /** Starts the radar and the scan screen; connects to the radar unless only scanning is wanted. */
    private void startApp(String name, boolean connect) {
        app.accountNum = "user@example.com";
        app.serialNumber = "888888"; // its APP_SETTINGS has tech on, which the Advanced tab needs
        app.modelFlag = true; // ANL_8260 is not in the tab host's Advanced models
        // Both prefs are stored before launch, so the start finds them already set and goes on to
        // the scan screen waited for below.
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The radar must exist before launch, or the scan list never reaches a count of one.
        SimulatedRadar.start(name);
        radar = SimulatedRadar.get(name);
        driver.launch();
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        if (connect) {
            driver.pick("radarlistview", 0);
            if (radar.serial.equals("10012345")) { // the stand-in server's device with a password
                // The device password for connecting; the Advanced tab takes a different one in
                // showTab.
                assertTrue(driver.waitFor(8000, () -> driver.dialog() != null && driver.dialog().findViewById(R.id.textconnect_password) != null));
                driver.type("textconnect_password", "123456");
                driver.tap("btn_enter");
            }
            // Main2Activity on top means the connection finished and the tab host is up.
            assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        }
    }

    /** Opens the tab with its password, as the tab host does, and waits until its reads are done. */
    private void showTab() {
        // The tab host has already added the fragment, so it can be looked up by tag before its
        // button is tapped.
        tab = (AdvancedFragment) ((Main2Activity) driver.top()).getSupportFragmentManager().findFragmentByTag("ADVANCED");
        driver.tap("navigation_advanced");
        // The Advanced password differs by device: 654321 for serial 10012345, 111111 for the
        // others.
        driver.type("textconnect_password", radar.serial.equals("10012345") ? "654321" : "111111");
        // Cleared after typing but before Enter, so sentReads holds only the reads the opened tab
        // sends.
        radar.requests.clear();
        driver.tap("btn_enter");
        assertTrue(driver.waitFor(5000, () -> !tab.isHidden()));
        // A null timer means no request is still waiting, so every read has been answered.
        assertTrue(driver.waitFor(15000, () -> tab.timer == null));
    }

    /** History mode has no device: the tab in a plain activity, added hidden and then shown. */
    private void showTabWithoutDevice() {
        // Adding the tab hidden and then showing it goes through the same show step as the tab
        // host, with no connected device.
        AppCompatActivity host = (AppCompatActivity) driver.start(new Intent(driver.app, AppCompatActivity.class));
        tab = AdvancedFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        // Cleared between add and show, so only what the show sends is counted.
        radar.requests.clear();
        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        assertTrue(driver.waitFor(15000, () -> tab.timer == null));
    }

    private List<String> sentReads() {
        List<String> reads = new ArrayList<>();
        for (String frame : radar.requests) {
            // Drops the first four characters and keeps the next eight, start register then count:
            // "xxxx40000061..." gives "40000061".
            reads.add(frame.substring(4, 12));
        }
        return reads;
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private String spinnerText(String id) {
        return ((TextView) driver.find(id).findViewById(R.id.textfirst)).getText().toString();
    }

    private String[] array(int id) {
        return driver.app.getResources().getStringArray(id);
    }

    private boolean shown(String id) {
        return driver.find(id).getVisibility() == View.VISIBLE;
    }

    /** Types text into a field and confirms it with Enter; waits for the write's reply if one is sent. */
    private void edit(String id, String value) {
        driver.type(id, value);
        driver.enter(id);
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
    }

    private void waitForReply() {
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
    }

    @Test
    public void readsAnl8260() {
        startApp("RADAR_10012345", true);
        showTab();
        // ANL_8260 reads four blocks; the 9127 and AIW_4111 tests each add one block before the
        // final 51A30001.
        assertEquals(Arrays.asList("40000061", "52000038", "5060000D", "51A30001"), sentReads());
        assertEquals("3.5", text("TGC"));
        assertEquals("25", text("TempSet"));
        assertEquals("RADAR", text("LOGOSet"));
        assertEquals(array(R.array.PQC_Text)[1], spinnerText("PQC"));
        assertTrue(shown("TempCompSwitch_On"));
        assertFalse(shown("TempCompSwitch_Off"));
        assertTrue(shown("layoutCurrentScaledMode"));
    }

    @Test
    public void readsAnl9127() {
        startApp("RADAR_40000001", true);
        showTab();
        assertEquals(Arrays.asList("40000061", "52000038", "5060000D", "5260001A", "51A30001"), sentReads());
        assertEquals("3", text("FirstOrderConvolution"));
        assertEquals("1.5", text("SmoothWidth"));
        assertEquals("60", text("WinTrackPeriod"));
        assertEquals("3", text("FillJudgeTimes"));
        assertEquals("10", text("Base"));
        assertEquals(array(R.array.DisposeModeArr)[1], spinnerText("DisposeMode"));
        assertTrue(shown("WinTrackEn_On"));
    }

    @Test
    public void readsAiw4111() {
        startApp("RADAR_70000001", true);
        showTab();
        assertEquals(Arrays.asList("40000061", "52000038", "5060000D", "52300026", "51A30001"), sentReads());
        assertEquals("2000000", text("fADC"));
        assertEquals("2", text("ChannelSelect"));
        assertEquals("10", text("Iter_Cnt"));
        assertEquals("3.0", text("SamplingReferenceVoltageADC"));
        assertEquals(array(R.array.Filter_Text)[2], spinnerText("Filter"));
        assertTrue(shown("Tx_Gain_On"));
        assertTrue(shown("Rx_Gain_Off"));
    }

    @Test
    public void editNumberChecksThenWritesStoresLogsAndShows() {
        startApp("RADAR_10012345", true);
        showTab();

        // An empty field and an out-of-range value are both refused with a toast before anything
        // is sent.
        edit("TGC", "");
        assertEquals(driver.app.getString(R.string.inputEmpty), driver.toast());
        edit("TGC", "25");
        // The toast names the allowed range, and the field goes back to the radar's value.
        assertEquals(driver.app.getString(R.string.outRange) + "0.0 ~ 20.0", driver.toast());
        assertEquals("3.5", text("TGC"));
        // an int field given a decimal is refused like any other text that is not a whole number
        edit("TempSet", "1.5");
        assertEquals(driver.app.getString(R.string.inputEmpty), driver.toast());
        assertEquals("25", text("TempSet"));
        // Still only the four reads from showTab, so none of the refused edits wrote to the radar.
        assertEquals(4, radar.requests.size());

        edit("TGC", "7.25");
        // The float takes two registers, high word first: 7.25f is 0x40E80000, so 0x5064 holds
        // 0x40E8 and 0x5065 holds 0.
        assertEquals(Float.floatToIntBits(7.25f), radar.registers[0x5064] << 16 | radar.registers[0x5065]);
        assertEquals(7.25f, app.tgc, 0);
        assertEquals("7.25", text("TGC"));
        // The change is logged as name, old value, new value.
        assertTrue(app.preferences.getString("backstage", "").contains("backstage_par,TGC,3.5,7.25,"));
    }

    @Test
    public void switchWritesAndSwapsOnOff() {
        startApp("RADAR_10012345", true);
        showTab();
        driver.tap("TempCompSwitch_On");
        waitForReply();
        // Tapping the visible On writes 0 and then shows Off in its place.
        assertEquals(0, radar.registers[0x5061]);
        assertEquals(0, app.tempCompCtrl);
        assertFalse(shown("TempCompSwitch_On"));
        assertTrue(shown("TempCompSwitch_Off"));
        assertTrue(app.preferences.getString("backstage", "").contains("TempCompCtrl,1,0,"));
    }

    @Test
    public void spinnerChoiceIsWritten() {
        startApp("RADAR_10012345", true);
        showTab();
        ((ViewGroup) driver.find("PQC")).getChildAt(0).performClick();
        driver.pick("spinner_list", 0);
        waitForReply();
        assertEquals(0, radar.registers[0x5060]);
        assertEquals(0, app.pqcType);
        assertEquals(array(R.array.PQC_Text)[0], spinnerText("PQC"));
    }

    @Test
    public void historyModeIsReadOnlyAndSendsNothing() {
        startApp("RADAR_10012345", false);
        // Set after startApp, which did not connect, so the tab has stored values and no link.
        app.historyMode = true;
        app.deviceModel = "ANL_8260_485";
        app.tgc = 4.5f;
        app.tempCompCtrl = 1;
        showTabWithoutDevice();
        assertEquals("4.5", text("TGC"));
        // No key listener means the field cannot be typed into in history mode.
        assertNull(((EditText) driver.find("TGC")).getKeyListener());
        driver.tap("TempCompSwitch_On");
        // The tap starts no write: no timer, no dialog, and the switch keeps its state.
        assertNull(tab.timer);
        assertFalse(tab.dialogShowing);
        assertTrue(shown("TempCompSwitch_On"));
        assertTrue(radar.requests.isEmpty());
    }

    @Test
    public void backPostsThePageName() {
        startApp("RADAR_10012345", true);
        showTab();
        driver.tap("tv_back");
        // Back posts the tab's tag to the page events.
        assertEquals("ADVANCED", GlobalVariable.pageEvents.getValue());
        assertTrue(tab.isHidden()); // the tab host is back on Home
    }
}
