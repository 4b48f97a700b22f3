/*
 * Stand-in for the radar level meters (devices, which cannot be had here): a plain simulation behind
 * Robolectric's Bluetooth shadows. Each radar advertises its name RADAR_<serial> to the phone's legacy
 * LE scan (the scan callbacks that ShadowBluetoothAdapter holds), accepts a GATT connection through
 * ShadowBluetoothDevice's connection interceptor, offers its serial service (ShadowBluetoothGatt
 * addDiscoverableService), reads each frame the app writes (getLatestWrittenBytes) and answers it as
 * standard Modbus RTU slave 1 from its own register table: reads return the stored registers, writes
 * store them and are answered (06 echoed, 10 with address and count), with the real CRC-16, the reply
 * split into 20-byte notifications. Character 6 of the name is the model code that picks the model
 * (register 0x0019). A silent radar connects but answers nothing.
 *
 * Use: radar.SimulatedRadar.start("RADAR_10012345", "RADAR_L0020001"); (in a Robolectric test or the
 * start runner, before the scan) ... SimulatedRadar.get("RADAR_10012345").registers[0x4004] ...
 */
package radar;

import static org.robolectric.Shadows.shadowOf;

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
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SimulatedRadar {

    /** The serial service the app looks for: one characteristic for writes and notifications. */
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int NOTIFICATION_SIZE = 20;
    public static final long ADVERTISING_INTERVAL_MS = 1000;
    public static final String MODEL_CODES = "0123456789ABCDEFGHIJKLMNQRST";
    public static final String[] MODEL_NAMES = {"ANL_8260_HART", "ANL_8260_485", "ANL_9107", "ANL_9107HT",
            "ANL_9127", "ANL_9127HT", "AIW_4110", "AIW_4111", "ANL_8260HB", "AIW_4111_SOLID", "ANL_8010",
            "ANL_9080", "ANL_8010_485", "ANL_9080_485", "ANL_9127HT_485", "ANL_9080_4W", "AIW_4111B", "AIW_4112",
            "AIW_4117", "ANL_9127_485", "AIW_4120_HART", "AIW_4120_485", "AIW_4120_LTE", "AIW_4120_LTE_485",
            "AIW_3648", "AIW_3648_485", "AIW_4120_IOLINK", "AIW_4120_LTE_IOLINK"};

    private static final Map<String, SimulatedRadar> radars = new LinkedHashMap<>();
    private static Handler main;
    private static BluetoothAdapter adapter;

    public final String name;
    public final String serial;
    public final String model;
    public final BluetoothDevice device;
    /** The register image: registers[a] is holding register a. */
    public final int[] registers = new int[0x10000];
    /** Every request frame received, as hex text. */
    public final List<String> requests = new ArrayList<>();
    /** The protocol the radar speaks, by model: "STD_MODBUS", "MODBUS" (legacy map) or "HART" (items). */
    public String protocol;
    /** The item table of an item-protocol radar: items.get(n) is item n's data. */
    public final Map<Integer, byte[]> items = new LinkedHashMap<>();
    public int rssi;
    /** Connects but never answers. */
    public boolean silent;
    private Link link;

    /** One GATT connection of the app to this radar. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic characteristic;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        boolean connected;
        boolean notifying;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(NOTIFY_DESCRIPTOR,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(characteristic);
            shadow.setGattCallback(this);
        }

        boolean current() {
            return link == this && connected && !shadow.isClosed();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        /** A chunk the app wrote: gathered until a whole request frame is there, which is answered. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            byte[] chunk = shadow.getLatestWrittenBytes();
            received.write(chunk, 0, chunk.length);
            byte[] data = received.toByteArray();
            int length = requestLength(data);
            if (length > 0 && data.length >= length) {
                received.reset();
                byte[] reply = answer(Arrays.copyOf(data, length));
                followSimulation();
                if (reply != null) {
                    sendNotifications(reply);
                }
            }
        }

        void sendNotifications(byte[] reply) {
            for (int i = 0; i < reply.length; i += NOTIFICATION_SIZE) {
                final byte[] chunk = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + NOTIFICATION_SIZE));
                main.postDelayed(() -> {
                    if (current() && notifying) {
                        characteristic.setValue(chunk);
                        app.onCharacteristicChanged(gatt, characteristic, chunk);
                    }
                }, 20 + 5L * i / NOTIFICATION_SIZE);
            }
        }
    }

    private SimulatedRadar(String name, String address, int rssi) {
        this.name = name;
        this.rssi = rssi;
        serial = name.startsWith("RADAR_") ? name.substring(6) : name;
        int code = name.length() > 6 ? MODEL_CODES.indexOf(name.charAt(6)) : -1;
        model = code >= 0 ? MODEL_NAMES[code] : "";
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            link = new Link(gatt);
            main.postDelayed(() -> link.shadow.notifyConnection(device.getAddress()), 100);
        });
        fillRegisters(code >= 0 ? name.charAt(6) : 0);
        protocol = model.equals("ANL_8260HB") ? "HART" : model.equals("AIW_4110") || model.equals("AIW_4111_SOLID") ? "MODBUS" : "STD_MODBUS";
        fillLegacy(code >= 0 ? name.charAt(6) : 0);
    }

    /** Switches the phone's Bluetooth on and lets the named radars advertise (earlier ones are dropped). */
    public static void start(String... names) {
        radars.clear();
        main = new Handler(Looper.getMainLooper());
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        for (String name : names) {
            int n = radars.size() + 1;
            radars.put(name, new SimulatedRadar(name, String.format("00:11:22:33:44:%02X", n), -50 - 7 * n));
        }
        main.post(SimulatedRadar::advertise);
    }

    public static SimulatedRadar get(String name) {
        return radars.get(name);
    }

    /** Each radar without a link shows itself to every running LE scan, once a second. */
    private static void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            for (SimulatedRadar radar : radars.values()) {
                if (radar.link == null || !radar.link.current()) {
                    callback.onLeScan(radar.device, radar.rssi, radar.advertisement());
                }
            }
        }
        main.postDelayed(SimulatedRadar::advertise, ADVERTISING_INTERVAL_MS);
    }

    /** Advertising data: the flags and the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream advertisement = new ByteArrayOutputStream();
        advertisement.write(2);
        advertisement.write(0x01);
        advertisement.write(0x06);
        advertisement.write(name.length() + 1);
        advertisement.write(0x09);
        advertisement.write(name.getBytes(), 0, name.length());
        return advertisement.toByteArray();
    }

    /** Bytes of the request at the start of data (0 while its header is incomplete). */
    static int requestLength(byte[] data) {
        if (data.length < 2) {
            return 0;
        }
        if (data[1] == 0x10) {
            return data.length < 7 ? 0 : 9 + (data[6] & 0xFF);
        }
        if (data[1] == ITEM_GET || data[1] == ITEM_SET) {
            return data.length < 5 ? 0 : 7 + (data[4] & 0xFF);
        }
        return 8;
    }

    /** The Modbus slave: the reply to a request, or null (silent, not addressed, bad CRC). */
    byte[] answer(byte[] request) {
        requests.add(hex(request));
        int n = request.length;
        // Frames to address 0 are dropped here, unlike a standard Modbus slave, which carries out
        // a broadcast write to address 0 without replying.
        if (silent || request[0] != 1 || crc(request, n - 2) != ((request[n - 2] & 0xFF) | (request[n - 1] & 0xFF) << 8)) {
            return null;
        }
        int function = request[1] & 0xFF;
        int address = word(request, 2);
        int count = word(request, 4);
        if (protocol.equals("HART")) {
            return answerItem(request);
        }
        if (protocol.equals("MODBUS") && function == 3) {
            // the legacy map counts a read in two-register slots (its parameters sit at even addresses, two registers each)
            count *= 2;
            if (!inLegacyMap(address, count)) {
                return withCrc(new byte[]{1, (byte) 0x83, 2, 0, 0});
            }
        }
        if (protocol.equals("MODBUS")) {
            legacyOutputCurrent();
        }
        // A read of 0 or more than 125 registers falls through to the final exception with code 2,
        // where the Modbus standard gives code 3 (illegal data value).
        if (function == 3 && count >= 1 && count <= 125 && address + count <= registers.length) {
            byte[] reply = new byte[5 + 2 * count];
            reply[0] = 1;
            reply[1] = 3;
            reply[2] = (byte) (2 * count);
            for (int i = 0; i < count; i++) {
                reply[3 + 2 * i] = (byte) (registers[address + i] >> 8);
                reply[4 + 2 * i] = (byte) registers[address + i];
            }
            return withCrc(reply);
        }
        if (function == 6) {
            registers[address] = count;
            // --- SERVER page: the reset register's factory setting puts the output settings back ---
            if (address == 0x4003 && count == (model.contains("8260") || model.contains("4110") || model.contains("3648") || model.contains("9080") ? 2 : 1)) {
                boolean wide = model.contains("9127") || model.contains("4120");
                putFloat(0x400C, 0.0f);
                registers[0x4006] = 1;
                putFloat(0x400F, wide ? 0.3f : 30.0f);
                putFloat(0x4011, wide ? 0.6f : 60.0f);
                putFloat(0x4013, 0.0f);
                putFloat(wide ? 0x4036 : 0x4027, 50.0f);
                putFloat(wide ? 0x4027 : 0x4051, 6.0f);
            }
            return request.clone();
        }
        // This stub stores any count that fits the table and never checks the byte count in
        // request[6]; the Modbus standard refuses more than 123 registers, or a byte count that is
        // not twice the count, with code 3.
        if (function == 0x10 && address + count <= registers.length) {
            for (int i = 0; i < count; i++) {
                registers[address + i] = word(request, 7 + 2 * i);
            }
            return withCrc(Arrays.copyOf(request, 8));
        }
        return withCrc(new byte[]{1, (byte) (function | 0x80), (byte) (function == 3 || function == 0x10 ? 2 : 1), 0, 0});
    }

    static int word(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | b[i + 1] & 0xFF;
    }

    /** Sets the last two bytes to the CRC-16/MODBUS of the others, low byte first. */
    static byte[] withCrc(byte[] frame) {
        int crc = crc(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    static int crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public void putFloat(int address, float value) {
        int bits = Float.floatToIntBits(value);
        registers[address] = bits >>> 16;
        registers[address + 1] = bits & 0xFFFF;
    }

    /** ASCII text in n registers, two characters each, padded with NUL. */
    public void putText(int address, int n, String text) {
        for (int i = 0; i < n; i++) {
            int hi = 2 * i < text.length() ? text.charAt(2 * i) : 0;
            int lo = 2 * i + 1 < text.length() ? text.charAt(2 * i + 1) : 0;
            registers[address + i] = hi << 8 | lo;
        }
    }

    /** Plausible values in every block that the setup reads; each page's registers in its own part. */
    private void fillRegisters(int modelCode) {
        String version = "5.1.3";

        // --- device identity: model code, version number, 0x5000 info block ---
        registers[0x0019] = modelCode;
        registers[0x001F] = 100 * (version.charAt(0) - '0') + 10 * (version.charAt(2) - '0') + (version.charAt(4) - '0');
        putText(0x5000, 16, "RADAR");
        putText(0x5010, 8, model);
        putText(0x5018, 8, serial);
        putText(0x5020, 5, "2023-06-15");
        putText(0x5025, 3, version);

        // --- measurement 0x1000 x 0x2C (Home and Dashboard pages) ---
        putFloat(OUTPUT_CURRENT, measuredCurrent);

        // --- basic settings 0x2000 x 0x67 and 8010 0x2080 x 0x15 (Setting page) ---
        // Percentages are held as fractions (1.0 is 100 %); the switches hold 0 (off) or 1 (on).
        putFloat(0x2000, 10.0f);
        putFloat(0x2002, 0.0f);
        putFloat(0x2004, 0.5f);
        putFloat(0x2006, 1.0f);
        registers[0x2008] = 2;
        putFloat(0x200A, 30.0f);
        putFloat(0x200C, 0.3f);
        putText(0x200E, 8, "TAG-" + serial);
        registers[0x201F] = 1;
        registers[0x2024] = 1;
        putFloat(0x2026, 1.0f);
        putFloat(0x2028, 9.0f);
        registers[0x2036] = 20;
        putFloat(0x2044, 12.0f);
        putFloat(0x2046, 4.5f);
        putFloat(0x2048, 2.5f);
        registers[0x204A] = 50;
        putFloat(0x2052, 6.0f);
        putFloat(0x2054, 1.5f);
        if (model.contains("8010")) {
            putFloat(0x2080, 0.2f);
            putFloat(0x2082, 1.0f);
            registers[0x2084] = 1;
            putFloat(0x2086, 0.0f);
            putFloat(0x2088, 8.0f);
            putFloat(0x208A, 1.0f);
            putFloat(0x208C, 1.0f);
            putFloat(0x208E, 0.2f);
            putFloat(0x2090, 0.3f);
            putFloat(0x2093, 1.4f);
        }

        // --- diagnostics 0x3000 x 6 (Dashboard page) ---
        registers[0x3000] = 235;
        registers[0x3001] = 312;
        registers[0x3002] = 85;
        registers[0x3003] = 1240;
        registers[0x3004] = 96;
        registers[0x3005] = 0;
        putFloat(SIMULATED_CURRENT, 4.0f);

        // --- output and device settings 0x4000 x 0x61, 8010 0x4080 x 0x17, IO-Link 0x4200 x 0x42 (SERVER page) ---
        boolean wide = model.contains("9127") || model.contains("4120");
        registers[0x4001] = 1;
        registers[0x4002] = 1;
        registers[0x4006] = 1;
        putFloat(0x400C, 0.25f);
        registers[0x400E] = 1;
        putFloat(0x400F, wide ? 0.2f : 20.0f);
        putFloat(0x4011, wide ? 0.8f : 80.0f);
        putFloat(0x4013, 5.0f);
        registers[0x4024] = 1;
        putFloat(0x4027, wide ? 5.0f : 60.0f);
        putFloat(0x402B, 100.0f);
        registers[0x402F] = 10;
        putFloat(0x4030, 1.5f);
        putFloat(0x4032, 2.5f);
        putFloat(0x4034, 10.0f);
        putFloat(0x4036, 40.0f);
        registers[0x4039] = 3;
        registers[0x403A] = 1;
        registers[0x4050] = 1;
        putFloat(0x4051, 8.0f);
        // display: 1-based on ANL_8260 from firmware 410, code 2 (distance) on ANL_9127/AIW_4120
        registers[0x4053] = model.contains("8260") ? 1 : wide ? 2 : 0;
        putFloat(0x4080, 5.0f);
        putFloat(0x4083, 0.5f);
        putFloat(0x4085, 10.0f);
        putFloat(0x4087, 0.2f);
        registers[0x408A] = 1;
        putFloat(0x4091, 2.0f);
        registers[0x4201] = 1;
        putFloat(0x4202, 1.0f);
        putFloat(0x4204, 2.0f);
        putFloat(0x4207, 0.5f);
        putFloat(0x420B, 0.1f);
        registers[0x4217] = 1;
        registers[0x4218] = 1;
        putFloat(0x4219, 3.0f);
        putFloat(0x421B, 4.0f);
        registers[0x422F] = 4;
        registers[0x4231] = 5;
        registers[0x4233] = 7;
        registers[0x4234] = 1;
        registers[0x4235] = 1;
        putFloat(0x4236, 5.0f);
        registers[0x4238] = 1;

        // --- calibration 0x5060 x 0x0D, backstage 0x5200 x 0x38, 0x5260 x 0x1A, 0x51A3 (Advanced page) ---
        // Whole numbers that the page writes as 8 hex digits take two registers (high word first).
        boolean series9127 = model.contains("9127") || model.contains("4120");
        registers[0x5060] = 1;
        registers[0x5061] = 1;
        registers[series9127 ? 0x5063 : 0x5062] = 25;
        putFloat(0x5064, 3.5f);
        putFloat(0x5204, 1.5f);
        registers[0x5207] = 3;
        registers[0x5209] = 4;
        registers[0x520B] = 10;
        registers[0x520C] = 1;
        putFloat(0x520D, 2.0f);
        putFloat(0x520F, 0.5f);
        registers[0x5212] = 60;
        registers[0x5215] = 20;
        if (model.contains("4111") || model.contains("4112") || model.contains("9107")) {
            registers[0x5230] = 2000000 >> 16;
            registers[0x5231] = 2000000 & 0xFFFF;
            registers[0x5232] = 1;
            registers[0x5234] = 2;
            registers[0x5235] = 3;
            registers[0x5237] = 1;
            putFloat(0x5239, 0.2f);
            putFloat(0x523B, 0.8f);
            registers[0x523E] = 1;
            registers[0x523F] = 2400;
            registers[0x5240] = 2500;
            putFloat(0x5241, 3.0f);
            registers[0x524C] = 1;
            registers[0x524F] = 10;
            registers[0x5250] = 4;
            registers[0x5252] = 2;
            registers[0x5253] = 16;
            registers[0x5254] = 4;
            registers[0x5255] = 30;
        }
        registers[0x5260] = 2;
        registers[0x5261] = 100;
        putFloat(0x5263, 1.0f);
        registers[0x5267] = 3;
        registers[0x5268] = 1;
        registers[0x5269] = 1;
        registers[0x526A] = 5;
        registers[0x526B] = 10;
        registers[0x526C] = 4;
        registers[0x526D] = 5;
        registers[0x5271] = 1;
        putFloat(0x5272, 0.5f);
        registers[0x5274] = 10;
        registers[0x5275] = 1;
        putFloat(0x5276, 0.3f);
        registers[0x5278] = 20;
        registers[0x5300] = 1;
        registers[0x5302] = 500;
        registers[0x5303] = 1;
        registers[0x5304] = 3;
        putFloat(0x5397, 1.2f);
        putFloat(0x5399, 0.8f);
        registers[0x539B] = 1;
        registers[0x539C] = 1;
        registers[0x51A3] = 2;

        // --- service page 0x5060 x 0x0D, 0x5200 x 0x38 (Support page) ---
        long accuracy = Double.doubleToLongBits(0.5);
        for (int i = 0; i < 4; i++) {
            registers[0x5200 + i] = (int) (accuracy >>> (48 - 16 * i)) & 0xFFFF;
        }
        putFloat(0x5069, 0.1f);
        putFloat(0x506B, -0.2f);
        putFloat(0x5220, 1.0f);
        putFloat(0x5222, 0.05f);
        registers[0x5236] = 1;
        registers[0x5266] = 1;
    }

    // --- Dashboard page: current simulation ---
    /** 0x3006 is 1 while the current output is simulated; 0x3007 holds 3 and 0x3008 the simulated mA (f32). */
    public static final int SIMULATION = 0x3006, SIMULATED_CURRENT = 0x3008, OUTPUT_CURRENT = 0x1006;
    /** The loop current that the measurement gives (mA). */
    public float measuredCurrent = 12.0f;

    /** The output current is the simulated one while simulating, else the measured one. */
    void followSimulation() {
        int bits = registers[SIMULATED_CURRENT] << 16 | registers[SIMULATED_CURRENT + 1];
        putFloat(OUTPUT_CURRENT, registers[SIMULATION] == 1 ? Float.intBitsToFloat(bits) : measuredCurrent);
    }

    public float outputCurrent() {
        return Float.intBitsToFloat(registers[OUTPUT_CURRENT] << 16 | registers[OUTPUT_CURRENT + 1]);
    }

    // --- legacy MODBUS and HART ---

    static final byte ITEM_GET = 71, ITEM_SET = 83, ITEM_REFUSED = 78;

    /** The legacy map holds 0x0000-0x000F, 0x0100-0x1FFF: anything else is refused. */
    static boolean inLegacyMap(int address, int count) {
        return address + count <= 0x0010 || address >= 0x0100 && address + count <= 0x2000;
    }

    /**
     * The item-protocol slave: a get returns the item's data, a set stores it and is echoed; a frame
     * that is no get or set, or a get of an item it lacks, is refused ('N', the item, no data).
     */
    byte[] answerItem(byte[] request) {
        int item = word(request, 2);
        if (request[1] == ITEM_SET) {
            items.put(item, Arrays.copyOfRange(request, 5, request.length - 2));
            followItemSimulation(item);
            return request.clone();
        }
        byte[] data = request[1] == ITEM_GET ? items.get(item) : null;
        if (data == null) {
            return withCrc(new byte[]{1, ITEM_REFUSED, (byte) (item >> 8), (byte) item, 0, 0, 0});
        }
        byte[] reply = new byte[7 + data.length];
        System.arraycopy(request, 0, reply, 0, 4);
        reply[4] = (byte) data.length;
        System.arraycopy(data, 0, reply, 5, data.length);
        return withCrc(reply);
    }

    /** A float item: 4 bytes, low byte first. */
    public void putItemFloat(int item, float value) {
        int bits = Float.floatToIntBits(value);
        items.put(item, new byte[]{(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)});
    }

    /** The legacy simulated-current block (786, 3 registers): the code byte, the float, the marker byte; all 0 when not simulating. */
    public static final int LEGACY_OUTPUT_CURRENT = 782, LEGACY_SIMULATION = 786;
    /** Items of the current output (float) and the simulation: set 1026 (float, high byte first) starts it, set 2454 stops it. */
    public static final int ITEM_OUTPUT_CURRENT = 2323, ITEM_SIMULATE = 1026, ITEM_STOP_SIMULATION = 2454;
    /** The legacy models that send the simulation frame without reversing it (float low byte first). */
    boolean frameLowFirst() {
        return model.equals("AIW_4110") || model.startsWith("AIW_4111") || model.startsWith("ANL_9107");
    }

    /** The output current (782) follows the simulated one while the 786 block holds a simulation, else the measured one. */
    public float legacyOutputCurrent() {
        byte[] block = new byte[6];
        for (int i = 0; i < 3; i++) {
            block[2 * i] = (byte) (registers[LEGACY_SIMULATION + i] >> 8);
            block[2 * i + 1] = (byte) registers[LEGACY_SIMULATION + i];
        }
        int bits = frameLowFirst() ? (block[4] & 0xFF) << 24 | (block[3] & 0xFF) << 16 | (block[2] & 0xFF) << 8 | block[1] & 0xFF
                : (block[1] & 0xFF) << 24 | (block[2] & 0xFF) << 16 | (block[3] & 0xFF) << 8 | block[4] & 0xFF;
        boolean simulating = model.startsWith("ANL_9127") ? registers[LEGACY_SIMULATION] != 0 || registers[LEGACY_SIMULATION + 1] != 0
                : block[0] != 0 || block[5] != 0;
        if (model.startsWith("ANL_9127")) {
            bits = registers[LEGACY_SIMULATION] << 16 | registers[LEGACY_SIMULATION + 1];
        }
        putFloat(LEGACY_OUTPUT_CURRENT, simulating ? Float.intBitsToFloat(bits) : measuredCurrent);
        return Float.intBitsToFloat(registers[LEGACY_OUTPUT_CURRENT] << 16 | registers[LEGACY_OUTPUT_CURRENT + 1]);
    }

    /** The item protocol's output current (item 2323). */
    public float itemOutputCurrent() {
        byte[] v = items.get(ITEM_OUTPUT_CURRENT);
        return Float.intBitsToFloat((v[3] & 0xFF) << 24 | (v[2] & 0xFF) << 16 | (v[1] & 0xFF) << 8 | v[0] & 0xFF);
    }

    void followItemSimulation(int item) {
        if (item == ITEM_SIMULATE) {
            byte[] v = items.get(item);
            putItemFloat(ITEM_OUTPUT_CURRENT, Float.intBitsToFloat((v[0] & 0xFF) << 24 | (v[1] & 0xFF) << 16 | (v[2] & 0xFF) << 8 | v[3] & 0xFF));
        } else if (item == ITEM_STOP_SIMULATION) {
            putItemFloat(ITEM_OUTPUT_CURRENT, measuredCurrent);
        }
    }

    /** Legacy registers (0x0002 model code, 0x0004 version number, 0x0500 info block) and the item table that the setup and the curve (2449-2451) read. */
    private void fillLegacy(int modelCode) {
        String version = "1.0.6";
        registers[0x0002] = modelCode;
        registers[0x0004] = 100 * (version.charAt(0) - '0') + 10 * (version.charAt(2) - '0') + (version.charAt(4) - '0');
        putText(0x0500, 8, model);
        putText(0x0508, 8, serial);
        putText(0x0510, 5, "2019-03-08");
        putText(0x0515, 3, version);
        // Setting page: the 0x0200 block at the addresses the page writes for the model's group
        boolean g4110 = model.equals("AIW_4110"), g4111 = model.equals("AIW_4111") || model.equals("AIW_4111_SOLID") || model.startsWith("ANL_9107"),
                g9127 = model.startsWith("ANL_9127");
        putFloat(512, 10.0f);
        putFloat(516, 0.0f);
        putFloat(520, 0.5f);
        putFloat(524, 1.0f);
        registers[g4110 ? 562 : g9127 ? 528 : 564] = 2;
        putFloat(g4110 ? 564 : g4111 ? 532 : g9127 ? 530 : 566, 20.0f);
        putFloat(g4110 ? 568 : g4111 ? 536 : g9127 ? 534 : 570, 0.3f);
        putText(g4110 ? 572 : g4111 ? 540 : g9127 ? 538 : 574, g4110 || !g4111 && !g9127 ? 5 : 6, "TAG-" + serial.substring(4));
        registers[g4111 ? 0x22C : g9127 ? 0x228 : 0x210] = 2;
        registers[g4111 ? 0x212 : g9127 ? 0x23A : 0x214] = 1;
        // SERVER page: the 0x0400 block (spinner codes are the position + 1)
        registers[1024] = 1;
        registers[1026] = 2;
        registers[1028] = 1;
        registers[g4110 ? 1030 : 1032] = 1;
        registers[g4110 ? 1032 : 1034] = 1;
        putFloat(g4110 ? 1034 : g4111 ? 1036 : g9127 ? 1046 : 1044, 0.1f);
        registers[g4110 ? 1038 : g4111 ? 1040 : g9127 ? 1086 : 1048] = 60;
        registers[g4110 ? 1040 : g4111 ? 1042 : g9127 ? 1082 : 1050] = 20;
        // Dashboard page: 0x0300 diagnostics as 0x3000 of the standard map, 782 the output current
        registers[768] = 235;
        registers[769] = 312;
        registers[770] = 85;
        registers[771] = 1240;
        registers[772] = 96;
        registers[773] = 0;
        putFloat(LEGACY_OUTPUT_CURRENT, measuredCurrent);

        // items: floats 4 bytes low byte first, options 1 byte (the position + 1 where the pages write it so), the tag 15 bytes
        int[] floats = {4610, 4611, 4612, 4613, 4614, 4615, 4616, 4617, 4618, 4097, 26214, 5383, 5384};
        for (int item : floats) {
            putItemFloat(item, 1.0f);
        }
        putItemFloat(6, 20.0f);
        putItemFloat(272, 0.0f);
        putItemFloat(273, 10.0f);
        putItemFloat(274, 1.0f);
        putItemFloat(275, 0.5f);
        putItemFloat(2048, 0.3f);
        putItemFloat(20, 0.85f);
        putItemFloat(21, 12.4f);
        putItemFloat(ITEM_OUTPUT_CURRENT, measuredCurrent);
        int[] options = {2, 1285, 1280, 22, 4609, 4619, 5, 48, 32, 33, 34, 1, 2448, 4099, 112};
        for (int item : options) {
            items.put(item, new byte[]{1});
        }
        items.put(2, new byte[]{2});
        for (int item = 2449; item <= 2451; item++) {
            items.put(item, new byte[64]);
        }
        items.put(112, new byte[]{96});
        items.put(1361, new byte[]{60});
        items.put(1362, new byte[]{20});
        items.put(1618, "0.10".getBytes());
        items.put(17, Arrays.copyOf(("TAG-" + serial.substring(4)).getBytes(), 15));
    }

    // --- tab host ---
    /** The radar is switched off: its link drops, it stops advertising and takes no new connection. */
    public void powerOff() {
        radars.remove(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> { });
        if (link != null && link.current()) {
            link.shadow.notifyDisconnection(device.getAddress());
        }
    }
}
