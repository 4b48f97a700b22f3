package com.example.ANRADA.ui.setting;

import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;

import toast.ResToast;
import toast.TextToast;

/**
 * Settings screen whose fields each map to one device parameter. currentTag names the field being
 * edited, using its view id. applyCurrentInput validates that field, builds a write command for
 * the active protocol and device model, and sends it.
 */
public class SettingFragment extends Fragment {

    public EditText lowAdjPerEdit;
    public EditText highAdjPerEdit;
    public EditText highAdjValueEdit;
    public EditText lowLevelAdjValueEdit;
    public EditText highLevelAdjValueEdit;
    public EditText dampValueEdit;
    public EditText nearBlankEdit;
    public EditText sensorTagEdit;
    public EditText emptySpanEdit;
    public EditText trueLevelEdit;
    public EditText DKvalueEdit;
    public EditText waveGuideDiaEdit;
    public EditText rangeEdit;
    public EditText mountingHeightEdit;
    public EditText offshoreDistanceEdit;
    public EditText ditchesWidthEdit;
    public EditText ditchDepthEdit;
    public EditText riverBedDepthEdit;
    public EditText weedHeightEdit;
    public EditText levelSpeedEdit;
    public EditText lowNearBlankEdit;
    public EditText refractiveValueEdit;
    public EditText interfaceLowAdjValueEdit;
    public EditText interfaceLowAdjPerEdit;
    public EditText interfaceHighAdjPerEdit;
    public EditText interfaceHighAdjValueEdit;
    public EditText interfaceLowNearBlankEdit;
    public EditText interfaceHighNearBlankEdit;
    public EditText AgitatedEdit;
    public MySpinnerDialog hydrologySpinner;
    public GlobalVariable globalVariable;
    public MySpinnerDialog speedModeSpinner;
    public MySpinnerDialog fluctSpinner;
    public ConstraintLayout settingsLayout;
    public LoadingDialog progressDialog;
    public EditText lowAdjValueEdit;
    /**
     * Holds the view id of the field being edited. 0 means no edit is pending. Every path that
     * finishes without sending sets it back to 0.
     */
    public int currentTag = 0;
    /**
     * Holds the text of the value just sent. It is assigned only after a command has been built,
     * so it never holds rejected input.
     */
    public String lastError = "";

    /**
     * Returns true when there is nothing to send: the value is unchanged, or no field is active.
     * In that case currentTag is cleared. Returns false when the input was rejected, after a toast
     * and resetInput. Also returns false when a command was sent and a reply is awaited. Only the
     * send path reaches showDialog, sendCommand and startTimer after the switch.
     */
    public boolean applyCurrentInput(){
        switch (currentTag){
            case R.id.Range: {
                // The keyboard is hidden before validation, so a rejection toast is not covered by
                // it.
                hideSoftInput(rangeEdit);
                // The entered text is compared with the stored value before any limit check.
                // Re-confirming an unchanged value skips validation and sends nothing.
                String range = rangeEdit.getText().toString();
                if(!globalVariable.isNumeric(range, ".") | range.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);

                    return false;
                }
                else {
                    // For MODBUS and the framed protocol, the limits are converted into the
                    // display unit so they match what the user typed. For STD_MODBUS the stored
                    // values are used as they are.
                    if (Float.parseFloat(range) != globalVariable.range) {

                        float lowAdjValueValue = globalVariable.toUnit(globalVariable.lowAdjValue);
                        float highAdjValueValue = globalVariable.toUnit(globalVariable.highAdjValue);
                        float nearBlankValue = globalVariable.toUnit(globalVariable.nearBlank);
                        if(globalVariable.protocol.equals("STD_MODBUS")){
                            lowAdjValueValue = globalVariable.lowAdjValue;
                            highAdjValueValue = globalVariable.highAdjValue;
                            nearBlankValue = globalVariable.nearBlank;

                        }
                        // In tank mode 1, the range only has to reach the low adjustment value.
                        // Outside that mode it must also reach the high adjustment value. Both
                        // branches still apply the near-blank check below.
                        if(globalVariable.tankEnabled && globalVariable.tankMode == 1){

                            if (Float.parseFloat(range) < lowAdjValueValue) {
                                ResToast.show(SettingFragment.this, R.string.tankHeighOutRange, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }

                        }
                        else{

                            // Outside tank mode, range may not fall below either adjustment point.
                            // The high point is checked first, so its message wins when both fail.
                            if (Float.parseFloat(range) < highAdjValueValue) {
                                ResToast.show(SettingFragment.this, R.string.rangeLimit1, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                            if (Float.parseFloat(range) < lowAdjValueValue) {
                                ResToast.show(SettingFragment.this, R.string.rangeLimit2, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }

                        }

                        // Range may not fall below the near blank.
                        if (Float.parseFloat(range) < nearBlankValue) {
                            ResToast.show(SettingFragment.this, R.string.rangeLimit3, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        // The upper limit is maxRange converted into the display unit. The message
                        // shows the span from 0 as formatted by formatUnit.
                        if(Float.parseFloat(range)>globalVariable.toUnit(globalVariable.maxRange)){
                            TextToast.show(SettingFragment.this, N(R.string.rangeLimit).toString()+"0-"+globalVariable.formatUnit(globalVariable.maxRange), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(range) < 0) |
                                (Float.parseFloat(range) > globalVariable.toUnit(globalVariable.maxRange))) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(globalVariable.maxRange), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS and the framed protocol write the value converted back from the
                        // display unit. STD_MODBUS builds its own payload from the raw entry
                        // below.
                        String PN = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(range)));
                        // The MODBUS register depends on the device model. substring(0, 8)
                        // compares only the first eight characters of deviceModel, so model
                        // variants sharing that prefix take the same register.
                        if (globalVariable.protocol.equals("MODBUS")) {
                            if(globalVariable.deviceModel.equals("AIW_4110")){
                                globalVariable.command = globalVariable.buildWriteCommand(564, PN);
                            }
                            else if(globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID") || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")){
                                globalVariable.command = globalVariable.buildWriteCommand(532, PN);
                            }
                            else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")){
                                globalVariable.command = globalVariable.buildWriteCommand(530, PN);
                            }
                            else {
                                globalVariable.command = globalVariable.buildWriteCommand(566, PN);
                            }
                        } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            // STD_MODBUS sends the entered number without unit conversion.
                            String PN1 = GlobalVariable.floatToHex(Float.parseFloat(range));
                            // Entries of 18 or more on a 20 m device are shown as 20 and written as 18
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.maxRange==20f&&Float.parseFloat(range)>=globalVariable.toUnit(18f)){
                                // The field is redisplayed as 20, while PN1 is later replaced by
                                // the value for 18. The 20 is checked again against the same three
                                // limits, because the shown value has moved.
                                range = globalVariable.formatUnit(20f);
                                float rangeValue = globalVariable.toUnit(20f);
                                rangeEdit.setText(range);
                                if(rangeValue  < highAdjValueValue ){
                                    ResToast.show(SettingFragment.this, R.string.rangeLimit1, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                if(rangeValue  < lowAdjValueValue ){
                                    ResToast.show(SettingFragment.this, R.string.rangeLimit2, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                if(rangeValue  < nearBlankValue){
                                    ResToast.show(SettingFragment.this, R.string.rangeLimit3, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                // The written value is the display-unit form of 18. For example,
                                // an entry of 19 is shown as 20 and written as 18.
                                PN1 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                            }

                            globalVariable.command = globalVariable.buildWriteCommand(8202, PN1);
                        } else {
                            // The framed protocol takes the float hex with its byte order
                            // reversed, as a 4-byte payload.
                            globalVariable.command = globalVariable.buildFrameCommand(6, 83, GlobalVariable.reverseHex(PN), 4);
                        }
                        Log.e("Range", String.valueOf(globalVariable.command));
                        // Set only on the send path, after the command has been built.
                        lastError = range;
                    } else {
                        // The value is unchanged, so nothing is sent and no reply is awaited.
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.MountingHeight: {
                hideSoftInput(mountingHeightEdit);
                String MountingHeight = mountingHeightEdit.getText().toString();
                if(!globalVariable.isNumeric(MountingHeight, ".") | MountingHeight.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {

                    // Mounting height, offshore distance, ditch width, ditch depth, weed height
                    // and river bed depth all share the fixed range 0.1 to 31. This range is not
                    // converted by toUnit.
                    if ((Float.parseFloat(MountingHeight) < 0.1) |
                            (Float.parseFloat(MountingHeight) > 31)
                    ) {
                        TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    // These site fields are encoded as entered, with no fromUnit conversion, for
                    // all protocols.
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(MountingHeight));
                    // siteType selects which stored height is compared and which register receives
                    // it: 0, 1, or any other value. The same text can therefore trigger a write
                    // for one site type and be treated as unchanged for another.
                    if(globalVariable.siteType==0) {
                        if (globalVariable.mountingHeight != Float.parseFloat(MountingHeight)) {
                            if (globalVariable.protocol.equals("MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(560, PN);
                            else if (globalVariable.protocol.equals("STD_MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(8274, PN);
                            else
                                globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 | 0x02, 83, GlobalVariable.reverseHex(PN), 4);
                        } else {
                            currentTag = 0;
                            return true;
                        }
                    }
                    else if(globalVariable.siteType==1){
                        if (globalVariable.ditchMountingHeight != Float.parseFloat(MountingHeight)) {
                            if (globalVariable.protocol.equals("MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(568, PN);
                            else if (globalVariable.protocol.equals("STD_MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(8278, PN);
                            else
                                globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 |0x04, 83, GlobalVariable.reverseHex(PN), 4);
                        } else {
                            currentTag = 0;
                            return true;
                        }
                    }
                    else{
                        if (globalVariable.riverMountingHeight != Float.parseFloat(MountingHeight)) {
                            if (globalVariable.protocol.equals("MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(580, PN);
                            else if (globalVariable.protocol.equals("STD_MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(8284, PN);
                            else
                                globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 |0x07, 83, GlobalVariable.reverseHex(PN), 4);
                        } else {
                            currentTag = 0;
                            return true;
                        }
                    }

                    lastError = MountingHeight;
                    Log.e("MountingHeight", String.valueOf(globalVariable.command));

                }
                break;
            }
            case R.id.OffshoreDistance: {
                hideSoftInput(offshoreDistanceEdit);
                String OffshoreDistance = offshoreDistanceEdit.getText().toString();
                if(!globalVariable.isNumeric(OffshoreDistance, ".") | OffshoreDistance.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {

                    if ((Float.parseFloat(OffshoreDistance) < 0.1) |
                            (Float.parseFloat(OffshoreDistance) > 31)
                    ) {
                        TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(OffshoreDistance));
                    // Site type 0 uses the plain offshore distance. Every other site type uses the
                    // river offshore distance.
                    if(globalVariable.siteType==0) {
                        if (globalVariable.offshoreDistance != Float.parseFloat(OffshoreDistance)) {
                            if (globalVariable.protocol.equals("MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(564, PN);
                            else if (globalVariable.protocol.equals("STD_MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(8276, PN);
                            else
                                globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 |0x03, 83, GlobalVariable.reverseHex(PN), 4);
                        } else {
                            currentTag = 0;
                            return true;
                        }
                    }
                    else{
                        if (globalVariable.riverOffshoreDistance!= Float.parseFloat(OffshoreDistance)) {
                            if (globalVariable.protocol.equals("MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(588, PN);
                            else if (globalVariable.protocol.equals("STD_MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(8288, PN);
                            else
                                globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 |0x09, 83, GlobalVariable.reverseHex(PN), 4);
                        } else {
                            currentTag = 0;
                            return true;
                        }
                    }

                    lastError = OffshoreDistance;
                    Log.e("OffshoreDistance", String.valueOf(globalVariable.command));

                }
                break;
            }
            case R.id.DitchesWidth: {
                hideSoftInput(ditchesWidthEdit);
                String DitchesWidth = ditchesWidthEdit.getText().toString();
                if(!globalVariable.isNumeric(DitchesWidth, ".") | DitchesWidth.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {

                    if ((Float.parseFloat(DitchesWidth) < 0.1) |
                            (Float.parseFloat(DitchesWidth) > 31)
                    ) {
                        TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(DitchesWidth));
                    // Ditch width has a single stored value, independent of siteType.
                    if(globalVariable.ditchesWidth != Float.parseFloat(DitchesWidth)) {
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(572, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8280, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 | 0x05, 83, GlobalVariable.reverseHex(PN), 4);
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                    lastError = DitchesWidth;
                    Log.e("DitchesWidth", String.valueOf(globalVariable.command));

                }
                break;
            }
            case R.id.DitchDepth: {
                hideSoftInput(ditchDepthEdit);
                String DitchDepth = ditchDepthEdit.getText().toString();
                if(!globalVariable.isNumeric(DitchDepth, ".") | DitchDepth.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {

                    if ((Float.parseFloat(DitchDepth) < 0.1) |
                            (Float.parseFloat(DitchDepth) > 31)
                    ) {
                        TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(DitchDepth));
                    if(globalVariable.ditchDepth != Float.parseFloat(DitchDepth)) {
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(576, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8282, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 | 0x06, 83, GlobalVariable.reverseHex(PN), 4);
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                    lastError = DitchDepth;
                    Log.e("DitchDepth", String.valueOf(globalVariable.command));

                }
                break;
            }
            case R.id.WeedHeight: {
                hideSoftInput(weedHeightEdit);
                String WeedHeight = weedHeightEdit.getText().toString();
                if(!globalVariable.isNumeric(WeedHeight, ".") | WeedHeight.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {

                    // The limits are tested upper first here. The result is the same as in the
                    // other site fields.
                    if ((Float.parseFloat(WeedHeight) > 31) |
                            (Float.parseFloat(WeedHeight) < 0.1)
                    ) {
                        TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(WeedHeight));
                    if(globalVariable.weedHeight != Float.parseFloat(WeedHeight)) {
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(592, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8290, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 | 0x0A, 83, GlobalVariable.reverseHex(PN), 4);
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                    lastError = WeedHeight;
                    // The log tag is shared with the ditch depth entry, so these writes appear
                    // under the same tag in the log.
                    Log.e("DitchDepth", String.valueOf(globalVariable.command));

                }
                break;
            }
            case R.id.RiverBedDepth: {
                hideSoftInput(riverBedDepthEdit);
                String RiverBedDepth = riverBedDepthEdit.getText().toString();
                if(!globalVariable.isNumeric(RiverBedDepth, ".") | RiverBedDepth.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {

                    if ((Float.parseFloat(RiverBedDepth) > 31) |
                            (Float.parseFloat(RiverBedDepth) < 0.1)
                    ) {
                        TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(RiverBedDepth));
                    if(globalVariable.riverBedDepth != Float.parseFloat(RiverBedDepth)) {
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(584, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8286, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 | 0x08, 83, GlobalVariable.reverseHex(PN), 4);
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                    lastError = RiverBedDepth;
                    Log.e("DitchDepth", String.valueOf(globalVariable.command));

                }
                break;
            }

            case R.id.LevelSpeed: {
                hideSoftInput(levelSpeedEdit);
                String LevelSpeed = levelSpeedEdit.getText().toString();
                if(!globalVariable.isNumeric(LevelSpeed, ".") | LevelSpeed.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {
                    // Level speed compares against the stored value before checking limits. The
                    // limits are 0.001 to 100, converted into the display unit. The written value
                    // is the raw entry.
                    if(globalVariable.levelSpeed != Float.parseFloat(LevelSpeed)) {
                        if ((Float.parseFloat(LevelSpeed) < globalVariable.toUnit(0.001f)) |
                                (Float.parseFloat(LevelSpeed) >  globalVariable.toUnit(100f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + globalVariable.formatUnit(0.001f) + " ~ " +globalVariable.formatUnit(100f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(LevelSpeed));
                        // Level speed is always written with buildWriteCommand, whatever the
                        // protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8322, PN);

                        Log.e("LevelSpeed", String.valueOf(globalVariable.command));
                        lastError = LevelSpeed;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                }
                break;
            }

            case R.id.Truelevel: {
                hideSoftInput(trueLevelEdit);
                String TrueLeval = trueLevelEdit.getText().toString();
                if(!globalVariable.isNumeric(TrueLeval, ".") | TrueLeval.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(TrueLeval)!=globalVariable.trueLevel) {
                        // True level must be greater than 0. Zero itself is rejected, although the
                        // message reads from 0. The upper bound is 99.99 converted into the
                        // display unit.
                        if ((Float.parseFloat(TrueLeval) <= 0) |
                                (Float.parseFloat(TrueLeval) > globalVariable.toUnit(99.99f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.toUnit(99.99f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(TrueLeval));

                        // True level is always written as a float, with no unit conversion back.
                        globalVariable.command = globalVariable.buildWriteCommand(8262, PN);

                        lastError = TrueLeval;
                        Log.e("Truelevel", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            case R.id.DKvalue: {
                hideSoftInput(DKvalueEdit);
                String DKvalue = DKvalueEdit.getText().toString();
                if(!globalVariable.isNumeric(DKvalue, ".") | DKvalue.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(DKvalue)!=globalVariable.dkValue) {

                        int limit;

                        // Any model name containing 4120 gets a DK upper limit of 5. Every other
                        // model gets 30. The lower limit is always 1.
                        if(globalVariable.deviceModel.contains("4120"))
                            limit=5;
                        else
                            limit=30;
                        // For example, DK 6 is accepted on other models but rejected on a 4120
                        // model.
                        if ((Float.parseFloat(DKvalue) < 1) |
                                (Float.parseFloat(DKvalue) > limit)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "1 ~ " + limit, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(DKvalue));

                        globalVariable.command = globalVariable.buildWriteCommand(8264, PN);

                        lastError = DKvalue;
                        Log.e("DK", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            case R.id.Agitated: {
                hideSoftInput(AgitatedEdit);
                String Agitated = AgitatedEdit.getText().toString();

                // This field checks only for empty input. There is no isNumeric check before
                // Integer.parseInt.
                if(Agitated.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Integer.parseInt(Agitated)!=globalVariable.agitatedValue) {
                        // The agitation value is a whole number from 0 to 9999, written with
                        // intToHex instead of floatToHex.
                        if ((Integer.parseInt(Agitated) < 0) |
                                (Integer.parseInt(Agitated) > 9999)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ 9999", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.intToHex(Integer.parseInt(Agitated));

                        globalVariable.command = globalVariable.buildWriteCommand(8246, PN);

                        lastError = Agitated;
                        Log.e("Agitated", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.LowAdjValue: {
                hideSoftInput(lowAdjValueEdit);
                String lowValueStr = lowAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(lowValueStr, ".") | lowValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    // The low adjustment value must lie between the high adjustment value and the
                    // range. Both bounds are converted into the display unit except under
                    // STD_MODBUS.
                    if (Float.parseFloat(lowValueStr) != globalVariable.lowAdjValue) {
                        float rangeValue =   globalVariable.toUnit(globalVariable.range);
                        float highAdjValueValue =   globalVariable.toUnit(globalVariable.highAdjValue);
                        if(globalVariable.protocol.equals("STD_MODBUS")) {
                            rangeValue = globalVariable.range;
                            highAdjValueValue = globalVariable.highAdjValue;
                        }
                        // Which message is shown depends on the mode: tank mode 1 first, then 8010
                        // models in level mode, then the general message.
                        if (Float.parseFloat(lowValueStr) > rangeValue) {
                            if (globalVariable.tankEnabled && globalVariable.tankMode == 1)
                                ResToast.show(SettingFragment.this, R.string.tankHeighOutRange, Toast.LENGTH_SHORT);
                            else if (globalVariable.deviceModel.contains("8010") && globalVariable.levelMode)
                                ResToast.show(SettingFragment.this, R.string.levellowOutRange, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.lowOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // In tank mode 1, the lower bound is highLevelAdjValue, used directly
                        // without unit conversion. The entry may equal it. Outside tank mode, the
                        // entry must be strictly greater than the high adjustment value.
                        if(globalVariable.tankEnabled && globalVariable.tankMode == 1){
                            if (Float.parseFloat(lowValueStr) < globalVariable.highLevelAdjValue) {
                                ResToast.show(SettingFragment.this, R.string.lowLevelOutTankHeight, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                        }
                        else if (Float.parseFloat(lowValueStr) <= highAdjValueValue) {
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.levelMode)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutlow1, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutlow1, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        // The absolute bound is 0 to 150, converted into the display unit. It is
                        // checked after the relational limits.
                        if ((Float.parseFloat(lowValueStr) < 0) |
                                (Float.parseFloat(lowValueStr) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // As with range, MODBUS and the framed protocol use the fromUnit value,
                        // and STD_MODBUS uses the raw entry.
                        String PN = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(lowValueStr)));

                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(512, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            String PN1 = GlobalVariable.floatToHex((Float.parseFloat(lowValueStr)));
                            // This applies the same show-20, write-18 rule as range. The
                            // redisplayed 20 is checked against the range and the high adjustment
                            // value only.
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.maxRange==20f&&Float.parseFloat(lowValueStr)>=globalVariable.toUnit(18f)){
                                lowValueStr = globalVariable.formatUnit(20f);
                                float lowValueStrValue = globalVariable.toUnit(20f);
                                lowAdjValueEdit.setText(lowValueStr);
                                if(lowValueStrValue > rangeValue){
                                    ResToast.show(SettingFragment.this, R.string.lowOutRange, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                if(lowValueStrValue <= highAdjValueValue){
                                    ResToast.show(SettingFragment.this, R.string.highOutlow1, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                PN1 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                            }

                            globalVariable.command = globalVariable.buildWriteCommand(8192, PN1);
                        } else
                            globalVariable.command = globalVariable.buildFrameCommand(0x111, 83, GlobalVariable.reverseHex(PN), 4);

                        Log.e("LowAdjValue", String.valueOf(globalVariable.command));
                        lastError = lowValueStr;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.HighLevelAdjValue: {

                hideSoftInput(highLevelAdjValueEdit);
                // Focus is cleared here as well as hiding the keyboard.
                highLevelAdjValueEdit.clearFocus();
                String levelM1Str = highLevelAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(levelM1Str, ".") | levelM1Str.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {

                    // The high level adjustment must be at most the tank height and strictly above
                    // the low level adjustment. Neither bound is converted by toUnit.
                    if (Float.parseFloat(levelM1Str) != globalVariable.highLevelAdjValue) {

                        float tankHeightValue = globalVariable.lowAdjValue;
                        float LowLevelAdjValueValue = globalVariable.lowLevelAdjValue;

                        // On 8010 models in level mode with interfaceMode 1, the tank height bound
                        // becomes interfaceLowAdjValue instead of lowAdjValue.
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.levelMode&&globalVariable.interfaceMode==1){
                            tankHeightValue = globalVariable.interfaceLowAdjValue;
                        }

                        if (Float.parseFloat(levelM1Str) > tankHeightValue) {
                            ResToast.show(SettingFragment.this, R.string.highLevelOutTankHeigh, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if (Float.parseFloat(levelM1Str) <= LowLevelAdjValueValue) {
                            ResToast.show(SettingFragment.this, R.string.highLevelOutlow, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        if ((Float.parseFloat(levelM1Str) < 0) |
                                (Float.parseFloat(levelM1Str) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The result of this call is not assigned. The value actually written is
                        // m3 below, built from the raw entry.
                        GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(levelM1Str)));
                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(levelM1Str));
                        // This applies the show-20, write-18 rule under every protocol, not only
                        // STD_MODBUS. The redisplayed 20 is rechecked against the tank height and
                        // the low level.
                        if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.maxRange==20f&&Float.parseFloat(levelM1Str)>=globalVariable.toUnit(18f)){
                            levelM1Str = globalVariable.formatUnit(20f);
                            float mValue = globalVariable.toUnit(20f);
                            highLevelAdjValueEdit.setText(levelM1Str);
                            if(mValue > tankHeightValue){
                                ResToast.show(SettingFragment.this, R.string.highLevelOutTankHeigh, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                            if(mValue<=LowLevelAdjValueValue){
                                ResToast.show(SettingFragment.this, R.string.highLevelOutlow, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                            m3 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                        }
                        // The high level adjustment is always written with buildWriteCommand,
                        // regardless of protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8232, m3);


                        Log.e("HighLevelAdjValue", String.valueOf(globalVariable.command));
                        lastError = levelM1Str;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            case R.id.LowLevelAdjValue: {

                hideSoftInput(lowLevelAdjValueEdit);
                String value_n1 = lowLevelAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(value_n1, ".") | value_n1.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    // The low level adjustment must be at most the tank height and strictly below
                    // the high level adjustment. On 8010 level-interface setups, the tank height
                    // comes from interfaceLowAdjValue.
                    if (Float.parseFloat(value_n1) != globalVariable.lowLevelAdjValue) {
                        float tankHeightValue = globalVariable.lowAdjValue;
                        float HighLevelAdjValueValue = globalVariable.highLevelAdjValue;
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.levelMode&&globalVariable.interfaceMode==1){
                            tankHeightValue = globalVariable.interfaceLowAdjValue;
                        }

                        if (Float.parseFloat(value_n1) > tankHeightValue) {
                            ResToast.show(SettingFragment.this, R.string.lowLevelOutTankHeight, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if (Float.parseFloat(value_n1) >= HighLevelAdjValueValue) {
                            ResToast.show(SettingFragment.this, R.string.highLevelOutlow1, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(value_n1) < 0) |
                                (Float.parseFloat(value_n1) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The result is unused here too. n3 is the payload.
                        GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(value_n1)));
                        String n3 = GlobalVariable.floatToHex(Float.parseFloat(value_n1));
                        // This applies the show-20, write-18 rule to the low level, with both
                        // bounds rechecked for the redisplayed 20.
                        if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.maxRange==20f&&Float.parseFloat(value_n1)>=globalVariable.toUnit(18f)){
                            value_n1 = globalVariable.formatUnit(20f);
                            float n2Value = globalVariable.toUnit(20f);
                            lowLevelAdjValueEdit.setText(value_n1);
                            if(n2Value > tankHeightValue){
                                ResToast.show(SettingFragment.this, R.string.lowLevelOutTankHeight, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                            if(n2Value >= HighLevelAdjValueValue){
                                ResToast.show(SettingFragment.this, R.string.highLevelOutlow1, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                            n3 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                        }
                        globalVariable.command = globalVariable.buildWriteCommand(8230, n3);
                        Log.e("LowLevelAdjValue", String.valueOf(globalVariable.command));
                        lastError = value_n1;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            case R.id.HighAdjValue: {
                hideSoftInput(highAdjValueEdit);
                highAdjValueEdit.clearFocus();
                String highValueStr = highAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(highValueStr, ".") | highValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    // The high adjustment value must be at most the range and strictly below the
                    // low adjustment value. The bounds are in the display unit except under
                    // STD_MODBUS.
                    if (Float.parseFloat(highValueStr) != globalVariable.highAdjValue) {

                        float rangeValue = globalVariable.toUnit(globalVariable.range);
                        float LowAdjValueValue =   globalVariable.toUnit(globalVariable.lowAdjValue);
                        if(globalVariable.protocol.equals("STD_MODBUS")){
                            rangeValue = globalVariable.range;
                            LowAdjValueValue =   globalVariable.lowAdjValue;
                        }


                        if (Float.parseFloat(highValueStr) > rangeValue) {
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.levelMode)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutRange, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // An entry equal to the low adjustment value is rejected, so the two
                        // points can never coincide.
                        if (Float.parseFloat(highValueStr) >= LowAdjValueValue) {
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.levelMode)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutlow, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutlow, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        if ((Float.parseFloat(highValueStr) < 0) |
                                (Float.parseFloat(highValueStr) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(highValueStr)));

                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(520, PN);

                        else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            String PN1 = GlobalVariable.floatToHex(Float.parseFloat(highValueStr));
                            // This applies the show-20, write-18 rule under STD_MODBUS only. The
                            // 20 is rechecked against the range and the low adjustment value.
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.maxRange==20f&&Float.parseFloat(highValueStr)>=globalVariable.toUnit(18f)){
                                highValueStr = globalVariable.formatUnit(20f);
                                float highValueStrValue =  globalVariable.toUnit(20f);
                                highAdjValueEdit.setText(highValueStr);
                                if(highValueStrValue > rangeValue){
                                    ResToast.show(SettingFragment.this, R.string.highOutRange, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                if(highValueStrValue >= LowAdjValueValue){
                                    ResToast.show(SettingFragment.this, R.string.highOutlow, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                PN1 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                            }

                            globalVariable.command = globalVariable.buildWriteCommand(8196, PN1);
                        } else
                            globalVariable.command = globalVariable.buildFrameCommand(0x113, 83, GlobalVariable.reverseHex(PN), 4);
                        Log.e("HighAdjValue", String.valueOf(globalVariable.command));
                        lastError = highValueStr;
                    }else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.LowAdjPer: {
                hideSoftInput(lowAdjPerEdit);
                String lowAdjPer = lowAdjPerEdit.getText().toString();
                if(!globalVariable.isNumeric(lowAdjPer, ".") | lowAdjPer.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    // Percentages are entered from 0 to 100. The low percentage must be strictly
                    // below the stored high percentage. The relational check runs before the 0 to
                    // 100 bound.
                    if (Float.parseFloat(lowAdjPer) != globalVariable.lowAdjPer) {
                        if (Float.parseFloat(lowAdjPer) >= globalVariable.highAdjPer){
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.levelMode)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutlowPer, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutlowPer, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(lowAdjPer) < 0) |
                                (Float.parseFloat(lowAdjPer) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The device receives a fraction, so 25 is sent as 0.25.
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(lowAdjPer) / 100));

                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(516, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8194, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x110, 83, GlobalVariable.reverseHex(PN), 4);

                        Log.e("LowAdjPer", String.valueOf(globalVariable.command));
                        // Both the command and the raw percentage text are logged.
                        Log.e("LowAdjPer",lowAdjPer);
                        lastError = lowAdjPer;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.InterfaceLowAdjPer: {
                hideSoftInput(interfaceLowAdjPerEdit);
                String interfaceLowAdjPerValue = interfaceLowAdjPerEdit.getText().toString();
                if(!globalVariable.isNumeric(interfaceLowAdjPerValue, ".") | interfaceLowAdjPerValue.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(interfaceLowAdjPerValue) != globalVariable.interfaceLowAdjPer) {
                        // The interface low percentage must be strictly below the interface high
                        // percentage. It is sent as a fraction, and only through
                        // buildWriteCommand.
                        if (Float.parseFloat(interfaceLowAdjPerValue) >= globalVariable.interfaceHighAdjPer){
                            ResToast.show(SettingFragment.this, R.string.InfhighOutlowPer, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(interfaceLowAdjPerValue) < 0) |
                                (Float.parseFloat(interfaceLowAdjPerValue) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(interfaceLowAdjPerValue) / 100));


                        globalVariable.command = globalVariable.buildWriteCommand(8326, PN);

                        Log.e("InterfaceLowAdjPer", String.valueOf(globalVariable.command));
                        Log.e("InterfaceLowAdjPer",interfaceLowAdjPerValue);
                        lastError = interfaceLowAdjPerValue;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.InterfaceHighAdjPer: {
                hideSoftInput(interfaceHighAdjPerEdit);
                interfaceHighAdjPerEdit.clearFocus();
                String interfaceHighAdjPercentage = interfaceHighAdjPerEdit.getText().toString();
                if(!globalVariable.isNumeric(interfaceHighAdjPercentage, ".") | interfaceHighAdjPercentage.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {
                    if (Float.parseFloat(interfaceHighAdjPercentage) != globalVariable.interfaceHighAdjPer) {
                        // The interface high percentage must be strictly above the interface low
                        // percentage. This message is shown with Toast.makeText through i(), not
                        // ResToast.
                        if (Float.parseFloat(interfaceHighAdjPercentage) <= globalVariable.interfaceLowAdjPer){
                            Log.e(String.valueOf(Float.parseFloat(interfaceHighAdjPercentage)),String.valueOf(globalVariable.interfaceLowAdjPer*100));
                            Toast.makeText(i(),R.string.InfhighOutlowPer1,Toast.LENGTH_SHORT).show();
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(interfaceHighAdjPercentage) < 0) |
                                (Float.parseFloat(interfaceHighAdjPercentage) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // For example, 80 is written as 0.8.
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(interfaceHighAdjPercentage) / 100));

                        globalVariable.command = globalVariable.buildWriteCommand(8330, PN);

                        Log.e("InterfaceHighAdjPer", String.valueOf(globalVariable.command));
                        lastError = interfaceHighAdjPercentage;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.HighAdjPer: {
                hideSoftInput(highAdjPerEdit);
                highAdjPerEdit.clearFocus();
                String highAdjPercentage = highAdjPerEdit.getText().toString();
                if(!globalVariable.isNumeric(highAdjPercentage, ".") | highAdjPercentage.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {
                    if (Float.parseFloat(highAdjPercentage) != globalVariable.highAdjPer) {
                        // The high percentage must be strictly above the low percentage. The
                        // message depends on whether an 8010 model is in level mode.
                        if (Float.parseFloat(highAdjPercentage) <= globalVariable.lowAdjPer){
                            Log.e(String.valueOf(Float.parseFloat(highAdjPercentage)),String.valueOf(globalVariable.lowAdjPer*100));
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.levelMode)
                                ResToast.show(SettingFragment.this,R.string.levelhighOutlowPer1,Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this,R.string.highOutlowPer1,Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(highAdjPercentage) < 0) |
                                (Float.parseFloat(highAdjPercentage) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // This percentage is also sent as a fraction, so 100 becomes 1.0.
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(highAdjPercentage) / 100));
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(524, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8198, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x112, 83, GlobalVariable.reverseHex(PN), 4);
                        Log.e("HighAdjPer", String.valueOf(globalVariable.command));
                        lastError = highAdjPercentage;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }

            case R.id.emptySpan: {

                hideSoftInput(emptySpanEdit);
                String emptySpan = emptySpanEdit.getText().toString();
                if(!globalVariable.isNumeric(emptySpan, ".") | emptySpan.length()<=0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(emptySpan) != globalVariable.emptySpan) {
                        // Empty span must be greater than 0 and at most maxRange in the display
                        // unit. It is written as entered, without fromUnit.
                        if ((Float.parseFloat(emptySpan) <= 0 ) |
                                (Float.parseFloat(emptySpan) > globalVariable.toUnit(globalVariable.maxRange))) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.toUnit(globalVariable.maxRange), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        String m2 = GlobalVariable.floatToHex(Float.parseFloat(emptySpan));

                        // The register depends on protocol and model. For the framed protocol no
                        // command is built here, so the previous value of globalVariable.command
                        // is what gets sent.
                        if (globalVariable.protocol.equals("MODBUS")) {
                            if (globalVariable.deviceModel.equals("AIW_4110"))
                                globalVariable.command = globalVariable.buildWriteCommand(540, m2);
                            else
                                globalVariable.command = globalVariable.buildWriteCommand(552, m2);
                        } else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8260, m2);

                        lastError = emptySpan;
                        Log.e("emptySpan", String.valueOf(globalVariable.command));
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                }
                break;
            }
            case R.id.DampValue: {
                hideSoftInput(dampValueEdit);
                String dampingValueStr = dampValueEdit.getText().toString();
                if(!globalVariable.isNumeric(dampingValueStr, ".") | dampingValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {

                    // Damping is a whole number from 0 to 120. The limit is held in
                    // RealADCSpanValue.
                    if (Integer.parseInt(dampingValueStr) != globalVariable.dampValue) {
                        int RealADCSpanValue = 120;


                        if ((Integer.parseInt(dampingValueStr) < 0) |
                                (Integer.parseInt(dampingValueStr) > RealADCSpanValue)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + RealADCSpanValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS writes the integer through buildWriteIntCommand, with a
                        // model-specific register. STD_MODBUS writes a one-word hex string
                        // instead.
                        if (globalVariable.protocol.equals("MODBUS")) {
                            if (globalVariable.deviceModel.equals("AIW_4110"))
                                globalVariable.command = globalVariable.buildWriteIntCommand(562, Integer.parseInt(dampingValueStr));
                            else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127"))
                                globalVariable.command = globalVariable.buildWriteIntCommand(528, Integer.parseInt(dampingValueStr));
                            else
                                globalVariable.command = globalVariable.buildWriteIntCommand(564, Integer.parseInt(dampingValueStr));
                        } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            String dampTimer = globalVariable.intToHexWord(Integer.parseInt(dampingValueStr));

                            globalVariable.command = globalVariable.buildWriteCommand(8200, dampTimer);
                        }

                        Log.e("DampValue", String.valueOf(globalVariable.command));
                        lastError = dampingValueStr;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.waveGuideDia: {
                hideSoftInput(waveGuideDiaEdit);
                String guideDiaWaveStr = waveGuideDiaEdit.getText().toString();
                if(!globalVariable.isNumeric(guideDiaWaveStr, ".") | guideDiaWaveStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {

                    // The waveguide diameter is a whole number from 7 to 9999.
                    if (Integer.parseInt(guideDiaWaveStr) != globalVariable.waveGuideDia) {
                        int RealADCSpanValue = 9999;


                        if ((Integer.parseInt(guideDiaWaveStr) < 7) |
                                (Integer.parseInt(guideDiaWaveStr) > RealADCSpanValue)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "7 ~ " + RealADCSpanValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The result is not used. The STD_MODBUS branch recomputes the word below.
                        globalVariable.intToHexWord(Integer.parseInt(guideDiaWaveStr));
                        if (globalVariable.protocol.equals("MODBUS")) {
                            if (globalVariable.deviceModel.equals("AIW_4110"))
                                globalVariable.command = globalVariable.buildWriteIntCommand(546, Integer.parseInt(guideDiaWaveStr));
                            else
                                globalVariable.command = globalVariable.buildWriteIntCommand(588, Integer.parseInt(guideDiaWaveStr));
                        } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            String dampTimer = globalVariable.intToHexWord(Integer.parseInt(guideDiaWaveStr));

                            globalVariable.command = globalVariable.buildWriteCommand(8266, dampTimer);
                        }

                        lastError = guideDiaWaveStr;
                        Log.e("waveGuideDia", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.sensorTag: {

                hideSoftInput(sensorTagEdit);
                String sensorTagName = sensorTagEdit.getText().toString();
                // An identical tag finishes without sending. A tag is accepted only if it is
                // non-empty and passes isNumeric with '.'. Any other text gets the empty-input
                // message.
                if (sensorTagName.equals(globalVariable.sensorTag)) {
                    currentTag = 0;
                    return true;
                }
                else if(globalVariable.isNumeric(sensorTagName, ".") && sensorTagName.length() > 0){

                    if(globalVariable.sensorTag!=sensorTagEdit.getText().toString())
                    {
                        String m2 = GlobalVariable.stringToHex(sensorTagEdit.getText().toString());
                        // Tags longer than 8 characters are rejected unless the first eight
                        // characters of the model are ANL_9127 or AIW_4120.
                        if(!globalVariable.deviceModel.substring(0,8).equals("ANL_9127")&& !globalVariable.deviceModel.substring(0,8).equals("AIW_4120")&&sensorTagEdit.getText().toString().length() > 8){
                            ResToast.show(SettingFragment.this,R.string.sensorTag_8,Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            Log.e("当前传感器标签参数个数：",String.valueOf(sensorTagEdit.getText().toString().length()));
                            return false;
                        }
                        else{
                            // The hex string is right-padded with '0' up to 32 characters. Longer
                            // strings are left as they are.
                            while (m2.length() < 32) {
                                m2 += "0";
                            }
                            // The register and word count differ by model under MODBUS. STD_MODBUS
                            // uses 8 words for ANL_9127 and AIW_4120, and 6 words otherwise. The
                            // framed protocol sends a 15-byte payload with no byte-order reversal.
                            if (globalVariable.protocol.equals("MODBUS")) {
                                if (globalVariable.deviceModel.equals("AIW_4110"))
                                    globalVariable.command = globalVariable.buildWriteStringCommand(572, m2, 5);
                                else if (globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")  || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107"))
                                    globalVariable.command = globalVariable.buildWriteStringCommand(540, m2, 6);
                                else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127"))
                                    globalVariable.command = globalVariable.buildWriteStringCommand(538, m2, 6);
                                else
                                    globalVariable.command = globalVariable.buildWriteStringCommand(574, m2, 5);
                            } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                                if(globalVariable.deviceModel.substring(0,8).equals("ANL_9127")||globalVariable.deviceModel.substring(0,8).equals("AIW_4120") )
                                    globalVariable.command = globalVariable.buildWriteStringCommand(8206, m2, 8);
                                else
                                    globalVariable.command = globalVariable.buildWriteStringCommand(8206, m2, 6);
                            } else
                                globalVariable.command = globalVariable.buildFrameCommand(0x11, 83, m2, 15);

                            Log.e("SensorTag", String.valueOf(globalVariable.command));
                            lastError = sensorTagName;
                        }
                    }
                }
                else {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }

                break;
            }

            case R.id.NearBlank: {

                hideSoftInput(nearBlankEdit);
                String nblValueStr = nearBlankEdit.getText().toString();
                if(!globalVariable.isNumeric(nblValueStr, ".") | nblValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(nblValueStr)!=globalVariable.nearBlank) {
                        // The near blank upper bound is the range, converted into the display unit
                        // except under STD_MODBUS.
                        float HighAdjValueValue = globalVariable.toUnit(globalVariable.range);
                        if(globalVariable.protocol.equals("STD_MODBUS"))
                            HighAdjValueValue = globalVariable.range;
                        // On 8010 models in level mode, the near blank must stay strictly below
                        // the low near blank.
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.levelMode&&Float.parseFloat(nblValueStr)>=globalVariable.lowNearBlank){
                            ResToast.show(SettingFragment.this, R.string.levelHighNearblankOutLowNeablank, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The minimum near blank is 0.1 in the display unit. ANL_9127 and AIW_4120
                        // models, matched on the first eight characters, allow 0.
                        float minNearBlank = !globalVariable.deviceModel.substring(0,8).equals("ANL_9127")
                                && !globalVariable.deviceModel.substring(0,8).equals("AIW_4120") ? 0.1f : 0.0f;
                        float LowAdjValueValue = globalVariable.toUnit(minNearBlank);


                        if ((Float.parseFloat(nblValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(nblValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS and the framed protocol write the fromUnit value. STD_MODBUS
                        // writes the raw entry.
                        String m2 = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(nblValueStr)));
                        if (globalVariable.protocol.equals("MODBUS")){
                            if (globalVariable.deviceModel.equals("AIW_4110"))
                                globalVariable.command = globalVariable.buildWriteCommand(568, m2);
                            else if (globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID") || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107"))
                                globalVariable.command = globalVariable.buildWriteCommand(536, m2);
                            else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127"))
                                globalVariable.command = globalVariable.buildWriteCommand(534, m2);
                            else
                                globalVariable.command = globalVariable.buildWriteCommand(570, m2);

                        }else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            String PN1 = GlobalVariable.floatToHex(Float.parseFloat(nblValueStr));
                            // This applies the show-20, write-18 rule under STD_MODBUS, with the
                            // redisplayed 20 rechecked against the same near blank bounds.
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.maxRange==20f&&Float.parseFloat(nblValueStr)>=globalVariable.toUnit(18f)){
                                nblValueStr = globalVariable.formatUnit(20f);
                                float nblValue =  globalVariable.toUnit(20f);
                                nearBlankEdit.setText(nblValueStr);
                                if ((nblValue < LowAdjValueValue) | (nblValue > HighAdjValueValue)) {
                                    TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                PN1 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                            }

                            globalVariable.command = globalVariable.buildWriteCommand(8204, PN1);


                        }else
                            globalVariable.command = globalVariable.buildFrameCommand(2048, 83, GlobalVariable.reverseHex(m2), 4);
                        Log.e("NearBlank", String.valueOf(globalVariable.command));
                        lastError = nblValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }

            case R.id.LowNearBlank: {

                hideSoftInput(lowNearBlankEdit);
                String lowNblValueStr = lowNearBlankEdit.getText().toString();
                if(!globalVariable.isNumeric(lowNblValueStr, ".") | lowNblValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(lowNblValueStr)!=globalVariable.lowNearBlank) {
                        // On 8010 models in level mode, the low near blank may not fall below the
                        // near blank. The general range check below enforces the same lower bound
                        // for every model.
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.levelMode&&Float.parseFloat(lowNblValueStr)<globalVariable.nearBlank){
                            ResToast.show(SettingFragment.this, R.string.levelHighNearblankOutLowNeablank, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The low near blank must lie between the stored near blank and the range,
                        // both used without unit conversion.
                        float HighAdjValueValue = globalVariable.range;
                        float LowAdjValueValue = globalVariable.nearBlank;

                        if ((Float.parseFloat(lowNblValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(lowNblValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(lowNblValueStr));
                        globalVariable.command = globalVariable.buildWriteCommand(8320, m3);
                        Log.e("LowNearBlank", String.valueOf(globalVariable.command));
                        lastError = lowNblValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }

            case R.id.InterfaceLowAdjValue: {

                hideSoftInput(interfaceLowAdjValueEdit);
                String interfaceLowAdjvalue1 = interfaceLowAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(interfaceLowAdjvalue1, ".") | interfaceLowAdjvalue1.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(interfaceLowAdjvalue1) != globalVariable.interfaceLowAdjValue) {
                        // The interface low adjustment value is bounded above by the range,
                        // without unit conversion.
                        float rangeValue = globalVariable.range;
                        float InterfaceHighAdjValueValue = globalVariable.interfaceHighAdjValue;

                        if (Float.parseFloat(interfaceLowAdjvalue1) > rangeValue) {
                            if(globalVariable.tankEnabled&&globalVariable.tankMode == 1)
                                ResToast.show(SettingFragment.this, R.string.tankHeighOutRange, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.InflowOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // In tank mode 1, the lower bound is highLevelAdjValue, and equality is
                        // allowed. Otherwise the value must be strictly above the interface high
                        // adjustment value.
                        if(globalVariable.tankEnabled&&globalVariable.tankMode == 1){
                            if(Float.parseFloat(interfaceLowAdjvalue1) < globalVariable.highLevelAdjValue){
                                ResToast.show(SettingFragment.this, R.string.lowLevelOutTankHeight, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                        }
                        else if (Float.parseFloat(interfaceLowAdjvalue1) <= InterfaceHighAdjValueValue) {
                            ResToast.show(SettingFragment.this, R.string.InfhighOutlow1, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        if ((Float.parseFloat(interfaceLowAdjvalue1) < 0) |
                                (Float.parseFloat(interfaceLowAdjvalue1) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Interface values are always written as entered, through
                        // buildWriteCommand.
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(interfaceLowAdjvalue1));
                        globalVariable.command = globalVariable.buildWriteCommand(8328, PN);

                        Log.e("InterfaceLowAdjValue", String.valueOf(globalVariable.command));
                        lastError = interfaceLowAdjvalue1;
                    }
                    else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.InterfaceHighAdjValue: {

                hideSoftInput(interfaceHighAdjValueEdit);
                interfaceHighAdjValueEdit.clearFocus();
                String interfaceLowAdjHighAdjValue = interfaceHighAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(interfaceLowAdjHighAdjValue, ".") | interfaceLowAdjHighAdjValue.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(interfaceLowAdjHighAdjValue) != globalVariable.interfaceHighAdjValue) {
                        float rangeValue = globalVariable.range;
                        float InterfaceLowAdjValueValue = globalVariable.interfaceLowAdjValue;

                        if (Float.parseFloat(interfaceLowAdjHighAdjValue) > rangeValue) {
                            ResToast.show(SettingFragment.this, R.string.InfhighOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The interface high adjustment value must be strictly below the interface
                        // low adjustment value and at most the range.
                        if (Float.parseFloat(interfaceLowAdjHighAdjValue) >= InterfaceLowAdjValueValue) {
                            ResToast.show(SettingFragment.this, R.string.InfhighOutlow, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        if ((Float.parseFloat(interfaceLowAdjHighAdjValue) < 0) |
                                (Float.parseFloat(interfaceLowAdjHighAdjValue) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(interfaceLowAdjHighAdjValue));
                        globalVariable.command = globalVariable.buildWriteCommand(8332, PN);

                        Log.e("InterfaceHighAdjValue", String.valueOf(globalVariable.command));
                        lastError = interfaceLowAdjHighAdjValue;
                    }
                    else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            case R.id.InterfaceHighNearBlank: {

                hideSoftInput(interfaceHighNearBlankEdit);
                String interfacenblValueStr = interfaceHighNearBlankEdit.getText().toString();
                if(!globalVariable.isNumeric(interfacenblValueStr, ".") | interfacenblValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(interfacenblValueStr)!=globalVariable.interfaceHighNearBlank) {
                        // The interface high near blank must be strictly below the interface low
                        // near blank. It is then bounded by 0.1 in the display unit and by the raw
                        // range.
                        if ((Float.parseFloat(interfacenblValueStr) >= globalVariable.interfaceLowNearBlank)) {
                            ResToast.show(SettingFragment.this, R.string.InfHighNearblankOutLowNeablank, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        float HighAdjValueValue = globalVariable.range;
                        float LowAdjValueValue =   globalVariable.toUnit(0.1f);
                        if ((Float.parseFloat(interfacenblValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(interfacenblValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(interfacenblValueStr));
                        globalVariable.command = globalVariable.buildWriteCommand(8336, m3);
                        Log.e("InterfaceHighNearBlank", String.valueOf(globalVariable.command));
                        lastError = interfacenblValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            case R.id.InterfaceLowNearBlank: {
                hideSoftInput(interfaceLowNearBlankEdit);
                String interfacenbllValueStr = interfaceLowNearBlankEdit.getText().toString();
                if(!globalVariable.isNumeric(interfacenbllValueStr, ".") | interfacenbllValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(interfacenbllValueStr)!=globalVariable.interfaceLowNearBlank) {
                        float HighAdjValueValue = globalVariable.range;
                        // The interface low near blank must lie between the interface high near
                        // blank (equality allowed) and the range.
                        float LowAdjValueValue = globalVariable.interfaceHighNearBlank;


                        if ((Float.parseFloat(interfacenbllValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(interfacenbllValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(interfacenbllValueStr));

                        globalVariable.command = globalVariable.buildWriteCommand(8334, m3);

                        Log.e("InterfaceLowNearBlank", String.valueOf(globalVariable.command));
                        lastError = interfacenbllValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }

            case R.id.RefractiveValue: {
                hideSoftInput(refractiveValueEdit);
                String RefractiveValue = refractiveValueEdit.getText().toString();
                if(!globalVariable.isNumeric(RefractiveValue, ".") | RefractiveValue.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(RefractiveValue) != globalVariable.refractiveValue) {
                        // The refractive value must be from 1 to 2, written as a float as entered.
                        if ((Float.parseFloat(RefractiveValue) < 1) |
                                (Float.parseFloat(RefractiveValue) > 2)
                        ) {
                            TextToast.show(SettingFragment.this, N(R.string.outRange).toString() + "1 ~ 2", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(RefractiveValue));
                        globalVariable.command = globalVariable.buildWriteCommand(8339, PN);
                        Log.e("RefractiveValue", String.valueOf(globalVariable.command));
                        lastError = RefractiveValue;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // An unknown or zero tag is logged and cleared, and true is returned, so nothing is
            // sent.
            default:Log.e("None Current setTag",String.valueOf(currentTag));currentTag = 0;return true;
        }
        // This is reached only when a command was built. The dialog appears before sending, and
        // the 2000 passed to sendCommand goes with the timer started next, so the wait for a reply
        // begins only after the send.
        showDialog();
        globalVariable.sendCommand(globalVariable.command, 2000);
        startTimer();
        return false;
    }
}
