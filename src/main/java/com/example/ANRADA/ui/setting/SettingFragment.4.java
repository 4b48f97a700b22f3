package com.example.ANRADA.ui.setting;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;

import util.ToastUtil;

public class SettingFragment extends Fragment {
    public int dielectricIndex; // 当前读取的寄存器地址
    public EditText lowNearBlankEdit;// 最低液位NB
    public EditText interfaceLowNearBlankEdit;//底部测量盲区 接口测量盲区
    public EditText agitatedEdit; // 液体搅动后变化%
    public ImageButton blockyOffButton, blockyOff, // 堵塞物开关
            changeQuicklyOffButton, changeQuicklyOnButton, // 快速变化开关按钮
            waveGuideOnButton, waveGuideOffButton, // 波导管开关按钮
            surWaveOnButton, surWaveOffButton, // 表面波开关按钮
            foamOnButton, foamOffButton, // 消泡开关按钮
            dkSmallOnButton, dkSmallOffButton; // DK比例开关按钮
    public GlobalVariable globalVariable;// 全局变量
    public ConstraintLayout settingsLayout;
    public ConstraintLayout dkSmallLayout;// DK小值输入布局
    public ConstraintLayout waveGuideLayout;
    public MySpinnerDialog changeQuickly9127Spinner;// 快速变化下拉框 9127对应
    public MySpinnerDialog speedModeSpinner; // 物位速度下拉框
    public MySpinnerDialog dielectricSpinner; // 介电常数下拉框
    public MySpinnerDialog fluctSpinner;// 测量速度选择
    public MySpinnerDialog surfaceStateSpinner;// 表面状态
    public MySpinnerDialog mediumSpinner;// 介质类型
    public MySpinnerDialog firstEchoSpinner;// 主回波选择
    public MySpinnerDialog probeTypeSpinner;
    public MySpinnerDialog refractiveIndexSpinner;
    public MySpinnerDialog hydrologySpinner;
    public MySpinnerDialog measAlgorithmsSpinner;
    public int pollCount = 0;
    public int currentFieldId = 0;
    public String lastValue = "";

    /**
     * Invoked repeatedly, once per timer tick, until a branch calls stopTimer(). Each call
     * advances the read sequence or finishes a write, depending on commandType. It returns without
     * doing anything while no reply has arrived and the send has not failed.
     */
    public void applySettingChange() {
        Log.e(String.valueOf(globalVariable.receiveFlag), String.valueOf(globalVariable.commandType));
        // When skipCommunication is set, nothing is sent to the device. The UI is refreshed from
        // the values already held in globalVariable and polling ends.
        if (globalVariable.skipCommunication) {
            refreshUi();
            stopTimer();
            return;
        }
        // A non-short-circuit & and | are used, so every operand is evaluated. All operands are
        // plain field reads, so the result is the same as with && and ||. The branch runs only
        // after a reply (receiveFlag == 1) or when forceReceived is set.
        if ((globalVariable.commandType == 1) & ((globalVariable.receiveFlag == 1) | globalVariable.forceReceived)) {
            // Any protocol other than MODBUS and STD_MODBUS walks a fixed list of 22 addresses,
            // one per reply. pollCount must start at 0 for the walk to begin with 0x110.
            if (!globalVariable.protocol.equals("MODBUS") && !globalVariable.protocol.equals("STD_MODBUS")) {
                pollCount++;
                // Case n picks the n-th address to read. Inserting or reordering cases changes
                // which address each reply belongs to. Any count past 22 ends the sequence, as
                // does any count below 1 if pollCount was left negative.
                switch (pollCount) {
                    case 1:
                        dielectricIndex = 0x110;
                        break;
                    case 2:
                        dielectricIndex = 0x111;
                        break;
                    case 3:
                        dielectricIndex = 0x112;
                        break;
                    case 4:
                        dielectricIndex = 0x113;
                        break;
                    case 5:
                        dielectricIndex = 0x505;
                        break;
                    case 6:
                        dielectricIndex = 0x800;
                        break;
                    case 7:
                        dielectricIndex = 0X0016;
                        break;
                    case 8:
                        dielectricIndex = 0X0011;
                        break;
                    case 9:
                        dielectricIndex = 0X0002;
                        break;
                    case 10:
                        dielectricIndex = 0X0500;
                        break;
                    case 11:
                        dielectricIndex = 0X0006;
                        break;
                    case 12:
                        dielectricIndex = 0X1201;
                        break;
                    case 13:
                        dielectricIndex = 0X1202;
                        break;
                    case 14:
                        dielectricIndex = 0X1203;
                        break;
                    case 15:
                        dielectricIndex = 0X1204;
                        break;
                    case 16:
                        dielectricIndex = 0X1205;
                        break;
                    case 17:
                        dielectricIndex = 0X1206;
                        break;
                    case 18:
                        dielectricIndex = 0X1207;
                        break;
                    case 19:
                        dielectricIndex = 0X1208;
                        break;
                    case 20:
                        dielectricIndex = 0X1209;
                        break;
                    case 21:
                        dielectricIndex = 0X120A;
                        break;
                    case 22:
                        dielectricIndex = 0X120B;
                        break;
                    // The sequence is finished: show the collected values and stop polling. No
                    // further command is sent.
                    default:
                        refreshUi();
                        stopTimer();
                        return;
                }
                // Every address in the list is read with the same second argument, 0x0047. The
                // resulting frame is kept in sendData before it goes out with a 2000 argument to
                // send().
                globalVariable.sendData = globalVariable.buildCommand(dielectricIndex, 0x0047, "", 0);
                globalVariable.send(globalVariable.sendData, 2000);
            } else {
                if (globalVariable.protocol.equals("STD_MODBUS")) {
                    // Only STD_MODBUS uses pollCount as a small state machine. State 0 on an
                    // ANL_8010 model reads 0x0015 registers from 0x2080 and moves to state 1.
                    if (globalVariable.deviceModel.contains("ANL_8010") && pollCount == 0) {
                        globalVariable.sendData = globalVariable.buildModbusRead(0x2080, 0x0015);
                        pollCount = 1;
                        // receiveFlag is cleared before sending so the next tick waits for this
                        // request's reply. Without this, the previous reply's flag would advance
                        // the state at once.
                        globalVariable.receiveFlag = 0;
                        globalVariable.send(globalVariable.sendData, 2000);
                    } else {
                        // This is reached on the first call for non-ANL_8010 models, or after the
                        // ANL_8010 read. It issues the single-register read of 20899 at most once,
                        // because pollCount becomes 2.
                        if (globalVariable.extendedRead && pollCount <= 1) {
                            // 读取寄存器 20899
                            globalVariable.sendData = globalVariable.buildModbusRead(20899, 1);
                            pollCount = 2;
                            globalVariable.receiveFlag = 0;
                            globalVariable.send(globalVariable.sendData, 2000);
                        } else {
                            Log.e("读取:", String.valueOf(globalVariable.commandType));
                            refreshUi();
                            stopTimer();
                        }
                    }
                    // MODUBS
                } else {
                    Log.e("读取:", String.valueOf(globalVariable.commandType));
                    refreshUi();
                    stopTimer();
                }
            }
        } else if ((globalVariable.commandType == 2) & ((globalVariable.receiveFlag == 1) | globalVariable.forceReceived)) {
            // 设置指令完成后更新本地参数并记录修改
            Log.e("当前Tag:", String.valueOf(currentFieldId));
            Log.e("当前Value:", String.valueOf(lastValue));
            // The value from lastValue is parsed by the case for currentFieldId. Text that does
            // not parse as the expected int, float or short throws NumberFormatException before
            // anything is logged or saved.
            String val = "";
            String oldVal = "";
            // This default tag is kept by any case that does not set its own tag. Those are both
            // changeQuickly buttons and ChangeQuickly9127 when medium is 0, so each of them is
            // logged as "water_fast_change".
            String tag = "water_fast_change";
            switch (currentFieldId) {
                // The Off button was tapped, so the setting becomes 1 and the On button is shown
                // in its place. medium 0 selects the water tag and store; any other medium uses
                // low_k.
                case R.id.dkSmall_Off:
                    val = "1";
                    oldVal = "0";
                    if (globalVariable.medium == 0) {
                        tag = "DKsmall_water";
                    } else {
                        tag = "DKsmall_low_k";
                    }
                    dkSmallOffButton.setVisibility(View.GONE);
                    dkSmallOnButton.setVisibility(View.VISIBLE);
                    // substring(0, 8) throws StringIndexOutOfBoundsException if deviceModel is
                    // shorter than 8 characters. For these two models the flag is stored per
                    // medium and dkSmallLayout is left unchanged.
                    if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                        if (globalVariable.medium == 0) {
                            globalVariable.dkSmallWater = 1;
                        } else {
                            globalVariable.dkSmallLowK = 1;
                        }
                    } else {
                        dkSmallLayout.setVisibility(View.VISIBLE);
                    }
                    globalVariable.dkSmall = 1;
                    break;
                case R.id.dkSmall_On:
                    val = "0";
                    oldVal = "1";
                    if (globalVariable.medium == 0) {
                        tag = "DKsmall_water";
                    } else {
                        tag = "DKsmall_low_k";
                    }
                    dkSmallOnButton.setVisibility(View.GONE);
                    dkSmallOffButton.setVisibility(View.VISIBLE);
                    globalVariable.dkSmall = 0;
                    // This mirrors the Off case: the per-medium flag is cleared for the two listed
                    // models, and the DK input layout is hidden for all others.
                    if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                        if (globalVariable.medium == 0) {
                            globalVariable.dkSmallWater = 0;
                        } else {
                            globalVariable.dkSmallLowK = 0;
                        }
                    } else {
                        dkSmallLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.MeasAlgorithms://水位算法
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.measAlgorithms);
                    globalVariable.measAlgorithms = Integer.parseInt(val);
                    measAlgorithmsSpinner.setData(globalVariable.measAlgorithms);
                    tag = "MeasAlgorithms";
                    break;
                case R.id.LowLevelAdjValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.lowLevelAdjValue);
                    globalVariable.lowLevelAdjValue = Float.parseFloat(lastValue);
                    tag = "LowLevelAdjValue";
                    break;
                case R.id.HighLevelAdjValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.highLevelAdjValue);
                    globalVariable.highLevelAdjValue = Float.parseFloat(val);
                    tag = "HighLevelAdjValue";
                    break;
                case R.id.HighAdjPer:// 高点调整百分比
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.highAdjPercent);
                    globalVariable.highAdjPercent = Float.parseFloat(val);
                    tag = "high_adj_percent";
                    break;
                case R.id.HighAdjValue:    // 高点调整值
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.highAdjValue);
                    // modbus
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.highAdjValue = Float.parseFloat(lastValue);
                    } else {
                        globalVariable.highAdjValue = globalVariable.toDeviceUnit(Float.parseFloat(lastValue));
                    }
                    tag = "high_adj_value";
                    break;
                case R.id.Fluct://测量速度
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.fluctLiquid);
                    globalVariable.fluctLiquid = Integer.parseInt(val);
                    fluctSpinner.setData(globalVariable.fluctLiquid);
                    tag = "Fluct_Liquid";
                    break;
                case R.id.LowAdjValue: // 低点调整值
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.lowAdjValue);
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.lowAdjValue = Float.parseFloat(lastValue);
                    } else {
                        globalVariable.lowAdjValue = globalVariable.toDeviceUnit(Float.parseFloat(lastValue));
                    }
                    tag = "low_adj_value";
                    break;
                case R.id.LowAdjPer:// 低点调整百分比
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.lowAdjPercent);
                    globalVariable.lowAdjPercent = Float.parseFloat(val);
                    tag = "low_adj_percent";
                    break;
                // These switch buttons log val as the new state and oldVal as its inverse, without
                // reading the previous state. Tapping On writes 0, because the button shows the
                // current state rather than the action.
                case R.id.changeQuickly_On: //快速变化开
                    val = "0";
                    oldVal = "1";
                    changeQuicklyOnButton.setVisibility(View.GONE);
                    changeQuicklyOffButton.setVisibility(View.VISIBLE);
                    globalVariable.fastChange = 0;
                    break;
                case R.id.changeQuickly_Off://快速变化关
                    val = "1";
                    oldVal = "0";
                    changeQuicklyOnButton.setVisibility(View.VISIBLE);
                    changeQuicklyOffButton.setVisibility(View.GONE);
                    globalVariable.fastChange = 1;
                    break;
                // The chosen level goes to the water or the material store according to medium.
                // fastChange mirrors it either way, so the spinner shows what was written. oldVal
                // is taken from fastChange, not from the per-medium store.
                case R.id.ChangeQuickly9127:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.fastChange);
                    if (globalVariable.medium == 0) {
                        globalVariable.waterFastChange = Integer.parseInt(val);
                    } else {
                        globalVariable.materialFastChange = Integer.parseInt(val);
                        tag = "material_fast_change";
                    }
                    globalVariable.fastChange = Integer.parseInt(lastValue);
                    changeQuickly9127Spinner.setData(globalVariable.fastChange);
                    break;
                case R.id.NearBlank:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.nearBlank);
                    // modbus
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.nearBlank = Float.parseFloat(lastValue);
                    } else {
                        globalVariable.nearBlank = globalVariable.toDeviceUnit(Float.parseFloat(lastValue));
                    }
                    tag = "near_blank";
                    break;
                case R.id.Range: //量程
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.range);
                    // Only under STD_MODBUS, a range smaller than lowNearBlank pulls both
                    // lowNearBlank and interfaceLowNearBlank down to the range. The two edit boxes
                    // are updated to match. For example, a range of 5 with lowNearBlank 8 sets
                    // both to 5. Other protocols store the converted range with no clamp.
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.range = Float.parseFloat(lastValue);
                        if (globalVariable.range < globalVariable.lowNearBlank) {
                            globalVariable.lowNearBlank = Float.parseFloat(lastValue);
                            lowNearBlankEdit.setText(GlobalVariable.formatFloat(globalVariable.lowNearBlank));
                            globalVariable.interfaceLowNearBlank = Float.parseFloat(lastValue);
                            interfaceLowNearBlankEdit.setText(GlobalVariable.formatFloat(globalVariable.interfaceLowNearBlank));
                        }
                    } else {
                        globalVariable.range = globalVariable.toDeviceUnit(Float.parseFloat(lastValue));
                    }
                    // For AIW_4120 HART/485 under STD_MODBUS with firmwareVersion ≤ 308, the write
                    // is logged and saved here. The fragment then switches back to a read
                    // (commandType 1, pollCount 0) of 2 registers at 0x200A. It returns without
                    // stopping the timer, so the next replies go through the read branch.
                    if (globalVariable.protocol.equals("STD_MODBUS") && (globalVariable.deviceModel.contains("AIW_4120_HART") || globalVariable.deviceModel.contains("AIW_4120_485")) && globalVariable.firmwareVersion <= 308) {
                        globalVariable.logSettingChange("setting_par", oldVal, val, "range");
                        globalVariable.savePreferences("basesetting");
                        pollCount = 0;
                        globalVariable.receiveFlag = 0;
                        globalVariable.commandType = 1;
                        globalVariable.sendData = globalVariable.buildModbusRead(0x200A, 2);
                        globalVariable.send(globalVariable.sendData, 2000);
                        return;
                    }
                    tag = "range";
                    break;
                case R.id.emptySpan: // 物位模式下的空灌比例编辑框
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.emptySpan);
                    globalVariable.emptySpan = Float.parseFloat(val);
                    tag = "empty_span";
                    break;
                case R.id.LowNearBlank:// 用于水平和界面的设置
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.lowNearBlank);
                    globalVariable.lowNearBlank = Float.parseFloat(val);
                    tag = "LowNearBlank";
                    break;
                case R.id.InterfaceLowAdjPer:// 用于水平和界面的设置
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceLowAdjPer);
                    globalVariable.interfaceLowAdjPer = Float.parseFloat(val);
                    tag = "InterfaceLowAdjPer";
                    break;
                case R.id.InterfaceHighAdjValue:// 用于水平和界面的设置
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceHighAdjValue);
                    globalVariable.interfaceHighAdjValue = Float.parseFloat(val);
                    tag = "InterfaceHighAdjValue";
                    break;
                case R.id.InterfaceHighAdjPer:// 用于水平和界面的设置
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceHighAdjPer);
                    globalVariable.interfaceHighAdjPer = Float.parseFloat(val);
                    tag = "InterfaceHighAdjPer";
                    break;
                case R.id.InterfaceHighNearBlank:// 用于水平和界面的设置
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceHighNearBlank);
                    globalVariable.interfaceHighNearBlank = Float.parseFloat(val);
                    tag = "InterfaceHighNearBlank";
                    break;
                case R.id.InterfaceLowNearBlank://接口最低盲区
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceLowNearBlank);
                    globalVariable.interfaceLowNearBlank = Float.parseFloat(val);
                    tag = "InterfaceLowNearBlank";
                    break;
                case R.id.LevelSpeed:// 最大液位速度
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.levelSpeed);
                    globalVariable.levelSpeed = Float.parseFloat(val);
                    tag = "LevelSpeed";
                    break;
                case R.id.surfaceState://表面状态
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.surfaceState);
                    globalVariable.surfaceState = Integer.parseInt(val);
                    surfaceStateSpinner.setData(globalVariable.surfaceState);
                    tag = "surfaceState";
                    break;
                case R.id.Agitated:// 液体搅动后变化%
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.agitatedLiquid);
                    globalVariable.agitatedLiquid = Integer.parseInt(val);
                    tag = "Agitated_Liquid";
                    break;
                case R.id.DampValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.dampValue);
                    globalVariable.dampValue = Short.parseShort(val);
                    tag = "damp_value";
                    break;
                case R.id.DKvalue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.dkValue);
                    globalVariable.dkValue = Float.parseFloat(val);
                    tag = "DK_value";
                    break;
                case R.id.my_spinner1:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.materialFirstEcho);
                    globalVariable.materialFirstEcho = Integer.parseInt(val);
                    firstEchoSpinner.setData(globalVariable.materialFirstEcho);
                    tag = "material_first_echo";
                    break;
                case R.id.Blocky_On: // 堵塞物开
                    val = "0";
                    oldVal = "1";
                    blockyOffButton.setVisibility(View.GONE);
                    blockyOff.setVisibility(View.VISIBLE);
                    globalVariable.blockyMat = 0;
                    tag = "Blocky_Mat";
                    break;
                case R.id.Blocky_Off: //堵塞物关
                    val = "1";
                    oldVal = "0";
                    blockyOff.setVisibility(View.GONE);
                    blockyOffButton.setVisibility(View.VISIBLE);
                    globalVariable.blockyMat = 1;
                    tag = "Blocky_Mat";
                    break;
                case R.id.surWave_On: //表面波开
                    val = "0";
                    oldVal = "1";
                    surWaveOnButton.setVisibility(View.GONE);
                    surWaveOffButton.setVisibility(View.VISIBLE);
                    if (globalVariable.medium == 0) {
                        globalVariable.surWave = 0;
                        tag = "sur_wave";
                    } else {
                        globalVariable.saBig = 0;
                        tag = "sa_big";
                    }
                    break;
                case R.id.surWave_Off: //表面波关
                    val = "1";
                    oldVal = "0";
                    surWaveOnButton.setVisibility(View.VISIBLE);
                    surWaveOffButton.setVisibility(View.GONE);
                    if (globalVariable.medium == 0) {
                        globalVariable.surWave = 1;
                        tag = "sur_wave";
                    } else {
                        globalVariable.saBig = 1;
                        tag = "sa_big";
                    }
                    break;
                case R.id.waveGuide_On: //波导管开
                    val = "0";
                    oldVal = "1";
                    waveGuideOnButton.setVisibility(View.GONE);
                    waveGuideOffButton.setVisibility(View.VISIBLE);
                    waveGuideLayout.setVisibility(View.GONE);
                    globalVariable.waveGuide = 0;
                    tag = "wave_guide";
                    break;
                case R.id.waveGuide_Off: //波导管关
                    val = "1";
                    oldVal = "0";
                    waveGuideOffButton.setVisibility(View.GONE);
                    waveGuideOnButton.setVisibility(View.VISIBLE);
                    waveGuideLayout.setVisibility(View.VISIBLE);
                    globalVariable.waveGuide = 1;
                    tag = "wave_guide";
                    break;
                case R.id.RefractiveIndex:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.refractiveIndex);
                    globalVariable.refractiveIndex = Integer.parseInt(val);
                    refractiveIndexSpinner.setData(globalVariable.refractiveIndex);
                    if (globalVariable.refractiveIndex == 4) {
                        setLayoutVisible(R.id.layoutRefractiveValue, true);
                    } else {
                        setLayoutVisible(R.id.layoutRefractiveValue, false);
                    }
                    tag = "RefractiveIndex";
                    break;
                case R.id.RefractiveValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.refractiveValue);
                    globalVariable.refractiveValue = Float.parseFloat(val);
                    tag = "RefractiveValue";
                    break;
                case R.id.foam_On: //消泡开
                    val = "0";
                    oldVal = "1";
                    foamOnButton.setVisibility(View.GONE);
                    foamOffButton.setVisibility(View.VISIBLE);
                    if (globalVariable.medium == 0) {
                        globalVariable.foam = 0;
                        tag = "foam";
                    } else {
                        globalVariable.dust = 0;
                        tag = "dust";
                    }
                    break;
                case R.id.foam_Off: //消泡关
                    val = "1";
                    oldVal = "0";
                    foamOnButton.setVisibility(View.VISIBLE);
                    foamOffButton.setVisibility(View.GONE);
                    if (globalVariable.medium == 0) {
                        globalVariable.foam = 1;
                        tag = "foam";
                    } else {
                        globalVariable.dust = 1;
                        tag = "dust";
                    }
                    break;
                case R.id.waveGuideDia:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.waveGuideDia);
                    // The entry may contain a decimal point, but the stored diameter is truncated
                    // toward zero. For example, "12.9" is stored as 12, while val still logs
                    // "12.9".
                    globalVariable.waveGuideDia = (int) Float.parseFloat(val);
                    tag = "wave_guide_dia";
                    break;
                case R.id.my_spinner2:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.medium);
                    globalVariable.medium = Integer.parseInt(val);
                    mediumSpinner.setData(globalVariable.medium);
                    // Changing medium changes which stores and tags the medium-dependent cases
                    // above use, so views are rebuilt for the new medium.
                    updateMediumViews(globalVariable.medium);
                    tag = "medium";
                    break;
                case R.id.sensorTag:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.sensorTag);
                    globalVariable.sensorTag = val;
                    tag = "sensor_tag";
                    break;
                case R.id.Dielectric:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.dielectric);
                    globalVariable.dielectric = Integer.parseInt(val);
                    dielectricSpinner.setData(globalVariable.dielectric);
                    tag = "Dielectric";
                    break;
                case R.id.SpeedMode:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.speedMode);
                    globalVariable.speedMode = Integer.parseInt(val);
                    speedModeSpinner.setData(globalVariable.speedMode);
                    tag = "SpeedMode";
                    break;
                case R.id.Hydrology:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.hydrology);
                    globalVariable.hydrology = Integer.parseInt(val);
                    hydrologySpinner.setData(globalVariable.hydrology);
                    // Hydrology changes which offshore-distance and mounting-height stores are
                    // used, so medium views are refreshed with the current medium.
                    updateMediumViews(globalVariable.medium);
                    tag = "hydrology";
                    break;
                case R.id.Truelevel:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.realMaterialHigh);
                    globalVariable.realMaterialHigh = Float.parseFloat(val);
                    tag = "real_material_high";
                    break;
                case R.id.OffshoreDistance:
                    val = lastValue;
                    // Hydrology 0 writes the riverBed values. Any other value writes the
                    // seasonalRivers offshore distance, while mounting height separates 1
                    // (trapezoidal ditch) from the rest.
                    if (globalVariable.hydrology == 0) {
                        oldVal = String.valueOf(globalVariable.riverBedOffshoreDistance);
                        globalVariable.riverBedOffshoreDistance = Float.parseFloat(val);
                        tag = "riverBed_OffshoreDistance";
                    } else {
                        oldVal = String.valueOf(globalVariable.seasonalRiversOffshoreDistance);
                        globalVariable.seasonalRiversOffshoreDistance = Float.parseFloat(val);
                        tag = "seasonalRivers_OffshoreDistance";
                    }
                    break;
                case R.id.MountingHeight:
                    val = lastValue;
                    if (globalVariable.hydrology == 0) {
                        oldVal = String.valueOf(globalVariable.riverBedMountingHeight);
                        globalVariable.riverBedMountingHeight = Float.parseFloat(lastValue);
                        tag = "riverBed_MountingHeight";
                    } else if (globalVariable.hydrology == 1) {
                        oldVal = String.valueOf(globalVariable.trapezoidalDitchMountingHeight);
                        globalVariable.trapezoidalDitchMountingHeight = Float.parseFloat(lastValue);
                        tag = "trapezoidalDitch_MountingHeight";
                    } else {
                        oldVal = String.valueOf(globalVariable.seasonalRiversMountingHeight);
                        globalVariable.seasonalRiversMountingHeight = Float.parseFloat(lastValue);
                        tag = "seasonalRivers_MountingHeight";
                    }
                    break;
                case R.id.RiverBedDepth:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.seasonalRiversRiverBedDepth);
                    globalVariable.seasonalRiversRiverBedDepth = Float.parseFloat(val);
                    tag = "seasonalRivers_RiverBedDepth";
                    break;
                case R.id.WeedHeight:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.seasonalRiversWeedHeight);
                    globalVariable.seasonalRiversWeedHeight = Float.parseFloat(val);
                    tag = "seasonalRivers_WeedHeight";
                    break;
                case R.id.DitchesWidth:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.ditchesWidth);
                    globalVariable.ditchesWidth = Float.parseFloat(val);
                    tag = "trapezoidalDitch_DitchesWidth";
                    break;
                case R.id.DitchDepth:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.ditchDepth);
                    globalVariable.ditchDepth = Float.parseFloat(val);
                    tag = "trapezoidalDitch_DitchDepth";
                    break;
                case R.id.ProbeType:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.probeType);
                    globalVariable.probeType = Integer.parseInt(val);
                    probeTypeSpinner.setData(globalVariable.probeType);
                    tag = "ProbeType";
                    break;
                case R.id.InterfaceLowAdjValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceLowAdjValue);
                    globalVariable.interfaceLowAdjValue = Float.parseFloat(val);
                    tag = "InterfaceLowAdjValue";
                    break;
                // An unknown field id logs an empty tag and value with oldVal "" but still saves
                // preferences and stops the timer.
                default:
                    val = "";
                    tag = "";
                    break;
            }
            globalVariable.logSettingChange("setting_par", oldVal, val, tag);
            globalVariable.savePreferences("basesetting");
            stopTimer();
        } else {
            Log.e("设置:", "app.Ble.SendFail:" + globalVariable.ble.sendFail + "app.Ble.isConnectok" + globalVariable.ble.isConnectOk);
            if (globalVariable.ble.sendFail == 1 || !globalVariable.ble.isConnectOk) {
                stopTimer();
                ToastUtil.show(this, R.string.sendfail, 0);
            }
        }
    }

}
