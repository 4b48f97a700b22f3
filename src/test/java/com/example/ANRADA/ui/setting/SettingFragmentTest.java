package com.example.ANRADA.ui.setting;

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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.ANRADA.AppDriver;
import com.example.ANRADA.AppVersion;
import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.Main2Activity;
import com.example.ANRADA.R;
import com.example.ANRADA.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import radar.SimulatedRadar;

/**
 * The Setting tab against the simulated radar: connected through the scan screen, then shown from
 * the tab host's tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * The driver's application is cast to GlobalVariable, so the tests can set and read the app's
     * shared state directly.
     */
    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private SimulatedRadar radar;
    private SettingFragment tab;

    /** Starts the radar and the scan screen; connects to the radar unless only scanning is wanted. */
    private void startApp(String name, boolean connect) {
        // The stored flags and the granted location and Bluetooth permissions are set before the
        // radar starts and the app launches.
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SimulatedRadar.start(name);
        radar = SimulatedRadar.get(name);
        driver.launch();
        // SimulatedRadar re-advertises every radar once a second, so a count of exactly 1 also
        // shows that the repeated advertisements of the same radar fill a single row.
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        if (connect) {
            driver.pick("radarlistview", 0);
            // Picking the row first opens a dialog with quit_tips; only its btn_enter leads on to
            // Main2Activity.
            assertTrue(driver.waitFor(8000, () -> driver.dialog() != null && driver.dialog().findViewById(R.id.quit_tips) != null));
            driver.tap("btn_enter");
            assertTrue(driver.waitFor(8000, () -> driver.top() instanceof Main2Activity));
        }
    }

    /** Shows the tab and waits until its reads (if any) are done. */
    private void showTab() {
        // The fragment is found by its tag before the tap. Requests are cleared before the tap, so
        // sentFrames() holds only what showing the tab sends.
        tab = (SettingFragment) ((Main2Activity) driver.top()).getSupportFragmentManager().findFragmentByTag("SETTING");
        radar.requests.clear();
        driver.tap("navigation_setting");
        assertTrue(!tab.isHidden());
        waitForReply();
    }

    /** History mode has no device: the tab in a plain activity, added hidden and then shown. */
    private void showTabWithoutDevice() {
        // No Main2Activity is started here. The fragment is added hidden and then shown in a
        // second commit, so only the show step runs with requests cleared.
        AppCompatActivity host = (AppCompatActivity) driver.start(new Intent(driver.app, AppCompatActivity.class));
        tab = SettingFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        radar.requests.clear();
        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        waitForReply();
    }

    private void waitForReply() {
        // A null timer means no request is awaiting a reply; when nothing is sent, this holds at
        // once.
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
    }

    private List<String> sentFrames() {
        List<String> frames = new ArrayList<>();
        for (String frame : radar.requests) {
            // The frames are hex text, two characters a byte. Characters 2-12 drop the slave
            // address and keep the function, address and count, e.g. "010320000067..." gives
            // "0320000067" (read 0x67 registers from 0x2000).
            frames.add(frame.substring(2, 12));
        }
        return frames;
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private String spinnerText(String id) {
        // A spinner shows its current choice in its textfirst child, not in the spinner view
        // itself.
        return ((TextView) driver.find(id).findViewById(R.id.textfirst)).getText().toString();
    }

    /** The view and its row are visible. */
    private boolean shown(String id) {
        View view = driver.find(id);
        // A view counts as shown only if it is visible and, when its direct parent is a
        // ConstraintLayout row, that row is visible too; further ancestors are not checked.
        return view.getVisibility() == View.VISIBLE && (!(view.getParent() instanceof ConstraintLayout)
                || ((View) view.getParent()).getVisibility() == View.VISIBLE);
    }

    /** Types text into a field and confirms it with Enter; waits for the write's reply if one is sent. */
    private void edit(String id, String value) {
        driver.type(id, value);
        driver.enter(id);
        waitForReply();
    }

    private float floatAt(int address) {
        // The float is stored high word first, e.g. 30.0f is 0x41F00000, held as 0x41F0 at address
        // and 0x0000 at address + 1.
        return Float.intBitsToFloat(radar.registers[address] << 16 | radar.registers[address + 1]);
    }

    @Test
    public void showingTheTabReadsAndFillsTheFields() {
        startApp("RADAR_10012345", true);
        // unitIndex is set before showing, yet the register's 30.0 is shown unchanged next to the
        // ft unit.
        app.unitIndex = 1;
        showTab();
        assertEquals("0320000067", sentFrames().get(0));
        assertEquals("30.0", text("Range"));
        assertEquals("10.0", text("LowAdjValue"));
        assertEquals("0.3", text("NearBlank"));
        // 0x2006 holds the fraction 1.0, which is shown as the percentage 100.0.
        assertEquals("100.0", text("HighAdjPer"));
        assertEquals("2", text("DampValue"));
        assertFalse(shown("dkSmall_On"));
        assertFalse(shown("InterfaceLowAdjValue"));
        assertEquals("TAG-10012345", text("sensorTag"));
        assertEquals(driver.app.getString(R.string.unit_ft), text("unitRange"));
        assertEquals(driver.app.getResources().getStringArray(R.array.MediumIndex8260)[0], spinnerText("my_spinner2"));
    }

    @Test
    public void anl8010AlsoReadsItsBlock() {
        // Model code 'A' picks ANL_8010, whose tab also reads the 0x2080 block and the single
        // register 0x51A3.
        startApp("RADAR_A0000001", true);
        showTab();
        assertEquals(java.util.Arrays.asList("0320000067", "0320800015", "0351A30001"), sentFrames());
        assertEquals("0.2", text("LowNearBlank"));
        assertEquals("1.0", text("LevelSpeed"));
        assertEquals(1, app.currentScaledMode);
    }

    @Test
    public void editRefusesBadValuesAndWritesGoodOnes() {
        startApp("RADAR_10012345", true);
        showTab();
        // None of the refused inputs below may send a frame; the request count is compared again
        // after the last one.
        int sent = radar.requests.size();
        edit("Range", "abc");
        assertEquals(driver.app.getString(R.string.inputEmpty), driver.toast());
        assertEquals("30.0", text("Range"));
        edit("Range", "5");
        assertEquals(driver.app.getString(R.string.rangeLimit2), driver.toast());
        assertEquals("30.0", text("Range"));
        edit("DampValue", "3.5");
        assertEquals(driver.app.getString(R.string.inputEmpty), driver.toast());
        assertEquals("2", text("DampValue"));
        edit("waveGuideDia", "12.5");
        assertEquals(driver.app.getString(R.string.inputEmpty), driver.toast());
        assertEquals(sent, radar.requests.size());

        edit("Range", "25.5");
        // The accepted value must reach the radar register, the app state, the field and the
        // stored basesetting preference.
        assertEquals(25.5f, floatAt(0x200A), 0);
        assertEquals(25.5f, app.range, 0);
        assertEquals("25.5", text("Range"));
        assertTrue(app.preferences.getString("basesetting", "").contains("setting_par,"));
        // Showing the tab again reads the device afresh, so "25.5" proves the write was stored on
        // the radar.
        showTab();
        assertEquals("25.5", text("Range"));
    }

    @Test
    public void models9127WriteATagOfLettersAndDigits() {
        // Model code '4' picks ANL_9127.
        startApp("RADAR_40000001", true);
        showTab();
        edit("sensorTag", "Tank7B");
        assertEquals("Tank7B", app.sensorTag);
        assertEquals("Tank7B", text("sensorTag"));
    }

    /** Opens a spinner's list and picks row n. */
    private void choose(String id, int n) {
        ((ViewGroup) driver.find(id)).getChildAt(0).performClick();
        driver.pick("spinner_list", n);
        waitForReply();
    }

    @Test
    public void writeWithoutReplyFailsAndStoresNothing() {
        startApp("RADAR_10012345", true);
        showTab();
        // A silent radar still records the request but neither stores nor answers it, so the
        // register keeps 30.0.
        radar.silent = true;
        driver.type("Range", "25.5");
        driver.enter("Range");
        // This waits 12 s rather than waitForReply's 8 s, to leave time for the write to give up.
        assertTrue(driver.waitFor(12000, () -> tab.timer == null));
        assertEquals(driver.app.getString(R.string.sendfail), driver.toast());
        assertEquals(30.0f, app.range, 0);
        assertEquals(30.0f, floatAt(0x200A), 0);
        assertFalse(tab.dialogShowing);
    }

    @Test
    public void spinnerWritesOnlyAChangeAndMediumAndHydrologyPickTheRows() {
        // Model code '7' picks AIW_4111.
        startApp("RADAR_70000001", true);
        showTab();
        int sent = radar.requests.size();
        // Register 0x201E starts at 0, so choosing row 0 changes nothing and must send no frame.
        choose("my_spinner2", 0);
        assertEquals(sent, radar.requests.size());
        assertFalse(shown("layoutHydrology"));
        choose("my_spinner2", 1);
        assertEquals(1, radar.registers[0x201E]);
        assertEquals(1, app.medium);
        assertTrue(shown("layoutHydrology"));
        assertFalse(shown("layoutDitchesWidth"));
        choose("Hydrology", 1);
        assertEquals(1, radar.registers[0x2051]);
        assertEquals(driver.app.getResources().getStringArray(R.array.Hydrology)[1], spinnerText("Hydrology"));
        assertTrue(shown("layoutDitchesWidth"));
    }

    @Test
    public void switchWritesAndSwapsOnOff() {
        startApp("RADAR_10012345", true);
        showTab();
        assertTrue(shown("foam_Off"));
        // foam starts at 0 (0x2020 unset), so only the Off button is shown at first.
        driver.tap("foam_Off");
        waitForReply();
        assertEquals(1, radar.registers[0x2020]);
        assertEquals(1, app.foam);
        assertTrue(shown("foam_On"));
        assertFalse(driver.find("foam_Off").getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingAnEditRestoresTheOldValue() {
        startApp("RADAR_10012345", true);
        showTab();
        driver.type("Range", "12");
        // Moving focus away without Enter must discard the typed "12" and send nothing.
        driver.find("Range").requestFocus();
        driver.find("NearBlank").requestFocus();
        driver.idle();
        assertEquals("30.0", text("Range"));
    }

    @Test
    public void historyModeIsReadOnlyAndSendsNothing() {
        // No connection is made, so the values come from the app state set below, not from the
        // radar.
        startApp("RADAR_10012345", false);
        app.historyMode = true;
        app.deviceModel = "ANL_8260_485";
        app.range = 12.5f;
        showTabWithoutDevice();
        assertEquals("12.5", text("Range"));
        assertNull(((EditText) driver.find("Range")).getKeyListener());
        // In history mode a tap on a switch must neither start a request nor reach the radar.
        driver.tap("foam_Off");
        assertNull(tab.timer);
        assertTrue(radar.requests.isEmpty());
    }

    @Test
    public void backPostsThePageName() {
        startApp("RADAR_10012345", true);
        showTab();
        driver.tap("tv_back");
        assertEquals("SETTING", GlobalVariable.pageEvents.getValue());
    }
}
