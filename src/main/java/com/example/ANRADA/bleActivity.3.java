package com.example.ANRADA;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import permission.PermissionUtils;
import storage.DiskImageCache;
import storage.ImageLoader;
import java.util.Objects;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class bleActivity extends AppCompatActivity {

    public long base;
    public long time;
    public TextView statusText, statusText2, hintText;
    public ImageView radarImage;
    public Button btnScan, btnHistory, btnDemo, stopButton;
    public GlobalVariable globalVariable;
    public String bleAddress;
    public ImageLoader bleScanner;
    public DiskImageCache adapterListener;
    public Timer scanTimer2;
    public boolean scanEnabled = true;
    public Handler handler = new Handler();
    public AlertDialog alertDialog = null;
    public String[] deviceNames = new String[0];
    public String[] connectedNames = new String[0];
    // 存储RSSI电平值
    public String[] rssiLevels = {"-50dBm", "-51dBm", "-52dBm", "-53dBm", "-54dBm", "-55dBm", "-56dBm", "-57dBm", "-58dBm", "-59dBm", "-60dBm", "-61dBm"};
    // 雷达标志
    public String currentRadarImage = "radar";
    public boolean showList = false;
    public int rssiFilter = 0;
    public long scanIntervalMs = 500L;
    public boolean connecting = false;
    public boolean busy = false;

    // 以下静态方法供内部类访问本类成员
    public static boolean setConnecting(bleActivity activity, boolean connecting) {
        activity.connecting = connecting;
        return connecting;
    }

    public static void callResetScanView(bleActivity activity) {
        activity.resetScanView();
    }

    public static void callCheckBluetooth(bleActivity activity) {
        activity.checkBluetooth();
    }

    public static void callStartDiscovery(bleActivity activity) {
        activity.startDiscovery();
    }

    public static Handler getScanHandler(bleActivity activity) {
        return activity.scanHandler;
    }

    public static boolean isBusy(bleActivity activity) {
        return activity.busy;
    }

    /**
     * 网络定位可用时返回其提供者名称，否则返回 null
     */
    public static String getNetworkProvider(LocationManager manager) {
        // Only enabled providers are checked, so a network provider that is present but switched
        // off gives null.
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

    public final void setupNoPermissionHint() {
        statusText = findViewById(R.id.noPermissionHit);
        // 设置权限提示内容
        String hint = getResources().getString(R.string.location_permission);
        final String key = getResources().getString(R.string.location_permission_key);
        // If the key text is not found, indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException, so the key string must occur inside the hint string.
        final int indexs = hint.indexOf(key);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(hint);
        // Both spans cover the same range, so the blue text is exactly the part that reacts to
        // taps.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), indexs, indexs + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // 打开当前应用的详情设置页
                    Intent intent = new Intent();
                    // NEW_TASK lets the settings page open in its own task instead of on top of
                    // this activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    // Only for radar type 2 is the scan screen reset to its idle state, with the
                    // stop button hidden and scanning stopped, so the user comes back from
                    // settings to a stopped scan.
                    if (getGlobalVariable(bleActivity.this).config.radarType == 2) {
                        globalVariable.returnedFromSettings = true;
                        statusText2.setText(R.string.No_radar_found);
                        radarImage.setImageResource(R.drawable.scanning);
                        radarImage.setVisibility(View.VISIBLE);
                        btnScan.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.INVISIBLE);
                        // History and demo buttons are never shown in radar mode; the demo button
                        // also needs history to be enabled and ready.
                        if(!globalVariable.radarMode) {
                            btnHistory.setVisibility(View.VISIBLE);
                        }
                        if(globalVariable.historyEnabled && globalVariable.historyReady) {
                            if (!globalVariable.radarMode) {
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
        // A transparent highlight hides the default tap highlight on the link.
        statusText.setHighlightColor(Color.TRANSPARENT);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setText(spannableString);
        // The hint stays visible only when the rationale flag is set, permissions are missing and
        // scanning is disabled.
        if (!readPermissionRationaleFlag()) {
            statusText.setVisibility(View.INVISIBLE);
        } else if (!hasMissingPermissions() || scanEnabled) {
            Log.e("隐藏ble hit", "无权限");
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    public final void initRadarViews() {
        // 获取雷达图片控件
        radarImage = findViewById(R.id.imageViewble);

        // 获取中心控件
        ImageView center = findViewById(R.id.imageView);
        // In radar mode, radar type 1 always uses the tlr_radar image, even when a custom logo is
        // set; otherwise a custom logo is used only when it is enabled and not null.
        if(globalVariable.radarMode){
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
        // These ids are crossed: btnHistory is bound to buttondemo and btnDemo to buttonhistory,
        // and the other methods use the field names.
        btnHistory = findViewById(R.id.buttondemo);
        btnDemo = findViewById(R.id.buttonhistory);
        stopButton = findViewById(R.id.buttonstop);
        statusText2 = findViewById(R.id.textViewinfo);
        hintText = findViewById(R.id.textViewstop);
        // All action buttons start hidden while the radio check runs; later steps decide which
        // ones to show.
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
        // The number must be exactly 11 digits, a three-digit prefix from the allowed set followed
        // by 8 digits; matches() requires the whole string, for example "13812345678" passes and
        // "1381234567" does not.
        String regex = "^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}";

        Pattern pattern = Pattern.compile(regex);
        Matcher mat = pattern.matcher(num);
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

        // On Android 12 (API 31, S) and later, scanning and connecting to Bluetooth devices need
        // the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions, so those two are added to
        // the request only on those versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ALL_PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, // 授予网络位置
                    Manifest.permission.WRITE_CONTACTS, // 写入联系人
                    Manifest.permission.ACCESS_FINE_LOCATION, // 通过 GPS 授予精确位置
                    Manifest.permission.BLUETOOTH_SCAN,  // 搜索蓝牙设备
                    Manifest.permission.BLUETOOTH_CONNECT // 连接蓝牙设备
            };
        }
        // Every permission in the list is requested, granted or not; the system skips the dialog
        // for ones already granted.
        String[] NO_PERMISSION = ALL_PERMISSIONS;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after "don't ask again", so this branch only logs and never changes what is
            // requested.
            if (!PermissionUtils.shouldShowRationale(bleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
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
            if (!PermissionUtils.shouldShowRationale(bleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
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
            // The dialog is built once and reused, so each later call neither stacks another
            // dialog nor schedules a second show.
            if (alertDialog == null) {
                LayoutInflater factory = LayoutInflater.from(bleActivity.this);
                final View DialogView = factory.inflate(R.layout.toast_layout, null, false);
                alertDialog = new AlertDialog.Builder(this)
                    .setView(DialogView).create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.toast_bg);
                alertDialog.setCancelable(true);
                alertDialog.getWindow().setGravity(Gravity.TOP|Gravity.CENTER);
                // The dialog is 70% of the screen width, for example 756 px on a 1080 px wide
                // display.
                alertDialog.getWindow().setLayout((int) (alertDialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Showing is delayed 200 ms so the hint dialog comes up after the system
                // permission prompt has been started below.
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
        PermissionUtils.requestPermissions(bleActivity.this, NO_PERMISSION, 0);
    }

    public final void refreshUi() {
        // 开始定时扫描
        startScanTimer();
        // 扫描
        scanDevices();
    }
}
