package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.ANRADA.ui.support.SupportFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import radar.SimulatedRadar;
import server.StandInServer;

/** The tab host as the scan screen opens it after connecting to a simulated radar, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private Main2Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty("serverUrl");
    }

    /** Starts the radar and the scan screen as a logged-in user, taps the radar and waits for the tab host. */
    private void connect(String radar) {
        // Stores the privacy flag and the current version code the way an earlier run of this
        // version leaves them.
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
        // Granting the location and Bluetooth permissions up front keeps a permission dialog from
        // stopping the scan.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Set before launch so the scan screen opens as a logged-in user.
        app.accountNum = "user@example.com";
        SimulatedRadar.start(radar);
        driver.launch();
        assertTrue(driver.waitFor(15000, () -> driver.top().findViewById(R.id.radarlistview) instanceof ListView
                && ((ListView) driver.top().findViewById(R.id.radarlistview)).getCount() == 1));
        driver.pick("radarlistview", 0);
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof Main2Activity));
        host = (Main2Activity) driver.top();
    }

    /** The branding that a login's USER_INFO leaves: texts and four pictures fetched into local files. */
    private void brandingAsLoginLeavesIt() throws Exception {
        app.introductionEn = "Example Co radar meters";
        app.introductionCh = "测试公司雷达";
        app.contactEn = "Phone +86 10 0000000";
        app.contactCh = "电话 010-0000000";
        File picture = new File(driver.app.getCacheDir(), "picture1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 4×4 PNG is written, so the pictures decode as images and not as empty files.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One file serves all four picture paths; tabsShowTheirPages checks picture4.
        app.picturePath1 = app.picturePath2 = app.picturePath3 = app.picturePath4 = picture.getPath();
    }

    private Fragment page(String tag) {
        return host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The one page shown, by its tag. */
    private String shownPage() {
        String shown = null;
        // Every page must stay added under its tag, even when its tab is removed. A missing tag
        // makes page() return null and fails here.
        for (String tag : new String[] {"HOME", "SETTING", "DIAG", "SERVER", "INFO", "ADVANCED"}) {
            if (!page(tag).isHidden()) {
                // At most one page may be visible; null is returned when none is.
                assertNull("two pages shown: " + shown + ", " + tag, shown);
                shown = tag;
            }
        }
        return shown;
    }

    private boolean hasTab(int id) {
        // findItem gives null once a tab has been taken out of the menu.
        return ((BottomNavigationView) host.findViewById(R.id.nav_view)).getMenu().findItem(id) != null;
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void tabsShowTheirPages() throws Exception {
        brandingAsLoginLeavesIt();
        connect("RADAR_L0020001");
        assertEquals("HOME", shownPage());
        driver.tap("navigation_setting");
        assertEquals("SETTING", shownPage());
        driver.tap("navigation_dashboard");
        assertEquals("DIAG", shownPage());
        driver.tap("navigation_notifications");
        assertEquals("SERVER", shownPage());
        driver.tap("navigation_info");
        assertEquals("INFO", shownPage());
        // The English texts are the ones shown under Robolectric's default English locale.
        assertEquals("Example Co radar meters", text("info_introduction"));
        assertEquals("Phone +86 10 0000000", text("info_contact"));
        assertEquals(View.VISIBLE, driver.find("info_picture4").getVisibility());
    }

    @Test
    public void infoWithoutBrandingIsRefused() {
        connect("RADAR_L0020001");
        driver.tap("navigation_info");
        // Without branding the Info tab only shows a toast, and Home stays shown.
        assertEquals(driver.app.getString(R.string.OfflineInfoHit), driver.toast());
        assertEquals("HOME", shownPage());
    }

    @Test
    public void modelAndFlagsRemoveTabs() {
        app.serialNumber = "888888"; // its APP_SETTINGS has tech on
        app.hideInfo = true;
        connect("RADAR_10000001"); // ANL_8260_485: no Advanced tab
        assertTrue(app.techEnabled);
        assertFalse(hasTab(R.id.navigation_advanced));
        assertFalse(hasTab(R.id.navigation_info));
        assertTrue(hasTab(R.id.navigation_setting));
    }

    @Test
    public void advancedAsksServerPasswordThenStaysUnlocked() {
        app.serialNumber = "888888";
        connect("RADAR_40000001"); // ANL_9127, no password of its own: the default one counts
        driver.tap("navigation_advanced");
        assertEquals("HOME", shownPage());
        // The Advanced tab first opens a password dialog; the page does not switch until the
        // password is accepted.
        assertEquals(driver.app.getString(R.string.inputPassword), text("title"));
        driver.type("textconnect_password", "000000");
        driver.tap("btn_enter");
        assertTrue(driver.waitFor(5000, () -> driver.app.getString(R.string.passworderroor).equals(driver.toast())));
        assertEquals("HOME", shownPage());

        driver.tap("navigation_advanced");
        driver.type("textconnect_password", "111111");
        driver.tap("btn_enter");
        assertTrue(driver.waitFor(5000, () -> "ADVANCED".equals(shownPage())));
        driver.tap("navigation_setting");
        driver.tap("navigation_advanced");
        // Once unlocked, coming back to Advanced asks nothing: either there is no dialog, or the
        // dialog has no password field.
        assertTrue(driver.dialog() == null || driver.dialog().findViewById(R.id.textconnect_password) == null);
        assertEquals("ADVANCED", shownPage());
    }

    @Test
    public void backReturnsHomeThenQuitReturnsToScanScreen() throws Exception {
        brandingAsLoginLeavesIt();
        connect("RADAR_L0020001");
        driver.tap("navigation_info");
        // Back from any tab returns to Home. Back on Home opens the quit dialog.
        driver.back();
        assertEquals("HOME", shownPage());
        driver.back();
        assertEquals(driver.app.getString(R.string.quit_tips), ((TextView) driver.find("quit_tips")).getText().toString());
        // btn_exit closes the quit dialog and keeps the tab host open. Only tv_back followed by
        // btn_enter leaves for the scan screen.
        driver.tap("btn_exit");
        assertTrue(driver.top() instanceof Main2Activity);
        driver.tap("tv_back");
        assertNotNull(driver.dialog());
        driver.tap("btn_enter");
        assertTrue(driver.top() instanceof bleActivity);
        assertNull(driver.dialog()); // the Loading dialog of the pick is gone
    }

    @Test
    public void radarSwitchedOffClosesTabHost() {
        connect("RADAR_L0020001");
        SimulatedRadar.get("RADAR_L0020001").powerOff();
        // Moves the main looper's clock past app.timeoutMs, with 3.5 s to spare, so the timeout
        // behind the Disconnect toast runs out without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.timeoutMs + 3500));
        driver.idle();
        assertTrue(ShadowToast.showedToast(driver.app.getString(R.string.Disconnect)));
        assertTrue(driver.top() instanceof bleActivity);
    }

    @Test
    public void updateModeOpensOnInfoAndRefusesOtherTabs() {
        // Set before connecting, so the host opens straight on Info.
        app.updateMode = true;
        connect("RADAR_L0020001");
        assertEquals("INFO", shownPage());
        driver.tap("navigation_setting");
        assertEquals(driver.app.getString(R.string.update_mode), driver.toast());
        assertEquals("INFO", shownPage());
    }

    @Test
    public void infoOpensContactServiceAndConsole() throws Exception {
        brandingAsLoginLeavesIt();
        connect("RADAR_L0020001");
        driver.tap("navigation_info");

        driver.tap("btn_contact");
        assertTrue(driver.top() instanceof infocontactActivity);
        TextView contact = (TextView) driver.find("textView_contact");
        // Needs at least one link in the contact text; the first one is clicked.
        URLSpan[] links = ((Spanned) contact.getText()).getSpans(0, contact.length(), URLSpan.class);
        links[0].onClick(contact);
        // The link click starts a VIEW activity, and that intent is the next one started.
        Intent view = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(links[0].getURL(), view.getDataString());
        driver.back();
        assertTrue(driver.top() instanceof Main2Activity);

        driver.tap("btn_support");
        assertTrue(driver.top() instanceof SupportFragment);
        // the service page's own back (tv_back) once it is in the build; its placeholder has none
        if (driver.top().findViewById(R.id.tv_back) != null) {
            driver.tap("tv_back");
        } else {
            driver.back();
        }
        assertTrue(driver.top() instanceof Main2Activity);
        assertEquals("INFO", shownPage());

        driver.tap("btn_console");
        assertTrue(driver.top() instanceof Main3Activity);
    }
}
