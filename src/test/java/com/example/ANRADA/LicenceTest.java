package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radar.SimulatedRadar;
import server.StandInServer;

/** An OEM channel that checks its authorization code (SN): the stand-in server refuses it, so the app ends on startActivity. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
        // Read together with serverUrl; cleared afterwards so other classes run on the default
        // channel.
        System.setProperty("oemChannel", "altOem");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty("serverUrl");
        System.clearProperty("oemChannel");
    }

    @Test
    public void refusedCodeIsKeptAndConnectingEndsOnStartActivity() {
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        app.savePreference("account", "user@example.com");
        app.accountNum = "user@example.com";
        shadowOf(driver.app).grantPermissions(BleLinkTest.PERMISSIONS);
        SimulatedRadar.start("RADAR_L0020001");
        driver.launch();
        // The refusal is kept as the SN_Expire preference, and the code stays in app.serialNumber.
        assertTrue(driver.waitFor(5000, () -> app.preferences.getBoolean("SN_Expire", false)));
        assertEquals("555555", app.serialNumber);

        assertTrue(driver.waitFor(15000, () -> {
            View list = driver.top().findViewById(R.id.radarlistview);
            return list instanceof ListView && ((ListView) list).getCount() == 1;
        }));
        driver.pick("radarlistview", 0);
        // Picking a radar with a refused code ends on startActivity, not the tab host.
        assertTrue(driver.waitFor(5000, () -> driver.top() instanceof startActivity));
        assertEquals(driver.app.getString(R.string.SN_Expire), driver.toast());
    }
}
