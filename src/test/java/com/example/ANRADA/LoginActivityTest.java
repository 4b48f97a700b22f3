package com.example.ANRADA;

import static com.example.ANRADA.UiSteps.await;
import static com.example.ANRADA.UiSteps.tap;
import static com.example.ANRADA.UiSteps.text;
import static com.example.ANRADA.UiSteps.toast;
import static com.example.ANRADA.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static final String ACCOUNT = "user@example.com";

    loginActivity login;
    GlobalVariable app;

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
        login = Robolectric.buildActivity(loginActivity.class).setup().get();
        app = (GlobalVariable) login.getApplication();
    }

    /** Requests a code for the account and waits for the server's answer. */
    void requestCode(String account) throws InterruptedException {
        type(login, R.id.account, account);
        tap(login, R.id.getverificationcode);
        await(() -> !login.dialogShowing);
    }

    @Test
    public void requestCodeChecksTheAccountThenStartsTheCountdown() throws Exception {
        tap(login, R.id.getverificationcode);
        assertEquals(login.getString(R.string.AccountEmpty), toast());
        requestCode("user@example");
        assertEquals(login.getString(R.string.AccountErr), toast());
        requestCode("nobody@example.com");
        assertEquals(login.getString(R.string.NotRegister), toast());
        requestCode(ACCOUNT);
        assertEquals(login.getString(R.string.VerifyCodeSent), toast());
        assertTrue(app.verifyCode.matches("\\d{6}"));
        assertEquals("Resend(59s)", text(login, R.id.getverificationcode));
    }

    @Test
    public void loginStoresTheBrandingAndASecondLoginTakesItFromTheCache() throws Exception {
        requestCode(ACCOUNT);
        String code = app.verifyCode;
        type(login, R.id.password, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        tap(login, R.id.Login);
        assertEquals(login.getString(R.string.VerifyError), toast());

        type(login, R.id.password, code);
        tap(login, R.id.Login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(bleActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(app.logoBitmap);
        assertEquals(ACCOUNT, app.preferences.getString("account", null));
        assertEquals("Example Co radar meters", app.introductionEn);
        String images = login.getExternalFilesDir("Image") + "/media/100001";
        File picture = new File(app.picturePath4);
        assertEquals(new File(images, "picture4.png"), picture);
        assertTrue(new File(app.logoPath).isFile() && picture.isFile());

        // Same authorization_code and update_time: the files on disk are used, not fetched again.
        assertTrue(picture.setLastModified(1000000000L));
        app.logoBitmap = null;
        tap(login, R.id.Login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertNotNull(app.logoBitmap);
        assertEquals(picture.getPath(), app.picturePath4);
        assertEquals(1000000000L, picture.lastModified());
    }

    @Test
    public void policyOpensThePrivacyPolicyInTheBrowser() {
        tap(login, R.id.Policy);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.vendor.example/zh/14-en-gb/115-privacy-policy.html", intent.getDataString());
    }

    @Test
    public void backLeavesTheApp() {
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
