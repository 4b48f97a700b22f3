package com.example.ANRADA.ui.notifications;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.Timer;
import java.util.TimerTask;

import textutil.TextSyncHelper;
import util.ResourceToast;

/**
 * Settings fragment: buttons send single register writes, and edit fields commit a value or fall
 * back to the stored device value when focus leaves them.
 */
public class NotificationsFragment extends Fragment {

    public EditText baseDistanceInput;
    public EditText distAdjInput;
    public EditText interfaceDistAdjInput;
    public EditText amplitudeStart;
    public EditText amplitudeEnd;

    public EditText envelopeLevelInput;
    public EditText echoThresholdInput;
    public EditText increaseRateInput;
    public EditText decreaseRateInput;
    public EditText overflowAlarmDelayInput;
    public EditText actionDelayInput;
    public EditText upperLimitRange1Input;
    public EditText upperLimitRange2Input;
    public EditText upperLimitRange3Input;

    // 绑定视图
    public TextView statusText;

    public ImageButton backButton2;
    public EditText highPercentThrInput;
    public EditText lowPercentThrInput;
    public EditText echoLevelInput;
    public EditText altitudeBpInput;



    public EditText filterUpliftInput;
    public EditText operationMode485Input;


    public ImageButton fifthImageButton; // 第五个图标按钮

    // 输出开关参数输入框
    public EditText output1SwitchPoint1Input;
    public EditText output1SwitchPoint2Input;
    public EditText output2SwitchPoint1Input;
    public EditText output2SwitchPoint2Input;
    public EditText output1SwitchDelayInput;
    public EditText output1ResetDelayInput;
    public EditText output1HysteresisInput;
    public EditText output2SwitchDelayInput;
    public EditText output2ResetDelayInput;
    public EditText output2HysteresisInput;

    // Spinner
    public MySpinnerDialog colourRange1Spinner;
    public MySpinnerDialog colourRange2Spinner;
    public MySpinnerDialog modeSpinner;

    // 按钮
    public ImageButton clearButton;
    public ImageButton confirmButton;
    public ImageButton flashingRange2OffButton;

    public View focusedView = null;
    //全局变量
    public GlobalVariable globalVariable;
    public TextView passwordFlagText;


    // 当前焦点控件ID
    public int currentTag = 0;



    public int  countV1Alt;

    public String baseMode="";

    // TimerTask
    public Timer timer = null;
    /**
     * Both timer fields being non-null means an earlier command's wait is still running.
     * ClickListener drops new clicks until then.
     */
    public TimerTask timerTask  = null;



    // 点击事件监听器
    public class ClickListener implements View.OnClickListener {
        public ClickListener() {}

        @Override
        public void onClick(View v) {
            // A click that arrives while a command is being sent is ignored, so writeCommand is
            // never overwritten mid-send.
            if (getGlobalVariable(NotificationsFragment.this).isSending) {return;}
            // 获取触发事件的控件的 ID
            int viewId = v.getId();
            // 非密码按钮，或在线且密码已验证时才执行，否则提示
            if ((globalVariable.isOnline && globalVariable.passwordVerified) ||
                    (viewId != R.id.Pwd_Flag_On && viewId != R.id.Pwd_Flag_Off)) {
                // 如果定时器未启动,则执行以下代码; 等待定时器结束再执行
                if( (timer != null) && (timerTask != null) ) {return;}
                // 提交编辑框状态
                if(currentTag != 0 && commitEdit() == false) {return;}
                // 在点击按钮后，立即更新currentTag
                currentTag = viewId;
                // 显示等待对话框
                showDialog();
                // 根据点击的按钮改变相应的 globalVariable.writeCommand 的值
                switch (viewId) {
                    case R.id.relay_On: // 继电器 On
                        // The relay register address depends on the protocol and, under MODBUS, on
                        // the first eight characters of the device model. Under any other protocol
                        // writeCommand keeps its previous value.
                        if(globalVariable.protocol.equals("MODBUS")) {
                            // AIW_4111 ANL_9107寄存器地址跟常规不一样
                            if(globalVariable.deviceModel.substring(0,8).equals("AIW_4111") || globalVariable.deviceModel.substring(0,8).equals("ANL_9107")) {
                                // Value 0 is written for On and 1 for Off, here and in every
                                // On/Off pair below.
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1546,0);
                            }else{
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1054,0);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.writeCommand = globalVariable.buildWriteCommand(0x400E,0);
                        }
                        Log.e("Relay_On",String.valueOf(globalVariable.writeCommand));
                        break;
                    case R.id.relay_Off: // 继电器 Off
                        if(globalVariable.protocol.equals("MODBUS")) {
                            // AIW_4111 ANL_9107寄存器地址跟常规不一样
                            if(globalVariable.deviceModel.substring(0,8).equals("AIW_4111") || globalVariable.deviceModel.substring(0,8).equals("ANL_9107")) {
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1546,1);
                            }else{
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1054,1);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.writeCommand = globalVariable.buildWriteCommand(0x400E,1);
                        }
                        Log.e("Relay_Off",String.valueOf(globalVariable.writeCommand));
                        break;
                    case R.id.AutoGain_On: // 自动增益 On
                        // Auto gain uses the same protocol and model split as the relay, with its
                        // own registers.
                        if(globalVariable.protocol.equals("MODBUS")) {
                            // AIW_4111 ANL_9107寄存器地址跟常规不一样
                            if(globalVariable.deviceModel.substring(0,8).equals("AIW_4111") || globalVariable.deviceModel.substring(0,8).equals("ANL_9107")) {
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1566,0);
                            }else{
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1052,0);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4024,0);
                        }
                        Log.e("AutoGain_On",String.valueOf(globalVariable.writeCommand));
                        break;
                    case R.id.AutoGain_Off: // 自动增益 Off
                        if(globalVariable.protocol.equals("MODBUS")) {
                            // AIW_4111 ANL_9107寄存器地址跟常规不一样
                            if(globalVariable.deviceModel.substring(0,8).equals("AIW_4111") || globalVariable.deviceModel.substring(0,8).equals("ANL_9107")) {
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1566,1);
                            }else{
                                globalVariable.writeCommand = globalVariable.buildWriteCommand(1052,1);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4024,1);
                        }
                        Log.e("AutoGain_On",String.valueOf(globalVariable.writeCommand));
                        break;
                    case R.id.BaseStatus_On: // 距基准 On
                        // Base status, overflow alarm and the IOLINK flash settings use one
                        // address for every protocol and model.
                        globalVariable.writeCommand = globalVariable.buildWriteCommand(0x5300,0);
                        Log.e("BaseStatus_On",String.valueOf(globalVariable.writeCommand));
                        break;
                    case R.id.BaseStatus_Off: // 距基准 Off
                        globalVariable.writeCommand = globalVariable.buildWriteCommand(0x5300,1);
                        Log.e("BaseStatus_Off",String.valueOf(globalVariable.writeCommand));
                        break;
                    case R.id.OverflowAlarm_On: // 溢位报警 On
                        globalVariable.writeCommand = globalVariable.buildWriteCommand(0x402E,0);
                        Log.e("OverflowAlarm_On",String.valueOf(globalVariable.writeCommand));
                        break;
                    case R.id.OverflowAlarm_Off: // 溢位报警 Off
                        globalVariable.writeCommand = globalVariable.buildWriteCommand(0x402E,1);
                        Log.e("OverflowAlarm_Off",String.valueOf(globalVariable.writeCommand));
                        break;
                    // The software update cases return before the send and the wait-and-close step
                    // at the bottom, so neither runs for them.
                    case R.id.SoftUpdate_On: // 软件升级On
                        Log.e("SoftUpdate_Off","软件升级");
                        Test_SoftwareUp(NotificationsFragment.this);
                        return;
                    case R.id.SoftUpdate_Off: // 软件升级Off
                        // The base mode is stored as the string "5" right after Set_BaseMode is
                        // called with the number 5.
                        Set_BaseMode(NotificationsFragment.this, 5);
                        baseMode = "5";
                        Log.e("软件升级",String.valueOf(globalVariable.writeCommand));
                        return;
                    case R.id.Pwd_Flag_On:
                        // Password On sets countV1Alt to 2 and Off sets it to 1 before
                        // changePasswordFlag runs. These two buttons never reach sendCommand
                        // below.
                        countV1Alt = 2;
                        changePasswordFlag();
                        break;
                    case R.id.Pwd_Flag_Off:
                        countV1Alt = 1;
                        changePasswordFlag();
                        break;
                    default:
                        // Buttons not matched above are handled only for models whose name
                        // contains "IOLINK". currentTag equals viewId by now, so this inner switch
                        // tests the clicked button.
                        if (globalVariable.deviceModel.contains("IOLINK")) {
                            switch (currentTag) {
                                // 开关输出闪烁
                                case R.id.SwitchingOutputFlash_On:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4230,0);
                                    break;
                                case R.id.SwitchingOutputFlash_Off:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4230,1);
                                    break;
                                // 运行状态闪烁
                                case R.id.OperatingStatusFlash_On:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4232,0);
                                    break;
                                case R.id.OperatingStatusFlash_Off:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4232, 1);
                                    break;
                                // 故障闪烁
                                case R.id.FailureFlash_On:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4234,0);
                                    break;
                                case R.id.FailureFlash_Off:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4234,1);
                                    break;
                                // Smart颜色范围1 开启闪烁
                                case R.id.FlashingRange1_On:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4239,0);
                                    break;
                                case R.id.FlashingRange1_Off:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4239,1);
                                    break;
                                // Smart颜色范围2 开启闪烁
                                case R.id.FlashingRange2_On:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x423D,0);
                                    break;
                                case R.id.FlashingRange2_Off:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x423D,1);
                                    break;
                                // Smart颜色范围3 开启闪烁
                                case R.id.FlashingRange3_On:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4241,0);
                                    break;
                                case R.id.FlashingRange3_Off:
                                    globalVariable.writeCommand = globalVariable.buildWriteCommand(0x4241,1);
                                    break;
                            }
                        }
                        break;
                }
                // Everything except the password buttons sends the command built above, with 2000
                // passed as the second argument.
                if (currentTag != R.id.Pwd_Flag_Off && currentTag != R.id.Pwd_Flag_On) {
                    globalVariable.sendCommand(globalVariable.writeCommand, 2000);
                }
                // 等待定时器结束, 关闭对话框
                waitForTimerAndCloseDialog(NotificationsFragment.this);
                return;
            }else{
                // 提示离线情况下设置密码
                ResourceToast.show(NotificationsFragment.this, R.string.OfflinePasswordHit, Toast.LENGTH_SHORT);
            }
        }
    }

    // 离焦事件监听器
    public class FocusChangeListener implements View.OnFocusChangeListener {
        public FocusChangeListener() {}

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            //获取当前点击事件发生控件ID
            final int id = view.getId();
            //当前正在发送消息
            if (getGlobalVariable(NotificationsFragment.this).isSending) {return;}
            // 前一个EditText视图失去焦点时，恢复原始内容
            if (currentTag != 0 && id != 0 && currentTag != id) {
                switch (currentTag) {
                    case R.id.distAdj:
                        // Under STD_MODBUS the distance adjustment is shown as a plain number;
                        // other protocols use formatDistance.
                        if (globalVariable.protocol.equals("STD_MODBUS")) {
                            distAdjInput.setText(String.valueOf(globalVariable.distAdj));
                        } else {
                            distAdjInput.setText(globalVariable.formatDistance(globalVariable.distAdj));
                        }
                        break;
                    case R.id.EchoLevel: // 回波水平
                        echoLevelInput.setText(String.valueOf(globalVariable.echoLevel));
                        break;
                    case R.id.InterfaceDistAdj: // 界限距调整
                        interfaceDistAdjInput.setText(String.valueOf(globalVariable.interfaceDistAdj));
                        break;
                    case R.id.echothreshold: // 回波阈值
                        echoThresholdInput.setText(String.valueOf(globalVariable.echoThreshold));
                        break;
                    case R.id.IncreaseRate: // 升高率
                        increaseRateInput.setText(String.valueOf(globalVariable.increaseRate));
                        break;
                    case R.id.DncreaseRate: // 降低率
                        decreaseRateInput.setText(String.valueOf(globalVariable.decreaseRate));
                        break;
                    case R.id.OverflowAlarmDelay: // 溢位报警延时
                        overflowAlarmDelayInput.setText(String.valueOf(globalVariable.overflowAlarmDelay));
                        break;
                    case R.id.FilterUplift: // 滤光装置升高
                        filterUpliftInput.setText(String.valueOf(globalVariable.filterUplift));
                        break;
                    case R.id.actionDelay: // 动作延时
                        actionDelayInput.setText(String.valueOf(globalVariable.actionDelay));
                        break;
                    case R.id.OperationMode485: // 485运行模式
                        // The byte cast keeps only the low 8 bits, and parsing the hex text back
                        // in base 16 shows the mode as an unsigned value. For example, 0x1FF is
                        // shown as 255.
                        operationMode485Input.setText(String.valueOf(Integer.valueOf(GlobalVariable.toHexString((byte) globalVariable.operationMode485), 16)));
                        break;
                    case R.id.lowPercentThr: // 低百分比阈值
                      // Percentage thresholds are shown rounded to 3 decimal places.
                      lowPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.lowPercentThr, 3)));
                        break;
                    case R.id.highPercentThr: // 高百分比阈值
                        highPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.highPercentThr, 3)));
                        break;
                    case R.id.envelopelevel: // 信包水平
                        // ANL_9127 and AIW_4120 models show the extended envelope level; all other
                        // models show the normal one.
                        if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || NotificationsFragment.this.globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                            envelopeLevelInput.setText(String.valueOf(globalVariable.envelopeLevelExt));
                        }else {
                            envelopeLevelInput.setText(String.valueOf(globalVariable.envelopeLevel));
                        }
                        break;
                    case R.id.AltitudeBP: // 海拔气压
                        altitudeBpInput.setText(String.valueOf(globalVariable.altitudeBp));
                        break;
                }
                // IOLINK 型号的输入框
                if (globalVariable.deviceModel.contains("IOLINK")) {
                    if(currentTag == R.id.Output1SwitchPoint1){
                        // 使用 String.valueOf() 方法将数值转换为字符串，然后设置文本框的文本
                        output1SwitchPoint1Input.setText(String.valueOf(globalVariable.output1SwitchPoint1));
                    }
                    else if(currentTag == R.id.Output1SwitchPoint2) {
                        output1SwitchPoint2Input.setText(String.valueOf(globalVariable.output1SwitchPoint2));
                    }
                    else if(currentTag == R.id.Output2SwitchPoint1) {
                        output2SwitchPoint1Input.setText(String.valueOf(globalVariable.output2SwitchPoint1));
                    }
                    else if(currentTag == R.id.Output2SwitchPoint2) {
                        output2SwitchPoint2Input.setText(String.valueOf(globalVariable.output2SwitchPoint2));
                    }
                    else if(currentTag == R.id.Output1SwitchDelay) {
                        output1SwitchDelayInput.setText(String.valueOf(globalVariable.output1SwitchDelay));
                    }
                    else if(currentTag == R.id.Output1ResetDelay) {
                        output1ResetDelayInput.setText(String.valueOf(globalVariable.output1ResetDelay));
                    }
                    else if(currentTag == R.id.Output1Hysteresis) {
                        output1HysteresisInput.setText(String.valueOf(globalVariable.output1Hysteresis));
                    }
                    else if(currentTag == R.id.Output2SwitchDelay) {
                        output2SwitchDelayInput.setText(String.valueOf(globalVariable.output2SwitchDelay));
                    }
                    else if(currentTag == R.id.Output2ResetDelay) {
                        output2ResetDelayInput.setText(String.valueOf(globalVariable.output2ResetDelay));
                    }
                    else if(currentTag == R.id.Output2Hysteresis) {
                        output2HysteresisInput.setText(String.valueOf(globalVariable.output2Hysteresis));
                    }
                    else if(currentTag == R.id.UpperLimitRange1){
                        upperLimitRange1Input.setText(String.valueOf(globalVariable.upperLimitRange1));
                    }
                    else if(currentTag == R.id.UpperLimitRange2) {
                        upperLimitRange2Input.setText(String.valueOf(globalVariable.upperLimitRange2));
                    }
                    else if(currentTag == R.id.UpperLimitRange3) {
                        upperLimitRange3Input.setText(String.valueOf(globalVariable.upperLimitRange3));
                    }
                }
            }
            // 更新当前焦点的TextView
            currentTag = id;
            Log.e("当前焦点Tag", String.valueOf(id));
            // 延时20ms后设置光标位置
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 如果TextView获得焦点
                    switch (id) {
                        case R.id.distAdj: // 距调整
                            // The distance and interface adjustment fields put the cursor at the
                            // end of the text. The other fields go through TextSyncHelper.sync,
                            // which gets the same field twice.
                            getDistAdjInput(NotificationsFragment.this).setSelection(distAdjInput.length()); // 将光标移动到文本末尾
                            break;
                        case R.id.EchoLevel: // 回波水平
                            TextSyncHelper.sync(echoLevelInput, getEchoLevelInput(NotificationsFragment.this));
                            break;
                        case R.id.InterfaceDistAdj:
                            getInterfaceDistAdjInput(NotificationsFragment.this).setSelection(interfaceDistAdjInput.length()); // 界限距调整
                            break;
                        case R.id.echothreshold: // 回波阈值
                            TextSyncHelper.sync(echoThresholdInput, getEchoThresholdInput(NotificationsFragment.this));
                            break;
                        case R.id.IncreaseRate: // 升高率
                            TextSyncHelper.sync(increaseRateInput, getIncreaseRateInput(NotificationsFragment.this));
                            break;
                        case R.id.DncreaseRate: // 降低率
                            TextSyncHelper.sync(decreaseRateInput, getDecreaseRateInput(NotificationsFragment.this));
                            break;
                        case R.id.OverflowAlarmDelay: // 溢位报警延时
                            TextSyncHelper.sync(overflowAlarmDelayInput, getOverflowAlarmDelayInput(NotificationsFragment.this));
                            break;
                        case R.id.FilterUplift: // 滤光装置升高
                            TextSyncHelper.sync(filterUpliftInput, getFilterUpliftInput(NotificationsFragment.this));
                            break;
                        case R.id.actionDelay: // 动作延时
                            TextSyncHelper.sync(actionDelayInput, getActionDelayInput(NotificationsFragment.this));
                            break;
                        case R.id.OperationMode485: // 485运行模式
                            TextSyncHelper.sync(operationMode485Input, getOperationMode485Input(NotificationsFragment.this));
                            break;
                        case R.id.lowPercentThr: // 低百分比阈值
                            TextSyncHelper.sync(lowPercentThrInput, getLowPercentThrInput(NotificationsFragment.this));
                            break;
                        case R.id.highPercentThr: // 高百分比阈值
                            TextSyncHelper.sync(highPercentThrInput, getHighPercentThrInput(NotificationsFragment.this));
                            break;
                        case R.id.envelopelevel: // 信包水平
                            TextSyncHelper.sync(envelopeLevelInput, getEnvelopeLevelInput(NotificationsFragment.this));
                            break;
                        case R.id.AltitudeBP: // 海拔气压
                            TextSyncHelper.sync(altitudeBpInput, getAltitudeBpInput(NotificationsFragment.this));
                            break;
                    }

                    // IOLINK 输入框光标移到末尾
                    if (getGlobalVariable(NotificationsFragment.this).deviceModel.contains("IOLINK")) {
                        // This runnable reads currentTag when it runs, not the id captured above.
                        // A focus change within the 20 ms can therefore move the cursor in a
                        // different field.
                        if(currentTag == R.id.Output1SwitchPoint1) {
                            output1SwitchPoint1Input.setSelection(output1SwitchPoint1Input.length());
                        }
                        else if(currentTag == R.id.Output1SwitchPoint2) {
                            output1SwitchPoint2Input.setSelection(output1SwitchPoint2Input.length());
                        }
                        else if(currentTag == R.id.Output2SwitchPoint1) {
                            output2SwitchPoint1Input.setSelection(output2SwitchPoint1Input.length());
                        }
                        else if(currentTag == R.id.Output2SwitchPoint2) {
                            output2SwitchPoint2Input.setSelection(output2SwitchPoint2Input.length());
                        }
                        else if(currentTag == R.id.Output1SwitchDelay) {
                            output1SwitchDelayInput.setSelection(output1SwitchDelayInput.length());
                        }
                        else if(currentTag == R.id.Output1ResetDelay) {
                            output1ResetDelayInput.setSelection(output1ResetDelayInput.length());
                        }
                        else if(currentTag == R.id.Output1Hysteresis) {
                            output1HysteresisInput.setSelection(output1HysteresisInput.length());
                        }
                        else if(currentTag == R.id.Output2SwitchDelay) {
                            output2SwitchDelayInput.setSelection(output2SwitchDelayInput.length());
                        }
                        else if(currentTag == R.id.Output2ResetDelay) {
                            output2ResetDelayInput.setSelection(output2ResetDelayInput.length());
                        }
                        else if(currentTag == R.id.Output2Hysteresis) {
                            output2HysteresisInput.setSelection(output2HysteresisInput.length());
                        }
                        else if(currentTag == R.id.UpperLimitRange1) {
                            upperLimitRange1Input.setSelection(upperLimitRange1Input.length());
                        }
                        else if(currentTag == R.id.UpperLimitRange2) {
                            upperLimitRange2Input.setSelection(upperLimitRange2Input.length());
                        }
                        else if(currentTag == R.id.UpperLimitRange3) {
                            upperLimitRange3Input.setSelection(upperLimitRange3Input.length());
                        }
                    }
                }
              }, 20);
            }
    }

    // 输入法 事件监听器
    public class EditorActionListener implements TextView.OnEditorActionListener{
        public EditorActionListener() {}

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            //当前正在发送消息
            if (getGlobalVariable(NotificationsFragment.this).isSending) {return true;}
            // Only an Enter key press with a non-null KeyEvent commits. IME actions that arrive
            // without a KeyEvent, and key-up events, are consumed and do nothing.
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // 处理回车键按下事件的逻辑
                // 更新当前焦点的TextView
                currentTag = textView.getId();
                // 获取输入法管理器
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 检查输入法是否显示
                if (imm.isActive()) {
                    // 隐藏输入法
                    imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                }
                // 提交编辑框状态
                commitEdit();
            }
            // 返回true表示消耗了该事件，不再传播
            return true;
        }
    }


}
