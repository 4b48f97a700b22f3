package com.example.ANRADA.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ANRADA.AppDriver;
import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.Main2Activity;
import com.example.ANRADA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import radar.SimulatedRadar;

/**
 * The service page against the simulated radar (an AIW_4120_485): connected through the scan screen,
 * then opened from the Info tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

    /**
     * Model code 'L' is position 21 in MODEL_CODES, which picks AIW_4120_485.
     */
    private static final String RADAR = "RADAR_L0020001";
    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private SimulatedRadar radar;
    private SupportFragment page;

    private void startApp() {
        app.introductionEn = "Example Co radar meters";  // the Info tab opens with the server's branding
        driver.startScan(RADAR);
        radar = SimulatedRadar.get(RADAR);
        assertTrue(driver.connect(0));
    }

    /** Opens the page from the Info tab and waits until its reads are done. */
    private void openPage() {
        driver.tap("navigation_info");
        // Requests are cleared after the Info tab is shown, so sent() holds only the page's own
        // reads.
        radar.requests.clear();
        driver.tap("btn_support");
        page = (SupportFragment) driver.top();
        waitForReply();
    }

    private void waitForReply() {
        // This allows 10 s, 2 s more than the Setting tab's wait, for the three opening reads.
        assertTrue(driver.waitFor(10000, () -> page.timer == null));
    }

    private List<String> sent() {
        List<String> frames = new ArrayList<>();
        for (String frame : radar.requests) {
            frames.add(frame.substring(2, 12));
        }
        return frames;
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

    private void edit(String id, String value) {
        driver.type(id, value);
        driver.enter(id);
        waitForReply();
    }

    @Test
    public void openingReadsTheModelsParametersAndShowsThem() {
        startApp();
        openPage();
        // These are the three blocks: 0x5060 x 0x0D, 0x5200 x 0x38 and 0x5260 x 0x1A.
        assertEquals(Arrays.asList("035060000D", "0352000038", "035260001A"), sent());
        assertTrue(shown("layoutAccuracy"));
        assertFalse(shown("layoutTempSet"));
        // Accuracy is a double spread over four registers, 0x5200-0x5203, high word first.
        assertEquals("0.5", text("Accuracy"));
        assertEquals("1.5", text("SmoothWidth"));
        assertEquals("60", text("WinTrackPeriod"));
        assertEquals("0.1", text("_4mACal"));
        assertEquals(driver.app.getResources().getStringArray(R.array.PQC_Text_4120)[1], spinnerText("PQC"));
        assertTrue(shown("WinTrackEn_On"));
        assertFalse(shown("WinTrackEn_Off"));
    }

    @Test
    public void numericEditIsCheckedThenWrittenConfirmedAndShown() {
        startApp();
        openPage();
        edit("CurveDamping", "");
        assertEquals(driver.app.getString(R.string.inputEmpty), driver.toast());
        edit("CurveDamping", "101");
        assertEquals(driver.app.getString(R.string.outRange) + "0 ~ 100", driver.toast());
        assertEquals("10", text("CurveDamping"));
        // Only the three opening reads were sent; neither refused value produced a write.
        assertEquals(3, radar.requests.size());

        edit("CurveDamping", "42");
        // A whole number takes two registers, high word first; 42 leaves 0 in 0x520A and 42 in
        // 0x520B.
        assertEquals(42, radar.registers[0x520A] << 16 | radar.registers[0x520B]);
        assertEquals(42, app.CurveDamping);
        assertEquals("42", text("CurveDamping"));
        assertFalse(page.dialogShowing);
    }

    @Test
    public void switchTogglesTheRegister() {
        startApp();
        openPage();
        driver.tap("WinTrackEn_On");
        waitForReply();
        // WinTrackEn starts at 1 in 0x520C, so tapping On turns it off by writing 0.
        assertEquals(0, radar.registers[0x520C]);
        assertEquals(0, app.WinTrackEn);
        assertFalse(shown("WinTrackEn_On"));
        assertTrue(shown("WinTrackEn_Off"));
    }

    @Test
    public void spinnerChoiceIsWritten() {
        startApp();
        openPage();
        ((ViewGroup) driver.find("DevProType")).getChildAt(0).performClick();
        driver.pick("spinner_list", 0);
        waitForReply();
        // DevProType starts at 1 in 0x5266, so row 0 is a real change and is written.
        assertEquals(0, radar.registers[0x5266]);
        assertEquals(0, app.DevProType);
        assertEquals(driver.app.getResources().getStringArray(R.array.DevProtocol_Text)[0], spinnerText("DevProType"));
    }

    @Test
    public void historyModeIsReadOnly() {
        startApp();
        // History mode is switched on after connecting, so the page opens with no reads at all.
        app.historyMode = true;
        openPage();
        assertEquals("10", text("CurveDamping"));
        assertNull(((EditText) driver.find("CurveDamping")).getKeyListener());
        driver.tap("WinTrackEn_On");
        driver.type("CurveDamping", "42");
        driver.enter("CurveDamping");
        assertNull(page.timer);
        assertFalse(page.dialogShowing);
        assertTrue(shown("WinTrackEn_On"));
        // history mode shows the stored values and sends nothing to the device
        assertTrue(sent().isEmpty());
    }

    @Test
    public void backReturnsToInfo() {
        startApp();
        openPage();
        driver.tap("tv_back");
        assertEquals("SUPPORT", GlobalVariable.pageEvents.getValue());
        // The page is an activity; going back finishes it and leaves Main2Activity on top, still
        // showing the Info tab.
        assertTrue(page.isFinishing());
        assertTrue(driver.top() instanceof Main2Activity);
        assertTrue(driver.find("btn_support").isShown());
    }
}
