package scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.example.ANRADA.GlobalVariable;
import ble.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import radar.SimulatedRadar;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LinkScratchTest {
    @Test
    public void link() {
        SimulatedRadar.start("RADAR_L0020001", "HEADSET");
        GlobalVariable app = (GlobalVariable) RuntimeEnvironment.getApplication();
        app.bleConnection = new BleConnection();
        assertTrue(app.bleConnection.init(app));
        app.bleConnection.start();
        List<String> seen = new ArrayList<>();
        app.bleConnection.scanLeDevice(true, (d, rssi, rec) -> seen.add(d.getName() + rssi));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("seen " + seen + " found=" + app.bleConnection.deviceFound);
        app.bleConnection.scanLeDevice(false, null);
        boolean[] up = {false};
        app.bleConnection.setDataListener("Image", data -> {
            app.receiveBuffer += app.bytesToString(data);
            System.out.println("chunk " + app.bytesToString(data));
            if (app.isFrameComplete(app.receiveBuffer, app.receiveBuffer.length())) {
                System.out.println("check " + app.checkStdModbusResponse(app.receiveBuffer));
                app.bleConnection.responseReceived = true;
                app.bleConnection.handler.removeCallbacks(app.bleConnection.timeoutTask);
                app.receiveBuffer = "";
            }
        });
        app.bleConnection.connect(SimulatedRadar.get("RADAR_L0020001").device.getAddress(), new ConnectionListener() {
            public void onConnected() { up[0] = true; }
            public void onConnectionLost() { System.out.println("lost"); }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(up[0]);
        for (int[] r : new int[][]{{0x1F,1},{0x19,1},{0x5000,0x51}}) {
            app.sendCommand(app.buildReadCommand(r[0], r[1]), 2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        System.out.println(app.deviceModel + " " + app.softwareVersion + " " + app.firmwareVersion + " " + app.sensorType + " " + app.serialNo + " " + app.productionDate);
        app.sendCommand(app.buildWriteCommand(0x4004, 2), 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        app.sendCommand(app.buildWriteCommand(0x2000, GlobalVariable.floatToHex(12.5f)), 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("resp " + Integer.toHexString(app.responseAddress) + " " + SimulatedRadar.get("RADAR_L0020001").registers[0x4004]);
        SimulatedRadar.get("RADAR_L0020001").silent = true;
        app.sendCommand(app.buildReadCommand(0x19, 1), 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        System.out.println("fail " + app.bleConnection.SendFail + " count " + app.bleConnection.sendCount + " reqs " + SimulatedRadar.get("RADAR_L0020001").requests);
    }
}
