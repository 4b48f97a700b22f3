package com.example.ANRADA;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import java.net.URLEncoder;
import java.util.Timer;
import org.json.JSONObject;

public class bleActivity extends AppCompatActivity {
    public Timer refreshTimer;
    public GlobalVariable globalVariable;
    public ListView deviceList2;
    public ProtocolDeal protocolDeal;
    public int deviceCount;
    public String deviceSerial;
    public String bleAddress;
    public int footerState = 0;
    public boolean hasPendingError = false;
    public int connectStatus = 0;

    /**************************************************************
     *                getServerInformation
     *
     */
    //获取历史数据
    public final void checkHistory()
    {
        // Resets the status to 0 before the background thread starts, so 0 means the check is
        // still running until the thread sets 1 or 2.
        connectStatus = 0;
        startScanTimer2();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Returns before any request when there is no user name, and the finally block
                    // still sets connectStatus from whatever historyDevices already holds.
                    if (getGlobalVariable(bleActivity.this).userName == null || globalVariable.userName.equals("")) {
                        return;
                    }
                    String connectString = "cmd=" + URLEncoder.encode("EQ_CHECK", "UTF-8");
                    connectString += "&username=" + URLEncoder.encode(globalVariable.userName, "UTF-8");
                    Log.i("网络请求EQ_CHECK", connectString);
                    String result = globalVariable.postRequest(connectString);
                    JSONObject jsonObject = new JSONObject(result);
                    String information = String.valueOf(jsonObject);
                    Log.e("EQ_CHECK: ", information);
                    if(jsonObject.has("msg")){
                        globalVariable.historyDevices = jsonObject.getString("msg");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    // 根据历史设备列表设置连接状态：1 有数据，2 无数据
                    if (getGlobalVariable(bleActivity.this).historyDevices != null && !globalVariable.historyDevices.equals("null")) {
                        String [] devices = globalVariable.historyDevices.split(",");
                        // String.split never returns an empty array for a non-empty input, so any
                        // non-null value other than "null" gives status 1. An empty string also
                        // splits to one element.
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
        new Thread() {
            @Override
            public void run() {
                try {
                    String phone = "";
                    String email = "";
                    // A user name that passes isValidPhoneNumber is sent as phone, and any other
                    // name is sent as email. With no user name, both are sent as empty strings.
                    if( getGlobalVariable(bleActivity.this).userName != null )
                    {
                        if(isValidPhoneNumber(globalVariable.userName)) {
                            phone = globalVariable.userName;
                        }else{
                            email = globalVariable.userName;
                        }
                    }
                    String connectString = "cmd=" + URLEncoder.encode("LOGIN", "UTF-8");
                    // substring(6) drops the first six characters of the device name, so a name
                    // shorter than six characters throws here. The catch block then only hides the
                    // progress dialog, and no handler message is sent.
                    connectString += "&serial=" + URLEncoder.encode(globalVariable.deviceName.substring(6), "UTF-8");
                    connectString += "&password=" + URLEncoder.encode(globalVariable.devicePassword, "UTF-8");
                    connectString += "&SN=" + URLEncoder.encode(globalVariable.serialNumber, "UTF-8");
                    connectString += "&phone=" + URLEncoder.encode(phone, "UTF-8");
                    connectString += "&email=" + URLEncoder.encode(email, "UTF-8");

                    Log.i("网络请求Login", connectString);
                    String result = globalVariable.postRequest(connectString);
                    JSONObject jsonObject = new JSONObject(result);
                    String information = String.valueOf(jsonObject);
                    Log.e("网络请求Login: ", information);
                    String loginCode;
                    // A reply without "code" is handled like a failed login, and message 1 goes to
                    // connectHandler.
                    if(jsonObject.has("code")) {
                        loginCode = jsonObject.optString("code");
                    }else{
                        connectHandler.sendEmptyMessage(1);
                        return;
                    }
                    // Only the exact string "200" counts as success and sends message 0. Every
                    // other code sends message 1.
                    if (loginCode.equals("200") )
                    {
                        connectHandler.sendEmptyMessage(0);//登陆成功
                    }else{
                        connectHandler.sendEmptyMessage(1);
                    }
                } catch (Throwable throwable) {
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
        // Each state is replaced with a new LiveData starting at 0, so observers attached to the
        // old instances stop getting updates.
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
        // The first request runs on a background thread. On a retry, the serial number is
        // rewritten from the channel flags before retryRequest is called.
        if (!globalVariable.retrySettings){
            new Thread() {
                @Override
                public void run() {
                    try {
                        String connectString = "cmd=" + URLEncoder.encode("APP_SETTINGS", "UTF-8");
                        connectString += "&SN=" + URLEncoder.encode(getGlobalVariable(bleActivity.this).serialNumber, "UTF-8");

                        String result = globalVariable.postSettingsRequest(connectString);
                        Log.i("网络请求信息" + connectString, result);
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("tech")){
                            String Rtech = jsonObject.getString("tech");
                            // Only the value 1 enables the feature. A value that is not a number
                            // throws NumberFormatException, which is rethrown below.
                            globalVariable.techEnabled = Integer.parseInt(Rtech) == 1;
                        }
                        if (jsonObject.has("special")){
                            String Rspecial = jsonObject.getString("special");
                            globalVariable.specialEnabled = Integer.parseInt(Rspecial) == 1;
                        }
                    } catch (Throwable throwable) {
                        // Rethrowing on the worker thread leaves the exception uncaught in that
                        // thread, instead of only logging it.
                        throw new RuntimeException(throwable);
                    }
                }
            }.start();
        }else{
            Log.e("崩溃拉: ", "重新请求");
            GlobalVariable variable = globalVariable;
            if (variable.useChannel333333) {
                variable.serialNumber = "333333";
            }else if(variable.useChannel270028){
                variable.serialNumber = "270028";
            }
            // This chain runs after the 333333/270028 chain, so a set flag here overrides the
            // serial chosen above.
            if (variable.useChannel555555) {
                variable.serialNumber = "555555";
            }else if (variable.useChannel749229) {
                variable.serialNumber = "749229";
            }else if (variable.useChannel270037) {
                variable.serialNumber = "270037";
            }else if(variable.useChannel888888){
                variable.serialNumber = "888888";
            }
            retryRequest();
        }
    }
}
