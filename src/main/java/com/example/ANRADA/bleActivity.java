/*
 * Runs the radar selection screen. It checks Bluetooth, scans for LE devices whose names contain
 * RADAR, and lists them, or lists demo or history rows instead. For a chosen device it asks the
 * server whether a password is needed, then connects. Every received byte chunk then goes through
 * a per-protocol setup read sequence before Main2Activity opens. The java.util.Timer tasks it
 * schedules only post messages to main-thread handlers: scanTimer2 to pollHandler for the scan
 * animation and history results, refreshTimer to messageHandler for the PWD_FLAG query, scanTimer
 * to loginHandler for the connect decision, and the shared global timer to networkHandler for the
 * picture refresh. Nearly all state is shared through the GlobalVariable application object,
 * including its BleConnection, flags and picture paths.
 */
package com.example.ANRADA;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import storage.DiskImageCache;
import storage.ImageLoader;
import storage.MemoryImageCache;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import ble.BleConnection;
import ble.ConnectionListener;
import java.util.HashMap;
import android.Manifest;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.WindowManager;
import androidx.annotation.RequiresApi;
import locale.LocaleWrapper;
import androidx.lifecycle.MutableLiveData;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.AdapterView;
import androidx.annotation.Nullable;
import ble.BleDataListener;
import util.ChatMessage;
import android.annotation.SuppressLint;
import androidx.lifecycle.Observer;
import org.json.JSONException;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

/**
 * Activity that holds the device list, scan and connect timers, and the image loader and caches;
 * loadServerInfo fetches the settings, serial check and profile for the selected serial before
 * scanning starts.
 */
// BLE 扫描界面：扫描、连接雷达设备
public class bleActivity extends AppCompatActivity {
    /**
     * Key under which onCreate registers the byte listener on the BLE connection. The same key is
     * passed to cancelRequest whenever the link is dropped on purpose, both in loginHandler and in
     * onDestroy.
     */
    public static final String IMAGE_KEY = "Image";

    public static final int MODE_IDLE = 0;
    /**
     * Sent as the message code by the scanTimer2 task. pollHandler never looks at the code, so any
     * value reaches the same handling.
     */
    public static final int MODE_SCAN = 1;

    /**
     * Footer row inflated by setupScanView. It is added to the device list once, when the last row
     * sits exactly at the list's bottom edge.
     */
    public View bluetoothLayout;
    public Button btnScan;
    public ListView deviceListView;
    public TextView hintText;
    public Button stopButton;
    public Button btnHistory;
    public Button btnDemo;

    public TextView statusText;
    /**
     * Large status image. It cycles through bt1 to bt4 while the wireless check runs, and is
     * hidden on every other tick while scanning so that it blinks.
     */
    public ImageView radarImage;
    public View emptyView;

    // 设备列表中选中的位置
    public int selectedIndex;
    public ProgressDialog progressDialog;

    public int deviceCount;
    /**
     * Absolute path of the external Image files directory, set in onCreate. The image loader's
     * disk cache path is this path plus the directory part of picture_addr1.
     */
    public String deviceSerial;
    public String bleAddress;//可连接Ble地址
    // 全局变量
    public GlobalVariable globalVariable;

    public TextView statusText2;

    /**
     * ImageLoader built in onCreate over the disk and memory caches below. The server refresh code
     * uses it to fetch cached pictures or to download new ones.
     */
    public ImageLoader bleScanner;
    /**
     * Disk cache given to the image loader; onCreate also points its history path at the external
     * File directory.
     */
    public DiskImageCache adapterListener;
    /**
     * In-memory cache given to the image loader alongside the disk cache.
     */
    public MemoryImageCache equipmentType;

    /**
     * Timer that runs heartbeatTask, which posts to loginHandler every connectTimeoutMs. A
     * non-null value means the timer is running, so startScanTimer returns early.
     */
    public Timer scanTimer;
    // 右上角小扫描图标
    public ImageView scanImage = null;
    /**
     * Stays true until the first finished wireless check in updateBluetoothStatus sets it false.
     * While it is true, setupNoPermissionHint keeps the permission hint hidden.
     */
    public boolean scanEnabled = true;

    /**
     * 0 until the footer view has been added, then 1, so scrolling to the end adds the footer only
     * once.
     */
    public int footerState = 0;


    /**
     * Result of the history lookup, read by pollHandler: 0 while waiting, 1 when history devices
     * were returned, 2 when none were, and 3 when connecting to a history device failed. It is
     * written on worker threads and read on the main thread.
     */
    public int connectStatus = 0;

    public String[] demoNames = {"ANL_8260_Demo", "ANL_8260AG_Demo", "ANL_8260H_Demo", "ANL_9127_Demo", "ANL_9080_Demo",
            "AIW_4120MB_Demo", "AIW_4120MP_Demo", "ANL_8010_Demo", "AIW_4111_Demo", "AIW_4110_Demo", "ANL_9107_Demo",
            "ANL_9107Q4_Demo"};
    /**
     * Row labels for the demo list, taken by index. setupScanView builds at most 12 demo rows, so
     * the index stays within this array and within the 12 entries of rssiLevels.
     */
    public String[] deviceNumbers = new String[]{"#1", "#2", "#3", "#4", "#5", "#6", "#7", "#8", "#9", "#10", "#11", "#12", "#13"};
    // 存储RSSI电平值
    public String[] rssiLevels = new String[]{"-50dBm", "-51dBm", "-52dBm", "-53dBm", "-54dBm", "-55dBm", "-56dBm", "-57dBm", "-58dBm", "-59dBm", "-60dBm", "-61dBm"};

    // 雷达标志
    public String currentRadarImage = "radar";

    /**
     * Current app version code. checkPrivacyAndVersion reads it, and it is saved under
     * versionCodeKey when either privacy button is pressed.
     */
    public long baseTime;

    /**
     * Gate for loginHandler. scanDevices sets it, and loginHandler acts only while it is true and
     * clears it on that first pass. startScanTimer also clears it.
     */
    public boolean isConnecting = false;
    /**
     * Set by scanDevices when no account is saved. loginHandler then sends the user to
     * loginActivity instead of connecting.
     */
    public boolean loginRequired = false;
    /**
     * Period in milliseconds of scanTimer, scanTimer2 and refreshTimer. The first run of each
     * comes scanIntervalMs after it is scheduled.
     */
    public long connectTimeoutMs = 1000L;

    /**
     * Receives the result of the LOGIN request posted by loginDevice. Message 0 means the server
     * answered code 200 and the device gets connected; message 1 means any other code or no code.
     * The handler is bound to the main looper, so its toast and connect calls run on the UI
     * thread.
     */
    public final Handler connectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i("ThreadHandler", String.valueOf(msg.what));

            switch (msg.what) {
                // The address comes from scannedDevices at selectedIndex, which onItemClick set.
                // The LE scan and the scanTimer2 status ticks are stopped before the connect
                // starts.
                case 0:
                    bleAddress = getGlobalVariable(bleActivity.this).bleConnection.scannedDevices.get(selectedIndex).getAddress();
                    setScanning(false);
                    stopScan(bleActivity.this);
                    globalVariable.packetCount = 0;
                    globalVariable.bleConnection.retryCount = 0;
                    // Any earlier link is dropped before the new connect to bleAddress starts,
                    // with the packet and retry counters already cleared.
                    globalVariable.bleConnection.disconnect();
                    globalVariable.bleConnection.connect(bleAddress, connectionListener);
                    // connectTimeoutTask gives up on the link if it is still pending after
                    // connectTimeout. It is removed when the setup reads finish (setupTimeoutTask
                    // is the same Runnable) or when checkUpdateRecon succeeds.
                    globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.connectTimeout);
                    break;
                // Wrong password or an unusable reply: the loading dialog closes and a toast
                // reports it. Nothing is connected, and the user can pick the device again.
                case 1:
                    hideProgressDialog();
                    Toast.makeText(bleActivity.this, getString(R.string.passworderroor), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Version code saved at the last privacy answer; checkPrivacyAndVersion compares it with
     * baseTime.
     */
    public long lastScanTime;
    /**
     * Main-thread handler that holds the delayed scan start posted by setScanning(true).
     */
    public Handler delayHandler = new Handler();

    // 隐私协议 / 版本号 在 SharedPreferences 中的键
    public String privacyPrefKey = "sp_privacy";     //隐私协议键值
    /**
     * Preference key for the version code saved when the privacy dialog was answered. A different
     * current version code shows the dialog again.
     */
    public String versionCodeKey = "sp_version_code";
    public boolean privacyFlag = false;

    /**
     * Time of the last back press; a second press within 2000 ms of it closes the app.
     */
    public long lastBackPressTime = 0L;
    /**
     * Time at which the last periodic read round from 0xB000 finished for 8010, 9080 and 3648
     * models; a new round starts only two minutes after it. Choosing a different device resets it
     * to 0, so that device's first round runs at once.
     */
    public long lastAlarmTime = 0L;

    /**
     * Posts the delayed show of the permission hint dialog. onRequestPermissionsResult removes
     * everything queued on this handler before it dismisses the dialog.
     */
    public Handler handler = new Handler();
    /**
     * Permission hint dialog. It is non-null while one exists, which stops requestBlePermissions
     * from building a second one.
     */
    public AlertDialog alertDialog = null;
    // 列表项数据列表
    public List<Map<String, Object>> deviceList = new ArrayList<>();

    public String[] deviceNames = new String[0];
    public String[] connectedNames = new String[0];

    public boolean agreePrivacy = false;

    /**
     * Binds six keys of each row map in deviceList to the row layout. Only demo rows also carry
     * devName, sensor and soft, which onItemClick reads in demo mode.
     */
    public SimpleAdapter deviceAdapter;

    public Timer refreshTimer;
    /**
     * Task run by scanTimer2; each period it posts MODE_SCAN to pollHandler.
     */
    public TimerTask refreshTask;
    /**
     * Task run by refreshTimer; each period it posts to messageHandler, which drives the PWD_FLAG
     * query.
     */
    public TimerTask refreshTask2;
    public LoadingDialog loadingDialog;
    // 加载对话框是否显示中
    public boolean dialogShowing = false;

    /**
     * Tick counter for scanTimer2. updateBluetoothStatus uses it to pick animation frames and to
     * time out: 8 ticks for the wireless check and 10 ticks of scanning with no result. Starting
     * or stopping scanTimer2, and startGlobalTimer, set it back to 0.
     */
    public int rssiFilter = 0;

    /**
     * Header text above the device list, found in setupScanView. It is null until that layout is
     * shown, hence the null checks in leScanCallback.
     */
    public TextView addressText;

    public Timer refreshTimerBt;
    public TimerTask refreshTaskBt;

    /**
     * True once setupScanView has switched to the list layout and built the adapter; later calls
     * only rebind the adapter. on_SmallScan_Clicked clears it, so the next call builds the list
     * again.
     */
    public boolean hasPendingError = false;

    /**
     * Scan interval in milliseconds.
     * Default scan delay in milliseconds.
     */
    public long scanIntervalMs = 500L; // 默认值

    /**
     * Runs 2000 ms after setScanning(true), through the scanRunnable alias. It clears stopFlag,
     * which the stop button sets, and starts an LE scan that reports each device to
     * leScanCallback.
     */
    public Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("ScanBle", "扫描蓝牙app.StopFlag:" + getGlobalVariable(bleActivity.this).stopFlag);
            // 修改标志位
            globalVariable.stopFlag = false;
            globalVariable.stopFlag = false;
            globalVariable.bleConnection.scanLeDevice(true, leScanCallback);
        }
    };

    /**
     * Runs on each scanTimer2 tick. In history mode it waits for checkHistory or the history
     * connect thread to set connectStatus. It then stops scanTimer2 and the loading dialog and
     * shows the outcome once.
     */
    public Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Outside history mode only the Bluetooth status is refreshed and connectStatus is left as it
            // is.
            if (getGlobalVariable(bleActivity.this).historyMode) {
                // connectStatus 0 means the lookup is still running, so the tick does nothing and
                // the next tick checks again.
                if (connectStatus != 0) {
                    stopScan(bleActivity.this);
                    hideProgressDialog();
                    if (connectStatus == 2) {
                        Toast.makeText(getApplication(), R.string.noHistory, Toast.LENGTH_SHORT).show();
                        connectStatus = 0;
                    } else if (connectStatus == 3) {
                        Toast.makeText(getApplication(), R.string.getHistoryFailed, Toast.LENGTH_SHORT).show();
                        connectStatus = 0;
                    } else {
                        // Status 1: history devices were returned, so the list is built from
                        // historyDevices. connectStatus stays 1, but scanTimer2 was just stopped,
                        // so no further tick repeats this.
                        setupScanView();
                    }
                }
            } else {
                updateBluetoothStatus();
            }
            return false;
        }
    });

    public ProtocolDeal protocolDeal;

    /**
     * Runs on each scanTimer tick but acts only while isConnecting is true, that is after
     * refreshUi. On that pass it clears the flag and stops scanTimer, so each refreshUi gives
     * exactly one decision. The checks run in order: expired serial, missing account, then the
     * PWD_FLAG result.
     */
    public Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            Intent intent;
            // isScanning returns isConnecting, so ticks before scanDevices sets it pass without
            // effect.
            if (isScanning(bleActivity.this)) {
                isConnecting = false;
                // The timer is stopped here, so the decision below is not taken again on the next
                // tick.
                stopScanTimer();
                // An expired serial wins over the other checks: scanning and the link are stopped,
                // and the startActivity screen opens.
                if (globalVariable.snExpired) {
                    setScanning(false);
                    stopScan(bleActivity.this);
                    globalVariable.bleConnection.cancelRequest(IMAGE_KEY);
                    globalVariable.bleConnection.manualClose = true;
                    globalVariable.bleConnection.disconnect();
                    Toast.makeText(bleActivity.this, getString(R.string.SN_Expire), Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                    intent = new Intent(bleActivity.this, startActivity.class);
                    startActivity(intent);
                } else if (loginRequired) {
                    setScanning(false);
                    stopScan(bleActivity.this);
                    globalVariable.bleConnection.cancelRequest(IMAGE_KEY);
                    globalVariable.bleConnection.manualClose = true;
                    globalVariable.bleConnection.disconnect();
                    Toast.makeText(bleActivity.this, getString(R.string.PleaseToLogin), Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                    intent = new Intent(bleActivity.this, loginActivity.class);
                    startActivity(intent);
                } else {
                    // pwd_flag 2 connects without asking for a password. Any other value opens the
                    // password prompt, whose entry goes to loginDevice.
                    if (globalVariable.pwdFlagReceived) {
                        if (globalVariable.pwdFlag == 2) {
                            connectSelectedDevice();
                        } else {
                            onScanError(bleActivity.this);
                        }
                    } else {
                        // No PWD_FLAG answer was received, so the user is offered an offline
                        // connection through showQuitDialog.
                        showQuitDialog();
                    }
                }
            }
            return false;
        }
    });

    /**
     * Counts PWD_FLAG attempts in messageHandler. 200 is a marker that the worker sets when a
     * pwd_flag arrives; onItemClick resets the count to 0.
     */
    public int attemptCount = 0;
    /**
     * True while a PWD_FLAG request thread runs; messageHandler skips its ticks while it is set.
     */
    public boolean busy = false;

    // 四张图片地址均有效时停止定时，否则重新请求设置和用户信息
    public Handler networkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i("触发全局定时", getGlobalVariable(bleActivity.this).picturePath1);
            // A path counts as not ready when it is null, empty, still holds serverUrl as
            // USER_INFO built it, or points at /images/error.jpg. Each empty branch falls through
            // to the refresh request below. Only when all four paths pass does the final else stop
            // the global timer.
            if (globalVariable.picturePath1 == null || globalVariable.picturePath1.equals("") || globalVariable.picturePath1.contains(globalVariable.serverUrl) || globalVariable.picturePath1.contains("/images/error.jpg")) {
                ;
            } else if (globalVariable.picturePath2 == null || globalVariable.picturePath2.equals("") || globalVariable.picturePath2.contains(globalVariable.serverUrl) || globalVariable.picturePath2.contains("/images/error.jpg")) {
                ;
            } else if (globalVariable.picturePath3 == null || globalVariable.picturePath3.equals("") || globalVariable.picturePath3.contains(globalVariable.serverUrl) || globalVariable.picturePath3.contains("/images/error.jpg")) {
                ;
            } else if (globalVariable.picturePath4 == null || globalVariable.picturePath4.equals("") || globalVariable.picturePath4.contains(globalVariable.serverUrl) || globalVariable.picturePath4.contains("/images/error.jpg")) {
                ;
            } else {
                stopGlobalTimer();
                return;
            }
            // The requests block, so they run on a new worker thread. Their results are written
            // straight into the shared GlobalVariable fields.
            new Thread() {
                @Override
                public void run() {
                    String result;
                    String flag;
                    String url;
                    JSONObject objStr;
                    try {
                        url = "cmd=" + URLEncoder.encode("APP_SETTINGS", "UTF-8");
                        url += "&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8");
                        result = getGlobalVariable(bleActivity.this).sendRequest(url + "");
                        Log.i("网络请求信息", result);

                        // tech and special are each set to true only for the value 1. A value that
                        // is not a number throws, and the catch below ends this refresh.
                        objStr = new JSONObject(result);
                        if (objStr.has("tech")) {
                            flag = objStr.getString("tech");
                            getGlobalVariable(bleActivity.this).techEnabled = Integer.parseInt(flag) == 1;
                        }
                        if (objStr.has("special")) {
                            flag = objStr.getString("special");
                            getGlobalVariable(bleActivity.this).specialEnabled = Integer.parseInt(flag) == 1;
                        }
                        // Without msg the reply counts as no answer. tech and special are already
                        // applied, but the pictures are left as they are.
                        if (!objStr.has("msg")) {
                            Log.i("服务器无响应", result);
                            return;
                        }

                        // msg 0, when none of the OEM, demo or guest flags is set, selects the
                        // four bundled relative picture paths and skips USER_INFO.
                        if (Integer.parseInt(objStr.getString("msg")) == 0 && (!getGlobalVariable(bleActivity.this).genericOem && !getGlobalVariable(bleActivity.this).demoUser && !getGlobalVariable(bleActivity.this).altOem && !getGlobalVariable(bleActivity.this).partnerOem && !getGlobalVariable(bleActivity.this).brandedOem && !getGlobalVariable(bleActivity.this).guestUser)) {
                            getGlobalVariable(bleActivity.this).picturePath1 = "./images/anl_radar2.jpg";
                            getGlobalVariable(bleActivity.this).picturePath2 = "./images/anl_radar3.jpg";
                            getGlobalVariable(bleActivity.this).picturePath3 = "./images/anl_radar4.jpg";
                            getGlobalVariable(bleActivity.this).picturePath4 = "./images/anl_radar5.jpg";
                        } else if (getGlobalVariable(bleActivity.this).accountNum != null || getGlobalVariable(bleActivity.this).demoUser || getGlobalVariable(bleActivity.this).guestUser) {

                            // USER_INFO runs when an account is saved, or for demo and guest
                            // users. Demo and guest users without an account use a fixed username
                            // and a fixed serial.
                            String userSN = getGlobalVariable(bleActivity.this).accountNum;

                            if (getGlobalVariable(bleActivity.this).demoUser && getGlobalVariable(bleActivity.this).accountNum == null) {
                                userSN = "10000000000";
                                getGlobalVariable(bleActivity.this).serialNumber = "270028";
                            } else if (getGlobalVariable(bleActivity.this).guestUser && getGlobalVariable(bleActivity.this).accountNum == null) {
                                userSN = "10000000000";
                                getGlobalVariable(bleActivity.this).serialNumber = "333333";
                            }

                            //网络请求，获取当前登录用户信息，图片等
                            url = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                            url = url + "&username=" + URLEncoder.encode(userSN, "UTF-8");
                            // Only demo and guest requests carry the serial.
                            if (getGlobalVariable(bleActivity.this).demoUser || getGlobalVariable(bleActivity.this).guestUser) {
                                url += "&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8");
                            }
                            Log.i("网络请求USER_INFO", url);
                            result = getGlobalVariable(bleActivity.this).sendRequest(url + "");
                            objStr = new JSONObject(result);
                            // A reply without code leaves code null, so the profile and pictures
                            // stay unchanged.
                            String code = objStr.has("code") ? objStr.getString("code") : null;

                            //查看返回值code是否为200
                            if (code != null && code.contains("200")) {
                                // Any code string that contains 200 counts as success. Each
                                // picture path is serverUrl plus the returned address, and
                                // serialNumber is replaced by authorization_code.
                                getGlobalVariable(bleActivity.this).logoPath = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("logo_addr");
                                getGlobalVariable(bleActivity.this).picturePath1 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr1");
                                getGlobalVariable(bleActivity.this).picturePath2 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr2");
                                getGlobalVariable(bleActivity.this).picturePath3 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr3");
                                getGlobalVariable(bleActivity.this).picturePath4 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr4");
                                getGlobalVariable(bleActivity.this).introductionCh = objStr.getString("introduction_ch");
                                getGlobalVariable(bleActivity.this).introductionEn = objStr.getString("introduction_en");
                                getGlobalVariable(bleActivity.this).contactCh = objStr.getString("contact_ch");
                                getGlobalVariable(bleActivity.this).contactEn = objStr.getString("contact_en");
                                getGlobalVariable(bleActivity.this).modelList = objStr.getString("eq_type");
                                getGlobalVariable(bleActivity.this).serialNumber = objStr.getString("authorization_code");

                                String Update_Time = objStr.getString("update_time");
                                String authorization_code = objStr.getString("authorization_code");

                                Log.i("Update_Time", Update_Time + "");
                                Log.i("authorization_code", authorization_code + "");

                                //判断时间戳、特征码是否一致，一致则图片无需更新
                                if (getGlobalVariable(bleActivity.this).savedAuthorizationCode != null && getGlobalVariable(bleActivity.this).savedUpdateTime != null && getGlobalVariable(bleActivity.this).savedAuthorizationCode.contains(authorization_code) && getGlobalVariable(bleActivity.this).savedUpdateTime.contains(Update_Time)) {
                                    Log.i("正常请求，无图片则下载", Update_Time);

                                    String filePath = objStr.getString("picture_addr1");
                                    // The disk cache directory is deviceSerial plus the directory
                                    // part of picture_addr1; for an address /upload/7/a.jpg that
                                    // is deviceSerial + /upload/7. An address with no slash makes
                                    // substring throw, and the catch below ends the refresh.
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + filePath.substring(0, filePath.lastIndexOf("/")));

                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).fetchBitmap(getGlobalVariable(bleActivity.this).logoPath);

                                    // The second argument is the file name with its leading slash,
                                    // for example /logo.png for .../img/logo.png. The path
                                    // returned replaces the stored one.
                                    getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).logoPath, getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                } else {
                                    Log.i("图片需要更新 直接替换", Update_Time + "");

                                    getGlobalVariable(bleActivity.this).saveString("authorization_code", authorization_code);
                                    getGlobalVariable(bleActivity.this).savePreference("update_time", Update_Time);

                                    String filePath = objStr.getString("picture_addr1");
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + filePath.substring(0, filePath.lastIndexOf("/")));

                                    // The logo bitmap is downloaded first. Then each of the five
                                    // entries (logo and four pictures) is saved by downloadToFile,
                                    // whose result replaces that stored path.
                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).downloadBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                    //保存图片
                                    getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).logoPath, getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        // Any failure (network, JSON or parsing) is only printed. The next
                        // one-minute tick tries again while a picture is still not ready.
                        throwable.printStackTrace();
                    }
                }
            }.start();
        }
    };
    public boolean bleScan = false;

    public ListView deviceList2;

    public boolean discovering = false;
    /**
     * Runs on each refreshTimer tick after a device is picked, and skips ticks while a request is
     * in flight. Up to four PWD_FLAG requests are made (attemptCount 0 to 3). A reply with
     * pwd_flag sets attemptCount to 200, which the next tick turns into a decision. Example: the
     * first reply arrives, so the count goes to 1 and then 200. If all four requests fail, the
     * count reaches 4 and the next free tick falls to the final else.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // busy is set while a request thread runs, so a slow request is not overlapped by the
            // next tick.
            if (isScanPaused(bleActivity.this)) {
                return false;
            }
            if (attemptCount <= 3) {
                attemptCount++;
                // Set before the thread starts, so the following ticks wait; both the normal exit
                // and the failure exit of the thread clear it.
                busy = true;

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String telephone = "";
                            String email = "";
                            // A saved account goes into phone when it matches isValidPhoneNumber
                            // and into email otherwise. With no account both are sent empty.
                            if (!(globalVariable.accountNum == null)) {
                                if (isValidPhoneNumber(globalVariable.accountNum)) {
                                    telephone = globalVariable.accountNum;
                                } else email = globalVariable.accountNum;
                            }
                            // substring(6) drops the six-character name prefix, so RADAR_12345
                            // becomes 12345. deviceName must therefore be at least six characters
                            // long.
                            String data = "cmd=" + URLEncoder.encode("PWD_FLAG", "UTF-8")
                                    + "&serial=" + URLEncoder.encode(globalVariable.deviceName.substring(6), "UTF-8")
                                    + "&SN=" + URLEncoder.encode(globalVariable.serialNumber, "UTF-8")
                                    + "&phone=" + URLEncoder.encode(telephone, "UTF-8")
                                    + "&email=" + URLEncoder.encode(email, "UTF-8");
                            Log.i("网络请求PWD_FLAG", data);

                            String ret = globalVariable.postRequest(data);
                            JSONObject jsonObject = new JSONObject(ret);
                            Log.e("EQ_ADD: ", String.valueOf(jsonObject));

                            if (jsonObject.has("pwd_flag")) {
                                globalVariable.pwdFlag = jsonObject.optInt("pwd_flag");
                                // 200 is far past the attempt limit of 3, so the attempt branch
                                // stops and the next tick takes the decision branch.
                                attemptCount = 200;
                            }
                        } catch (Throwable th) {
                            // A failed request still clears busy in finally, so the next tick can
                            // retry; the attempt has already been counted.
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
                // A pwd_flag arrived and the refresh timer stops. With passwordCheck set, the flag
                // decides at once. Otherwise refreshUi hands the decision to loginHandler, which
                // also checks the account and the serial.
                globalVariable.pwdFlagReceived = true;
                stopRefreshTimer();
                if (globalVariable.passwordCheck) {
                    if (globalVariable.pwdFlag == 2) {
                        connectSelectedDevice();
                    } else {
                        onScanError(bleActivity.this);
                    }
                } else {
                        refreshUi();

                }
            } else {
                // All four attempts failed: the flag is treated as 2 (no password) and the offline
                // dialog is offered.
                stopRefreshTimer();
                globalVariable.pwdFlagReceived = false;
                globalVariable.pwdFlag = 2;
                showQuitDialog();
            }

            return false;
        }
    });
    /**
     * Only logs each callback; no location is stored from it.
     */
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
    /**
     * Called for every LE advertisement while scanning, and only names containing RADAR are looked
     * at. A new address with a supported model gets a row. A known or unsupported device only
     * updates the signal text of rows with the same name.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            String i = String.valueOf(device.getName());
            if (device.getName() != null && device.getName().indexOf("RADAR") != -1) {
                String deviceName = device.getName();
                // isDuplicate stays true only when no stored device has the same address, that is
                // when the device is new.
                boolean isDuplicate = true;
                // Devices are matched by MAC address, ignoring case
                for (BluetoothDevice scannedDevice : globalVariable.bleConnection.scannedDevices) {
                    if (scannedDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                        isDuplicate = false;
                        break;
                    }
                }
                // scannedDevices and deviceList are appended together, so row N and scannedDevices
                // entry N refer to the same device; onItemClick and connectSelectedDevice depend
                // on that. The row number is 1-based, so the third device found shows #3.
                if (isDuplicate && isSupportedModel(i)) {
                    Log.e("添加新设备", device + "");
                    globalVariable.bleConnection.scannedDevices.add(device);

                    // With showTlrName set, every row shows TLR instead of the advertised name.
                    String displayName = globalVariable.showTlrName ? "TLR" : deviceName;
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", displayName);
                    map.put("num", "#" + globalVariable.bleConnection.scannedDevices.size());
                    map.put("status", getResources().getText(R.string.Status));
                    map.put("status2", getResources().getText(R.string.Available));
                    map.put("signalstrength", getResources().getText(R.string.Ble_signal_strength));
                    map.put("signalstrength2", rssi + "dBm");
                    deviceList.add(map);
                    // The first call switches to the list layout. Later calls only rebind the
                    // adapter, which redraws the new row.
                    setupScanView();

                    // The header uses scanresult1 for exactly one device and scanresult for more.
                    if (globalVariable.bleConnection.scannedDevices.size() == 1 && addressText != null) {
                        addressText.setText(R.string.scanresult1);
                    } else if (addressText != null) {
                        addressText.setText(R.string.scanresult);
                    }

                } else {
                    // Rows are matched by their name value, not by address, so every row showing
                    // this name takes the new reading.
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
    /**
     * Reconnect handling for the selected device, which it reaches through bleAddress.
     */
    public ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnectionLost() {
            Log.e("onConnSuccess", "连接失败重新连接-ReconnectTime:" + globalVariable.bleConnection.reconnectCount);
            // appStatus 0 is the phase before the setup reads finish; resetStep sets it to 1. In
            // that phase the link is retried at once with reconnectFlag 1, which keeps
            // connectTimeoutTask from waiting on occupyStatus 2.
            if (globalVariable.appStatus == 0) {//登录
                Log.e("登录状态", "30s超时");
                globalVariable.bleConnection.disconnect();
                globalVariable.bleConnection.reconnectFlag = 1;
                globalVariable.bleConnection.connect(bleAddress, connectionListener);

            } else {//通讯
                // After setup, a lost BLE link restarts the timeout with timeoutMs, so the link is
                // given up if reconnecting takes too long.
                if (globalVariable.connectionType.contains("BLE")) {
                    globalVariable.bleConnection.handler.removeCallbacks(connectTimeoutTask);
                    globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.timeoutMs);
                }
                //连接失败重新连接
                globalVariable.bleConnection.disconnect();
                globalVariable.bleConnection.reconnectFlag = 1;
                globalVariable.bleConnection.connect(bleAddress, connectionListener);
                // When showReconnectToast is set, the toast shows for reconnectCount 1 to 12, so
                // the first loss is silent; the count stops rising at 20. Example: first loss at
                // count 0 gives no toast and the count becomes 1; the second loss shows the toast
                // and the count becomes 2.
                if (globalVariable.bleConnection.reconnectCount <= 12 && globalVariable.showReconnectToast && globalVariable.bleConnection.reconnectCount != 0) {
                    Toast.makeText(getApplication(), R.string.BleDisReconnect, Toast.LENGTH_SHORT).show();
                }
                if (globalVariable.bleConnection.reconnectCount < 20) {
                    BleConnection bleConnection = globalVariable.bleConnection;
                    bleConnection.reconnectCount++;
                }
            }
        }

        // Clears the failure counters and the receive buffer for the new link and marks it
        // connected.
        @Override
        public void onConnected() {
            Log.e("onConnSuccess", "连接成功" + globalVariable.bleConnection.connectInfo);
            globalVariable.disconnected = false;
            globalVariable.bleConnection.reconnectCount = 0;
            globalVariable.receiveBuffer = "";
            globalVariable.bleConnection.retryCount = 0;
            globalVariable.connectionState = 1;

            // In the login phase the first request uses STD_MODBUS with slave address 1: a read of
            // one register at 31 (0x1F), sent with 2000 as the second argument. Its reply is
            // handled by the STD_MODBUS branch of the data listener.
            if (globalVariable.appStatus == 0) {
                globalVariable.protocol = "STD_MODBUS";
                globalVariable.slaveAddress = 1;
                globalVariable.dataReceived = false;
                globalVariable.waitingLogin = true;
                globalVariable.protocol = "STD_MODBUS";
                globalVariable.command = globalVariable.buildReadCommand(31, 1);
                globalVariable.send(globalVariable.command, 2000);
            }
        }
    };
    /**
     * Runs when a connect or reconnect has not finished in time. During the STD_MODBUS login
     * phase, outside a reconnect, occupyStatus 2 makes it wait another timeoutMs instead.
     * Otherwise it drops the link, restarts scanning, and 2000 ms later closes the dialog and
     * shows the reason.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.e("protocolType", globalVariable.protocol);
            Log.e("nApp_Status", String.valueOf(globalVariable.appStatus + " " + globalVariable.bleConnection.occupyStatus));
            if (globalVariable.protocol.equals("STD_MODBUS") && globalVariable.appStatus == 0) {
                if (!(globalVariable.bleConnection.reconnectFlag == 1)) {
                    if (globalVariable.bleConnection.occupyStatus == 2) {
                        globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.timeoutMs);
                        return;
                    }
                }
            }
            // manualClose is set before disconnect, as at every other deliberate close in this
            // class.
            globalVariable.bleConnection.manualClose = true;
            globalVariable.bleConnection.disconnect();
            // The link is given up: the tab host, if open, closes on this
            globalVariable.disconnected = true;
            // Calling false and then true removes any pending scan start and queues one new start
            // 2000 ms later; scanTimer2 restarts the status ticks.
            if (globalVariable.bleConnection.isBluetoothEnabled()) {
                setScanning(false);
                setScanning(true);
                startScanTimer2();
            }
            // After 2000 ms the dialog closes, connecting is cleared, and occupyStatus picks the
            // message: 1 for a busy device, 2 for a Bluetooth callback error, anything else for a
            // communication timeout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    globalVariable.connecting = false;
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
    public TimerTask scanTask;

    public static int getAttemptCount(bleActivity activity) {
        return activity.attemptCount;
    }

    public static int setAttemptCount(bleActivity activity, int count) {
        activity.attemptCount = count;
        return count;
    }

    /**
     * Returns the value before the increment: with attemptCount 2 it returns 2 and leaves 3.
     */
    public static int incrementAttemptCount(bleActivity activity) {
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

    public static int getSelectedIndex(bleActivity activity) {
        return activity.selectedIndex;
    }

    public static int setSelectedIndex(bleActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    /**
     * Shows a password prompt that cannot be cancelled. Enter stores the typed text in
     * globalVariable.password and runs loginDevice, whose result reaches connectHandler. Exit only
     * closes the prompt and the loading dialog.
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
        // Tapping the field forces focus onto it and opens the soft keyboard.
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
                globalVariable.password = textpassword.getText().toString();
                Log.e("pwd:", "entered");
                loginDevice();
                dialog.dismiss();
            }
        });
        dialog.show();
        // Full screen width; -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the
        // content.
        dialog.getWindow().setLayout(dialog.getContext().getResources().getDisplayMetrics().widthPixels, -2);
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
     * Starts the status timer only when none is running, so repeated calls keep a single timer.
     * The first tick comes after scanIntervalMs (500) and then every connectTimeoutMs (1000). The
     * 10-tick scan timeout in updateBluetoothStatus therefore falls at 500 + 10 × 1000 = 10 500
     * ms.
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
            if (scanTimer2 != null && refreshTask != null) {
                // rssiFilter restarts so the animation and the tick timeouts count from this
                // start.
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
     * Cancels the timer and its task and drops both, so startScanTimer2 builds fresh ones. A
     * cancelled TimerTask cannot be scheduled again.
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

    public static TextView getStatusText2(bleActivity activity) {
        return activity.statusText2;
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

    public static Handler getUiHandler(bleActivity activity) {
        return activity.messageHandler;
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

    // 以下静态方法供内部类访问本类成员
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

    public long base;
    public long time;
    public boolean showList = false;

    public static boolean isBusy(bleActivity activity) {
        return activity.busy;
    }

    /**
     * 网络定位可用时返回其提供者名称，否则返回 null
     */
    public static String getNetworkProvider(LocationManager manager) {
        // getProviders(true) lists only enabled providers, and only the network provider is ever
        // returned here. A device with only GPS enabled therefore gets null.
        if (manager.getProviders(true).contains("network")) {
            Log.e("errmsg", "获取NETWORK定位");
            return "network";
        }
        return null;
    }

    public static boolean setBusy(bleActivity activity, boolean busy) {
        activity.busy = busy;
        return busy;
    }

    public static ImageLoader getBleScanner(bleActivity activity) {
        return activity.bleScanner;
    }

    /**
     * Builds the permission hint with its key phrase shown blue and clickable; the click opens
     * this app's system settings page. The key phrase must occur in the hint text, because indexOf
     * -1 would give an invalid span range.
     */
    public final void setupNoPermissionHint() {
        statusText = findViewById(R.id.noPermissionHit);
        // 设置权限提示内容
        String hint = getResources().getString(R.string.location_permission);
        final String key = getResources().getString(R.string.location_permission_key);
        final int indexs = hint.indexOf(key);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(hint);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), indexs, indexs + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // 打开当前应用的详情设置页
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    // For radarType 2 the screen returns at once to the idle state, as if scanning
                    // had been stopped, and returnedFromSettings is set.
                    if (getGlobalVariable(bleActivity.this).config.radarType == 2) {
                        globalVariable.returnedFromSettings = true;
                        statusText2.setText(R.string.No_radar_found);
                        radarImage.setImageResource(R.drawable.scanning);
                        radarImage.setVisibility(View.VISIBLE);
                        btnScan.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.INVISIBLE);
                        if(!globalVariable.historyDisabled) {
                            btnHistory.setVisibility(View.VISIBLE);
                        }
                        if(globalVariable.demoEnabled && globalVariable.onlineMode) {
                            if (!globalVariable.historyDisabled) {
                                btnDemo.setVisibility(View.VISIBLE);
                            }
                        }
                        hintText.setVisibility(View.INVISIBLE);
                        setScanning(false);
                        stopScan(bleActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, indexs, indexs + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        statusText.setHighlightColor(Color.TRANSPARENT);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setText(spannableString);
        // The hint keeps its layout visibility only when the rationale flag is stored, some
        // permission is missing and scanEnabled is false; in every other case it is hidden.
        if (!readPermissionRationaleFlag()) {
            statusText.setVisibility(View.INVISIBLE);
        } else if (!hasMissingPermissions() || scanEnabled) {
            Log.e("隐藏ble hit", "无权限");
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the scan layout's views and resets them to the checking state. It must run after
     * setContentView(activity_ble), since the tick handlers and button handlers use the fields it
     * sets.
     */
    public final void initRadarViews() {
        // 获取雷达图片控件
        radarImage = findViewById(R.id.imageViewble);

        // 获取中心控件
        ImageView center = findViewById(R.id.imageView);
        // With historyDisabled and radarType 1, the centre shows the TLR image and
        // currentRadarImage records that, so updateBluetoothStatus can switch back to the radar
        // image once scanning starts. Otherwise a custom logo is shown when it is enabled and
        // present, else the radar image.
        if(globalVariable.historyDisabled){
            if(globalVariable.config.radarType == 1){
                currentRadarImage = "tlr_radar";
                center.setImageDrawable(bleActivity.this.getResources().getDrawable(R.drawable.tlr_radar));
            } else {
                currentRadarImage = "radar";
                if(globalVariable.customLogoEnabled) {
                    if(globalVariable.customLogo != null){
                        center.setImageBitmap(globalVariable.customLogo);
                    }else {
                        center.setImageDrawable(bleActivity.this.getResources().getDrawable(R.drawable.radar));
                    }
                }else {
                    center.setImageDrawable(bleActivity.this.getResources().getDrawable(R.drawable.radar));
                }
            }
        }else {
            if(globalVariable.customLogoEnabled) {
                if(globalVariable.customLogo != null) {
                    center.setImageBitmap(globalVariable.customLogo);
                }else {
                    center.setImageDrawable(bleActivity.this.getResources().getDrawable(R.drawable.radar));
                }
            }else{
                center.setImageDrawable(bleActivity.this.getResources().getDrawable(R.drawable.radar));
            }
        }
        // 设置初始化状态
        btnScan = findViewById(R.id.buttonscan);
        btnHistory = findViewById(R.id.buttondemo);
        btnDemo = findViewById(R.id.buttonhistory);
        stopButton = findViewById(R.id.buttonstop);
        statusText2 = findViewById(R.id.textViewinfo);
        hintText = findViewById(R.id.textViewstop);
        // The buttons and the stop hint stay hidden until updateBluetoothStatus decides the state.
        btnScan.setVisibility(View.INVISIBLE);
        btnHistory.setVisibility(View.INVISIBLE);
        btnDemo.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        statusText2.setText(R.string.Checking_wireless);
        hintText.setText(R.string.Stop_scanning);

        // 设置无权限提示框
        setupNoPermissionHint();
    }

    /**
     * 验证手机号合法性
     *
     * @param num 手机号
     * @return boolean
     */
    public final boolean isValidPhoneNumber(@NonNull String num) {
        // Accepts exactly 11 digits: a three-digit prefix from the listed groups (for example 139
        // or 166) followed by 8 digits. Anything else, such as an email address, fails.
        String regex = "^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}";

        Pattern pattern = Pattern.compile(regex);
        Matcher mat = pattern.matcher(num);
        // matches() needs the whole string to fit, so any extra leading or trailing characters
        // make it fail.
        return mat.matches();
    }


    /**
     * 请求动态权限
     */
    public final void requestBlePermissions() {

        String[] ALL_PERMISSIONS = {
                Manifest.permission.ACCESS_COARSE_LOCATION, // 授予网络位置
                Manifest.permission.WRITE_CONTACTS, // 写入联系人
                Manifest.permission.ACCESS_FINE_LOCATION // 通过 GPS 授予精确位置
        };

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ALL_PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, // 授予网络位置
                    Manifest.permission.WRITE_CONTACTS, // 写入联系人
                    Manifest.permission.ACCESS_FINE_LOCATION, // 通过 GPS 授予精确位置
                    Manifest.permission.BLUETOOTH_SCAN,  // 搜索蓝牙设备
                    Manifest.permission.BLUETOOTH_CONNECT // 连接蓝牙设备
            };
        }
        // The whole list is requested, including permissions that are already granted.
        String[] NO_PERMISSION = ALL_PERMISSIONS;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(bleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                //禁止不再询问窗口无法弹出
                Log.e("禁止且不再询问窗口无法弹出", "警告");
            } else {
                //表示之前已经被拒绝过且还没有点击不再显示
                Log.e("表示之前已经被拒绝过且还没有点击不再显示", "警告");
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(bleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                //禁止不再询问窗口无法弹出
                Log.e("禁止且不再询问窗口无法弹出", "警告");
            } else {
                //表示之前已经被拒绝过且还没有点击不再显示
                Log.e("表示之前已经被拒绝过且还没有点击不再显示", "警告");
            }
        }
        Log.e("时间1：", String.valueOf(System.currentTimeMillis()));

        // 显示权限说明提示框
        try {
            // Only one hint dialog is built; onRequestPermissionsResult dismisses it and sets the
            // field back to null.
            if (alertDialog == null) {
                LayoutInflater factory = LayoutInflater.from(bleActivity.this);
                final View DialogView = factory.inflate(R.layout.toast_layout, null, false);
                alertDialog = new AlertDialog.Builder(this)
                    .setView(DialogView).create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.toast_bg);
                alertDialog.setCancelable(true);
                alertDialog.getWindow().setGravity(Gravity.TOP|Gravity.CENTER);
                alertDialog.getWindow().setLayout((int) (alertDialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
                // The show is deferred by 200 ms and skipped if the permission result has already
                // cleared the dialog.
                handler.postDelayed(() -> {
                    try {
                        if(getAlertDialog(bleActivity.this) != null) {
                            alertDialog.show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 200);//延时0.2秒打开对话框
            }
        }catch (Exception e) {e.printStackTrace();}
        // 弹出请求授权界面
        ActivityCompat.requestPermissions(bleActivity.this, NO_PERMISSION, 0);
    }

    /**
     * startScanTimer runs first because it clears isConnecting; scanDevices then sets the flag, so
     * the first loginHandler tick, scanIntervalMs later, acts. If scanTimer is already running,
     * startScanTimer returns without clearing the flag.
     */
    public final void refreshUi() {
        // 开始定时扫描
        startScanTimer();
        // 扫描
        scanDevices();
    }

    /**
     * Loads server settings on a worker thread: APP_SETTINGS for the tech and special flags, the
     * SN check, and USER_INFO for the profile texts, model list and pictures. Demo and guest users
     * use fixed serials and always run the SN check; other users run it only with an OEM flag. The
     * finally block always posts a scan start, even after an SN failure returns early.
     */
    public final void loadServerInfo() {
        final Thread temp_thread = new Thread() {
            @Override
            public void run() {
                boolean hasNetError = false;
                // SN 失效时直接结束，不标记网络就绪
                boolean serialExpired = false;
                // hasNetError and serialExpired decide in finally whether networkReady is set.
                try {
                    // Demo and guest users get a fixed serial here and a fixed username below,
                    // whether or not an account is saved.
                    if(getGlobalVariable(bleActivity.this).demoUser || getGlobalVariable(bleActivity.this).guestUser)
                    {
                        if(getGlobalVariable(bleActivity.this).guestUser)
                        {
                            getGlobalVariable(bleActivity.this).serialNumber = "333333";
                        }
                        else
                        {
                            getGlobalVariable(bleActivity.this).serialNumber = "270028";
                        }
                        String httpArg = "cmd=" + URLEncoder.encode("APP_SETTINGS", "UTF-8");
                        httpArg += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        String jsonResult_Special = getGlobalVariable(bleActivity.this).sendRequest(httpArg);
                        Log.i("网络请求信息", jsonResult_Special);
                        JSONObject jsonObject_Special = new JSONObject(jsonResult_Special);

                        if(jsonObject_Special.has("tech"))
                        {
                            String Result = jsonObject_Special.getString("tech");
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = false;
                            }
                        }

                        if(jsonObject_Special.has("special"))
                        {
                            String Result = jsonObject_Special.getString("special");
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = false;
                            }
                        }


                        String httpArg2 = "cmd=" + URLEncoder.encode("SN", "UTF-8");
                        httpArg2 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        String jsonResult = getGlobalVariable(bleActivity.this).requestServer(httpArg2);
                        Log.i("网络请求信息sn", jsonResult);
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        // A reply without code skips the SN decision and goes on to USER_INFO. A
                        // code without 200 marks the serial expired, saves that, and returns;
                        // finally still runs.
                        if(jsonObject.has("code"))
                        {
                            if(jsonObject.getString("code").contains("200"))
                            {
                                // SN正常请求
                                getGlobalVariable(bleActivity.this).snExpired = false;
                                getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                            }
                            else
                            {
                                // SN 已失效
                                getGlobalVariable(bleActivity.this).snExpired = true;
                                getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                                serialExpired = true;
                                return;
                            }
                        }
                        String httpArg1 = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                        httpArg1 += "&username=" + URLEncoder.encode("10000000000", "UTF-8");
                        httpArg1 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        Log.i("网络请求USER_INFO", httpArg1);
                        String jsonResult1 = getGlobalVariable(bleActivity.this).requestServer(httpArg1);
                        JSONObject jsonObject1 = new JSONObject(jsonResult1);
                        if(jsonObject1.has("code"))
                        {
                            String Result = jsonObject1.getString("code");
                            if (Result.contains("200")) {
                                //获得公司LOGO图像路径
                                getGlobalVariable(bleActivity.this).logoPath = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("logo_addr");
                                //获得图像0路径
                                getGlobalVariable(bleActivity.this).picturePath1 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr1");
                                //获得图像1路径
                                getGlobalVariable(bleActivity.this).picturePath2 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr2");
                                //获得图像2路径
                                getGlobalVariable(bleActivity.this).picturePath3 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr3");
                                //获得图像3路径
                                getGlobalVariable(bleActivity.this).picturePath4 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr4");
                                //获得简介CH
                                getGlobalVariable(bleActivity.this).introductionCh = jsonObject1.getString("introduction_ch");
                                //获得简介EN
                                getGlobalVariable(bleActivity.this).introductionEn = jsonObject1.getString("introduction_en");
                                //获得联系CH
                                getGlobalVariable(bleActivity.this).contactCh = jsonObject1.getString("contact_ch");
                                //获得联系EN
                                getGlobalVariable(bleActivity.this).contactEn = jsonObject1.getString("contact_en");

                                //备份返回的设备型号
                                getGlobalVariable(bleActivity.this).modelList = jsonObject1.getString("eq_type");
                                getGlobalVariable(bleActivity.this).serialNumber = jsonObject1.getString("authorization_code");
                                String url_UpdateTime = jsonObject1.getString("update_time");
                                String authorization_code = jsonObject1.getString("authorization_code");

                                // Same cache test as in networkHandler: both saved values must
                                // contain the new authorization_code and update_time for the
                                // cached pictures to be reused.
                                if(getGlobalVariable(bleActivity.this).savedAuthorizationCode!=null&&(getGlobalVariable(bleActivity.this).savedUpdateTime!=null)&&(getGlobalVariable(bleActivity.this).savedAuthorizationCode.contains(authorization_code)&&(getGlobalVariable(bleActivity.this).savedUpdateTime.contains(url_UpdateTime))))
                                {
                                    Log.i("正常请求，无图片则下载",url_UpdateTime);

                                    String imageUrl = jsonObject1.getString("picture_addr1");
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                    //获得公司LOGO图像
                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).fetchBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                    getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                    //获得图像0路径
                                    getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                    //获得图像1路径
                                    getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                    //获得图像2路径
                                    getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                    //获得图像3路径
                                    getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                }
                                else
                                {
                                    Log.i("图片需要更新 直接替换",url_UpdateTime);

                                    getGlobalVariable(bleActivity.this).saveString("authorization_code", authorization_code);
                                    getGlobalVariable(bleActivity.this).saveString("update_time", url_UpdateTime);

                                    String imageUrl = jsonObject1.getString("picture_addr1");
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                    //获得公司LOGO图像

                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).downloadBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                    getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                    //获得图像0路径
                                    getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                    //获得图像1路径
                                    getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                    //获得图像2路径
                                    getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                    //获得图像3路径
                                    getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                }
                            }
                        }
                    } else {
                        // Users other than demo and guest send the saved serialNumber with
                        // APP_SETTINGS.
                        String httpArg = "cmd=" + URLEncoder.encode("APP_SETTINGS", "UTF-8");
                        httpArg += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                        String jsonResult_Special = getGlobalVariable(bleActivity.this).sendRequest(httpArg);
                        Log.i("网络请求信息", jsonResult_Special);
                        JSONObject jsonObject_Special = new JSONObject(jsonResult_Special);

                        if(jsonObject_Special.has("tech"))
                        {
                            String Result = jsonObject_Special.getString("tech");
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).techEnabled = false;
                            }
                        }


                        if(jsonObject_Special.has("special"))
                        {
                            String Result = jsonObject_Special.getString("special");
                            if(Integer.parseInt(Result)==1)
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = true;
                            }
                            else
                            {
                                getGlobalVariable(bleActivity.this).specialEnabled = false;
                            }
                        }
                        // Only the three OEM flags tested here lead to the SN check; genericOem
                        // alone does not.
                        if(getGlobalVariable(bleActivity.this).altOem || getGlobalVariable(bleActivity.this).partnerOem || getGlobalVariable(bleActivity.this).brandedOem) {
                            String httpArg2 = "cmd=" + URLEncoder.encode("SN", "UTF-8");
                            httpArg2 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                            String jsonResult = getGlobalVariable(bleActivity.this).requestServer(httpArg2);
                            Log.i("网络请求信息sn", jsonResult);
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            if(jsonObject.has("code"))
                            {
                                if(jsonObject.getString("code").contains("200"))
                                {
                                    // SN正常请求
                                    getGlobalVariable(bleActivity.this).snExpired = false;
                                    getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                                }
                                else
                                {
                                    // SN 已失效
                                    getGlobalVariable(bleActivity.this).snExpired = true;
                                    getGlobalVariable(bleActivity.this).saveBoolean("SN_Expire", getGlobalVariable(bleActivity.this).snExpired);
                                    serialExpired = true;
                                    return;
                                }
                            }
                        }
                        // Without msg the reply is unusable, so the pictures stay as they were;
                        // finally still marks the network ready.
                        if (jsonObject_Special.has("msg")) {

                            String Result_ = jsonObject_Special.getString("msg");
                            // msg 0 without any OEM flag uses the bundled pictures and turns
                            // network pictures off. Any other msg, or any OEM flag, turns network
                            // pictures on and loads USER_INFO when an account is saved.
                            if(Integer.parseInt(Result_)==0 && !getGlobalVariable(bleActivity.this).genericOem && !getGlobalVariable(bleActivity.this).altOem && !getGlobalVariable(bleActivity.this).partnerOem && !getGlobalVariable(bleActivity.this).brandedOem)
                            {
                                // 使用本地默认图片
                                getGlobalVariable(bleActivity.this).useNetworkImages = false;
                                getGlobalVariable(bleActivity.this).picturePath1 = "./images/anl_radar2.jpg";
                                getGlobalVariable(bleActivity.this).picturePath2 = "./images/anl_radar3.jpg";
                                getGlobalVariable(bleActivity.this).picturePath3 = "./images/anl_radar4.jpg";
                                getGlobalVariable(bleActivity.this).picturePath4 = "./images/anl_radar5.jpg";
                            }
                            else {
                                // 此时需要下载
                                getGlobalVariable(bleActivity.this).useNetworkImages = true;
                                // Without a saved account nothing is downloaded, and the else
                                // below posts a scan start.
                                if(getGlobalVariable(bleActivity.this).accountNum!=null) {
                                    String httpArg1 = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                                    httpArg1 += "&username=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).accountNum, "UTF-8");
                                    // With an OEM flag the serial is replaced by a fixed one and
                                    // sent with the request. The first flag set wins, in the order
                                    // altOem, partnerOem, brandedOem, then genericOem.
                                    if(getGlobalVariable(bleActivity.this).genericOem || getGlobalVariable(bleActivity.this).altOem || getGlobalVariable(bleActivity.this).partnerOem || getGlobalVariable(bleActivity.this).brandedOem)
                                    {
                                        if (getGlobalVariable(bleActivity.this).altOem) {
                                            getGlobalVariable(bleActivity.this).serialNumber = "555555";
                                        } else if(getGlobalVariable(bleActivity.this).partnerOem)
                                        {
                                            getGlobalVariable(bleActivity.this).serialNumber = "749229";
                                        }else
                                        {
                                            if(getGlobalVariable(bleActivity.this).brandedOem)
                                            {
                                                getGlobalVariable(bleActivity.this).serialNumber = "270037";
                                            }
                                            else {
                                                getGlobalVariable(bleActivity.this).serialNumber = "888888";
                                            }
                                        }
                                        httpArg1 += ("&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8"));
                                    }

                                    Log.i("网络请求USER_INFO", httpArg1);
                                    String jsonResult1 = getGlobalVariable(bleActivity.this).requestServer(httpArg1);
                                    JSONObject jsonObject1 = new JSONObject(jsonResult1);
                                    if(jsonObject1.has("code"))
                                    {
                                        String Result = jsonObject1.getString("code");
                                        if (Result.contains("200")) {
                                            //获得公司LOGO图像路径
                                            getGlobalVariable(bleActivity.this).logoPath = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("logo_addr");
                                            //获得图像0路径
                                            getGlobalVariable(bleActivity.this).picturePath1 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr1");
                                            //获得图像1路径
                                            getGlobalVariable(bleActivity.this).picturePath2 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr2");
                                            //获得图像2路径
                                            getGlobalVariable(bleActivity.this).picturePath3 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr3");
                                            //获得图像3路径
                                            getGlobalVariable(bleActivity.this).picturePath4 = getGlobalVariable(bleActivity.this).serverUrl + jsonObject1.getString("picture_addr4");
                                            //获得简介CH
                                            getGlobalVariable(bleActivity.this).introductionCh = jsonObject1.getString("introduction_ch");
                                            //获得简介EN
                                            getGlobalVariable(bleActivity.this).introductionEn = jsonObject1.getString("introduction_en");
                                            //获得联系CH
                                            getGlobalVariable(bleActivity.this).contactCh = jsonObject1.getString("contact_ch");
                                            //获得联系EN
                                            getGlobalVariable(bleActivity.this).contactEn = jsonObject1.getString("contact_en");

                                            //备份返回的设备型号
                                            getGlobalVariable(bleActivity.this).modelList = jsonObject1.getString("eq_type");
                                            getGlobalVariable(bleActivity.this).serialNumber = jsonObject1.getString("authorization_code");
                                            String url_UpdateTime = jsonObject1.getString("update_time");
                                            String authorization_code = jsonObject1.getString("authorization_code");

                                            Log.i("Update_Time",url_UpdateTime);
                                            Log.i("authorization_code",authorization_code);

                                            if(getGlobalVariable(bleActivity.this).savedAuthorizationCode!=null&&(getGlobalVariable(bleActivity.this).savedUpdateTime!=null)&&(getGlobalVariable(bleActivity.this).savedAuthorizationCode.contains(authorization_code)&&(getGlobalVariable(bleActivity.this).savedUpdateTime.contains(url_UpdateTime))))
                                            {
                                                Log.i("正常请求，无图片则下载",url_UpdateTime);

                                                String imageUrl = jsonObject1.getString("picture_addr1");
                                                getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                                //获得公司LOGO图像
                                                getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).fetchBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                                getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                                //获得图像0路径
                                                getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                                //获得图像1路径
                                                getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                                //获得图像2路径
                                                getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                                //获得图像3路径
                                                getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                            }
                                            else
                                            {
                                                Log.i("图片需要更新 直接替换",url_UpdateTime);

                                                getGlobalVariable(bleActivity.this).savePreference("authorization_code", authorization_code);
                                                getGlobalVariable(bleActivity.this).saveString("update_time", url_UpdateTime);

                                                String imageUrl = jsonObject1.getString("picture_addr1");
                                                getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + imageUrl.substring(0, imageUrl.lastIndexOf("/")));
                                                //获得公司LOGO图像

                                                getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).downloadBitmap(getGlobalVariable(bleActivity.this).logoPath);
                                                getGlobalVariable(bleActivity.this).logoPath = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).logoPath,getGlobalVariable(bleActivity.this).logoPath.substring(getGlobalVariable(bleActivity.this).logoPath.lastIndexOf("/")));

                                                //获得图像0路径
                                                getGlobalVariable(bleActivity.this).picturePath1 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath1, getGlobalVariable(bleActivity.this).picturePath1.substring(getGlobalVariable(bleActivity.this).picturePath1.lastIndexOf("/")));

                                                //获得图像1路径
                                                getGlobalVariable(bleActivity.this).picturePath2 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath2, getGlobalVariable(bleActivity.this).picturePath2.substring(getGlobalVariable(bleActivity.this).picturePath2.lastIndexOf("/")));

                                                //获得图像2路径
                                                getGlobalVariable(bleActivity.this).picturePath3 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath3, getGlobalVariable(bleActivity.this).picturePath3.substring(getGlobalVariable(bleActivity.this).picturePath3.lastIndexOf("/")));

                                                //获得图像3路径
                                                getGlobalVariable(bleActivity.this).picturePath4 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).picturePath4, getGlobalVariable(bleActivity.this).picturePath4.substring(getGlobalVariable(bleActivity.this).picturePath4.lastIndexOf("/")));
                                            }
                                        }
                                    }
                                }
                                else {
                                    setScanning2(bleActivity.this, true);
                                }
                            }
                        }
                        else
                        {
                            Log.i("服务器无响应",jsonResult_Special);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    hasNetError = true;
                }

                finally
                {
                    // On any exception networkReady is cleared, and missingCachedData records
                    // whether earlier data is available. Without an error and without an expired
                    // serial, networkReady is set. An expired serial leaves networkReady
                    // unchanged.
                    if (hasNetError) {
                        Log.i("提示:","网络错误直接进入界面");
                        getGlobalVariable(bleActivity.this).networkReady = false;
                        if(getGlobalVariable(bleActivity.this).hasCachedData())
                        {
                            getGlobalVariable(bleActivity.this).missingCachedData = false;
                        }
                        else
                        {
                            getGlobalVariable(bleActivity.this).missingCachedData = true;
                        }
                    } else if (!serialExpired) {
                        getGlobalVariable(bleActivity.this).networkReady = true;
                    }
                    // setScanning(true) only posts to delayHandler, which runs on the main thread,
                    // so the scan itself starts there 2000 ms later.
                    setScanning(bleActivity.this, true);
                }

            }
        };
        temp_thread.start();
    }

    // 缺少权限时不开始扫描，返回是否已开始扫描
    public final boolean checkPermissionsAndScan() {
        if (hasMissingPermissions()) {
            if (!isPermissionRefused()) {
                requestMissingPermissions();
            } else {
                statusText.setVisibility(View.VISIBLE);
            }
            return false;
        }
        // All permissions are present, so a scan start is posted and true is returned.
        setScanning(true);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setScanning(boolean enable) {
        if (enable) {
            delayHandler.postDelayed(scanRunnable, 2000L);
        } else {
            // false removes a pending start and stops any running LE scan.
            delayHandler.removeCallbacks(scanRunnable);
            globalVariable.bleConnection.scanLeDevice(false, leScanCallback);
        }
    }

    /**
     * Stores the flag under RequestPermissionRationale in the private Storage preferences, where
     * readPermissionRationaleFlag reads it. A null globalVariable throws, and the catch then skips
     * the write.
     */
    public void setRationaleShown(boolean b) {
        try {
            boolean rationaleFlag = b;
            Objects.requireNonNull(globalVariable);
            SharedPreferences pre = getSharedPreferences("Storage", MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean("RequestPermissionRationale", rationaleFlag);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offered when PWD_FLAG could not be read. Confirming clears onlineMode and connects to the
     * selected device without the password check; cancelling only closes the dialogs.
     */
    public final void showQuitDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_quit, null, false);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_exit);
        TextView send_data = (TextView) dialogView.findViewById(R.id.btn_enter);
        TextView explain = (TextView) dialogView.findViewById(R.id.quit_tips);
        explain.setText(getString(R.string.OfflineMode));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideProgressDialog();
            }
        });
        // Offline confirm: connectSelectedDevice uses selectedIndex, which onItemClick set.
        send_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getGlobalVariable(bleActivity.this).onlineMode = false;
                connectSelectedDevice();
            }
        });
        // The dialog cannot be dismissed without choosing one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        // Width is 90% of the screen width; height follows the content.
        dialog.getWindow().setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.9),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 隐私协议提示框
     */
    public final void showPrivacyDialog() {
        // Shown when the privacy terms were not accepted for the current version code. Both
        // buttons save baseTime. Cancel saves false and closes the activity; Confirm saves true
        // and starts the status ticks.
        final PrivacyDialog privacyDialog = new PrivacyDialog(bleActivity.this);
        TextView tipsText = (TextView) privacyDialog.findViewById(R.id.tv_privacy_tips);
        TextView btnCancel = (TextView) privacyDialog.findViewById(R.id.btn_exit);
        TextView btnConfirm = (TextView) privacyDialog.findViewById(R.id.btn_enter);
        privacyDialog.show();

        String tips = getResources().getString(R.string.privacy_tips);
        String key = getResources().getString(R.string.privacy_tips_key2);
        int color = getResources().getColor(R.color.colorBlue);
        // The key phrase privacy_tips_key2 must occur in the tips text, because indexOf -1 would
        // give an invalid span range. It is drawn blue at 18 dp and opens the policy page through
        // ACTION_VIEW.
        int start = tips.indexOf(key);
        SpannableString spannableString = new SpannableString(tips);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18,true);
        spannableString.setSpan(new AbsoluteSizeSpan(18,true),start,start+key.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(bleActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.radar-vendor.example/zh/14-en-gb/115-privacy-policy.html");
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan2, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsText.setHighlightColor(Color.TRANSPARENT);
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(spannableString);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = privacyDialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        privacyDialog.getWindow().setAttributes(lp);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                // Cancel still saves the version code, but privacyPrefKey is false, so
                // checkPrivacyAndVersion shows the dialog again on the next start.
                SharedPrefsUtils.put(bleActivity.this, getVersionPrefName(bleActivity.this), baseTime);
                SharedPrefsUtils.put(bleActivity.this, privacyPrefKey, Boolean.FALSE);
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                SharedPrefsUtils.put(bleActivity.this, getVersionPrefName(bleActivity.this), baseTime);
                SharedPrefsUtils.put(bleActivity.this, privacyPrefKey, Boolean.TRUE);

                // Accepting starts the scanTimer2 status ticks, which checkPrivacyAndVersion would
                // otherwise have started.
                startScanTimerStatic(bleActivity.this);
                Toast.makeText(bleActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows one full-screen loading dialog; dialogShowing blocks a second one until
     * hideProgressDialog clears it.
     */
    public void showLoadingDialog() {
        if (!dialogShowing) {
            dialogShowing = true;
            loadingDialog = new LoadingDialog(this, R.style.CustomDialog, 0);
            loadingDialog.show();
            //宽高设置为屏幕
            loadingDialog.getWindow().setLayout(loadingDialog.getContext().getResources().getDisplayMetrics().widthPixels,
                    loadingDialog.getContext().getResources().getDisplayMetrics().heightPixels);
        }
    }

    /**
     * Exits all activities through the button labelled yes, which is set as the negative button;
     * the button labelled no only closes the dialog.
     */
    public final void showDisconnectDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.Disconnect2server);
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });

        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Task of scanTimer; it posts to loginHandler through getRetryHandler.
     */
    public TimerTask heartbeatTask;
    /**
     * Starts the loginHandler ticks unless they are already running. It clears discovering and
     * isConnecting, so no tick acts until scanDevices sets the flag.
     */
    public final void startScanTimer() {
        if(scanTimer != null){
            return;
        }
        scanTimer = new Timer();
        if(heartbeatTask == null){
            heartbeatTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    getRetryHandler(bleActivity.this).sendMessage(message);
                }
            };
        }
        if(scanTimer == null || heartbeatTask == null){
            return;
        }

        discovering = false;
        isConnecting = false;

        scanTimer.schedule(heartbeatTask, scanIntervalMs, connectTimeoutMs);
    }

    public void On_textViewRadar_Clicked(View v) {

        startActivity(new Intent(this, Main2Activity.class));
    }


    /**
     * The timer lives in GlobalVariable, so it is started only once across activity instances. It
     * fires networkHandler every 60 000 ms (1000 × 60 × 1), the first time one minute after the
     * start.
     */
    public final void startGlobalTimer() {
        if (globalVariable.globalTimer != null) {
            return;
        }
        globalVariable.globalTimer = new Timer();
        Log.i("开启全局定时", "time");
        if (globalVariable.globalTimerTask == null) {
            globalVariable.globalTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;

                    networkHandler.sendMessage(message);
                }
            };
        }
        if (globalVariable.globalTimer == null || globalVariable.globalTimerTask == null) {
            return;
        }

        rssiFilter = 0;
        globalVariable.globalTimer.schedule(globalVariable.globalTimerTask, 1000 * 60 * 1, 1000 * 60 * 1);
    }

    /**
     * Starts the PWD_FLAG ticks to messageHandler unless they are already running: the first tick
     * comes after scanIntervalMs, then one every connectTimeoutMs.
     */
    public final void startRefreshTimer() {
        if (refreshTimer != null) {
            return;
        }

        refreshTimer = new Timer();
        if (refreshTask2 == null) {
            refreshTask2 = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    getUiHandler(bleActivity.this).sendMessage(message);
                }
            };
        }
        if (refreshTimer == null || refreshTask2 == null) {
            return;
        }

        refreshTimer.schedule(refreshTask2, scanIntervalMs, connectTimeoutMs);
    }

    /**
     * Cancels and drops the timer and its task, so startScanTimer can schedule a fresh task;
     * loginHandler calls this on its acting tick.
     */
    public final void stopScanTimer() {
        if(scanTimer != null){
            scanTimer.cancel();
            scanTimer = null;
        }
        if( heartbeatTask != null){
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    /**
     * Called by networkHandler once all four pictures are ready, so the one-minute refresh stops.
     */
    public final void stopGlobalTimer() {
        if (globalVariable.globalTimer != null) {
            globalVariable.globalTimer.cancel();
            globalVariable.globalTimer = null;
        }
        if (globalVariable.globalTimerTask != null) {
            globalVariable.globalTimerTask.cancel();
            globalVariable.globalTimerTask = null;
        }
        Log.i("关闭全局定时", "time");
    }

    /**
     * Called by messageHandler once the PWD_FLAG outcome is known.
     */
    public final void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask2 != null) {
            refreshTask2.cancel();
            refreshTask2 = null;
        }
    }

    /**
     * All resources of this activity are looked up through the context that LocaleWrapper returns.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Runs on each scanTimer2 tick outside history mode and is driven by bleConnection.state: 1
     * while the wireless check runs, 2 while scanning, 3 while scanning without permissions.
     * rssiFilter serves as the tick count.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void updateBluetoothStatus() {
        BleConnection connection = globalVariable.bleConnection;
        int state = connection.state;
        // State 1: four frames animate for 8 ticks, then the connection result decides. Example:
        // ticks 0 to 7 show bt1, bt2, bt3, bt4 twice, and tick 8 checks.
        if (state == 1) {
            if (rssiFilter >= 8) {
                rssiFilter = 0;
                // The argumentless connect() runs here, and connected is read right after it.
                connection.connect();
                //等待一定的延时后再读取
                if (globalVariable.bleConnection.connected) {
                    //提示已经连接
                    statusText2.setText(R.string.Bluetooth_connected);
                    radarImage.setImageResource(R.drawable.connected);

                    // Missing permissions lead to state 3, which the next tick turns into the
                    // no-radar state; otherwise the state becomes 2 and the scan start is posted.
                    if(hasMissingPermissions()){
                        Log.e("hit", "无权限");
                        globalVariable.bleConnection.state = 3;
                    }else {
                        Log.e("hit", "有权限");
                        globalVariable.bleConnection.state = 2;
                        statusText.setVisibility(View.INVISIBLE);

                        //扫描ble广播数据
                        setScanning(true);
                    }
                    // After the first finished check scanEnabled stays false, which lets
                    // setupNoPermissionHint and the state 3 branch show the permission hint.
                    scanEnabled = false;
                } else {
                    // Failed check: the idle buttons return and scanTimer2 stops, leaving this
                    // message until the user scans again.
                    statusText2.setText(R.string.Bluetooth_connection_failed);
                    radarImage.setImageResource(R.drawable.disconnected);
                    btnScan.setVisibility(View.VISIBLE);
                    if(!globalVariable.historyDisabled){
                        btnHistory.setVisibility(View.VISIBLE);
                    }
                    stopButton.setVisibility(View.INVISIBLE);
                    if(globalVariable.demoEnabled && globalVariable.onlineMode && !globalVariable.historyDisabled){
                        btnDemo.setVisibility(View.VISIBLE);
                    }

                    //取消连接定时任务
                    stopScanTimer2();
                }
            } else {
                switch(rssiFilter % 4) {
                    case 0:
                        radarImage.setImageResource(R.drawable.bt1);
                        break;
                    case 1:
                        radarImage.setImageResource(R.drawable.bt2);
                        break;
                    case 2:
                        radarImage.setImageResource(R.drawable.bt3);
                        break;
                    case 3:
                        radarImage.setImageResource(R.drawable.bt4);
                        break;
                }
                rssiFilter++;
            }
        } else if (state == 2 || state == 3) {
            // States 2 and 3 show the scanning state on every tick.
            hintText.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            radarImage.setImageResource(R.drawable.scanning);
            statusText2.setText(R.string.Scanning_radar);
            // Replaces a TLR centre image with the radar logo once, because currentRadarImage
            // changes to radar here.
            if (globalVariable.historyDisabled && currentRadarImage.equals("tlr_radar")) {
                currentRadarImage = "radar";
                try {
                    ImageView logoView = (ImageView) findViewById(R.id.imageView);
                    if (globalVariable.customLogoEnabled) {
                        Bitmap logo = globalVariable.customLogo;
                        if (logo != null) {
                            logoView.setImageBitmap(logo);
                        } else {
                            logoView.setImageDrawable(getResources().getDrawable(R.drawable.radar));
                        }
                    } else {
                        logoView.setImageDrawable(getResources().getDrawable(R.drawable.radar));
                    }
                } catch (Resources.NotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            BleConnection scanConnection = globalVariable.bleConnection;
            // No device found and no scan result after 10 ticks ends the scan and returns to the
            // idle buttons.
            if (!scanConnection.deviceFound && !scanConnection.scanResultReceived && rssiFilter >= 10) {
                rssiFilter = 0;
                statusText2.setText(R.string.No_radar_found);
                radarImage.setImageResource(R.drawable.scanning);
                radarImage.setVisibility(View.VISIBLE);
                if(scanImage != null) {
                    scanImage.setImageResource(R.drawable.scanning);
                    scanImage.setVisibility(ImageView.VISIBLE);
                }
                hintText.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.INVISIBLE);
                btnScan.setVisibility(View.VISIBLE);
                if(!globalVariable.historyDisabled){
                    btnHistory.setVisibility(View.VISIBLE);
                }
                if(globalVariable.demoEnabled && globalVariable.onlineMode && !globalVariable.historyDisabled){
                    btnDemo.setVisibility(View.VISIBLE);
                }
                setScanning(false);
                //取消连接定时任务
                stopScanTimer2();
                return;
            }
            // Even ticks show the large image and odd ticks hide it, so at one tick per second it
            // blinks with a two-second period.
            if(rssiFilter % 2 == 0) {
                radarImage.setVisibility(View.VISIBLE);
                if(scanImage != null) {
                    scanImage.setVisibility(ImageView.VISIBLE);
                    scanImage.setImageResource(R.drawable.scanning);
                }
            }else if(rssiFilter % 2 == 1){
                radarImage.setVisibility(View.INVISIBLE);
                if(scanImage != null) {
                    scanImage.setImageResource(R.drawable.scanbtn);
                }
            }
            rssiFilter++;
            // State 3 (permissions missing) lasts one tick: it is set to 2, noRadarFound is raised
            // and the idle state is shown, with the hint when the rationale flag is stored.
            if (globalVariable.bleConnection.state == 3) {
                if (!scanEnabled || isPermissionRefused()) {
                    Log.e("hit", "非第一次登录");
                    if (isPermissionRefused()) {
                        statusText.setVisibility(View.VISIBLE);
                    }
                }
                globalVariable.bleConnection.state = 2;
                globalVariable.noRadarFound = true;
                statusText2.setText(R.string.No_radar_found);
                radarImage.setImageResource(R.drawable.scanning);
                radarImage.setVisibility(View.VISIBLE);
                btnScan.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.INVISIBLE);
                if(!globalVariable.historyDisabled){
                    btnHistory.setVisibility(View.VISIBLE);
                }
                if(globalVariable.demoEnabled && globalVariable.onlineMode && !globalVariable.historyDisabled){
                    btnDemo.setVisibility(View.VISIBLE);
                }
                hintText.setVisibility(View.INVISIBLE);
                setScanning(false);
                //取消连接定时任务
                stopScanTimer2();
            }
        }
    }

    // 按名称第7个字符判断型号是否受支持
    public final Boolean isSupportedModel(String modelName){
       // Reads the seventh character (index 6) of the name; null and names shorter than 7
       // characters are rejected. For RADAR_ names this is the first character after the prefix.
       if(modelName == null || (modelName.length() < 7)){
           return false;
       }
       // Accepted codes are 0 to 9, A to N, Q, R, S and T; any other character returns false.
       String status = modelName.substring(6,7);
        if (status.equals("0") || status.equals("1") || status.equals("2")||
                status.equals("3") || status.equals("4") || status.equals("5") ||
                status.equals("6") || status.equals("7") || status.equals("8") ||
                status.equals("9") || status.equals("A") || status.equals("B") ||
                status.equals("C") || status.equals("D") || status.equals("E") || status.equals("F") ||
                status.equals("G") || status.equals("H") || status.equals("I") || status.equals("J") || status.equals("K") ||
                status.equals("L") || status.equals("M") || status.equals("N") ||
                status.equals("Q") || status.equals("R") || status.equals("S") || status.equals("T")
        ) {
            // Q and R pass with allModelsEnabled or extendedModelsEnabled, or when modelList is
            // null, empty, the text null, or contains AIW_3648.
            if(status.equals("Q") || status.equals("R")){
                if(globalVariable.allModelsEnabled || globalVariable.extendedModelsEnabled) {
                    return true;
                }
                if(globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("AIW_3648")){
                    return true;
                }
            }else {
                // The other codes pass whenever modelList is unset; otherwise the model name
                // paired with the code must appear in it.
                if(globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null")){
                    return true;
                }
                // contains is a substring test, so a list holding ANL_9127HT also passes code 4
                // (ANL_9127). Example: a name RADAR_4xxx with modelList ANL_9127HT returns true.
                if((globalVariable.modelList.contains("ANL_8260_HART") && status.equals("0")) ||  (globalVariable.modelList.contains("ANL_8260_485") && status.equals("1")) || (globalVariable.modelList.contains("ANL_9107") && status.equals("2")) ||
                        (globalVariable.modelList.contains("ANL_9107HT") && status.equals("3")) || (globalVariable.modelList.contains("ANL_9127") && status.equals("4")) || (globalVariable.modelList.contains("ANL_9127HT") && status.equals("5")) ||
                        (globalVariable.modelList.contains("AIW_4110") && status.equals("6")) || (globalVariable.modelList.contains("AIW_4111") && status.equals("7"))  || (globalVariable.modelList.contains("ANL_8260HB") && status.equals("8")) ||
                        (globalVariable.modelList.contains("AIW_4111_SOLID") && status.equals("9")) || (globalVariable.modelList.contains("ANL_8010") && status.equals("A"))  ||(globalVariable.modelList.contains("ANL_9080") && status.equals("B")) ||
                        (globalVariable.modelList.contains("ANL_8010_485") && status.equals("C")) || (globalVariable.modelList.contains("ANL_9080_485") && status.equals("D")) || (globalVariable.modelList.contains("ANL_9127HT_485") && status.equals("E")) ||
                        (globalVariable.modelList.contains("ANL_9080_4W") && status.equals("F")) || (globalVariable.modelList.contains("AIW_4111B") && status.equals("G")) || (globalVariable.modelList.contains("AIW_4112") && status.equals("H")) ||
                        (globalVariable.modelList.contains("AIW_4117") && status.equals("I")) || (globalVariable.modelList.contains("ANL_9127_485") && status.equals("J")) || (globalVariable.modelList.contains("AIW_4120_HART") && status.equals("K")) ||
                        (globalVariable.modelList.contains("AIW_4120_485") && status.equals("L")) || (globalVariable.modelList.contains("AIW_4120_LTE") && status.equals("M")) || (globalVariable.modelList.contains("AIW_4120_LTE_485") && status.equals("N")) ||
                        (globalVariable.modelList.contains("AIW_4120_IOLINK") && status.equals("S")) || (globalVariable.modelList.contains("AIW_4120_LTE_IOLINK") && status.equals("T")) ) {
                    return true;
                }
            }

        } else{
            return false;
        }
        // Reached when a code passes the character test but not the model list.
        return false;
    }

    /**************************************************************
     *                getServerInformation
     *
     */
    //获取历史数据
    public final void checkHistory()
    {
        // Status 0 is set first, so pollHandler keeps waiting while the worker runs.
        connectStatus = 0;
        // scanTimer2 polls the result through pollHandler until the worker sets 1 or 2.
        startScanTimer2();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Without an account the request is skipped, but finally still runs and sets
                    // the status from whatever historyDevices already holds.
                    if (getGlobalVariable(bleActivity.this).accountNum == null || globalVariable.accountNum.equals("")) {
                        return;
                    }
                    String connectString = "cmd=" + URLEncoder.encode("EQ_CHECK", "UTF-8");
                    connectString += "&username=" + URLEncoder.encode(globalVariable.accountNum, "UTF-8");
                    Log.i("网络请求EQ_CHECK", connectString);
                    String result = globalVariable.postRequest(connectString);
                    JSONObject jsonObject = new JSONObject(result);
                    String information = String.valueOf(jsonObject);
                    Log.e("EQ_CHECK: ", information);
                    // Without msg, historyDevices keeps its earlier value.
                    if(jsonObject.has("msg")){
                        globalVariable.historyDevices = jsonObject.getString("msg");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    // 根据历史设备列表设置连接状态：1 有数据，2 无数据
                    if (getGlobalVariable(bleActivity.this).historyDevices != null && !globalVariable.historyDevices.equals("null")) {
                        // split drops trailing empty parts, so a reply made only of commas gives 0
                        // entries and status 2, while a non-empty list gives status 1.
                        String [] devices = globalVariable.historyDevices.split(",");
                        if (devices.length > 0)
                        {
                            connectStatus = 1;
                        }
                        else{
                            Log.i("提示", "无历史数据");
                            connectStatus = 2;
                        }
                    } else {
                        Log.i("提示", "无历史数据");
                        connectStatus = 2;
                    }
                }
            }
        }.start();
    }

    //登陆
    public final void loginDevice()
    {
        // Sends LOGIN on a worker thread with the serial from the device name, the typed password,
        // the app serial, and the account as phone or email. A code of exactly 200 posts 0 to
        // connectHandler; any other code or no code posts 1; an exception only closes the loading
        // dialog.
        new Thread() {
            @Override
            public void run() {
                try {
                    String phone = "";
                    String email = "";
                    if( getGlobalVariable(bleActivity.this).accountNum != null )
                    {
                        if(isValidPhoneNumber(globalVariable.accountNum)) {
                            phone = globalVariable.accountNum;
                        }else{
                            email = globalVariable.accountNum;
                        }
                    }
                    String connectString = "cmd=" + URLEncoder.encode("LOGIN", "UTF-8");
                    // deviceName without its six-character prefix, as in the PWD_FLAG request.
                    connectString += "&serial=" + URLEncoder.encode(globalVariable.deviceName.substring(6), "UTF-8");
                    connectString += "&password=" + URLEncoder.encode(globalVariable.password, "UTF-8");
                    connectString += "&SN=" + URLEncoder.encode(globalVariable.serialNumber, "UTF-8");
                    connectString += "&phone=" + URLEncoder.encode(phone, "UTF-8");
                    connectString += "&email=" + URLEncoder.encode(email, "UTF-8");

                    Log.i("网络请求Login", "LOGIN");
                    String result = globalVariable.postRequest(connectString);
                    JSONObject jsonObject = new JSONObject(result);
                    String information = String.valueOf(jsonObject);
                    Log.e("网络请求Login: ", information);
                    String loginCode;
                    if(jsonObject.has("code")) {
                        loginCode = jsonObject.optString("code");
                    }else{
                        connectHandler.sendEmptyMessage(1);
                        return;
                    }
                    // Here the code must equal 200 exactly, unlike the contains tests in the
                    // settings code.
                    if (loginCode.equals("200") )
                    {
                        connectHandler.sendEmptyMessage(0);//登陆成功
                    }else{
                        connectHandler.sendEmptyMessage(1);
                    }
                } catch (Throwable throwable) {
                    // On an exception no message is posted, so neither connectHandler branch runs.
                    throwable.printStackTrace();
                    hideProgressDialog();
                } finally {
                    Log.e("onItemClick", "连接蓝牙设备");
                }
            }
        }.start();
    }

    /**************************************************************
     *                InitLiveData
     *
     */
    public final void initLiveData()
    {
        // Replaces the shared state holders with new ones that start at 0. Observers attached to
        // earlier instances get no more values from these fields.
        GlobalVariable.firstLiveState = new MutableLiveData<>(0);
        GlobalVariable.secondLiveState = new MutableLiveData<>(0);
        globalVariable.deviceLiveState = new MutableLiveData<>(0);
        GlobalVariable.fourthLiveState = new MutableLiveData<>(0);
        GlobalVariable.thirdLiveState = new MutableLiveData<>(0);
        GlobalVariable.fifthLiveState = new MutableLiveData<>(0);
    }


    /**************************************************************
     *                getServerInformation
     *
     */
    //获取系统功能权限
    public final void loadAppSettings()
    {
        // Normally only APP_SETTINGS is refreshed, on a worker thread. With retrySettings the
        // serial is reset to the fixed value for the account type and the full loadServerInfo
        // runs.
        if (!globalVariable.retrySettings){
            new Thread() {
                @Override
                public void run() {
                    try {
                        String connectString = "cmd=" + URLEncoder.encode("APP_SETTINGS", "UTF-8");
                        connectString += "&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8");

                        String result = globalVariable.sendRequest(connectString);
                        Log.i("网络请求信息" + connectString, result);
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("tech")){
                            String Rtech = jsonObject.getString("tech");
                            // Only the value 1 enables the feature. A value that is not a number
                            // throws NumberFormatException, which is caught and logged below.
                            globalVariable.techEnabled = Integer.parseInt(Rtech) == 1;
                        }
                        if (jsonObject.has("special")){
                            String Rspecial = jsonObject.getString("special");
                            globalVariable.specialEnabled = Integer.parseInt(Rspecial) == 1;
                        }
                    } catch (Throwable throwable) {
                        // The failure is logged and the worker thread ends.
                        throwable.printStackTrace();
                    }
                }
            }.start();
        }else{
            // An OEM flag overrides the guest or demo serial set just before; for example, a guest
            // user with altOem ends with the altOem serial.
            Log.e("崩溃拉: ", "重新请求");
            GlobalVariable variable = globalVariable;
            if (variable.guestUser) {
                variable.serialNumber = "333333";
            }else if(variable.demoUser){
                variable.serialNumber = "270028";
            }
            if (variable.altOem) {
                variable.serialNumber = "555555";
            }else if (variable.partnerOem) {
                variable.serialNumber = "749229";
            }else if (variable.brandedOem) {
                variable.serialNumber = "270037";
            }else if(variable.genericOem){
                variable.serialNumber = "888888";
            }
            // retryRequest runs loadServerInfo, which also posts a scan start when it ends.
            retryRequest();
        }
    }
    private static final String TAG = "BLE";

    public void setupScanView() {
        // Later calls only reattach the adapter, which redraws rows appended to deviceList.
        if (hasPendingError) {
            // 界面已初始化，只需重新绑定适配器
            deviceList2.setAdapter(deviceAdapter);
            return;
        }
        hasPendingError = true;

        // First call: switch to the list layout and build the rows. Demo mode and history mode
        // replace deviceList with a new list; in scan mode the list filled by leScanCallback is
        // kept.
        setContentView(R.layout.activity_ble1);
        //初始螺旋图片
        ImageView imageView2 = findViewById(R.id.imageView2);
        currentRadarImage ="radar";
        // The spiral image shows the custom logo when it is enabled and loaded, else the radar
        // drawable.
        if (globalVariable.customLogoEnabled) {
            if (globalVariable.customLogo != null) {
                imageView2.setImageBitmap(globalVariable.customLogo);

            }
            else {
                Drawable new_img = getResources().getDrawable(R.drawable.radar);
                imageView2.setImageDrawable(new_img);
            }
        } else {
            Drawable new_img = getResources().getDrawable(R.drawable.radar);
            imageView2.setImageDrawable(new_img);
        }
        scanImage = findViewById(R.id.imageView3);
        addressText = findViewById(R.id.textView2);
        scanImage.setImageResource(R.drawable.scanning);
        // Demo rows carry extra keys (devName, sensor, soft) that onItemClick uses in place of a
        // real device.
        if (globalVariable.demoMode) {
            List<String> list=new ArrayList<>();//设备名称
            List<String> list1=new ArrayList<>();//设备列表的连接名
            List<String> list2=new ArrayList<>();//传感器型号
            List<String> list3=new ArrayList<>();//软件版本
            // nrSeriesDemo shows two fixed rows. Otherwise each demo row appears when modelList is
            // unset or contains that row's model text.
            if (globalVariable.nrSeriesDemo){
                list.add("NR7000_Demo");
                list1.add("ANL_8260_485");
                list2.add("ANL_8260_485");
                list3.add("4.1.0");
                list.add("NR3000_Demo");
                list1.add("ANL_9080_485");
                list2.add("ANL_9080_485");
                list3.add("1.0.5");
            } else {
                // The empty branch skips the three 8260 demos when modelList names other models
                // but none containing 8260.
                if (globalVariable.modelList != null && !globalVariable.modelList.equals("") && !globalVariable.modelList.equals("null") && !globalVariable.modelList.contains("8260")) {

                } else {
                    list.add("ANL_8260_Demo");
                    list1.add("ANL_8260_485");
                    list2.add("ANL_8260_485");
                    list3.add("4.1.0");
                    // The AG row needs ANL_8260_HART in modelList, while the other two 8260 rows
                    // only need 8260.
                    if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("ANL_8260_HART")) {
                        list.add("ANL_8260AG_Demo");
                        list1.add("ANL_8260AG_HART");
                        list2.add("ANL_8260_HART");
                        list3.add("4.1.0");
                    }
                    list.add("ANL_8260H_Demo");
                    list1.add("ANL_8260H_485");
                    list2.add("ANL_8260_485");
                    list3.add("4.1.0");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("9127")) {
                    list.add("ANL_9127_Demo");
                    list1.add("ANL_9127_485");
                    list2.add("ANL_9127_485");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("9080")) {
                    list.add("ANL_9080_Demo");
                    list1.add("ANL_9080_485");
                    list2.add("ANL_9080_485");
                    list3.add("1.0.5");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("3648")) {
                    list.add("AIW_3648_Demo");
                    list1.add("AIW_3648");
                    list2.add("AIW_3648");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("AIW_4120_LTE") || globalVariable.modelList.contains("AIW_4120_LTE_485") || globalVariable.modelList.contains("AIW_4120_485") || globalVariable.modelList.contains("AIW_4120_HART")) {
                    // The LR10 label is chosen by accountId; the row's model, sensor and version
                    // are those of the 4120MP row.
                    if (globalVariable.accountId.contains("777777")) {
                        list.add("LR10_Demo");
                    } else {
                        list.add("AIW_4120MP_Demo");
                    }
                    list1.add("AIW_4120MP_485");
                    list2.add("AIW_4120_485");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("8010")) {
                    list.add("ANL_8010_Demo");
                    list1.add("ANL_8010");
                    list2.add("ANL_8010");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("4111")) {
                    list.add("AIW_4111_Demo");
                    list1.add("AIW_4111_SOLID");
                    list2.add("AIW_4111_SOLID");
                    list3.add("1.1.1");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("4110")) {
                    list.add("AIW_4110_Demo");
                    list1.add("AIW_4110");
                    list2.add("AIW_4110");
                    list3.add("1.0.0");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("ANL_9107")) {
                    list.add("ANL_9107_Demo");
                    list1.add("ANL_9107_485");
                    list2.add("ANL_9107");
                    list3.add("2.0.0");
                }
                if (globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("ANL_9107HT")) {
                    list.add("ANL_9107Q4_Demo");
                    list1.add("ANL_9107Q4_HART");
                    list2.add("ANL_9107HT");
                    list3.add("2.0.0");
                }
            }
            addressText.setText(R.string.scanresult);
            // deviceNumbers and rssiLevels are indexed by j; with at most 12 rows this stays
            // within both arrays.
            deviceList = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                Map<String, Object> item = new HashMap<>();
                item.put("name", list.get(j));
                item.put("num", deviceNumbers[j]);
                item.put("status", getResources().getText(R.string.Status));
                item.put("status2", getResources().getText(R.string.Available));
                item.put("signalstrength", getResources().getText(R.string.Ble_signal_strength));
                item.put("signalstrength2", rssiLevels[j]);
                item.put("devName", list1.get(j));
                item.put("sensor", list2.get(j));
                item.put("soft", list3.get(j));
                deviceList.add(item);
            }
        }
        else if (globalVariable.historyMode) {//是否是历史设备展示
            // historyDevices must be non-null here; pollHandler calls this only after checkHistory
            // found a non-null list.
            String hisDevice=globalVariable.historyDevices;//历史已连接设备原始名
            String spliter = ",";
            // Each comma-separated serial gets the RADAR_ prefix, so substring(6) later gives it
            // back and isSupportedModel reads its first character.
            String[] thisData = hisDevice.split(spliter);//切片
            List<String> list=new ArrayList<>();//带前缀的设备名
            for (int j = 0;j<thisData.length;j++){
                list.add("RADAR_"+thisData[j]);
            }
            addressText.setText(R.string.deviceHistory);
            deviceList = new ArrayList<>();
            for (int j = 0;j<list.size();j++){
                Map<String, Object> item = new HashMap<>();
                item.put("name", list.get(j));
                item.put("num", "#"+j);
                item.put("status", getResources().getText(R.string.Status));
                item.put("status2", getResources().getText(R.string.Available));
                item.put("signalstrength", getResources().getText(R.string.Ble_signal_strength));
                item.put("signalstrength2", rssiLevels[0]);
                String devName=list.get(j);
                // Rows are numbered from #0 by their place in the returned list, so entries
                // skipped here leave gaps in the numbering.
                if(isSupportedModel(devName)) {
                    deviceList.add(item);
                }
            }
        }
        // The six keys map in order onto the six text views of the row layout.
        deviceAdapter = new SimpleAdapter(
                this,deviceList,
                R.layout.listviewradaritem,
                new String[] {"name", "num", "status","status2","signalstrength","signalstrength2"},
                new int[] {R.id.textView_name,R.id.textView_num,R.id.textView_status, R.id.textView_status2,R.id.textView_singal,R.id.textView_singal2});
        deviceList2 = findViewById(R.id.radarlistview);
        // The footer is inflated now but added only later, by the scroll listener.
        bluetoothLayout = LayoutInflater.from(this).inflate(R.layout.footerview, null);
        deviceList2.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        // Handles a row tap. Cached readings of the previous device are cleared first. Demo rows
        // then open the main screen directly, history rows connect through the server, and scanned
        // rows start the PWD_FLAG check.
        deviceList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cached display values are cleared so the next screen does not show readings
                // from the last device.
                getGlobalVariable(bleActivity.this).cachedStatus="";
                GlobalVariable globalVariable = bleActivity.this.globalVariable;
                globalVariable.cachedLevel="";
                globalVariable.cachedDistance="";
                globalVariable.cachedEmptyHeight="";
                globalVariable.cachedFullHeight="";
                globalVariable.cachedUnit="";
                globalVariable.cachedRange="";
                globalVariable.cachedTemperature="";
                globalVariable.cachedSignal="";
                // Position 999 only sets a fixed device name.
                if (position!=999){
                    Log.e("onItemClick", "连接蓝牙设备:"+position);
                    // A position beyond the end of the list is ignored.
                    if (deviceList.size()<=position){
                        return;
                    }
                    // connecting stays true until connectTimeoutTask or a finished setup changes
                    // it.
                    globalVariable.connectionLost=false;
                    globalVariable.connecting=true;
                    // Demo rows need no link: the model, sensor and version come from the row's
                    // extra keys, and the main screen opens at once.
                    if (globalVariable.demoMode){//如果是登录了演示模式
                        showLoadingDialog();
                        globalVariable.protocol="STD_MODBUS";
                        globalVariable.softwareVersion="1.0.0";
                        globalVariable.serialNo="1234567";
                        globalVariable.productionDate="2021-11-20";
                        deviceList.get(position).get("name").toString();
                        globalVariable.deviceModel = deviceList.get(position).get("devName").toString();
                        globalVariable.sensorType = deviceList.get(position).get("sensor").toString();
                        globalVariable.softwareVersion = deviceList.get(position).get("soft").toString();
                        globalVariable.firmwareVersion =100;
                        // Version x.y.z becomes x*100 + y*10 + z, so 4.1.0 gives 410; strings
                        // shorter than five characters keep 100. The three positions must hold
                        // digits, or parseInt throws.
                        if (globalVariable.softwareVersion.length()>=5){
                            globalVariable.firmwareVersion = Integer.parseInt(globalVariable.softwareVersion.substring(0, 1))*100+Integer.parseInt(globalVariable.softwareVersion.substring(2, 3))*10+Integer.parseInt(globalVariable.softwareVersion.substring(4, 5));
                        }
                        globalVariable.hartMode = 0;
                        if (globalVariable.deviceModel.contains("ANL_9107Q4_HART")){
                            globalVariable.hartMode = 1;
                        }
                        globalVariable.initDeviceParams();
                        globalVariable.deviceName = deviceList.get(position).get("name").toString();
                        // Drops the last five characters (_Demo) and turns underscores into
                        // hyphens: ANL_8260_Demo becomes ANL-8260.
                        globalVariable.displayModel = globalVariable.deviceName.substring(0, globalVariable.deviceName.length()-5).replace("_", "-");
                        globalVariable.currentPage = "HOME";
                        Intent intent = new Intent(bleActivity.this, Main2Activity.class);
                        startActivity(intent);
                        return;
                    }else if(globalVariable.historyMode ){//展示历史列表
                        // History rows connect by serial through the server on a worker thread.
                        globalVariable.deviceName = deviceList.get(position).get("name").toString();

                        bleActivity.this.showLoadingDialog();
                        new Thread(){
                            @Override
                            public void run() {
                                boolean isSuccess = false;
                                try{
                                    // connectBySerial receives the serial without the RADAR_
                                    // prefix; any exception leaves isSuccess false.
                                    isSuccess = getGlobalVariable(bleActivity.this).connectBySerial(bleActivity.this.globalVariable.deviceName.substring(6));
                                }catch (Throwable e){
                                    e.printStackTrace();
                                }finally {
                                    Log.e("", "隐藏:");
                                }
                                // Success opens the main screen at the HOME page.
                                if(isSuccess ){
                                    bleActivity.this.globalVariable.currentPage="HOME";
                                    Intent intent = new Intent(bleActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                }else{
                                    Log.e("报错提示", "不成功");
                                    // Failure restarts scanTimer2 and sets connectStatus 3, so
                                    // pollHandler shows the failure toast.
                                    startScanTimerStatic(bleActivity.this);
                                    connectStatus = 3;
                                }
                            }
                        }.start();
                    } else {
                        // With checkNetwork set, a tap requires a network. Once a network is seen,
                        // the check is switched off for later taps.
                        if (globalVariable.checkNetwork) {
                            if (!globalVariable.isNetworkAvailable()) {
                                globalVariable.checkNetwork = true;
                                Toast.makeText(getApplication(), R.string.OpenNetwork, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            globalVariable.checkNetwork = false;
                        }
                        showLoadingDialog();
                        // connectHandler and connectSelectedDevice use selectedIndex to find the
                        // address.
                        selectedIndex = position;
                        // attemptCount 0 restarts the four PWD_FLAG tries.
                        attemptCount = 0;
                        // Choosing a different device than last time resets lastAlarmTime, so that
                        // device's periodic read round starts without the two-minute wait.
                        if (globalVariable.useScanList) {
                            if(!Objects.equals(globalVariable.deviceName, globalVariable.bleConnection.scannedDevices.get(position).getName())){
                                lastAlarmTime = 0;
                            }
                            globalVariable.deviceName = globalVariable.bleConnection.scannedDevices.get(selectedIndex).getName();
                        } else {
                            if(!Objects.equals(globalVariable.deviceName, deviceList.get(position).get("name").toString())){
                                lastAlarmTime = 0;
                            }
                            globalVariable.deviceName = deviceList.get(selectedIndex).get("name").toString();
                        }

                        // refreshTimer starts the PWD_FLAG ticks in messageHandler, which lead
                        // either to loginHandler or to a direct connect.
                        startRefreshTimer();
                    }
                }else{
                    globalVariable.deviceName="Radar_Expericence1";
                }
            }
        });
        //滚动到底部时添加页脚
        deviceList2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    absListView.getLastVisiblePosition();
                    absListView.getCount();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is added once the last item is visible and its bottom meets the
                // list's bottom edge; footerState limits this to one add.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastItemView = getDeviceList2(bleActivity.this).getChildAt(deviceList2.getChildCount()-1);
                    if (lastItemView != null && lastItemView.getBottom() == deviceList2.getHeight()){
                        if(footerState==0){
                            footerState = 1;
                            deviceList2.addFooterView(bluetoothLayout);
                        }
                    }
                }
            }
        });
        deviceList2.setAdapter(deviceAdapter);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // A second press within 2000 ms exits; otherwise the toast shows and the window restarts.
        // Example: presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the second press only
        // shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finishAffinity();
        } else {
            Toast.makeText(this, getString(R.string.QuitProgram), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    public final void uploadHistoryAndExit() {
        // Called when the setup reads finish. With uploadHistory set, a worker thread reports the
        // device with EQ_ADD when an account is saved. Its finally block stores the device
        // locally, uploads all history info and opens the main screen, whether or not the report
        // worked.
        if (globalVariable.uploadHistory){
            new Thread(() -> {
                try {
                    // An empty or missing account skips the report but still reaches finally.
                    if (getGlobalVariable(bleActivity.this).accountNum != null && !globalVariable.accountNum.equals("")){
                        String strParams = "cmd=" + URLEncoder.encode("EQ_ADD", "UTF-8") +
                                "&username=" + URLEncoder.encode(globalVariable.accountNum, "UTF-8") +
                                "&sn_pcba=" + URLEncoder.encode(globalVariable.deviceName.substring(6), "UTF-8");
                        Log.i("网络请求EQ_ADD", strParams);
                        String resultStr = globalVariable.postRequest(strParams);
                        JSONObject jsonObj = new JSONObject(resultStr);
                        Log.e("EQ_ADD: ", String.valueOf(jsonObj));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // The serial is saved without its six-character prefix.
                    GlobalVariable globalVariable1 = getGlobalVariable(bleActivity.this);
                    globalVariable1.saveHistoryDevice(globalVariable.deviceName.substring(6));
                    Log.e("UploadHistoryInfo","上传 all");
                    globalVariable.uploadHistoryInfo("all");
                    globalVariable.currentPage = "HOME";
                    globalVariable.historyPending = false;
                    hideProgressDialog();
                    Intent intent = new Intent(bleActivity.this, Main2Activity.class);
                    startActivity(intent);
                }
            }).start();
        }else{
            // Without uploadHistory, the main screen opens at once.
            globalVariable.currentPage = "HOME";
            hideProgressDialog();
            Intent intent = new Intent(bleActivity.this, Main2Activity.class);
            startActivity(intent);
        }
    }
    /**
     * Same object as globalVariable; onCreate assigns both.
     */
    public GlobalVariable app;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getApplication() must return a GlobalVariable, as the cast requires. It is assigned
        // first because nearly every later step reads it.
        globalVariable = app = (GlobalVariable) getApplication();
        // Fresh state holders are created before any screen work.
        initLiveData();

        // The global picture-refresh timer runs only when timerEnabled is set.
        if (app.timerEnabled)
            startGlobalTimer();


        // A connect timeout event closes the link only while the wireless check (state 1) is
        // running.
        GlobalVariable.connectTimeoutEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (getGlobalVariable(bleActivity.this).bleConnection.state == 1) {

                    Log.e("ConnectTimeOut", "\u8fde\u63a5\u5931\u8d25:");

                    app.bleConnection.disconnect();

                    hideProgressDialog();
                }
            }


        });

        // A remote update event runs checkUpdateRecon on a worker thread.
        GlobalVariable.remoteUpdateEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                checkRemoteUpdate();
            }
        });

        // A new BleConnection replaces any earlier one in the application object each time the
        // activity is created.
        app.bleConnection = new BleConnection();

        // Receives every byte chunk from the link. Chunks are appended to receiveBuffer until
        // isFrameComplete accepts the buffer. The branch for the current protocol then validates
        // the frame, records it, clears the buffer, cancels the pending response task and chooses
        // the next request from workMode and step.
        app.bleConnection.setDataListener(IMAGE_KEY, new BleDataListener() {
            @Override
            public void onDataReceived(byte[] data) {


                // Chunks are appended as text from bytesToString, so a frame may arrive split over
                // several calls.
                app.receiveBuffer += app.bytesToString(data);


                // Forwarding mode: with STD_MODBUS and forwardingEnabled, each chunk is sent as
                // JSON to remoteClient and logged as outgoing (direction 1). The local frame
                // parsers below are skipped.
                if (getGlobalVariable(bleActivity.this).protocol.equals("STD_MODBUS") && getGlobalVariable(bleActivity.this).forwardingEnabled) {
                    Log.e("onReceiver", "\u84dd\u7259\u63a5\u53d7\u6570\u636e\u5e76\u4e0a\u53d1\u6570\u636e:" + app.bytesToString(data));

                    if (app.remoteClient != null) {
                        JSONObject json = new JSONObject();
                        // Each field is put in its own try, so one failure does not drop the
                        // others.
                        try {
                            json.put("text", app.bytesToString(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json.put("serial_num", getGlobalVariable(bleActivity.this).deviceName.substring(6));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json.put("device_type", app.deviceModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json.put("touser", "public_room");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json.put("sender_type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        Log.e("onReceiver", "JSON\u6570\u636e\uff1b" + json);


                        // The whole JSON is sent as one text message.
                        app.remoteClient.send(json.toString());

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(app.bytesToString(data));
                        chatMessage1.setDirection(1);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.chatMessages.add(chatMessage1);
                        app.receiveBuffer = "";
                    }
                    // Forwarding mode always returns here, whether or not remoteClient exists.
                    return;
                }


                // MODBUS protocol: only a complete frame that passes checkModbusResponse is
                // processed, and it is logged as incoming (direction 0).
                if (getGlobalVariable(bleActivity.this).isFrameComplete(app.receiveBuffer, app.receiveBuffer.length()) && getGlobalVariable(bleActivity.this).protocol.equals("MODBUS")) {

                    Log.e("\u63a5\u6536\u5230\u6570\u636e:", app.receiveBuffer);

                    if (app.checkModbusResponse(app.receiveBuffer)) {

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(getGlobalVariable(bleActivity.this).receiveBuffer);
                        chatMessage1.setDirection(0);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.chatMessages.add(chatMessage1);

                        // The reply is marked and its pending timeoutTask cancelled before the
                        // next request is sent.
                        app.bleConnection.responseReceived = true;
                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(getGlobalVariable(bleActivity.this).bleConnection.timeoutTask);

                        app.receiveBuffer = "";

                        app.dataReceived = true;
                        // workMode 0 is the setup sequence. Each valid reply advances step and
                        // sends the next read, with register counts that depend on deviceModel.
                        if (getGlobalVariable(bleActivity.this).workMode == 0)       //Setup
                        {
                            app.bleConnection.step++;
                            // A step of 110 after the increment restarts the sequence at step 1
                            // with a read at 0x0006.
                            if (app.bleConnection.step == 110) {
                                app.command = app.buildReadCommand(0x0006, 0x01);
                                app.bleConnection.step = 1;
                            } else {
                                switch (app.bleConnection.step) {
                                    case 1:

                                        app.command = app.buildReadCommand(0x0004, 0x01);
                                        break;

                                    case 2:
                                        app.command = app.buildReadCommand(0x0100, 0x17);
                                        break;

                                    case 3:
                                        // Step 3 picks the register count by model.
                                        // deviceModel.substring(0, 8) needs at least 8 characters.
                                        if (app.deviceModel.equals("AIW_4110"))
                                            app.command = app.buildReadCommand(0x0200, 0x25);
                                        else if (app.deviceModel.equals("AIW_4111") || app.deviceModel.substring(0, 8).equals("ANL_9107"))
                                            app.command = app.buildReadCommand(0x0200, 0x2D);
                                        else if (app.deviceModel.equals("AIW_4111_SOLID"))
                                            app.command = app.buildReadCommand(0x0200, 0x2F);
                                        else if (app.deviceModel.substring(0, 8).equals("ANL_9127"))
                                            app.command = app.buildReadCommand(0x0200, 0x1E);
                                        else
                                            app.command = app.buildReadCommand(0x0200, 0x28);
                                        break;

                                    case 4:
                                        app.command = app.buildReadCommand(0x0300, 0x07);
                                        break;

                                    case 5:
                                        if (app.deviceModel.equals("AIW_4110"))
                                            app.command = app.buildReadCommand(0x0400, 0x0D);
                                        else if (app.deviceModel.equals("AIW_4111") || app.deviceModel.equals("AIW_4111_SOLID") || app.deviceModel.substring(0, 8).equals("ANL_9107"))
                                            app.command = app.buildReadCommand(0x0400, 0x0D);
                                        else if (app.deviceModel.substring(0, 8).equals("ANL_9127"))
                                            app.command = app.buildReadCommand(0x0400, 0x30);
                                        else
                                            app.command = app.buildReadCommand(0x0400, 0x16);
                                        break;

                                    case 6:
                                        // AIW_4110 finishes at step 6; other models read 0x0500.
                                        if (app.deviceModel.equals("AIW_4110")) {
                                            app.bleConnection.step = 0;
                                            app.workMode = 1;
                                            app.comFlag = 1;
                                            getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                            resetStep(bleActivity.this);
                                        } else
                                            app.command = app.buildReadCommand(0x0500, 0x1C);
                                        break;

                                    // Step 7 continues only for AIW_4111 models; all others finish
                                    // here.
                                    case 7:
                                        if(app.deviceModel.substring(0, 8).equals("AIW_4111")) {

                                            // Version x.y.z gives x*100 + y*10 + z. For example,
                                            // 1.0.5 gives 105, which reads 16 registers at 0x0600,
                                            // while 1.0.4 gives 104 and reads 0x0006.
                                            int majmins1 = Integer.parseInt(app.softwareVersion.substring(0, 1)) * 100;
                                            int majmins2 = Integer.parseInt(app.softwareVersion.substring(2, 3)) * 10;
                                            int mins1 = Integer.parseInt(app.softwareVersion.substring(4, 5));
                                            int result = majmins1+majmins2+mins1;


                                            Log.e("\u7248\u672c\u503c\uff1a", String.valueOf(result));
                                            // A version that contains M or R after its first
                                            // character also takes the 0x0600 read.
                                            if (app.softwareVersion.indexOf("M") > 0 || app.softwareVersion.indexOf("R") > 0 || result >= 105) {
                                                app.command = app.buildReadCommand(0x0600, 0x10);
                                            } else {
                                                app.command = app.buildReadCommand(0x0006, 0x01);
                                            }
                                        } else {
                                            // Ends the setup: step 0, workMode 1 and comFlag 1.
                                            // The connect timeout is removed (setupTimeoutTask is
                                            // the same Runnable as connectTimeoutTask), and
                                            // resetStep leads to the main screen.
                                            app.bleConnection.step = 0;
                                            app.workMode = 1;
                                            app.comFlag = 1;
                                            getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                            resetStep(bleActivity.this);

                                            return;
                                        }
                                        break;

                                    // Step 8 ends the AIW_4111 setup the same way.
                                    case 8:
                                        app.bleConnection.step = 0;
                                        app.workMode = 1;
                                        app.comFlag = 1;
                                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                        resetStep(bleActivity.this);

                                        return;

                                    default:
                                        break;
                                }
                            }

                            Log.e("发送：", app.command);
                            // Setup requests pass 0x07D0 (2000) as the second argument, the same
                            // value onConnected uses; block reads below pass 0x0BB8 (3000).
                            app.sendCommand(app.command, 0x07D0);
                        }


                        else if (((app.workMode == 1) | (app.workMode == 2))) {
                            // workMode 1 and 2 send single commands; a valid reply only raises
                            // comFlag.
                            app.comFlag = 1;

                            Log.e("\u8bbe\u7f6e", "nCOmfalg");
                            Log.e("nCom_Flg", String.valueOf(app.comFlag));
                        }


                        else if (getGlobalVariable(bleActivity.this).workMode == 3) {
                            // workMode 3 reads blocks: step advances and comFlag is raised, and
                            // 300 ms later the next block request is chosen.
                            app.bleConnection.step++;
                            app.comFlag = 1;
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //update the command
                                    switch (app.bleConnection.step) {
                                        case 1:

                                            // Most models read 0x12EE first and then three blocks
                                            // of 0x7D registers. AIW_4111, AIW_4111_SOLID and
                                            // ANL_9107 models read 0x0600 first and then each
                                            // block in three chunks.
                                            if (!app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x12EE, 0x02);
                                            else
                                                app.command = app.buildReadCommand(0x0600,  0x02);

                                            break;

                                        case 2:

                                            if (!app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x1000, 0x7D);
                                            else {
                                                // blockIndex cycles through 0, 1 and 2. Chunks 0 and
                                                // 1 step back so the same step repeats; chunk 2 lets
                                                // the step advance. Example at step 2: 0x1000, then
                                                // 0x10F8, then 0x11F0 with 16 registers, then step
                                                // 3.
                                                switch (app.blockIndex) {
                                                    case 0:
                                                        app.command = app.buildReadCommand(0x1000, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    case 1:
                                                        app.command = app.buildReadCommand(0x10F8, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    default:
                                                        app.command = app.buildReadCommand(0x11F0, 0x10);
                                                        break;
                                                }
                                                // blockIndex wraps from 2 back to 0, ready for the
                                                // next block.
                                                app.blockIndex = app.blockIndex < 2 ? app.blockIndex + 1 : 0;
                                            }

                                            break;

                                        case 3:

                                            if (!app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x10FA, 0x7D);
                                            else {
                                                switch (app.blockIndex) {
                                                    case 0:
                                                        app.command = app.buildReadCommand(0x1210, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    case 1:
                                                        app.command = app.buildReadCommand(0x1308, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    default:
                                                        app.command = app.buildReadCommand(0x1400, 0x10);
                                                        break;
                                                }
                                                app.blockIndex = app.blockIndex < 2 ? app.blockIndex + 1 : 0;
                                            }

                                            break;

                                        case 4:

                                            if (!app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x11F4, 0x7D);
                                            else {
                                                switch (app.blockIndex) {
                                                    case 0:
                                                        app.command = app.buildReadCommand(0x1420, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    case 1:
                                                        app.command = app.buildReadCommand(0x1518, 0x7C);
                                                        app.bleConnection.step--;
                                                        break;
                                                    default:
                                                        app.command = app.buildReadCommand(0x1610, 0x10);
                                                        break;
                                                }
                                                app.blockIndex = app.blockIndex < 2 ? app.blockIndex + 1 : 0;
                                            }
                                            break;

                                        case 5:
                                            // Step 5 ends block reading with step 110 and workMode
                                            // 2, without sending anything.
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;


                                        default:
                                            break;
                                    }

                                    Log.e("发送：", app.command);
                                    // Block reads pass 0x0BB8 (3000) as the second argument.
                                    app.sendCommand(app.command, 0x0BB8);
                                }
                            }, 300);
                        }
                    }
                }

                else if ((getGlobalVariable(bleActivity.this).protocol.equals("HART"))&&(getGlobalVariable(bleActivity.this).isFrameComplete(app.receiveBuffer, app.receiveBuffer.length()))) {

                    Log.e("\u63a5\u6536\u5230\u6570\u636e:", app.receiveBuffer);

                    // HART protocol: a complete frame that passes checkHartResponse is recorded
                    // and acted on like the MODBUS branch.
                    if (app.checkHartResponse(app.receiveBuffer)) {

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(getGlobalVariable(bleActivity.this).receiveBuffer);
                        chatMessage1.setDirection(0);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.chatMessages.add(chatMessage1);

                        app.bleConnection.responseReceived = true;
                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(getGlobalVariable(bleActivity.this).bleConnection.timeoutTask);

                        app.receiveBuffer = "";

                        if (getGlobalVariable(bleActivity.this).workMode == 0)       //Setup
                        {
                            // The setup reads a fixed list of HART items, one per reply: step N
                            // picks the item sent next.
                            app.bleConnection.step++;
                            // choose the next HART item to read for this setup step
                            switch (app.bleConnection.step) {
                                case 1: setPendingStep(bleActivity.this, 272); break;
                                case 2: setPendingStep(bleActivity.this, 273); break;
                                case 3: setPendingStep(bleActivity.this, 274); break;
                                case 4: setPendingStep(bleActivity.this, 275); break;
                                case 5: setPendingStep(bleActivity.this, 1285); break;
                                case 6: setPendingStep(bleActivity.this, 2048); break;
                                case 7: setPendingStep(bleActivity.this, 22); break;
                                case 8: setPendingStep(bleActivity.this, 17); break;
                                case 9: setPendingStep(bleActivity.this, 2); break;
                                case 10: setPendingStep(bleActivity.this, 1280); break;
                                case 11: setPendingStep(bleActivity.this, 6); break;
                                case 12: setPendingStep(bleActivity.this, 4609); break;
                                case 13: setPendingStep(bleActivity.this, 4610); break;
                                case 14: setPendingStep(bleActivity.this, 4611); break;
                                case 15: setPendingStep(bleActivity.this, 4612); break;
                                case 16: setPendingStep(bleActivity.this, 4613); break;
                                case 17: setPendingStep(bleActivity.this, 4614); break;
                                case 18: setPendingStep(bleActivity.this, 4615); break;
                                case 19: setPendingStep(bleActivity.this, 4616); break;
                                case 20: setPendingStep(bleActivity.this, 4617); break;
                                case 21: setPendingStep(bleActivity.this, 4618); break;
                                case 22: setPendingStep(bleActivity.this, 4619); break;
                                case 23: setPendingStep(bleActivity.this, 4099); break;
                                case 24: setPendingStep(bleActivity.this, 20); break;
                                case 25: setPendingStep(bleActivity.this, 21); break;
                                case 26: setPendingStep(bleActivity.this, 112); break;
                                case 27: setPendingStep(bleActivity.this, 112); break;
                                case 28: setPendingStep(bleActivity.this, 112); break;
                                case 29: setPendingStep(bleActivity.this, 112); break;
                                case 30: setPendingStep(bleActivity.this, 112); break;
                                case 31: setPendingStep(bleActivity.this, 5); break;
                                case 32: setPendingStep(bleActivity.this, 48); break;
                                case 33: setPendingStep(bleActivity.this, 1618); break;
                                case 34: setPendingStep(bleActivity.this, 32); break;
                                case 35: setPendingStep(bleActivity.this, 33); break;
                                case 36: setPendingStep(bleActivity.this, 34); break;
                                case 37: setPendingStep(bleActivity.this, 1361); break;
                                case 38: setPendingStep(bleActivity.this, 1362); break;
                                case 39: setPendingStep(bleActivity.this, 1); break;
                                case 40: setPendingStep(bleActivity.this, 2448); break;
                                case 41: setPendingStep(bleActivity.this, 4097); break;
                                case 42: setPendingStep(bleActivity.this, 2323); break;
                                case 43: setPendingStep(bleActivity.this, 26214); break;
                                case 44: setPendingStep(bleActivity.this, 5383); break;
                                case 45: setPendingStep(bleActivity.this, 5384); break;
                                // Step 46 ends the HART setup with the same finishing steps as the
                                // other protocols.
                                case 46:
                                    app.bleConnection.step = 0;
                                    app.workMode = 1;
                                    app.comFlag = 1;
                                    getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);
                                    resetStep(bleActivity.this);

                                    return;

                                default:
                                    break;
                            }

                            // Every setup request uses the item in pendingStep with the same fixed
                            // arguments.
                            app.command = app.buildHartCommand(getPendingStep(bleActivity.this), 71, "", 0);
                            app.sendCommand(app.command, 0x07D0);
                        }

                        else if (((app.workMode == 1) | (app.workMode == 2))) {
                            // In workMode 1 and 2 a valid HART reply only raises comFlag.
                            app.comFlag = 1;

                            Log.e("\u8bbe\u7f6e\u6210\u529f", String.valueOf(app.comFlag));
                        }


                        else if (getGlobalVariable(bleActivity.this).workMode == 3) {
                            // HART block reads: items 2449, 2450 and 2451, one per reply; step 4
                            // then ends with workMode 2.
                            app.bleConnection.step++;
                            app.comFlag = 1;
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //update the command
                                    switch (app.bleConnection.step) {
                                        case 1:
                                            app.command = app.buildHartCommand(2449, 71, "", 0);
                                            break;

                                        case 2:
                                            app.command = app.buildHartCommand(2450, 71, "", 0);
                                            break;

                                        case 3:
                                            app.command = app.buildHartCommand(2451, 71, "", 0);
                                            break;

                                        case 4:
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;

                                        default:
                                            break;
                                    }

                                    Log.e("发送：", app.command);
                                    app.sendCommand(app.command, 0x0BB8);
                                }
                            }, 300);
                        }
                    }
                }

                else if ((getGlobalVariable(bleActivity.this).protocol.equals("STD_MODBUS"))&&(getGlobalVariable(bleActivity.this).isFrameComplete(app.receiveBuffer, app.receiveBuffer.length()))) {

                    Log.e("\u63a5\u6536\u5230\u6570\u636e:", app.receiveBuffer);

                    // STD_MODBUS: the frame must pass checkStdModbusResponse.
                    if (app.checkStdModbusResponse(app.receiveBuffer)) {

                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContent(getGlobalVariable(bleActivity.this).receiveBuffer);
                        chatMessage1.setDirection(0);
                        chatMessage1.setStatus(1);
                        chatMessage1.setTime("" + System.currentTimeMillis());
                        app.chatMessages.add(chatMessage1);

                        app.bleConnection.responseReceived = true;
                        getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(getGlobalVariable(bleActivity.this).bleConnection.timeoutTask);

                        app.receiveBuffer = "";

                        // The setup table is rebuilt on every reply from deviceModel,
                        // softwareVersion and firmwareVersion. step indexes the row to send, and
                        // mn is the row count.
                        if (getGlobalVariable(bleActivity.this).workMode == 0)       //Setup
                        {

                            // rows of {start address, register count} read one per setup step
                            int[][] command = new int[100][2];
                            // Rows start with 0x0019, then an optional 0x5060, then 0x5000,
                            // 0x1000, 0x4000, 0x3000, 0x2000 and 0x5200. Example: AIW_4110 gets
                            // those 7 rows and no PLC row, so mn is 7.
                            int mn = 0;

                            command[mn][0] = 0x0019;
                            command[mn][1] = 0x0001;
                            mn = 1;

                            // Only 8010, 9127 and 4120 models read 0x5060 as the second row.
                            if (app.deviceModel.contains("ANL_8010") || app.deviceModel.contains("ANL_9127") || app.deviceModel.contains("AIW_4120")) {
                                command[mn][0] = 0x5060;
                                command[mn][1] = 0x000D;
                                mn = 2;
                            }

                            command[mn][0] = 0x5000;
                            command[mn][1] = 0x0051;
                            mn += 1;

                            command[mn][0] = 0x1000;
                            command[mn][1] = 0x002C;
                            mn += 1;

                            command[mn][0] = 0x4000;
                            command[mn][1] = 0x0061;
                            mn += 1;

                            command[mn][0] = 0x3000;
                            command[mn][1] = 0x0006;
                            mn += 1;

                            command[mn][0] = 0x2000;
                            command[mn][1] = 0x0067;
                            mn += 1;

                            command[mn][0] = 0x5200;
                            command[mn][1] = 0x0038;
                            mn += 1;

                            // 8010 models add 0x2080 and 0x4080.
                            if (app.deviceModel.contains("8010")) {
                                command[mn][0] = 0x2080;
                                command[mn][1] = 0x0015;
                                mn += 1;
                                command[mn][0] = 0x4080;
                                command[mn][1] = 0x0017;
                                mn += 1;
                            }

                            // Applies to ANL_9127 and ANL_9127_485 only; other 9127 variants skip
                            // this version test.
                            if (app.deviceModel.equals("ANL_9127") || app.deviceModel.equals("ANL_9127_485")) {
                                // A version shorter than five characters turns both extended
                                // parameters and PLC off.
                                if (app.softwareVersion.length() >= 5) {
                                    int m1 = Integer.parseInt(app.softwareVersion.substring(0, 1)) * 100;
                                    int m2 = Integer.parseInt(app.softwareVersion.substring(2, 3)) * 10;
                                    int mins = Integer.parseInt(app.softwareVersion.substring(4, 5));
                                    // x*100 + y*10 + z of 118 or more, for example 1.1.8, adds the
                                    // 0x5260 row.
                                    if ((m1 + m2 + mins) >= 118) {
                                        command[mn][0] = 0x5260;
                                        command[mn][1] = 0x001A;
                                        mn += 1;
                                    } else
                                        app.extendedParamsSupported = false;

                                    // A value below 125, for example 1.2.4 giving 124, turns PLC
                                    // off.
                                    if ((m1 + m2 + mins) < 125) {
                                        app.plcEnabled = false;
                                    }
                                } else {
                                    app.extendedParamsSupported = false;
                                    app.plcEnabled = false;
                                }
                            }


                            // firmware older than these version numbers does not support this read
                            if ((app.deviceModel.contains("9127HT") && app.firmwareVersion < 230)
                                    || (app.deviceModel.contains("9127") && !app.deviceModel.contains("HT") && app.firmwareVersion < 223)
                                    || (app.deviceModel.contains("4120") && app.deviceModel.contains("LTE") && app.firmwareVersion < 115)
                                    || (app.deviceModel.contains("4120") && !app.deviceModel.contains("LTE") && app.firmwareVersion < 313)

                                    || (app.deviceModel.contains("8010") && (app.firmwareVersion < 311))
                                    || (app.deviceModel.contains("ANL_8260_HART") && (app.firmwareVersion < 462))
                                    || (app.deviceModel.contains("ANL_8260_485") && (app.firmwareVersion < 502))
                                    || app.deviceModel.contains("4110")
                                    || (app.deviceModel.contains("4111") && app.firmwareVersion < 118)
                                    || (app.deviceModel.contains("9107") && !app.deviceModel.contains("HT") && app.firmwareVersion < 116)
                                    || (app.deviceModel.contains("9107HT") && app.firmwareVersion < 110)
                            ) {

                                app.plcEnabled = false;
                            }
                            // The PLC row 0x51A3 is added only if plcEnabled is still set after
                            // the checks above.
                            if (app.plcEnabled) {
                                command[mn][0] = 0x51A3;
                                command[mn][1] = 0x0001;
                                mn += 1;
                            }


                            // IOLINK models add 0x4200; otherwise 3648 models add 0x5260.
                            if (app.deviceModel.contains("IOLINK")) {
                                command[mn][0] = 0x4200;
                                command[mn][1] = 0x0042;
                                mn += 1;
                            } else if (app.deviceModel.contains("3648")) {
                                command[mn][0] = 0x5260;
                                command[mn][1] = 0x001A;
                                mn += 1;
                            }


                            // Once step reaches mn, all rows have been read and the setup
                            // finishes. Starting from step 0 with 7 rows, seven replies send rows
                            // 0 to 6 and the next reply finishes.
                            if (app.bleConnection.step >= mn) {
                                app.bleConnection.step = 0;
                                app.workMode = 1;
                                app.comFlag = 1;


                                getGlobalVariable(bleActivity.this).bleConnection.handler.removeCallbacks(setupTimeoutTask);

                                resetStep(bleActivity.this);

                                return;
                            }

                            if (app.lastAddress == 25)
                                resetLinkState(bleActivity.this);

                            // The row is read before step advances, so step always names the next
                            // row to send.
                            app.command = app.buildReadCommand(command[app.bleConnection.step][0], command[app.bleConnection.step][1]);
                            // The increment happens after the command is built from the current
                            // step.
                            app.bleConnection.step++;

                            Log.e("发送：", app.command);
                            app.sendCommand(app.command, 0x07D0);
                        }

                        else if (((app.workMode == 1) | (app.workMode == 2))) {

                            // In workMode 1, a reply to a read at 0x1000 while step is 0 triggers
                            // a follow-up read of 6 registers at 0x3000; comFlag is raised on the
                            // following reply.
                            if ((app.workMode == 1) && (app.lastAddress == 0x1000) && (app.bleConnection.step == 0)) {
                                app.bleConnection.step = 1;

                                app.command = app.buildReadCommand(0x3000, 0x0006);
                                app.sendCommand(app.command, 0x07D0);
                                return;
                            }

                            // Any other reply in workMode 1 or 2 only raises comFlag.
                            app.comFlag = 1;

                            Log.e("\u8bbe\u7f6e", "nCOmfalg");
                            Log.e("nCom_Flg", String.valueOf(app.comFlag));
                        }


                        else if (getGlobalVariable(bleActivity.this).workMode == 3) {
                            // STD_MODBUS block reads: step 1 reads 0x4000 or 0x5200 by model,
                            // steps 2 to 4 read the 0x8000, 0x9000 and 0xA000 blocks in chunks,
                            // and step 5 adds model-specific extras.
                            app.bleConnection.step++;
                            app.comFlag = 1;
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //update the command
                                    switch (app.bleConnection.step) {
                                        case 1:

                                            // AIW_4112, AIW_4111, AIW_4111_SOLID, AIW_4111B and
                                            // ANL_9107 models form one group, and all other models
                                            // form the other.
                                            if (!app.deviceModel.contains("AIW_4112") && !app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.equals("AIW_4111B") && !app.deviceModel.substring(0, 8).equals("ANL_9107"))
                                                app.command = app.buildReadCommand(0x4000, 0x61);
                                            else
                                                app.command = app.buildReadCommand(0x5200,  0x38);

                                            break;

                                        case 2:

                                            if (!app.deviceModel.contains("AIW_4112") && !app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.equals("AIW_4111B") && !app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                                if (app.deviceModel.contains("ANL_9127") || app.deviceModel.contains("AIW_4120")) {
                                                    // 9127 and 4120 models read each block in two
                                                    // chunks. The read at 0x8000 holds the step back;
                                                    // once lastAddress is 0x8000, the rest at 0x807C
                                                    // follows and the step advances.
                                                    if (app.lastAddress == 0x8000)
                                                        app.command = app.buildReadCommand(0x807C, 0x19);
                                                    else {
                                                        app.command = app.buildReadCommand(0x8000, 0x7C);
                                                        app.bleConnection.step--;
                                                    }
                                                } else if (app.deviceModel.contains("8010"))
                                                    if (app.lastAddress == 0x4000) {
                                                        // After the 0x4000 read, 8010 first reads 0x4080 (23
                                                        // registers) with the step held, then the 0x8000
                                                        // chunk.
                                                        app.command = app.buildReadCommand(0x4080, 0x17);
                                                        app.bleConnection.step--;
                                                        break;
                                                    } else
                                                        app.command = app.buildReadCommand(0x8000, 0x7C);
                                                else
                                                    app.command = app.buildReadCommand(0x8000, 0x7C);
                                            } else {
                                                // This group reads three chunks: 0x8000 and 0x807C
                                                // hold the step, and 0x80F8 with 16 registers lets
                                                // it advance.
                                                if (app.lastAddress == 0x8000) {
                                                    app.command = app.buildReadCommand(0x807C, 0x7C);
                                                    app.bleConnection.step--;
                                                } else if (app.lastAddress == 0x807C)
                                                    app.command = app.buildReadCommand(0x80F8, 0x10);
                                                else {
                                                    app.command = app.buildReadCommand(0x8000, 0x7C);
                                                    app.bleConnection.step--;
                                                }
                                            }
                                            break;

                                        case 3:

                                            if (!app.deviceModel.contains("AIW_4112") && !app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.equals("AIW_4111B") && !app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                                if (app.deviceModel.contains("ANL_9127") || app.deviceModel.contains("AIW_4120")) {
                                                    // Same two-chunk pattern for the 0x9000 block:
                                                    // 0x9000, then 15 registers at 0x907C.
                                                    if (app.lastAddress == 0x9000)
                                                        app.command = app.buildReadCommand(0x907C, 0x0F);
                                                    else {
                                                        app.command = app.buildReadCommand(0x9000, 0x7C);
                                                        app.bleConnection.step--;
                                                    }
                                                } else
                                                    app.command = app.buildReadCommand(0x9000, 0x7C);
                                            } else {
                                                // Same three-chunk pattern for the 0x9000 block:
                                                // 0x9000, 0x907C, then 0x90F8.
                                                if (app.lastAddress == 0x9000) {
                                                    app.command = app.buildReadCommand(0x907C, 0x7C);
                                                    app.bleConnection.step--;
                                                } else if (app.lastAddress == 0x907C)
                                                    app.command = app.buildReadCommand(0x90F8, 0x10);
                                                else {
                                                    app.command = app.buildReadCommand(0x9000, 0x7C);
                                                    app.bleConnection.step--;
                                                }
                                            }
                                            break;

                                        case 4:

                                            if (!app.deviceModel.contains("AIW_4112") && !app.deviceModel.equals("AIW_4111") && !app.deviceModel.equals("AIW_4111_SOLID") && !app.deviceModel.equals("AIW_4111B") && !app.deviceModel.contains("ANL_9107")) {
                                                if (app.deviceModel.contains("ANL_9127") || app.deviceModel.contains("AIW_4120")) {
                                                    if (app.lastAddress == 0xA000)
                                                        app.command = app.buildReadCommand(0xA07C, 0x0F);
                                                    else {
                                                        app.command = app.buildReadCommand(0xA000, 0x7C);
                                                        app.bleConnection.step--;
                                                    }
                                                } else
                                                    app.command = app.buildReadCommand(0xA000, 0x7C);
                                            } else {
                                                if (app.lastAddress == 0xA000) {
                                                    app.command = app.buildReadCommand(0xA07C, 0x7C);
                                                    app.bleConnection.step--;
                                                } else if (app.lastAddress == 0xA07C)
                                                    app.command = app.buildReadCommand(0xA0F8, 0x10);
                                                else {
                                                    app.command = app.buildReadCommand(0xA000, 0x7C);
                                                    app.bleConnection.step--;
                                                }
                                            }
                                            break;


                                        case 5:

                                            // Step 5 for STD_MODBUS 9127 and 4120 models: after
                                            // the 0xA07C chunk, 0xB000 is read with the step held,
                                            // then 0xB07C.
                                            if ((app.deviceModel.contains("ANL_9127") || app.deviceModel.contains("AIW_4120")) && app.protocol.equals("STD_MODBUS")) {
                                                Log.e("\u4ec59127\u8fdb\u5165", app.deviceModel);
                                                if (app.lastAddress == 0xA07C) {
                                                    app.command = app.buildReadCommand(0xB000, 0x7C);
                                                    app.bleConnection.step--;
                                                } else {
                                                    app.command = app.buildReadCommand(0xB07C, 0x1B);
                                                }
                                                break;
                                            }

                                            // After the 0xA000 block, 8010 models read either
                                            // 0xF000 or 5 registers at 0x5300, chosen by
                                            // readHighBlock, and hold the step.
                                            if (app.deviceModel.contains("8010") && (app.lastAddress == 0xA000)) {

                                                if (app.readHighBlock)
                                                    app.command = app.buildReadCommand(0xF000, 0x7C);
                                                else
                                                    app.command = app.buildReadCommand(0x5300, 0x05);

                                                app.bleConnection.step--;
                                                break;
                                            }

                                            // at most every two minutes, walk through the block from 0xB000 in chunks of 120 registers
                                            if (app.deviceModel.contains("8010") && (app.periodicReadEnabled)) {

                                                // Periodic round for 8010, run at most once per two
                                                // minutes (120 000 ms) after lastAlarmTime.
                                                long currentTime = System.currentTimeMillis();
                                                if (currentTime - lastAlarmTime >= 2 * 60 * 1000) {
                                                    int address = app.lastAddress;
                                                    // Each reply moves the start up by 120 (0x78)
                                                    // registers from 0xB000: 0xB000, 0xB078, 0xB0F0 and
                                                    // so on. A lastAddress outside 0xB000 to 0xB3C0
                                                    // restarts at 0xB000.
                                                    app.command = app.buildReadCommand(address >= 0xB000 && address <= 0xB3C0 ? address + 120 : 0xB000, 0x78);
                                                    // While lastAddress is at most 0xB348 the step is
                                                    // held. The first read after that stamps
                                                    // lastAlarmTime and lets the step advance.
                                                    if (app.lastAddress <= 0xB348) {
                                                        app.bleConnection.step--;
                                                        break;
                                                    }
                                                    lastAlarmTime = System.currentTimeMillis();
                                                    break;
                                                }
                                            }

                                            // The same round for 9080 and 3648 models.
                                            if ((app.deviceModel.contains("9080") || app.deviceModel.contains("3648")) && (app.periodicReadEnabled)) {
                                                long currentTime = System.currentTimeMillis();
                                                if (currentTime - lastAlarmTime >= 2 * 60 * 1000) {
                                                    int address = 0xB000;
                                                    // Starts at 0xB000 and moves 120 registers further
                                                    // after each reply, held while lastAddress is at
                                                    // most 0xB3C0.
                                                    if (app.lastAddress >= 0xB000) {
                                                        address = app.lastAddress + 120;
                                                    }
                                                    app.command = app.buildReadCommand(address, 0x78);
                                                    if (app.lastAddress <= 0xB3C0) {
                                                        app.command = app.buildReadCommand(address, 0x78);
                                                        app.bleConnection.step--;
                                                        break;
                                                    }
                                                    // The last read of the round takes 8 registers and
                                                    // stamps lastAlarmTime.
                                                    app.command = app.buildReadCommand(address, 0x08);
                                                    lastAlarmTime = System.currentTimeMillis();
                                                    break;
                                                }
                                            }

                                            // No extra read is due, so block reading ends with
                                            // workMode 2.
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;

                                        case 6:
                                            app.bleConnection.step = 110;
                                            app.workMode = 2;
                                            return;

                                        default:
                                            break;
                                    }

                                    Log.e("发送：", app.command);
                                    app.sendCommand(app.command, 0x0BB8);
                                }
                            }, 300);
                        }
                    }
                }

            }
        });

        Log.e("Ble", "BLEINIT");

        // init returns false when Bluetooth cannot be used; the activity then shows a toast and is
        // finished.
        if (!app.bleConnection.init(this)) {
            Toast.makeText(this, R.string.Bluetooth_error, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // start runs only after a successful init.
            app.bleConnection.start();
        }

        // The privacy check runs before the layout is set. Any scanTimer2 ticks it starts are
        // handled on the main thread only after onCreate returns, by which time initRadarViews has
        // bound the views.
        checkPrivacyAndVersion();

        // The scan layout comes first; setupScanView later switches to the list layout.
        setContentView(R.layout.activity_ble);


        // Binds the views and resets the buttons to the checking state.
        initRadarViews();


        // pageReady is cleared and the shared state reset for a new session.
        app.pageReady = false;
        app.resetState();

        adapterListener = new DiskImageCache(0);
        equipmentType = new MemoryImageCache();
        // deviceSerial holds the Image directory that prefixes the picture cache path.
        deviceSerial = getExternalFilesDir("Image").toString();
        String mLogDirectory = getExternalFilesDir("File").toString();
        // The File directory serves both as the disk cache's history path and as fileDirectory.
        adapterListener.setHistoryPath(mLogDirectory);
        app.fileDirectory = mLogDirectory;

        // The loader must exist before loadAppSettings, because a retry runs loadServerInfo, which
        // uses it.
        bleScanner = new ImageLoader(adapterListener, equipmentType);

        // Settings are requested last, after every field they rely on is set.
        loadAppSettings();

    }
    public boolean privacyAccepted = false;

    // 隐藏加载对话框
    public void hideProgressDialog() {
        // Only dismisses a dialog that showLoadingDialog opened, so extra calls do nothing.
        if (dialogShowing) {
            loadingDialog.dismiss();
            dialogShowing = false;
        }
    }

    /**
     * Drops the listener's pending request and the link, then ends the whole process with
     * System.exit, so the shared state and timers do not outlive this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy","##### onDestroy ######");
        // cancelRequest uses the same key under which onCreate registered the data listener.
        globalVariable.bleConnection.cancelRequest(IMAGE_KEY);
        globalVariable.bleConnection.manualClose = true;
        globalVariable.bleConnection.refresh();
        System.exit(0);    // 退出APP；
    }

    //申请权限

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Request code 0 comes from requestBlePermissions; any other code goes to the default
        // handling.
        switch(requestCode){
            case 0:     // 扫描时请求的权限
            {
                // The hint dialog is dismissed and its field cleared, so a later request builds a
                // new one.
                if(alertDialog != null){        // 关闭alertDialog
                    // removeCallbacksAndMessages(null) also cancels a hint dialog that is still
                    // waiting for its 200 ms show.
                    handler.removeCallbacksAndMessages(null); //移除队列中的所有消息
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                Log.e("时间2：",String.valueOf(System.currentTimeMillis()));
                // Only the first and last results are checked; on Android 12 and later those are
                // coarse location and Bluetooth connect. An empty result, as when the request is
                // cancelled, matches neither branch.
                if(grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[grantResults.length-1] == PackageManager.PERMISSION_DENIED)){
                    statusText.setVisibility(View.VISIBLE);             // 显示权限提示文字
                    // 用户拒绝并勾选了不再询问时 shouldShowRequestPermissionRationale 返回 false，
                    // 记录下来，下次启动引导用户到设置页
                    if(Build.VERSION.SDK_INT >= 31) {
                        if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                                !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS) &&
                                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                                !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)  &&
                                !shouldShowRequestPermissionRationale (Manifest.permission.BLUETOOTH_CONNECT)){
                            Log.e("警告","权限被禁止了且已点击不再显示，下一次开启APP将引导用户到设置页");
                            // 记录 权限请求
                            setRationaleShown(true);
                        }
                    }else{
                        if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                                !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS) &&
                                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                            Log.e("警告","权限被禁止了且已点击不再显示，下一次开启APP将引导用户到设置页");
                            // 记录 权限请求
                            setRationaleShown(true);
                        }
                    }
                }
                else if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // Granted: a scan start is posted and the hint is hidden.
                    setScanning(true);

                    // 记录 权限请求
                    setRationaleShown(true);
                    statusText.setVisibility(View.INVISIBLE);         // 不显示权限提示文字

                }
            }break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume","##### BLE 界面onResume ######");
        // Every return to this screen resets the scan icon, sets manualClose, refreshes the
        // connection and resets the shared state.
        globalVariable.resumed = false;

        if (scanImage != null) {
            scanImage.setImageResource(R.drawable.scanning);
        }
        // manualClose is set before refresh, as at the other deliberate closes.
        globalVariable.bleConnection.manualClose = true;
        globalVariable.bleConnection.refresh();
        globalVariable.resetState();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop","##### bleActivity ######");
        // The loading dialog stays up through onStop only when the connection type is BLE and
        // checkUpdateRecon has not yet succeeded; otherwise it closes.
        if ((!globalVariable.connectionType.contains("BLE")) || (globalVariable.remoteUpdateDone)) {
            Log.d("onStop","##### hideProgressDialog ######");
            hideProgressDialog();
        }
    }

    // 点击小图标 开始/关闭 扫描设备
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void on_SmallScan_Clicked(View v)
    {
        // 扫描中
        if (this.globalVariable.bleConnection.scanning) {
            // Toggle. While scanning, the small icon stops the scan and the status ticks.
            // Otherwise it clears demo and history modes and the found devices, goes back to the
            // scan layout and starts a fresh scan.
            Log.e("on_SmallScan_Clicked", "关闭");
            scanImage.setImageResource(R.drawable.scanning);
            setScanning(false);
            stopScanTimer2();
        } else {
            // Clearing both modes makes a later setupScanView keep the scanned list instead of
            // building demo or history rows.
            globalVariable.demoMode  = false;
            globalVariable.historyMode = false;
            Log.e("on_SmallScan_Clicked", "开启");
            setContentView(R.layout.activity_ble);         // 设置扫描界面
            initRadarViews();
            this.globalVariable.historyMode = false;
            globalVariable.demoMode = false;

            // 清空列表
            hasPendingError = false;
            // scannedDevices and deviceList are cleared together so their indexes stay in step.
            globalVariable.bleConnection.scannedDevices.clear();
            deviceList.clear();

            Log.e("on_SmallScan_Clicked", "开启");
            setContentView(R.layout.activity_ble);         // 设置扫描界面

            initRadarViews();
            Log.e("on_buttonscan_clicked", "" + globalVariable.bleConnection.state);
            // State 1 means the wireless check is still pending, so the check is restarted instead
            // of scanning.
            if (globalVariable.bleConnection.state != 1) {
                hintText.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                radarImage.setImageResource(R.drawable.scanning);    // 扫描图片
                statusText2.setText(R.string.Scanning_radar);
                // Missing permissions are requested; the scan then starts from
                // onRequestPermissionsResult when they are granted.
                if (hasMissingPermissions()) {
                    Log.e("smallscan", "无权限");
                    requestBlePermissions();
                } else {
                    Log.e("smallscan", "有权限");
                    statusText.setVisibility(View.INVISIBLE);
                    setScanning(true);
                }
            } else {
                statusText2.setText(R.string.Checking_wireless);
                // Restarts the wireless check; updateBluetoothStatus reports its result on the
                // status ticks.
                globalVariable.bleConnection.checkWireless();
                globalVariable.bleConnection.startScan();
            }
            btnScan.setVisibility(View.INVISIBLE);
            btnHistory.setVisibility(View.INVISIBLE);
            btnDemo.setVisibility(View.INVISIBLE);

            // scanTimer2 drives the scanning animation and the timeouts on both paths.
            startScanTimer2();
        }

    }

    // 点击演示模式按钮
    public void on_buttondemo_clicked(View v)
    {
        // Demo mode defaults to STD_MODBUS, AIW_4111_SOLID and version 1.0.0; tapping a demo row
        // replaces them with that row's values.
        this.globalVariable.demoMode = true;
        this.globalVariable.historyMode = false;
        this.globalVariable.protocol = "STD_MODBUS";
        this.globalVariable.deviceModel = "AIW_4111_SOLID";
        this.globalVariable.softwareVersion = "1.0.0";
        setupScanView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void on_buttonhistory_clicked(View v)
    {
        // Stops scanning and its ticks, then loads history. checkHistory restarts scanTimer2, so
        // the later startScanTimer2 call finds it running.
        setScanning(false);
        stopScanTimer2();
        showLoadingDialog();
        this.globalVariable.historyMode = true;
        checkHistory();
        startScanTimer2();
    }

    // 点击进入雷达模式
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void on_buttonscan_clicked(View v)
    {
        // Same flow as on_SmallScan_Clicked, without resetting the list.
        Log.e("on_buttonscan_clicked",""+globalVariable.bleConnection.state);

        this.globalVariable.historyMode = false;

        // State 1 means the wireless check is still pending, so it is restarted.
        if(globalVariable.bleConnection.state == 1)
        {
            statusText2.setText(R.string.Checking_wireless);
            this.globalVariable.bleConnection.checkWireless();
            globalVariable.bleConnection.startScan();
        }
        else
        {
            hintText.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            radarImage.setImageResource(R.drawable.scanning);    // 扫描图片
            statusText2.setText(R.string.Scanning_radar);
            // With historyDisabled the centre image switches to radar.
            if(globalVariable.historyDisabled){    // 雷达模式
                ImageView image = (ImageView) findViewById(R.id.imageView);
                image.setImageDrawable(getResources().getDrawable(R.drawable.radar));
            }
            // Missing permissions are requested; the scan then starts from
            // onRequestPermissionsResult.
            if (hasMissingPermissions())
            {
                Log.e("scan","无权限");
                requestBlePermissions();
            }
            else
            {
                Log.e("scan","有权限");
                statusText.setVisibility(View.INVISIBLE);         // 不显示权限提示文字
                this.setScanning(true);
            }
        }

        btnScan.setVisibility(View.INVISIBLE);
        btnHistory.setVisibility(View.INVISIBLE);
        btnDemo.setVisibility(View.INVISIBLE);

        // scanTimer2 drives the scanning animation and the timeouts.
        startScanTimer2();
    }

    // 点击停止扫描按钮
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)

    public void on_buttonstop_clicked(View v)
    {

        // stopFlag is cleared again when the next scan starts in stopScanRunnable.
        globalVariable.stopFlag = true;

        statusText2.setText(R.string.No_radar_found);
        radarImage.setImageResource(R.drawable.scanning);    // 扫描图片
        radarImage.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        if(!globalVariable.historyDisabled){   // 雷达模式 还是 扫描
            btnHistory.setVisibility(View.VISIBLE);
        }
        if(globalVariable.demoEnabled && globalVariable.onlineMode && !globalVariable.historyDisabled){
            btnDemo.setVisibility(View.VISIBLE);
        }

        hintText.setVisibility(View.INVISIBLE);
        // Removes a pending scan start and stops the LE scan; stopScanTimer2 then stops the ticks.
        setScanning(false);     // 关闭扫描
        stopScanTimer2();
    }

    // 检查隐私协议是否已同意且版本号未变，否则弹出隐私对话框
    public final void checkPrivacyAndVersion() {
        // skipChecks bypasses the privacy check and starts the status ticks.
        if (globalVariable.skipChecks) {
            startScanTimer2();
        } else {
            // The stored version code defaults to 0, so a first start always differs from the
            // current code.
            baseTime = AppVersion.getVersionCode(bleActivity.this);
            lastScanTime = (Long) SharedPrefsUtils.get(bleActivity.this, versionCodeKey, (long)0);
            privacyAccepted = (Boolean) SharedPrefsUtils.get(this, privacyPrefKey, false);
            // The dialog returns whenever the terms were refused or the version code changed; for
            // example, terms accepted at version code 5 and a start at 6 show it again.
            if (privacyAccepted && (lastScanTime == baseTime)) {
                startScanTimer2();
            } else {
                showPrivacyDialog();
            }
        }
    }

    // 是否缺少所需权限（联系人权限不计）
    public final boolean hasMissingPermissions(){
        // On Android 12 and later (SDK 31), Bluetooth scan and connect are checked as well.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CONTACTS,Manifest.permission.ACCESS_FINE_LOCATION};
        if(Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CONTACTS,Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT};

        }
        boolean go = false;
        int result = ContextCompat.checkSelfPermission(this,permissions[0]);
        // 授予的 权限
        for(int i=0;i<permissions.length;i++){
            // Each entry is checked; any missing one except index 1 sets the result.
            result = ContextCompat.checkSelfPermission(this,permissions[i]);
            if(result!=PackageManager.PERMISSION_GRANTED){
                // Index 1 (write contacts) is ignored, so with only that permission denied the
                // result is false.
                if(i==1)// 不检查联系人权限
                    continue;
                Log.e("i:",String.valueOf(i));
                go = true;
            }
        }
        return go;
    }

    // 向服务器查询该设备的配置，成功后进入主界面
    public void checkUpdateRecon() {
        // Runs on a worker thread from checkRemoteUpdate and does nothing once remoteUpdateDone is
        // set. It asks update_recon for the device's settings. A code containing 200 sets
        // STD_MODBUS and takes the model and slave address from the person object, then cancels
        // the connect timeout and opens the main screen.
        Log.i("checkUpdateRecon", "触发");
        if (!globalVariable.remoteUpdateDone) {
            try {
                // The serial is the device name without its six-character prefix.
                String path = "update_recon/?sn_pcba=" + URLEncoder.encode(globalVariable.deviceName.substring(6), "UTF-8");
                String response = globalVariable.requestServer(path);
                Log.i("网络请求UpdateLayout", response);
                JSONObject json = new JSONObject(response);
                if (json.has("code") && json.getString("code").contains("200")) {
                    if (!globalVariable.remoteUpdateDone) {
                        globalVariable.protocol = "STD_MODBUS";
                        if (json.has("person")) {
                            String person = json.getString("person");
                            // person arrives as JSON text inside the reply and is parsed a second
                            // time; modbus_add must be a decimal number.
                            JSONObject personJson = new JSONObject(person);
                            if (personJson.has("device_type")) {
                                globalVariable.deviceModel = personJson.getString("device_type");
                            }
                            if (personJson.has("modbus_add")) {
                                globalVariable.slaveAddress = Integer.parseInt(personJson.getString("modbus_add"));
                            }
                        }
                        // Cancels the pending connectTimeoutTask, so the link is not given up
                        // after the screen opens.
                        globalVariable.bleConnection.handler.removeCallbacks(connectTimeoutTask);
                        globalVariable.remoteUpdateDone = true;
                        startActivity(new Intent(this, Main2Activity.class));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 连接列表中选中的设备，并启动连接超时任务
    public final void connectSelectedDevice() {
        // Connect path used when no LOGIN is needed. Unlike connectHandler, it calls refresh
        // instead of disconnect and also clears receiveBuffer and errorCount. selectedIndex must
        // be a valid index into scannedDevices.
        bleAddress = globalVariable.bleConnection.scannedDevices.get(selectedIndex).getAddress();
        setScanning(false);
        stopScanTimer2();
        globalVariable.packetCount = 0;
        globalVariable.receiveBuffer = "";
        globalVariable.bleConnection.retryCount = 0;
        globalVariable.bleConnection.errorCount = 0;
        // refresh runs before connect, so the new link starts from a refreshed connection object.
        globalVariable.bleConnection.refresh();
        globalVariable.bleConnection.connect(bleAddress, connectionListener);
        // The timeout is removed when the setup reads finish or when checkUpdateRecon succeeds.
        globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.connectTimeout);
    }

    // 在后台线程读取最后已知位置并保存
    public final void requestLocation() {
        // Reads the last known network location on a worker thread and saves it. No updates are
        // requested from the provider, so when no cached fix exists the method only logs.
        new Thread() {
            @Override
            public void run() {
                LocationManager locationManager = (LocationManager) bleActivity.this.getApplicationContext()
                        .getSystemService("location");
                // Only the network provider is used; null means it is disabled, and the method
                // ends.
                String provider = bleActivity.getLocationProvider(locationManager);
                if (provider == null) {
                    Log.e("errmsg", "定位失败");
                    return;
                }
                // Either the fine or the coarse permission is enough.
                if (ContextCompat.checkSelfPermission(bleActivity.this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(bleActivity.this.getApplicationContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // getLastKnownLocation returns a cached fix or null.
                Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation != null) {
                    bleActivity.this.globalVariable.longitude = lastKnownLocation.getLongitude();
                    bleActivity.this.globalVariable.latitude = lastKnownLocation.getLatitude();
                    bleActivity.this.globalVariable.updateLocation();
                } else {
                    Log.e("未开启网络", String.valueOf(21));
                }
            }
        }.start();
    }

    /**
     * Returns false when the flag was never written or the read fails.
     */
    public boolean readPermissionRationaleFlag(){
        boolean requestPermissionRationaleFlag = false;
        try {
            SharedPreferences sp = getSharedPreferences("Storage", MODE_PRIVATE);
            requestPermissionRationaleFlag = sp.getBoolean("RequestPermissionRationale", false);
            Log.i("TAG", "读取getRequestPermissionRationale信息");
        } catch (Exception e) {
            e.printStackTrace();


        }
        return requestPermissionRationaleFlag;
    }
    // The scan started 2 s after setScanning(true) and removed on setScanning(false).
    public Runnable scanRunnable = stopScanRunnable;
    // Posted at connect; removed once the setup reads are done.
    public Runnable setupTimeoutTask = connectTimeoutTask;
    // HART item number of the next setup read.
    public int pendingStep;

    /**
     * Stops only the scanTimer2 status ticks; the LE scan itself stops through setScanning(false).
     */
    public static void stopScan(bleActivity activity) {
        activity.stopScanTimer2();
    }

    /**
     * Returns isConnecting, the gate that loginHandler checks.
     */
    public static boolean isScanning(bleActivity activity) {
        return activity.isConnecting;
    }

    /**
     * Opens the password prompt.
     */
    public static void onScanError(bleActivity activity) {
        activity.showPasswordDialog();
    }

    /**
     * Returns busy, the flag of an in-flight PWD_FLAG request.
     */
    public static boolean isScanPaused(bleActivity activity) {
        return activity.busy;
    }

    public static boolean setScanPaused(bleActivity activity, boolean paused) {
        activity.busy = paused;
        return paused;
    }

    /**
     * Returns loginHandler, the handler the scanTimer task posts to.
     */
    public static Handler getRetryHandler(bleActivity activity) {
        return activity.loginHandler;
    }

    public static void startScanTimerStatic(bleActivity activity) {
        activity.startScanTimer2();
    }

    public static String getVersionPrefName(bleActivity activity) {
        return activity.versionCodeKey;
    }

    public static void setScanning(bleActivity activity, boolean scanning) {
        activity.setScanning(scanning);
    }

    public static void setScanning2(bleActivity activity, boolean scanning) {
        activity.setScanning(scanning);
    }

    /**
     * True once the rationale flag has been stored.
     */
    public boolean isPermissionRefused() {
        return readPermissionRationaleFlag();
    }

    public void requestMissingPermissions() {
        requestBlePermissions();
    }

    public static String getLocationProvider(LocationManager manager) {
        return getNetworkProvider(manager);
    }

    /**
     * Reloads everything from the server, as loadAppSettings does with retrySettings.
     */
    public void retryRequest() {
        loadServerInfo();
    }

    // checkUpdateRecon waits for the server, so it runs off the main thread.
    public void checkRemoteUpdate() {
        new Thread(this::checkUpdateRecon).start();
    }

    public static int setPendingStep(bleActivity activity, int item) {
        activity.pendingStep = item;
        return item;
    }

    public static int getPendingStep(bleActivity activity) {
        return activity.pendingStep;
    }

    // The check whose result loginHandler takes: an account must be saved; the PWD_FLAG reply
    // (pwdFlagReceived, pwdFlag) is already in; then the result is marked ready.
    public void scanDevices() {
        loginRequired = globalVariable.accountNum == null;
        isConnecting = true;
    }

    // Setup finished: the login phase ends (a lost link now times out), the device is added to the
    // history and the tab host opens.
    public static void resetStep(bleActivity activity) {
        activity.globalVariable.appStatus = 1;
        activity.uploadHistoryAndExit();
    }

    // The device answered the first setup read (register 0x0019): the link has proved itself, so
    // the reconnect and error marks of its start no longer apply.
    public static void resetLinkState(bleActivity activity) {
        BleConnection link = activity.globalVariable.bleConnection;
        link.reconnectFlag = 0;
        link.occupyStatus = 0;
        link.errorCount = 0;
    }
}
