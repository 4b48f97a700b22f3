package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.ANRADA.GlobalVariable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Bluetooth LE link to a radar: the radio check, the legacy LE scan, the GATT connection to
 * the radar's serial service with its notifications, request frames written with a timeout and
 * retries, and each notification handed to the data listeners.
 */
public class BleConnection {

    /** The radar's serial service and its one characteristic: frames are written to it and the replies come back as its notifications. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Bytes per write: the default ATT MTU (23) less its 3-byte header. */
    public static final int CHUNK_SIZE = 20;
    /** Writes of one frame before the command counts as failed: the first and two retries. */
    public static final int SEND_TRIES = 3;
    /** GATT status of a link the radar closed itself (it serves another phone). */
    public static final int STATUS_PEER_CLOSED = 19;

    /** Runs the connect and reply timeouts and every callback, on the main thread. */
    public Handler handler = new Handler(Looper.getMainLooper());
    /** 1 radio check, 2 scan allowed, 3 scan not possible (no permission). */
    public int state;
    /** The radio is on and usable (set by connect()). */
    public boolean connected;
    /** The link is up: GATT connected and notifications enabled. */
    public boolean isConnectok;
    public boolean scanning;
    /** The scan has seen a device named RADAR... / any device at all. */
    public boolean deviceFound;
    public boolean scanResultReceived;
    /** The RADAR devices found by the scan, in the order found. */
    public List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /** Resends of the current frame. */
    public int retryCount;
    /** Writes the radio refused. */
    public int errorCount;
    public int reconnectCount;
    public int reconnectFlag;
    /** 1 device busy, 2 Bluetooth callback error. */
    public int occupyStatus;
    /** The link was closed on purpose: its loss is not reported. */
    public boolean manualClose;
    /** The reply to the current frame arrived (set by the reply parser). */
    public boolean responseReceived;
    /** 1 when the current frame got no reply after all its tries. */
    public int SendFail;
    /** Writes made of the current frame. */
    public int sendCount;
    /** Step of the setup or block read sequence. */
    public int step;
    public String connectInfo = "";

    public Context context;
    public BluetoothAdapter adapter;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public String address;
    public ConnectionListener connectionListener;
    public Map<String, BleDataListener> dataListeners = new HashMap<>();
    public BluetoothAdapter.LeScanCallback scanCallback;
    /** The frame awaiting its reply, its timeout, and its chunks not yet written. */
    public byte[] frame;
    public int timeoutMs;
    public ArrayDeque<byte[]> pendingChunks = new ArrayDeque<>();

    /** Resends the frame when its reply is overdue; after the last try the command has failed. */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (responseReceived) {
                return;
            }
            // the console's link statistics
            GlobalVariable app = (GlobalVariable) context.getApplicationContext();
            if (sendCount < SEND_TRIES && isConnectok) {
                retryCount++;
                app.resendCount++;
                app.resendCommands += app.bytesToString(frame) + "\n";
                writeFrame();
            } else {
                Log.e("BleConnection", "no reply after " + sendCount + " writes");
                SendFail = 1;
                app.sendFailCount++;
                app.sendFailCommands += app.bytesToString(frame) + "\n";
            }
        }
    };

    /** Notes every scan result, then hands it to the callback that the scan was started with. */
    public final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            scanResultReceived = true;
            if (device.getName() != null && device.getName().contains("RADAR")) {
                deviceFound = true;
            }
            if (scanCallback != null) {
                scanCallback.onLeScan(device, rssi, scanRecord);
            }
        }
    };

    /** Binder-thread GATT events, each moved onto the handler; events of a closed GATT are dropped. */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        occupyStatus = status == STATUS_PEER_CLOSED ? 1 : 2;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        linkLost();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    BluetoothGattService service = g.getService(SERVICE_UUID);
                    characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
                    if (characteristic == null) {
                        Log.e("BleConnection", "no serial service on " + address);
                        occupyStatus = 2;
                        return;
                    }
                    g.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NOTIFY_DESCRIPTOR_UUID);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || status != BluetoothGatt.GATT_SUCCESS) {
                        return;
                    }
                    isConnectok = true;
                    if (connectionListener != null) {
                        connectionListener.onConnected();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) {
                        writeNextChunk();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic c) {
            final byte[] data = c.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    for (BleDataListener listener : new ArrayList<>(dataListeners.values())) {
                        listener.onDataReceived(data);
                    }
                }
            });
        }
    };

    /** Takes the phone's Bluetooth adapter; false when the phone has none. */
    public boolean init(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Starts with the radio check. */
    public void start() {
        state = 1;
        checkWireless();
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the user to switch the radio on when it is off. */
    public void checkWireless() {
        if (isBluetoothEnabled()) {
            return;
        }
        try {
            context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (SecurityException e) {
            // Android 12 and later refuse the request until BLUETOOTH_CONNECT is granted.
            Log.e("BleConnection", "Bluetooth enable request refused", e);
        }
    }

    /** A fresh radio check and scan: nothing has been seen yet. */
    public void startScan() {
        connected = false;
        deviceFound = false;
        scanResultReceived = false;
    }

    /** The radio check: connected tells whether the radio is on. */
    public void connect() {
        connected = isBluetoothEnabled();
    }

    /** Starts (with the callback for the results) or stops the legacy LE scan. */
    public void scanLeDevice(boolean enable, BluetoothAdapter.LeScanCallback callback) {
        if (adapter == null) {
            return;
        }
        if (enable) {
            deviceFound = false;
            scanResultReceived = false;
            scanCallback = callback;
            scanning = adapter.startLeScan(leScanCallback);
        } else {
            scanning = false;
            adapter.stopLeScan(leScanCallback);
        }
    }

    /** Opens the GATT link to address; the listener hears when it is ready and when it drops. */
    public void connect(String address, ConnectionListener listener) {
        this.address = address;
        connectionListener = listener;
        manualClose = false;
        occupyStatus = 0;
        if (gatt != null) {
            disconnect();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        connectInfo = device.getName() + " " + address;
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /** Closes the link; a loss that this causes is not reported. */
    public void disconnect() {
        handler.removeCallbacks(timeoutTask);
        isConnectok = false;
        pendingChunks.clear();
        characteristic = null;
        if (gatt != null) {
            BluetoothGatt closing = gatt;
            gatt = null;
            closing.disconnect();
            closing.close();
        }
    }

    /** Drops the device's cached GATT services, then closes the link. */
    public void refresh() {
        if (gatt != null) {
            try {
                gatt.getClass().getMethod("refresh").invoke(gatt);
            } catch (ReflectiveOperationException e) {
                Log.e("BleConnection", "GATT cache not refreshed", e);
            }
        }
        disconnect();
    }

    public void setDataListener(String key, BleDataListener listener) {
        dataListeners.put(key, listener);
    }

    public void cancelRequest(String key) {
        dataListeners.remove(key);
    }

    /** Writes a request frame and waits timeoutMs for its reply, resending it up to SEND_TRIES times in all. */
    public void send(byte[] frame, int timeoutMs) {
        handler.removeCallbacks(timeoutTask);
        this.frame = frame;
        this.timeoutMs = timeoutMs;
        responseReceived = false;
        SendFail = 0;
        sendCount = 0;
        retryCount = 0;
        writeFrame();
    }

    public void writeFrame() {
        sendCount++;
        pendingChunks.clear();
        for (int i = 0; i < frame.length; i += CHUNK_SIZE) {
            pendingChunks.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + CHUNK_SIZE)));
        }
        writeNextChunk();
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    /** Writes one chunk; the next follows when the radio confirms this one. */
    public void writeNextChunk() {
        if (gatt == null || characteristic == null || pendingChunks.isEmpty()) {
            return;
        }
        characteristic.setValue(pendingChunks.poll());
        if (!gatt.writeCharacteristic(characteristic)) {
            errorCount++;
            pendingChunks.clear();
        }
    }

    /** The link dropped without being closed here: report it unless it was closed on purpose. */
    public void linkLost() {
        handler.removeCallbacks(timeoutTask);
        isConnectok = false;
        characteristic = null;
        pendingChunks.clear();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (!manualClose && connectionListener != null) {
            connectionListener.onConnectionLost();
        }
    }
}
