/*
 * Login screen that gets a one-time verification code for an email or phone account and then signs
 * in. Pressing the send-code button starts a background LOGIN_VERIFY request. On success,
 * codeHandler starts a 60-second resend countdown driven by resendTimer and resendHandler, and the
 * returned code is stored in the shared GlobalVariable. Pressing login checks the entered code
 * against that stored value. It then runs APP_LOGIN and USER_INFO on a worker thread, caches or
 * downloads branding images, and opens bleActivity. A 20-second poll timer acts as a timeout that
 * clears the loading dialog if the worker never does.
 */
package com.example.ANRADA;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import storage.DiskImageCache;
import storage.ImageLoader;
import storage.MemoryImageCache;
import locale.LocaleWrapper;

public class loginActivity extends AppCompatActivity {
    /**
     * True only while a LoadingDialog created by showLoadingDialog is on screen; every dismiss
     * site checks and clears it first, so each dialog is dismissed once.
     */
    public boolean dialogShowing = false;
	public static Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	public static final int MSG_VERIFY_SENT = 5;
	public LoadingDialog loadingDialog;
	public Context context;
	public String imageDir;
	public ImageLoader imageCache;
	public DiskImageCache imageStore;
	public MemoryImageCache imageBuffer;
	
	public Toast toast;
	
	public GlobalVariable app;
	public EditText accountInput;
	public EditText passwordInput;
	public TextView sendCodeButton;
    /**
     * Set when a login request starts and cleared when the dialog is dismissed; while true,
     * further login clicks are ignored.
     */
    public boolean loggingIn = false;
    public String language = "zh_CN";
	public Timer resendTimer;
	public TimerTask resendTask;
	public long resendDelay = 1000;
	public long resendPeriod = 1000;
	/**
	 * Set only after the server answers LOGIN_VERIFY with a 200 code; the login click refuses to
	 * proceed until then.
	 */
	public boolean codeSent;
	

	public Handler resendHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// Called once per second by resendTask on the main looper. The stored count drops by
			// one each tick, so after codeHandler sets 59 the label shows 58, 57 and so on.
			app.resendCountdown--;
			// At zero the timer is stopped and the count goes back to 60, which is the value the
			// send-code click treats as "no countdown running".
			if(app.resendCountdown ==0){
			    stopResendCountdown();
                app.resendCountdown = 60;
                String sendCodeText = getResources().getString(R.string.Resend);
                sendCodeButton.setText(sendCodeText);
			}
			else {
                String sendCodeText = getResources().getString(R.string.Resend) + "(" + app.resendCountdown + "s)";
                sendCodeButton.setText(sendCodeText);
            }
		}
	};
	public Timer pollTimer;
	public TimerTask pollTask;
	public long pollDelay = 20000;
	public long pollPeriod = 20000;
    public Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.e("Handler触发","2");
            // Fires pollDelay (20 s) after a login starts and acts as a timeout. It closes the
            // dialog if the worker thread has not already done so, and re-enables login.
            if(dialogShowing){
                dialogShowing = false;
                loadingDialog.dismiss();
                loggingIn = false;
            }
            stopPolling();

        }
    };
	public final Handler codeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			Log.i("loginHandler", String.valueOf(msg.what));
			if (msg.what == MSG_VERIFY_SENT) {
				// Runs on the main looper because the background request thread cannot touch the
				// button or the timers. It sets 59 rather than 60, so the send-code click sees a
				// running countdown right away.
				app.resendCountdown = 59;
				String sendCodeText = getResources().getString(R.string.Resend) + "(" + app.resendCountdown + "s)";
				sendCodeButton.setText(sendCodeText);
				startResendCountdown();
				sendCodeButton.clearFocus();
				passwordInput.requestFocus();
			}
		}
	};

	private boolean isPhoneValid(String account) {
		//手机号
		String str = "^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(account);
		return m.matches();
	}

    /**
     * Creates a new dialog on each call, so loadingDialog always points to the most recent one.
     */
    private void showLoadingDialog() {
        dialogShowing = true;
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, 0);
        loadingDialog.show();
    }
    private void startPolling() {
        // Only schedules when no timer exists, so a second call while polling is active does
        // nothing.
        if (pollTimer == null) {
            pollTimer = new Timer();
            if (pollTask == null) {
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        pollHandler.sendMessage(message);
                    }
                };
            }
            if(pollTimer != null && pollTask != null) {
                pollTimer.schedule(pollTask, pollDelay,pollPeriod);
            }
        }
    }
    private void stopPolling() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null and
        // startPolling builds fresh ones next time.
        if(pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if(pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

	public final boolean isEmailValid(String accountNum){
		// The empty string is rejected before the pattern is tried.
		return !"".equals(accountNum) && EMAIL_PATTERN.matcher(accountNum).matches();
	}
	public final void showToast(String text) {
		// Reuses the single activity toast made in onCreate by changing its text; nothing is shown
		// if onCreate has not set it yet.
		if (toast != null) {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	public final void startResendCountdown() {
		// Same pattern as startPolling: first tick after resendDelay, then every resendPeriod (1 s
		// each), with only one timer at a time.
		if (resendTimer == null) {
			resendTimer = new Timer();
			if (resendTask == null) {
				resendTask = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						resendHandler.sendMessage(message);
					}
				};
			}
			if(resendTimer != null && resendTask != null) {
				resendTimer.schedule(resendTask, resendDelay,resendPeriod);
			}
		}
	}
	public final void stopResendCountdown() {
		// Nulls both objects because cancelled ones cannot be rescheduled by startResendCountdown.
		if(resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
		if(resendTask != null) {
			resendTask.cancel();
			resendTask = null;
		}
	}

    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleWrapper.wrap, so later getString and getResources
        // calls use the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    @Override
	public void onBackPressed() {
		Log.d("LOGIN","onBackPressed");

		// Closes this activity and the ones below it in the task that share its affinity, instead
		// of going back to a previous screen.
		finishAffinity();
	}


	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GlobalVariable) getApplication();
		setContentView(R.layout.activity_login);

		// Allows every operation on the calling thread without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if (app.brandedOem)
		{
			ImageButton logoButton =findViewById(R.id.introduce);
			logoButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_trumen));
		}
		accountInput = (EditText) findViewById(R.id.account);
		passwordInput = (EditText) findViewById(R.id.password);
		imageStore = new DiskImageCache(0);
		imageBuffer = new MemoryImageCache();
		context = this;
		// Root folder for downloaded images; the login worker appends the server's image directory
		// to it.
		imageDir = getExternalFilesDir("Image").toString();
		imageCache = new ImageLoader(imageStore, imageBuffer);
		toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
		String title = (String) getText(R.string.title_login);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
		LinearLayout tv_back = findViewById(R.id.tv_back);
		tv_back.setVisibility(View.INVISIBLE);
		TextView Policy = findViewById(R.id.Policy);
		Policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// 指定浏览器打开的网站链接
				intent.setData(Uri.parse("https://www.vendor.example/zh/14-en-gb/115-privacy-policy.html"));
				startActivity(intent);
			}
		});
		TextView Register = findViewById(R.id.Register);
		// Only these four flags show the Register link, and each one fixes the serial number later
		// sent as SN with USER_INFO. Otherwise the link is removed from the layout.
		if(app.genericOem || app.altOem || app.brandedOem || app.partnerOem){
			if (app.altOem)
			{
				app.serialNumber = "555555";
			}
			else if (app.partnerOem)
			{
				app.serialNumber = "749229";
			}
			else if (app.brandedOem)
			{
				app.serialNumber = "270037";
			}
			else
			{
				app.serialNumber = "888888";
			}

			Policy.setVisibility(View.INVISIBLE);
			Register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancels any pending helper toast so it does not stay over the register
					// screen.
					ToastHelper.cancelToast();
					Intent intent = new Intent(loginActivity.this,registerActivity.class);
					startActivity(intent);
				}
			});
		}
		else{
			Register.setVisibility(View.GONE);
		}
		sendCodeButton = (TextView)findViewById(R.id.getverificationcode);
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 60 means no resend countdown is running; any other value means a code was just
				// sent, so only a reminder toast is shown.
				if (app.resendCountdown ==60)
				{
					if(accountInput.getText().length() == 0) {
						ToastHelper.showToastMessage(loginActivity.this, getString(R.string.AccountEmpty));
					}
					else if (isEmailValid(accountInput.getText().toString()) || isPhoneValid(accountInput.getText().toString()))
					{
						app.accountNum = accountInput.getText().toString();
						language = "zh_CN";
						// The request language follows the label currently on the button: english
						// if it contains "Code", otherwise zh_CN.
						if (sendCodeButton.getText().toString().contains("Code"))
						{
							language = "english";
						}
						dialogShowing = false;
						showLoadingDialog();
						new Thread(){
							@Override
							public void run()
							{
								try{
									String context = "cmd="+ URLEncoder.encode("LOGIN_VERIFY", "UTF-8")
											+ "&username=" + URLEncoder.encode(app.accountNum, "UTF-8")
											+ "&language=" + URLEncoder.encode(language, "UTF-8");
									Log.i("网络请求LOGIN_VERIFY",context);
									String str = app.sendRequest(context);
									JSONObject jsonRoot = new JSONObject(str);
									// The dialog is closed as soon as any parseable reply arrives,
									// before the code is examined.
									if (dialogShowing){
										dialogShowing = false;
										loadingDialog.dismiss();
										loggingIn = false;
									}
									if (jsonRoot.has("code")) {
										String retcode = jsonRoot.getString("code");
										// contains is used, so any code string with 200 in it
										// counts as success. The returned verify_code is kept for
										// the login check, and the countdown is started through
										// codeHandler.
										if (retcode.contains("200")) {
											showToast(getString(R.string.VerifyCodeSent));
											app.verifyCode = jsonRoot.getString("verify_code");
											codeSent = true;
											codeHandler.sendEmptyMessage(MSG_VERIFY_SENT);
										}
										else if (retcode.contains("401")) {
											showToast(getString(R.string.NotRegister));
										}
										else
										{
											showToast(getString(R.string.GetVerifyCodeFail));
										}
									}
								}catch (Throwable t){
									t.printStackTrace();
									if (dialogShowing){
										dialogShowing = false;
										loadingDialog.dismiss();
										loggingIn = false;
									}
									showToast(getString(R.string.GetVerifyCodeFail));
								}
							}
						}.start();
					} else
					{
						ToastHelper.showToastMessage(loginActivity.this, getString(R.string.AccountErr));
					}
				}
				else {
					ToastHelper.showToastMessage(loginActivity.this, getString(R.string.VerifyCodeSent));
				}
			}
		});

		TextView Login = findViewById(R.id.Login);
		Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores repeat taps while a login worker or its timeout is still pending.
				if (loggingIn)
				{
					return;
				}
				// accountNum is set only by a valid send-code click, so a null value means no code
				// was ever requested.
				if (app.accountNum == null)
				{
					ToastHelper.showToastMessage(loginActivity.this, getString(R.string.VerifyError));
					return;
				}
				Log.e("AccountNum",app.accountNum);
				Log.e("Account",accountInput.getText().toString());
				if (accountInput.getText().length() == 0)
				{
					ToastHelper.showToastMessage(loginActivity.this, getString(R.string.AccountEmpty));
				}
				else if (passwordInput.getText().length() == 0)
				{
					ToastHelper.showToastMessage(loginActivity.this, getString(R.string.PasswordEmpty));
				}
				else if (!codeSent ||!passwordInput.getText().toString().contains(app.verifyCode) || !accountInput.getText().toString().contains(app.accountNum) )
				{
					ToastHelper.showToastMessage(loginActivity.this, getString(R.string.VerifyError));
				}
				else if (!(isEmailValid(accountInput.getText().toString()) || isPhoneValid(accountInput.getText().toString())))
				{
					ToastHelper.showToastMessage(loginActivity.this, getString(R.string.AccountErr));
				}
				else {
					loggingIn = true;
					showLoadingDialog();
					// Starts the 20-second timeout before the worker, so the dialog still clears
					// if the worker returns early.
					startPolling();
					new Thread() {
						@Override
						public void run() {
							try {
								String context = "cmd=" + URLEncoder.encode("APP_LOGIN", "UTF-8")
										+ "&username=" + URLEncoder.encode(app.accountNum, "UTF-8");
								String str = app.sendRequest(context);
								Log.i("网络请求LOGIN", str);
								JSONObject jsonRoot = new JSONObject(str);
								// With no code field, or after an exception, the worker returns
								// without reaching the cleanup below, and the poll timeout closes
								// the dialog instead.
								if (jsonRoot.has("code")) {
									String retcode = jsonRoot.getString("code");
									if (retcode.contains("200")) {
										app.savePreference("account", app.accountNum);
										try {
											if (app.accountNum == null) {
												context = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8")
														+ "&username=" + URLEncoder.encode("", "UTF-8"); ;
											} else {
												context = "cmd=" + URLEncoder.encode("USER_INFO", "UTF-8")
														+ "&username=" + URLEncoder.encode(app.accountNum, "UTF-8"); ;
											}
											// Adds SN only under the same four flags that set
											// serialNumber in onCreate.
											if (app.genericOem || app.altOem || app.brandedOem || app.partnerOem) {
												context += "&SN=" + URLEncoder.encode(app.serialNumber, "UTF-8"); ;
											}
											Log.i("网络请求USER_INFO", context);
											str = app.sendRequest(context);
											jsonRoot = new JSONObject(str);
											if (jsonRoot.has("code")) {
												if (jsonRoot.getString("code").contains("200")) {
													String url;
													// Server image paths are relative, so the server URL
													// is prefixed here. The unprefixed picture_addr1 is
													// read again below to pick the disk folder.
													app.logoPath = app.serverUrl + jsonRoot.getString("logo_addr");
													app.picturePath1 = app.serverUrl + jsonRoot.getString("picture_addr1");
													app.picturePath2 = app.serverUrl + jsonRoot.getString("picture_addr2");
													app.picturePath3 = app.serverUrl + jsonRoot.getString("picture_addr3");
													app.picturePath4 = app.serverUrl + jsonRoot.getString("picture_addr4");
													app.introductionCh = jsonRoot.getString("introduction_ch");
													app.introductionEn = jsonRoot.getString("introduction_en");
													app.contactCh = jsonRoot.getString("contact_ch");
													app.contactEn = jsonRoot.getString("contact_en");
													app.modelList = jsonRoot.getString("eq_type");
													app.serialNumber = jsonRoot.getString("authorization_code");
													String update_time = jsonRoot.getString("update_time");
													String author = jsonRoot.getString("authorization_code");
													// Cached images are reused only when the stored
													// authorization code and update time both contain
													// the new values. Otherwise the new values are saved
													// and every image is downloaded again.
													if (app.savedAuthorizationCode != null && app.savedUpdateTime != null && app.savedAuthorizationCode.contains(author) && app.savedUpdateTime.contains(update_time)) {
														Log.i("正常请求，无图片则下载", update_time);
														url = jsonRoot.getString("picture_addr1");
														// The cache folder is imageDir plus the directory
														// part of picture_addr1. For "/upload/img/a.png"
														// that is imageDir + "/upload/img", and each file
														// name keeps its leading slash, e.g. "/a.png".
														imageCache.setDiskCachePath((imageDir + url.substring(0, url.lastIndexOf("/"))));
														app.logoBitmap = imageCache.fetchBitmap(app.logoPath);
														app.logoPath = imageCache.resolveImagePath(app.logoPath, app.logoPath.substring(app.logoPath.lastIndexOf("/")));
														app.picturePath1 = imageCache.resolveImagePath(app.picturePath1, app.picturePath1.substring(app.picturePath1.lastIndexOf("/")));
														app.picturePath2 = imageCache.resolveImagePath(app.picturePath2, app.picturePath2.substring(app.picturePath2.lastIndexOf("/")));
														app.picturePath3 = imageCache.resolveImagePath(app.picturePath3, app.picturePath3.substring(app.picturePath3.lastIndexOf("/")));
														app.picturePath4 = imageCache.resolveImagePath(app.picturePath4, app.picturePath4.substring(app.picturePath4.lastIndexOf("/")));
													} else {
														Log.i("图片需要更新 直接替换", update_time);
														app.savePreference("authorization_code", author);
														app.savePreference("update_time", update_time); 
														url = jsonRoot.getString("picture_addr1");
														imageCache.setDiskCachePath((imageDir + url.substring(0, url.lastIndexOf("/"))));
														app.logoBitmap = imageCache.downloadBitmap(app.logoPath);
														app.logoPath = imageCache.downloadToFile(app.logoPath, app.logoPath.substring(app.logoPath.lastIndexOf("/")));
														app.picturePath1 = imageCache.downloadToFile(app.picturePath1, app.picturePath1.substring(app.picturePath1.lastIndexOf("/")));
														app.picturePath2 = imageCache.downloadToFile(app.picturePath2, app.picturePath2.substring(app.picturePath2.lastIndexOf("/")));
														app.picturePath3 = imageCache.downloadToFile(app.picturePath3, app.picturePath3.substring(app.picturePath3.lastIndexOf("/")));
														app.picturePath4 = imageCache.downloadToFile(app.picturePath4, app.picturePath4.substring(app.picturePath4.lastIndexOf("/")));
													}
												}
												// The app moves to bleActivity only when a logo
												// bitmap was obtained; otherwise the user stays here
												// and the cleanup below closes the dialog.
												if (app.logoBitmap != null)
												{
													Log.e("即将跳转", "2");
													if (dialogShowing){
														dialogShowing = false;
														loadingDialog.dismiss();
														loggingIn = false;
													}
													Intent intent = new Intent(loginActivity.this, bleActivity.class);
													startActivity(intent);
												}
											}
										} catch (Throwable t) {
											t.printStackTrace();
										}
									}
									else
									{
										showToast(getString(R.string.NotRegister));
									}
								}
								else
								{
									return;
								}
							} catch (Throwable t) {
								t.printStackTrace();
								return;
							}
							// Reached after a coded reply, whether it was success, NotRegister, or
							// a caught USER_INFO failure. It stops the timeout and closes the
							// dialog if it is still open.
							try {
								stopPolling();
								if (dialogShowing) {
									dialogShowing = false;
									loadingDialog.dismiss();
									loggingIn = false;
								}
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					}.start();
				}
			}
		});

	}
	/**
	 * Keeps one static toast for the whole app, so a new message replaces the old one instead of
	 * queueing behind it.
	 */
	public static class ToastHelper {
		public static Toast toast;
		public static void dismissToast() {
			cancelToast();

		}
		public static void showToast(Context context, String text) {
			showToastMessage(context, text);
		}

		/**
		 * 取消toast
		 */
		public static void cancelToast() {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
		}

		/**
		 * 避免多次点击不消失
		 */
		@SuppressLint("ShowToast")
		public static void showToastMessage(Context context, String text) {
			// Any existing toast is cancelled and replaced, so rapid taps show only the latest
			// text.
			if (toast == null) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.setText(text);
			} else {
				toast.cancel();
				toast = null;
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.setText(text);
			}
			toast.show();
		}
	}
}
