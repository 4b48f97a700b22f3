package com.example.ANRADA;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import ble.BleConnection;
import ble.ConnectionListener;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import storage.ImageBuffer;
import storage.ImageCache;
import storage.ImageStore;

public class bleActivity extends AppCompatActivity {
    public GlobalVariable globalVariable;
    public boolean bleScan = false;
    public ImageStore imageStore;
    public ImageCache imageCache;
    public ImageBuffer imageBuffer;
    public TextView statusText2;
    public TextView addressText;

    public ListView deviceList2;
    public Button btnScan;
    public Button btnDemo;
    public Button btnHistory;
    public View bluetoothLayout;
    public View emptyView;

    public long baseTime;
    public ProgressDialog progressDialog;
    public LoadingDialog loadingDialog;
    public SimpleAdapter deviceAdapter;
    public List<Map<String, Object>> deviceList = new ArrayList<>();

    public Button stopButton;
    public ImageView radarImage;
    public TextView hintText;
    public ImageView scanImage = null;

    public String[] deviceNumbers = {"#1", "#2", "#3", "#4", "#5", "#6", "#7", "#8", "#9", "#10", "#11", "#12", "#13"};
    public String[] rssiLevels = {"-50dBm", "-51dBm", "-52dBm", "-53dBm", "-54dBm", "-55dBm", "-56dBm", "-57dBm", "-58dBm", "-59dBm", "-60dBm", "-61dBm"};

    public static final String IMAGE_KEY = "Image";
    public String bleAddress;

    public String deviceSerial;
    public String currentRadarImage = "radar";
    public int rssiFilter = 0;
    public long scanIntervalMs = 500L;//ms
    public long connectTimeoutMs = 1000L;//ms
    public Handler delayHandler = new Handler();
    public boolean isConnecting = false;

    public long lastAlarmTime = 0L;
    public String privacyPrefKey = "sp_privacy";
    public String versionCodeKey = "sp_version_code";

    public boolean discovering = false;
    public int attemptCount = 0;
    public boolean busy = false;

    public static final int MODE_IDLE = 0;
    public static final int MODE_SCAN = 1;
    public int selectedIndex;
    public AlertDialog alertDialog = null;
    public int equipmentType;
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // While scanning is paused every tick is dropped, so the attempt counter does not
            // advance and no request is sent.
            if (isScanPaused(bleActivity.this)) {
                return false;
            }
            // The counter doubles as a state: 0..3 means another PWD_FLAG request may be sent, 200
            // means a reply carrying pwd_flag arrived, and anything else means the attempts ran
            // out. With the check at <= 3, up to four requests are started before giving up.
            if (attemptCount <= 3) {
                attemptCount++;
                // Set before the worker thread starts and cleared only when its request finishes
                // without an exception; on an exception, scanning is un-paused instead and busy
                // stays true.
                busy = true;

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String telephone = "";
                            String email = "";
                            // An account that passes the phone check is sent as phone, any other
                            // non-null account as email; a null account leaves both empty.
                            if (!(globalVariable.userAccount == null)) {
                                if (isValidPhoneNumber(globalVariable.userAccount)) {
                                    telephone = globalVariable.userAccount;
                                } else email = globalVariable.userAccount;
                            }
                            String data = "cmd=" + URLEncoder.encode("PWD_FLAG", "UTF-8")
                                    + "&serial=" + URLEncoder.encode(globalVariable.serialInfo.substring(6), "UTF-8")
                                    + "&SN=" + URLEncoder.encode(globalVariable.serialNumber, "UTF-8")
                                    + "&phone=" + URLEncoder.encode(telephone, "UTF-8")
                                    + "&email=" + URLEncoder.encode(email, "UTF-8");
                            Log.i("网络请求PWD_FLAG", data);

                            String ret = globalVariable.postRequest(data);
                            JSONObject jsonObject = new JSONObject(ret);
                            Log.e("EQ_ADD: ", String.valueOf(jsonObject));

                            if (jsonObject.has("pwd_flag")) {
                                globalVariable.pwdFlag = jsonObject.optInt("pwd_flag");
                                // Setting 200 moves the handler to the success branch on its next
                                // tick; the value must stay outside 0..4 so it is never read as an
                                // attempt count.
                                attemptCount = 200;
                            }
                        } catch (Throwable th) {
                            try {
                                th.printStackTrace();
                            } finally {
                                Log.e("onItemClick", "网络请求PWD_FLAG结束");
                                setScanPaused(bleActivity.this, false);
                            }
                            return;
                        }
                        Log.e("onItemClick", "网络请求PWD_FLAG结束");
                        busy = false;
                    }
                }.start();
            } else if (attemptCount == 200) {
                globalVariable.pwdFlagReceived = true;
                stopRefreshTimer();
                if (globalVariable.passwordCheck) {
                    // With password checking on, only flag value 2 connects; every other value is
                    // treated as a scan error.
                    if (globalVariable.pwdFlag == 2) {
                        connectSelectedDevice();
                    } else {
                        onScanError(bleActivity.this);
                    }
                } else {
                        refreshUi();

                }
            } else {
                // Attempts exhausted with no flag: the flag is forced to 2 and marked as not
                // received before the quit dialog is shown.
                stopRefreshTimer();
                globalVariable.pwdFlagReceived = false;
                globalVariable.pwdFlag = 2;
                showQuitDialog();
            }

            return false;
        }
    });
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d("TAG", String.format("location: longitude: %f, latitude: %f", location.getLongitude(), location.getLatitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("TAG", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("TAG", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("TAG", "onProviderDisabled");
        }
    };
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            String i = String.valueOf(device.getName());
            if (device.getName() != null && device.getName().indexOf("RADAR") != -1) {
                String deviceName = device.getName();
                // Despite its name this stays true when the address has not been seen yet; it
                // turns false once a device with the same MAC is already listed.
                boolean isDuplicate = true;
                // Devices are matched by MAC address, ignoring case
                for (BluetoothDevice scannedDevice : globalVariable.bleConnection.scannedDevices) {
                    if (scannedDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                        isDuplicate = false;
                        break;
                    }
                }
                if (isDuplicate && isSupportedModel(i)) {
                    Log.e("添加新设备", device + "");
                    globalVariable.bleConnection.scannedDevices.add(device);

                    String displayName = globalVariable.showTlrName ? "TLR" : deviceName;
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", displayName);
                    // The number shown is the device's position in scannedDevices, so "#1" is the
                    // first address found.
                    map.put("num", "#" + globalVariable.bleConnection.scannedDevices.size());
                    map.put("status", getResources().getText(R.string.Status));
                    map.put("status2", getResources().getText(R.string.Available));
                    map.put("signalstrength", getResources().getText(R.string.Ble_signal_strength));
                    map.put("signalstrength2", rssi + "dBm");
                    deviceList.add(map);
                    setupScanView();

                    // Singular wording is used when exactly one device has been found, the plural
                    // text otherwise.
                    if (globalVariable.bleConnection.scannedDevices.size() == 1 && addressText != null) {
                        addressText.setText(R.string.scanresult1);
                    } else if (addressText != null) {
                        addressText.setText(R.string.scanresult);
                    }

                } else {
                    // Rows are matched by display name, so when the TLR name is shown, or two
                    // devices share a name, every matching row takes this RSSI.
                    for (Map<String, Object> deviceMap : deviceList) {
                        if (deviceMap.get("name").equals(device.getName().toString())) {
                            deviceMap.put("signalstrength2", rssi + "dBm");
                            deviceAdapter.notifyDataSetChanged();

                        }
                    }
                }
            }
        }
    };
    public ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnectionLost() {
            Log.e("onConnSuccess", "连接失败重新连接-ReconnectTime:" + globalVariable.bleConnection.reconnectCount);
            // appStatus 0 is the login phase: reconnect straight away without counting attempts or
            // re-arming the timeout.
            if (globalVariable.appStatus == 0) {//登录
                Log.e("登录状态", "30s超时");
                globalVariable.bleConnection.disconnect();
                globalVariable.bleConnection.reconnectFlag = 1;
                globalVariable.bleConnection.connect(bleAddress, connectionListener);

            } else {//通讯
                if (globalVariable.connectionType.contains("BLE")) {
                    // The timeout task is removed before posting so at most one copy stays pending
                    // for each lost connection.
                    globalVariable.bleConnection.handler.removeCallbacks(connectTimeoutTask);
                    globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.timeoutMs);
                }
                //连接失败重新连接
                globalVariable.bleConnection.disconnect();
                globalVariable.bleConnection.reconnectFlag = 1;
                globalVariable.bleConnection.connect(bleAddress, connectionListener);
                // The toast is skipped on the first loss, when the count is 0, and stops once more
                // than 12 reconnects have been made.
                if (globalVariable.bleConnection.reconnectCount <= 12 && globalVariable.showReconnectToast && globalVariable.bleConnection.reconnectCount != 0) {
                    Toast.makeText(getApplication(), R.string.BleDisReconnect, Toast.LENGTH_SHORT).show();
                }
                // The counter stops at 20, so it never climbs past that however long the link
                // keeps dropping.
                if (globalVariable.bleConnection.reconnectCount < 20) {
                    BleConnection bleConnection = globalVariable.bleConnection;
                    bleConnection.reconnectCount++;
                }
            }
        }

        @Override
        public void onConnected() {
            Log.e("onConnSuccess", "连接成功" + globalVariable.bleConnection.connectInfo);
            globalVariable.disconnected = false;
            // Reset on every successful connect, so the reconnect toast limit and the 20 cap apply
            // to each outage separately.
            globalVariable.bleConnection.reconnectCount = 0;
            globalVariable.responseBuffer = "";
            globalVariable.bleConnection.retryCount = 0;
            globalVariable.connectionState = 1;

            if (globalVariable.appStatus == 0) {
                globalVariable.protocolType = "STD_MODBUS";
                globalVariable.slaveAddress = 1;
                globalVariable.dataReceived = false;
                globalVariable.waitingLogin = true;
                globalVariable.protocolType = "STD_MODBUS";
                // During login the first request after connecting reads a register in standard
                // Modbus framing with slave address 1, allowing 2000 ms for the reply.
                globalVariable.command = globalVariable.buildReadCommand(31, 1);
                globalVariable.sendCommand(globalVariable.command, 2000);
            }
        }
    };
    public int connectStatus = 0;
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.e("protocolType", globalVariable.protocolType);
            Log.e("nApp_Status", String.valueOf(globalVariable.appStatus + " " + globalVariable.bleConnection.occupyStatus));
            // While logging in over standard Modbus and not reconnecting, occupyStatus 2 postpones
            // the timeout by another period instead of failing.
            if (globalVariable.protocolType.equals("STD_MODBUS") && globalVariable.appStatus == 0) {
                if (!(globalVariable.bleConnection.reconnectFlag == 1)) {
                    if (globalVariable.bleConnection.occupyStatus == 2) {
                        globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.timeoutMs);
                        return;
                    }
                }
            }
            // Flagged as a manual disconnect before disconnect() is called so the drop is told
            // apart from a lost link.
            globalVariable.bleConnection.manualDisconnect = true;
            globalVariable.bleConnection.disconnect();
            if (globalVariable.bleConnection.isBluetoothEnabled()) {
                // Scanning is turned off and on again so a fresh scan starts from a stopped state.
                setScanning(false);
                setScanning(true);
                startScanTimer2();
            }
            // The progress dialog is held for 2 s after the disconnect before the failure reason
            // is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    globalVariable.connecting = false;
                    // occupyStatus 1 is a busy device, 2 a Bluetooth callback error, and any other
                    // value is reported as a communication timeout.
                    if (globalVariable.bleConnection.occupyStatus == 1) {//1为占用
                        Log.e("ConnectTimeOut", "连接失败 设备被占用:");
                        Toast.makeText(getApplication(), R.string.DevOccupy, Toast.LENGTH_SHORT).show();
                    } else if (globalVariable.bleConnection.occupyStatus == 2) {
                        Log.e("ConnectTimeOut", "连接失败 蓝牙回调错误:");
                        Toast.makeText(getApplication(), R.string.BleOccupy, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("ConnectTimeOut", "连接失败 通信超时:");
                        Toast.makeText(getApplication(), R.string.CommTimeout, Toast.LENGTH_SHORT).show();
                    }
                }
            }, 2000L);
        }
    };

    public Timer scanTimer;
    public TimerTask scanTask;
    public TimerTask refreshTask;

    public Timer refreshTimer;
    public TimerTask refreshTask2;

    public static int getAttemptCount(bleActivity activity) {
        return activity.attemptCount;
    }

    public static int setAttemptCount(bleActivity activity, int count) {
        activity.attemptCount = count;
        return count;
    }

    public static int incrementAttemptCount(bleActivity activity) {
        // Returns the value before the increment.
        return activity.attemptCount++;
    }

    public static boolean callIsValidPhoneNumber(bleActivity activity, String account) {
        return activity.isValidPhoneNumber(account);
    }

    public static void callStopRefreshTimer(bleActivity activity) {
        activity.stopRefreshTimer();
    }

    public static void callRefreshUi(bleActivity activity) {
        activity.refreshUi();
    }

    public static void callLoginDevice(bleActivity activity) {
        activity.loginDevice();
    }

    public static void callInitBluetooth(bleActivity activity) {
        activity.initBluetooth();
    }

    public static int getSelectedIndex(bleActivity activity) {
        return activity.selectedIndex;
    }

    public static int setSelectedIndex(bleActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its exit or enter buttons.
     */
    private void showPasswordDialog() {
        final Dialog dialog;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_connect__layout, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.setCancelable(false);
        dialog = alertDialog;
        TextView initial = (TextView) view.findViewById(R.id.btn_exit);
        TextView num = (TextView) view.findViewById(R.id.btn_enter);
        EditText textpassword = (EditText) view.findViewById(R.id.textconnect_password);
        // Focus is requested on tap and the soft keyboard shown for the password field.
        textpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick", "password");
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                ((InputMethodManager) v.getContext().getSystemService("input_method")).showSoftInput(v, 0);
            }
        });
        initial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideProgressDialog();
                dialog.dismiss();
            }
        });
        num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is stored globally before loginDevice() runs, which may depend on
                // it.
                globalVariable.password = textpassword.getText().toString();
                Log.e("pwd:", globalVariable.password);
                loginDevice();
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is set after show(), because the window layout is only applied once the dialog
        // is showing; -2 is WRAP_CONTENT for the height.
        dialog.getWindow().setLayout((int) dialog.getContext().getResources().getDisplayMetrics().widthPixels, -2);
    }

    public static void callStartScan(bleActivity activity) {
        activity.startScan();
    }

    public static long getLastAlarmTime(bleActivity activity) {
        return activity.lastAlarmTime;
    }

    public static long setLastAlarmTime(bleActivity activity, long time) {
        activity.lastAlarmTime = time;
        return time;
    }

    public static String getVersionCodeKey(bleActivity activity) {
        return activity.versionCodeKey;
    }

    public static void callStopScanTimer(bleActivity activity) {
        activity.stopScanTimer();
    }

    public static long getBaseTime(bleActivity activity) {
        return activity.baseTime;
    }

    public static String getPrivacyPrefKey(bleActivity activity) {
        return activity.privacyPrefKey;
    }

    public static void callStartScanTimer2(bleActivity activity) {
        activity.startScanTimer2();
    }

    /**
     * Does nothing while scanTimer2 exists, so calling it twice never schedules a second timer.
     */
    private void startScanTimer2() {
        if (scanTimer2 == null) {
            scanTimer2 = new Timer();
            if (refreshTask == null) {
                refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = MODE_SCAN;
                        getPollHandler(bleActivity.this).sendMessage(message);
                    }
                };
            }
            // First run after scanIntervalMs (500 ms), then repeats every connectTimeoutMs (1000
            // ms), each time posting MODE_SCAN to the poll handler.
            if (scanTimer2 != null && refreshTask != null) {
                rssiFilter = 0;
                scanTimer2.schedule(refreshTask, scanIntervalMs, connectTimeoutMs);
            }
        }
    }

    public static Handler getPollHandler(bleActivity activity) {
        return activity.pollHandler;
    }

    public static TextView getHintText(bleActivity activity) {
        return activity.hintText;
    }

    public static ImageView getRadarImage(bleActivity activity) {
        return activity.radarImage;
    }

    public static Button getBtnScan(bleActivity activity) {
        return activity.btnScan;
    }

    /**
     * Both the timer and the task are cancelled and nulled; a cancelled TimerTask cannot be
     * scheduled again, so startScanTimer2 must build a new one.
     */
    private void stopScanTimer2() {
        if (scanTimer2 != null) {
            scanTimer2.cancel();
            scanTimer2 = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // rssiFilter is reset both here and when the timer starts.
        rssiFilter = 0;
        if (scanImage != null) {
            scanImage.setImageResource(R.drawable.scanning);
        }
    }

    public static Button getStopButton(bleActivity activity) {
        return activity.stopButton;
    }

    public static Button getBtnDemo(bleActivity activity) {
        return activity.btnDemo;
    }

    public static Button getBtnHistory(bleActivity activity) {
        return activity.btnHistory;
    }

    public static int getEquipmentType(bleActivity activity) {
        return activity.equipmentType;
    }

    public static TextView getStatusText2(bleActivity activity) {
        return activity.statusText2;
    }

    public static int setEquipmentType(bleActivity activity, int type) {
        activity.equipmentType = type;
        return type;
    }

    public static AlertDialog getAlertDialog(bleActivity activity) {
        return activity.alertDialog;
    }

    public static String callGetLocationProvider(LocationManager manager) {
        return getLocationProvider(manager);
    }

    public static Boolean callIsSupportedModel(bleActivity activity, String name) {
        return activity.isSupportedModel(name);
    }

    public static List getDeviceList(bleActivity activity) {
        return activity.deviceList;
    }

    public static TextView getAddressText(bleActivity activity) {
        return activity.addressText;
    }

    public static SimpleAdapter getDeviceAdapter(bleActivity activity) {
        return activity.deviceAdapter;
    }

    public static void callStartScanTimer(bleActivity activity) {
        activity.startScanTimer();
    }

    public static ListView getDeviceList2(bleActivity activity) {
        return activity.deviceList2;
    }

    public static GlobalVariable getGlobalVariable(bleActivity activity) {
        return activity.globalVariable;
    }

    public static View getBluetoothLayout(bleActivity activity) {
        return activity.bluetoothLayout;
    }

    public static String getDeviceSerial(bleActivity activity) {
        return activity.deviceSerial;
    }

    public static void callSetScanning(bleActivity activity, boolean scanning) {
        activity.setScanning(scanning);
    }

    public static void callCheckPermissions(bleActivity activity) {
        activity.checkPermissions();
    }

    public static Handler getUiHandler(bleActivity activity) {
        return activity.uiHandler;
    }

    public static Handler getDelayHandler2(bleActivity activity) {
        return activity.delayHandler2;
    }

    public static void callStopScanTimer2(bleActivity activity) {
        activity.stopScanTimer2();
    }

    public static boolean getConnecting(bleActivity activity) {
        return activity.isConnecting;
    }

    public static ConnectionListener getConnectionListener(bleActivity activity) {
        return activity.connectionListener;
    }

    public static boolean setConnecting(bleActivity activity, boolean connecting) {
        activity.isConnecting = connecting;
        return connecting;
    }

    public static BluetoothAdapter.LeScanCallback getLeScanCallback(bleActivity activity) {
        return activity.leScanCallback;
    }

    public static void callStartRefreshTimer(bleActivity activity) {
        activity.startRefreshTimer();
    }

    public static int getConnectStatus(bleActivity activity) {
        return activity.connectStatus;
    }

    public static boolean getDiscovering(bleActivity activity) {
        return activity.discovering;
    }

    public static int setConnectStatus(bleActivity activity, int status) {
        activity.connectStatus = status;
        return status;
    }

    public Timer scanTimer2;
}
