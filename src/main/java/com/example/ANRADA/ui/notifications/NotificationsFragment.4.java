package com.example.ANRADA.ui.notifications;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.TimerTask;

/**
 * Settings screen whose widgets mirror fields of a shared GlobalVariable; the fields are public so
 * static bridges and outside code can fill and read them.
 */
public class NotificationsFragment extends Fragment {

    public MySpinnerDialog displayIndexSpinner, output1ModeSpinner, filterSpinner, output1LogicSpinner, firstEchoSpinner;
    public MySpinnerDialog jumpWaySpinner, baudSpinner, outputSourceSpinner, gainControlSpinner;
    public MySpinnerDialog output2FunctionSpinner, output2LogicSpinner, channelSpinner;
    public MySpinnerDialog modeSpinner, switchingOutputSpinner, operatingStatusSpinner, failureSpinner, customColorSpinner;
    public MySpinnerDialog colourRange1Spinner, colourRange2Spinner, colourRange3Spinner;
    public MySpinnerDialog measurementModeSpinner, unitSpinner, languageSpinner, outputModeSpinner, failModeSpinner, minCurrentSpinner;
    public MySpinnerDialog pnpFunctionSpinner;
    public EditText output1SwitchPoint1Input, output1SwitchPoint2Input, output1SwitchDelayInput, output1ResetDelayInput, output1HysteresisInput;
    public EditText output2SwitchPoint1Input, output2SwitchPoint2Input, output2SwitchDelayInput, output2ResetDelayInput, output2HysteresisInput;
    public EditText echoThresholdInput, envelopeLevelInput, lowPercentThrInput, highPercentThrInput;
    public EditText actionDelayInput, operationMode485Input, echoLevelInput, increaseRateInput, decreaseRateInput, filterUpliftInput;
    public EditText altitudeBpInput, modbusOffsetInput, modbusDistanceInput, waitTimeInput, jumpSpeedEdit, overflowAlarmDelayInput;
    public EditText upperLimitRange1Input, upperLimitRange2Input, upperLimitRange3Input;
    public EditText distAdjInput, interfaceDistAdjInput;
    public EditText jumpDistanceEdit, auxiliaryEdit, cableLengthInput;
    public ImageButton switchingFlashButton, switchingFlashButton2, statusFlashButton, statusFlashButton2;
    public ImageButton failureFlashOffButton, failureFlashOffButton2, exitPasswordButton, exitPasswordButton2;
    public ImageButton backButton, backButton2, autoGainOffButton, autoGainOffButton2;
    public ImageButton clearButton, confirmButton, peakSelectButton, actionButton;
    public ImageButton flashingRange2OffButton, fifthImageButton, editButton, flashingRange3OffButton;
    public ImageButton switchModeButton, switchModeButton2;
    public GlobalVariable globalVariable;
    public TextView primaryUnitLabel, secondaryUnitLabel, speedUnitLabel, tertiaryUnitLabel, velocityUnitLabel;
    public TextView changePasswordLabel;
    public TextView passwordFlagText, passwordStatusText, extraLabel;
    public String currentValue;
    public View rootView = null;
    public TimerTask timerTask = null;

    /**
     * Copies every device setting from globalVariable into the widgets. The views, rootView and
     * globalVariable must all be set first, and deviceModel must hold at least 8 characters or
     * substring(0, 8) throws.
     */
    private void refreshViews() {
        if(globalVariable.switchModeState==2)
        {

            switchModeButton.setVisibility(View.GONE);
            switchModeButton2.setVisibility(View.VISIBLE);
        }
        else
        {
            switchModeButton.setVisibility(View.VISIBLE);
            switchModeButton2.setVisibility(View.GONE);
        }

        if (globalVariable.protocol.equals("STD_MODBUS")) { // modbus
            distAdjInput.setText(GlobalVariable.formatValue(globalVariable.distAdjust));
            interfaceDistAdjInput.setText(GlobalVariable.formatValue(globalVariable.interfaceDistAdjust));
            modbusDistanceInput.setText(GlobalVariable.formatValue(globalVariable.modbusDistance));
            modbusOffsetInput.setText(GlobalVariable.formatValue(globalVariable.modbusOffset));
        } else {
            distAdjInput.setText(globalVariable.formatDistance(globalVariable.distAdjust));
        }
        // For these two models the spinner order is reversed relative to the stored mode: stored 2
        // shows item 0, stored 1 shows item 1, anything else shows item 2.
        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            if (globalVariable.measurementMode == 2) {
                measurementModeSpinner.setData(0);
            } else if (globalVariable.measurementMode == 1) {
                measurementModeSpinner.setData(1);
            } else {
                measurementModeSpinner.setData(2);
            }
        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8260")) {
            // From firmware 410 on, the stored mode counts from 1, so it is shifted down by one to
            // get a zero-based spinner index; older firmware stores it zero-based.
            if (globalVariable.firmwareVersion >= 410)
                measurementModeSpinner.setData(globalVariable.measurementMode - 1);
            else
                measurementModeSpinner.setData(globalVariable.measurementMode);
        } else {
            measurementModeSpinner.setData(globalVariable.measurementMode);
        }

        // 单位选择
        unitSpinner.setData(globalVariable.unit);
        // 语言选择
        if (globalVariable.deviceModel.contains("AIW_4120") || globalVariable.deviceModel.contains("ANL_9127")) {
            languageSpinner.setData(globalVariable.language);
        } else {
            // indexOf(...) > 0 only matches when the code appears after the first character, so a
            // deviceCode that starts with "TK", "TR" or "RA" falls through. The "RU" and "PrR"
            // checks use contains and match at any position.
            if (globalVariable.deviceCode.indexOf("TK") > 0 || globalVariable.deviceCode.indexOf("TR") > 0) {
                // For these device codes the language list has only two entries and their order is
                // flipped: stored 1 shows item 0, any other value shows item 1.
                if (globalVariable.language == 1) {
                    languageSpinner.setData(0);
                } else {
                    languageSpinner.setData(1);
                }
            } else if(globalVariable.deviceCode.indexOf("RA")>0|| globalVariable.deviceCode.contains("RU") || globalVariable.deviceCode.contains("PrR")){
                if (globalVariable.language == 1) {
                    languageSpinner.setData(0);
                } else {
                    languageSpinner.setData(1);
                }
            }
            else {
                languageSpinner.setData(globalVariable.language);
            }
        }
        baudSpinner.setData(globalVariable.baudIndex);
        jumpWaySpinner.setData(globalVariable.jumpWay);
        gainControlSpinner.setData(globalVariable.gainControl);
        outputSourceSpinner.setData(globalVariable.outputSource);
        firstEchoSpinner.setData(globalVariable.firstEcho);
        outputModeSpinner.setData(globalVariable.outputMode);

        // When remapping is on, the device's fail-mode codes are folded into a shorter spinner
        // list. Code b maps to item 1 and code a to item 2; other values pass through unchanged.
        if (globalVariable.remapFailMode) {
            int a = 5;
            int b = 4;
            // These models shift both codes up by one: 5 maps to item 1 and 6 to item 2, instead
            // of 4 and 5.
            if (globalVariable.deviceModel.contains("8010") || globalVariable.deviceModel.contains("8260") ||
                    globalVariable.deviceModel.contains("4111") || globalVariable.deviceModel.contains("9107")) {
                b = 5;
                a = 6;
            }
            int t1 = globalVariable.failMode;
            int t2 = globalVariable.minCurrent;
            if (t1 == b) {
                t1 = 1;
            } else if (t1 == a) {
                t1 = 2;
            }

            // Min-current code 2 is shown as item 0, so codes 0 and 2 land on the same spinner
            // entry.
            if (t2 == 2) {
                t2 = 0;
            }
            failModeSpinner.setData(t1);
            minCurrentSpinner.setData(t2);
        } else {
            failModeSpinner.setData(globalVariable.failMode);

            minCurrentSpinner.setData(globalVariable.minCurrent);
        }

        // These two models round the percent thresholds to 2 places and read altEnvelopeLevel; all
        // others round to 3 places and read envelopeLevel.
        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            echoThresholdInput.setText(String.valueOf(globalVariable.echoThreshold));
            envelopeLevelInput.setText(String.valueOf(globalVariable.altEnvelopeLevel));
            lowPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.lowPercentThr, 2)));
            highPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.highPercentThr, 2)));
        } else {
            echoThresholdInput.setText(String.valueOf(globalVariable.echoThreshold));
            envelopeLevelInput.setText(String.valueOf(globalVariable.envelopeLevel));
            lowPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.lowPercentThr, 3)));
            highPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.highPercentThr, 3)));
        }
        waitTimeInput.setText(String.valueOf(globalVariable.waitTime));
        jumpSpeedEdit.setText(String.valueOf(globalVariable.jumpSpeed));
        Log.e("INDEX初始化 值：", globalVariable.displayIndex + "");
        displayIndexSpinner.setData(globalVariable.displayIndex);
        altitudeBpInput.setText(String.valueOf(globalVariable.altitudeBp));

        overflowAlarmDelayInput.setText(String.valueOf(globalVariable.overflowAlarmDelay));
        increaseRateInput.setText(String.valueOf(globalVariable.increaseRate));
        decreaseRateInput.setText(String.valueOf(globalVariable.decreaseRate));
        echoLevelInput.setText(String.valueOf(globalVariable.echoLevel));
        // The cast to int drops the fractional part before display, so 3.9 shows as 3.
        filterUpliftInput.setText(String.valueOf((int)(globalVariable.filterUplift)));
        filterSpinner.setData(globalVariable.filter);
        // AnalyseMode's string result is parsed as hexadecimal and shown in decimal; a result of
        // "1A" displays as 26. A result that is not valid hex throws NumberFormatException.
        operationMode485Input.setText(String.valueOf(Integer.valueOf(GlobalVariable.AnalyseMode((byte) globalVariable.operationMode485), 16)));
        // This is set VISIBLE unconditionally here, then overwritten by the passwordExit branch
        // further down.
        exitPasswordButton2.setVisibility(View.VISIBLE);
        actionDelayInput.setText(String.valueOf(globalVariable.actionDelay));

        if (globalVariable.deviceModel.contains("IOLINK")) {
            pnpFunctionSpinner.setData(globalVariable.pnpFunction);
            output1ModeSpinner.setData(globalVariable.output1Mode);
            output1LogicSpinner.setData(globalVariable.output1Logic);
            output2FunctionSpinner.setData(globalVariable.output2Function);
            output2LogicSpinner.setData(globalVariable.output2Logic);
            channelSpinner.setData(globalVariable.channel);
            output1SwitchPoint1Input.setText(String.valueOf(globalVariable.output1SwitchPoint1));
            output1SwitchPoint2Input.setText(String.valueOf(globalVariable.output1SwitchPoint2));
            output1SwitchDelayInput.setText(String.valueOf(globalVariable.output1SwitchDelay));
            output1ResetDelayInput.setText(String.valueOf(globalVariable.output1ResetDelay));
            output1HysteresisInput.setText(String.valueOf(globalVariable.output1Hysteresis));
            output2SwitchPoint1Input.setText(String.valueOf(globalVariable.output2SwitchPoint1));
            output2SwitchPoint2Input.setText(String.valueOf(globalVariable.output2SwitchPoint2));
            output2SwitchDelayInput.setText(String.valueOf(globalVariable.output2SwitchDelay));
            output2ResetDelayInput.setText(String.valueOf(globalVariable.output2ResetDelay));
            output2HysteresisInput.setText(String.valueOf(globalVariable.output2Hysteresis));

            // This writes to globalVariable, not just to the view. measurementModeSpinner was
            // already filled above, so the new value only appears on the next refresh.
            if (globalVariable.output2Function == 0 && globalVariable.measurementMode == 4) {
                if (globalVariable.deviceModel.contains("9127") || globalVariable.deviceModel.contains("4120")) {
                    globalVariable.measurementMode = 2;

                }

            }
            if (globalVariable.outputType == 0) {
                modeSpinner.setData(0);//开关量
            } else {
                modeSpinner.setData(2);//模拟量-自由量程
            }
            // Device codes 1, 4, 5 and 7 map to spinner items 0 to 3. Any other code leaves the
            // spinner at whatever it showed before. The same mapping is used for status, failure
            // and the three colour ranges.
            switch (globalVariable.switchingOutput) {
                case 1:
                    switchingOutputSpinner.setData(0);
                    break;
                case 4:
                    switchingOutputSpinner.setData(1);
                    break;
                case 5:
                    switchingOutputSpinner.setData(2);
                    break;
                case 7:
                    switchingOutputSpinner.setData(3);
                    break;
            }

            switch (globalVariable.operatingStatus) {
                case 1:
                    operatingStatusSpinner.setData(0);
                    break;
                case 4:
                    operatingStatusSpinner.setData(1);
                    break;
                case 5:
                    operatingStatusSpinner.setData(2);
                    break;
                case 7:
                    operatingStatusSpinner.setData(3);
                    break;
            }

            switch (globalVariable.failure) {
                case 1:
                    failureSpinner.setData(0);
                    break;
                case 4:
                    failureSpinner.setData(1);
                    break;
                case 5:
                    failureSpinner.setData(2);
                    break;
                case 7:
                    failureSpinner.setData(3);
                    break;
            }

            // customColor uses codes 1 to 3, mapped to items 0 to 2; any other value leaves the
            // selection unchanged.
            switch (globalVariable.customColor) {
                case 1:
                    customColorSpinner.setData(0);
                    break;
                case 2:
                    customColorSpinner.setData(1);
                    break;
                case 3:
                    customColorSpinner.setData(2);
                    break;
            }

            switch (globalVariable.colourRange1) {
                case 1:
                    colourRange1Spinner.setData(0);
                    break;
                case 4:
                    colourRange1Spinner.setData(1);
                    break;
                case 5:
                    colourRange1Spinner.setData(2);
                    break;
                case 7:
                    colourRange1Spinner.setData(3);
                    break;
            }

            switch (globalVariable.colourRange2) {
                case 1:
                    colourRange2Spinner.setData(0);
                    break;
                case 4:
                    colourRange2Spinner.setData(1);
                    break;
                case 5:
                    colourRange2Spinner.setData(2);
                    break;
                case 7:
                    colourRange2Spinner.setData(3);
                    break;
            }

            switch (globalVariable.colourRange3) {
                case 1:
                    colourRange3Spinner.setData(0);
                    break;
                case 4:
                    colourRange3Spinner.setData(1);
                    break;
                case 5:
                    colourRange3Spinner.setData(2);
                    break;
                case 7:
                    colourRange3Spinner.setData(3);
                    break;
            }

            // Each flag is shown by a pair of buttons of which exactly one is visible: the first
            // when the flag is nonzero, the second when it is zero.
            if (globalVariable.switchingFlash == 0) switchingFlashButton.setVisibility(View.GONE);
            else switchingFlashButton.setVisibility(View.VISIBLE);
            if (globalVariable.switchingFlash == 0) switchingFlashButton2.setVisibility(View.VISIBLE);
            else switchingFlashButton2.setVisibility(View.GONE);

            if (globalVariable.statusFlash == 0) statusFlashButton.setVisibility(View.GONE);
            else statusFlashButton.setVisibility(View.VISIBLE);
            if (globalVariable.statusFlash == 0) statusFlashButton2.setVisibility(View.VISIBLE);
            else statusFlashButton2.setVisibility(View.GONE);

            if (globalVariable.failureFlash == 0) failureFlashOffButton.setVisibility(View.GONE);
            else failureFlashOffButton.setVisibility(View.VISIBLE);
            if (globalVariable.failureFlash == 0) failureFlashOffButton2.setVisibility(View.VISIBLE);
            else failureFlashOffButton2.setVisibility(View.GONE);

            if (globalVariable.range1Flash == 0) clearButton.setVisibility(View.GONE);
            else clearButton.setVisibility(View.VISIBLE);
            if (globalVariable.range1Flash == 0) confirmButton.setVisibility(View.VISIBLE);
            else confirmButton.setVisibility(View.GONE);

            if (globalVariable.range2Flash == 0) flashingRange2OffButton.setVisibility(View.GONE);
            else flashingRange2OffButton.setVisibility(View.VISIBLE);
            if (globalVariable.range2Flash == 0) fifthImageButton.setVisibility(View.VISIBLE);
            else fifthImageButton.setVisibility(View.GONE);

            if (globalVariable.range3Flash == 0) editButton.setVisibility(View.GONE);
            else editButton.setVisibility(View.VISIBLE);
            if (globalVariable.range3Flash == 0) flashingRange3OffButton.setVisibility(View.VISIBLE);
            else flashingRange3OffButton.setVisibility(View.GONE);

            upperLimitRange1Input.setText(String.valueOf(globalVariable.upperLimitRange1));
            upperLimitRange2Input.setText(String.valueOf(globalVariable.upperLimitRange2));
            upperLimitRange3Input.setText(String.valueOf(globalVariable.upperLimitRange3));

            // Unit code 1 selects feet, 2 selects inches, and any other value falls back to
            // metres. The same rule is used for the general labels below.
            if (globalVariable.unit == 1) {
                passwordFlagText.setText(R.string.unit_ft);
                passwordStatusText.setText(R.string.unit_ft);
                extraLabel.setText(R.string.unit_ft);

                // These labels are looked up through rootView on every refresh instead of being
                // kept as fields, so rootView must be non-null here.
                TextView output1Point1Label = (TextView) rootView.findViewById(R.id.unitOutput1SwitchPoint1);
                TextView output1Point2Label = (TextView) rootView.findViewById(R.id.unitOutput1SwitchPoint2);
                TextView output1HysteresisLabel = (TextView) rootView.findViewById(R.id.unitOutput1Hysteresis);
                TextView output2Point1Label = (TextView) rootView.findViewById(R.id.unitOutput2SwitchPoint1);
                TextView output2Point2Label = (TextView) rootView.findViewById(R.id.unitOutput2SwitchPoint2);
                TextView output2HysteresisLabel = (TextView) rootView.findViewById(R.id.unitOutput2Hysteresis);
                output1Point1Label.setText(R.string.unit_ft);
                output1Point2Label.setText(R.string.unit_ft);
                output1HysteresisLabel.setText(R.string.unit_ft);
                output2Point1Label.setText(R.string.unit_ft);
                output2Point2Label.setText(R.string.unit_ft);
                output2HysteresisLabel.setText(R.string.unit_ft);
            } else if (globalVariable.unit == 2) {
                passwordFlagText.setText(R.string.unit_in);
                passwordStatusText.setText(R.string.unit_in);
                extraLabel.setText(R.string.unit_in);

                TextView output1Point1Label = (TextView) rootView.findViewById(R.id.unitOutput1SwitchPoint1);
                TextView output1Point2Label = (TextView) rootView.findViewById(R.id.unitOutput1SwitchPoint2);
                TextView output1HysteresisLabel = (TextView) rootView.findViewById(R.id.unitOutput1Hysteresis);
                TextView output2Point1Label = (TextView) rootView.findViewById(R.id.unitOutput2SwitchPoint1);
                TextView output2Point2Label = (TextView) rootView.findViewById(R.id.unitOutput2SwitchPoint2);
                TextView output2HysteresisLabel = (TextView) rootView.findViewById(R.id.unitOutput2Hysteresis);
                output1Point1Label.setText(R.string.unit_in);
                output1Point2Label.setText(R.string.unit_in);
                output1HysteresisLabel.setText(R.string.unit_in);
                output2Point1Label.setText(R.string.unit_in);
                output2Point2Label.setText(R.string.unit_in);
                output2HysteresisLabel.setText(R.string.unit_in);
            } else {
                passwordFlagText.setText(R.string.unit_m);
                passwordStatusText.setText(R.string.unit_m);
                extraLabel.setText(R.string.unit_m);

                TextView output1Point1Label = (TextView) rootView.findViewById(R.id.unitOutput1SwitchPoint1);
                TextView output1Point2Label = (TextView) rootView.findViewById(R.id.unitOutput1SwitchPoint2);
                TextView output1HysteresisLabel = (TextView) rootView.findViewById(R.id.unitOutput1Hysteresis);
                TextView output2Point1Label = (TextView) rootView.findViewById(R.id.unitOutput2SwitchPoint1);
                TextView output2Point2Label = (TextView) rootView.findViewById(R.id.unitOutput2SwitchPoint2);
                TextView output2HysteresisLabel = (TextView) rootView.findViewById(R.id.unitOutput2Hysteresis);
                output1Point1Label.setText(R.string.unit_m);
                output1Point2Label.setText(R.string.unit_m);
                output1HysteresisLabel.setText(R.string.unit_m);
                output2Point1Label.setText(R.string.unit_m);
                output2Point2Label.setText(R.string.unit_m);
                output2HysteresisLabel.setText(R.string.unit_m);
            }

            // This runs last in the branch so that it sees the mode and flag values set above.
            updateLayoutVisibility();


        }

        // 自动增益
        if (globalVariable.autoGain == 0) {
            autoGainOffButton2.setVisibility(View.GONE);
            autoGainOffButton.setVisibility(View.VISIBLE);
        } else {
            autoGainOffButton2.setVisibility(View.VISIBLE);
            autoGainOffButton.setVisibility(View.GONE);
        }
        // 退出密码输入
        if (globalVariable.passwordExit == 0) {
            exitPasswordButton.setVisibility(View.GONE);
            exitPasswordButton2.setVisibility(View.VISIBLE);
        } else {
            exitPasswordButton2.setVisibility(View.GONE);
            exitPasswordButton.setVisibility(View.VISIBLE);
        }
        // 隐藏/显示回波曲线
        if (globalVariable.echoCurveMode == 0) {
            // This pair is the reverse of the flash pairs: the first button is visible when the
            // flag is zero.
            backButton.setVisibility(View.VISIBLE);
            backButton2.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            backButton2.setVisibility(View.VISIBLE);
        }
        // 波峰选择/波形跟踪
        if (globalVariable.trackingMode == 0) {
            actionButton.setVisibility(View.GONE);
            peakSelectButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            peakSelectButton.setVisibility(View.GONE);
        }
        // 切换显示单位。0单位切换米，1单位切换英尺，2单位切换英寸。
        if (globalVariable.unit == 1) {
            primaryUnitLabel.setText(R.string.unit_ft);
            secondaryUnitLabel.setText(R.string.unit_ft);
            speedUnitLabel.setText(R.string.unit_ft);
            tertiaryUnitLabel.setText(R.string.unit_ft);
            velocityUnitLabel.setText(R.string.unit_ft_vs);
        } else if (globalVariable.unit == 2) {
            primaryUnitLabel.setText(R.string.unit_in);
            secondaryUnitLabel.setText(R.string.unit_in);
            speedUnitLabel.setText(R.string.unit_in);
            tertiaryUnitLabel.setText(R.string.unit_in);
            velocityUnitLabel.setText(R.string.unit_in_vs);
        } else {
            primaryUnitLabel.setText(R.string.unit_m);
            secondaryUnitLabel.setText(R.string.unit_m);
            speedUnitLabel.setText(R.string.unit_m);
            tertiaryUnitLabel.setText(R.string.unit_m);
            velocityUnitLabel.setText(R.string.unit_vs);
        }

    }

    // Static bridges so outside callers can reach the fragment's state and private methods
    public static String getCurrentValue(NotificationsFragment fragment) {
        return fragment.currentValue;
    }

    /**
     * setCurrentValue returns the value it was given, which lets a caller set it and use it in one
     * expression.
     */
    public static String setCurrentValue(NotificationsFragment fragment, String currentValue) {
        fragment.currentValue = currentValue;
        return currentValue;
    }

    public static void callRefreshData(NotificationsFragment fragment) {
        fragment.refreshData();
    }

    public static void callApplySelection(NotificationsFragment fragment, int index) {
        fragment.applySelection(index);
    }

    public static void callHandleSelection(NotificationsFragment fragment, int index) {
        fragment.handleSelection(index);
    }

    /**
     * Creates the fragment with no arguments; all state arrives later through globalVariable.
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

}
