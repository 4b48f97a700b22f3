package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static final String ACCOUNT = "user@example.com";

    AppDriver driver = new AppDriver(System.out);
    GlobalVariable app = (GlobalVariable) driver.app;
    loginActivity login;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty("serverUrl");
    }

    @Before
    public void openLogin() {
        // Every test starts with its own login screen.
        login = (loginActivity) driver.start(new Intent(app, loginActivity.class));
    }

    /** Types the account, asks for a code and waits for the server's answer. */
    void requestCode(String account) {
        driver.type("account", account);
        driver.tap("getverificationcode");
        // The request counts as answered once the progress dialog has closed.
        assertTrue(driver.waitFor(5000, () -> !login.dialogShowing));
    }

    @Test
    public void requestCodeChecksTheAccountThenStartsTheCountdown() {
        // With no account, the toast comes at once, without a server call.
        driver.tap("getverificationcode");
        assertEquals(login.getString(R.string.AccountEmpty), driver.toast());
        // No dot after the "@", so the format check refuses it before any request.
        requestCode("user@example");
        assertEquals(login.getString(R.string.AccountErr), driver.toast());
        requestCode("nobody@example.com");
        assertTrue(driver.waitFor(5000, () -> login.getString(R.string.NotRegister).equals(driver.toast())));
        requestCode(ACCOUNT);
        assertTrue(driver.waitFor(5000, () -> login.getString(R.string.VerifyCodeSent).equals(driver.toast())));
        // the worker shows the toast before it sets the code and posts the countdown: wait for both
        String countdown = app.getString(R.string.Resend) + "("; // then the seconds left, counted in real time
        assertTrue(driver.waitFor(5000, () -> ((TextView) driver.find("getverificationcode")).getText().toString().startsWith(countdown)));
        // The code kept by the app is six digits.
        assertTrue(app.verifyCode.matches("\\d{6}"));
    }

    @Test
    public void aCodeRequestTheServerDoesNotAnswerClosesTheDialogAndSaysSo() {
        // Points the request away from StandInServer, so it fails.
        app.serverUrl = "http://127.0.0.1:9";
        requestCode(ACCOUNT);
        assertTrue(driver.waitFor(5000, () -> login.getString(R.string.GetVerifyCodeFail).equals(driver.toast())));
    }

    @Test
    public void loginStoresTheBrandingAndASecondLoginTakesItFromTheCache() {
        requestCode(ACCOUNT);
        assertTrue(driver.waitFor(5000, () -> app.verifyCode != null));
        String code = app.verifyCode;
        // Changes only the first digit, so the typed code always differs: "123456" becomes
        // "223456", any other start becomes "1".
        driver.type("password", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        driver.tap("Login");
        // A wrong code is refused with no wait, so the toast is already there.
        assertEquals(login.getString(R.string.VerifyError), driver.toast());

        driver.type("password", code);
        driver.tap("Login");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof bleActivity));
        assertNotNull(app.logoBitmap);
        assertEquals(ACCOUNT, app.preferences.getString("account", null));
        assertEquals("Example Co radar meters", app.introductionEn);
        File picture = new File(login.getExternalFilesDir("Image") + "/media/100001", "picture4.png");
        assertEquals(picture.getPath(), app.picturePath4);
        assertTrue(new File(app.logoPath).isFile() && picture.isFile());

        // Back on the login screen, the same authorization_code and update_time: the files on disk are used.
        driver.top().finish();
        driver.idle();
        // Marks the file; had the second login written it again, lastModified would no longer
        // equal this value.
        assertTrue(picture.setLastModified(1000000000L));
        // Cleared so the second login has to load the logo again, this time from disk.
        app.logoBitmap = null;
        driver.tap("Login");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof bleActivity));
        assertNotNull(app.logoBitmap);
        assertEquals(picture.getPath(), app.picturePath4);
        assertEquals(1000000000L, picture.lastModified());
    }

    @Test
    public void policyOpensThePrivacyPolicyInTheBrowser() {
        // Registration is hidden on this screen.
        assertEquals(View.GONE, driver.find("Register").getVisibility());
        driver.find("Policy").performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.vendor.example/zh/14-en-gb/115-privacy-policy.html", intent.getDataString());
    }

    @Test
    public void backLeavesTheApp() {
        driver.back();
        // Back on the login screen finishes it instead of going to another screen.
        assertTrue(login.isFinishing());
    }
}
