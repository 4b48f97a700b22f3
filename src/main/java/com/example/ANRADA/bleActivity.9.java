package com.example.ANRADA;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import compat.PermissionHelper;

// BLE 扫描界面：扫描、连接雷达设备
public class bleActivity extends AppCompatActivity {

    // 隐私协议 / 版本号 在 SharedPreferences 中的键
    public String privacyPrefKey = "sp_privacy";
    public String versionCodeKey = "sp_version_code";
    public boolean privacyAccepted = false;
    public long lastScanTime;
    public long baseTime;

    public String bleAddress;

    // 右上角小扫描图标
    public ImageView scanImage = null;
    public Handler handler = new Handler();
    public AlertDialog alertDialog = null;
    public ProtocolDeal protocolDeal;

    // 全局变量
    public GlobalVariable globalVariable;

    // 设备列表中选中的位置
    public int selectedIndex;
    public boolean hasPendingError = false;
    public boolean isConnecting = false;
    public boolean discovering = false;
    public Button stopButton;              // 停止扫描按钮

    public TextView statusText;             // 权限提示文字
    public TextView statusText2;            // 主状态文字
    public TextView hintText;               // 扫描提示文字
    public Button btnScan;                  // 进入扫描按钮
    public Button btnHistory;               // 查看历史数据按钮
    public Button btnDemo;                  // 演示模式按钮
    public ImageView radarImage;            // 雷达扫描图案

    // 列表项数据列表
    public List<Map<String, Object>> deviceList = new ArrayList<Map<String, Object>>();

    // 加载对话框是否显示中
   public boolean dialogShowing = false;
    public LoadingDialog loadingDialog;

    // 隐藏加载对话框
    public void hideProgressDialog() {
        if (dialogShowing) {
            loadingDialog.dismiss();
            dialogShowing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy","##### onDestroy ######");
        // The connection's cache is cleared and the connection is refreshed before the process is
        // ended. System.exit ends the whole app whenever this activity is destroyed, including on
        // configuration changes.
        globalVariable.bleConnection.clearCache("Image");
        globalVariable.bleConnection.keepAlive = true;
        globalVariable.bleConnection.refresh();
        System.exit(0);    // 退出APP；
    }

    //申请权限

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch(requestCode){
            case 0:     // 扫描时请求的权限
            {
                if(alertDialog != null){        // 关闭alertDialog
                    // Every pending callback on this handler is removed before the dialog is
                    // dismissed, not just the ones tied to the dialog.
                    handler.removeCallbacksAndMessages(null); //移除队列中的所有消息
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                Log.e("时间2：",String.valueOf(System.currentTimeMillis()));
                // grantResults is checked at both ends because only the first and last requested
                // permissions are examined here; a denial of a permission in the middle of the
                // request is not detected by this branch.
                if(grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[grantResults.length-1] == PackageManager.PERMISSION_DENIED)){
                    statusText.setVisibility(View.VISIBLE);             // 显示权限提示文字
                    // 用户拒绝并勾选了不再询问时 shouldShowRequestPermissionRationale 返回 false，
                    // 记录下来，下次启动引导用户到设置页
                    if(Build.VERSION.SDK_INT >= 31) {
                        // When the user has denied a permission and chosen not to be asked again,
                        // shouldShowRequestPermissionRationale returns false for it. Only when all
                        // of the listed permissions report false is the flag recorded, so the next
                        // launch can send the user to the settings page.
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
                    // A grant of the first permission is enough to start scanning here, even if
                    // other permissions in the request were refused.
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
        globalVariable.resumed = false;

        if (scanImage != null) {
            scanImage.setImageResource(R.drawable.scanning);
        }
        globalVariable.bleConnection.keepAlive = true;
        globalVariable.bleConnection.refresh();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop","##### bleActivity ######");
        // The loading dialog is kept open across onStop only while a BLE connection is still
        // waiting for the remote configuration.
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
            Log.e("on_SmallScan_Clicked", "关闭");
            scanImage.setImageResource(R.drawable.scanning);
            setScanning(false);
            stopScanTimer2();
        } else {
            globalVariable.demoMode  = false;
            globalVariable.historyMode = false;
            Log.e("on_SmallScan_Clicked", "开启");
            // The layout is inflated twice in this branch. Each call to setContentView replaces
            // the view tree, so initRadarViews must run after the last one, or the view fields
            // would point at detached views.
            setContentView(R.layout.activity_ble);         // 设置扫描界面
            initRadarViews();
            this.globalVariable.historyMode = false;
            globalVariable.demoMode = false;

            // 清空列表
            hasPendingError = false;
            globalVariable.bleConnection.devices.clear();
            deviceList.clear();

            Log.e("on_SmallScan_Clicked", "开启");
            setContentView(R.layout.activity_ble);         // 设置扫描界面

            initRadarViews();
            Log.e("on_buttonscan_clicked", "" + globalVariable.bleConnection.state);
            // State 1 takes the wireless-check path instead of the permission check. This mirrors
            // on_buttonscan_clicked.
            if (globalVariable.bleConnection.state != 1) {
                hintText.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                radarImage.setImageResource(R.drawable.scanning);    // 扫描图片
                statusText2.setText(R.string.Scanning_radar);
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
                globalVariable.bleConnection.checkWireless();
                globalVariable.bleConnection.startScan();
            }
            btnScan.setVisibility(View.INVISIBLE);
            btnHistory.setVisibility(View.INVISIBLE);
            btnDemo.setVisibility(View.INVISIBLE);

            startScanTimer2();
        }

    }

    // 点击演示模式按钮
    public void on_buttondemo_clicked(View v)
    {
        this.globalVariable.demoMode = true;
        this.globalVariable.historyMode = false;
        this.globalVariable.protocolType = "STD_MODBUS";
        this.globalVariable.deviceModel = "AIW_4111_SOLID";
        this.globalVariable.firmwareVersion = "1.0.0";
        setupScanView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void on_buttonhistory_clicked(View v)
    {
        setScanning(false);
        stopScanTimer2();
        // History mode stops any running scan and restarts the scan timer after checkHistory has
        // been called.
        showLoadingDialog();
        this.globalVariable.historyMode = true;
        checkHistory();
        startScanTimer2();
    }

    // 点击进入雷达模式
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void on_buttonscan_clicked(View v)
    {
        Log.e("on_buttonscan_clicked",""+globalVariable.bleConnection.state);

        this.globalVariable.historyMode = false;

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
            if(globalVariable.radarEnabled){    // 雷达模式
                ImageView image = (ImageView) findViewById(R.id.imageView);
                image.setImageDrawable(getResources().getDrawable(R.drawable.radar));
            }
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

        startScanTimer2();
    }

    // 点击停止扫描按钮
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)

    public void on_buttonstop_clicked(View v)
    {

        // The stop request is signalled through a shared flag rather than by cancelling directly.
        // setScanning(false) below also turns the scan off.
        globalVariable.stopRequested = true;

        statusText2.setText(R.string.No_radar_found);
        radarImage.setImageResource(R.drawable.scanning);    // 扫描图片
        radarImage.setVisibility(View.VISIBLE);
        btnScan.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        if(!globalVariable.radarEnabled){   // 雷达模式 还是 扫描
            btnHistory.setVisibility(View.VISIBLE);
        }
        // The demo button only comes back when demo mode is both allowed and ready and radar mode
        // is off.
        if(globalVariable.demoAllowed && globalVariable.demoReady && !globalVariable.radarEnabled){
            btnDemo.setVisibility(View.VISIBLE);
        }

        hintText.setVisibility(View.INVISIBLE);
        setScanning(false);     // 关闭扫描
        stopScanTimer2();
    }

    // 检查隐私协议是否已同意且版本号未变，否则弹出隐私对话框
    public final void checkPrivacyAndVersion() {
        if (globalVariable.skipChecks) {
            startScanTimer2();
        } else {
            // The privacy dialog is shown again whenever the stored version code differs from the
            // installed one, so every app update asks for consent again. A missing stored value
            // reads as 0, which never matches a real version code.
            baseTime = AppVersion.getVersionCode(bleActivity.this);
            lastScanTime = (Long) SharedPrefsUtils.get(bleActivity.this, versionCodeKey, (long)0);
            privacyAccepted = (Boolean) SharedPrefsUtils.get(this, privacyPrefKey, false);
            if (privacyAccepted && (lastScanTime == baseTime)) {
                startScanTimer2();
            } else {
                showPrivacyDialog();
            }
        }
    }

    // 是否缺少所需权限（联系人权限不计）
    public final boolean hasMissingPermissions(){
        // Index 1 (WRITE_CONTACTS) is skipped in the loop below, so the order of this array
        // matters. Inserting a permission before it would shift which entry is ignored.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CONTACTS,Manifest.permission.ACCESS_FINE_LOCATION};
        if(Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CONTACTS,Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT};

        }
        boolean go = false;
        int result = PermissionHelper.checkSelfPermission(this,permissions[0]);
        // 授予的 权限
        for(int i=0;i<permissions.length;i++){
            result = PermissionHelper.checkSelfPermission(this,permissions[i]);
            if(result!=PackageManager.PERMISSION_GRANTED){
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
        Log.i("checkUpdateRecon", "触发");
        if (!globalVariable.remoteUpdateDone) {
            try {
                // substring(6) throws if pcbaSerial is shorter than 6 characters. The catch below
                // swallows that failure, and in that case the main screen is never opened.
                String path = "update_recon/?sn_pcba=" + URLEncoder.encode(globalVariable.pcbaSerial.substring(6), "UTF-8");
                String response = globalVariable.requestServer(path);
                Log.i("网络请求UpdateLayout", response);
                JSONObject json = new JSONObject(response);
                if (json.has("code") && json.getString("code").contains("200")) {
                    // remoteUpdateDone is checked again after the blocking request, so that a
                    // second caller finishing first does not start Main2Activity twice.
                    if (!globalVariable.remoteUpdateDone) {
                        globalVariable.protocolType = "STD_MODBUS";
                        if (json.has("person")) {
                            String person = json.getString("person");
                            JSONObject personJson = new JSONObject(person);
                            if (personJson.has("device_type")) {
                                globalVariable.deviceModel = personJson.getString("device_type");
                            }
                            if (personJson.has("modbus_add")) {
                                // parseInt failures on modbus_add fall into the catch after
                                // deviceModel has already been set, which leaves the configuration
                                // partly updated.
                                globalVariable.modbusAddress = Integer.parseInt(personJson.getString("modbus_add"));
                            }
                        }
                        // The connect timeout is cancelled before switching screens, so it cannot
                        // fire after the configuration has succeeded.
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
        // selectedIndex must be a valid position in bleConnection.devices; get throws otherwise.
        bleAddress = globalVariable.bleConnection.devices.get(selectedIndex).getAddress();
        setScanning(false);
        stopScanTimer2();
        // The packet counters and retry/error counts are reset before connecting, so state left
        // over from a previous device does not carry into this session.
        globalVariable.packetCount = 0;
        globalVariable.packetBuffer = "";
        globalVariable.bleConnection.retryCount = 0;
        globalVariable.bleConnection.errorCount = 0;
        globalVariable.bleConnection.refresh();
        globalVariable.bleConnection.connect(bleAddress, connectionListener);
        // The timeout task is posted after connect, on the connection's own handler, and is
        // removed in checkUpdateRecon once the configuration has succeeded.
        globalVariable.bleConnection.handler.postDelayed(connectTimeoutTask, globalVariable.connectTimeout);
    }

    // 在后台线程读取最后已知位置并保存
    public final void requestLocation() {
        // getLastKnownLocation returns a cached fix and does not wait for a new one, so a null
        // result simply means no fix is available yet.
        new Thread() {
            @Override
            public void run() {
                LocationManager locationManager = (LocationManager) bleActivity.this.getApplicationContext()
                        .getSystemService("location");
                String provider = bleActivity.getLocationProvider(locationManager);
                if (provider == null) {
                    Log.e("errmsg", "定位失败");
                    return;
                }
                // The location read is skipped if neither fine nor coarse location permission is
                // granted.
                if (PermissionHelper.checkSelfPermission(bleActivity.this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && PermissionHelper.checkSelfPermission(bleActivity.this.getApplicationContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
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
     * A missing key or a read failure both yield false.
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
}
