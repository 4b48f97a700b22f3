package com.example.ANRADA.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;


import com.example.ANRADA.AppDriver;
import com.example.ANRADA.AppVersion;
import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.Main2Activity;
import com.example.ANRADA.R;
import com.example.ANRADA.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radar.SimulatedRadar;

/**
 * The Dashboard (DIAG) tab against the simulated radar: connected through the scan screen, then shown
 * from the tab host's tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private SimulatedRadar radar;
    private DashboardFragment tab;

    /** Connects to the radar through the scan screen, shows the tab and waits for its reads. */
    private void showTab(String name) {
        // Stored before launch together with the permissions, so the start goes on to the scan
        // screen.
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SimulatedRadar.start(name);
        radar = SimulatedRadar.get(name);
        driver.launch();
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        driver.pick("radarlistview", 0);
        // This radar has no device password, so connecting shows the quit_tips dialog rather than
        // a password field.
        assertTrue(driver.waitFor(8000, () -> driver.dialog() != null && driver.dialog().findViewById(R.id.quit_tips) != null));
        driver.tap("btn_enter");
        assertTrue(driver.waitFor(8000, () -> driver.top() instanceof Main2Activity));

        tab = (DashboardFragment) ((Main2Activity) driver.top()).getSupportFragmentManager().findFragmentByTag("DIAG");
        // Cleared before the tab shows, so requests.get(0) and get(1) are the two reads it sends.
        radar.requests.clear();
        driver.tap("navigation_dashboard");
        // Checked right after the tap with no wait, because the tab host shows the fragment at
        // once.
        assertFalse(tab.isHidden());
        waitForReply();
    }

    private void waitForReply() {
        // The dialog stays up while a request is pending and closes when it is answered or fails.
        assertTrue(driver.waitFor(10000, () -> !tab.dialogShowing));
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private float simulatedCurrent() {
        // Two registers make one float, high word first, with 0x3008 as the high half.
        return Float.intBitsToFloat(radar.registers[0x3008] << 16 | radar.registers[0x3009]);
    }

    /** Starts the simulation and waits until the button offers to stop it. */
    private void startSimulation() {
        driver.tap("simulateBTN");
        assertTrue(driver.waitFor(8000, () -> text("simulateBTN").equals(driver.app.getString(R.string.simulate_stop))));
    }

    @Test
    public void readsDiagnosticsWhenShown() {
        showTab("RADAR_00012345");
        assertEquals("30000006", radar.requests.get(0).substring(4, 12));
        assertEquals("50000051", radar.requests.get(1).substring(4, 12));
        assertEquals("23.5", text("Temp"));
        assertEquals("0.85", text("Distance_Min"));
        assertEquals("12.4", text("Distance_Max"));
        assertEquals("96", text("meas_reliability"));
        assertEquals("0", text("sensor_status"));
        assertEquals("ANL_8260_HART", text("SensorType"));
        assertEquals("00012345", text("SerialNo"));
        assertEquals("2023-06-15", text("ProductDate"));
        assertEquals("5.1.3", text("SoftVer"));

        // shown again, it reads both blocks again
        driver.tap("navigation_setting");
        radar.requests.clear();
        driver.tap("navigation_dashboard");
        waitForReply();
        assertEquals("30000006", radar.requests.get(0).substring(4, 12));
        assertEquals("50000051", radar.requests.get(1).substring(4, 12));
    }

    @Test
    public void models9127ShowBothTemperatures() {
        showTab("RADAR_40000001");
        // For this model the two temperatures are joined by a slash.
        assertEquals("23.5/31.2", text("Temp"));
    }

    @Test
    public void startSimulationShowsTheCurrent() {
        showTab("RADAR_00012345");
        startSimulation();
        // Starting the simulation sets 0x3006 to 1; stopping sets it back to 0.
        assertEquals(1, radar.registers[0x3006]);
        assertEquals("4.0", text("simulate_Value"));
        assertEquals(4.0f, app.outputCurrent, 0);
    }

    @Test
    public void setSimulatedCurrentChecksThenWrites() {
        showTab("RADAR_00012345");
        startSimulation();
        // The checks run before any write: an empty value and then a low one are each refused with
        // a toast.
        driver.type("simulate_Value", "");
        driver.enter("simulate_Value");
        assertEquals(driver.app.getString(R.string.inputEmpty), driver.toast());
        driver.type("simulate_Value", "3.7");
        driver.enter("simulate_Value");
        // 3.7 is under the 3.9 floor, so both the field and the radar keep 4.0.
        assertEquals(driver.app.getString(R.string.rangeLimit) + "3.9 ~ 22", driver.toast());
        assertEquals("4.0", text("simulate_Value"));
        assertEquals(4.0f, simulatedCurrent(), 0);

        // With low current allowed, the same 3.7 is written.
        app.allowLowCurrent = true;
        driver.type("simulate_Value", "3.7");
        driver.enter("simulate_Value");
        waitForReply();
        assertEquals(3.7f, simulatedCurrent(), 0);
        assertEquals(3, radar.registers[0x3007]);
        assertEquals(3.7f, radar.outputCurrent(), 0);
    }

    @Test
    public void stopSimulation() {
        showTab("RADAR_00012345");
        startSimulation();
        driver.tap("simulateBTN");
        assertTrue(driver.waitFor(8000, () -> text("simulateBTN").equals(driver.app.getString(R.string.simulate_start))));
        assertEquals("", text("simulate_Value"));
        assertEquals(0, radar.registers[0x3006]);
        // This has to be waited for, because the output current is back at 12.0 only some time
        // after the stop.
        assertTrue(driver.waitFor(5000, () -> app.outputCurrent == 12.0f));
    }

    @Test
    public void silentRadarGivesSendFail() {
        showTab("RADAR_00012345");
        // A radar that stops answering ends the send with a toast and clears both the dialog and
        // the poll timer.
        radar.silent = true;
        driver.tap("simulateBTN");
        assertTrue(driver.waitFor(10000, () -> driver.app.getString(R.string.sendfail).equals(driver.toast())));
        assertTrue(!tab.dialogShowing && tab.pollTimer == null);
        assertEquals(driver.app.getString(R.string.simulate_start), text("simulateBTN"));
    }

    @Test
    public void backPostsThePageName() {
        showTab("RADAR_00012345");
        driver.tap("tv_back");
        assertEquals("DIAG", GlobalVariable.pageEvents.getValue());
    }
}
