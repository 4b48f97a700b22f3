/*
 * Exercises the SERVER settings tab through AppDriver against a simulated radar and a local HTTP
 * server whose URL is passed in the serverUrl system property. Most tests call connect, which
 * launches the app, picks the single scanned radar and either logs in with a password or enters
 * offline, then showTab, which switches to the tab and waits for its opening read. Reads and
 * writes are checked on both sides: the radar's requests and registers, and the app's fields and
 * the tab's views. tab.timer being null is taken as the end of a read or write, so every change is
 * followed by waitForReply before it is checked.
 */
package com.example.ANRADA.ui.notifications;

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

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radar.SimulatedRadar;
import server.StandInServer;

/**
 * The SERVER tab against the simulated radar and the stand-in server: connected through the scan
 * screen, then shown from the tab host's tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private SimulatedRadar radar;
    private NotificationsFragment tab;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server runs once for the whole class; its address is exposed through the property
        // for the app to read.
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        // The property is cleared so later test classes do not pick up a server that has stopped.
        System.clearProperty("serverUrl");
    }

    /** Starts the radar and the scan screen and connects: with the device password, or offline (no password given). */
    private void connect(String name, String password) {
        // The privacy flag, current version code and location and Bluetooth permissions are all
        // set before launch.
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        app.accountNum = "user@example.com";
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        if (password == null) {
            // Offline runs point the server at local port 9, set again after launch so the address
            // holds whatever value launch leaves.
            app.serverUrl = "http://127.0.0.1:9";
        }
        SimulatedRadar.start(name);
        radar = SimulatedRadar.get(name);
        driver.launch();
        if (password == null) {
            app.serverUrl = "http://127.0.0.1:9";
        }
        // The wait ends only when the scan list exists and shows exactly one radar, so pick(…, 0)
        // selects the one just started.
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        driver.pick("radarlistview", 0);
        if (password == null) {
            // Offline connects end at a dialog with quit_tips, password connects at the password
            // dialog; both are confirmed with btn_enter.
            assertTrue(driver.waitFor(8000, () -> driver.dialog() != null && driver.dialog().findViewById(R.id.quit_tips) != null));
            driver.tap("btn_enter");
        } else {
            assertTrue(driver.waitFor(8000, () -> driver.dialog() != null && driver.dialog().findViewById(R.id.textconnect_password) != null));
            driver.type("textconnect_password", password);
            driver.tap("btn_enter");
        }
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
    }

    /** Shows the tab and waits until its read is done. */
    private void showTab() {
        tab = (NotificationsFragment) ((Main2Activity) driver.top()).getSupportFragmentManager().findFragmentByTag("SERVER");
        // Clearing before the tab is shown makes the tab's opening read the first recorded
        // request, which readsTheServiceSettings relies on.
        radar.requests.clear();
        driver.tap("navigation_notifications");
        assertTrue(!tab.isHidden());
        waitForReply();
    }

    /** History mode has no device: the tab in a plain activity, added hidden and then shown. */
    private void showTabWithoutDevice() {
        AppCompatActivity host = (AppCompatActivity) driver.start(new Intent(driver.app, AppCompatActivity.class));
        tab = NotificationsFragment.newInstance();
        // Adding the tab hidden and then showing it runs the same show path that the tab bar
        // triggers.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        radar.requests.clear();
        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        waitForReply();
    }

    private void waitForReply() {
        // A null timer is taken to mean the tab's pending read or write has finished, whether by
        // reply or by giving up.
        assertTrue(driver.waitFor(8000, () -> tab.timer == null));
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private String spinnerText(String id) {
        return ((TextView) driver.find(id).findViewById(R.id.textfirst)).getText().toString();
    }

    private boolean shown(String id) {
        return driver.find(id).getVisibility() == View.VISIBLE;
    }

    private float radarFloat(int address) {
        // Two 16-bit registers form one float, high word first: registers 0x3FC0 and 0x0000 give
        // bits 0x3FC00000, which is 1.5.
        return Float.intBitsToFloat(radar.registers[address] << 16 | radar.registers[address + 1]);
    }

    /** Opens a spinner of the page and picks item n. */
    private void choose(String id, int n) {
        ((ViewGroup) driver.find(id)).getChildAt(0).performClick();
        // Picking from spinner_list stands for the user's choice, after the click on the spinner's
        // first child has opened it.
        driver.pick("spinner_list", n);
    }

    @Test
    public void readsTheServiceSettings() {
        connect("RADAR_10012345", null);
        showTab();
        // Characters 4 to 12 of the first frame hold the start address and register count, here
        // 0x4000 and 0x61, that is 97 registers.
        assertEquals("40000061", radar.requests.get(0).substring(4, 12));
        assertEquals("0.25", text("distAdj"));
        assertEquals("60", text("echothreshold"));
        assertEquals("8", text("envelopelevel"));
        assertEquals("20.0", text("lowPercentThr"));
        assertEquals("1", text("OperationMode485"));
        assertEquals(driver.app.getResources().getStringArray(R.array.RTU_DEV_Text)[1], spinnerText("RTU_DEV"));
        assertTrue(shown("relay_On"));
        assertFalse(shown("relay_Off"));
        assertTrue(shown("layoutBaud"));
        assertFalse(shown("layoutBaseSet"));
    }

    @Test
    public void readsTheIoLinkBlock() {
        connect("RADAR_S0000001", null);
        showTab();
        assertEquals("AIW_4120_IOLINK", app.deviceModel);
        assertEquals("1.0", text("Output1SwitchPoint1"));
        assertEquals("3.0", text("Output2SwitchPoint1"));
        assertEquals("5.0", text("UpperLimitRange1"));
        assertEquals(driver.app.getResources().getStringArray(R.array.ColorSelectArr)[1], spinnerText("SwitchingOutput"));
        assertTrue(shown("FailureFlash_On"));
        assertFalse(shown("FailureFlash_Off"));
        assertEquals("20.0", text("lowPercentThr"));
    }

    @Test
    public void editNumberRefusesBadValueWritesGoodOne() {
        connect("RADAR_10012345", null);
        showTab();
        driver.type("distAdj", "20");
        driver.enter("distAdj");
        assertTrue(driver.toast().startsWith(driver.app.getString(R.string.outRange)));
        assertEquals("0.25", text("distAdj"));
        // Out of range, the text is put back and nothing is written: the only request is the tab's
        // opening read.
        assertTrue(tab.timer == null && radar.requests.size() == 1);

        driver.type("distAdj", "1.5");
        driver.enter("distAdj");
        waitForReply();
        // The accepted value reaches the radar as a float at 0x400C and is also kept in
        // app.distAdj and shown.
        assertEquals(1.5f, radarFloat(0x400C), 0);
        assertEquals(1.5f, app.distAdj, 0);
        assertEquals("1.5", text("distAdj"));

        // a radar that stops answering: the wait ends with a toast, the stored value stays
        radar.silent = true;
        driver.type("distAdj", "2");
        driver.enter("distAdj");
        // With the radar silent the write ends after the retries, so the wait allows 12 seconds.
        assertTrue(driver.waitFor(12000, () -> tab.timer == null));
        assertEquals(driver.app.getString(R.string.sendfail), driver.toast());
        assertEquals(1.5f, app.distAdj, 0);
    }

    @Test
    public void spinnerSwitchAndFactoryReset() {
        connect("RADAR_10012345", null);
        showTab();
        choose("unit", 1);
        waitForReply();
        // Item 1 of the unit spinner is written as 1 to register 0x4004.
        assertEquals(1, radar.registers[0x4004]);
        assertEquals(1, app.unitIndex);
        assertEquals("ft(d)", spinnerText("unit"));

        driver.tap("relay_On");
        waitForReply();
        // Tapping relay_On writes 0 to 0x400E and swaps the visible switch to relay_Off.
        assertEquals(0, radar.registers[0x400E]);
        assertFalse(shown("relay_On"));
        assertTrue(shown("relay_Off"));

        // ANL_8260 writes the list position + 1: factory settings are 2
        choose("reset", 1);
        waitForReply();
        // After the reset the tab reads again, so distAdj and echothreshold show the radar's reset
        // values.
        assertEquals(2, radar.registers[0x4003]);
        assertEquals(0.0f, radarFloat(0x400C), 0);
        assertEquals("0.0", text("distAdj"));
        assertEquals("50", text("echothreshold"));

        // offline, the password cannot be changed
        driver.tap("textChangePasswrod");
        assertEquals(driver.app.getString(R.string.OfflinePasswordHit), driver.toast());
    }

    @Test
    public void falseEchoNewEditDeleteAndSoftwareUpdate() {
        connect("RADAR_10012345", null);
        showTab();
        choose("falseSet", 0);
        driver.type("Distance_End_New", "40");
        driver.tap("btn_agree");
        // An end distance of 40 is refused with the out-of-range toast; 3 is then accepted and
        // written at 0x4015.
        assertTrue(driver.toast().startsWith(driver.app.getString(R.string.outRange)));
        driver.type("Distance_End_New", "3");
        driver.tap("btn_agree");
        waitForReply();
        assertEquals(3.0f, radarFloat(0x4015), 0);

        choose("falseSet", 2);
        driver.type("Distance_Start", "1");
        driver.type("Amplitude_Start", "100");
        driver.type("Distance_End", "2");
        driver.type("Amplitude_End", "200");
        driver.tap("btn_agree");
        waitForReply();
        // Edit mode writes all four fields; the start distance lands at 0x401B and the end
        // distance is kept in app.falseEchoEnd.
        assertEquals(1.0f, radarFloat(0x401B), 0);
        assertEquals(2.0f, app.falseEchoEnd, 0);

        choose("falseSet", 3);
        driver.tap("btn_agree");
        waitForReply();
        assertEquals(0.0f, radarFloat(0x4019), 0);
        // Delete writes zero with a function 10 frame that starts at 0x4019.
        assertTrue(radar.requests.get(radar.requests.size() - 1).startsWith("01104019"));

        driver.tap("SoftUpdate_Off");
        driver.tap("btn_agree");
        waitForReply();
        // Confirming the software update switch writes 1 to 0x4060.
        assertEquals(1, radar.registers[0x4060]);
    }

    @Test
    public void baseDistanceSetAndRelease() {
        connect("RADAR_A0000001", null);
        showTab();
        // This radar's model shows the base distance section, which the first model hides.
        assertTrue(shown("layoutBaseSet"));
        assertEquals("5.0", text("CableLength"));
        assertEquals("0.2", text("JumpSpeed"));
        // a write at the start of a block read before keeps the block's other registers for the history
        driver.type("CableLength", "6");
        driver.enter("CableLength");
        waitForReply();
        assertEquals(6.0f, radarFloat(0x4080), 0);
        // The stored block keeps its 0x17 (23) registers after the write, not just the two
        // registers written.
        assertEquals(0x17, app.deviceRegisters.get(0x4080).length);
        assertEquals(radar.registers[0x4087], app.deviceRegisters.get(0x4080)[7]);
        choose("baseSet", 0);
        driver.type("BaseDistance", "3");
        driver.tap("btn_base_agree");
        waitForReply();
        assertEquals(3.0f, radarFloat(0x4091), 0);
        assertEquals(3.0f, app.baseDistance, 0);

        choose("baseSet", 1);
        driver.tap("btn_base_agree");
        waitForReply();
        // Release writes 2 registers (4 bytes) starting at 0x4093, and the app's base distance
        // drops to 0.
        assertTrue(radar.requests.get(radar.requests.size() - 1).startsWith("01104093000204"));
        assertEquals(0.0f, app.baseDistance, 0);
    }

    @Test
    public void passwordAndProtectionOnTheServer() throws Exception {
        connect("RADAR_10012345", "123456");
        showTab();
        driver.tap("textChangePasswrod");
        driver.type("textorigin_password", "123456");
        driver.type("textchagne_password", "111111");
        driver.type("textrechagne_password", "222222");
        driver.tap("btn_enter");
        // A repeated password that differs from the new one is refused with the checkpassword
        // toast.
        assertEquals(driver.app.getString(R.string.checkpassword), driver.toast());
        driver.type("textrechagne_password", "111111");
        driver.tap("btn_enter");
        waitForReply();
        assertEquals("111111", app.password);
        // The server must now accept a login with the new password, with code 200.
        assertEquals("200", new JSONObject(app.sendRequest("cmd=LOGIN&serial=10012345&password=111111")).getString("code"));

        assertTrue(shown("Pwd_Flag_On"));
        driver.tap("Pwd_Flag_On");
        waitForReply();
        // Turning protection on stores 2 in pwdFlag, and the server reports the same flag.
        assertEquals(2, app.pwdFlag);
        assertTrue(shown("Pwd_Flag_Off"));
        assertEquals(2, new JSONObject(app.sendRequest("cmd=PWD_FLAG&serial=10012345")).getInt("pwd_flag"));
    }

    @Test
    public void historyModeIsReadOnly() {
        // a device from the history: no link, the stored values are shown
        SimulatedRadar.start("RADAR_10012345");
        radar = SimulatedRadar.get("RADAR_10012345");
        driver.launch();
        // The app fields are set directly after launch, with no connect, to stand in for a record
        // opened from the history.
        app.historyMode = true;
        app.deviceModel = "ANL_8260_485";
        app.distAdj = 0.75f;
        app.relayState = 0;
        showTabWithoutDevice();
        assertEquals("0.75", text("distAdj"));
        // The field has no key listener, so it cannot be edited, and the password section is
        // hidden.
        assertNull(((EditText) driver.find("distAdj")).getKeyListener());
        assertFalse(shown("layoutChangePasswrod"));
        driver.tap("relay_Off");
        assertNull(tab.timer);
        assertTrue(shown("relay_Off"));
        // The switch tap starts no write: the timer stays null, the switch is unchanged and the
        // radar receives nothing.
        assertTrue(radar.requests.isEmpty());
    }

    @Test
    public void backPostsThePageName() {
        connect("RADAR_10012345", null);
        showTab();
        driver.tap("tv_back");
        // Back posts the tab's tag to pageEvents.
        assertEquals("SERVER", GlobalVariable.pageEvents.getValue());
    }
}
