package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The scan screen as the manifest starts it: opening, privacy consent, leaving. */
@RunWith(RobolectricTestRunner.class)
public class BleActivityTest {

    private final AppDriver driver = new AppDriver(System.out);

    /**
     * Stores the same two values that accepting the consent dialog stores, as
     * firstStartAsksConsentAndEnterStartsBluetoothCheck asserts.
     */
    private void storeConsent() {
        SharedPrefsUtils.put(driver.app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(driver.app, "sp_version_code", AppVersion.getVersionCode(driver.app));
    }

    /** The Bluetooth check has begun once the status image plays its bt1..bt4 frames. */
    private boolean bluetoothCheckRuns() {
        // Gives the status animation time to reach one of its frames. The frame is identified by
        // the drawable resource it was created from.
        driver.waitMs(1200);
        ImageView radar = (ImageView) driver.top().findViewById(R.id.imageViewble);
        if (radar.getDrawable() == null) {
            return false;
        }
        List<Integer> frames = Arrays.asList(R.drawable.bt1, R.drawable.bt2, R.drawable.bt3, R.drawable.bt4);
        return frames.contains(shadowOf(radar.getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanScreenOpens() throws Exception {
        storeConsent();
        Activity screen = driver.launch();
        driver.idle();

        assertTrue(screen instanceof bleActivity);
        assertEquals(screen.getString(R.string.Checking_wireless), ((TextView) driver.find("textViewinfo")).getText().toString());
        assertNotNull(driver.find("buttonscan"));
        File shot = File.createTempFile("scan", ".png");
        driver.screenshot(shot.getPath());
        byte[] png = java.nio.file.Files.readAllBytes(shot.toPath());
        // A PNG file starts with one byte followed by the letters "PNG".
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void firstStartAsksConsentAndEnterStartsBluetoothCheck() {
        Activity screen = driver.launch();
        driver.idle();

        assertTrue(driver.dialog() instanceof PrivacyDialog);
        assertTrue(((TextView) driver.find("tv_privacy_tips")).getText().toString().contains(screen.getString(R.string.privacy_tips_key2)));
        // find throws when the view is missing, so this checks that the exit button is shown.
        driver.find("btn_exit");
        driver.tap("btn_enter");

        assertNull(driver.dialog());
        assertEquals(Boolean.TRUE, SharedPrefsUtils.get(screen, "sp_privacy", false));
        assertEquals(AppVersion.getVersionCode(screen), SharedPrefsUtils.get(screen, "sp_version_code", 0L));
        assertTrue(bluetoothCheckRuns());
    }

    @Test
    public void startWithConsentSkipsDialog() {
        storeConsent();
        driver.launch();
        driver.idle();

        assertNull(driver.dialog());
        assertTrue(bluetoothCheckRuns());
    }

    @Test
    public void exitStoresRefusalAndClosesScreen() {
        Activity screen = driver.launch();
        driver.idle();
        driver.tap("btn_exit");

        // The default passed is true, so reading FALSE proves the refusal was stored.
        assertEquals(Boolean.FALSE, SharedPrefsUtils.get(screen, "sp_privacy", true));
        assertEquals(AppVersion.getVersionCode(screen), SharedPrefsUtils.get(screen, "sp_version_code", 0L));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnceHintsBackTwiceLeaves() {
        storeConsent();
        Activity screen = driver.launch();
        driver.idle();

        driver.back();
        // The first back press only shows the hint and leaves the screen open.
        assertEquals(screen.getString(R.string.QuitProgram), driver.toast());
        assertFalse(screen.isFinishing());
        driver.back();
        assertTrue(screen.isFinishing());
    }
}
