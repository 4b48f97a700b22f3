package com.example.ANRADA;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The scan screen asks the server for the authorization code's feature switches when it starts. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreenSettingsTest {

    AppDriver driver = new AppDriver(System.out);
    GlobalVariable app = (GlobalVariable) driver.app;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty("serverUrl");
    }

    @Test
    public void scanScreenAsksAppSettingsAtStartAndKeepsTechAndSpecial() {
        app.serialNumber = "888888"; // the authorization code of the session, as a login leaves it
        // Stored as an earlier run of this version leaves them, so the scan screen starts
        // directly.
        SharedPrefsUtils.put(app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(app, "sp_version_code", AppVersion.getVersionCode(app));
        driver.launch();
        // The settings request runs in the background, so this waits until both switches are set.
        assertTrue(driver.waitFor(5000, () -> app.techEnabled && app.specialEnabled));
    }
}
