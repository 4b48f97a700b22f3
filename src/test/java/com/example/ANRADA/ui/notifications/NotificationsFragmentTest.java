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
 * screen, then shown as the tab host shows its tabs (added hidden, then shown), in a plain
 * AppCompatActivity until the tab host is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private SimulatedRadar radar;
    private NotificationsFragment tab;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty("serverUrl");
    }

    /** Starts the radar and the scan screen and connects: with the device password, or offline (no password given). */
    private void connect(String name, String password) {
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        app.accountNum = "user@example.com";
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        if (password == null) {
            app.serverUrl = "http://127.0.0.1:9";
        }
        SimulatedRadar.start(name);
        radar = SimulatedRadar.get(name);
        driver.launch();
        if (password == null) {
            app.serverUrl = "http://127.0.0.1:9";
        }
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        driver.pick("radarlistview", 0);
        if (password == null) {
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
        AppCompatActivity host = (AppCompatActivity) driver.start(new Intent(driver.app, AppCompatActivity.class));
        tab = NotificationsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        radar.requests.clear();
        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        waitForReply();
    }

    private void waitForReply() {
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
        return Float.intBitsToFloat(radar.registers[address] << 16 | radar.registers[address + 1]);
    }

    /** Opens a spinner of the page and picks item n. */
    private void choose(String id, int n) {
        ((ViewGroup) driver.find(id)).getChildAt(0).performClick();
        driver.pick("spinner_list", n);
    }

    @Test
    public void readsTheServiceSettings() {
        connect("RADAR_10012345", null);
        showTab();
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
}
