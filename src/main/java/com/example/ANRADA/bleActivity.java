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

public class bleActivity extends AppCompatActivity {
    public static final String IMAGE_KEY = "Image";

    public static final int MODE_IDLE = 0;
    public static final int MODE_SCAN = 1;

    public View bluetoothLayout;
    public Button btnScan;
    public ListView deviceListView;
    public TextView hintText;
    public Button stopButton;
    public Button btnHistory;
    public Button btnDemo;

    public TextView statusText;
    public ImageView radarImage;
    public View emptyView;

    public int selectedIndex;
    public ProgressDialog progressDialog;

    public int deviceCount;
    public String deviceSerial;
    public String bleAddress;//可连接Ble地址
    public GlobalVariable globalVariable;

    public TextView statusText2;

    public ImageLoader bleScanner;
    public DiskImageCache adapterListener;
    public MemoryImageCache equipmentType;

    public Timer scanTimer;
    public ImageView scanImage = null;
    public boolean scanEnabled = true;

    public int footerState = 0;


    public int connectStatus = 0;

    public String[] demoNames = {"ANL_8260_Demo", "ANL_8260AG_Demo", "ANL_8260H_Demo", "ANL_9127_Demo", "ANL_9080_Demo",
            "AIW_4120MB_Demo", "AIW_4120MP_Demo", "ANL_8010_Demo", "AIW_4111_Demo", "AIW_4110_Demo", "ANL_9107_Demo",
            "ANL_9107Q4_Demo"};
    public String[] deviceNumbers = new String[]{"#1", "#2", "#3", "#4", "#5", "#6", "#7", "#8", "#9", "#10", "#11", "#12", "#13"};
    public String[] rssiLevels = new String[]{"-50dBm", "-51dBm", "-52dBm", "-53dBm", "-54dBm", "-55dBm", "-56dBm", "-57dBm", "-58dBm", "-59dBm", "-60dBm", "-61dBm"};

    public String currentRadarImage = "radar";

    public long baseTime;

    public boolean isConnecting = false;
    public boolean loginRequired = false;
    /**
     * Connect timeout in milliseconds.
     */
    public long connectTimeoutMs = 1000L;

    public final Handler connectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i("ThreadHandler", String.valueOf(msg.what));

            switch (msg.what) {
                case 0:
                    // Case 0 connects to the device at selectedIndex in the shared scan list;
                    // scanning is stopped, retry counters reset and any previous link closed
                    // before connect is called.
                    bleAddress = getGlobalVariable(bleActivity.this).bleConnection.scanDevices.get(selectedIndex).getAddress();
                    setScanning(false);
                    stopScan(bleActivity.this);
                    globalVariable.connectCount = 0;
                    globalVariable.bleConnection.retryCount = 0;
                    globalVariable.bleConnection.disconnect();
                    globalVariable.bleConnection.connect(bleAddress, connectionListener);
                    // The timeout task is posted on the connection's own handler after
                    // connectDelay so a connect that never completes still ends.
                    globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.connectDelay);
                    break;
                case 1:
                    // Case 1 reports a wrong password and only closes the progress dialog.
                    hideProgressDialog();
                    Toast.makeText(bleActivity.this, getString(R.string.passworderroor), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    public long lastScanTime;
    public Handler delayHandler = new Handler();

    public String privacyPrefKey = "sp_privacy";     //隐私协议键值
    public String versionCodeKey = "sp_version_code";
    public boolean privacyFlag = false;

    public long lastBackPressTime = 0L;
    public long lastAlarmTime = 0L;

    public Handler handler = new Handler();
    public AlertDialog alertDialog = null;
    public List<Map<String, Object>> deviceList = new ArrayList<>();

    public String[] deviceNames = new String[0];
    public String[] connectedNames = new String[0];

    public boolean agreePrivacy = false;

    public SimpleAdapter deviceAdapter;

    public Timer refreshTimer;
    public TimerTask refreshTask;
    public TimerTask refreshTask2;
    public LoadingDialog loadingDialog;
    public boolean dialogShowing = false;

    public int rssiFilter = 0;

    public TextView addressText;

    public Timer refreshTimerBt;
    public TimerTask refreshTaskBt;

    public boolean hasPendingError = false;

    /**
     * Scan interval in milliseconds.
     */
    public long scanIntervalMs = 500L; // 默认值

    public Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("ScanBle", "扫描蓝牙app.StopFlag:" + getGlobalVariable(bleActivity.this).stopFlag);
            // 修改标志位
            globalVariable.stopFlag = false;
            // stopFlag is cleared before the scan restarts with leScanCallback.
            globalVariable.stopFlag = false;
            globalVariable.bleConnection.scanLeDevice(true, leScanCallback);
        }
    };

    public Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // When Bluetooth is off only the status is refreshed and connectStatus is left as it
            // is.
            if (getGlobalVariable(bleActivity.this).bluetoothOn) {
                if (connectStatus != 0) {
                    stopScan(bleActivity.this);
                    hideProgressDialog();
                    // Statuses 2 and 3 show their message and reset to 0; any other non-zero
                    // status rebuilds the scan view and keeps its value.
                    if (connectStatus == 2) {
                        Toast.makeText(getApplication(), R.string.noHistory, Toast.LENGTH_SHORT).show();
                        connectStatus = 0;
                    } else if (connectStatus == 3) {
                        Toast.makeText(getApplication(), R.string.getHistoryFailed, Toast.LENGTH_SHORT).show();
                        connectStatus = 0;
                    } else {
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

    public Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            Intent intent;
            // Nothing happens unless a scan is still marked active.
            if (isScanning(bleActivity.this)) {
                isConnecting = false;
                stopScanTimer();
                // An expired serial number is checked before loginRequired; both close the link
                // with manualClose set and open another activity.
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
                    if (globalVariable.deviceFound) {
                        // Only matchState 2 goes on to connect; a found device in any other state
                        // is reported as a scan error.
                        if (globalVariable.matchState == 2) {
                            connectSelectedDevice();
                        } else {
                            onScanError(bleActivity.this);
                        }
                    } else {
                        showQuitDialog();
                    }
                }
            }
            return false;
        }
    });

    public int attemptCount = 0;
    public boolean busy = false;

    // 四张图片地址均有效时停止定时，否则重新请求设置和用户信息
    public Handler networkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i("触发全局定时", getGlobalVariable(bleActivity.this).pictureAddress1);
            // The four picture addresses are checked in order; the first one that is null, empty,
            // still contains serverUrl or points at the error image falls through to a new
            // request. Only when all four are usable does the global timer stop and the handler
            // return without starting a thread.
            if (globalVariable.pictureAddress1 == null || globalVariable.pictureAddress1.equals("") || globalVariable.pictureAddress1.contains(globalVariable.serverUrl) || globalVariable.pictureAddress1.contains("/images/error.jpg")) {
                ;
            } else if (globalVariable.pictureAddress2 == null || globalVariable.pictureAddress2.equals("") || globalVariable.pictureAddress2.contains(globalVariable.serverUrl) || globalVariable.pictureAddress2.contains("/images/error.jpg")) {
                ;
            } else if (globalVariable.pictureAddress3 == null || globalVariable.pictureAddress3.equals("") || globalVariable.pictureAddress3.contains(globalVariable.serverUrl) || globalVariable.pictureAddress3.contains("/images/error.jpg")) {
                ;
            } else if (globalVariable.pictureAddress4 == null || globalVariable.pictureAddress4.equals("") || globalVariable.pictureAddress4.contains(globalVariable.serverUrl) || globalVariable.pictureAddress4.contains("/images/error.jpg")) {
                ;
            } else {
                stopGlobalTimer();
                return;
            }
            // Network and disk work runs on a new thread on every tick until all four addresses
            // pass, so several of these threads can overlap if a request outlasts the timer
            // period.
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
                        result = getGlobalVariable(bleActivity.this).requestSettings(url + "");
                        Log.i("网络请求信息", result);

                        objStr = new JSONObject(result);
                        if (objStr.has("tech")) {
                            flag = objStr.getString("tech");
                            // The value must parse as an integer; "1" sets the flag, any other
                            // number clears it, and a non-numeric value throws and ends the whole
                            // request in the catch below.
                            getGlobalVariable(bleActivity.this).tech = Integer.parseInt(flag) == 1;
                        }
                        if (objStr.has("special")) {
                            flag = objStr.getString("special");
                            getGlobalVariable(bleActivity.this).special = Integer.parseInt(flag) == 1;
                        }
                        // Without a msg field the reply is treated as no response and the thread
                        // ends; tech and special, if present, have already been applied above.
                        if (!objStr.has("msg")) {
                            Log.i("服务器无响应", result);
                            return;
                        }

                        // msg equal to 0 gives the fixed local radar images only when none of the
                        // dealer, demo, agent, partner, vendor or guest flags is set; any of those
                        // flags skips this branch even when msg is 0.
                        if (Integer.parseInt(objStr.getString("msg")) == 0 && (!getGlobalVariable(bleActivity.this).dealerMode && !getGlobalVariable(bleActivity.this).demoUser && !getGlobalVariable(bleActivity.this).agentMode && !getGlobalVariable(bleActivity.this).partnerMode && !getGlobalVariable(bleActivity.this).vendorMode && !getGlobalVariable(bleActivity.this).guestUser)) {
                            getGlobalVariable(bleActivity.this).pictureAddress1 = "./images/anl_radar2.jpg";
                            getGlobalVariable(bleActivity.this).pictureAddress2 = "./images/anl_radar3.jpg";
                            getGlobalVariable(bleActivity.this).pictureAddress3 = "./images/anl_radar4.jpg";
                            getGlobalVariable(bleActivity.this).pictureAddress4 = "./images/anl_radar5.jpg";
                        } else if (getGlobalVariable(bleActivity.this).username != null || getGlobalVariable(bleActivity.this).demoUser || getGlobalVariable(bleActivity.this).guestUser) {

                            String userSN = getGlobalVariable(bleActivity.this).username;

                            // Demo and guest users with no username get a fixed username and
                            // serial number, and the serial number written here is what the
                            // USER_INFO request sends as SN.
                            if (getGlobalVariable(bleActivity.this).demoUser && getGlobalVariable(bleActivity.this).username == null) {
                                userSN = "10000000000";
                                getGlobalVariable(bleActivity.this).serialNumber = "270028";
                            } else if (getGlobalVariable(bleActivity.this).guestUser && getGlobalVariable(bleActivity.this).username == null) {
                                userSN = "10000000000";
                                getGlobalVariable(bleActivity.this).serialNumber = "333333";
                            }

                            //网络请求，获取当前登录用户信息，图片等
                            url = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                            url = url + "&username=" + URLEncoder.encode(userSN, "UTF-8");
                            if (getGlobalVariable(bleActivity.this).demoUser || getGlobalVariable(bleActivity.this).guestUser) {
                                url += "&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8");
                            }
                            Log.i("网络请求USER_INFO", url);
                            result = getGlobalVariable(bleActivity.this).requestUserInfo(url + "");
                            objStr = new JSONObject(result);
                            // A missing code is kept as null so the check below skips the update
                            // instead of throwing.
                            String code = objStr.has("code") ? objStr.getString("code") : null;

                            //查看返回值code是否为200
                            if (code != null && code.contains("200")) {
                                // Every address is stored as serverUrl plus the relative path from
                                // the reply; until the images are resolved below they still
                                // contain serverUrl, which is what makes the timer check above
                                // request again.
                                getGlobalVariable(bleActivity.this).logoAddress = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("logo_addr");
                                getGlobalVariable(bleActivity.this).pictureAddress1 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr1");
                                getGlobalVariable(bleActivity.this).pictureAddress2 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr2");
                                getGlobalVariable(bleActivity.this).pictureAddress3 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr3");
                                getGlobalVariable(bleActivity.this).pictureAddress4 = getGlobalVariable(bleActivity.this).serverUrl + objStr.getString("picture_addr4");
                                getGlobalVariable(bleActivity.this).introductionCh = objStr.getString("introduction_ch");
                                getGlobalVariable(bleActivity.this).introductionEn = objStr.getString("introduction_en");
                                getGlobalVariable(bleActivity.this).contactCh = objStr.getString("contact_ch");
                                getGlobalVariable(bleActivity.this).contactEn = objStr.getString("contact_en");
                                getGlobalVariable(bleActivity.this).eqType = objStr.getString("eq_type");
                                // serialNumber is replaced by the server's authorization_code
                                // before the cache path is built from getDeviceSerial.
                                getGlobalVariable(bleActivity.this).serialNumber = objStr.getString("authorization_code");

                                String Update_Time = objStr.getString("update_time");
                                String authorization_code = objStr.getString("authorization_code");

                                Log.i("Update_Time", Update_Time + "");
                                Log.i("authorization_code", authorization_code + "");

                                //判断时间戳、特征码是否一致，一致则图片无需更新
                                if (getGlobalVariable(bleActivity.this).savedAuthCode != null && getGlobalVariable(bleActivity.this).savedUpdateTime != null && getGlobalVariable(bleActivity.this).savedAuthCode.contains(authorization_code) && getGlobalVariable(bleActivity.this).savedUpdateTime.contains(Update_Time)) {
                                    Log.i("正常请求，无图片则下载", Update_Time);

                                    String filePath = objStr.getString("picture_addr1");
                                    // The disk cache directory is the device serial followed by
                                    // the folder part of picture_addr1, for example a path of
                                    // /img/a/p1.jpg gives serial + /img/a. A path with no slash
                                    // makes lastIndexOf return -1 and substring throw.
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + filePath.substring(0, filePath.lastIndexOf("/")));

                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).fetchBitmap(getGlobalVariable(bleActivity.this).logoAddress);

                                    // Each address is replaced by what resolveImagePath returns
                                    // for its file name, the part from the last slash on, e.g.
                                    // /logo.png.
                                    getGlobalVariable(bleActivity.this).logoAddress = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).logoAddress, getGlobalVariable(bleActivity.this).logoAddress.substring(getGlobalVariable(bleActivity.this).logoAddress.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress1 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).pictureAddress1, getGlobalVariable(bleActivity.this).pictureAddress1.substring(getGlobalVariable(bleActivity.this).pictureAddress1.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress2 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).pictureAddress2, getGlobalVariable(bleActivity.this).pictureAddress2.substring(getGlobalVariable(bleActivity.this).pictureAddress2.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress3 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).pictureAddress3, getGlobalVariable(bleActivity.this).pictureAddress3.substring(getGlobalVariable(bleActivity.this).pictureAddress3.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress4 = getBleScanner(bleActivity.this).resolveImagePath(getGlobalVariable(bleActivity.this).pictureAddress4, getGlobalVariable(bleActivity.this).pictureAddress4.substring(getGlobalVariable(bleActivity.this).pictureAddress4.lastIndexOf("/")));
                                } else {
                                    Log.i("图片需要更新 直接替换", Update_Time + "");

                                    // The new authorization code and update time are saved before
                                    // the downloads, so a later tick treats these images as
                                    // current even if a download below fails.
                                    getGlobalVariable(bleActivity.this).savePreference("authorization_code", authorization_code);
                                    getGlobalVariable(bleActivity.this).savePreference("update_time", Update_Time);

                                    String filePath = objStr.getString("picture_addr1");
                                    getBleScanner(bleActivity.this).setDiskCachePath(getDeviceSerial(bleActivity.this) + filePath.substring(0, filePath.lastIndexOf("/")));

                                    getGlobalVariable(bleActivity.this).logoBitmap = getBleScanner(bleActivity.this).downloadBitmap(getGlobalVariable(bleActivity.this).logoAddress);
                                    //保存图片
                                    getGlobalVariable(bleActivity.this).logoAddress = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).logoAddress, getGlobalVariable(bleActivity.this).logoAddress.substring(getGlobalVariable(bleActivity.this).logoAddress.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress1 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).pictureAddress1, getGlobalVariable(bleActivity.this).pictureAddress1.substring(getGlobalVariable(bleActivity.this).pictureAddress1.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress2 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).pictureAddress2, getGlobalVariable(bleActivity.this).pictureAddress2.substring(getGlobalVariable(bleActivity.this).pictureAddress2.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress3 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).pictureAddress3, getGlobalVariable(bleActivity.this).pictureAddress3.substring(getGlobalVariable(bleActivity.this).pictureAddress3.lastIndexOf("/")));
                                    getGlobalVariable(bleActivity.this).pictureAddress4 = getBleScanner(bleActivity.this).downloadToFile(getGlobalVariable(bleActivity.this).pictureAddress4, getGlobalVariable(bleActivity.this).pictureAddress4.substring(getGlobalVariable(bleActivity.this).pictureAddress4.lastIndexOf("/")));
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }.start();
        }
    };
}
