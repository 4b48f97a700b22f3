package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.ui.dashboard.DashboardFragment;
import com.example.ANRADA.ui.notifications.NotificationsFragment;
import com.example.ANRADA.ui.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import radar.SimulatedRadar;

/** The legacy Modbus and item ("HART") radars: the login probe picks the protocol, its setup reads run, the tab host opens. */
@RunWith(RobolectricTestRunner.class)
public class LegacyProtocolsTest {

    /**
     * A fresh driver and app object per test, so state does not leak between tests.
     */
    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;

    /** Connects (offline mode, no server) through the scan screen to the one radar named; returns the frames it got (less the CRC). */
    private List<String> connect(String name) {
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SimulatedRadar.start(name);
        driver.launch();
        // The wait passes only when exactly one radar is listed, so row 0 is the one named.
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        driver.pick("radarlistview", 0);
        // The confirm dialog must appear before the tab host can be reached.
        assertTrue(driver.waitFor(8000, () -> driver.dialog() != null && driver.dialog().findViewById(R.id.quit_tips) != null));
        driver.tap("btn_enter");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        List<String> sent = new ArrayList<>();
        for (String frame : SimulatedRadar.get(name).requests) {
            // Drops the last four hex characters, the two CRC bytes, so the expected frames can be
            // written without them.
            sent.add(frame.substring(0, frame.length() - 4));
        }
        return sent;
    }

    /** Shows the tab as the tab host does (added hidden, then shown) and waits until its reads are done. */
    private <T extends Fragment> T show(T tab, java.util.function.BooleanSupplier done) {
        // A bare AppCompatActivity hosts the tab, so it runs outside Main2Activity.
        AppCompatActivity host = (AppCompatActivity) driver.start(new Intent(driver.app, AppCompatActivity.class));
        // Two commits, so the fragment sees a change from hidden to shown, not only an add.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        assertTrue(driver.waitFor(10000, done));
        return tab;
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** Starts the current simulation, sets 5.5 mA, stops it; returns the radar's output current after each. */
    private List<Float> simulate(DashboardFragment tab, java.util.function.Supplier<Float> radarCurrent) {
        List<Float> currents = new ArrayList<>();
        driver.tap("simulateBTN");
        // The button's label switching to simulate_stop is taken as "the simulation has started".
        assertTrue(driver.waitFor(8000, () -> text("simulateBTN").equals(driver.app.getString(R.string.simulate_stop))));
        assertEquals("12.0", text("simulate_Value"));
        driver.type("simulate_Value", "5.5");
        driver.enter("simulate_Value");
        assertTrue(driver.waitFor(8000, () -> !tab.dialogShowing));
        // Read while the simulation runs; 5.5 is expected here and 12.0 after the stop.
        currents.add(radarCurrent.get());
        driver.tap("simulateBTN");
        assertTrue(driver.waitFor(8000, () -> text("simulateBTN").equals(driver.app.getString(R.string.simulate_start))));
        currents.add(radarCurrent.get());
        return currents;
    }

    @Test
    public void legacyRadarGetsTheLegacySetupAndItsDashboardSimulatesTheCurrentWithTheFrameBuilderWrite() {
        List<String> sent = connect("RADAR_90000001");
        assertEquals("MODBUS", app.protocol);
        // Exact order of the legacy setup reads; adding, dropping or reordering a read breaks
        // this.
        assertEquals("[0103001F0001, 010300020001, 010300040001, 010301000017, 01030200002F, 010303000007, 01030400000D, "
                + "01030500001C, 010306000010]", sent.toString());
        assertEquals("AIW_4111_SOLID", app.deviceModel);
        assertEquals(20.0f, app.range, 0f);
        assertEquals("TAG-0001", app.sensorTag);
        assertEquals(1, app.medium);
        assertEquals(1, app.failModeIndex);
        assertEquals(1, app.workMode);

        SimulatedRadar radar = SimulatedRadar.get("RADAR_90000001");
        DashboardFragment tab = show(DashboardFragment.newInstance(), () -> true);
        assertTrue(driver.waitFor(10000, () -> !tab.dialogShowing));
        assertEquals("12.4", text("Distance_Max"));
        assertEquals("96", text("meas_reliability"));
        assertEquals("AIW_4111_SOLID", text("SensorType"));
        assertEquals("90000001", text("SerialNo"));
        assertEquals("2019-03-08", text("ProductDate"));
        assertEquals("1.0.6", text("SoftVer"));
        assertEquals("[5.5, 12.0]", simulate(tab, radar::legacyOutputCurrent).toString());
        // %04X pads each 16-bit register to four digits, so three zero registers print as twelve
        // zeros.
        assertEquals("000000000000", String.format("%04X%04X%04X", radar.registers[786], radar.registers[787], radar.registers[788]));
    }

    @Test
    public void itemRadarGetsTheItemSetupAndItsDashboardSimulatesTheCurrent() {
        List<String> sent = connect("RADAR_80000001");
        assertEquals("HART", app.protocol);
        assertEquals("ANL_8260HB", app.deviceModel);
        // The item radar's first frame equals the legacy radar's first frame; only the frames
        // after it differ by protocol.
        assertEquals(47, sent.size());
        assertEquals("0103001F0001", sent.get(0));
        assertEquals("0147100300", sent.get(1));
        assertEquals("0147011000", sent.get(2));
        assertEquals("0147150800", sent.get(46));
        assertEquals("TAG-0001", app.sensorTag);
        assertEquals(20.0f, app.range, 0f);
        assertEquals(1, app.medium);
        assertEquals(0.1f, app.distAdj, 1e-6f);
        assertEquals(1, app.workMode);

        SimulatedRadar radar = SimulatedRadar.get("RADAR_80000001");
        DashboardFragment tab = show(DashboardFragment.newInstance(), () -> true);
        // The item dashboard also polls, so its pollTimer has to be null before the fields are
        // read.
        assertTrue(driver.waitFor(10000, () -> !tab.dialogShowing && tab.pollTimer == null));
        assertEquals("0.85", text("Distance_Min"));
        assertEquals("12.4", text("Distance_Max"));
        assertEquals("96", text("meas_reliability"));
        assertEquals("[5.5, 12.0]", simulate(tab, radar::itemOutputCurrent).toString());
    }

    /** Opens a spinner's list and picks row n. */
    private void choose(String id, int n, SettingFragment tab) {
        ((ViewGroup) driver.find(id)).getChildAt(0).performClick();
        driver.pick("spinner_list", n);
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
    }

    /** Shows the Setting tab, writes range 25.5 and medium row 0, shows it again; returns the range shown then. */
    private String changeSettings() {
        SettingFragment tab = show(SettingFragment.newInstance(), () -> true);
        assertTrue(driver.waitFor(20000, () -> tab.timer == null));
        assertEquals("20.0", text("Range"));
        assertEquals("TAG-0001", text("sensorTag"));
        driver.type("Range", "25.5");
        driver.enter("Range");
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
        choose("my_spinner2", 0, tab);
        // Overwritten so the values seen on the second show can only come from reading the radar
        // again.
        app.range = 0;
        app.medium = 5;
        SettingFragment again = show(SettingFragment.newInstance(), () -> true);
        assertTrue(driver.waitFor(20000, () -> again.timer == null));
        // Medium row 0 reads back as 0, although the radar stores 1 (see the asserts after
        // changeSettings).
        assertEquals(0, app.medium);
        return text("Range");
    }

    @Test
    public void legacySettingsAreReadWrittenAndReadBack() {
        connect("RADAR_90000001");
        SimulatedRadar radar = SimulatedRadar.get("RADAR_90000001");
        assertEquals("25.5", changeSettings());
        // Two registers form one float, high word first: 25.5f is 0x41CC0000, so 532 holds 0x41CC
        // and 533 holds 0x0000.
        assertEquals(25.5f, Float.intBitsToFloat(radar.registers[532] << 16 | radar.registers[533]), 0);
        // Row 0 of the medium spinner is stored in the radar as 1.
        assertEquals(1, radar.registers[0x22C]);
    }

    @Test
    public void itemSettingsAreReadWrittenAndReadBack() {
        connect("RADAR_80000001");
        SimulatedRadar radar = SimulatedRadar.get("RADAR_80000001");
        assertEquals("25.5", changeSettings());
        // Item values hold the float little-endian, unlike the legacy registers, which are high
        // word first.
        assertEquals(25.5f, java.nio.ByteBuffer.wrap(radar.items.get(6)).order(java.nio.ByteOrder.LITTLE_ENDIAN).getFloat(), 0);
        assertEquals(1, radar.items.get(2)[0]);
    }

    /** Shows the SERVER tab, writes distance adjust 1.5 and unit row 1 (ft), shows it again. */
    private void changeServerSettings() {
        NotificationsFragment tab = show(NotificationsFragment.newInstance(), () -> true);
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
        assertEquals("0.1", text("distAdj"));
        driver.type("distAdj", "1.5");
        driver.enter("distAdj");
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
        ((ViewGroup) driver.find("unit")).getChildAt(0).performClick();
        driver.pick("spinner_list", 1);
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
        // Reset so the unit seen on the second show has to come from the radar.
        app.unitIndex = 0;
        NotificationsFragment again = show(NotificationsFragment.newInstance(), () -> true);
        assertTrue(driver.waitFor(8000, () -> again.timer == null));
        assertEquals(1, app.unitIndex);
        assertEquals("ft(d)", ((TextView) driver.find("unit").findViewById(R.id.textfirst)).getText().toString());
    }

    @Test
    public void legacyServerSettingsAreReadWrittenAndReadBack() {
        connect("RADAR_60000001");
        SimulatedRadar radar = SimulatedRadar.get("RADAR_60000001");
        changeServerSettings();
        // 1.5f is 0x3FC00000: register 1034 holds 0x3FC0 and 1035 holds 0.
        assertEquals(1.5f, Float.intBitsToFloat(radar.registers[1034] << 16 | radar.registers[1035]), 0);
        assertEquals(1.5f, app.distAdj, 0);
        // Unit row 1 is stored in the radar as 2, again the row plus one.
        assertEquals(2, radar.registers[1030]);
    }

    @Test
    public void legacyOutputSettingsShowWhatTheRadarHolds() {
        connect("RADAR_90000001");
        NotificationsFragment tab = show(NotificationsFragment.newInstance(), () -> true);
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
        // These values come from the radar, not from defaults typed into the layout.
        assertEquals("0.1 60 20", text("distAdj") + " " + text("echothreshold") + " " + text("envelopelevel"));
        driver.type("distAdj", "2.75");
        driver.enter("distAdj");
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
        assertEquals("2.75", text("distAdj"));
        // Cleared so the 2.75 shown on the second show must be read back from the radar.
        app.distAdj = 0;
        NotificationsFragment again = show(NotificationsFragment.newInstance(), () -> true);
        assertTrue(driver.waitFor(8000, () -> again.timer == null));
        assertEquals("2.75", text("distAdj"));
    }

    @Test
    public void itemServerSettingsAreWrittenAndReadBack() {
        connect("RADAR_80000001");
        SimulatedRadar radar = SimulatedRadar.get("RADAR_80000001");
        changeServerSettings();
        assertEquals(2, radar.items.get(5)[0]);
        // Decodes the stored item 0x652 the way a reply is decoded, which sets app.distAdj.
        app.decodeHart(0x652, GlobalVariable.stringToHex(new String(radar.items.get(0x652))));
        assertEquals(1.5f, app.distAdj, 0);
    }

    @Test
    public void itemFramesAndTheirReplyCheck() {
        // Slave address 1 is why each frame below starts with "01".
        app.slaveAddress = 1;
        // Only the first 12 hex characters are checked; the CRC after them is left out.
        assertEquals("0153000601" + "03", app.buildHartCommand(6, GlobalVariable.HART_SET, "03", 1).substring(0, 12));
        String reply = GlobalVariable.withCrc("0147000604" + GlobalVariable.reverseHex(GlobalVariable.floatToHex(15.5f)));
        // The full reply is 10 + 8 float + 4 CRC = 22 hex characters, so a 16-character prefix is
        // not yet a frame.
        assertFalse(app.isFrameComplete(reply.substring(0, 16), 16));
        assertTrue(app.isFrameComplete(reply, reply.length()));
        // The last byte is swapped for a different one, so the CRC no longer matches.
        app.receiveBuffer = reply.substring(0, reply.length() - 2) + (reply.endsWith("00") ? "11" : "00");
        assertFalse(app.checkHartResponse(app.receiveBuffer));
        // A rejected frame empties the receive buffer.
        assertEquals("", app.receiveBuffer);
        // A well-formed frame with a valid CRC is still refused when it is not the expected reply.
        assertFalse(app.checkHartResponse(GlobalVariable.withCrc("014E000600")));
        assertTrue(app.checkHartResponse(reply));
        // An accepted reply records its address and stores the decoded float in app.range.
        assertEquals(6, app.responseAddress);
        assertEquals(15.5f, app.range, 0f);
        // The two 16-bit halves swap places: "CCDD" "AABB" becomes "AABB" "CCDD".
        assertEquals("AABBCCDD", app.toRegisterOrder("CCDDAABB"));
    }
}
