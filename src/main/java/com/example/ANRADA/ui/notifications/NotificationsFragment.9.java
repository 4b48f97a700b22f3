package com.example.ANRADA.ui.notifications;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.R;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationsFragment extends Fragment {

    public boolean dialogShown = false;
    public LoadingDialog dataHolderL1;
    public int currentTag = 0;
    public String baseMode = "";

    public GlobalVariable globalVariable;
    public EditText output1SwitchPoint1Input, output1SwitchPoint2Input, output1SwitchDelayInput, output1ResetDelayInput, output1HysteresisInput, output2SwitchPoint1Input, output2SwitchPoint2Input, output2SwitchDelayInput, output2ResetDelayInput, output2HysteresisInput, operationMode485Input, upperLimitRange1Input, upperLimitRange2Input, upperLimitRange3Input, echoLevelInput, increaseRateInput, decreaseRateInput, filterUpliftInput, altitudeBpInput, actionDelayInput;
    public EditText cableLengthInput, waitTimeInput, jumpDistanceEdit, jumpSpeedEdit, overflowAlarmDelayInput, distAdjInput, interfaceDistAdjInput, distanceStart, amplitudeEnd;
    public EditText envelopeLevelInput, echoThresholdInput;
    public EditText lowPercentThrInput, highPercentThrInput;

    public TextView primaryUnitLabel, secondaryUnitLabel, speedUnitLabel;
    public Timer timer = null;
    public TimerTask timerTask = null;
    public ImageButton actionButton;

    /**
     * Hides the soft keyboard only when the input method is active, then always drops focus from
     * the field so it stops accepting input.
     */
    public void hideKeyboard(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        v.clearFocus();
    }

    /**
     * Shows or hides the output and colour layout rows from the current modes; it must run after
     * globalVariable is set and, when colorMode is non-zero, after the upper-limit inputs are
     * bound.
     */
    public final void updateLayoutVisibility() {
        // Output mode 0 hides every row for the output; mode 1 also hides the second switch point
        // and mode 3 hides hysteresis, while all other rows show.
        if (globalVariable.output1Mode == 0) {
            setViewVisible(R.id.layoutOutput1SwitchPoint1, false);
            setViewVisible(R.id.layoutOutput1SwitchPoint2, false);
            setViewVisible(R.id.layoutOutput1Logic, false);
            setViewVisible(R.id.layoutOutput1SwitchDelay, false);
            setViewVisible(R.id.layoutOutput1ResetDelay, false);
            setViewVisible(R.id.layoutOutput1Hysteresis, false);
        } else {
            setViewVisible(R.id.layoutOutput1SwitchPoint1, true);
            setViewVisible(R.id.layoutOutput1SwitchPoint2, globalVariable.output1Mode != 1);
            setViewVisible(R.id.layoutOutput1Logic, true);
            setViewVisible(R.id.layoutOutput1SwitchDelay, true);
            setViewVisible(R.id.layoutOutput1ResetDelay, true);
            setViewVisible(R.id.layoutOutput1Hysteresis, globalVariable.output1Mode != 3);
        }

        // The output 2 mode row only shows for type 0; type 1 also hides all output 2 detail rows
        // regardless of its mode.
        setViewVisible(R.id.layoutOutput2Mode, globalVariable.output2Type == 0);

        if (globalVariable.output2Mode != 0 && globalVariable.output2Type != 1) {
            setViewVisible(R.id.layoutOutput2SwitchPoint1, true);
            setViewVisible(R.id.layoutOutput2SwitchPoint2, globalVariable.output2Mode != 1);
            setViewVisible(R.id.layoutOutput2Logic, true);
            setViewVisible(R.id.layoutOutput2SwitchDelay, true);
            setViewVisible(R.id.layoutOutput2ResetDelay, true);
            setViewVisible(R.id.layoutOutput2Hysteresis, globalVariable.output2Mode != 3);
        } else {
            setViewVisible(R.id.layoutOutput2SwitchPoint1, false);
            setViewVisible(R.id.layoutOutput2SwitchPoint2, false);
            setViewVisible(R.id.layoutOutput2Logic, false);
            setViewVisible(R.id.layoutOutput2SwitchDelay, false);
            setViewVisible(R.id.layoutOutput2ResetDelay, false);
            setViewVisible(R.id.layoutOutput2Hysteresis, false);
        }

        // colorMode 0 shows the fixed status colour rows; any other value shows the custom range
        // rows instead, one to three of them by colorRangeCount.
        if (globalVariable.colorMode == 0) {
            setViewVisible(R.id.layoutSwitchingOutput, true);
            setViewVisible(R.id.layoutSwitchingOutputFlash, true);
            setViewVisible(R.id.layoutOperatingStatus, true);
            setViewVisible(R.id.layoutOperatingStatusFlash, true);
            setViewVisible(R.id.layoutFailure, true);
            setViewVisible(R.id.layoutFailureFlash, true);
            setViewVisible(R.id.layoutCustomColor, false);

            setViewVisible(R.id.layoutUpperLimitRange1, false);
            setViewVisible(R.id.layoutColourSelectionRange1, false);
            setViewVisible(R.id.layoutFlashingRange1, false);

            setViewVisible(R.id.layoutUpperLimitRange2, false);
            setViewVisible(R.id.layoutColourSelectionRange2, false);
            setViewVisible(R.id.layoutFlashingRange2, false);

            setViewVisible(R.id.layoutUpperLimitRange3, false);
            setViewVisible(R.id.layoutColourSelectionRange3, false);
            setViewVisible(R.id.layoutFlashingRange3, false);
        } else {
            setViewVisible(R.id.layoutSwitchingOutput, false);
            setViewVisible(R.id.layoutSwitchingOutputFlash, false);
            setViewVisible(R.id.layoutOperatingStatus, false);
            setViewVisible(R.id.layoutOperatingStatusFlash, false);
            setViewVisible(R.id.layoutFailure, false);
            setViewVisible(R.id.layoutFailureFlash, false);
            setViewVisible(R.id.layoutCustomColor, true);

            setViewVisible(R.id.layoutUpperLimitRange1, true);
            setViewVisible(R.id.layoutColourSelectionRange1, true);
            setViewVisible(R.id.layoutFlashingRange1, true);

            setViewVisible(R.id.layoutUpperLimitRange2, globalVariable.colorRangeCount >= 2);
            setViewVisible(R.id.layoutColourSelectionRange2, globalVariable.colorRangeCount >= 2);
            setViewVisible(R.id.layoutFlashingRange2, globalVariable.colorRangeCount >= 2);

            setViewVisible(R.id.layoutUpperLimitRange3, globalVariable.colorRangeCount >= 3);
            setViewVisible(R.id.layoutColourSelectionRange3, globalVariable.colorRangeCount >= 3);
            setViewVisible(R.id.layoutFlashingRange3, globalVariable.colorRangeCount >= 3);

            // A range limit is editable only when a further range follows it, so the last visible
            // limit and range 3 always stay read-only; text colour marks which ones can be edited.
            upperLimitRange1Input.setEnabled(globalVariable.colorRangeCount >= 2);
            upperLimitRange2Input.setEnabled(globalVariable.colorRangeCount >= 3);

            if (upperLimitRange1Input.isEnabled()) {
                upperLimitRange1Input.setTextColor(H().getColor(R.color.blue));
            } else {
                upperLimitRange1Input.setTextColor(H().getColor(R.color.textColor));
            }

            if (upperLimitRange2Input.isEnabled()) {
                upperLimitRange2Input.setTextColor(H().getColor(R.color.blue));
            } else {
                upperLimitRange2Input.setTextColor(H().getColor(R.color.textColor));
            }
            upperLimitRange3Input.setEnabled(false);
            upperLimitRange3Input.setTextColor(H().getColor(R.color.textColor));
            // All three limits are written back even when their rows are hidden, so hidden fields
            // still hold the current values.
            upperLimitRange1Input.setText(String.valueOf(globalVariable.upperLimitRange1));
            upperLimitRange2Input.setText(String.valueOf(globalVariable.upperLimitRange2));
            upperLimitRange3Input.setText(String.valueOf(globalVariable.upperLimitRange3));
        }
    }

    /**
     * Resets the shared settings in globalVariable to defaults; mode 0 resets only the primary
     * fields, any other mode also resets secondary fields, forces probeMode to 1 and rewrites the
     * distance input and unit labels.
     */
    public void applyDefaults(int mode) {
        // substring(0, 8) throws StringIndexOutOfBoundsException when deviceModel is shorter than
        // eight characters, so every model string reaching here must carry at least an
        // eight-character prefix.
        if (globalVariable.deviceModel.substring(0, 8).equals("AIW_4111")) {
            // This override runs before the mode branch, so for AIW_4111 the probeMode of 0 set
            // here holds for mode 0, but mode 1 overwrites it with 1.
            globalVariable.operationMode485 = 1;
            globalVariable.probeMode = 0;
        }
        if (mode == 0) {
            globalVariable.measuringRange = globalVariable.defaultRange;
            globalVariable.lowerLimit = 0.0f;
            globalVariable.thresholdFactor = 0.6f;
            globalVariable.upperLimit = 100.0f;
            globalVariable.levelSetting = 6;
            globalVariable.sensorTag = "SENSOR";
            globalVariable.sensorOption1 = 0;
            globalVariable.sensorOption2 = 0;
            globalVariable.sensorOption4 = 0;
            globalVariable.sensorOption5 = 0;
            globalVariable.sensorOption6 = 0;
            globalVariable.sensorOption3 = 0;
            globalVariable.sensorOption10 = 0;
            globalVariable.sensorOption11 = 0;
            globalVariable.sensorOption12 = 0;
            globalVariable.sensorOption7 = 0;
            globalVariable.sensorOption9 = 0;
            globalVariable.sensorOption8 = 0;
            globalVariable.sensorOption13 = 0;
            globalVariable.sensorOption14 = 0;
            globalVariable.sensorFactor1 = 1.0f;
            globalVariable.sensorFactor2 = 10.0f;
            globalVariable.sensorFlag = 1;
            globalVariable.selectedRange = globalVariable.measuringRange;
            // String.valueOf(float) always carries a fractional part
            switch (String.valueOf(globalVariable.selectedRange)) {
                case "10.0":
                    // Worked offsets: 4.0f * 0.1f is about 0.4, 6.0f * 0.1f about 0.6 and 8.0f *
                    // 0.1f about 0.8, each within float rounding of the decimal value.
                    globalVariable.rangeOffset = 4.0f * 0.1f;
                    break;

                case "30.0":
                    globalVariable.rangeOffset = 6.0f * 0.1f;
                    break;
                case "70.0":
                    globalVariable.rangeOffset = 8.0f * 0.1f;
                    break;
                default:
                    globalVariable.rangeOffset = 0.4f;
                    break;
            }
        } else {
            globalVariable.probeMode = 1;
            globalVariable.measuringRange = globalVariable.defaultRange;
            globalVariable.lowerLimit = 0.0f;
            globalVariable.thresholdFactor = 0.6f;
            globalVariable.upperLimit = 100.0f;
            globalVariable.levelSetting = 6;
            globalVariable.sensorTag = "SENSOR";
            globalVariable.sensorOption1 = 0;
            globalVariable.sensorOption2 = 0;
            globalVariable.sensorOption4 = 0;
            globalVariable.sensorOption5 = 0;
            globalVariable.sensorOption6 = 0;
            globalVariable.sensorOption7 = 0;
            globalVariable.sensorOption9 = 0;
            globalVariable.sensorOption8 = 0;

            globalVariable.sensorOption3 = 0;
            globalVariable.sensorOption3 = 0;
            globalVariable.sensorOption10 = 0;
            globalVariable.sensorOption11 = 0;
            globalVariable.sensorOption12 = 0;
            globalVariable.sensorOption13 = 0;
            globalVariable.sensorOption14 = 0;
            globalVariable.sensorFactor1 = 1.0f;
            globalVariable.sensorFactor2 = 10.0f;
            globalVariable.sensorFlag = 1;
            globalVariable.selectedRange = globalVariable.measuringRange;
            switch (String.valueOf(globalVariable.selectedRange)) {
                case "10.0":
                    globalVariable.rangeOffset = 4.0f * 0.1f;
                    break;
                case "30.0":
                    globalVariable.rangeOffset = 6.0f * 0.1f;
                    break;
                case "70.0":
                    globalVariable.rangeOffset = 8.0f * 0.1f;
                    break;
                default:
                    globalVariable.rangeOffset = 0.4f;
                    break;
            }
            globalVariable.secondaryOption3 = 0;
            globalVariable.secondaryOption4 = 0;
            globalVariable.secondaryOption5 = 0;
            globalVariable.secondaryUpperLimit = 100.0f;
            globalVariable.secondaryLowerLimit = 0.0f;
            globalVariable.secondaryOption2 = 0;
            globalVariable.secondaryOption1 = 0;
            globalVariable.distAdj = 0.0f;
            globalVariable.envelopeLevel = 6;
            globalVariable.echoThreshold = 50;
            globalVariable.secondaryOption6 = 0;
            // ANL_9127 and AIW_4120 get both percent thresholds at zero; all other models get 30.0
            // and 0.6.
            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                globalVariable.lowPercentThr = 0.0f;
                globalVariable.highPercentThr = 0.0f;
            } else {
                globalVariable.lowPercentThr = 30.0f;
                globalVariable.highPercentThr = 0.6f;
            }
            globalVariable.actionDelay = 0;
            // STD_MODBUS shows the raw stored distance via formatValue; other protocols convert it
            // through toDisplayDistance, so the same stored value can appear in different units.
            if (globalVariable.protocolType.equals("STD_MODBUS")) {
                distAdjInput.setText(GlobalVariable.formatValue(globalVariable.distAdj));
            } else {
                distAdjInput.setText(globalVariable.toDisplayDistance(globalVariable.distAdj));
            }
            // The unit labels are only reset on this branch; mode 0 leaves whatever units were
            // shown before.
            primaryUnitLabel.setText(R.string.unit_m);
            secondaryUnitLabel.setText(R.string.unit_m);
            speedUnitLabel.setText(R.string.unit_vs);
        }

    }

    /**
     * Refreshes the single input field matching the view id from its value in globalVariable;
     * unknown ids only log and reset currentTag.
     */
    public void updateValueText(int id) {

        Log.e("SetText", String.valueOf(id));
        // Clearing currentTag here means every refresh, even for an id not handled below, resets
        // the tag to 0.
        currentTag = 0;
        switch (id) {
            case R.id.distAdj:
                if (globalVariable.protocolType.equals("STD_MODBUS")) {
                    // Unlike applyDefaults, this branch uses String.valueOf instead of
                    // formatValue, so the text can differ in format between the two paths for the
                    // same value.
                    distAdjInput.setText(String.valueOf(globalVariable.distAdj));
                } else {
                    distAdjInput.setText(globalVariable.toDisplayDistance(globalVariable.distAdj));
                }
                break;
            case R.id.InterfaceDistAdj:
                interfaceDistAdjInput.setText(String.valueOf(globalVariable.interfaceDistAdj));
                break;
            case R.id.DncreaseRate:
                decreaseRateInput.setText(String.valueOf(globalVariable.decreaseRate));
                break;
            case R.id.IncreaseRate:
                increaseRateInput.setText(String.valueOf(globalVariable.increaseRate));
                break;
            case R.id.EchoLevel:
                echoLevelInput.setText(String.valueOf(globalVariable.echoLevel));
                break;
            case R.id.CableLength:
                cableLengthInput.setText(String.valueOf(globalVariable.cableLength));
                break;
            case R.id.FilterUplift:
                filterUpliftInput.setText(String.valueOf(globalVariable.filterUplift));
                break;
            case R.id.AltitudeBP:
                altitudeBpInput.setText(String.valueOf(globalVariable.altitudeBp));
                break;
            case R.id.WaitTime:
                waitTimeInput.setText(String.valueOf(globalVariable.waitTime));
                break;
            case R.id.OverflowAlarmDelay:
                overflowAlarmDelayInput.setText(String.valueOf(globalVariable.overflowAlarmDelay));
                break;
            case R.id.JumpSpeed:
                jumpSpeedEdit.setText(String.valueOf(globalVariable.jumpSpeed));
                break;
            case R.id.JumpDistance:
                jumpDistanceEdit.setText(String.valueOf(globalVariable.jumpDistance));
                break;
            case R.id.OperationMode485:
                // The byte is turned to hex and parsed back as base 16, so the field shows the low
                // eight bits of operationMode485 as an unsigned decimal, 0 to 255; for example
                // 0x1F gives "31".
                operationMode485Input.setText(String.valueOf(Integer.valueOf(GlobalVariable.byteToHex((byte) globalVariable.operationMode485), 16)));
                break;
            case R.id.actionDelay:
                actionDelayInput.setText(String.valueOf(globalVariable.actionDelay));
                break;
            case R.id.envelopelevel:
                // These two models read altEnvelopeLevel rather than envelopeLevel for the same
                // input field.
                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                    envelopeLevelInput.setText(String.valueOf(globalVariable.altEnvelopeLevel));
                } else {
                    envelopeLevelInput.setText(String.valueOf(globalVariable.envelopeLevel));
                }
                break;
            case R.id.echothreshold:
                echoThresholdInput.setText(String.valueOf(globalVariable.echoThreshold));
                break;
            case R.id.lowPercentThr:
                lowPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.lowPercentThr, 3)));
                break;
            case R.id.highPercentThr:
                highPercentThrInput.setText(String.valueOf(GlobalVariable.roundTo(globalVariable.highPercentThr, 3)));
                break;

        }
        // Output switch points, delays, hysteresis and colour range limits are refreshed only when
        // the model string contains "IOLINK"; for other models these ids leave the fields
        // untouched.
        if (globalVariable.deviceModel.contains("IOLINK")) {
            if (id == R.id.Output1SwitchPoint1) {
                output1SwitchPoint1Input.setText(String.valueOf(globalVariable.output1SwitchPoint1));
            } else if (id == R.id.Output1SwitchPoint2) {
                output1SwitchPoint2Input.setText(String.valueOf(globalVariable.output1SwitchPoint2));
            } else if (id == R.id.Output2SwitchPoint1) {
                output2SwitchPoint1Input.setText(String.valueOf(globalVariable.output2SwitchPoint1));
            } else if (id == R.id.Output2SwitchPoint2) {
                output2SwitchPoint2Input.setText(String.valueOf(globalVariable.output2SwitchPoint2));
            } else if (id == R.id.Output1SwitchDelay) {
                output1SwitchDelayInput.setText(String.valueOf(globalVariable.output1SwitchDelay));
            } else if (id == R.id.Output1ResetDelay) {
                output1ResetDelayInput.setText(String.valueOf(globalVariable.output1ResetDelay));
            } else if (id == R.id.Output1Hysteresis) {
                output1HysteresisInput.setText(String.valueOf(globalVariable.output1Hysteresis));
            } else if (id == R.id.Output2SwitchDelay) {
                output2SwitchDelayInput.setText(String.valueOf(globalVariable.output2SwitchDelay));
            } else if (id == R.id.Output2ResetDelay) {
                output2ResetDelayInput.setText(String.valueOf(globalVariable.output2ResetDelay));
            } else if (id == R.id.Output2Hysteresis) {
                output2HysteresisInput.setText(String.valueOf(globalVariable.output2Hysteresis));
            } else if (id == R.id.UpperLimitRange1) {
                upperLimitRange1Input.setText(String.valueOf(globalVariable.upperLimitRange1));
            } else if (id == R.id.UpperLimitRange2) {
                upperLimitRange2Input.setText(String.valueOf(globalVariable.upperLimitRange2));
            } else if (id == R.id.UpperLimitRange3) {
                upperLimitRange3Input.setText(String.valueOf(globalVariable.upperLimitRange3));
            }

        }

    }

    /**
     * The dialogShown flag keeps a second call from opening another loading dialog while one is
     * up; it is never cleared in this method.
     */
    public void showDialog() {
        if (!dialogShown) {
            dialogShown = true;  // Set the flag to true
            dataHolderL1 = new LoadingDialog(r(), R.style.CustomDialog, 0);
            dataHolderL1.show();
        }
    }
}
