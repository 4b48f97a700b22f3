package com.example.ANRADA.ui.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.Objects;
import java.util.Timer;
import toast.ResourceToast;
import toast.TextToast;

public class NotificationsFragment extends Fragment {
    //用来存储设置数据的变量
    public int currentIndex =0;
    public TextView cancelButton = null;
    public TextView agreeButton=null;
    public TextView passwordStatusText =null;
    public EditText baseDistanceInput = null;

    public int currentTag = 0;
    public int currentState = 0;
    public boolean dialogShown = false;
    public String baseMode="";
    public View focusedView=null;
    public LoadingDialog loadingDialog =null;
    public GlobalVariable globalVariable = null;  //全局变量

    public Timer timer = null;  //定时查询

    public MySpinnerDialog primarySpinnerDialog = null;
    public MySpinnerDialog secondarySpinnerDialog = null;

    public ImageButton firstImageButton = null;
    public ImageButton secondImageButton = null;
    public ImageButton thirdImageButton = null;
    public ImageButton baseStatusOffButton = null;
    public ImageButton baseStatusOffButton2 = null;

    public EditText jumpDistanceEdit = null;
    public EditText auxiliaryEdit =null;
    public EditText increaseRateInput =null;

    /**
     * Every message, whatever its content, triggers a settings sync.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            advanceSettingSync();
        }
    };
    public View baseSetDialogView = null;
    public AlertDialog alertDialog = null;

    public final void showBaseDialog(int status){
        // The dialog and its listeners are built once and reused; later calls only switch the
        // visible layer and refresh values.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(r()).setView(baseSetDialogView).create();
            cancelButton = baseSetDialogView.findViewById(R.id.btn_base_cancel);
            agreeButton = baseSetDialogView.findViewById(R.id.btn_base_agree);
            baseDistanceInput = baseSetDialogView.findViewById(R.id.BaseDistance);
            TextView unitBase = baseSetDialogView.findViewById(R.id.unitBaseDistance);
            unitBase.setText(globalVariable.getUnitText());
            baseDistanceInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("onClick","BaseWave_End");
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    //请求获得焦点
                    v.requestFocus();
                    //调用系统输入法
                    InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(v, 0);
                }
            });
            //取消按钮
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // The loading dialog is dismissed only when it is marked as shown, so the flag
                    // and the dialog stay in step.
                    if (dialogShown) {
                        loadingDialog.dismiss();
                        Log.e("设置基波", "取消");
                        dialogShown = false;
                    }
                }
            });
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upper bound comes from the global settings; the lower bound is 0.1
                    // converted to display units, and both limits are exclusive/inclusive as
                    // checked below.
                    float baseLimit = NotificationsFragment.globalVariableOf(NotificationsFragment.this).maxBaseDistance;
                    switch (baseMode) {
                        case "0": //设置基波
                            String newV = baseDistanceInput.getText().toString();
                            // Non-short-circuit &: both checks always run, and the empty string is
                            // rejected either way.
                            if (globalVariable.isNumber(newV,".") & newV.length() > 0) {
                                float info = Float.parseFloat(newV);
                                // Accepts only values strictly greater than 0.1 (in display units)
                                // and no greater than the maximum, so a value equal to the lower
                                // limit is rejected; the same limits are shown in the out-of-range
                                // tip.
                                if (!(info <= globalVariable.toDisplayUnit(0.1f).floatValue() | info > baseLimit)) {
                                    String hexValue = GlobalVariable.floatToHex(info);
                                    // Writing to register 16529 sets the base distance; the cached
                                    // baseDistance is updated before any reply arrives.
                                    String data = globalVariable.buildWriteCommand(16529, hexValue);
                                    globalVariable.command = data;
                                    globalVariable.baseDistance = info;
                                } else {
                                    String tip = N(R.string.outRange) + globalVariable.toDisplayUnit(0.1f) + " ~ " + baseLimit;
                                    TextToast.show(NotificationsFragment.this,tip,Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }
                            break;
                        case "1"://释放
                            // Release writes 0.0 to register 16531 and resets the cached base
                            // distance to zero.
                            String hexValue = GlobalVariable.floatToHex(0.0f);
                            String data = globalVariable.buildWriteCommand(16531, hexValue);
                            globalVariable.command = data;
                            globalVariable.baseDistance = 0.0f;
                            break;
                        // Any other mode leaves the dialog open and sends nothing.
                        default:
                            return;
                    }
                    alertDialog.dismiss();
                    showDialog();
                    // In async mode nothing is sent here; after 2000 ms the loading dialog closes
                    // only if the set has finished, otherwise it stays until another path
                    // dismisses it.
                    if (globalVariable.asyncMode) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (NotificationsFragment.isSetFinished(NotificationsFragment.this)){
                                    loadingDialog.dismiss();
                                    Log.e("设置基波", "设置");
                                    dialogShown = false;
                                }
                            }
                        }, 2000);
                    } else {
                        // Mark a reply as pending before sending, so the status check that follows
                        // sees the outstanding write; the send uses a 15000 ms timeout.
                        globalVariable.replyPending = 1;
                        globalVariable.send(globalVariable.command, 15000);
                        NotificationsFragment.checkOperationStatus(NotificationsFragment.this);
                    }
                    // Records which operation was last issued so later replies can be matched to
                    // the base-set action.
                    currentTag = R.id.baseSet;
                    if (dialogShown) {
                        Log.e("基波", "设置");
                    }
                }
            });
        }
        // Status 0 shows the new-base layer; any other value shows the delete layer.
        if (status == 0) { //设置基波
            setChildVisible(baseSetDialogView, R.id.layerBaseDelete, false);
            setChildVisible(baseSetDialogView, R.id.layerBaseNew, true);
        } else {
            setChildVisible(baseSetDialogView, R.id.layerBaseDelete, true);
            setChildVisible(baseSetDialogView, R.id.layerBaseNew, false);
        }
        alertDialog.show();
        // The two off buttons are mutually exclusive: exactly one is visible, chosen by baseState.
        if (globalVariable.baseState == 0) {
            baseStatusOffButton.setVisibility(View.GONE);
            baseStatusOffButton2.setVisibility(View.VISIBLE);
        } else {
            baseStatusOffButton.setVisibility(View.VISIBLE);
            baseStatusOffButton2.setVisibility(View.GONE);
        }
        // The input is refilled from the cached distance rounded to 3 decimals each time the
        // dialog opens, discarding unsaved edits.
        baseDistanceInput.setText(GlobalVariable.round(globalVariable.baseDistance, 3).toString());
        Window window = alertDialog.getWindow();
        Objects.requireNonNull(window);
        // Stretch the dialog to the full screen width; this must follow show(), since the window
        // is set up only once the dialog is shown.
        window.setLayout(alertDialog.getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void B0() {
        F = true;
    }

    public void focusInputField() {
        if (auxiliaryEdit != null) {
            auxiliaryEdit.setFocusable(true);
            auxiliaryEdit.setFocusableInTouchMode(true);
            auxiliaryEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) auxiliaryEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(auxiliaryEdit, 0);
        }
    }

    @Override
    public void G0(boolean hidden) {
        // When hidden, polling stops and any open loading dialog is closed with the communication
        // flag reset, so no stale wait survives.
        if (hidden) {
            //执行与隐藏状态相关的操作
            stopTimer();
            if (dialogShown) {
                loadingDialog.dismiss();
                Log.e("设置界面app.nCom_Flg22", "set00");
                globalVariable.comFlag = 0;
                dialogShown = false;
            }
        } else {
            updateDisplayTexts();
            //执行与显示状态相关的操作
            globalVariable.currentPage = "SERVER";
            // The read request depends on protocol and model: register 1024 with 13, 48 or 22
            // words for MODBUS, 16384 with 97 words for STD_MODBUS, else a 0x47 frame.
            if (globalVariable.protocol.equals("MODBUS")) { //modbus serial
                if (globalVariable.deviceModel.equals("AIW_4110")) {  //Modbus
                    globalVariable.command = globalVariable.buildReadCommand(1024, 13);
                } else if (globalVariable.deviceModel.equals("AIW_4111") | globalVariable.deviceModel.equals("AIW_4111_SOLID") | globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {  //Modbus
                    globalVariable.command = globalVariable.buildReadCommand(1024, 13);
                }else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {  //Modbus
                    globalVariable.command = globalVariable.buildReadCommand(1024, 48);
                } else {
                    globalVariable.command = globalVariable.buildReadCommand(1024, 22);
                }
            } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                globalVariable.command = globalVariable.buildReadCommand(16384, 97);
            } else {
                globalVariable.command = globalVariable.buildCommand(5, 0x47, "", 0);
            }
            // Reset flags before sending, so the reply to this query is treated as a fresh read.
            globalVariable.comFlag = 0;
            currentState = 0;
            globalVariable.queryFlag = 1;
            showDialog();
            globalVariable.send(globalVariable.command, 2000);
            // The timer starts after the first query is sent, so periodic polling follows the
            // initial read.
            startTimer();
        }
        Log.e("Server:我被隐藏啦", String.valueOf(hidden));
    }

    @Override
    public void U0() {
        F = true;
        Log.d("onStop", "##### 滚动到底部onStop ######");
        //停止定时器
        stopTimer();
        // Same cleanup as on hide, so stopping the fragment never leaves a loading dialog or a
        // pending communication flag behind.
        if (dialogShown) {
            loadingDialog.dismiss();
            Log.e("设置界面app.nCom_Flg22", "set00");
            globalVariable.comFlag = 0;
            dialogShown = false;
        }
    }
}
