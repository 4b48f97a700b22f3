/*
 * Drives account sign-up: the user gets a verification code, fills in the form, and registers on a
 * background thread. That thread then logs in, fetches the user's profile and images, and opens
 * bleActivity. Each server call is a URL-encoded "cmd=..." string passed to
 * globalVariable.sendRequest, and each reply is read as JSON whose "code" field is matched by
 * substring. Worker threads report back through requestHandler on the main looper, which shows
 * toasts and starts the resend countdown. Two java.util.Timer pairs work beside this: one gives up
 * on a registration after 20 seconds, and the other ticks the resend label once a second. The
 * flags registering, dialogShowing and codeSent, the countdown value and the stored verifyCode are
 * shared between the UI thread, the timer threads and the worker threads.
 */
package com.example.ANRADA;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import storage.DiskImageCache;
import storage.ImageLoader;
import storage.MemoryImageCache;

import locale.LocaleWrapper;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity keeps all of its state in public instance fields. Both worker threads and both
 * timers read and write these fields, and no lock guards them.
 */
public class registerActivity extends AppCompatActivity{

    public GlobalVariable globalVariable;
    public TextView registerButton,  returnLoginView, getCodeView, registerHintView;
    public EditText nicknameEdit,nameEdit,emailEdit,phoneEdit,companyEdit,verifyCodeEdit;
    public ImageButton scanButton;
    /**
     * Set once a registration passes validation. While it is set, further Register taps are
     * ignored. It is cleared only together with dismissing the loading dialog, either by a
     * worker-thread outcome or by the verify timeout.
     */
    public  boolean registering=false;
    public String serialNumber="";
    public String language="zh_CN";
    /**
     * Tracks whether loadingDialog is on screen, so the dialog is dismissed only once and
     * showLoadingDialog does not open a second one.
     */
    public boolean dialogShowing = false;
    /**
     * Both values are in milliseconds: 20 * 1000 = 20000, so the timeout fires 20 s after
     * scheduling. The period would repeat it, but the handler cancels the timer on its first run.
     */
    public long verifyTimerDelay = 20 * 1000;
    public long verifyTimerPeriod = 20 * 1000;
    public Timer verifyTimer;
    public TimerTask verifyTimerTask;
    /**
     * A value of 60 means no countdown is running, and only then does the get-code button send a
     * request. A successful send sets it to 59, and each one-second tick lowers it by one.
     */
    public int countdown = 60;
    public Timer countdownTimer;
    public TimerTask countdownTask;
    public LoadingDialog loadingDialog;
    /**
     * Holds the code returned by the server. The Register check compares the user's input against
     * this value.
     */
    public String verifyCode = "";
    public boolean codeSent = false;
    public Toast toast;
    public long countdownInitialDelay = 1000;
    public long countdownPeriod = 1000;
    /**
     * These values are used as msg.what for requestHandler. The two timer tasks also send
     * MSG_EMAIL_REGISTERED, but to their own handlers, and those handlers never read msg.what.
     */
    public static final int MSG_REGISTER_FAILED = 0;
    public static final int MSG_EMAIL_REGISTERED = 1;
    public static final int MSG_PHONE_REGISTERED = 2;
    public static final int MSG_NOT_REGISTERED = 3;
    public static final int MSG_CODE_SENT = 4;
    public static final int MSG_CODE_FAILED = 5;
    public DiskImageCache cacheOptions;
    public MemoryImageCache downloader;
    public ImageLoader imageHelper;
    public  String imageDir;
    /**
     * Traced example: "a.b@x-y.com" matches. "a" is the first word, then ".b", "@", "x", "-y", and
     * ".com" supplies the required final dot-part. A string with no dot after the @ fails.
     */
    public static Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private boolean isEmailValid(String email) {
        // An empty address is rejected before the regex runs. The same check is reached from both
        // the get-code button and the Register button.
        if ("".equals(email)) return false;
        Matcher matcher = EMAIL_PATTERN.matcher(email);
        return matcher.matches();
    }
    private boolean isPhoneValid(String phone) {
        // matches() needs the whole string: one listed three-character prefix followed by exactly
        // eight digits, eleven digits in all. For example, "13812345678" passes as "138" +
        // "12345678", while a twelve-digit number or the prefix "140" fails.
        String regular="^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}";
        Pattern p = Pattern.compile(regular);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    /**
     * Opens a new LoadingDialog only when dialogShowing is false, and flips the flag so the worker
     * threads and timeout know a dismiss is due.
     */
    private void showLoadingDialog() {
        if (!dialogShowing) {
            dialogShowing = !dialogShowing;
            loadingDialog = new LoadingDialog(this, R.style.CustomDialog, 0);
            loadingDialog.show();
        }
    }
    /**
     * When toast is null this does nothing, and no code shown here ever assigns toast. All
     * messages go through ToastUtil.
     */
    private void showToast(String msg) {
        if (toast == null) {
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    /**
     * Keeps one static Toast, so a new message first cancels the one still showing. Because the
     * Toast is static, it can outlive this activity until cancelToast clears it.
     */
    public static class ToastUtil {
        public static Toast currentToast;
        public static void showMessage(Context context, String message) {
            showToast(context, message);
        }
        public static void dismissToast() {
            cancelToast();
        }
        /**
         * Both branches create a fresh Toast with makeText. The else branch first cancels the old
         * one, so at most one toast from this helper is visible at a time.
         */
        @SuppressLint("ShowToast")
        public static void showToast(Context context, String message) {
            if (null == currentToast) {
                currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                currentToast.setText(message);
            } else {
                cancelToast();
                currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                currentToast.setText(message);
            }
            currentToast.show();
        }
        /**
         * Cancels the toast and nulls the field, so the next showToast takes the first branch.
         * Calling it when nothing is showing does nothing.
         */
        public static void cancelToast() {
            if (currentToast != null) {
                currentToast.cancel();
                currentToast=null;
            }
        }
    }
    /**
     * Dismissing the shared toast here keeps a registration message from lingering over the next
     * screen, for example after moving on to bleActivity.
     */
    @Override
    public void onStop(){
        super.onStop();
        Log.d("onStop","##### register ######");
        ToastUtil.dismissToast();
    }
    //如果服务器在20秒之内还没有返回任何消息，则关闭加载框，取消正在登陆的标志
    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper when the 20-second verify timer fires. It dismisses the dialog
        // and clears registering only if the dialog is still up, then stops the timer so the
        // timeout runs once per registration.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (dialogShowing == true) {
                dialogShowing = !dialogShowing;
                loadingDialog.dismiss();
                registering = false;
            }
            cancelVerifyTimer();
        }
    };
    /**
     * Returns at once if a timer already exists, so repeated calls cannot stack timeouts. The task
     * is posted to timerHandler because the Timer thread must not touch the dialog's views.
     */
    private void scheduleVerifyTimer() {
        if (verifyTimer != null) {
            return;
        }
        verifyTimer = new Timer();
        if (verifyTimerTask == null) {
            verifyTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message eMessage = new Message();
                    eMessage.what = MSG_EMAIL_REGISTERED;
                    timerHandler.sendMessage(eMessage);
                }
            };
        }
        if (verifyTimer != null && verifyTimerTask != null) {
            verifyTimer.schedule(verifyTimerTask, verifyTimerDelay, verifyTimerPeriod);
        }
    }
    /**
     * Cancels both the Timer and its task and nulls them, so the next scheduleVerifyTimer builds
     * fresh ones. A cancelled Timer cannot be scheduled again.
     */
    private void cancelVerifyTimer() {
        if (verifyTimer != null) {
            verifyTimer.cancel();
            verifyTimer = null;
        }
        if (verifyTimerTask != null) {
            verifyTimerTask.cancel();
            verifyTimerTask = null;
        }
    }
    /**
     * One tick per second on the main thread. For example, starting from 59, the 59th tick brings
     * countdown to 0. The timer is then cancelled, countdown goes back to 60 (which re-enables the
     * get-code button), and the label drops its "(Ns)" suffix. Before that point each tick shows
     * something like "...(12s)".
     */
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            countdown--;
            if (countdown == 0) {
                cancelCountdown();
                countdown = 60;
                String newString = getResources().getString(R.string.Resend);
                getCodeView.setText(newString);
            }
            else {
                String newString = getResources().getString(R.string.Resend);
                newString += "(" + countdown + "s)";
                getCodeView.setText(newString);
            }
        }
    };
    /**
     * Works like scheduleVerifyTimer, but with a 1000 ms initial delay and a 1000 ms period. The
     * early return keeps a second countdown from starting while one is running.
     */
    private void scheduleCountdown() {
        if (countdownTimer != null) {
            return;
        }
        countdownTimer = new Timer();
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    Message eMessage = new Message();
                    eMessage.what = MSG_EMAIL_REGISTERED;
                    countdownHandler.sendMessage(eMessage);
                }
            };
        }
        if (countdownTimer != null && countdownTask != null) {
            countdownTimer.schedule(countdownTask, countdownInitialDelay, countdownPeriod);
        }
    }
    /**
     * Nulls both fields so that scheduleCountdown can create a new Timer the next time a code is
     * sent.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }
    /**
     * Wraps the base context before the activity is created, so resources and getString below
     * resolve through LocaleWrapper.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    /**
     * Binds the views, resets the countdown, sets up the image helpers, and attaches the three
     * click handlers. No network work happens here. The handlers start their own threads.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifts every StrictMode thread restriction for the calling thread. Network I/O itself is
        // still done on the worker threads started below.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().build());
        globalVariable = (GlobalVariable)getApplication();
        setContentView(R.layout.activity_register);
        String register = (String) getText(R.string.REGISTER);
        // 设置左上角TextView文本
        TextView txtLeft = findViewById(R.id.tv_title);
        txtLeft.setText(register);
        nicknameEdit = findViewById(R.id.nickname);
        nameEdit = findViewById(R.id.name);
        emailEdit = findViewById(R.id.email);
        phoneEdit = findViewById(R.id.phone);
        companyEdit = findViewById(R.id.company);
        verifyCodeEdit = findViewById(R.id.verificationcode);
        registerButton = findViewById(R.id.Register);
        returnLoginView = findViewById(R.id.ReturnLogin);
        scanButton  = findViewById(R.id.scan);
        getCodeView = findViewById(R.id.getverificationcode);


        // Copied once here. The SN parameter of both requests uses this copy, even if
        // globalVariable.serialNumber changes later.
        serialNumber = globalVariable.serialNumber;
        registerHintView = findViewById(R.id.registerHint);
        // Starts every new screen with no countdown running and the label reading GetVerifyCode,
        // so the countdown == 60 guard lets the first request through.
        cancelCountdown();
        String newString2 = getResources().getString(R.string.GetVerifyCode);
        getCodeView.setText(newString2);
        countdown = 60;
        //让左上角返回图片消失
        LinearLayout back = findViewById(R.id.tv_back);
        back.setVisibility(View.INVISIBLE);

        // The disk cache, memory cache and ImageLoader are used only after a successful
        // registration. imageDir, under the app's external "Image" folder, is the root that the
        // server's image directories are appended to.
        cacheOptions = new DiskImageCache(0);
        downloader = new MemoryImageCache();
        imageDir = this.getExternalFilesDir("Image").toString();
        imageHelper = new ImageLoader(cacheOptions, downloader);
        //点击返回登陆退出本界面
        returnLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //点击获取验证码
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 60 means a code was sent less than a minute ago, so the
                // request is skipped and a reminder toast is shown.
                if (countdown == 60) {
                    // The phone field is checked only when visible. On layouts where it is hidden,
                    // only the email is required for a code.
                    if (phoneEdit.isShown()) {
                        if (phoneEdit.getText().length() == 0) {
                            ToastUtil.showMessage(registerActivity.this, getString(R.string.PhoneNumEmpty));
                            return;
                        }
                    }
                    if (emailEdit.getText().length() == 0) {
                        ToastUtil.showMessage(registerActivity.this, getString(R.string.EmailEmpty));
                        return;
                    } else if (!isEmailValid(emailEdit.getText().toString())) {
                        ToastUtil.showMessage(registerActivity.this, getString(R.string.EmailError));
                        return;
                    } else {
                        if (phoneEdit.isShown()) {
                            if (!isPhoneValid(phoneEdit.getText().toString())) {
                                ToastUtil.showMessage(registerActivity.this, getString(R.string.PhoneError));
                                return;
                            }
                        }
                    }
                    // The default is Chinese with the phone as the account. If the button label
                    // contains "Code", the request asks for English and the email becomes the
                    // account instead.
                    globalVariable.accountNum =  phoneEdit.getText().toString();
                    language = "zh_CN";
                    if (getCodeView.getText().toString().contains("Code")) {
                        language = "english";
                        globalVariable.accountNum = emailEdit.getText().toString();
                    }
                    // Forcing the flag to false means showLoadingDialog always opens a new dialog
                    // here, even if an earlier one was never marked dismissed.
                    dialogShowing = false;
                    registerActivity.this.showLoadingDialog();
                    // The request runs off the UI thread. Anything that updates views goes back
                    // through requestHandler or runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The fields are read from the EditTexts at send time, so an edit
                                // made after tapping still goes out if it lands before these lines
                                // run.
                                String cmd = "cmd=" + URLEncoder.encode("GET_VERIFY_CODE", "UTF-8");
                                cmd += "&email=" + URLEncoder.encode(emailEdit.getText().toString(), "UTF-8");
                                cmd += "&SN=" + URLEncoder.encode(serialNumber, "UTF-8");
                                cmd += "&mobile=" + URLEncoder.encode(phoneEdit.getText().toString(), "UTF-8");
                                cmd += "&language=" + URLEncoder.encode(language, "UTF-8");
                                Log.i("网络请求GET_VERIFY_CODE", cmd);
                                String result = globalVariable.sendRequest(cmd);
                                JSONObject json = new JSONObject(result);
                                //取消显示正在加载的图标
                                if (dialogShowing == true) {
                                    dialogShowing = false;
                                    loadingDialog.dismiss();
                                }
                                if (!json.has("code")) {
                                    return;
                                }

                                // Because of contains, any code string with "200" in it counts as
                                // success. The returned verify_code is stored, and the "type"
                                // field decides whether the hint and the account refer to the
                                // email or the phone.
                                if (json.getString("code").contains("200")) {
                                    requestHandler.sendEmptyMessage(MSG_CODE_SENT);
                                    verifyCode = json.getString("verify_code");
                                    if (json.getString("type").contains("email")) {
                                        runOnUiThread(() -> {
                                            registerHintView.setText(getString(R.string.Serial_Email));
                                        });
                                        globalVariable.accountNum = emailEdit.getText().toString();
                                    } else {
                                        runOnUiThread(() -> {
                                            registerHintView.setText(getString(R.string.Serial_SMS));
                                        });
                                        globalVariable.accountNum = phoneEdit.getText().toString();
                                    }
                                    // Register checks this flag. Until a code has been sent
                                    // successfully, any code typed in is reported as wrong.
                                    codeSent = true;
                                } else {
                                    requestHandler.sendEmptyMessage(MSG_CODE_FAILED);
                                }
                            } catch (Throwable t) {
                                Log.i("网络请求GET_VERIFY_CODE", "出错");
                                t.printStackTrace();//处理异常
                                if (dialogShowing == true) {
                                    dialogShowing = false;
                                    loadingDialog.dismiss();
                                }
                                requestHandler.sendEmptyMessage(MSG_CODE_FAILED);
                            }
                        }
                    }.start();
                }
                else {
                    ToastUtil.showMessage(registerActivity.this, getString(R.string.VerifyCodeSent));
                }
            }
        });


        // When the button label contains "Register", the phone field is hidden. isShown() then
        // returns false, so phone validation is skipped in both click handlers.
        if (registerButton.getText().toString().contains("Register")) {
            phoneEdit.setVisibility(View.GONE);
        }
        //点击开始注册
        registerButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public  void  onClick(View v) {
                // Ignores taps while a registration thread or its 20-second timeout is still
                // pending.
                if (registering == true) {
                    return;
                }
               // Checks run in order and the first failure wins: name, company, email-or-phone,
               // code entered, code matches, then email format and, if visible, phone format. The
               // email must be valid even when a phone number is given.
               if (nameEdit.getText().toString().length() == 0) {
                    ToastUtil.showMessage(registerActivity.this, getString(R.string.NameEmpty));
                    return;
                } else if (companyEdit.getText().toString().length() == 0) {
                    ToastUtil.showMessage(registerActivity.this, getString(R.string.CompanyEmpty));
                    return;
                } else if (emailEdit.getText().toString().length() == 0 && phoneEdit.getText().toString().length() == 0) {
                    ToastUtil.showMessage(registerActivity.this, getString(R.string.EmailPhoneEmpty));
                    return;
                } else if (verifyCodeEdit.getText().toString().length() == 0) {
                    ToastUtil.showMessage(registerActivity.this, getString(R.string.VerifyCodeNotGet));
                    return;
                } else if (codeSent == false || verifyCodeEdit.getText().toString().contains(verifyCode) == false) {
                    ToastUtil.showMessage(registerActivity.this, getString(R.string.VerifyError));
                    return;
                } else if (!isEmailValid(emailEdit.getText().toString())) {
                    ToastUtil.showMessage(registerActivity.this, getString(R.string.EmailError));
                    return;
                } else {
                    if (phoneEdit.isShown()) {
                        if (!isPhoneValid(phoneEdit.getText().toString())) {
                            ToastUtil.showMessage(registerActivity.this, getString(R.string.PhoneError));
                            return;
                        }
                    }
                }

                // registering and the timeout are set before the thread starts. If the thread
                // stalls or returns early, the timer still clears the dialog after 20 s.
                registering = true;
                registerActivity.this.showLoadingDialog();
                registerActivity.this.scheduleVerifyTimer();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The weixin_user parameter carries the current Unix time in seconds,
                            // for example 1700000000500 ms / 1000 = 1700000000.
                            int date=Math.round(new Date().getTime()/1000);//获取时间戳
                            Log.e("Date : ",new Date().toString());
                            String cmd = "cmd=" + URLEncoder.encode("APP_REGISTER", "UTF-8");
                            // The nickname sent is always the fixed "APP用户". The nicknameEdit
                            // field is bound but not read here.
                            cmd += "&nickname=" + URLEncoder.encode("APP用户", "UTF-8");
                            cmd += "&email=" + URLEncoder.encode(emailEdit.getText().toString(), "UTF-8");
                            cmd += "&phone=" + URLEncoder.encode(phoneEdit.getText().toString(), "UTF-8");
                            cmd += "&name=" + URLEncoder.encode(nameEdit.getText().toString(), "UTF-8");
                            cmd += "&company=" + URLEncoder.encode(companyEdit.getText().toString(), "UTF-8");
                            cmd += "&SN=" + URLEncoder.encode(serialNumber, "UTF-8");
                            cmd += "&weixin_user=" + URLEncoder.encode(date+"","UTF-8");

                            String result = globalVariable.sendRequest(cmd);
                            Log.i("网络请求REGISTER", result);
                            JSONObject json = new JSONObject(result);
                            // Returning here leaves the dialog up and registering set. The verify
                            // timer is what clears them about 20 s later.
                            if (!json.has("code")) {
                                return;
                            }
                            String code = json.getString("code");
                            //注册成功
                            if (code.contains("200")) {
                                //避免单纯出生用手机登录或者邮箱登录时，出现account变成null的情况
                                if(registerButton.getText().toString().contains("Register")){
                                    globalVariable.accountNum = emailEdit.getText().toString();//手机邮箱都有，默认用邮箱登录的
                                }
                                else{
                                    if(phoneEdit.getText().toString().length()==0){
                                        globalVariable.accountNum = emailEdit.getText().toString();
                                    }
                                    else{
                                        globalVariable.accountNum = phoneEdit.getText().toString();//只有手机，用手机登录
                                    }
                                }
                                globalVariable.savePreference("account",globalVariable.accountNum);
                                try {
                                    // Logs in right after registering, with only the account name
                                    // as username. On a 200 reply it goes on to load the profile.
                                    cmd = "cmd=" + URLEncoder.encode("APP_LOGIN", "UTF-8");
                                    cmd = cmd + "&username=" + URLEncoder.encode(globalVariable.accountNum, "UTF-8");
                                    result = globalVariable.sendRequest(cmd);
                                    Log.i("网络请求LOGIN", result);
                                    json = new JSONObject(result);
                                    if (!json.has("code")) {
                                        return;
                                    }
                                    //获取成功
                                    if (json.getString("code").contains("200")) {
                                        //请求USER_INFO命令
                                        String userInfo;
                                        try {
                                            // A null account is sent as an empty username rather
                                            // than letting URLEncoder.encode receive null.
                                            if (globalVariable.accountNum == null) {
                                                userInfo = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                                                userInfo += "&username=" + URLEncoder.encode("", "UTF-8");
                                            } else {
                                                userInfo = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8");
                                                userInfo += "&username=" + URLEncoder.encode(globalVariable.accountNum, "UTF-8");
                                            }
                                            Log.i("网络请求USER_INFO", userInfo);
                                            String result2 = globalVariable.sendRequest(userInfo);
                                            JSONObject userJson = new JSONObject(result2);
                                            if (!userJson.has("code")) {
                                                return;
                                            }

                                            //获取成功
                                            if (userJson.getString("code").contains("200")) {
                                                globalVariable.logoPath = globalVariable.serverUrl + userJson.getString("logo_addr");
                                                globalVariable.picturePath1 =  globalVariable.serverUrl + userJson.getString("picture_addr1");
                                                globalVariable.picturePath2 = globalVariable.serverUrl + userJson.getString("picture_addr2");
                                                globalVariable.picturePath3 =  globalVariable.serverUrl + userJson.getString("picture_addr3");
                                                globalVariable.picturePath4 = globalVariable.serverUrl +  userJson.getString("picture_addr4");
                                                globalVariable.introductionCh = userJson.getString("introduction_ch");
                                                globalVariable.introductionEn = userJson.getString("introduction_en");
                                                globalVariable.contactCh = userJson.getString("contact_ch");
                                                globalVariable.contactEn = userJson.getString("contact_en");
                                                globalVariable.modelList = userJson.getString("eq_type");
                                                globalVariable.serialNumber = userJson.getString("authorization_code");
                                                String updateString = userJson.getString("update_time");
                                                String authorizeCode = userJson.getString("authorization_code");
                                                // A full re-download happens when either saved value
                                                // is null, or when a saved value does not contain
                                                // the new value. The new authorization code and
                                                // update time are saved first, so the next login can
                                                // take the cheaper branch.
                                                if( globalVariable.savedAuthorizationCode==null || globalVariable.savedUpdateTime==null ||
                                                        globalVariable.savedAuthorizationCode.contains(authorizeCode) == false || globalVariable.savedUpdateTime.contains(updateString)==false ){
                                                    //如果没有相应时间或者 时间变化了，那么就需要下载最新的图片了
                                                    Log.i("图片需要更新 直接替换",updateString);
                                                    globalVariable.saveValue("authorization_code",authorizeCode);
                                                    globalVariable.saveValue("update_time",updateString);
                                                    String tempStr= userJson.getString("picture_addr1");
                                                    // The disk cache directory is imageDir plus the
                                                    // directory part of picture_addr1. For example,
                                                    // "/up/a/p1.jpg" gives imageDir + "/up/a". All five
                                                    // images are stored under it.
                                                    imageHelper.setDiskCachePath(imageDir+tempStr.substring(0,tempStr.lastIndexOf("/")));
                                                    globalVariable.logoBitmap = imageHelper.downloadBitmap(globalVariable.logoPath);
                                                    // The second argument is everything from the last
                                                    // "/" onward, with the slash kept. For example,
                                                    // ".../logo.png" gives "/logo.png". The returned
                                                    // value replaces the path in globalVariable.
                                                    globalVariable.logoPath = imageHelper.downloadToFile(globalVariable.logoPath,
                                                            globalVariable.logoPath.substring(globalVariable.logoPath.lastIndexOf("/")));
                                                    globalVariable.picturePath1 = imageHelper.downloadToFile(globalVariable.picturePath1,
                                                            globalVariable.picturePath1.substring(globalVariable.picturePath1.lastIndexOf("/")));
                                                    globalVariable.picturePath2 = imageHelper.downloadToFile(globalVariable.picturePath2,
                                                            globalVariable.picturePath2.substring(globalVariable.picturePath2.lastIndexOf("/")));
                                                    globalVariable.picturePath3 = imageHelper.downloadToFile(globalVariable.picturePath3,
                                                            globalVariable.picturePath3.substring(globalVariable.picturePath3.lastIndexOf("/")));
                                                    globalVariable.picturePath4 = imageHelper.downloadToFile(globalVariable.picturePath4,
                                                            globalVariable.picturePath4.substring(globalVariable.picturePath4.lastIndexOf("/")));
                                                }
                                                else{
                                                    Log.i("正常请求，无图片则下载",updateString);
                                                    String tempStr= userJson.getString("picture_addr1");
                                                    imageHelper.setDiskCachePath(imageDir+tempStr.substring(0,tempStr.lastIndexOf("/")));
                                                    // This branch is used when nothing changed. It calls
                                                    // fetchBitmap and resolveImagePath instead of the
                                                    // download methods, with the same directory and
                                                    // file-name arguments as above.
                                                    globalVariable.logoBitmap = imageHelper.fetchBitmap(globalVariable.logoPath);
                                                    globalVariable.logoPath = imageHelper.resolveImagePath(globalVariable.logoPath,
                                                            globalVariable.logoPath.substring(globalVariable.logoPath.lastIndexOf("/")));
                                                    globalVariable.picturePath1 = imageHelper.resolveImagePath(globalVariable.picturePath1,
                                                            globalVariable.picturePath1.substring(globalVariable.picturePath1.lastIndexOf("/")));
                                                    globalVariable.picturePath2 = imageHelper.resolveImagePath(globalVariable.picturePath2,
                                                            globalVariable.picturePath2.substring(globalVariable.picturePath2.lastIndexOf("/")));
                                                    globalVariable.picturePath3 = imageHelper.resolveImagePath(globalVariable.picturePath3,
                                                            globalVariable.picturePath3.substring(globalVariable.picturePath3.lastIndexOf("/")));
                                                    globalVariable.picturePath4 = imageHelper.resolveImagePath(globalVariable.picturePath4,
                                                            globalVariable.picturePath4.substring(globalVariable.picturePath4.lastIndexOf("/")));
                                                }
                                            }

                                            //下载图片完毕后，再进入主界面
                                            if (globalVariable.logoBitmap != null) {
                                                Log.e("即将跳转" , "2");
                                                Intent intent5 = new Intent(registerActivity.this, bleActivity.class);
                                                startActivity(intent5);
                                            }
                                        } catch (Throwable t) {
                                            t.printStackTrace();//处理异常
                                        } finally {
                                            cancelVerifyTimer();
                                            if (dialogShowing == true) {
                                                dialogShowing = !dialogShowing;
                                                loadingDialog.dismiss();
                                                registering = false;
                                            }
                                        }
                                    } else {
                                        // The account registered, but the login reply was not 200.
                                        requestHandler.sendEmptyMessage(MSG_NOT_REGISTERED);
                                        cancelVerifyTimer();
                                        if (dialogShowing == true) {
                                            dialogShowing = !dialogShowing;
                                            loadingDialog.dismiss();
                                            registering = false;
                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();//处理异常
                                }
                            } else if (code.contains("300")) {
                                cancelVerifyTimer();
                                if (dialogShowing == true) {
                                    dialogShowing = !dialogShowing;
                                    loadingDialog.dismiss();
                                    registering = false;
                                }
                                requestHandler.sendEmptyMessage(MSG_PHONE_REGISTERED);
                            } else if (code.contains("400")) {
                                cancelVerifyTimer();
                                if (dialogShowing == true) {
                                    dialogShowing = !dialogShowing;
                                    loadingDialog.dismiss();
                                    registering = false;
                                }
                                requestHandler.sendEmptyMessage(MSG_EMAIL_REGISTERED);
                            } else {
                                cancelVerifyTimer();
                                if (dialogShowing == true) {
                                    dialogShowing = !dialogShowing;
                                    loadingDialog.dismiss();
                                    registering = false;
                                }
                                requestHandler.sendEmptyMessage(MSG_REGISTER_FAILED);
                            }
                        } catch (Throwable t) {
                            cancelVerifyTimer();
                            if (dialogShowing == true) {
                                dialogShowing = !dialogShowing;
                                loadingDialog.dismiss();
                                registering = false;
                            }
                            t.printStackTrace();//处理异常
                        }

                    }
                }.start();
            }
        });
    }


    /**
     * Bound to the main looper, so worker threads can post outcome codes here and the toasts and
     * label changes happen on the UI thread.
     */
    public  final Handler requestHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i("requestHandler",String.valueOf(msg.what));
            switch (msg.what)
            {
                //注册失败
                case MSG_REGISTER_FAILED:
                    ToastUtil.showMessage(registerActivity.this,getString(R.string.RegisterFailed));
                    break;
                //邮箱已经被注册
                case MSG_EMAIL_REGISTERED:
                    ToastUtil.showMessage(registerActivity.this,getString(R.string.EmailRegusitered));
                    break;
                //手机已经被注册
                case MSG_PHONE_REGISTERED:
                    ToastUtil.showMessage(registerActivity.this,getString(R.string.PhoneRegistered));
                    break;
                //登陆未成功
                case MSG_NOT_REGISTERED:
                    ToastUtil.showMessage(registerActivity.this,getString(R.string.NotRegister));
                    break;
                //验证码发送成功
                case MSG_CODE_SENT:
                    // Starting at 59 instead of 60 takes the get-code guard out of its "idle"
                    // value at once. The label shows "(59s)" immediately, then the countdown timer
                    // keeps it running until it returns to 60.
                    registerActivity.this.countdown = 59;
                    String btnString = getResources().getString(R.string.Resend);
                    btnString += "(" + countdown + "s)";
                    getCodeView.setText(btnString);
                    registerActivity.this.scheduleCountdown();
                    // Moves focus to the code field so the user can type the code that was just
                    // sent.
                    registerActivity.this.verifyCodeEdit.requestFocus();
                    ToastUtil.showMessage(registerActivity.this,getString(R.string.VerifyCodeSent));
                    break;
                //验证码获取失败
                case MSG_CODE_FAILED:
                    ToastUtil.showMessage(registerActivity.this,getString(R.string.GetVerifyCodeFail));
                    break;
                default:
                    break;
            }
        }
    };

}
