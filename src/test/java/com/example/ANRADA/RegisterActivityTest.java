package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** An OEM build (setting oemChannel = genericOem): registration from the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterActivityTest {

    AppDriver driver = new AppDriver(System.out);
    GlobalVariable app = (GlobalVariable) driver.app;
    registerActivity register;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("serverUrl", StandInServer.start());
        // Set before any activity starts, as the OEM channel of the build; cleared with the server
        // URL afterwards.
        System.setProperty("oemChannel", "genericOem");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        System.clearProperty("serverUrl");
        System.clearProperty("oemChannel");
    }

    @Before
    public void openRegister() {
        // Each test starts on the login screen, then moves to registration.
        driver.start(new Intent(app, loginActivity.class));
        driver.tap("Register");
        register = (registerActivity) driver.top();
    }

    /** Types the e-mail, asks for a code and waits for the server's answer. */
    void requestCode(String email) {
        driver.type("email", email);
        driver.tap("getverificationcode");
        // The dialog closes once the server has answered or the request has failed.
        assertTrue(driver.waitFor(5000, () -> !register.dialogShowing));
    }

    void fill(String name, String company, String code) {
        driver.type("name", name);
        driver.type("company", company);
        driver.type("verificationcode", code);
        driver.tap("Register");
    }

    @Test
    public void loginShowsRegisterWhichOpensRegistrationAndReturnLoginGoesBack() {
        driver.back();
        assertEquals(loginActivity.class, driver.top().getClass());
        assertEquals(View.VISIBLE, driver.find("Register").getVisibility());
        // In this build Register is shown and Policy is not.
        assertEquals(View.INVISIBLE, driver.find("Policy").getVisibility());
        driver.tap("Register");
        assertEquals(registerActivity.class, driver.top().getClass());
        driver.tap("ReturnLogin");
        assertEquals(loginActivity.class, driver.top().getClass());
    }

    @Test
    public void registrationCodeChecksTheEmailThenStartsTheCountdown() {
        // An empty e-mail is refused before any request is made.
        driver.tap("getverificationcode");
        assertEquals(register.getString(R.string.EmailEmpty), driver.toast());
        // A malformed address gets its own toast, which is different from the empty one.
        requestCode("new@example");
        assertEquals(register.getString(R.string.EmailError), driver.toast());
        requestCode("new@example.com");
        // the worker closes the dialog before it posts the toast, the countdown and the hint: wait for them
        String countdown = app.getString(R.string.Resend) + "("; // then the seconds left, counted in real time
        assertTrue(driver.waitFor(5000, () -> ((TextView) driver.find("getverificationcode")).getText().toString().startsWith(countdown)
                && register.getString(R.string.Serial_Email).equals(((TextView) driver.find("registerHint")).getText().toString())));
        assertEquals(register.getString(R.string.VerifyCodeSent), driver.toast());
    }

    @Test
    public void aCodeRequestTheServerDoesNotAnswerClosesTheDialogAndSaysSo() {
        // Nothing listens on this loopback port, so the request fails quickly instead of hanging.
        app.serverUrl = "http://127.0.0.1:9";
        requestCode("new@example.com");
        assertTrue(driver.waitFor(5000, () -> register.getString(R.string.GetVerifyCodeFail).equals(driver.toast())));
    }

    @Test
    public void registerChecksTheFormAndRefusesATakenEmail() {
        driver.tap("Register");
        assertEquals(register.getString(R.string.NameEmpty), driver.toast());
        // The form is checked in order: name, then company, then code.
        fill("Ann", "", "");
        assertEquals(register.getString(R.string.CompanyEmpty), driver.toast());
        requestCode("user@example.com");
        assertTrue(driver.waitFor(5000, () -> register.verifyCode != null && !register.verifyCode.isEmpty()));
        // A code of the same length that differs in its first character, as long as the real code
        // does not start with x.
        fill("Ann", "Acme", "x" + register.verifyCode.substring(1));
        assertEquals(register.getString(R.string.VerifyError), driver.toast());
        fill("Ann", "Acme", register.verifyCode);
        assertTrue(driver.waitFor(5000, () -> register.getString(R.string.EmailRegusitered).equals(driver.toast())));
    }

    @Test
    public void registerCreatesTheAccountLogsInAndTheAccountCanLogInAgain() {
        requestCode("ann@example.com");
        assertTrue(driver.waitFor(5000, () -> register.codeSent));
        fill("Ann", "Acme", register.verifyCode);
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof bleActivity));
        assertEquals("ann@example.com", app.accountNum);
        assertEquals("888888", app.serialNumber);
        assertNotNull(app.logoBitmap);

        // Closing the scan screen leaves registration on top, and its ReturnLogin leads to login.
        driver.top().finish();
        driver.idle();
        driver.tap("ReturnLogin");
        loginActivity login = (loginActivity) driver.top();
        driver.type("account", "ann@example.com");
        driver.tap("getverificationcode");
        assertTrue(driver.waitFor(5000, () -> login.codeSent));
        // The login code is the one the app kept from the server's answer.
        driver.type("password", app.verifyCode);
        driver.tap("Login");
        assertTrue(driver.waitFor(10000, () -> driver.top() instanceof bleActivity));
    }
}
