package com.example.ANRADA;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import ble.BleConnection;
import storage.DiskImageCache;
import storage.MemoryImageCache;
import util.LocaleWrapper;

public class bleActivity extends AppCompatActivity {

    public String privacyPrefKey = "sp_privacy";
    public long baseTime;
    public GlobalVariable globalVariable;
    public TextView statusText;
    public ImageView radarImage;
    public ImageView scanImage = null;
    public Button btnScan;
    public Button btnHistory;
    public Button btnDemo;
    public Button stopButton;
    public TextView statusText2;
    public String bleAddress;
    public TextView hintText;
    public boolean scanEnabled = true;

    public Handler handler = new Handler();

    public AlertDialog alertDialog = null;
    public boolean dialogShowing = false;
    public LoadingDialog loadingDialog;
    public MemoryImageCache equipmentType;
    public DiskImageCache adapterListener;
    public String radarStyle = "radar";
    public boolean isScanning = false;
    public int rssiFilter = 0;

    public Timer refreshTimer;
    public long scanIntervalMs = 500L;
    public long connectTimeoutMs = 1000L;
    public TimerTask refreshTask2;

    public View bluetoothLayout;
    public View emptyView;

    public Handler delayHandler = new Handler();

    // 缺少权限时不开始扫描，返回是否已开始扫描
    public final boolean checkPermissionsAndScan() {
        // When permissions are missing, the code asks only if the user has not refused before.
        // After a refusal it only shows the status text, so no repeated system prompt appears.
        if (hasMissingPermissions()) {
            if (!isPermissionRefused()) {
                requestMissingPermissions();
            } else {
                statusText.setVisibility(View.VISIBLE);
            }
            return false;
        }
        setScanning(true);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void setScanning(boolean enable) {
        // Scanning starts 2000 ms after the call rather than at once. Stopping removes that
        // pending start as well, so a stop issued before the delay ends keeps the scan from
        // starting.
        if (enable) {
            delayHandler.postDelayed(scanRunnable, 2000L);
        } else {
            delayHandler.removeCallbacks(scanRunnable);
            globalVariable.bleConnection.scanLeDevice(false, leScanCallback);
        }
    }

    public void setRationaleShown(boolean b) {
        try {
            boolean rationaleFlag = b;
            // Throws NullPointerException if globalVariable is not set. The catch below swallows
            // it, so the flag is silently not saved.
            Objects.requireNonNull(globalVariable);
            SharedPreferences pre = getSharedPreferences("Storage", MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean("RequestPermissionRationale", rationaleFlag);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        send_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Choosing offline mode clears onlineMode before connecting. The demo button is
                // shown only while onlineMode is true.
                getGlobalVariable(bleActivity.this).onlineMode = false;
                connectSelectedDevice();
            }
        });
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        // setLayout is called after show(), because the window is sized only after the dialog is
        // shown. The width is 90% of the screen.
        dialog.getWindow().setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.9),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 隐私协议提示框
     */
    public final void showPrivacyDialog() {
        final PrivacyDialog privacyDialog = new PrivacyDialog(bleActivity.this);
        TextView tipsText = (TextView) privacyDialog.findViewById(R.id.tv_privacy_tips);
        TextView btnCancel = (TextView) privacyDialog.findViewById(R.id.btn_exit);
        TextView btnConfirm = (TextView) privacyDialog.findViewById(R.id.btn_enter);
        privacyDialog.show();

        String tips = getResources().getString(R.string.privacy_tips);
        String key = getResources().getString(R.string.privacy_tips_key2);
        int color = getResources().getColor(R.color.colorBlue);
        // If the key text is not found in tips, start is -1 and setSpan throws.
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

        // Only clickableSpan2, which opens the web page, is attached. clickableSpan, which opens
        // TermsActivity, is never applied.
        spannableString.setSpan(clickableSpan2, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The highlight is made transparent so tapping the link leaves no highlight box around it.
        tipsText.setHighlightColor(Color.TRANSPARENT);
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(spannableString);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = privacyDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        privacyDialog.getWindow().setAttributes(lp);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                // The version key is stored on both buttons, so the dialog does not show again for
                // this version whichever choice is made.
                SharedPrefsUtils.put(bleActivity.this, getVersionPrefName(bleActivity.this), baseTime);
                SharedPrefsUtils.put(bleActivity.this, privacyPrefKey, Boolean.FALSE);
                // Declining records false and closes the activity.
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                SharedPrefsUtils.put(bleActivity.this, getVersionPrefName(bleActivity.this), baseTime);
                SharedPrefsUtils.put(bleActivity.this, privacyPrefKey, Boolean.TRUE);

                // Scanning starts only after the user agrees.
                startScanTimerStatic(bleActivity.this);
                Toast.makeText(bleActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLoadingDialog() {
        // dialogShowing prevents a second loading dialog from stacking. It must be reset elsewhere
        // before the dialog can be shown again.
        if (!dialogShowing) {
            dialogShowing = true;
            loadingDialog = new LoadingDialog(this, R.style.CustomDialog, 0);
            loadingDialog.show();
            //宽高设置为屏幕
            loadingDialog.getWindow().setLayout(loadingDialog.getContext().getResources().getDisplayMetrics().widthPixels,
                    loadingDialog.getContext().getResources().getDisplayMetrics().heightPixels);
        }
    }

    public final void showDisconnectDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.Disconnect2server);
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The "yes" button is set as the negative button. It closes every activity in the
                // task.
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

    public Timer scanTimer;
    public TimerTask heartbeatTask;
    public final void startScanTimer() {
        // A scanTimer that is not null means the timer is already running, so repeated calls are
        // ignored. stopScanTimer must clear both fields before the timer can start again.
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
        // Both fields were just assigned, so this check never returns.
        if(scanTimer == null || heartbeatTask == null){
            return;
        }

        // These flags are reset only when a fresh timer starts, not on every tick.
        discovering = false;
        isConnecting = false;

        // The first tick comes after scanIntervalMs (500 ms) and repeats every connectTimeoutMs
        // (1000 ms), despite the field names. The tick only posts message 1, so the work runs on
        // the handler's thread.
        scanTimer.schedule(heartbeatTask, scanIntervalMs, connectTimeoutMs);
    }

    public void On_textViewRadar_Clicked(View v) {

        startActivity(new Intent(this, Main2Activity.class));
    }


    public final void startGlobalTimer() {
        // The timer lives in globalVariable, so it is shared across activities. Only one instance
        // runs until stopGlobalTimer clears it.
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
        // Ticks every 60 000 ms (1000 × 60 × 1), first after one minute. The start also resets
        // rssiFilter to 0.
        globalVariable.globalTimer.schedule(globalVariable.globalTimerTask, 1000 * 60 * 1, 1000 * 60 * 1);
    }



    public boolean isConnecting = false;
    public boolean discovering = false;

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

        // Same timing as the scan timer: first tick at 500 ms, then every 1000 ms.
        refreshTimer.schedule(refreshTask2, scanIntervalMs, connectTimeoutMs);
    }

    public final void stopScanTimer() {
        if(scanTimer != null){
            // Both the timer and its task are cancelled and set to null. A cancelled TimerTask
            // cannot be scheduled again, so the start methods must build a new one.
            scanTimer.cancel();
            scanTimer = null;
        }
        if( heartbeatTask != null){
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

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

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped before super runs so that the locale applies to resources loaded
        // from the start.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void updateBluetoothStatus() {
        BleConnection connection = globalVariable.bleConnection;
        int state = connection.state;
        // State 1 is the connecting phase. rssiFilter counts ticks here, so the connect attempt
        // runs on the 9th tick (0 through 8) and the four bt1 to bt4 frames play in between.
        if (state == 1) {
            if (rssiFilter >= 8) {
                rssiFilter = 0;
                // connected is read straight after connect() returns. The result therefore depends
                // on connect() setting the flag before it returns.
                connection.connect();
                //等待一定的延时后再读取
                if (globalVariable.bleConnection.connected) {
                    //提示已经连接
                    statusText2.setText(R.string.Bluetooth_connected);
                    radarImage.setImageResource(R.drawable.connected);

                    // Without permissions the state becomes 3 rather than 2. The scanning branch
                    // then shows the "no radar found" screen on its next tick instead of scanning.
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
                    // Set after any successful connect. The state 3 branch uses it to tell a later
                    // attempt from the first one.
                    scanEnabled = false;
                } else {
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
                // rssiFilter % 4 picks the animation frame. Because rssiFilter is reset to 0
                // before connecting, the animation always starts at bt1.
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
            hintText.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            radarImage.setImageResource(R.drawable.scanning);
            statusText2.setText(R.string.Scanning_radar);
            // Runs once when history is disabled. Setting radarStyle back to "radar" stops the
            // logo from being reloaded on every tick.
            if (globalVariable.historyDisabled && radarStyle.equals("tlr_radar")) {
                radarStyle = "radar";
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
                    // A missing logo drawable is rethrown unchecked, so it ends the activity
                    // instead of being ignored.
                    throw new RuntimeException(e);
                }
            }
            BleConnection scanConnection = globalVariable.bleConnection;
            // Gives up after 10 scan ticks with no device and no scan result. rssiFilter was reset
            // on connect, so this means about ten ticks of scanning.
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
            // Even and odd ticks alternate the radar image's visibility to make a blink.
            // rssiFilter is never negative here, so the else-if always matches odd values.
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
            // State 3 means scanning cannot go on, for example because permissions are missing.
            // The screen is reset to the idle layout and the state returns to 2.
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
       // Accepts only names of at least 7 characters, because the model code is the single
       // character at index 6. Null or shorter names are unsupported.
       if(modelName == null || (modelName.length() < 7)){
           return false;
       }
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
            // Codes Q and R follow their own rule. They pass when either all-models flag is set,
            // or when the model list is empty, null, the literal text "null", or contains
            // "AIW_3648".
            if(status.equals("Q") || status.equals("R")){
                if(globalVariable.allModelsEnabled || globalVariable.extendedModelsEnabled) {
                    return true;
                }
                if(globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null") || globalVariable.modelList.contains("AIW_3648")){
                    return true;
                }
            }else {
                // An empty, null or "null" model list means no restriction, so every code in the
                // accepted set passes.
                if(globalVariable.modelList == null || globalVariable.modelList.equals("") || globalVariable.modelList.equals("null")){
                    return true;
                }
                // Each code passes only when its paired model name appears in the list. contains()
                // matches substrings, so "ANL_9107HT" in the list also satisfies the "ANL_9107"
                // test for code 2. Codes O and P are never in the accepted set.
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
        // Reached when the code is in the accepted set but no rule matched, for example Q with a
        // list that lacks "AIW_3648".
        return false;
    }
}
