package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.ANRADA.ui.notifications.NotificationsFragment;
import com.example.ANRADA.ui.setting.SettingFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import radar.SimulatedRadar;
import server.StandInServer;

/** The scan screen's demo mode, device history and branding refresh, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DemoHistoryTest {

    private final AppDriver driver = new AppDriver(System.out);
    /**
     * GlobalVariable is the application object; the cast gives the tests its fields and helpers
     * directly.
     */
    private final GlobalVariable app = (GlobalVariable) driver.app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any test launches the app, so every test in the class talks to StandInServer.
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        // Cleared so later test classes do not inherit this server address.
        System.clearProperty("serverUrl");
    }

    /** Starts the scan screen as after a login of account (none: no login), with the radars about. */
    private void startScanScreen(String account, String... radars) {
        // Both preferences are written before driver.launch(), so they are in place when the first
        // screen starts.
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        if (account != null) {
            app.savePreference("account", account);
            app.accountNum = account;
        }
        shadowOf(driver.app).grantPermissions(BleLinkTest.PERMISSIONS);
        SimulatedRadar.start(radars);
        driver.launch();
    }

    private List<String> listedNames() {
        List<String> names = new ArrayList<>();
        View list = driver.top().findViewById(R.id.radarlistview);
        // The instanceof test sits in the loop condition, so a missing or non-list view gives an
        // empty list rather than a ClassCastException.
        for (int i = 0; list instanceof ListView && i < ((ListView) list).getCount(); i++) {
            // Each row is a Map keyed by "name"; String.valueOf turns a row without one into
            // "null" instead of throwing.
            names.add(String.valueOf(((java.util.Map<?, ?>) ((ListView) list).getItemAtPosition(i)).get("name")));
        }
        return names;
    }

    private void pickListed(String name) {
        // Waits up to 15 s for the scan to list the name before its position is looked up.
        assertTrue(driver.waitFor(15000, () -> listedNames().contains(name)));
        driver.pick("radarlistview", listedNames().indexOf(name));
    }

    private Fragment showTab(String navigation, String tag) {
        driver.tap(navigation);
        // Gives the tab switch time to commit; before that, findFragmentByTag returns null.
        driver.waitMs(100);
        return ((Main2Activity) driver.top()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void demoListsTheAccountsModelsAndOpensTheTabHostWhereEachTabShowsValuesAndEditsStay() {
        // Set before launch. Names are not simply model plus "_Demo": "AIW_4120_485" is listed as
        // "AIW_4120MP_Demo".
        app.modelList = "ANL_9127,AIW_4120_485";
        startScanScreen(null);
        driver.tap("buttondemo");
        assertEquals(Arrays.asList("ANL_9127_Demo", "AIW_4120MP_Demo"), listedNames());

        pickListed("ANL_9127_Demo");
        assertTrue(driver.top() instanceof Main2Activity);
        // The demo entry sets the model with a suffix different from its listed name.
        assertEquals("ANL_9127_485", app.deviceModel);
        assertEquals("1234567", app.serialNo);
        assertEquals("ANL-9127", app.displayModel);
        assertEquals(10f, app.measureRange, 0);

        // each tab of the tab host shows the demo device's values: reads are answered at once, an edit is kept
        SettingFragment setting = (SettingFragment) showTab("navigation_setting", "SETTING");
        // A null timer is taken as "the tab's reads are finished".
        assertTrue(driver.waitFor(8000, () -> setting.timer == null));
        assertEquals("10.0", text("Range"));
        driver.type("Range", "9.5");
        driver.enter("Range");
        assertTrue(driver.waitFor(5000, () -> setting.timer == null));
        // The edit lands in app.range and the field keeps showing it.
        assertEquals(9.5f, app.range, 0);
        assertEquals("9.5", text("Range"));
        showTab("navigation_dashboard", "DIAG");
        assertEquals("95", text("meas_reliability"));
        assertEquals("1.2", text("Distance_Min"));
        NotificationsFragment server = (NotificationsFragment) showTab("navigation_notifications", "SERVER");
        assertTrue(driver.waitFor(8000, () -> server.timer == null));
        assertEquals("10.0", text("lowPercentThr"));
    }

    @Test
    public void historyListsTheDevicesUsedAndOpensOneReadOnlyWithItsStoredValues() {
        startScanScreen("user@example.com", "RADAR_L0020001");
        pickListed("RADAR_L0020001");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        driver.back();
        // The back press may leave the tab host at once or ask first, so the confirm is tapped
        // only if it is still on top.
        if (driver.top() instanceof Main2Activity) {
            driver.tap("btn_enter"); // the tab host asks before it closes
        }

        // back to the radar screen: the small scan icon stops the scan, then starts a new one there
        driver.tap("imageView3");
        // A second tap is made only if the first did not reach the screen with the history button.
        if (driver.top().findViewById(R.id.buttonhistory) == null) {
            driver.tap("imageView3");
        }
        driver.tap("buttonstop");
        assertEquals(View.VISIBLE, driver.find("buttonhistory").getVisibility());
        // Cleared so the values asserted below can only come from the history load.
        app.deviceModel = "";
        app.serialNo = "";
        app.tgc = 0;
        driver.tap("buttonhistory");
        pickListed("RADAR_L0020001");
        assertTrue(driver.waitFor(5000, () -> driver.top() instanceof Main2Activity));
        assertTrue(app.historyMode);
        assertEquals("AIW_4120_485", app.deviceModel);
        assertEquals("L0020001", app.serialNo);
        assertEquals(3.5f, app.tgc, 0);
        assertEquals(25, app.temperature);
    }

    @Test
    public void historyWithNoDevicesOrNoStoredValuesSaysSo() throws Exception {
        startScanScreen("nobody@example.com");
        driver.tap("buttonhistory");
        // The constant comes first in equals, so a null toast simply keeps the wait going.
        assertTrue(driver.waitFor(5000, () -> driver.app.getString(R.string.noHistory).equals(driver.toast())));

        // a device whose values never reached the server (its upload failed)
        app.sendRequest("cmd=EQ_ADD&username=user@example.com&sn_pcba=40000009");
        app.accountNum = "user@example.com";
        driver.tap("buttonhistory");
        pickListed("RADAR_40000009");
        assertTrue(driver.waitFor(5000, () -> driver.app.getString(R.string.getHistoryFailed).equals(driver.toast())));
        // A failed history load leaves the scan screen on top.
        assertTrue(driver.top() instanceof bleActivity);
    }

    @Test
    public void brandingTimerAsksAgainUntilThePicturesAreLocalThenStops() {
        app.serialNumber = "100001";
        startScanScreen("user@example.com");
        // Captured once and run by hand, so each tick happens exactly when the test calls it.
        TimerTask tick = app.globalTimerTask;
        assertNotNull(app.globalTimer);
        assertNull(app.picturePath1);

        tick.run();
        // The pictures count as local once the path no longer contains the server address.
        assertTrue(driver.waitFor(8000, () -> app.picturePath4 != null && !app.picturePath4.contains(app.serverUrl)));
        assertTrue(new File(app.picturePath1).exists());
        assertNotNull(app.globalTimer);
        // The second tick, with the pictures local, has to clear globalTimer.
        tick.run();
        driver.idle();
        assertNull(app.globalTimer);
        driver.tap("buttondemo"); // the demo list holds the account's models (eq_type)
        assertEquals(Arrays.asList("ANL_9127_Demo", "AIW_4120MP_Demo"), listedNames());
    }
}
