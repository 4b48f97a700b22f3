package com.example.ANRADA.ui.notifications;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.Timer;
import toast.ResourceToast;
import toast.RangeMessage;
import toast.TextToast;

/**
 * Fragment for editing device parameters. Each editable field is identified by its view id, held
 * in currentTag, and commitEdit writes the typed value to the device through globalVariable.
 */
public class NotificationsFragment extends Fragment  {
    public EditText output1SwitchPoint1Input;
    public EditText output1SwitchPoint2Input;
    public EditText output1SwitchDelayInput;
    public EditText output1ResetDelayInput;
    public EditText output1HysteresisInput;
    public EditText echoThresholdInput;
    public EditText envelopeLevelInput;
    public EditText lowPercentThrInput;
    public EditText output2SwitchPoint1Input;
    public EditText highPercentThrInput;
    public EditText output2SwitchPoint2Input;
    public EditText actionDelayInput;
    public EditText output2SwitchDelayInput;
    public EditText operationMode485Input;
    public EditText output2ResetDelayInput;
    public EditText echoLevelInput;
    public EditText output2HysteresisInput;
    public EditText increaseRateInput;
    public EditText decreaseRateInput;
    public EditText filterUpliftInput;
    public EditText altitudeBpInput;
    public EditText cableLengthInput;
    public EditText jumpDistanceEdit;
    public EditText waitTimeInput;
    public EditText jumpSpeedEdit;
    public EditText overflowAlarmDelayInput;
    public EditText upperLimitRange1Input;
    public ImageButton confirmButton;
    public ImageButton modeButton;
    public ImageButton optionButton;
    public EditText upperLimitRange2Input;
    public ImageButton clearButton;
    public MySpinnerDialog spinnerDialog;
    public GlobalVariable globalVariable;
    public ImageButton menuButton;
    public TextView statusText;
    public EditText upperLimitRange3Input;
    public EditText distAdjInput;
    public EditText interfaceDistAdjInput;
    public EditText AmplitudeEnd;
    public String confirmPassword;
    /**
     * currentTag holds the view id of the field being edited. 0 means no edit is pending, and
     * every path that finds nothing to send resets it to 0.
     */
    public int currentIndex = 0;
    public View focusedView = null;
    public int currentTag = 0;
    /**
     * pendingValueText holds the text of a value that has been sent and is waiting for the
     * device's reply. It is set only after the value passes validation.
     */
    public String pendingValueText = "";
    public Timer timer = null;

    //region Commit
    // Validates the value typed into the field of the current tag and sends it to the device.
    // Returns true when nothing had to be sent.
    public boolean commitEdit() {
        String editTextTemp;
        Float value;
        float f;
        int value_i;
        int index;
        boolean IS0, IS1;
        String data;

        // Every case follows the same pattern: hide the keyboard, read the text, reject bad or
        // empty text, stop if the value is unchanged, range check, then build and send the
        // command. After a send, the method returns false with currentTag still set, so the reply
        // can be matched to the field. A break leads to the final return true.
        switch(currentTag) {
            case R.id.AltitudeBP:
                hideKeyboard(altitudeBpInput);
                altitudeBpInput.clearFocus();

                editTextTemp = altitudeBpInput.getText().toString();
                // Only a minus sign at position 0 is allowed. For example, "-5" gives index 0 and
                // passes, while "5-1" gives index 1 and is rejected.
                index=editTextTemp.indexOf("-",0);
                Log.e("index:",String.valueOf(index));
                IS0 =  globalVariable.isValidInput(editTextTemp, ".");
                IS1 =   globalVariable.isValidInput(editTextTemp, "-");
                // The non-short-circuit | evaluates every operand, so both isValidInput calls and
                // the index test always run, even on empty text.
                if (editTextTemp.length() <= 0 |!IS0 | !IS1 |index>0 ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value = Float.parseFloat(editTextTemp);
                // An unchanged value sends nothing and returns true straight away, without
                // reaching the end of the switch.
                if(value==globalVariable.altitudeBp) {
                    currentTag = 0;
                    return true;
                }

                if(value!= globalVariable.altitudeBp) {
                    // The range check runs only after the unchanged test, so the stored value is
                    // accepted even when it lies outside these bounds.
                    if (value < -9999.99 | value > 9999.99) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange, new StringBuilder(),
                                        "-9999.99 ~ 9999.99"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    // The progress dialog is shown before the protocol check. Only the STD_MODBUS
                    // branch builds a command, sends it and starts the timer.
                    showDialog();
                    data = GlobalVariable.floatToString(value);
                    if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16427, data);
                        // The 2000 passed to sendCommand is the same in every case below.
                        globalVariable.sendCommand(globalVariable.command,2000);
                        startTimer();
                        pendingValueText = editTextTemp;
                        return false;
                    }
                }
                return false;

            case R.id.CableLength:
                hideKeyboard(cableLengthInput);
                cableLengthInput.clearFocus();

                editTextTemp = cableLengthInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value = Float.parseFloat(editTextTemp);
                if(value== globalVariable.cableLength) {
                    currentTag = 0;
                    break;
                }

                if(value!= globalVariable.cableLength) {

                    // The upper bound is 100 converted to the display unit, so the limit in the
                    // toast follows the selected unit.
                    if (value < 0.0f |
                            value > globalVariable.toDisplayUnit(100.0f)
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange).toString() + "0 ~ " + globalVariable.toDisplayUnit(100.0f),
                                Toast.LENGTH_SHORT);

                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data = GlobalVariable.floatToString(value);
                    globalVariable.command = globalVariable.buildFloatCommand( 16512, data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.DncreaseRate:
                hideKeyboard(decreaseRateInput);
                editTextTemp = decreaseRateInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value = Float.parseFloat(editTextTemp);

                // A value equal to the stored one clears currentTag and breaks, so the method
                // returns true and nothing is sent.
                if (value == globalVariable.decreaseRate) {
                    currentTag = 0;
                    break;
                }

                if (value != globalVariable.decreaseRate) {
                    // The 0.001 to 99.0 range is the same as for IncreaseRate.
                    if (value < 0.001 | value > 99.0) {
                        TextToast.show(NotificationsFragment.this,
                                RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(),
                                        "0.001 ~ 99.0"), Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();

                    data = GlobalVariable.floatToString(value);
                    // If protocolType is neither MODBUS nor STD_MODBUS, command keeps its previous
                    // contents and is sent as it stands.
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(1074, data);
                    }else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16434, data);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.EchoLevel:
                hideKeyboard(echoLevelInput);
                editTextTemp = echoLevelInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                // Integer.parseInt accepts only whole-number text, unlike the Float.parseFloat
                // used by the float fields.
                value_i = Integer.parseInt(editTextTemp);
                if(value_i==globalVariable.echoLevel) {
                    currentTag = 0;
                    break;
                }
                if(value_i!=globalVariable.echoLevel) {

                    // Echo level is limited to the single digits 0 to 9.
                    if ( value_i < 0 | value_i > 9) {
                        TextToast.show(this,
                                RangeMessage.build(this,R.string.outRange,new StringBuilder(),"0 ~ 9"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();
                    pendingValueText = editTextTemp;

                    GlobalVariable.formatInt(value_i);
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildIntCommand(1050, value_i);
                    }else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildIntCommand(16441, value_i);
                    }
                    globalVariable.sendCommand( globalVariable.command, 2000);
                    startTimer();
                }
                return false;

            case R.id.FilterUplift:
                hideKeyboard(filterUpliftInput);
                editTextTemp = filterUpliftInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                // Filter uplift cannot be changed while autoGain is 1. The user is told to turn
                // auto gain off, and the field is reset.
                if(globalVariable.autoGain==1) {
                    ResourceToast.show(this,R.string.autoGainOff, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                // The value is truncated to an int for the unchanged test and the range test. For
                // example, "42.9" is compared as 42.
                value_i = (int) Float.parseFloat(editTextTemp);
                f = value_i;

                if(f==globalVariable.filterUplift) {
                    currentTag = 0;
                    break;
                }
                if(f!=globalVariable.filterUplift) {
                    // The bound 100.0 is a double, so value_i is widened to double before the
                    // comparison.
                    if ( value_i< 0 | value_i > 100.0) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "0 ~ 100"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();
                    // the device expects the percentage as a fraction
                    data = GlobalVariable.floatToString(Float.parseFloat(editTextTemp) / 100.0f);
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(1118, data);
                    } else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16436, data);
                    }

                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.IncreaseRate:
                hideKeyboard(increaseRateInput);
                editTextTemp = increaseRateInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value = Float.parseFloat(editTextTemp);

                if(value==globalVariable.increaseRate) {
                    currentTag = 0;
                    break;
                }

                if(value!=globalVariable.increaseRate) {

                    // Same 0.001 to 99.0 range as DncreaseRate.
                    if (value < 0.001 | value > 99.0) {
                        TextToast.show(NotificationsFragment.this,
                                RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(),
                                        "0.001 ~ 99.0"), Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();

                    data = GlobalVariable.floatToString(value);
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(1070, data);
                    }else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16432, data);
                    }

                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.InterfaceDistAdj:
                hideKeyboard(interfaceDistAdjInput);
                interfaceDistAdjInput.clearFocus();
                editTextTemp = interfaceDistAdjInput.getText().toString();
                index=editTextTemp.indexOf("-",0);
                Log.e("index:",String.valueOf(index));
                IS0 =  globalVariable.isValidInput(editTextTemp, ".");
                IS1 =   globalVariable.isValidInput(editTextTemp, "-");
                if (index>0 | (editTextTemp.length() <= 0 | !IS0 | !IS1)) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }

                value = Float.parseFloat(editTextTemp);
                if(value==globalVariable.interfaceDistAdj) {
                    currentTag = 0;
                    break;
                }

                if(value!= globalVariable.interfaceDistAdj) {
                    // Both bounds are ±10 converted to the display unit. The toast uses
                    // formatDisplayUnit, so it shows the same limits in formatted form.
                    if (value < globalVariable.toDisplayUnit(-10.0f) |
                            value > globalVariable.toDisplayUnit(10.0f)) {
                        TextToast.show(this,
                                getString(R.string.outRange).toString()
                                        +  globalVariable.formatDisplayUnit(-10.0f) + " ~ " +  globalVariable.formatDisplayUnit(10.0f),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();

                    data = GlobalVariable.floatToString(value);
                    // This field is written to 16524 under any protocol, with no protocol branch.
                    globalVariable.command = globalVariable.buildFloatCommand(16524, data);
                    globalVariable.sendCommand(globalVariable.command,2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.JumpDistance:
                hideKeyboard(jumpDistanceEdit);
                jumpDistanceEdit.clearFocus();

                editTextTemp = jumpDistanceEdit.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                value = Float.parseFloat(editTextTemp);
                // An unchanged value breaks to the final return true.
                if(value== globalVariable.jumpDistance) {    currentTag = 0;
                    break;}

                if(value!= globalVariable.jumpDistance) {

                    // JumpDistance and JumpSpeed share the bound 99.999 converted to the display
                    // unit, and differ only in register (16515 and 16519).
                    if (value < 0.0f |
                            value > globalVariable.toDisplayUnit(99.999f)
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange).toString() + "0 ~ " + globalVariable.toDisplayUnit(99.999f),
                                Toast.LENGTH_SHORT);

                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data = GlobalVariable.floatToString(value);
                    globalVariable.command = globalVariable.buildFloatCommand(16515, data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.JumpSpeed:
                hideKeyboard(jumpSpeedEdit);
                jumpSpeedEdit.clearFocus();

                editTextTemp = jumpSpeedEdit.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                value = Float.parseFloat(editTextTemp);
                if(value== globalVariable.jumpSpeed) {
                    currentTag = 0;
                    break;
                }

                if(value!= globalVariable.jumpSpeed) {

                    if (value < 0.0f |
                            value > globalVariable.toDisplayUnit(99.999f)
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange).toString() + "0 ~ " + globalVariable.toDisplayUnit(99.999f),
                                Toast.LENGTH_SHORT);

                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data = GlobalVariable.floatToString(value);
                    globalVariable.command = globalVariable.buildFloatCommand(16519, data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.OperationMode485:
                hideKeyboard(operationMode485Input);

                editTextTemp = operationMode485Input.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value_i = Integer.parseInt(editTextTemp);
                // An unchanged slave id returns true straight away, as AltitudeBP does.
                if(value_i== globalVariable.slaveId) {
                    currentTag = 0;
                    return true;
                }
                if(value_i!= globalVariable.slaveId) {

                    // 1 to 247 is the range of Modbus slave addresses.
                    if ( value_i < 1 | value_i > 247) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "1 ~ 247"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();
                    // Here pendingValueText is set before the command is built, unlike most float
                    // cases, where it is set after startTimer.
                    pendingValueText = editTextTemp;
                    GlobalVariable.formatInt(value_i);
                    //slave id
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        // Under MODBUS, the register for the slave id depends on modelName.
                        // AIW_4110 uses 1046. AIW_4111, AIW_4111_SOLID and names starting with
                        // ANL_9107 use 1044. Everything else uses 1036. The substring(0,8) call
                        // throws StringIndexOutOfBoundsException if modelName is shorter than 8
                        // characters.
                        if(globalVariable.modelName.equals("AIW_4110"))
                        globalVariable.command = globalVariable.buildIntCommand(1046, value_i);
                        else
                        if(!globalVariable.modelName.equals("AIW_4111") && !globalVariable.modelName.equals("AIW_4111_SOLID") && !globalVariable.modelName.substring(0,8).equals("ANL_9107")   )
                            globalVariable.command = globalVariable.buildIntCommand(1036, value_i);
                        else
                            globalVariable.command = globalVariable.buildIntCommand(1044, value_i);
                    }else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildIntCommand(16390, value_i);
                    }
                    globalVariable.sendCommand( globalVariable.command, 2000);
                    startTimer();
                }
                return false;

            case R.id.OverflowAlarmDelay:

                hideKeyboard(overflowAlarmDelayInput);
                overflowAlarmDelayInput.clearFocus();

                editTextTemp = overflowAlarmDelayInput.getText().toString();
                // Unlike the other integer fields, this one has no isValidInput check. Only empty
                // text is rejected before parsing.
                if (editTextTemp==null | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value_i = Integer.parseInt(editTextTemp);
                if(value_i==globalVariable.overflowAlarmDelay) {
                    currentTag = 0;
                    break;
                }
                if(value_i!=globalVariable.overflowAlarmDelay) {
                    // 0 to 65535 is the range of an unsigned 16-bit register.
                    if ( value_i < 0 | value_i > 65535 ) {
                        TextToast.show(this,
                                RangeMessage.build(this,R.string.outRange,
                                        new StringBuilder(),"0 ~ 65535"),
                                Toast.LENGTH_SHORT);

                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    // This field is written to 16431 under any protocol.
                    globalVariable.command= globalVariable.buildIntCommand(16431, value_i);
                    globalVariable.sendCommand( globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.WaitTime:

                hideKeyboard(waitTimeInput);
                waitTimeInput.clearFocus();
                editTextTemp = waitTimeInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value_i = Integer.parseInt(editTextTemp);
                if(value_i== globalVariable.waitTime) {
                    currentTag = 0;
                    break;
                }
                if(value_i!= globalVariable.waitTime) {

                    if ( value_i < 0 | value_i > 500) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "0 ~ 500"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();

                    // The integer is sent as text through a float command. For example, 120 goes
                    // through intToString and then to register 16517.
                    data= globalVariable.intToString(value_i);
                    globalVariable.command = globalVariable.buildFloatCommand(16517, data);

                    globalVariable.sendCommand( globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.actionDelay:
                hideKeyboard(actionDelayInput);
                editTextTemp = actionDelayInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp == null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,
                            R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value_i = Integer.parseInt(editTextTemp);
                if (value_i == globalVariable.actionDelay) {
                    currentTag = 0;
                    break;
                }
                if (value_i != globalVariable.actionDelay) {
                    if (value_i < 0 | value_i > 600) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "0 ~ 600"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();
                    pendingValueText = editTextTemp;
                    GlobalVariable.formatInt(value_i);
                    // AIW_4110 has no MODBUS branch here, so for that model command is not rebuilt
                    // before sendCommand. Names starting with AIW_4111 or ANL_9107 use word
                    // register 1556, and other models use 1064.
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        if(!globalVariable.modelName.equals("AIW_4110")) {
                            if(!globalVariable.modelName.substring(0,8).equals("AIW_4111") && !globalVariable.modelName.substring(0,8).equals("ANL_9107")  )
                                globalVariable.command = globalVariable.buildWordCommand(1064, value_i);
                            else
                                globalVariable.command = globalVariable.buildWordCommand(1556, value_i);

                        }
                    } else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        // STD_MODBUS writes the integer as a float command to 16403.
                        globalVariable.command = globalVariable.buildFloatCommand(16403, globalVariable.intToString(value_i));
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                }
                return false;

            case R.id.distAdj:
                hideKeyboard(distAdjInput);
                distAdjInput.clearFocus();
                editTextTemp = distAdjInput.getText().toString();
                index=editTextTemp.indexOf("-",0);
                Log.e("index:",String.valueOf(index));
                IS0 =  globalVariable.isValidInput(editTextTemp, ".");
                IS1 =   globalVariable.isValidInput(editTextTemp, "-");
                // Same sign rule as AltitudeBP: a minus sign is allowed only at position 0.
                if (index>0 | (editTextTemp.length() <= 0 | !IS0 | !IS1)) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }

                value = Float.parseFloat(editTextTemp);
                if(value==globalVariable.distAdj) {

                    currentTag = 0;
                    break;
                }

                if(value!= globalVariable.distAdj) {
                    if (value < globalVariable.toDisplayUnit(-10.0f) |
                            value > globalVariable.toDisplayUnit(10.0f)) {
                        TextToast.show(this,
                                getString(R.string.outRange).toString()
                                        +  globalVariable.formatDisplayUnit(-10.0f) + " ~ " +  globalVariable.formatDisplayUnit(10.0f),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();

                    // Under MODBUS and the ASCII fallback, the value is converted with toBaseUnit
                    // before sending. STD_MODBUS, a few lines down, sends the display-unit value
                    // unchanged.
                    data = GlobalVariable.floatToString(globalVariable.toBaseUnit(value));
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        // The MODBUS register depends on the model: AIW_4110 uses 1034; AIW_4111,
                        // AIW_4111_SOLID and ANL_9107* use 1036; ANL_9127* uses 1046; any other
                        // model uses 1044.
                        if(globalVariable.modelName.equals("AIW_4110")) globalVariable.command = globalVariable.buildFloatCommand(1034, data);
                        else
                        if(globalVariable.modelName.equals("AIW_4111") ||
                                globalVariable.modelName.equals("AIW_4111_SOLID")  ||
                                globalVariable.modelName.substring(0,8).equals("ANL_9107")    ) globalVariable.command = globalVariable.buildFloatCommand(1036, data);
                        else
                        if(globalVariable.modelName.substring(0,8).equals("ANL_9127")) globalVariable.command = globalVariable.buildFloatCommand(1046, data);
                        else
                        globalVariable.command = globalVariable.buildFloatCommand(1044, data);
                    } else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        String stdData = GlobalVariable.floatToString(value);
                        globalVariable.command = globalVariable.buildFloatCommand(16396, stdData);
                    } else {
                        // Any protocol other than MODBUS or STD_MODBUS gets an ASCII command, with
                        // the base-unit text passed through toAsciiData.
                        globalVariable.command = globalVariable.buildAsciiCommand(0x0652, 83, GlobalVariable.toAsciiData(data), 4);
                    }

                    globalVariable.sendCommand(globalVariable.command,2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.echothreshold:
                hideKeyboard(echoThresholdInput);
                editTextTemp = echoThresholdInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value_i = Integer.parseInt(editTextTemp);
                if(value_i==globalVariable.echoThreshold) {
                    currentTag = 0;
                    break;
                }
                if(value_i!=globalVariable.echoThreshold ) {
                    // The allowed range depends on the model. AIW_4110 allows 0 to 200. ANL_9127*
                    // and AIW_4120* allow 0 to 99. Names containing 4111, 4112 or 9107 allow 0 to
                    // 200. ANL_9080 and AIW_3648 allow 10 to 200. Any other model allows 20 to
                    // 200.
                    if(globalVariable.modelName.equals("AIW_4110")) {
                        if (value_i < 0 | value_i > 200) {
                            TextToast.show(this,
                                    RangeMessage.build(this, R.string.outRange,
                                            new StringBuilder(), "0 ~ 200"),
                                    Toast.LENGTH_SHORT);
                            updateValueText(currentTag);
                            return false;
                        }
                    } else if(!globalVariable.modelName.substring(0,8).equals("ANL_9127") && !globalVariable.modelName.substring(0,8).equals("AIW_4120")) {
                        if (!globalVariable.modelName.contains("4111") && !globalVariable.modelName.contains("4112")
                                && !globalVariable.modelName.contains("9107")) {
                            if(!globalVariable.modelName.contains("ANL_9080") && !globalVariable.modelName.contains("AIW_3648") ) {
                                if (value_i < 20 | value_i > 200) {
                                    TextToast.show(this,
                                            RangeMessage.build(this, R.string.outRange,
                                                    new StringBuilder(), "20 ~ 200"),
                                            Toast.LENGTH_SHORT);
                                    updateValueText(currentTag);
                                    return false;
                                }
                            } else if (value_i < 10 | value_i > 200) {
                                TextToast.show(this,
                                        RangeMessage.build(this, R.string.outRange,
                                                new StringBuilder(), "10 ~ 200"),
                                        Toast.LENGTH_SHORT);
                                updateValueText(currentTag);
                                return false;
                            }
                        } else if (value_i < 0 | value_i > 200) {
                            TextToast.show(this,
                                    RangeMessage.build(this, R.string.outRange,
                                            new StringBuilder(), "0 ~ 200"),
                                    Toast.LENGTH_SHORT);
                            updateValueText(currentTag);
                            return false;
                        }
                    } else if (value_i < 0 | value_i > 99) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "0 ~ 99"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();

                    // data is used only by the ASCII fallback. The STD_MODBUS branch calls
                    // intToString again.
                    data = globalVariable.intToString(value_i);
                    pendingValueText = editTextTemp;
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        if(globalVariable.modelName.equals("AIW_4110"))
                        globalVariable.command = globalVariable.buildIntCommand(1038, value_i);
                        else
                            if(globalVariable.modelName.equals("AIW_4111") ||
                                    globalVariable.modelName.equals("AIW_4111_SOLID") ||
                                    globalVariable.modelName.substring(0,8).equals("ANL_9107")    ) globalVariable.command = globalVariable.buildIntCommand(1040, value_i);
                            else  if(globalVariable.modelName.substring(0,8).equals("ANL_9127")   ) globalVariable.command = globalVariable.buildIntCommand(1086, value_i);
                            else
                            globalVariable.command = globalVariable.buildIntCommand(1048, value_i);
                    } else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        // Under STD_MODBUS, ANL_9127* and AIW_4120* write to 16438, and other
                        // models write to 16423.
                        if(globalVariable.modelName.substring(0,8).equals("ANL_9127")  ||globalVariable.modelName.substring(0,8).equals("AIW_4120"))
                            globalVariable.command = globalVariable.buildFloatCommand(16438, globalVariable.intToString(value_i));
                        else globalVariable.command = globalVariable.buildFloatCommand(16423, globalVariable.intToString(value_i));
                    } else {
                        globalVariable.command = globalVariable.buildAsciiCommand(0x0551, 83, data, 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                }
                return false;

            case R.id.envelopelevel:
                hideKeyboard(envelopeLevelInput);
                editTextTemp = envelopeLevelInput.getText().toString();
                IS0 =  globalVariable.isValidInput(editTextTemp, ".");
                // The minus sign is checked first, so a misplaced minus and empty text both give
                // the same inputEmpty toast, from two separate checks.
                if (!globalVariable.isValidInput(editTextTemp, "-") | editTextTemp.indexOf("-",0)>0 ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                if ( !IS0 | editTextTemp.length() <= 0
                ) {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value_i = Integer.parseInt(editTextTemp);
                // these two model families keep the envelope level in a separate field
                if(value_i != (globalVariable.modelName.substring(0, 8).equals("ANL_9127") || globalVariable.modelName.substring(0, 8).equals("AIW_4120")
                        ? globalVariable.envelopeLevel9127 : globalVariable.envelopeLevel)) {
                    // The allowed range depends on the model. ANL_9127* and AIW_4120* allow 0 to
                    // 99. ANL_9080* and AIW_3648 allow -100 to 100. Names containing 4111, 4112 or
                    // 9107 allow 0 to 100. Names containing 8010 with firmwareVersion 300 or
                    // higher allow 2 to 100. Any other model allows 5 to 100.
                    if (!globalVariable.modelName.substring(0, 8).equals("ANL_9127") && !globalVariable.modelName.substring(0, 8).equals("AIW_4120")) {
                        if (!globalVariable.modelName.substring(0, 8).equals("ANL_9080") && !globalVariable.modelName.contains("AIW_3648")) {
                            if (!globalVariable.modelName.contains("4111") && !globalVariable.modelName.contains("4112")
                                    && !globalVariable.modelName.contains("9107")) {
                                if(globalVariable.modelName.contains("8010") &&globalVariable.firmwareVersion>=300 ) {
                                    if (value_i < 2 | value_i > 100) {
                                        TextToast.show(this,
                                                RangeMessage.build(this, R.string.outRange,
                                                        new StringBuilder(), "2 ~ 100"),
                                                Toast.LENGTH_SHORT);
                                        updateValueText(currentTag);
                                        return false;
                                    }
                                } else if (value_i < 5 | value_i > 100) {
                                    TextToast.show(this,
                                            RangeMessage.build(this, R.string.outRange,
                                                    new StringBuilder(), "5 ~ 100"),
                                            Toast.LENGTH_SHORT);
                                    updateValueText(currentTag);
                                    return false;
                                }
                            } else if (value_i < 0 | value_i > 100) {
                                TextToast.show(this,
                                        RangeMessage.build(this, R.string.outRange,
                                                new StringBuilder(), "0 ~ 100"),
                                        Toast.LENGTH_SHORT);
                                updateValueText(currentTag);
                                return false;
                            }
                        } else if (value_i < -100 | value_i > 100) {
                            TextToast.show(this,
                                    RangeMessage.build(this, R.string.outRange,
                                            new StringBuilder(), "-100 ~ 100"),
                                    Toast.LENGTH_SHORT);
                            updateValueText(currentTag);
                            return false;
                        }
                    } else if (value_i < 0 | value_i > 99) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "0 ~ 99"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();

                    pendingValueText = editTextTemp;
                    data = globalVariable.intToString(value_i);
                    if (globalVariable.protocolType.equals("MODBUS")) {
                        // Most models use an int command, but the default MODBUS case uses
                        // buildWordCommand at 1050.
                        if(globalVariable.modelName.equals("AIW_4110"))
                            globalVariable.command = globalVariable.buildIntCommand(1040, value_i);
                        else
                        if(globalVariable.modelName.equals("AIW_4111") ||
                                globalVariable.modelName.equals("AIW_4111_SOLID") ||
                                globalVariable.modelName.substring(0,8).equals("ANL_9107")   ) globalVariable.command = globalVariable.buildIntCommand(1042, value_i);
                        else  if(globalVariable.modelName.substring(0,8).equals("ANL_9127")   ) globalVariable.command = globalVariable.buildIntCommand(1082, value_i);
                        else
                            globalVariable.command = globalVariable.buildWordCommand(1050, value_i);
                    } else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        // Under STD_MODBUS, ANL_9127* and AIW_4120* use 16423, the register that
                        // other models use for echothreshold.
                        if (globalVariable.modelName.substring(0, 8).equals("ANL_9127") || globalVariable.modelName.substring(0, 8).equals("AIW_4120"))
                            globalVariable.command = globalVariable.buildFloatCommand(16423, data);
                        else globalVariable.command = globalVariable.buildFloatCommand(16465, data);
                    } else {
                        globalVariable.command = globalVariable.buildAsciiCommand(0x0552, 83, data, 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    return false;
                }
                // This case does not break. An unchanged value returns true here instead of at the
                // end of the method.
                currentTag=0;
                return true;

            case R.id.highPercentThr:
                hideKeyboard(highPercentThrInput);
                editTextTemp = highPercentThrInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);
                    return false;
                }
                value = Float.parseFloat(editTextTemp);
                if(value== globalVariable.highPercentThr) {
                    currentTag = 0;
                    break;
                }
                if(value!= globalVariable.highPercentThr) {
                    if (value < 0.0f | value > 100.0f) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "0 ~ 100"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();
                    // ANL_9127* and AIW_4120* take the percentage as a fraction. For example, 75
                    // is sent as 0.75. Other models take 75 as it is.
                    if(!globalVariable.modelName.substring(0,8).equals("ANL_9127") && !globalVariable.modelName.substring(0,8).equals("AIW_4120")     )
                        data=GlobalVariable.floatToString(value);
                    else
                        data=GlobalVariable.floatToString(value/100.f);

                    if (globalVariable.protocolType.equals("MODBUS")) {
                        // Under MODBUS, AIW_4110 has no branch, so for that model command is left
                        // as it was.
                        if(!globalVariable.modelName.equals("AIW_4110")) {
                            if(!globalVariable.modelName.substring(0,8).equals("AIW_4111") && !globalVariable.modelName.substring(0,8).equals("ANL_9107")   )
                                globalVariable.command = globalVariable.buildFloatCommand( 1060, data);
                            else globalVariable.command = globalVariable.buildFloatCommand( 1552, data);
                        }
                    }else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand( 16401, data);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.lowPercentThr:
                hideKeyboard(lowPercentThrInput);
                editTextTemp = lowPercentThrInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | (editTextTemp==null | editTextTemp.length() <= 0)
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                value = Float.parseFloat(editTextTemp);
                // There is no early return for an unchanged value in this case. Equal input falls
                // through to return false without sending anything, and currentTag stays set.
                if(value!= globalVariable.lowPercentThr) {
                    if (value < 0.0f | value > 100.0f) {
                        TextToast.show(this,
                                RangeMessage.build(this, R.string.outRange,
                                        new StringBuilder(), "0 ~ 100"),
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();
                    // Same percent-to-fraction rule as highPercentThr. LowPercentThr uses
                    // registers 1056 and 1548 under MODBUS and 16399 under STD_MODBUS.
                    if(!globalVariable.modelName.substring(0,8).equals("ANL_9127") && !globalVariable.modelName.substring(0,8).equals("AIW_4120")     )
                        data=GlobalVariable.floatToString(value);
                    else
                        data=GlobalVariable.floatToString(value/100.f);

                    if (globalVariable.protocolType.equals("MODBUS")) {
                        if(!globalVariable.modelName.equals("AIW_4110")) {
                            if(!globalVariable.modelName.substring(0,8).equals("AIW_4111") && !globalVariable.modelName.substring(0,8).equals("ANL_9107")   )
                                globalVariable.command = globalVariable.buildFloatCommand( 1056, data);
                            else globalVariable.command = globalVariable.buildFloatCommand( 1548, data);
                        }
                    }else if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand( 16399, data);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText = editTextTemp;
                }
                return false;

            case R.id.Output1SwitchPoint1:
                hideKeyboard(output1SwitchPoint1Input);
                output1SwitchPoint1Input.clearFocus();

                editTextTemp = output1SwitchPoint1Input.getText().toString();
                // Text is read without a null check. The switch points, delays and hysteresis
                // cases share this shape and differ only in bound and register.
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output1SwitchPoint1) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output1SwitchPoint1) {
                    // The switch point must lie within 0 to measureRange, the current measuring
                    // range.
                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16898 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output1SwitchPoint2:
                hideKeyboard(output1SwitchPoint2Input);
                output1SwitchPoint2Input.clearFocus();

                editTextTemp = output1SwitchPoint2Input.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output1SwitchPoint2) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output1SwitchPoint2) {

                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16900 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output2SwitchPoint1:
                hideKeyboard(output2SwitchPoint1Input);
                output2SwitchPoint1Input.clearFocus();

                editTextTemp = output2SwitchPoint1Input.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output2SwitchPoint1) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output2SwitchPoint1) {

                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16921 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output2SwitchPoint2:
                hideKeyboard(output2SwitchPoint2Input);
                output2SwitchPoint2Input.clearFocus();

                editTextTemp = output2SwitchPoint2Input.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output2SwitchPoint2) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output2SwitchPoint2) {
                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16923 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output1SwitchDelay:
                hideKeyboard(output1SwitchDelayInput);
                output1SwitchDelayInput.clearFocus();

                editTextTemp = output1SwitchDelayInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output1SwitchDelay) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output1SwitchDelay) {
                    // Switch and reset delays are limited to 0 to 600, independent of
                    // measureRange.
                    if (f < 0.0f |
                            f > 600.0f
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ 600",
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16903 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output1ResetDelay:
                hideKeyboard(output1ResetDelayInput);
                output1ResetDelayInput.clearFocus();

                editTextTemp = output1ResetDelayInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output1ResetDelay) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output1ResetDelay) {
                    if (f < 0.0f |
                            f > 600.0f
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ 600",
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16905 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output1Hysteresis:
                hideKeyboard(output1HysteresisInput);
                output1HysteresisInput.clearFocus();

                editTextTemp = output1HysteresisInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output1Hysteresis) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output1Hysteresis) {
                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16907 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output2SwitchDelay:
                hideKeyboard(output2SwitchDelayInput);
                output2SwitchDelayInput.clearFocus();

                editTextTemp = output2SwitchDelayInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output2SwitchDelay) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output2SwitchDelay) {
                    if (f < 0.0f |
                            f > 600.0f
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ 600",
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16926 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output2ResetDelay:
                hideKeyboard(output2ResetDelayInput);
                output2ResetDelayInput.clearFocus();

                editTextTemp = output2ResetDelayInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output2ResetDelay) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output2ResetDelay) {
                    if (f < 0.0f |
                            f > 600.0f
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ 600",
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16928 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.Output2Hysteresis:
                hideKeyboard(output2HysteresisInput);
                output2HysteresisInput.clearFocus();

                editTextTemp = output2HysteresisInput.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.output2Hysteresis) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.output2Hysteresis) {
                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    globalVariable.command = globalVariable.buildFloatCommand(16930 , data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.UpperLimitRange1:
                hideKeyboard(upperLimitRange1Input);
                upperLimitRange1Input.clearFocus();

                editTextTemp = upperLimitRange1Input.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.upperLimitRange1) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.upperLimitRange1) {
                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    // The register is chosen by comparing the new value with upperLimitRange2. A
                    // value above it goes to 16954, and any other value goes to 16950.
                    if(f>globalVariable.upperLimitRange2)
                        globalVariable.command = globalVariable.buildFloatCommand( 16954, data);
                    else globalVariable.command = globalVariable.buildFloatCommand( 16950, data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.UpperLimitRange2:
                hideKeyboard(upperLimitRange2Input);
                upperLimitRange2Input.clearFocus();

                editTextTemp = upperLimitRange2Input.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                // This case compares the input with upperLimitRange1, both for the unchanged test
                // and for choosing between 16950 and 16954.
                if(f== globalVariable.upperLimitRange1) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.upperLimitRange1) {
                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }

                    showDialog();

                    data=GlobalVariable.floatToString(f);
                    // A value below upperLimitRange1 goes to 16950, and any other value goes to
                    // 16954.
                    if(f<globalVariable.upperLimitRange1)
                        globalVariable.command = globalVariable.buildFloatCommand( 16950, data);
                    else globalVariable.command = globalVariable.buildFloatCommand( 16954, data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            case R.id.UpperLimitRange3:
                hideKeyboard(upperLimitRange3Input);
                upperLimitRange3Input.clearFocus();

                editTextTemp = upperLimitRange3Input.getText().toString();
                if (!globalVariable.isValidInput(editTextTemp, ".") | editTextTemp.length() <= 0
                )
                {
                    ResourceToast.show(NotificationsFragment.this,R.string.inputEmpty, Toast.LENGTH_SHORT);
                    updateValueText(currentTag);

                    return false;
                }
                f = Float.parseFloat(editTextTemp);
                if(f== globalVariable.upperLimitRange3) {
                    currentTag = 0;
                    break;
                }
                if(f!= globalVariable.upperLimitRange3) {
                    if (f < 0.0f |
                            f > globalVariable.measureRange
                    ) {
                        TextToast.show(this,
                                getString(R.string.outRange) + "0 ~ " + globalVariable.measureRange,
                                Toast.LENGTH_SHORT);
                        updateValueText(currentTag);
                        return false;
                    }
                    showDialog();
                    data=GlobalVariable.floatToString(f);
                    // UpperLimitRange3 always writes to 16958.
                    globalVariable.command = globalVariable.buildFloatCommand( 16958, data);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValueText=editTextTemp;
                    return false;
                }
                break;
            // An id with no case is logged, the pending edit is cleared, and the method returns
            // true.
            default:
                Log.e("None Current setTag", String.valueOf(currentTag));
                currentTag = 0;
                break;
        }
        return true;
    }
    //endregion Commit
}
