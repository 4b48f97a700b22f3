/*
 * Drives the console screen through AppDriver against a simulated radar, checking both what the
 * console shows and the exact frames the radar records in its requests list. Each test first calls
 * openConsole, which scans, connects to the first result, opens the console from the Info tab and
 * then empties the request list, so later checks see only traffic the console itself started.
 * Frames are compared with app.buildReadCommand output and replies with GlobalVariable.withCrc, so
 * the tests follow whatever frame format those helpers produce. Loop tests poll with waitFor and
 * waitMs because the reads are sent asynchronously.
 */
package com.example.ANRADA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import radar.SimulatedRadar;
import util.ChatMessage;

/**
 * The console against the simulated radar (an ANL_8260_485): connected through the scan screen, then
 * opened from the Info tab.
 */
@RunWith(RobolectricTestRunner.class)
public class Main3ActivityTest {

    private static final String RADAR = "RADAR_10012345";
    private final AppDriver driver = new AppDriver(System.out);
    private final GlobalVariable app = (GlobalVariable) driver.app;
    private SimulatedRadar radar;
    private Main3Activity console;

    private void openConsole() {
        openConsole(RADAR);
    }

    private void openConsole(String name) {
        app.introductionEn = "Example Co radar meters";  // the Info tab opens with the server's branding
        driver.startScan(name);
        radar = SimulatedRadar.get(name);
        // connect(0) picks the first radar in the scan list, which is the only one started under
        // this name.
        assertTrue(driver.connect(0));
        driver.tap("navigation_info");
        driver.tap("btn_console");
        console = (Main3Activity) driver.top();
        // The connect and the Info tab send their own reads, so clearing here leaves only frames
        // the console sends.
        radar.requests.clear();
    }

    /** The newest line of the console's list, as its adapter shows it. */
    private ChatMessage lastLine() {
        ListView list = (ListView) driver.find("chatmsg_listView");
        // getCount() - 1 is the newest entry; an empty adapter would ask for item -1.
        return (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    private void send(String frame) {
        driver.type("et_content", frame);
        driver.tap("btn_send");
        // A send is finished once issingle drops back to false; the 12 second limit leaves room
        // for resends to a silent radar.
        assertTrue(driver.waitFor(12000, () -> !console.issingle));
    }

    /** Reads started (function 03) since the list was cleared, as address and count. */
    private boolean sentRead(int address, int count) {
        // Only membership is checked, so order and repeats are ignored, and a read sent anywhere
        // since the last clear counts.
        return radar.requests.contains(app.buildReadCommand(address, count));
    }

    @Test
    public void shortFrameIsRefusedAndAReadFrameShowsItsReply() {
        openConsole();
        assertEquals(app.deviceModel, ((TextView) driver.find("tv_groupOrContactName")).getText().toString());
        send("0103");
        assertEquals("数据长度太短", lastLine().getContent());
        // The four-character frame is refused before anything goes out, so the radar sees no
        // request at all.
        assertTrue(radar.requests.isEmpty());

        String frame = app.buildReadCommand(0x001F, 1);
        send(frame);
        assertEquals(1, radar.requests.size());
        assertEquals("通信结束", lastLine().getContent());
        // The reply is second from the end because the end-of-communication line follows it.
        ChatMessage reply = app.chatMessages.get(app.chatMessages.size() - 2);
        assertEquals(0, reply.getType());
        // The expected reply is unit 01, function 03, byte count 02, then the register as hex,
        // with the CRC appended by withCrc.
        assertEquals(GlobalVariable.withCrc("010302" + GlobalVariable.intToHex(radar.registers[0x001F])), reply.getContent());
        ListView list = (ListView) driver.find("chatmsg_listView");
        assertEquals(app.chatAdapter, list.getAdapter());
    }

    @Test
    public void loopsReadUntilPressedAgainAndStopWhenTheConsoleCloses() {
        openConsole();
        driver.tap("Login_Loop");
        // Reading 20992/56 is awaited first; once it is seen, the other six reads of the same pass
        // are checked without waiting.
        assertTrue(driver.waitFor(20000, () -> sentRead(20992, 56)));
        for (int[] read : new int[][]{{25, 1}, {4096, 44}, {8192, 103}, {12288, 6}, {16384, 97}, {20480, 81}}) {
            assertTrue(sentRead(read[0], read[1]));
        }
        driver.tap("Login_Loop");
        // The 2.5 second pause lets a read already in flight finish before the count is taken; the
        // 2 seconds after it must add nothing.
        driver.waitMs(2500);
        int sent = radar.requests.size();
        driver.waitMs(2000);
        assertEquals(sent, radar.requests.size());
        assertEquals(0, console.mode);

        radar.requests.clear();
        driver.tap("Wave_Loop");
        assertTrue(driver.waitFor(15000, () -> sentRead(40960, 124)));
        assertTrue(sentRead(16384, 97) && sentRead(32768, 124) && sentRead(36864, 124));
        driver.tap("Wave_Loop");

        radar.requests.clear();
        driver.tap("Main_Loop");
        assertTrue(driver.waitFor(8000, () -> radar.requests.size() >= 2));
        assertTrue(sentRead(4096, 44));
        // The controller is taken before back() so the console it drives can still be destroyed
        // afterwards.
        ActivityController<? extends Activity> controller = driver.stack.get(driver.stack.size() - 1);
        driver.back();
        controller.destroy();
        assertNull(console.timer);
        int sentBefore = radar.requests.size();
        driver.waitMs(2500);
        assertEquals(sentBefore, radar.requests.size());

        // a loop switched on just before the console closes never starts
        driver.tap("btn_console");
        Main3Activity closing = (Main3Activity) driver.top();
        driver.tap("Login_Loop");
        controller = driver.stack.get(driver.stack.size() - 1);
        driver.back();
        controller.destroy();
        // Three seconds is longer than the other loops needed to send their first read, so an
        // empty timer and an unchanged count mean the login loop never ran.
        driver.waitMs(3000);
        assertNull(closing.timer);
        assertEquals(sentBefore, radar.requests.size());
    }

    @Test
    public void inputLoopWaitsForAFullFrameThenSendsIt() {
        openConsole();
        driver.type("et_content", "0103");
        driver.tap("Input_Loop");
        // With only a partial frame in the field, four seconds pass with nothing sent.
        driver.waitMs(4000);
        assertTrue(radar.requests.isEmpty());
        String frame = app.buildReadCommand(0x001F, 1);
        driver.type("et_content", frame);
        // The full frame is sent without a second tap, because the loop keeps watching the field.
        assertTrue(driver.waitFor(5000, () -> radar.requests.contains(frame)));
        driver.tap("Input_Loop");
    }

    @Test
    public void wavePassReadsEveryPieceOfEachBlockAndStartsAgain() {
        openConsole("RADAR_L0020001");
        driver.tap("Wave_Loop");
        assertTrue(driver.waitFor(20000, () -> radar.requests.size() >= 8));
        driver.tap("Wave_Loop");
        // One pass reads 16384/97, then each block from 32768, 36864 and 40960 as 124 registers
        // followed by the next 40 (32768 + 124 = 32892), and begins again with 16384/97.
        String[] pass = {app.buildReadCommand(16384, 97), app.buildReadCommand(32768, 124), app.buildReadCommand(32892, 40),
                app.buildReadCommand(36864, 124), app.buildReadCommand(36988, 40), app.buildReadCommand(40960, 124),
                app.buildReadCommand(41084, 40), app.buildReadCommand(16384, 97)};
        // The first eight requests must match this list in order, not just be present.
        assertEquals(java.util.Arrays.asList(pass), radar.requests.subList(0, 8));
    }

    @Test
    public void statisticsAreShownAndClearedFromTheExtraPanel() {
        openConsole();
        assertFalse(driver.find("extra").isShown());
        driver.tap("btn_multimedia");
        assertTrue(driver.find("extra").isShown());

        // With the radar silent the single read fails, and sendTotal is reset so the statistics
        // count only this send: 1 sent, 2 resends, 1 failure.
        radar.silent = true;
        app.sendTotal = 0;
        send(app.buildReadCommand(0x001F, 1));
        driver.tap("btn_export_info");
        String stats = lastLine().getContent();
        assertTrue(stats, stats.startsWith("已发送的命令总数：1\n重发命令次数：2\n"));
        assertTrue(stats, stats.contains("发送失败次数：1\n发送失败命令：" + app.buildReadCommand(0x001F, 1)));

        driver.tap("btn_clear_info");
        assertEquals("已清除当前记录", lastLine().getContent());
        // Clearing sets all three counters to zero and empties both command lists.
        assertEquals(0, app.sendTotal + app.resendCount + app.sendFailCount);
        assertEquals("", app.resendCommands + app.sendFailCommands);

        driver.tap("btn_multimedia");
        assertEquals(View.GONE, driver.find("extra").getVisibility());
    }
}
