package com.example.ANRADA.ui.notifications;

import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.R;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    public EditText operationMode485Input;
    public ImageButton imageButton;
    public EditText upperLimitRange2Input;
    public GlobalVariable globalVariable;
    public TextView infoText;
    public TextView hintText;
    public int passwordFlag;
    public String modeName;
    public String newPassword;
    public String confirmPassword;
    public int mSeconds = 0;
    public int currentTag = 0;
    public Timer timer = null;

    /**
     * Starts the timer and tags the request with the change-password view before the worker thread
     * runs. The request itself goes to the server on a background thread, so this method returns
     * at once.
     */
    public final void changePassword() {
        currentTag=R.id.textChangePasswrod;
        startTimer();
        new Thread() {

            @Override

            public void run() {

                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // The serial sent to the server drops the first six characters
                    stringBuilder.append("cmd=").append(URLEncoder.encode("CHANGE_PASSWORD", "UTF-8"))
                            .append("&serial=").append(URLEncoder.encode(getGlobalVariable(NotificationsFragment.this).serialNumber.substring(6), "UTF-8"))
                            .append("&password1=").append(URLEncoder.encode(String.valueOf(modeName), "UTF-8"))
                            .append("&password2=").append(URLEncoder.encode(String.valueOf(newPassword), "UTF-8"))
                            .append("&password3=").append(URLEncoder.encode(String.valueOf(confirmPassword), "UTF-8"));
                    Log.i("网络请求CHANGE_PASSWORD", "cmd=CHANGE_PASSWORD");
                    // sendRequest blocks, which is why this runs on its own thread rather than the
                    // UI thread. A reply that is not JSON throws here and leaves the stored
                    // password unchanged.
                    String recv = globalVariable.sendRequest(stringBuilder.toString());
                    JSONObject jsonObject = new JSONObject(recv);
                    Log.e("网络请求CHANGE_PASSWORD: ", String.valueOf(jsonObject));
                    if (jsonObject.has("code")) {
                        String codeValue = jsonObject.optString("code");
                        // Only a string code of "200" counts as success. A missing code or any
                        // other value keeps the old password in globalVariable.
                        if (codeValue.equals("200")) {
                            globalVariable.password = newPassword;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    // Runs on success, on failure and on any thrown error, so requestState is
                    // always set back to 1 once the request ends.
                    getGlobalVariable(NotificationsFragment.this).requestState = 1;
                    Log.e("onItemClick", "连接蓝牙设备");
                }
            }
        }.start();
    }

    public final void changePasswordFlag() {
        new Thread() {

            @Override

            public void run() {

                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // Uses the same serial trimming as changePassword. A serial shorter than six
                    // characters throws in substring, which the catch swallows, so nothing is
                    // sent.
                    stringBuilder.append("cmd=").append(URLEncoder.encode("CHANGE_PWDFLAG", "UTF-8"))
                            .append("&serial=").append(URLEncoder.encode(getGlobalVariable(NotificationsFragment.this).serialNumber.substring(6), "UTF-8"))
                            .append("&pwdflag=").append(URLEncoder.encode(String.valueOf(passwordFlag), "UTF-8"));
                    Log.i("网络请求CHANGE_PWDFLAG",stringBuilder.toString());
                    String recv = globalVariable.sendRequest(stringBuilder.toString());
                    JSONObject jsonObject = new JSONObject(recv);
                    Log.e("网络请求CHANGE_PWDFLAG: ", String.valueOf(jsonObject));
                    if (jsonObject.has("code")) {
                        String codeValue = jsonObject.optString("code");
                        if (codeValue.equals("200")) {
                            // The flag is copied into globalVariable only after the server
                            // confirms with code "200".
                            globalVariable.passwordFlag = passwordFlag;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    getGlobalVariable(NotificationsFragment.this).requestState = 1;
                    Log.e("onItemClick", "连接蓝牙设备");
                }
            }
        }.start();
    }
}
