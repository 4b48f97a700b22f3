package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Bluetooth LE link to a radar: the radio check, the scan, the connection and the data
 * listeners. The Android BLE work itself (scan, GATT connect, writes, notifications) comes with
 * issue 5; until then the members keep the state that the scan screen reads.
 */
public class BleConnection {

    /** Runs the connect and reply timeouts. */
    public Handler handler = new Handler(Looper.getMainLooper());
    /** 1 radio check, 2 scan allowed, 3 scan not possible (no permission). */
    public int state;
    /** The radio is on and usable. */
    public boolean connected;
    public boolean scanning;
    public boolean deviceFound;
    public boolean scanResultReceived;
    /** The RADAR devices found by the scan, in the order found. */
    public List<BluetoothDevice> scannedDevices = new ArrayList<>();
    public int retryCount;
    public int errorCount;
    public int reconnectCount;
    public int reconnectFlag;
    /** 1 device busy, 2 Bluetooth callback error. */
    public int occupyStatus;
    /** The link was closed on purpose. */
    public boolean manualClose;
    public boolean responseReceived;
    /** Step of the setup or block read sequence. */
    public int step;
    /** Posted while a reply is awaited. */
    public Runnable timeoutTask;
    public String connectInfo;

    public BluetoothAdapter adapter;
    public Map<String, BleDataListener> dataListeners = new HashMap<>();

    /** Returns whether the device has a Bluetooth adapter. */
    public boolean init(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    /** Starts with the radio check. */
    public void start() {
        state = 1;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void checkWireless() {
    }

    public void startScan() {
    }

    /** Makes the radio ready; connected tells whether it is. */
    public void connect() {
        connected = isBluetoothEnabled();
    }

    public void scanLeDevice(boolean enable, BluetoothAdapter.LeScanCallback callback) {
        scanning = enable;
    }

    public void connect(String address, ConnectionListener listener) {
        connectInfo = address;
    }

    public void disconnect() {
    }

    public void refresh() {
        disconnect();
    }

    public void setDataListener(String key, BleDataListener listener) {
        dataListeners.put(key, listener);
    }

    public void cancelRequest(String key) {
        dataListeners.remove(key);
    }
}
