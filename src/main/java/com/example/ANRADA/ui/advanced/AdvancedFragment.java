package com.example.ANRADA.ui.advanced;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import sync.SyncViewModel;
import sync.TextSyncHelper;

/**
 * Keeps only view references, the polling timer, the dialog flag and the pending edit. Every
 * device value, the command text and the commandType/comFlag handshake live in globalVariable, so
 * this screen and the code that receives replies meet through that shared object rather than
 * through calls on each other.
 */
public class AdvancedFragment extends Fragment {

    public boolean dialogShowing = false;  // 标志位，控制等待弹窗状态
    /**
     * Built anew by each showProgressDialog call that finds dialogShowing false, and dismissed by
     * stopTimer, onStop or onHiddenChanged when dialogShowing is true. It is null until the first
     * dialog, so code should only touch it behind the dialogShowing flag.
     */
    public LoadingDialog progressDialog;

    /**
     * Each spinner stays null unless the model branch in onCreateView binds it. The null checks
     * after inflation decide which item listeners are attached, and stage 2 of sendPendingCommands
     * only calls setData on a spinner whose id it just received, which only a bound spinner can
     * produce.
     */
    public MySpinnerDialog filterSpinner = null;
    public MySpinnerDialog pqcSpinner = null;
    public MySpinnerDialog autoGainRankSpinner = null;
    public MySpinnerDialog signalDisposeModeSpinner = null;
    public MySpinnerDialog curveAmpModeSpinner = null;
    public MySpinnerDialog disposeModeSpinner = null;
    public MySpinnerDialog currentScaledModeSpinner = null;

    /**
     * The application object, cast in onCreateView. It holds the model string, firmware version,
     * history and simulation flags, every stored setting, and the command helpers; commandData,
     * commandType and comFlag on it are the state shared between sending here and the polling in
     * sendPendingCommands.
     */
    public GlobalVariable globalVariable;
    /**
     * Cleared the first time the scroll view reaches its bottom. Nothing in this class sets it
     * back to true, so the footer is revealed at most once per fragment instance, even if the view
     * is built again.
     */
    public boolean footPendingShow = true;
    /**
     * Looked up again on every onCreateView call. The scroll view carries both the
     * bottom-detection listener and the touch listener that commits the field being edited.
     */
    public ScrollView scrollView;
    public ConstraintLayout footView;

    // 初始读取时已发送的读取指令条数
    public int sendStep = 0;
    /**
     * Returns a plain new fragment with no arguments; everything it shows is read from the
     * application object once its view is created.
     */
    public static AdvancedFragment newInstance() {
        return new AdvancedFragment();
    }

    /**
     * Kept after the first onCreateView call. Later calls find it set, skip inflating and binding,
     * and only reattach the title, back, spinner, scroll and touch listeners before refreshing the
     * values. setLayoutVisible looks rows up in this tree, so it must be assigned before any call
     * to that method.
     */
    public View rootView = null;

    // 当前正在编辑或操作的控件 ID
    public int focusedFieldId = 0;

    // 待写入的新值，收到回复后更新本地参数并记录
    public String currentValue = "";

    /**
     * Like every view field below, each EditText is bound only when the inflated layout has it. On
     * other models it stays null, so code that touches it sits behind the same model checks, or
     * behind an id that only a bound view can produce.
     */
    public EditText tgcInput2, tempSetInput, logoInput, baseInput;

    /**
     * Switches come in On/Off pairs of which updateFieldValues shows one: On while the stored
     * value is nonzero, Off while it is zero. SwitchClickListener writes 0 for an On id and 1 for
     * an Off id, and stage 2 stores the same value, so tapping the visible button stores the other
     * state and the pair swaps. Example: a value of 0 shows Off; tapping it writes 1, stage 2 sets
     * the value to 1, and On becomes the visible button.
     */
    public ImageButton tempCompOnButton, tempCompOffButton, autoGainSwitchOnButton, autoGainSwitchOffButton, envelopeSwitchOnButton, envelopeSwitchOffButton,
    iterParamOnButton, iterParamOffButton, winTrackEnOnButton, winTrackEnOffButton, filterOnButton, filterOffButton,
            autoGainOnButton, autoGainOffButton, overflowAlarmOnButton, overflowAlarmOffButton, levelTrendTrackOnButton, levelTrendTrackOffButton, outputTrimEnOnButton, outputTrimEnOffButton, autoCalibrationOnButton, autoCalibrationOffButton,
    txGainOnButton, txGainOffButton, rxGainOnButton, rxGainOffButton, lowPassFilterOnButton, lowPassFilterOffButton, outputDacOnButton, outputDacOffButton, switchAdcOnButton, switchAdcOffButton;

    /**
     * Both fields are checked with validateIntInput before use, so text with a dot is refused
     * before Integer.parseInt runs on it.
     */
    public EditText signalThresholdInput, iterCountInput;
    public EditText smoothWidthInput, narrowWidthInput, firstOrderConvolutionInput, secondOrderConvolutionInput, thirdOrderConvolutionInput,
            echoLevelInput, startPercentInput, curveDampInput, outputTrimThresholdInput, outputTrimRateInput, nearWaveEnhanceInput, nearWaveSmoothInput;
    /**
     * The window-track fields are range-checked only on names containing "9127HT", "4120_HART" or
     * "4120_485". Elsewhere submitEditedValue passes 0 and 0 as bounds, and equal bounds skip the
     * range check.
     */
    public EditText winTrackWidthInput, winTrackDisInput, winTrackPeriodInput;
    /**
     * gainAdcInput and levelTrendTrackTimesInput are bound by the 9127HT and non-LTE 4120 layouts,
     * and overflowAlarmDelayInput by the 9127HT layout only. outputTrimCountInput is bound by
     * those two layouts and also by the 9080 and 4120_LTE layouts.
     */
    public EditText outputTrimCountInput, gainAdcInput, levelTrendTrackTimesInput, overflowAlarmDelayInput;
    /**
     * Mostly fields of the 4111 layout, which the 9107HT branch inflates too while binding only
     * some of them. freqCountInput, multipleInput and the fill and empty judge fields come from
     * the 9127 and 4120 family layouts instead.
     */
    public EditText channelSelectInput, nRampInput, sizeCfarInput, widthCfarInput, heightCfarInput,
            outputTypeDacInput, fAdcInput, startSignalFreqInput, endSignalFreqInput, samplingReferenceVoltageInput,
            freqCountInput, multipleInput, fillJudgeTimesInput, emptyJudgeTimesInput,
            iterationFftInput, lowSpeedOutputPercentInput, highSpeedOutputPercentInput;

    /**
     * Together these form the polling loop. startTimer creates both, and stopTimer cancels both
     * and sets them to null. SwitchClickListener treats the pair being non-null as a request still
     * in flight and ignores taps until both are cleared.
     */
    public Timer timer = null;  // 初始化时赋值为 null
    public TimerTask task = null;  // 初始化时赋值为 null


    /**
     * Receives the messages posted by the TimerTask, whose run() executes on the Timer's own
     * background thread. Because of this hop, sendPendingCommands and its view updates run on this
     * handler's looper instead. The constructor without a Looper binds to the looper of the thread
     * that creates the fragment.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Each tick does at most one step of work: send one read, apply one finished write, or
            // report a failed link. Returning false lets the Handler's own handleMessage run as
            // well, and that method does nothing in the base class.
            sendPendingCommands();
            return false;
        }
    });

    /**
     * Turns the text of the field named by focusedFieldId into one write command and sends it.
     * Returns true only when nothing was sent and nothing is pending: the logo text equals the
     * stored logo, or the id matches no editable field (0 included). It returns false after a
     * send, and also whenever a validate method stops the edit, because a validate result of true
     * means invalid, out of range or unchanged. SwitchClickListener relies on this result; the
     * touch and Enter callers ignore it.
     */
    private boolean submitEditedValue() {
        String logoInputValue;
        String valueToSend;
        // Upper bound for smooth and narrow widths on models outside the 9127HT/4120_HART/4120_485
        // group; that group uses a fixed 5 instead.
        float maxWidth = globalVariable.maxFilterWidth;
        // The window-track upper bound is measureRange, passed through toUnit when unitIndex is 1.
        // It only limits names containing "9127HT", "4120_HART" or "4120_485", since the other
        // models pass 0 and 0 for these fields.
        float maxWinTrackWidth = globalVariable.measureRange;
        if(globalVariable.unitIndex == 1) {
            maxWinTrackWidth = globalVariable.toUnit(maxWinTrackWidth);
        }

        // Read once so every branch below tests the same id, even though the validate methods and
        // restoreFieldText reset focusedFieldId to 0 along the way.
        int fieldId = focusedFieldId;
        // Each editable branch does three things in order. It validates the text against the
        // stored value and the bounds, and returns on true. It copies the accepted text into
        // currentValue for stage 2 of sendPendingCommands. Then it builds commandData. TGC accepts
        // 0 to 20 and is compared with the stored tgc.
        if (fieldId == R.id.TGC) {
            if (validateFloatInput(tgcInput2, globalVariable.tgc, 0, 20)) return false;
            valueToSend = tgcInput2.getText().toString();
            currentValue = valueToSend;
            // Float settings go out as floatToHex text through writeHexCommand. Float.parseFloat
            // cannot fail here, because validateFloatInput already parsed the same text on this
            // thread a moment earlier.
            globalVariable.commandData = globalVariable.writeHexCommand(0x5064, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.TempSet) {
            // Bounds are -99 to 99, and the text is compared with the stored temperature; an equal
            // value stops here without sending anything.
            if (validateIntInput(tempSetInput, globalVariable.temperature, -99, 99)) return false;
            valueToSend = tempSetInput.getText().toString();
            currentValue = valueToSend;  // 设置当前值
            // contains("9127") also matches every name containing "9127HT", so those models take
            // the intToHex8 form too. All other models send the same number through
            // writeIntCommand.
            if (globalVariable.deviceModel.contains("9127") || globalVariable.deviceModel.contains("4120")) {
                String f = globalVariable.intToHex8(Integer.parseInt(valueToSend));
                globalVariable.commandData = globalVariable.writeHexCommand(0x5062, f);
            } else {
                int f = Integer.parseInt(valueToSend);
                globalVariable.commandData = globalVariable.writeIntCommand(0x5062, f);
            }
        } else if (fieldId == R.id.LOGOSet) {
            // The logo bypasses the validate methods. Any text is accepted, and only an exact
            // match with the stored logo stops the send. That match is the one case in this method
            // that returns true for a real field, which lets a waiting switch tap in
            // SwitchClickListener go ahead.
            hideKeyboardAndClearFocus(logoInput);
            logoInputValue = logoInput.getText().toString();
            if (logoInputValue.equals(globalVariable.logo)) {
                focusedFieldId = 0;
                return true;
            }
            currentValue = logoInputValue;
            // The hex text is padded on the right with '0' until it has at least 64 characters;
            // text already that long is passed on unchanged. Example: 20 characters of hex get 44
            // zeros appended before the command is built.
            StringBuilder increasedLogo = new StringBuilder(GlobalVariable.stringToHex(logoInput.getText().toString()));
            while (increasedLogo.length() < 64) {
                increasedLogo.append('0');
            }
            globalVariable.commandData = globalVariable.buildWriteCommand(0x5000, increasedLogo.toString(), 16);
        } else if (fieldId == R.id.Iter_Cnt) {
            // Three model groups share this field. Names containing 4111, 4112 or 9107 compare
            // with iterCnt, accept 0 to 254 and write register 0x524F. The
            // 9127HT/4120_HART/4120_485 group compares with autoGainRank, accepts 2 to 20 and
            // writes 0x5304. Every other model does the same but accepts 0 to 9. restoreFieldText
            // and stage 2 split on the same 4111/4112/9107 test, so the three places have to
            // change together.
            if (globalVariable.deviceModel.contains("4111") || globalVariable.deviceModel.contains("4112") || globalVariable.deviceModel.contains("9107")) {
                if (validateIntInput(iterCountInput, globalVariable.iterCnt, 0, 254)) return false;
                valueToSend = iterCountInput.getText().toString();
                currentValue = valueToSend;
                globalVariable.commandData = globalVariable.writeIntCommand(0x524F, Integer.parseInt(valueToSend));
            } else if (globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(iterCountInput, globalVariable.autoGainRank, 2, 20)) return false;
                valueToSend = iterCountInput.getText().toString();
                currentValue = valueToSend;
                globalVariable.commandData = globalVariable.writeIntCommand(0x5304, Integer.parseInt(valueToSend));
            } else {
                if (validateIntInput(iterCountInput, globalVariable.autoGainRank, 0, 9)) return false;
                valueToSend = iterCountInput.getText().toString();
                currentValue = valueToSend;
                globalVariable.commandData = globalVariable.writeIntCommand(0x5304, Integer.parseInt(valueToSend));
            }
        } else if (fieldId == R.id.SignalThreshold) {
            // Bounds are 0 to 1999. The integer goes out as intToHex8 text through the
            // two-argument buildWriteCommand, not through writeIntCommand.
            if (validateIntInput(signalThresholdInput, globalVariable.signalThreshold, 0, 1999)) return false;
            valueToSend = signalThresholdInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.buildWriteCommand(0x5301, globalVariable.intToHex8(Integer.parseInt(valueToSend)));
        } else if (fieldId == R.id.SmoothWidth) {
            // The 9127HT/4120_HART/4120_485 group caps the smooth width at 5; other models cap it
            // at globalVariable.maxFilterWidth. NarrowWidth below repeats this split with its own
            // stored value and register.
            if (globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateFloatInput(smoothWidthInput, globalVariable.smoothWidth, 0, 5)) return false;
            } else {
                if (validateFloatInput(smoothWidthInput, globalVariable.smoothWidth, 0, maxWidth)) return false;
            }
            valueToSend = smoothWidthInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5204, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.NarrowWidth) {
            if (globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateFloatInput(narrowWidthInput, globalVariable.narrowWidth, 0, 5)) return false;
            } else {
                if (validateFloatInput(narrowWidthInput, globalVariable.narrowWidth, 0, maxWidth)) return false;
            }
            valueToSend = narrowWidthInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5263, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.FirstOrderConvolution) {
            // Convolution orders accept 0 to 600 on the 9127HT/4120_HART/4120_485 group and 0 to 9
            // elsewhere. The second and third orders below use the same bounds with their own
            // registers.
            if (globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(firstOrderConvolutionInput, globalVariable.firstSp, 0, 600)) return false;
            } else {
                if (validateIntInput(firstOrderConvolutionInput, globalVariable.firstSp, 0, 9)) return false;
            }
            valueToSend = firstOrderConvolutionInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5267, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.SecondOrderConvolution) {
            if (globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(secondOrderConvolutionInput, globalVariable.secondSp, 0, 600)) return false;
            } else {
                if (validateIntInput(secondOrderConvolutionInput, globalVariable.secondSp, 0, 9)) return false;
            }
            valueToSend = secondOrderConvolutionInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x526C, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.ThirdOrderConvolution) {
            if (globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(thirdOrderConvolutionInput, globalVariable.thirdSp, 0, 600)) return false;
            } else {
                if (validateIntInput(thirdOrderConvolutionInput, globalVariable.thirdSp, 0, 9)) return false;
            }
            valueToSend = thirdOrderConvolutionInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x526D, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.EchoLevel) {
            // Echo level is bound only by the 9080 layout and accepts 0 to 9. Stage 2 later saves
            // it in the server group rather than the backstage one.
            if (validateIntInput(echoLevelInput, globalVariable.echoLevel, 0, 9)) return false;
            valueToSend = echoLevelInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x4039, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.WinTrackWidth) {
            // On the 9127HT/4120_HART/4120_485 group the width must lie between 0 and
            // maxWinTrackWidth. On other models the bounds 0 and 0 disable the range check, so any
            // new number passes. Example: with measureRange 30 and unitIndex 0, a width of 35 is
            // refused on a 9127HT name but sent on a plain 9127 name.
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateFloatInput(winTrackWidthInput, globalVariable.windowWidth, 0, maxWinTrackWidth)) return false;
            } else {
                if (validateFloatInput(winTrackWidthInput, globalVariable.windowWidth, 0, 0)) return false;
            }
            valueToSend = winTrackWidthInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x520D, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.WinTrackDis) {
            // Window start uses the same bounds as the width above, including the unbounded 0, 0
            // case outside that group.
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateFloatInput(winTrackDisInput, globalVariable.windowStart, 0, maxWinTrackWidth)) return false;
            } else {
                if (validateFloatInput(winTrackDisInput, globalVariable.windowStart, 0, 0)) return false;
            }
            valueToSend = winTrackDisInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x520F, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.WinTrackPeriod) {
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                // The period is a whole number: it is checked as an int, as Integer.parseInt below
                // parses it.
                if (validateIntInput(winTrackPeriodInput, globalVariable.trackTime, 0, 9999)) return false;
            } else {
                // Outside the 9127HT/4120_HART/4120_485 group the period has no range check, only
                // the whole-number and changed-value checks.
                if (validateIntInput(winTrackPeriodInput, globalVariable.trackTime, 0, 0)) return false;
            }
            valueToSend = winTrackPeriodInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.buildWriteCommand(0x5211, globalVariable.intToHex8(Integer.parseInt(valueToSend)));
        } else if (fieldId == R.id.OutputTrimThreshold) {
            // The lower bound on the 9127HT/4120_HART/4120_485 group is 0.08, not 0. So 0.05 is
            // refused there but accepted on other models, which allow 0 to 100.
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateFloatInput(outputTrimThresholdInput, globalVariable.outputTrimThreshold, 0.08f, 10)) return false;
            } else {
                if (validateFloatInput(outputTrimThresholdInput, globalVariable.outputTrimThreshold, 0, 100)) return false;
            }
            valueToSend = outputTrimThresholdInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5272, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.OutputTrimCnt) {
            // At least 3 on the 9127HT/4120_HART/4120_485 group and at least 0 elsewhere; both cap
            // at 100.
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(outputTrimCountInput, globalVariable.outputTrimCnt, 3, 100)) return false;
            } else {
                if (validateIntInput(outputTrimCountInput, globalVariable.outputTrimCnt, 0, 100)) return false;
            }
            valueToSend = outputTrimCountInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5274, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.OutputTrimRate) {
            // The trim rate accepts 0 to 1 on every model, and the value is sent as a float.
            if (validateFloatInput(outputTrimRateInput, globalVariable.outputTrimRate, 0, 1)) return false;
            valueToSend = outputTrimRateInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5276, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.CurveDamp) {
            // Damping accepts 0 to 100 on the 9127HT/4120_HART/4120_485 group and 0 to 99
            // elsewhere. It is sent as intToHex8 text, like SignalThreshold and WinTrackPeriod.
            if (globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(curveDampInput, globalVariable.echoDamping, 0, 100)) return false;
            } else {
                if (validateIntInput(curveDampInput, globalVariable.echoDamping, 0, 99)) return false;
            }
            valueToSend = curveDampInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.buildWriteCommand(0x520A, globalVariable.intToHex8(Integer.parseInt(valueToSend)));
        } else if (fieldId == R.id.NearWaveEnhance) {
            // Both near-wave values pass 0 and 0 as bounds, so any number other than the stored
            // one is sent.
            if (validateFloatInput(nearWaveEnhanceInput, globalVariable.nearWaveEnhance, 0, 0)) return false;
            valueToSend = nearWaveEnhanceInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5397, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.NearWaveSmooth) {
            if (validateFloatInput(nearWaveSmoothInput, globalVariable.nearWaveSmooth, 0, 0)) return false;
            valueToSend = nearWaveSmoothInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5399, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.Freq_Cnt) {
            // The frequency count must be 1 to 10, so 0 is refused here on every model.
            if (validateIntInput(freqCountInput, globalVariable.fmcwTimes, 1, 10)) return false;
            valueToSend = freqCountInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5260, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.FillJudgeTimes) {
            // Fill and empty judge counts need 1 to 100 on the 9127HT/4120_HART/4120_485 group and
            // are unbounded elsewhere. Both are sent as intToHex8 text.
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(fillJudgeTimesInput, globalVariable.fillExceptionTimes, 1, 100)) return false;
            } else {
                if (validateIntInput(fillJudgeTimesInput, globalVariable.fillExceptionTimes, 0, 0)) return false;
            }
            valueToSend = fillJudgeTimesInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.buildWriteCommand(0x5206, globalVariable.intToHex8(Integer.parseInt(valueToSend)));
        } else if (fieldId == R.id.EmptyJudgeTimes) {
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(emptyJudgeTimesInput, globalVariable.emptyExceptionTimes, 1, 100)) return false;
            } else {
                if (validateIntInput(emptyJudgeTimesInput, globalVariable.emptyExceptionTimes, 0, 0)) return false;
            }
            valueToSend = emptyJudgeTimesInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.buildWriteCommand(0x5208, globalVariable.intToHex8(Integer.parseInt(valueToSend)));
        } else if (fieldId == R.id.StartPercent) {
            // Start percent accepts 0 to 100 on every model that binds it.
            if (validateIntInput(startPercentInput, globalVariable.startPercent, 0, 100)) return false;
            valueToSend = startPercentInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.buildWriteCommand(0x5214, globalVariable.intToHex8(Integer.parseInt(valueToSend)));
        } else if (fieldId == R.id.GainADC) {
            // ADC gain accepts 1 to 100, so 0 is refused.
            if (validateIntInput(gainAdcInput, globalVariable.gainAdc, 1, 100)) return false;
            valueToSend = gainAdcInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5278, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.OverflowAlarmDelay) {
            // The alarm delay accepts 10 to 900 on the 9127HT/4120_HART/4120_485 group and 0 to
            // 65535 elsewhere.
            if(globalVariable.deviceModel.contains("9127HT") || globalVariable.deviceModel.contains("4120_HART") || globalVariable.deviceModel.contains("4120_485")) {
                if (validateIntInput(overflowAlarmDelayInput, globalVariable.overflowAlarmDelay, 10, 900)) return false;
            } else {
                if (validateIntInput(overflowAlarmDelayInput, globalVariable.overflowAlarmDelay, 0, 65535)) return false;
            }
            valueToSend = overflowAlarmDelayInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x402F, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.LevelTrendTrackTimes) {
            // No range check here, since the bounds are 0 and 0. The written word joins the
            // current trendTrack flag with the count, so changing the count keeps the switch
            // state; the LevelTrendTrack buttons rebuild the same word from the stored count.
            // currentValue keeps the plain decimal text for stage 2.
            if (validateIntInput(levelTrendTrackTimesInput, globalVariable.trendTrackTimes, 0, 0)) return false;
            valueToSend = levelTrendTrackTimesInput.getText().toString();
            currentValue = valueToSend;
            // 高 4 位为趋势跟踪开关，低 4 位为次数
            valueToSend = new StringBuilder(globalVariable.trendTrack == 0 ? "0000" : "0001")
                    .append(globalVariable.intToHex8(Integer.parseInt(valueToSend)).substring(4, 8))
                    .toString();
            // substring(4, 8) takes characters 4 to 7 of intToHex8's text, so that text must be at
            // least eight characters long. Together with the four-character flag prefix, the value
            // handed to writeHexCommand is eight characters long.
            globalVariable.commandData = globalVariable.writeHexCommand(0x5269, valueToSend);
        } else if (fieldId == R.id.Multiple) {
            // Multiple and Base both accept 1 to 300. Base is bound only by the 9127 layout.
            if (validateIntInput(multipleInput, globalVariable.curveLogMulti, 1, 300)) return false;
            valueToSend = multipleInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5261, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.Base) {
            if (validateIntInput(baseInput, globalVariable.curveLogBase, 1, 300)) return false;
            valueToSend = baseInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x526B, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.ChannelSelect) {
            // The 4111-layout fields follow: channel 0 to 4, ramp 0 to 6 and DAC output type 0 to
            // 2, each sent through writeIntCommand.
            if (validateIntInput(channelSelectInput, globalVariable.channelSelect, 0, 4)) return false;
            valueToSend = channelSelectInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5234, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.nRamp) {
            if (validateIntInput(nRampInput, globalVariable.nRamp, 0, 6)) return false;
            valueToSend = nRampInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5235, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.OutputTypeDAC) {
            if (validateIntInput(outputTypeDacInput, globalVariable.outputTypeDac, 0, 2)) return false;
            valueToSend = outputTypeDacInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x523E, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.fADC) {
            // The stored fAdc is cast to int for the comparison, matching the integer text the
            // 4111 branch of updateFieldValues puts in the field. Accepted values run from 0 to
            // 100000000 and go out as intToHex8 text.
            if (validateIntInput(fAdcInput, (int) globalVariable.fAdc, 0, 100000000)) return false;
            valueToSend = fAdcInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.buildWriteCommand(0x5230, globalVariable.intToHex8(Integer.parseInt(valueToSend)));
        } else if (fieldId == R.id.StartSignalFreq) {
            // Start and end frequencies each accept 2300 to 2700 and are sent as plain integers.
            if (validateIntInput(startSignalFreqInput, globalVariable.startSignalFreq, 2300, 2700)) return false;
            valueToSend = startSignalFreqInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x523F, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.EndSignalFreq) {
            if (validateIntInput(endSignalFreqInput, globalVariable.endSignalFreq, 2300, 2700)) return false;
            valueToSend = endSignalFreqInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5240, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.SizeCFAR) {
            // CFAR size and width accept 0 to 100, height 0 to 254. The 9107HT branch neither
            // binds these fields nor shows their rows.
            if (validateIntInput(sizeCfarInput, globalVariable.sizeCfar, 0, 100)) return false;
            valueToSend = sizeCfarInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5253, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.WidthCFAR) {
            if (validateIntInput(widthCfarInput, globalVariable.widthCfar, 0, 100)) return false;
            valueToSend = widthCfarInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5254, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.HeightCFAR) {
            if (validateIntInput(heightCfarInput, globalVariable.heightCfar, 0, 254)) return false;
            valueToSend = heightCfarInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5255, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.SamplingReferenceVoltageADC) {
            // The reference voltage accepts 0 to 3.3 and goes out as a float.
            if (validateFloatInput(samplingReferenceVoltageInput, globalVariable.dacVref, 0, 3.3f)) return false;
            valueToSend = samplingReferenceVoltageInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5241, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.IterationFFT) {
            // Only the 4111 branch binds this field; it accepts 0 to 254.
            if (validateIntInput(iterationFftInput, globalVariable.iterationFft, 0, 254)) return false;
            valueToSend = iterationFftInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeIntCommand(0x5250, Integer.parseInt(valueToSend));
        } else if (fieldId == R.id.LowSpeedOutputPercent) {
            // The low and high speed output percents each accept 0 to 1 and go out as floats.
            if (validateFloatInput(lowSpeedOutputPercentInput, globalVariable.lowSpeedOutputPercent, 0, 1)) return false;
            valueToSend = lowSpeedOutputPercentInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x5239, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else if (fieldId == R.id.HighSpeedOutputPercent) {
            if (validateFloatInput(highSpeedOutputPercentInput, globalVariable.highSpeedOutputPercent, 0, 1)) return false;
            valueToSend = highSpeedOutputPercentInput.getText().toString();
            currentValue = valueToSend;
            globalVariable.commandData = globalVariable.writeHexCommand(0x523B, GlobalVariable.floatToHex(Float.parseFloat(valueToSend)));
        } else {
            // Reached for id 0 and for switch or spinner ids, none of which are edited as text.
            // Returning true with focusedFieldId cleared means no send is pending, so a switch tap
            // in SwitchClickListener may continue.
            Log.e("None Current setTag", String.valueOf(focusedFieldId));
            focusedFieldId = 0;
            return true;
        }
        // From here a write is in flight. The dialog covers the screen, and startTimer begins
        // polling after 1000 ms and then every 500 ms, until stage 2 of sendPendingCommands
        // applies the value and calls stopTimer. Returning false tells SwitchClickListener not to
        // send its own command on top of this one.
        Log.e("EditSendData: ", globalVariable.commandData);
        showProgressDialog();  // 显示等待界面
        globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
        globalVariable.sendCommand(globalVariable.commandData, 2000);
        startTimer();
        return false;
    }

    /**
     * Builds the screen once per fragment instance. It picks a layout from the model string, binds
     * that layout's views and fills its spinners. It then either locks every control (history
     * mode) or attaches the focus, Enter and switch listeners, and hides rows the firmware version
     * does not support. Branch order matters because the tests use contains: "9127HT" is tested
     * before "9127", "4120_LTE" is tested inside the "4120" branch, and a model matching none of
     * them gets the 8260 layout. The wiring after the cached block runs on every call.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        SyncViewModel syncViewModel = new ViewModelProvider(this).get(SyncViewModel.class);
        syncViewModel.getData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String str) {
            }
        });
        // requireNonNull throws if the fragment is not attached to an activity, and the cast
        // assumes the application class is GlobalVariable.
        globalVariable = (GlobalVariable) Objects.requireNonNull(getActivity()).getApplication();
        if (rootView == null) {
            // One instance of each listener serves every field and button of the chosen layout;
            // they tell views apart by getId().
            FieldFocusListener fieldFocusListener = new FieldFocusListener();
            SwitchClickListener switchClickListener = new SwitchClickListener();
            EditorActionListener editorActionListener = new EditorActionListener();
            if (globalVariable.deviceModel.contains("8010")) {
                // The 8010 layout is the only one with the signal threshold field, the
                // auto-gain-rank spinner and the AutoGainSwitch and EnvelopeSwitch pairs.
                rootView = inflater.inflate(R.layout.fragment_advanced_8010, container, false);
                pqcSpinner = rootView.findViewById(R.id.PQC);
                tgcInput2 = rootView.findViewById(R.id.TGC);
                autoGainRankSpinner = rootView.findViewById(R.id.AutoGainRank);
                tempSetInput = rootView.findViewById(R.id.TempSet);
                logoInput = rootView.findViewById(R.id.LOGOSet);
                signalThresholdInput = rootView.findViewById(R.id.SignalThreshold);

                tempCompOnButton = rootView.findViewById(R.id.TempCompSwitch_On);
                tempCompOffButton = rootView.findViewById(R.id.TempCompSwitch_Off);
                autoGainSwitchOnButton = rootView.findViewById(R.id.AutoGainSwitch_On);
                autoGainSwitchOffButton = rootView.findViewById(R.id.AutoGainSwitch_Off);
                envelopeSwitchOnButton = rootView.findViewById(R.id.EnvelopeSwitch_On);
                envelopeSwitchOffButton = rootView.findViewById(R.id.EnvelopeSwitch_Off);

                // Spinner items come from string arrays, and the stored index is passed along with
                // them. updateFieldValues sets the same index again through setData once binding
                // is finished.
                ArrayList<String> items_PQC = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.PQC_Text)));
                pqcSpinner.setItemsWithTitle(getString(R.string.PQC), items_PQC, globalVariable.pqcType);
                ArrayList<String> items_RankArr = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.AutoGainRankArr)));
                autoGainRankSpinner.setItemsWithTitle(getString(R.string.AutoGainRank), items_RankArr, globalVariable.autoGainRank);
                if (globalVariable.historyMode) {  // 历史界面
                    // setKeyListener(null) stops typing into the fields. Because this branch
                    // attaches no focus, Enter or click listeners, nothing on the screen can start
                    // a write in history mode.
                    tgcInput2.setKeyListener(null);
                    tempSetInput.setKeyListener(null);
                    logoInput.setKeyListener(null);
                    signalThresholdInput.setKeyListener(null);
                    pqcSpinner.setHistoryFlag(globalVariable.historyMode);
                    autoGainRankSpinner.setHistoryFlag(globalVariable.historyMode);
                } else{
                    // Only the live-device path gets listeners. Focus changes record the field in
                    // focusedFieldId, Enter submits it, and switch taps send at once.
                    tgcInput2.setOnFocusChangeListener(fieldFocusListener);
                    tempSetInput.setOnFocusChangeListener(fieldFocusListener);
                    logoInput.setOnFocusChangeListener(fieldFocusListener);
                    signalThresholdInput.setOnFocusChangeListener(fieldFocusListener);
                    tgcInput2.setOnEditorActionListener(editorActionListener);
                    tempSetInput.setOnEditorActionListener(editorActionListener);
                    logoInput.setOnEditorActionListener(editorActionListener);
                    signalThresholdInput.setOnEditorActionListener(editorActionListener);
                    tempCompOnButton.setOnClickListener(switchClickListener);
                    tempCompOffButton.setOnClickListener(switchClickListener);
                    autoGainSwitchOnButton.setOnClickListener(switchClickListener);
                    autoGainSwitchOffButton.setOnClickListener(switchClickListener);
                    envelopeSwitchOnButton.setOnClickListener(switchClickListener);
                    envelopeSwitchOffButton.setOnClickListener(switchClickListener);
                }
            } else if (globalVariable.deviceModel.contains("9080") || globalVariable.deviceModel.contains("3648")) {
                rootView = inflater.inflate(R.layout.fragment_advanced_9080, container, false);
                iterParamOnButton = rootView.findViewById(R.id.Iter_Param_On);
                iterParamOffButton = rootView.findViewById(R.id.Iter_Param_Off);
                iterCountInput = rootView.findViewById(R.id.Iter_Cnt);
                signalDisposeModeSpinner = rootView.findViewById(R.id.SignalDisposeMode);
                curveAmpModeSpinner = rootView.findViewById(R.id.CurveAmpModeArr);
                smoothWidthInput = rootView.findViewById(R.id.SmoothWidth);
                narrowWidthInput = rootView.findViewById(R.id.NarrowWidth);
                firstOrderConvolutionInput = rootView.findViewById(R.id.FirstOrderConvolution);
                secondOrderConvolutionInput = rootView.findViewById(R.id.SecondOrderConvolution);
                thirdOrderConvolutionInput = rootView.findViewById(R.id.ThirdOrderConvolution);
                echoLevelInput = rootView.findViewById(R.id.EchoLevel);
                winTrackEnOnButton = rootView.findViewById(R.id.WinTrackEn_On);
                winTrackEnOffButton = rootView.findViewById(R.id.WinTrackEn_Off);
                winTrackWidthInput = rootView.findViewById(R.id.WinTrackWidth);
                winTrackDisInput = rootView.findViewById(R.id.WinTrackDis);
                winTrackPeriodInput = rootView.findViewById(R.id.WinTrackPeriod);
                outputTrimEnOnButton = rootView.findViewById(R.id.OutputTrimEn_On);
                outputTrimEnOffButton = rootView.findViewById(R.id.OutputTrimEn_Off);
                outputTrimThresholdInput = rootView.findViewById(R.id.OutputTrimThreshold);
                outputTrimCountInput = rootView.findViewById(R.id.OutputTrimCnt);
                outputTrimRateInput = rootView.findViewById(R.id.OutputTrimRate);
                curveDampInput = rootView.findViewById(R.id.CurveDamp);
                nearWaveEnhanceInput = rootView.findViewById(R.id.NearWaveEnhance);
                nearWaveSmoothInput = rootView.findViewById(R.id.NearWaveSmooth);
                autoCalibrationOnButton = rootView.findViewById(R.id.AutoCalibration_On);
                autoCalibrationOffButton = rootView.findViewById(R.id.AutoCalibration_Off);
                filterOnButton = rootView.findViewById(R.id.Filter_On);
                filterOffButton = rootView.findViewById(R.id.Filter_Off);

                ArrayList<String> items_SDM = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.SignalDisposeModeArr)));
                signalDisposeModeSpinner.setItemsWithTitle(getString(R.string.SignalDisposeMode), items_SDM, globalVariable.signalDisposeMode);
                ArrayList<String> items_AmpMode = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.CurveAmpModeArr)));
                curveAmpModeSpinner.setItemsWithTitle(getString(R.string.ModeSelect), items_AmpMode, globalVariable.curveAmpMode);
                if (globalVariable.historyMode) {  // 历史界面
                    iterCountInput.setKeyListener(null);
                    smoothWidthInput.setKeyListener(null);
                    narrowWidthInput.setKeyListener(null);
                    firstOrderConvolutionInput.setKeyListener(null);
                    secondOrderConvolutionInput.setKeyListener(null);
                    thirdOrderConvolutionInput.setKeyListener(null);
                    echoLevelInput.setKeyListener(null);
                    winTrackWidthInput.setKeyListener(null);
                    winTrackDisInput.setKeyListener(null);
                    winTrackPeriodInput.setKeyListener(null);
                    outputTrimThresholdInput.setKeyListener(null);
                    outputTrimCountInput.setKeyListener(null);
                    outputTrimRateInput.setKeyListener(null);
                    curveDampInput.setKeyListener(null);
                    nearWaveEnhanceInput.setKeyListener(null);
                    nearWaveSmoothInput.setKeyListener(null);
                    signalDisposeModeSpinner.setHistoryFlag(globalVariable.historyMode);
                    curveAmpModeSpinner.setHistoryFlag(globalVariable.historyMode);
                } else {
                    iterCountInput.setOnFocusChangeListener(fieldFocusListener);
                    smoothWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    narrowWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    firstOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    secondOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    thirdOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    echoLevelInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackDisInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackPeriodInput.setOnFocusChangeListener(fieldFocusListener);
                    outputTrimThresholdInput.setOnFocusChangeListener(fieldFocusListener);
                    outputTrimCountInput.setOnFocusChangeListener(fieldFocusListener);
                    outputTrimRateInput.setOnFocusChangeListener(fieldFocusListener);
                    curveDampInput.setOnFocusChangeListener(fieldFocusListener);
                    nearWaveEnhanceInput.setOnFocusChangeListener(fieldFocusListener);
                    nearWaveSmoothInput.setOnFocusChangeListener(fieldFocusListener);
                    iterCountInput.setOnEditorActionListener(editorActionListener);
                    smoothWidthInput.setOnEditorActionListener(editorActionListener);
                    narrowWidthInput.setOnEditorActionListener(editorActionListener);
                    firstOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    secondOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    thirdOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    echoLevelInput.setOnEditorActionListener(editorActionListener);
                    winTrackWidthInput.setOnEditorActionListener(editorActionListener);
                    winTrackDisInput.setOnEditorActionListener(editorActionListener);
                    winTrackPeriodInput.setOnEditorActionListener(editorActionListener);
                    outputTrimThresholdInput.setOnEditorActionListener(editorActionListener);
                    outputTrimCountInput.setOnEditorActionListener(editorActionListener);
                    outputTrimRateInput.setOnEditorActionListener(editorActionListener);
                    curveDampInput.setOnEditorActionListener(editorActionListener);
                    nearWaveEnhanceInput.setOnEditorActionListener(editorActionListener);
                    nearWaveSmoothInput.setOnEditorActionListener(editorActionListener);
                    iterParamOnButton.setOnClickListener(switchClickListener);
                    iterParamOffButton.setOnClickListener(switchClickListener);
                    winTrackEnOnButton.setOnClickListener(switchClickListener);
                    winTrackEnOffButton.setOnClickListener(switchClickListener);
                    outputTrimEnOnButton.setOnClickListener(switchClickListener);
                    outputTrimEnOffButton.setOnClickListener(switchClickListener);
                    autoCalibrationOnButton.setOnClickListener(switchClickListener);
                    autoCalibrationOffButton.setOnClickListener(switchClickListener);
                    filterOnButton.setOnClickListener(switchClickListener);
                    filterOffButton.setOnClickListener(switchClickListener);
                }
                // Firmware gates hide rows with View.GONE. The views stay bound and keep their
                // listeners; only their containers disappear. The first test uses the whole
                // version number, the later ones only its last two decimal digits.
                if (globalVariable.firmwareVersion < 113) {
                    setLayoutVisible(R.id.layoutSmoothWidth, false);
                    setLayoutVisible(R.id.layoutNarrowWidth, false);
                    setLayoutVisible(R.id.layoutFirstOrderConvolution, false);
                    setLayoutVisible(R.id.layoutSecondOrderConvolution, false);
                    setLayoutVisible(R.id.layoutThirdOrderConvolution, false);
                    setLayoutVisible(R.id.layoutWinTrackEn, false);
                    setLayoutVisible(R.id.layoutWinTrackDis, false);
                    setLayoutVisible(R.id.layoutWinTrackPeriod, false);
                    setLayoutVisible(R.id.layoutWinTrackWidth, false);
                }
                // Worked example: firmwareVersion 219 gives 219 % 100 = 19, so the iteration rows
                // stay. But 19 < 20 hides EchoLevel, and the 34 and 35 gates hide their rows as
                // well, while 219 is not below 113.
                if (globalVariable.firmwareVersion % 100 < 19) {
                    setLayoutVisible(R.id.layoutIter_Param, false);
                    setLayoutVisible(R.id.layoutIter_Cnt, false);
                }
                if (globalVariable.firmwareVersion % 100 < 20) {
                    setLayoutVisible(R.id.layoutEchoLevel, false);
                }
                if (globalVariable.firmwareVersion % 100 < 34) {
                    setLayoutVisible(R.id.layoutCurveAmpModeArr, false);
                    setLayoutVisible(R.id.layoutOutputTrimEn, false);
                    setLayoutVisible(R.id.layoutOutputTrimThreshold, false);
                    setLayoutVisible(R.id.layoutOutputTrimCnt, false);
                    setLayoutVisible(R.id.layoutOutputTrimRate, false);
                    setLayoutVisible(R.id.layoutNearWaveEnhance, false);
                    setLayoutVisible(R.id.layoutNearWaveSmooth, false);
                }
                if (globalVariable.firmwareVersion % 100 < 35) {
                    setLayoutVisible(R.id.layoutSignalDisposeMode, false);
                    setLayoutVisible(R.id.layoutFilter, false);
                    setLayoutVisible(R.id.layoutCurveDamp, false);
                    setLayoutVisible(R.id.layoutAutoCalibration, false);
                }
            } else if (globalVariable.deviceModel.contains("9127HT")) {
                rootView = inflater.inflate(R.layout.fragment_advanced_9127ht, container, false);
                freqCountInput = rootView.findViewById(R.id.Freq_Cnt);
                multipleInput = rootView.findViewById(R.id.Multiple);
                disposeModeSpinner = rootView.findViewById(R.id.DisposeMode);
                smoothWidthInput = rootView.findViewById(R.id.SmoothWidth);
                narrowWidthInput = rootView.findViewById(R.id.NarrowWidth);
                fillJudgeTimesInput = rootView.findViewById(R.id.FillJudgeTimes);
                emptyJudgeTimesInput = rootView.findViewById(R.id.EmptyJudgeTimes);
                curveDampInput = rootView.findViewById(R.id.CurveDamp);
                winTrackEnOnButton = rootView.findViewById(R.id.WinTrackEn_On);
                winTrackEnOffButton = rootView.findViewById(R.id.WinTrackEn_Off);
                winTrackWidthInput = rootView.findViewById(R.id.WinTrackWidth);
                winTrackDisInput = rootView.findViewById(R.id.WinTrackDis);
                winTrackPeriodInput = rootView.findViewById(R.id.WinTrackPeriod);
                startPercentInput = rootView.findViewById(R.id.StartPercent);
                firstOrderConvolutionInput = rootView.findViewById(R.id.FirstOrderConvolution);
                secondOrderConvolutionInput = rootView.findViewById(R.id.SecondOrderConvolution);
                thirdOrderConvolutionInput = rootView.findViewById(R.id.ThirdOrderConvolution);
                gainAdcInput = rootView.findViewById(R.id.GainADC);
                curveAmpModeSpinner = rootView.findViewById(R.id.CurveAmpModeArr);
                levelTrendTrackOnButton = rootView.findViewById(R.id.LevelTrendTrack_On);
                levelTrendTrackOffButton = rootView.findViewById(R.id.LevelTrendTrack_Off);
                levelTrendTrackTimesInput = rootView.findViewById(R.id.LevelTrendTrackTimes);
                outputTrimEnOnButton = rootView.findViewById(R.id.OutputTrimEn_On);
                outputTrimEnOffButton = rootView.findViewById(R.id.OutputTrimEn_Off);
                outputTrimThresholdInput = rootView.findViewById(R.id.OutputTrimThreshold);
                outputTrimCountInput = rootView.findViewById(R.id.OutputTrimCnt);
                overflowAlarmOffButton = rootView.findViewById(R.id.OverflowAlarm_Off);
                overflowAlarmOnButton = rootView.findViewById(R.id.OverflowAlarm_On);
                overflowAlarmDelayInput = rootView.findViewById(R.id.OverflowAlarmDelay);

                ArrayList<String> items_AmpMode = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.CurveAmpModeArr)));
                curveAmpModeSpinner.setItemsWithTitle(getString(R.string.ModeSelect), items_AmpMode, globalVariable.curveAmpMode);
                ArrayList<String> items_DisposeModeArr = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.DisposeModeArr)));
                disposeModeSpinner.setItemsWithTitle(getString(R.string.DisposeMode), items_DisposeModeArr, globalVariable.curveProcMode);

                // Unlike the 9080 gates, these compare the whole firmwareVersion. For example, 224
                // hides the narrow-width and output-trim rows but keeps the amplitude-mode and
                // overflow-alarm rows.
                if(globalVariable.firmwareVersion < 309) {
                    setLayoutVisible(R.id.layoutNarrowWidth, false);
                }
                if(globalVariable.firmwareVersion < 225) {
                    setLayoutVisible(R.id.layoutOutputTrimEn, false);
                    setLayoutVisible(R.id.layoutOutputTrimThreshold, false);
                    setLayoutVisible(R.id.layoutOutputTrimCnt, false);
                }
                if(globalVariable.firmwareVersion < 222) {
                    setLayoutVisible(R.id.layoutCurveAmpModeArr, false);
                    setLayoutVisible(R.id.layoutOverflowAlarm, false);
                    setLayoutVisible(R.id.layoutOverflowAlarmDelay, false);
                }

                if (globalVariable.historyMode) {  // 历史界面
                    freqCountInput.setKeyListener(null);
                    multipleInput.setKeyListener(null);
                    smoothWidthInput.setKeyListener(null);
                    narrowWidthInput.setKeyListener(null);
                    fillJudgeTimesInput.setKeyListener(null);
                    emptyJudgeTimesInput.setKeyListener(null);
                    curveDampInput.setKeyListener(null);
                    winTrackWidthInput.setKeyListener(null);
                    winTrackDisInput.setKeyListener(null);
                    winTrackPeriodInput.setKeyListener(null);
                    startPercentInput.setKeyListener(null);
                    firstOrderConvolutionInput.setKeyListener(null);
                    secondOrderConvolutionInput.setKeyListener(null);
                    thirdOrderConvolutionInput.setKeyListener(null);
                    gainAdcInput.setKeyListener(null);
                    levelTrendTrackTimesInput.setKeyListener(null);
                    outputTrimThresholdInput.setKeyListener(null);
                    outputTrimCountInput.setKeyListener(null);
                    overflowAlarmDelayInput.setKeyListener(null);
                    curveAmpModeSpinner.setHistoryFlag(globalVariable.historyMode);
                    disposeModeSpinner.setHistoryFlag(globalVariable.historyMode);
                } else {
                    freqCountInput.setOnFocusChangeListener(fieldFocusListener);
                    multipleInput.setOnFocusChangeListener(fieldFocusListener);
                    smoothWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    narrowWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    fillJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                    emptyJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                    curveDampInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackDisInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackPeriodInput.setOnFocusChangeListener(fieldFocusListener);
                    startPercentInput.setOnFocusChangeListener(fieldFocusListener);
                    firstOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    secondOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    thirdOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    gainAdcInput.setOnFocusChangeListener(fieldFocusListener);
                    levelTrendTrackTimesInput.setOnFocusChangeListener(fieldFocusListener);
                    outputTrimThresholdInput.setOnFocusChangeListener(fieldFocusListener);
                    outputTrimCountInput.setOnFocusChangeListener(fieldFocusListener);
                    overflowAlarmDelayInput.setOnFocusChangeListener(fieldFocusListener);
                    freqCountInput.setOnEditorActionListener(editorActionListener);
                    multipleInput.setOnEditorActionListener(editorActionListener);
                    smoothWidthInput.setOnEditorActionListener(editorActionListener);
                    narrowWidthInput.setOnEditorActionListener(editorActionListener);
                    fillJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                    emptyJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                    curveDampInput.setOnEditorActionListener(editorActionListener);
                    winTrackWidthInput.setOnEditorActionListener(editorActionListener);
                    winTrackDisInput.setOnEditorActionListener(editorActionListener);
                    winTrackPeriodInput.setOnEditorActionListener(editorActionListener);
                    startPercentInput.setOnEditorActionListener(editorActionListener);
                    firstOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    secondOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    thirdOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    gainAdcInput.setOnEditorActionListener(editorActionListener);
                    levelTrendTrackTimesInput.setOnEditorActionListener(editorActionListener);
                    outputTrimThresholdInput.setOnEditorActionListener(editorActionListener);
                    outputTrimCountInput.setOnEditorActionListener(editorActionListener);
                    overflowAlarmDelayInput.setOnEditorActionListener(editorActionListener);
                    winTrackEnOnButton.setOnClickListener(switchClickListener);
                    winTrackEnOffButton.setOnClickListener(switchClickListener);
                    levelTrendTrackOnButton.setOnClickListener(switchClickListener);
                    levelTrendTrackOffButton.setOnClickListener(switchClickListener);
                    outputTrimEnOnButton.setOnClickListener(switchClickListener);
                    outputTrimEnOffButton.setOnClickListener(switchClickListener);
                    overflowAlarmOffButton.setOnClickListener(switchClickListener);
                    overflowAlarmOnButton.setOnClickListener(switchClickListener);
                }
            } else if (globalVariable.deviceModel.contains("9127")) {
                rootView = inflater.inflate(R.layout.fragment_advanced_9127, container, false);
                firstOrderConvolutionInput = rootView.findViewById(R.id.FirstOrderConvolution);
                secondOrderConvolutionInput = rootView.findViewById(R.id.SecondOrderConvolution);
                thirdOrderConvolutionInput = rootView.findViewById(R.id.ThirdOrderConvolution);
                smoothWidthInput = rootView.findViewById(R.id.SmoothWidth);
                narrowWidthInput = rootView.findViewById(R.id.NarrowWidth);
                startPercentInput = rootView.findViewById(R.id.StartPercent);
                curveDampInput = rootView.findViewById(R.id.CurveDamp);
                winTrackEnOnButton = rootView.findViewById(R.id.WinTrackEn_On);
                winTrackEnOffButton = rootView.findViewById(R.id.WinTrackEn_Off);
                winTrackWidthInput = rootView.findViewById(R.id.WinTrackWidth);
                winTrackDisInput = rootView.findViewById(R.id.WinTrackDis);
                winTrackPeriodInput = rootView.findViewById(R.id.WinTrackPeriod);
                fillJudgeTimesInput = rootView.findViewById(R.id.FillJudgeTimes);
                emptyJudgeTimesInput = rootView.findViewById(R.id.EmptyJudgeTimes);
                freqCountInput = rootView.findViewById(R.id.Freq_Cnt);
                multipleInput = rootView.findViewById(R.id.Multiple);
                baseInput = rootView.findViewById(R.id.Base);
                disposeModeSpinner = rootView.findViewById(R.id.DisposeMode);

                ArrayList<String> items_DisposeModeArr = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.DisposeModeArr)));
                disposeModeSpinner.setItemsWithTitle(getString(R.string.DisposeMode), items_DisposeModeArr, globalVariable.curveProcMode);

                if (globalVariable.historyMode) {  // 历史界面
                    firstOrderConvolutionInput.setKeyListener(null);
                    secondOrderConvolutionInput.setKeyListener(null);
                    thirdOrderConvolutionInput.setKeyListener(null);
                    smoothWidthInput.setKeyListener(null);
                    narrowWidthInput.setKeyListener(null);
                    startPercentInput.setKeyListener(null);
                    curveDampInput.setKeyListener(null);
                    winTrackWidthInput.setKeyListener(null);
                    winTrackDisInput.setKeyListener(null);
                    winTrackPeriodInput.setKeyListener(null);
                    fillJudgeTimesInput.setKeyListener(null);
                    emptyJudgeTimesInput.setKeyListener(null);
                    freqCountInput.setKeyListener(null);
                    multipleInput.setKeyListener(null);
                    baseInput.setKeyListener(null);
                    disposeModeSpinner.setHistoryFlag(globalVariable.historyMode);
                } else {
                    firstOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    secondOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    thirdOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                    smoothWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    narrowWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    startPercentInput.setOnFocusChangeListener(fieldFocusListener);
                    curveDampInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackWidthInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackDisInput.setOnFocusChangeListener(fieldFocusListener);
                    winTrackPeriodInput.setOnFocusChangeListener(fieldFocusListener);
                    fillJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                    emptyJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                    freqCountInput.setOnFocusChangeListener(fieldFocusListener);
                    multipleInput.setOnFocusChangeListener(fieldFocusListener);
                    baseInput.setOnFocusChangeListener(fieldFocusListener);
                    firstOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    secondOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    thirdOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                    smoothWidthInput.setOnEditorActionListener(editorActionListener);
                    narrowWidthInput.setOnEditorActionListener(editorActionListener);
                    startPercentInput.setOnEditorActionListener(editorActionListener);
                    curveDampInput.setOnEditorActionListener(editorActionListener);
                    winTrackWidthInput.setOnEditorActionListener(editorActionListener);
                    winTrackDisInput.setOnEditorActionListener(editorActionListener);
                    winTrackPeriodInput.setOnEditorActionListener(editorActionListener);
                    fillJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                    emptyJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                    freqCountInput.setOnEditorActionListener(editorActionListener);
                    multipleInput.setOnEditorActionListener(editorActionListener);
                    baseInput.setOnEditorActionListener(editorActionListener);
                    winTrackEnOnButton.setOnClickListener(switchClickListener);
                    winTrackEnOffButton.setOnClickListener(switchClickListener);
                }
            } else if (globalVariable.deviceModel.contains("4111")) {
                rootView = inflater.inflate(R.layout.fragment_advanced_4111, container, false);
                txGainOnButton = rootView.findViewById(R.id.Tx_Gain_On);
                txGainOffButton = rootView.findViewById(R.id.Tx_Gain_Off);
                rxGainOnButton = rootView.findViewById(R.id.Rx_Gain_On);
                rxGainOffButton = rootView.findViewById(R.id.Rx_Gain_Off);
                channelSelectInput = rootView.findViewById(R.id.ChannelSelect);
                nRampInput = rootView.findViewById(R.id.nRamp);
                sizeCfarInput = rootView.findViewById(R.id.SizeCFAR);
                widthCfarInput = rootView.findViewById(R.id.WidthCFAR);
                heightCfarInput = rootView.findViewById(R.id.HeightCFAR);
                outputDacOnButton = rootView.findViewById(R.id.OutputDAC_On);
                outputDacOffButton = rootView.findViewById(R.id.OutputDAC_Off);
                outputTypeDacInput = rootView.findViewById(R.id.OutputTypeDAC);
                switchAdcOnButton = rootView.findViewById(R.id.SwitchADC_On);
                switchAdcOffButton = rootView.findViewById(R.id.SwitchADC_Off);
                fAdcInput = rootView.findViewById(R.id.fADC);
                startSignalFreqInput = rootView.findViewById(R.id.StartSignalFreq);
                endSignalFreqInput = rootView.findViewById(R.id.EndSignalFreq);
                samplingReferenceVoltageInput = rootView.findViewById(R.id.SamplingReferenceVoltageADC);
                filterSpinner = rootView.findViewById(R.id.Filter);
                lowPassFilterOnButton = rootView.findViewById(R.id.LowPassFilter_On);
                lowPassFilterOffButton = rootView.findViewById(R.id.LowPassFilter_Off);
                iterCountInput = rootView.findViewById(R.id.Iter_Cnt);
                iterationFftInput = rootView.findViewById(R.id.IterationFFT);
                autoGainOnButton = rootView.findViewById(R.id.AutoGain_On);
                autoGainOffButton = rootView.findViewById(R.id.AutoGain_Off);
                lowSpeedOutputPercentInput = rootView.findViewById(R.id.LowSpeedOutputPercent);
                highSpeedOutputPercentInput = rootView.findViewById(R.id.HighSpeedOutputPercent);

                ArrayList<String> items_AddWindow = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.Filter_Text)));
                filterSpinner.setItemsWithTitle(getString(R.string.addWindow), items_AddWindow, globalVariable.addWindowIndex);
                if (globalVariable.historyMode) {  // 历史界面
                    channelSelectInput.setKeyListener(null);
                    nRampInput.setKeyListener(null);
                    sizeCfarInput.setKeyListener(null);
                    widthCfarInput.setKeyListener(null);
                    heightCfarInput.setKeyListener(null);
                    outputTypeDacInput.setKeyListener(null);
                    fAdcInput.setKeyListener(null);
                    startSignalFreqInput.setKeyListener(null);
                    endSignalFreqInput.setKeyListener(null);
                    samplingReferenceVoltageInput.setKeyListener(null);
                    iterCountInput.setKeyListener(null);
                    iterationFftInput.setKeyListener(null);
                    lowSpeedOutputPercentInput.setKeyListener(null);
                    highSpeedOutputPercentInput.setKeyListener(null);
                    filterSpinner.setHistoryFlag(globalVariable.historyMode);
                } else {
                    channelSelectInput.setOnFocusChangeListener(fieldFocusListener);
                    nRampInput.setOnFocusChangeListener(fieldFocusListener);
                    sizeCfarInput.setOnFocusChangeListener(fieldFocusListener);
                    widthCfarInput.setOnFocusChangeListener(fieldFocusListener);
                    heightCfarInput.setOnFocusChangeListener(fieldFocusListener);
                    outputTypeDacInput.setOnFocusChangeListener(fieldFocusListener);
                    fAdcInput.setOnFocusChangeListener(fieldFocusListener);
                    startSignalFreqInput.setOnFocusChangeListener(fieldFocusListener);
                    endSignalFreqInput.setOnFocusChangeListener(fieldFocusListener);
                    samplingReferenceVoltageInput.setOnFocusChangeListener(fieldFocusListener);
                    iterCountInput.setOnFocusChangeListener(fieldFocusListener);
                    iterationFftInput.setOnFocusChangeListener(fieldFocusListener);
                    lowSpeedOutputPercentInput.setOnFocusChangeListener(fieldFocusListener);
                    highSpeedOutputPercentInput.setOnFocusChangeListener(fieldFocusListener);
                    channelSelectInput.setOnEditorActionListener(editorActionListener);
                    nRampInput.setOnEditorActionListener(editorActionListener);
                    sizeCfarInput.setOnEditorActionListener(editorActionListener);
                    widthCfarInput.setOnEditorActionListener(editorActionListener);
                    heightCfarInput.setOnEditorActionListener(editorActionListener);
                    outputTypeDacInput.setOnEditorActionListener(editorActionListener);
                    fAdcInput.setOnEditorActionListener(editorActionListener);
                    startSignalFreqInput.setOnEditorActionListener(editorActionListener);
                    endSignalFreqInput.setOnEditorActionListener(editorActionListener);
                    samplingReferenceVoltageInput.setOnEditorActionListener(editorActionListener);
                    iterCountInput.setOnEditorActionListener(editorActionListener);
                    iterationFftInput.setOnEditorActionListener(editorActionListener);
                    lowSpeedOutputPercentInput.setOnEditorActionListener(editorActionListener);
                    highSpeedOutputPercentInput.setOnEditorActionListener(editorActionListener);
                    txGainOnButton.setOnClickListener(switchClickListener);
                    txGainOffButton.setOnClickListener(switchClickListener);
                    rxGainOnButton.setOnClickListener(switchClickListener);
                    rxGainOffButton.setOnClickListener(switchClickListener);
                    outputDacOnButton.setOnClickListener(switchClickListener);
                    outputDacOffButton.setOnClickListener(switchClickListener);
                    switchAdcOnButton.setOnClickListener(switchClickListener);
                    switchAdcOffButton.setOnClickListener(switchClickListener);
                    lowPassFilterOnButton.setOnClickListener(switchClickListener);
                    lowPassFilterOffButton.setOnClickListener(switchClickListener);
                    autoGainOnButton.setOnClickListener(switchClickListener);
                    autoGainOffButton.setOnClickListener(switchClickListener);
                }
            } else if (globalVariable.deviceModel.contains("9107HT")) {
                rootView = inflater.inflate(R.layout.fragment_advanced_4111, container, false);
                txGainOnButton = rootView.findViewById(R.id.Tx_Gain_On);
                txGainOffButton = rootView.findViewById(R.id.Tx_Gain_Off);
                rxGainOnButton = rootView.findViewById(R.id.Rx_Gain_On);
                rxGainOffButton = rootView.findViewById(R.id.Rx_Gain_Off);
                channelSelectInput = rootView.findViewById(R.id.ChannelSelect);
                nRampInput = rootView.findViewById(R.id.nRamp);
                outputDacOnButton = rootView.findViewById(R.id.OutputDAC_On);
                outputDacOffButton = rootView.findViewById(R.id.OutputDAC_Off);
                outputTypeDacInput = rootView.findViewById(R.id.OutputTypeDAC);
                switchAdcOnButton = rootView.findViewById(R.id.SwitchADC_On);
                switchAdcOffButton = rootView.findViewById(R.id.SwitchADC_Off);
                fAdcInput = rootView.findViewById(R.id.fADC);
                startSignalFreqInput = rootView.findViewById(R.id.StartSignalFreq);
                endSignalFreqInput = rootView.findViewById(R.id.EndSignalFreq);
                filterSpinner = rootView.findViewById(R.id.Filter);
                lowPassFilterOnButton = rootView.findViewById(R.id.LowPassFilter_On);
                lowPassFilterOffButton = rootView.findViewById(R.id.LowPassFilter_Off);
                iterCountInput = rootView.findViewById(R.id.Iter_Cnt);
                lowSpeedOutputPercentInput = rootView.findViewById(R.id.LowSpeedOutputPercent);
                highSpeedOutputPercentInput = rootView.findViewById(R.id.HighSpeedOutputPercent);

                ArrayList<String> items_AddWindow = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.Filter_Text)));
                filterSpinner.setItemsWithTitle(getString(R.string.addWindow), items_AddWindow, globalVariable.addWindowIndex);
                setLayoutVisible(R.id.layoutSizeCFAR, false);
                setLayoutVisible(R.id.layoutWidthCFAR, false);
                setLayoutVisible(R.id.layoutHeightCFAR, false);
                setLayoutVisible(R.id.layoutSamplingReferenceVoltageADC, false);
                setLayoutVisible(R.id.layoutIterationFFT, false);
                setLayoutVisible(R.id.layoutAutoGain, false);
                if (globalVariable.historyMode) {  // 历史界面
                    channelSelectInput.setKeyListener(null);
                    nRampInput.setKeyListener(null);
                    outputTypeDacInput.setKeyListener(null);
                    fAdcInput.setKeyListener(null);
                    startSignalFreqInput.setKeyListener(null);
                    endSignalFreqInput.setKeyListener(null);
                    iterCountInput.setKeyListener(null);
                    lowSpeedOutputPercentInput.setKeyListener(null);
                    highSpeedOutputPercentInput.setKeyListener(null);
                    filterSpinner.setHistoryFlag(globalVariable.historyMode);
                } else {
                    channelSelectInput.setOnFocusChangeListener(fieldFocusListener);
                    nRampInput.setOnFocusChangeListener(fieldFocusListener);
                    outputTypeDacInput.setOnFocusChangeListener(fieldFocusListener);
                    fAdcInput.setOnFocusChangeListener(fieldFocusListener);
                    startSignalFreqInput.setOnFocusChangeListener(fieldFocusListener);
                    endSignalFreqInput.setOnFocusChangeListener(fieldFocusListener);
                    iterCountInput.setOnFocusChangeListener(fieldFocusListener);
                    lowSpeedOutputPercentInput.setOnFocusChangeListener(fieldFocusListener);
                    highSpeedOutputPercentInput.setOnFocusChangeListener(fieldFocusListener);
                    channelSelectInput.setOnEditorActionListener(editorActionListener);
                    nRampInput.setOnEditorActionListener(editorActionListener);
                    outputTypeDacInput.setOnEditorActionListener(editorActionListener);
                    fAdcInput.setOnEditorActionListener(editorActionListener);
                    startSignalFreqInput.setOnEditorActionListener(editorActionListener);
                    endSignalFreqInput.setOnEditorActionListener(editorActionListener);
                    iterCountInput.setOnEditorActionListener(editorActionListener);
                    lowSpeedOutputPercentInput.setOnEditorActionListener(editorActionListener);
                    highSpeedOutputPercentInput.setOnEditorActionListener(editorActionListener);
                    txGainOnButton.setOnClickListener(switchClickListener);
                    txGainOffButton.setOnClickListener(switchClickListener);
                    rxGainOnButton.setOnClickListener(switchClickListener);
                    rxGainOffButton.setOnClickListener(switchClickListener);
                    outputDacOnButton.setOnClickListener(switchClickListener);
                    outputDacOffButton.setOnClickListener(switchClickListener);
                    switchAdcOnButton.setOnClickListener(switchClickListener);
                    switchAdcOffButton.setOnClickListener(switchClickListener);
                    lowPassFilterOnButton.setOnClickListener(switchClickListener);
                    lowPassFilterOffButton.setOnClickListener(switchClickListener);
                }
                // These rows are hidden after the listeners are attached, so their fields stay
                // bound and wired but cannot be reached on screen.
                setLayoutVisible(R.id.layoutnRamp, false);
                setLayoutVisible(R.id.layoutfADC, false);
                setLayoutVisible(R.id.layoutStartSignalFreq, false);
                setLayoutVisible(R.id.layoutEndSignalFreq, false);
                setLayoutVisible(R.id.layoutLowPassFilter, false);
                setLayoutVisible(R.id.layoutLowSpeedOutputPercent, false);
                setLayoutVisible(R.id.layoutHighSpeedOutputPercent, false);
            } else if (globalVariable.deviceModel.contains("4120")) {
                // Tested inside the 4120 branch. 4120_LTE names get their own layout; every other
                // 4120 name gets the layout below.
                if (globalVariable.deviceModel.contains("4120_LTE")) {
                    rootView = inflater.inflate(R.layout.fragment_advanced_4120lte, container, false);
                    curveAmpModeSpinner = rootView.findViewById(R.id.CurveAmpModeArr);
                    smoothWidthInput = rootView.findViewById(R.id.SmoothWidth);
                    narrowWidthInput = rootView.findViewById(R.id.NarrowWidth);
                    firstOrderConvolutionInput = rootView.findViewById(R.id.FirstOrderConvolution);
                    secondOrderConvolutionInput = rootView.findViewById(R.id.SecondOrderConvolution);
                    thirdOrderConvolutionInput = rootView.findViewById(R.id.ThirdOrderConvolution);
                    winTrackEnOnButton = rootView.findViewById(R.id.WinTrackEn_On);
                    winTrackEnOffButton = rootView.findViewById(R.id.WinTrackEn_Off);
                    winTrackWidthInput = rootView.findViewById(R.id.WinTrackWidth);
                    winTrackDisInput = rootView.findViewById(R.id.WinTrackDis);
                    winTrackPeriodInput = rootView.findViewById(R.id.WinTrackPeriod);
                    outputTrimEnOnButton = rootView.findViewById(R.id.OutputTrimEn_On);
                    outputTrimEnOffButton = rootView.findViewById(R.id.OutputTrimEn_Off);
                    outputTrimThresholdInput = rootView.findViewById(R.id.OutputTrimThreshold);
                    outputTrimCountInput = rootView.findViewById(R.id.OutputTrimCnt);
                    outputTrimRateInput = rootView.findViewById(R.id.OutputTrimRate);
                    curveDampInput = rootView.findViewById(R.id.CurveDamp);
                    nearWaveEnhanceInput = rootView.findViewById(R.id.NearWaveEnhance);
                    fillJudgeTimesInput = rootView.findViewById(R.id.FillJudgeTimes);
                    emptyJudgeTimesInput = rootView.findViewById(R.id.EmptyJudgeTimes);

                    ArrayList<String> items_AmpMode = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.CurveAmpModeArr)));
                    curveAmpModeSpinner.setItemsWithTitle(getString(R.string.ModeSelect), items_AmpMode, globalVariable.curveAmpMode);
                    if (globalVariable.historyMode) {  // 历史界面
                        smoothWidthInput.setKeyListener(null);
                        narrowWidthInput.setKeyListener(null);
                        firstOrderConvolutionInput.setKeyListener(null);
                        secondOrderConvolutionInput.setKeyListener(null);
                        thirdOrderConvolutionInput.setKeyListener(null);
                        winTrackWidthInput.setKeyListener(null);
                        winTrackDisInput.setKeyListener(null);
                        winTrackPeriodInput.setKeyListener(null);
                        outputTrimThresholdInput.setKeyListener(null);
                        outputTrimCountInput.setKeyListener(null);
                        outputTrimRateInput.setKeyListener(null);
                        curveDampInput.setKeyListener(null);
                        nearWaveEnhanceInput.setKeyListener(null);
                        fillJudgeTimesInput.setKeyListener(null);
                        emptyJudgeTimesInput.setKeyListener(null);
                        curveAmpModeSpinner.setHistoryFlag(globalVariable.historyMode);
                    } else {
                        smoothWidthInput.setOnFocusChangeListener(fieldFocusListener);
                        narrowWidthInput.setOnFocusChangeListener(fieldFocusListener);
                        firstOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                        secondOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                        thirdOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                        winTrackWidthInput.setOnFocusChangeListener(fieldFocusListener);
                        winTrackDisInput.setOnFocusChangeListener(fieldFocusListener);
                        winTrackPeriodInput.setOnFocusChangeListener(fieldFocusListener);
                        outputTrimThresholdInput.setOnFocusChangeListener(fieldFocusListener);
                        outputTrimCountInput.setOnFocusChangeListener(fieldFocusListener);
                        outputTrimRateInput.setOnFocusChangeListener(fieldFocusListener);
                        curveDampInput.setOnFocusChangeListener(fieldFocusListener);
                        nearWaveEnhanceInput.setOnFocusChangeListener(fieldFocusListener);
                        fillJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                        emptyJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                        smoothWidthInput.setOnEditorActionListener(editorActionListener);
                        narrowWidthInput.setOnEditorActionListener(editorActionListener);
                        firstOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                        secondOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                        thirdOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                        winTrackWidthInput.setOnEditorActionListener(editorActionListener);
                        winTrackDisInput.setOnEditorActionListener(editorActionListener);
                        winTrackPeriodInput.setOnEditorActionListener(editorActionListener);
                        outputTrimThresholdInput.setOnEditorActionListener(editorActionListener);
                        outputTrimCountInput.setOnEditorActionListener(editorActionListener);
                        outputTrimRateInput.setOnEditorActionListener(editorActionListener);
                        curveDampInput.setOnEditorActionListener(editorActionListener);
                        nearWaveEnhanceInput.setOnEditorActionListener(editorActionListener);
                        fillJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                        emptyJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                        outputTrimEnOnButton.setOnClickListener(switchClickListener);
                        outputTrimEnOffButton.setOnClickListener(switchClickListener);
                        winTrackEnOnButton.setOnClickListener(switchClickListener);
                        winTrackEnOffButton.setOnClickListener(switchClickListener);
                    }
                    // These gates compare the whole firmwareVersion. For example, 112 hides only
                    // the amplitude-mode and output-trim rows, while 109 also hides near-wave
                    // enhance.
                    if (globalVariable.firmwareVersion < 110) {
                        setLayoutVisible(R.id.layoutNearWaveEnhance, false);
                    }
                    if(globalVariable.firmwareVersion < 114) {
                        setLayoutVisible(R.id.layoutCurveAmpModeArr, false);
                    }
                    if (globalVariable.firmwareVersion < 115) {
                        setLayoutVisible(R.id.layoutOutputTrimEn, false);
                        setLayoutVisible(R.id.layoutOutputTrimThreshold, false);
                        setLayoutVisible(R.id.layoutOutputTrimCnt, false);
                        setLayoutVisible(R.id.layoutOutputTrimRate, false);
                    }
                } else {
                    // The non-LTE 4120 layout binds the same controls as the 9127HT layout, except
                    // the amplitude-mode spinner and the overflow alarm controls.
                    rootView = inflater.inflate(R.layout.fragment_advanced_4120, container, false);
                    freqCountInput = rootView.findViewById(R.id.Freq_Cnt);
                    multipleInput = rootView.findViewById(R.id.Multiple);
                    disposeModeSpinner = rootView.findViewById(R.id.DisposeMode);
                    smoothWidthInput = rootView.findViewById(R.id.SmoothWidth);
                    narrowWidthInput = rootView.findViewById(R.id.NarrowWidth);
                    fillJudgeTimesInput = rootView.findViewById(R.id.FillJudgeTimes);
                    emptyJudgeTimesInput = rootView.findViewById(R.id.EmptyJudgeTimes);
                    curveDampInput = rootView.findViewById(R.id.CurveDamp);
                    winTrackEnOnButton = rootView.findViewById(R.id.WinTrackEn_On);
                    winTrackEnOffButton = rootView.findViewById(R.id.WinTrackEn_Off);
                    winTrackWidthInput = rootView.findViewById(R.id.WinTrackWidth);
                    winTrackDisInput = rootView.findViewById(R.id.WinTrackDis);
                    winTrackPeriodInput = rootView.findViewById(R.id.WinTrackPeriod);
                    startPercentInput = rootView.findViewById(R.id.StartPercent);
                    firstOrderConvolutionInput = rootView.findViewById(R.id.FirstOrderConvolution);
                    secondOrderConvolutionInput = rootView.findViewById(R.id.SecondOrderConvolution);
                    thirdOrderConvolutionInput = rootView.findViewById(R.id.ThirdOrderConvolution);
                    gainAdcInput = rootView.findViewById(R.id.GainADC);
                    levelTrendTrackOnButton = rootView.findViewById(R.id.LevelTrendTrack_On);
                    levelTrendTrackOffButton = rootView.findViewById(R.id.LevelTrendTrack_Off);
                    levelTrendTrackTimesInput = rootView.findViewById(R.id.LevelTrendTrackTimes);
                    outputTrimEnOnButton = rootView.findViewById(R.id.OutputTrimEn_On);
                    outputTrimEnOffButton = rootView.findViewById(R.id.OutputTrimEn_Off);
                    outputTrimThresholdInput = rootView.findViewById(R.id.OutputTrimThreshold);
                    outputTrimCountInput = rootView.findViewById(R.id.OutputTrimCnt);

                    ArrayList<String> items_DisposeModeArr = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.DisposeModeArr)));
                    disposeModeSpinner.setItemsWithTitle(getString(R.string.DisposeMode), items_DisposeModeArr, globalVariable.curveProcMode);

                    if (globalVariable.historyMode) {  // 历史界面
                        freqCountInput.setKeyListener(null);
                        multipleInput.setKeyListener(null);
                        smoothWidthInput.setKeyListener(null);
                        narrowWidthInput.setKeyListener(null);
                        fillJudgeTimesInput.setKeyListener(null);
                        emptyJudgeTimesInput.setKeyListener(null);
                        curveDampInput.setKeyListener(null);
                        winTrackWidthInput.setKeyListener(null);
                        winTrackDisInput.setKeyListener(null);
                        winTrackPeriodInput.setKeyListener(null);
                        startPercentInput.setKeyListener(null);
                        firstOrderConvolutionInput.setKeyListener(null);
                        secondOrderConvolutionInput.setKeyListener(null);
                        thirdOrderConvolutionInput.setKeyListener(null);
                        gainAdcInput.setKeyListener(null);
                        levelTrendTrackTimesInput.setKeyListener(null);
                        outputTrimThresholdInput.setKeyListener(null);
                        outputTrimCountInput.setKeyListener(null);
                        disposeModeSpinner.setHistoryFlag(globalVariable.historyMode);
                    } else {
                        freqCountInput.setOnFocusChangeListener(fieldFocusListener);
                        multipleInput.setOnFocusChangeListener(fieldFocusListener);
                        smoothWidthInput.setOnFocusChangeListener(fieldFocusListener);
                        narrowWidthInput.setOnFocusChangeListener(fieldFocusListener);
                        fillJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                        emptyJudgeTimesInput.setOnFocusChangeListener(fieldFocusListener);
                        curveDampInput.setOnFocusChangeListener(fieldFocusListener);
                        winTrackWidthInput.setOnFocusChangeListener(fieldFocusListener);
                        winTrackDisInput.setOnFocusChangeListener(fieldFocusListener);
                        winTrackPeriodInput.setOnFocusChangeListener(fieldFocusListener);
                        startPercentInput.setOnFocusChangeListener(fieldFocusListener);
                        firstOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                        secondOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                        thirdOrderConvolutionInput.setOnFocusChangeListener(fieldFocusListener);
                        gainAdcInput.setOnFocusChangeListener(fieldFocusListener);
                        levelTrendTrackTimesInput.setOnFocusChangeListener(fieldFocusListener);
                        outputTrimThresholdInput.setOnFocusChangeListener(fieldFocusListener);
                        outputTrimCountInput.setOnFocusChangeListener(fieldFocusListener);
                        freqCountInput.setOnEditorActionListener(editorActionListener);
                        multipleInput.setOnEditorActionListener(editorActionListener);
                        smoothWidthInput.setOnEditorActionListener(editorActionListener);
                        narrowWidthInput.setOnEditorActionListener(editorActionListener);
                        fillJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                        emptyJudgeTimesInput.setOnEditorActionListener(editorActionListener);
                        curveDampInput.setOnEditorActionListener(editorActionListener);
                        winTrackWidthInput.setOnEditorActionListener(editorActionListener);
                        winTrackDisInput.setOnEditorActionListener(editorActionListener);
                        winTrackPeriodInput.setOnEditorActionListener(editorActionListener);
                        startPercentInput.setOnEditorActionListener(editorActionListener);
                        firstOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                        secondOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                        thirdOrderConvolutionInput.setOnEditorActionListener(editorActionListener);
                        gainAdcInput.setOnEditorActionListener(editorActionListener);
                        levelTrendTrackTimesInput.setOnEditorActionListener(editorActionListener);
                        outputTrimThresholdInput.setOnEditorActionListener(editorActionListener);
                        outputTrimCountInput.setOnEditorActionListener(editorActionListener);
                        winTrackEnOnButton.setOnClickListener(switchClickListener);
                        winTrackEnOffButton.setOnClickListener(switchClickListener);
                        levelTrendTrackOnButton.setOnClickListener(switchClickListener);
                        levelTrendTrackOffButton.setOnClickListener(switchClickListener);
                        outputTrimEnOnButton.setOnClickListener(switchClickListener);
                        outputTrimEnOffButton.setOnClickListener(switchClickListener);
                    }
                    // The output-trim switch and its two fields stay bound and listened to; only
                    // their rows are hidden below firmware 308.
                    if (globalVariable.firmwareVersion < 308) {
                        setLayoutVisible(R.id.layoutOutputTrimEn, false);
                        setLayoutVisible(R.id.layoutOutputTrimThreshold, false);
                        setLayoutVisible(R.id.layoutOutputTrimCnt, false);
                    }
                }
            } else {
                // Fallback for every model string that matched none of the tests above. Its
                // iteration field shows and writes autoGainRank, as on the 9080 layout.
                rootView = inflater.inflate(R.layout.fragment_advanced_8260, container, false);
                pqcSpinner = rootView.findViewById(R.id.PQC);
                tgcInput2 = rootView.findViewById(R.id.TGC);
                tempSetInput = rootView.findViewById(R.id.TempSet);
                logoInput = rootView.findViewById(R.id.LOGOSet);
                iterCountInput = rootView.findViewById(R.id.Iter_Cnt);
                tempCompOnButton = rootView.findViewById(R.id.TempCompSwitch_On);
                tempCompOffButton = rootView.findViewById(R.id.TempCompSwitch_Off);

                ArrayList<String> items_PQC = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.PQC_Text)));
                pqcSpinner.setItemsWithTitle(getString(R.string.PQC), items_PQC, globalVariable.pqcType);
                if (globalVariable.historyMode) {  // 历史界面
                    tgcInput2.setKeyListener(null);
                    tempSetInput.setKeyListener(null);
                    logoInput.setKeyListener(null);
                    iterCountInput.setKeyListener(null);
                    pqcSpinner.setHistoryFlag(globalVariable.historyMode);
                } else {
                    tgcInput2.setOnFocusChangeListener(fieldFocusListener);
                    tempSetInput.setOnFocusChangeListener(fieldFocusListener);
                    logoInput.setOnFocusChangeListener(fieldFocusListener);
                    iterCountInput.setOnFocusChangeListener(fieldFocusListener);
                    tgcInput2.setOnEditorActionListener(editorActionListener);
                    tempSetInput.setOnEditorActionListener(editorActionListener);
                    logoInput.setOnEditorActionListener(editorActionListener);
                    iterCountInput.setOnEditorActionListener(editorActionListener);
                    tempCompOnButton.setOnClickListener(switchClickListener);
                    tempCompOffButton.setOnClickListener(switchClickListener);
                }
            }
            // 用于加载 spinner
            if (globalVariable.plcEnabled) {
                // The spinner is only looked up when PLC support is on, so
                // currentScaledModeSpinner stays null otherwise and its listener below is never
                // attached. A missing string array becomes an unchecked exception instead of being
                // swallowed.
                try {
                    currentScaledModeSpinner = rootView.findViewById(R.id.CurrentScaledMode);
                    ArrayList<String> items_CurrentMode = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.CurrentScaledMode_Text)));
                    currentScaledModeSpinner.setItemsWithTitle(getString(R.string.CurrentScaledMode), items_CurrentMode, globalVariable.currentScaledMode);

                    if(globalVariable.historyMode) {
                        currentScaledModeSpinner.setHistoryFlag(globalVariable.historyMode);
                    }
                } catch (Resources.NotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // 设置标题
        String title = (String) getActivity().getText(R.string.AdvanceSetting);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);

        // Runs on every onCreateView call, like everything after the cached block. The back row
        // does not navigate itself: it posts "ADVANCED" to GlobalVariable.pageEvents for whatever
        // observes that value.
        LinearLayout tv_back = (LinearLayout) rootView.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalVariable.pageEvents.setValue("ADVANCED");
            }
        });
        // 判断 "操作说明" 是否显示
        if (!globalVariable.operationHidden) {
            TextView operation_btn = (TextView) rootView.findViewById(R.id.tv_operation);
            operation_btn.setVisibility(View.VISIBLE);
        }
        // The footer is hidden each time this runs, and the scroll listener below reveals it at
        // most once, since footPendingShow only ever goes from true to false.
        scrollView = rootView.findViewById(R.id.advanced);
        footView = rootView.findViewById(R.id.FootView);
        footView.setVisibility(View.GONE);
        // The spinner row follows plcEnabled each time the view is built, once the spinner has
        // been bound.
        if(currentScaledModeSpinner != null) {
            if (globalVariable.plcEnabled) {
                setLayoutVisible(R.id.layoutCurrentScaledMode, true);
            } else {
                setLayoutVisible(R.id.layoutCurrentScaledMode, false);
            }
            // Every spinner listener follows the same order: open the dialog, build and send the
            // write with commandType 2, start polling, then record currentValue and
            // focusedFieldId. Recording after startTimer still works, because the first tick comes
            // 1000 ms later and reaches uiHandler only after this callback has returned.
            currentScaledModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    showProgressDialog();
                    // The device gets the position plus one, while currentValue keeps the bare
                    // position, which stage 2 stores in currentScaledMode and passes back to
                    // setData. Example: picking the third item writes 3 and stores 2.
                    globalVariable.commandData = globalVariable.writeIntCommand(0x51A3, position + 1);
                    globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                    Log.e("CurrentScaledMode", String.valueOf(globalVariable.commandData));
                    startTimer();
                    currentValue = String.valueOf(position);
                    focusedFieldId = R.id.CurrentScaledMode;
                }
            });
        }
        if (filterSpinner != null) {
            filterSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    showProgressDialog();
                    // Names containing 4111, 4112 or 9107 write the window index to 0x5252. Any
                    // other name writes it to 0x403A, the register the Filter_On and Filter_Off
                    // switches also use. Either way, stage 2 stores the position in addWindowIndex
                    // and saves it in the server group.
                    if (!globalVariable.deviceModel.contains("4111") && !globalVariable.deviceModel.contains("4112") && !globalVariable.deviceModel.contains("9107")) {
                        globalVariable.commandData = globalVariable.writeIntCommand(0x403A, position);
                    } else {
                        globalVariable.commandData = globalVariable.writeIntCommand(0x5252, position);
                    }
                    globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                    Log.e("Filter", String.valueOf(globalVariable.commandData));
                    startTimer();
                    currentValue = String.valueOf(position);
                    focusedFieldId = R.id.Filter;
                }
            });
        }
        if(pqcSpinner != null) {
            pqcSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    showProgressDialog();
                    // Writes the chosen position as it is; stage 2 stores it in pqcType under the
                    // "PQCType" keyword.
                    globalVariable.commandData = globalVariable.writeIntCommand(0x5060, position);
                    globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                    Log.e("PQC", String.valueOf(globalVariable.commandData));
                    startTimer();
                    currentValue = String.valueOf(position);
                    focusedFieldId = R.id.PQC;
                }
            });
        }
        if (autoGainRankSpinner != null) {
            autoGainRankSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    showProgressDialog();
                    // Uses register 0x5304, the same one the Iter_Cnt field writes on models
                    // outside the 4111/4112/9107 names. Both paths end in autoGainRank in stage 2.
                    globalVariable.commandData = globalVariable.writeIntCommand(0x5304, position);
                    globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                    Log.e("AutoGainRank", String.valueOf(globalVariable.commandData));
                    startTimer();
                    currentValue = String.valueOf(position);
                    focusedFieldId = R.id.AutoGainRank;
                }
            });
        }
        if (signalDisposeModeSpinner != null) {
            signalDisposeModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    showProgressDialog();
                    // Only the 9080 layout binds this spinner; stage 2 stores the position in
                    // signalDisposeMode.
                    globalVariable.commandData = globalVariable.writeIntCommand(0x539B, position);
                    globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                    Log.e("SignalDisposeMode", String.valueOf(globalVariable.commandData));
                    startTimer();
                    currentValue = String.valueOf(position);
                    focusedFieldId = R.id.SignalDisposeMode;
                }
            });
        }
        if (curveAmpModeSpinner != null) {
            curveAmpModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    showProgressDialog();
                    // Bound by the 9080, 9127HT and 4120_LTE layouts, which all write the position
                    // to the same register and store it in curveAmpMode.
                    globalVariable.commandData = globalVariable.writeIntCommand(0x5271, position);
                    globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                    Log.e("CurveAmpModeArr", String.valueOf(globalVariable.commandData));
                    startTimer();
                    currentValue = String.valueOf(position);
                    focusedFieldId = R.id.CurveAmpModeArr;
                }
            });
        }
        if (disposeModeSpinner != null) {
            disposeModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    showProgressDialog();
                    // Bound by the 9127HT, 9127 and non-LTE 4120 layouts; stage 2 stores the
                    // position in curveProcMode.
                    globalVariable.commandData = globalVariable.writeIntCommand(0x5268, position);
                    globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                    Log.e("DisposeMode", String.valueOf(globalVariable.commandData));
                    startTimer();
                    currentValue = String.valueOf(position);
                    focusedFieldId = R.id.DisposeMode;
                }
            });
        }

        // Reveals the footer once the content has been scrolled to its end. The test compares the
        // child's measured height with the visible height plus the scroll offset, and only an
        // exact match counts. Example: a 2400-pixel child in a 1600-pixel view counts as at the
        // bottom when scrollY is 800.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View childView = scrollView.getChildAt(0);
                if (childView != null) {
                    int childViewHeight = childView.getMeasuredHeight();
                    int scrollViewHeight = scrollView.getScrollY();
                    if (childViewHeight == scrollView.getHeight() + scrollViewHeight) {
                        Log.d("ListView", "##### 滚动到底部 ######");

                        Log.d("ListView", "##### 滚动到底部 ######");
                        // The flag turns false on the first match, so later bottom hits only log.
                        if(footPendingShow) {
                            footPendingShow = false;
                            footView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Lifting a finger anywhere on the scroll view commits the field being edited through
        // submitEditedValue, whose result is ignored here. For a field branch this also closes the
        // keyboard; with nothing focused the call only logs and returns.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        submitEditedValue();
                        break;
                }
                // 返回 false 表示不消费事件，事件会继续传递，这样内部组件仍然可以正常工作
                return false;
            }
        });

        // Fills the freshly bound views from the values already held in globalVariable. A new read
        // from the device starts only when onHiddenChanged reports the fragment shown.
        updateFieldValues();
        return rootView;
    }

    /**
     * Shows or collapses a row container by id. GONE is used rather than INVISIBLE, so hidden rows
     * leave no gap. The id must name a ConstraintLayout in rootView's current layout, or the
     * lookup yields null and setVisibility throws.
     */
    private void setLayoutVisible(int layoutId, boolean visible) {
        ConstraintLayout layout = rootView.findViewById(layoutId);
        if (visible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    // Fragment 切换到前台还是后台 show / hidden
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment restarts the bulk read. A first read goes out, sendStep and comFlag
        // reset to 0, and commandType 1 sends later ticks to stage 1 of sendPendingCommands, which
        // sends the per-model reads one at a time. Hiding the fragment stops polling and closes
        // the dialog.
        if(!hidden) {
            noOp();

            globalVariable.currentPage = "SERVER";
            // This first read is sent here, outside the command table. sendPendingCommands then
            // sends its table entries from sendStep 0, one on each tick that finds comFlag at 1.
            globalVariable.commandData = globalVariable.readCommand(0x4000, 97);
            globalVariable.comFlag = 0;
            sendStep = 0;
            globalVariable.commandType = 1;
            showProgressDialog();
            globalVariable.sendCommand(globalVariable.commandData, 2000);
            startTimer();
        } else {
            // Hiding ends any read or write in flight. A write that has not reached stage 2 is
            // never stored locally, and the dialog goes away.
            stopTimer();
            // 如果弹窗显示，则关闭弹窗
            if (dialogShowing) {
                progressDialog.dismiss();
                Log.e("设置界面app.nCom_Flg22","set00");
                globalVariable.comFlag = 0;
                dialogShowing = false;
            }
        }
        Log.e("Server:我被隐藏啦", String.valueOf(hidden));
    }

    /**
     * Starts the polling loop unless it already runs. A fresh Timer and TimerTask are built after
     * every stopTimer, since a cancelled Timer or TimerTask cannot be scheduled again. The task
     * does no work itself: it posts a message so sendPendingCommands runs on uiHandler's thread,
     * first 1000 ms after the call and then every 500 ms.
     */
    private void startTimer() {
        System.out.println("timer:" + timer);
        // Both present means the loop is already ticking, so a request started during that time
        // does not add a second schedule.
        if (timer != null && task != null) return;
        if (timer == null) {
            Log.e("First Name:", "startTimer  new");
            timer = new Timer();
            System.out.println("timer111:" + timer);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // A new Message is made on each tick. The callback ignores msg.what, so every
                    // message leads to exactly one sendPendingCommands call.
                    Message msg = new Message();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                }
            };
        }
        // If a Timer survived without its task, the new task is scheduled on that same Timer.
        if (timer != null) timer.schedule(task, 1000, 500);
    }

    /**
     * Ends the polling loop and the waiting state together. Timer and task are set to null so
     * startTimer builds new ones. The dialog branch also resets comFlag and focusedFieldId, which
     * ends the pending edit; stage 2 has already applied the value when it calls this method.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Only the dialog flag guards the reset of comFlag and focusedFieldId; every request path
        // shown here opens the dialog before sending, so a request always passes through this
        // branch.
        if (dialogShowing) {
            progressDialog.dismiss();
            globalVariable.comFlag = 0;
            focusedFieldId = 0;
            dialogShowing = false;  // 确保弹窗状态重置
        }
    }

    /**
     * Writes every stored value of the current model into its field, spinner or switch pair. The
     * model tests and their order mirror onCreateView, so each branch touches only views that the
     * same branch bound there. Runs after the bulk read, after each applied write and on every
     * tick in history mode.
     */
    private void updateFieldValues() {
        // The PLC spinner is refreshed whenever it was bound, whatever the model.
        if(currentScaledModeSpinner != null) {
            currentScaledModeSpinner.setData(globalVariable.currentScaledMode);
        }
        if (globalVariable.deviceModel.contains("8010")) {
            pqcSpinner.setData(globalVariable.pqcType);
            tgcInput2.setText(String.valueOf(globalVariable.tgc));
            autoGainRankSpinner.setData(globalVariable.autoGainRank);
            tempSetInput.setText(String.valueOf(globalVariable.temperature));
            logoInput.setText(String.valueOf(globalVariable.logo));
            signalThresholdInput.setText(String.valueOf(globalVariable.signalThreshold));

            // Switch pairs show On for any nonzero value, so a stored 2 displays the same as 1.
            if (globalVariable.tempCompCtrl == 0) {
                tempCompOnButton.setVisibility(View.GONE);
                tempCompOffButton.setVisibility(View.VISIBLE);
            } else {
                tempCompOnButton.setVisibility(View.VISIBLE);
                tempCompOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.autoGainSwitch == 0) {
                autoGainSwitchOnButton.setVisibility(View.GONE);
                autoGainSwitchOffButton.setVisibility(View.VISIBLE);
            } else {
                autoGainSwitchOnButton.setVisibility(View.VISIBLE);
                autoGainSwitchOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.envelopeSwitch == 0) {
                envelopeSwitchOnButton.setVisibility(View.GONE);
                envelopeSwitchOffButton.setVisibility(View.VISIBLE);
            } else {
                envelopeSwitchOnButton.setVisibility(View.VISIBLE);
                envelopeSwitchOffButton.setVisibility(View.GONE);
            }
        } else if (globalVariable.deviceModel.contains("9080") || globalVariable.deviceModel.contains("3648")) {
            signalDisposeModeSpinner.setData(globalVariable.signalDisposeMode);
            curveAmpModeSpinner.setData(globalVariable.curveAmpMode);
            // On this layout the iteration field shows autoGainRank, the Iter_Param pair follows
            // autoGainSwitch and the Filter pair follows addWindowIndex. Other layouts edit the
            // same values through different controls.
            iterCountInput.setText(String.valueOf(globalVariable.autoGainRank));
            smoothWidthInput.setText(String.valueOf(globalVariable.smoothWidth));
            narrowWidthInput.setText(String.valueOf(globalVariable.narrowWidth));
            firstOrderConvolutionInput.setText(String.valueOf(globalVariable.firstSp));
            secondOrderConvolutionInput.setText(String.valueOf(globalVariable.secondSp));
            thirdOrderConvolutionInput.setText(String.valueOf(globalVariable.thirdSp));
            echoLevelInput.setText(String.valueOf(globalVariable.echoLevel));
            winTrackWidthInput.setText(String.valueOf(globalVariable.windowWidth));
            winTrackDisInput.setText(String.valueOf(globalVariable.windowStart));
            winTrackPeriodInput.setText(String.valueOf(globalVariable.trackTime));
            outputTrimThresholdInput.setText(String.valueOf(globalVariable.outputTrimThreshold));
            outputTrimCountInput.setText(String.valueOf(globalVariable.outputTrimCnt));
            outputTrimRateInput.setText(String.valueOf(globalVariable.outputTrimRate));
            curveDampInput.setText(String.valueOf(globalVariable.echoDamping));
            nearWaveEnhanceInput.setText(String.valueOf(globalVariable.nearWaveEnhance));
            nearWaveSmoothInput.setText(String.valueOf(globalVariable.nearWaveSmooth));

            if (globalVariable.autoGainSwitch == 0) {
                iterParamOnButton.setVisibility(View.GONE);
                iterParamOffButton.setVisibility(View.VISIBLE);
            } else {
                iterParamOnButton.setVisibility(View.VISIBLE);
                iterParamOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.windowTrack == 0) {
                winTrackEnOnButton.setVisibility(View.GONE);
                winTrackEnOffButton.setVisibility(View.VISIBLE);
            } else {
                winTrackEnOnButton.setVisibility(View.VISIBLE);
                winTrackEnOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.outputTrimEn == 0) {
                outputTrimEnOnButton.setVisibility(View.GONE);
                outputTrimEnOffButton.setVisibility(View.VISIBLE);
            } else {
                outputTrimEnOnButton.setVisibility(View.VISIBLE);
                outputTrimEnOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.autoCalibration == 0) {
                autoCalibrationOnButton.setVisibility(View.GONE);
                autoCalibrationOffButton.setVisibility(View.VISIBLE);
            } else {
                autoCalibrationOnButton.setVisibility(View.VISIBLE);
                autoCalibrationOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.addWindowIndex == 0) {
                filterOnButton.setVisibility(View.GONE);
                filterOffButton.setVisibility(View.VISIBLE);
            } else {
                filterOnButton.setVisibility(View.VISIBLE);
                filterOffButton.setVisibility(View.GONE);
            }
        } else if (globalVariable.deviceModel.contains("9127HT")) {
            // Refreshes the full 9127HT set, including the overflow alarm pair and its delay,
            // which no other layout binds.
            disposeModeSpinner.setData(globalVariable.curveProcMode);
            curveAmpModeSpinner.setData(globalVariable.curveAmpMode);
            freqCountInput.setText(String.valueOf(globalVariable.fmcwTimes));
            multipleInput.setText(String.valueOf(globalVariable.curveLogMulti));
            smoothWidthInput.setText(String.valueOf(globalVariable.smoothWidth));
            narrowWidthInput.setText(String.valueOf(globalVariable.narrowWidth));
            fillJudgeTimesInput.setText(String.valueOf(globalVariable.fillExceptionTimes));
            emptyJudgeTimesInput.setText(String.valueOf(globalVariable.emptyExceptionTimes));
            curveDampInput.setText(String.valueOf(globalVariable.echoDamping));
            winTrackWidthInput.setText(String.valueOf(globalVariable.windowWidth));
            winTrackDisInput.setText(String.valueOf(globalVariable.windowStart));
            winTrackPeriodInput.setText(String.valueOf(globalVariable.trackTime));
            startPercentInput.setText(String.valueOf(globalVariable.startPercent));
            firstOrderConvolutionInput.setText(String.valueOf(globalVariable.firstSp));
            secondOrderConvolutionInput.setText(String.valueOf(globalVariable.secondSp));
            thirdOrderConvolutionInput.setText(String.valueOf(globalVariable.thirdSp));
            gainAdcInput.setText(String.valueOf(globalVariable.gainAdc));
            levelTrendTrackTimesInput.setText(String.valueOf(globalVariable.trendTrackTimes));
            outputTrimThresholdInput.setText(String.valueOf(globalVariable.outputTrimThreshold));
            outputTrimCountInput.setText(String.valueOf(globalVariable.outputTrimCnt));
            overflowAlarmDelayInput.setText(String.valueOf(globalVariable.overflowAlarmDelay));

            if (globalVariable.windowTrack == 0) {
                winTrackEnOnButton.setVisibility(View.GONE);
                winTrackEnOffButton.setVisibility(View.VISIBLE);
            } else {
                winTrackEnOnButton.setVisibility(View.VISIBLE);
                winTrackEnOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.trendTrack == 0) {
                levelTrendTrackOnButton.setVisibility(View.GONE);
                levelTrendTrackOffButton.setVisibility(View.VISIBLE);
            } else {
                levelTrendTrackOnButton.setVisibility(View.VISIBLE);
                levelTrendTrackOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.outputTrimEn == 0) {
                outputTrimEnOnButton.setVisibility(View.GONE);
                outputTrimEnOffButton.setVisibility(View.VISIBLE);
            } else {
                outputTrimEnOnButton.setVisibility(View.VISIBLE);
                outputTrimEnOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.overflowAlarm == 0) {
                overflowAlarmOnButton.setVisibility(View.GONE);
                overflowAlarmOffButton.setVisibility(View.VISIBLE);
            } else {
                overflowAlarmOnButton.setVisibility(View.VISIBLE);
                overflowAlarmOffButton.setVisibility(View.GONE);
            }
        } else if (globalVariable.deviceModel.contains("9127")) {
            // The plain 9127 refresh includes the Base field and has no switch pair besides window
            // tracking.
            disposeModeSpinner.setData(globalVariable.curveProcMode);
            firstOrderConvolutionInput.setText(String.valueOf(globalVariable.firstSp));
            secondOrderConvolutionInput.setText(String.valueOf(globalVariable.secondSp));
            thirdOrderConvolutionInput.setText(String.valueOf(globalVariable.thirdSp));
            smoothWidthInput.setText(String.valueOf(globalVariable.smoothWidth));
            narrowWidthInput.setText(String.valueOf(globalVariable.narrowWidth));
            startPercentInput.setText(String.valueOf(globalVariable.startPercent));
            curveDampInput.setText(String.valueOf(globalVariable.echoDamping));
            winTrackWidthInput.setText(String.valueOf(globalVariable.windowWidth));
            winTrackDisInput.setText(String.valueOf(globalVariable.windowStart));
            winTrackPeriodInput.setText(String.valueOf(globalVariable.trackTime));
            fillJudgeTimesInput.setText(String.valueOf(globalVariable.fillExceptionTimes));
            emptyJudgeTimesInput.setText(String.valueOf(globalVariable.emptyExceptionTimes));
            freqCountInput.setText(String.valueOf(globalVariable.fmcwTimes));
            multipleInput.setText(String.valueOf(globalVariable.curveLogMulti));
            baseInput.setText(String.valueOf(globalVariable.curveLogBase));

            if (globalVariable.windowTrack == 0) {
                winTrackEnOnButton.setVisibility(View.GONE);
                winTrackEnOffButton.setVisibility(View.VISIBLE);
            } else {
                winTrackEnOnButton.setVisibility(View.VISIBLE);
                winTrackEnOffButton.setVisibility(View.GONE);
            }
        } else if (globalVariable.deviceModel.contains("4111")) {
            // Both 4111-family branches show the iteration field from iterCnt, matching the
            // 4111/4112/9107 split used when Iter_Cnt is submitted.
            filterSpinner.setData(globalVariable.addWindowIndex);
            channelSelectInput.setText(String.valueOf(globalVariable.channelSelect));
            nRampInput.setText(String.valueOf(globalVariable.nRamp));
            sizeCfarInput.setText(String.valueOf(globalVariable.sizeCfar));
            widthCfarInput.setText(String.valueOf(globalVariable.widthCfar));
            heightCfarInput.setText(String.valueOf(globalVariable.heightCfar));
            outputTypeDacInput.setText(String.valueOf(globalVariable.outputTypeDac));
            // fAdc is shown cast to int, the same form submitEditedValue compares with.
            fAdcInput.setText(String.valueOf((int) globalVariable.fAdc));
            startSignalFreqInput.setText(String.valueOf(globalVariable.startSignalFreq));
            endSignalFreqInput.setText(String.valueOf(globalVariable.endSignalFreq));
            samplingReferenceVoltageInput.setText(String.valueOf(globalVariable.dacVref));
            iterCountInput.setText(String.valueOf(globalVariable.iterCnt));
            iterationFftInput.setText(String.valueOf(globalVariable.iterationFft));
            lowSpeedOutputPercentInput.setText(String.valueOf(globalVariable.lowSpeedOutputPercent));
            highSpeedOutputPercentInput.setText(String.valueOf(globalVariable.highSpeedOutputPercent));

            if (globalVariable.txGain == 0) {
                txGainOnButton.setVisibility(View.GONE);
                txGainOffButton.setVisibility(View.VISIBLE);
            } else {
                txGainOnButton.setVisibility(View.VISIBLE);
                txGainOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.rxGain == 0) {
                rxGainOnButton.setVisibility(View.GONE);
                rxGainOffButton.setVisibility(View.VISIBLE);
            } else {
                rxGainOnButton.setVisibility(View.VISIBLE);
                rxGainOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.outputDac == 0) {
                outputDacOnButton.setVisibility(View.GONE);
                outputDacOffButton.setVisibility(View.VISIBLE);
            } else {
                outputDacOnButton.setVisibility(View.VISIBLE);
                outputDacOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.adcSwitch == 0) {
                switchAdcOnButton.setVisibility(View.GONE);
                switchAdcOffButton.setVisibility(View.VISIBLE);
            } else {
                switchAdcOnButton.setVisibility(View.VISIBLE);
                switchAdcOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.lowPassFilter == 0) {
                lowPassFilterOnButton.setVisibility(View.GONE);
                lowPassFilterOffButton.setVisibility(View.VISIBLE);
            } else {
                lowPassFilterOnButton.setVisibility(View.VISIBLE);
                lowPassFilterOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.autoGain == 0) {
                autoGainOnButton.setVisibility(View.GONE);
                autoGainOffButton.setVisibility(View.VISIBLE);
            } else {
                autoGainOnButton.setVisibility(View.VISIBLE);
                autoGainOffButton.setVisibility(View.GONE);
            }
        } else if (globalVariable.deviceModel.contains("9107HT")) {
            // Refreshes only the views the 9107HT branch bound. CFAR, reference voltage, FFT and
            // auto gain are left alone, since their fields are null on this model.
            filterSpinner.setData(globalVariable.addWindowIndex);
            channelSelectInput.setText(String.valueOf(globalVariable.channelSelect));
            nRampInput.setText(String.valueOf(globalVariable.nRamp));
            outputTypeDacInput.setText(String.valueOf(globalVariable.outputTypeDac));
            fAdcInput.setText(String.valueOf(globalVariable.fAdc));
            startSignalFreqInput.setText(String.valueOf(globalVariable.startSignalFreq));
            endSignalFreqInput.setText(String.valueOf(globalVariable.endSignalFreq));
            iterCountInput.setText(String.valueOf(globalVariable.iterCnt));
            lowSpeedOutputPercentInput.setText(String.valueOf(globalVariable.lowSpeedOutputPercent));
            highSpeedOutputPercentInput.setText(String.valueOf(globalVariable.highSpeedOutputPercent));

            if (globalVariable.txGain == 0) {
                txGainOnButton.setVisibility(View.GONE);
                txGainOffButton.setVisibility(View.VISIBLE);
            } else {
                txGainOnButton.setVisibility(View.VISIBLE);
                txGainOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.rxGain == 0) {
                rxGainOnButton.setVisibility(View.GONE);
                rxGainOffButton.setVisibility(View.VISIBLE);
            } else {
                rxGainOnButton.setVisibility(View.VISIBLE);
                rxGainOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.outputDac == 0) {
                outputDacOnButton.setVisibility(View.GONE);
                outputDacOffButton.setVisibility(View.VISIBLE);
            } else {
                outputDacOnButton.setVisibility(View.VISIBLE);
                outputDacOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.adcSwitch == 0) {
                switchAdcOnButton.setVisibility(View.GONE);
                switchAdcOffButton.setVisibility(View.VISIBLE);
            } else {
                switchAdcOnButton.setVisibility(View.VISIBLE);
                switchAdcOffButton.setVisibility(View.GONE);
            }
            if (globalVariable.lowPassFilter == 0) {
                lowPassFilterOnButton.setVisibility(View.GONE);
                lowPassFilterOffButton.setVisibility(View.VISIBLE);
            } else {
                lowPassFilterOnButton.setVisibility(View.VISIBLE);
                lowPassFilterOffButton.setVisibility(View.GONE);
            }
        } else if (globalVariable.deviceModel.contains("4120")) {
            // The LTE refresh matches the views the 4120_LTE layout binds, including near-wave
            // enhance and output-trim rate, which the non-LTE 4120 layout lacks.
            if (globalVariable.deviceModel.contains("4120_LTE")) {
                curveAmpModeSpinner.setData(globalVariable.curveAmpMode);
                smoothWidthInput.setText(String.valueOf(globalVariable.smoothWidth));
                narrowWidthInput.setText(String.valueOf(globalVariable.narrowWidth));
                firstOrderConvolutionInput.setText(String.valueOf(globalVariable.firstSp));
                secondOrderConvolutionInput.setText(String.valueOf(globalVariable.secondSp));
                thirdOrderConvolutionInput.setText(String.valueOf(globalVariable.thirdSp));
                winTrackWidthInput.setText(String.valueOf(globalVariable.windowWidth));
                winTrackDisInput.setText(String.valueOf(globalVariable.windowStart));
                winTrackPeriodInput.setText(String.valueOf(globalVariable.trackTime));
                outputTrimThresholdInput.setText(String.valueOf(globalVariable.outputTrimThreshold));
                outputTrimCountInput.setText(String.valueOf(globalVariable.outputTrimCnt));
                outputTrimRateInput.setText(String.valueOf(globalVariable.outputTrimRate));
                curveDampInput.setText(String.valueOf(globalVariable.echoDamping));
                nearWaveEnhanceInput.setText(String.valueOf(globalVariable.nearWaveEnhance));
                fillJudgeTimesInput.setText(String.valueOf(globalVariable.fillExceptionTimes));
                emptyJudgeTimesInput.setText(String.valueOf(globalVariable.emptyExceptionTimes));

                if (globalVariable.windowTrack == 0) {
                    winTrackEnOnButton.setVisibility(View.GONE);
                    winTrackEnOffButton.setVisibility(View.VISIBLE);
                } else {
                    winTrackEnOnButton.setVisibility(View.VISIBLE);
                    winTrackEnOffButton.setVisibility(View.GONE);
                }
                if (globalVariable.outputTrimEn == 0) {
                    outputTrimEnOnButton.setVisibility(View.GONE);
                    outputTrimEnOffButton.setVisibility(View.VISIBLE);
                } else {
                    outputTrimEnOnButton.setVisibility(View.VISIBLE);
                    outputTrimEnOffButton.setVisibility(View.GONE);
                }
            } else {
                // The non-LTE 4120 refresh mirrors the 9127HT set, minus the amplitude-mode
                // spinner and the overflow alarm controls, which this layout does not bind.
                disposeModeSpinner.setData(globalVariable.curveProcMode);
                freqCountInput.setText(String.valueOf(globalVariable.fmcwTimes));
                multipleInput.setText(String.valueOf(globalVariable.curveLogMulti));
                smoothWidthInput.setText(String.valueOf(globalVariable.smoothWidth));
                narrowWidthInput.setText(String.valueOf(globalVariable.narrowWidth));
                fillJudgeTimesInput.setText(String.valueOf(globalVariable.fillExceptionTimes));
                emptyJudgeTimesInput.setText(String.valueOf(globalVariable.emptyExceptionTimes));
                curveDampInput.setText(String.valueOf(globalVariable.echoDamping));
                winTrackWidthInput.setText(String.valueOf(globalVariable.windowWidth));
                winTrackDisInput.setText(String.valueOf(globalVariable.windowStart));
                winTrackPeriodInput.setText(String.valueOf(globalVariable.trackTime));
                startPercentInput.setText(String.valueOf(globalVariable.startPercent));
                firstOrderConvolutionInput.setText(String.valueOf(globalVariable.firstSp));
                secondOrderConvolutionInput.setText(String.valueOf(globalVariable.secondSp));
                thirdOrderConvolutionInput.setText(String.valueOf(globalVariable.thirdSp));
                gainAdcInput.setText(String.valueOf(globalVariable.gainAdc));
                levelTrendTrackTimesInput.setText(String.valueOf(globalVariable.trendTrackTimes));
                outputTrimThresholdInput.setText(String.valueOf(globalVariable.outputTrimThreshold));
                outputTrimCountInput.setText(String.valueOf(globalVariable.outputTrimCnt));

                if (globalVariable.windowTrack == 0) {
                    winTrackEnOnButton.setVisibility(View.GONE);
                    winTrackEnOffButton.setVisibility(View.VISIBLE);
                } else {
                    winTrackEnOnButton.setVisibility(View.VISIBLE);
                    winTrackEnOffButton.setVisibility(View.GONE);
                }
                if (globalVariable.trendTrack == 0) {
                    levelTrendTrackOnButton.setVisibility(View.GONE);
                    levelTrendTrackOffButton.setVisibility(View.VISIBLE);
                } else {
                    levelTrendTrackOnButton.setVisibility(View.VISIBLE);
                    levelTrendTrackOffButton.setVisibility(View.GONE);
                }
                if (globalVariable.outputTrimEn == 0) {
                    outputTrimEnOnButton.setVisibility(View.GONE);
                    outputTrimEnOffButton.setVisibility(View.VISIBLE);
                } else {
                    outputTrimEnOnButton.setVisibility(View.VISIBLE);
                    outputTrimEnOffButton.setVisibility(View.GONE);
                }
            }
        } else {
            // The fallback layout shows autoGainRank in its iteration field, as the 9080 layout
            // does.
            pqcSpinner.setData(globalVariable.pqcType);
            tgcInput2.setText(String.valueOf(globalVariable.tgc));
            tempSetInput.setText(String.valueOf(globalVariable.temperature));
            logoInput.setText(String.valueOf(globalVariable.logo));
            iterCountInput.setText(String.valueOf(globalVariable.autoGainRank));
            if (globalVariable.tempCompCtrl == 0) {
                tempCompOnButton.setVisibility(View.GONE);
                tempCompOffButton.setVisibility(View.VISIBLE);
            } else {
                tempCompOnButton.setVisibility(View.VISIBLE);
                tempCompOffButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Runs on every timer tick and does at most one step. In history mode it only refreshes and
     * stops. With commandType 1 it sends the next read from the per-model table each time comFlag
     * reads 1, then saves and refreshes at the end. With commandType 2 it applies the pending
     * write to globalVariable, logs it and saves. Otherwise, when bleConnection.SendFail is 1 or
     * isConnectok is false, it stops and shows a toast; if nothing matches, the tick does nothing
     * and polling continues.
     */
    private void sendPendingCommands() {
        if (globalVariable.historyMode) {  // 历史界面不用发指令
            updateFieldValues();
            stopTimer();
        } else {
            // This class only ever sets comFlag to 0. A step advances on ticks where it reads 1,
            // or on every tick in simulation mode, so without a reply the loop keeps waiting until
            // the failure branch below applies.
            if (globalVariable.commandType == 1 && (globalVariable.comFlag == 1 || globalVariable.simulationMode)) {
                // The table is rebuilt on each tick from the same model and PLC settings, so
                // sendStep indexes the same list every time. Each row holds the two readCommand
                // arguments, and the 20 rows leave room for the at most 9 entries the checks below
                // can add.
                final int[][] commands = new int[20][2];

                // 通用默认指令
                commands[0] = new int[]{0x5200, 0x38};
                // Entries 0 and 1 are read for every model; entries from idx 2 on depend on the
                // model string.
                commands[1] = new int[]{0x5060, 0x0d};

                // idx ends as the number of reads for this model. Example: a 9080 name with PLC on
                // gives 2 + 3 + 1 = 6, so six reads go out, one per reply, and the seventh
                // qualifying tick saves and stops.
                int idx = 2;
                if (globalVariable.deviceModel.contains("9080") || globalVariable.deviceModel.contains("3648")) {
                    commands[idx++] = new int[]{0x5380, 0x1d};
                    commands[idx++] = new int[]{0x5303, 0x02};
                    commands[idx++] = new int[]{0x5260, 0x1a};
                }
                if (globalVariable.deviceModel.contains("4111") || globalVariable.deviceModel.contains("4112") || globalVariable.deviceModel.contains("9107HT")) {
                    commands[idx++] = new int[]{0x5230, 0x26};
                }
                if (globalVariable.deviceModel.contains("8010")) {
                    commands[idx++] = new int[]{0x5300, 0x05};
                }
                // 9127HT names match here too, through their "9127" substring.
                if (globalVariable.deviceModel.contains("9127") || globalVariable.deviceModel.contains("4120")) {
                    commands[idx++] = new int[]{0x5260, 0x1a};
                }
                if (globalVariable.plcEnabled) {
                    commands[idx++] = new int[]{0x51A3, 0x01};
                }

                // comFlag is cleared before each send, so the next step waits for this read's
                // reply rather than advancing on the previous one.
                if (sendStep < idx) {
                    globalVariable.commandData = globalVariable.readCommand(commands[sendStep][0], commands[sendStep][1]);
                    sendStep++;
                    globalVariable.comFlag = 0;  // 每次发前重置
                    globalVariable.sendCommand(globalVariable.commandData, 2000);
                } else {
                    // 完成所有命令后保存参数并刷新显示
                    globalVariable.saveParams("all");
                    updateFieldValues();
                    stopTimer();
                }
            } else if (globalVariable.commandType == 2 && (globalVariable.comFlag == 1 || globalVariable.simulationMode)) {
                // Most settings are logged as "backstage_par". Branches below switch to "info_par"
                // or "server_par", and that choice later decides which saveParams group is
                // written.
                String category = "backstage_par";
                String beforeValue;
                String afterValue;
                String keyword;

                Log.e("当前Tag:", String.valueOf(focusedFieldId));
                Log.e("当前Value:", String.valueOf(currentValue));
                int fieldId = focusedFieldId;
                // beforeValue is read before each assignment, so the log records the old and the
                // new value.
                if (fieldId == R.id.CurrentScaledMode) {
                    beforeValue = String.valueOf(globalVariable.currentScaledMode);
                    afterValue = currentValue;
                    // Parsing cannot fail for text that passed validateIntInput or for a spinner
                    // position. The logo branch below takes its text as it is, without parsing.
                    globalVariable.currentScaledMode = Integer.parseInt(afterValue);
                    currentScaledModeSpinner.setData(globalVariable.currentScaledMode);
                    keyword = "CurrentScaledMode";
                } else if (fieldId == R.id.PQC) {
                    beforeValue = String.valueOf(globalVariable.pqcType);
                    afterValue = currentValue;
                    globalVariable.pqcType = Integer.parseInt(afterValue);
                    pqcSpinner.setData(globalVariable.pqcType);
                    keyword = "PQCType";
                } else if (fieldId == R.id.TGC) {
                    beforeValue = String.valueOf(globalVariable.tgc);
                    afterValue = currentValue;
                    globalVariable.tgc = Float.parseFloat(afterValue);
                    keyword = "TGC";
                } else if (fieldId == R.id.TempSet) {
                    beforeValue = String.valueOf(globalVariable.temperature);
                    afterValue = currentValue;
                    globalVariable.temperature = Integer.parseInt(afterValue);
                    keyword = "Temp";
                } else if (fieldId == R.id.LOGOSet) {
                    beforeValue = String.valueOf(globalVariable.logo);
                    afterValue = currentValue;
                    globalVariable.logo = afterValue;
                    keyword = "logo";
                    category = "info_par";
                } else if (fieldId == R.id.AutoGainSwitch_On || fieldId == R.id.AutoGainSwitch_Off
                        || fieldId == R.id.Iter_Param_On || fieldId == R.id.Iter_Param_Off) {
                    // The 8010 AutoGainSwitch pair and the 9080 Iter_Param pair both store
                    // autoGainSwitch, just as SwitchClickListener sends both to the same register.
                    beforeValue = String.valueOf(globalVariable.autoGainSwitch);
                    // On ids store 0 and Off ids store 1, the values SwitchClickListener wrote.
                    // Every switch branch below follows the same rule.
                    if (fieldId == R.id.AutoGainSwitch_On || fieldId == R.id.Iter_Param_On) {
                        globalVariable.autoGainSwitch = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.autoGainSwitch = 1;
                        afterValue = "1";
                    }
                    keyword = "AutoGainSwitch";
                } else if (fieldId == R.id.AutoGainRank) {
                    beforeValue = String.valueOf(globalVariable.autoGainRank);
                    afterValue = currentValue;
                    globalVariable.autoGainRank = Integer.parseInt(afterValue);
                    autoGainRankSpinner.setData(globalVariable.autoGainRank);
                    keyword = "AutoGainRank";
                } else if (fieldId == R.id.TempCompSwitch_On || fieldId == R.id.TempCompSwitch_Off) {
                    beforeValue = String.valueOf(globalVariable.tempCompCtrl);
                    if (fieldId == R.id.TempCompSwitch_On) {
                        globalVariable.tempCompCtrl = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.tempCompCtrl = 1;
                        afterValue = "1";
                    }
                    keyword = "TempCompCtrl";
                } else if (fieldId == R.id.EnvelopeSwitch_On || fieldId == R.id.EnvelopeSwitch_Off) {
                    beforeValue = String.valueOf(globalVariable.envelopeSwitch);
                    if (fieldId == R.id.EnvelopeSwitch_On) {
                        globalVariable.envelopeSwitch = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.envelopeSwitch = 1;
                        afterValue = "1";
                    }
                    keyword = "EnvelopeSwitch";
                } else if (fieldId == R.id.SignalThreshold) {
                    beforeValue = String.valueOf(globalVariable.signalThreshold);
                    afterValue = currentValue;
                    globalVariable.signalThreshold = Integer.parseInt(afterValue);
                    keyword = "SignalThreshold";
                } else if (fieldId == R.id.SmoothWidth) {
                    beforeValue = String.valueOf(globalVariable.smoothWidth);
                    afterValue = currentValue;
                    globalVariable.smoothWidth = Float.parseFloat(afterValue);
                    keyword = "SmoothWidth";
                } else if (fieldId == R.id.NarrowWidth) {
                    beforeValue = String.valueOf(globalVariable.narrowWidth);
                    afterValue = currentValue;
                    globalVariable.narrowWidth = Float.parseFloat(afterValue);
                    keyword = "narrow_flt_width";
                } else if (fieldId == R.id.StartPercent) {
                    beforeValue = String.valueOf(globalVariable.startPercent);
                    afterValue = currentValue;
                    globalVariable.startPercent = Integer.parseInt(afterValue);
                    keyword = "StartPercent";
                } else if (fieldId == R.id.CurveDamp) {
                    beforeValue = String.valueOf(globalVariable.echoDamping);
                    afterValue = currentValue;
                    globalVariable.echoDamping = Integer.parseInt(afterValue);
                    keyword = "EchoDamping";
                } else if (fieldId == R.id.WinTrackEn_On || fieldId == R.id.WinTrackEn_Off) {
                    beforeValue = String.valueOf(globalVariable.windowTrack);
                    if (fieldId == R.id.WinTrackEn_On) {
                        // windowTrack is given float literals here; updateFieldValues compares it
                        // with 0, so only zero versus nonzero matters for the display.
                        globalVariable.windowTrack = 0f;
                        afterValue = "0";
                    } else {
                        globalVariable.windowTrack = 1f;
                        afterValue = "1";
                    }
                    keyword = "WindowTrack";
                } else if (fieldId == R.id.WinTrackWidth) {
                    beforeValue = String.valueOf(globalVariable.windowWidth);
                    afterValue = currentValue;
                    globalVariable.windowWidth = Float.parseFloat(afterValue);
                    keyword = "WindowWidth";
                } else if (fieldId == R.id.WinTrackDis) {
                    beforeValue = String.valueOf(globalVariable.windowStart);
                    afterValue = currentValue;
                    globalVariable.windowStart = Float.parseFloat(afterValue);
                    keyword = "WindowStart";
                } else if (fieldId == R.id.WinTrackPeriod) {
                    beforeValue = String.valueOf(globalVariable.trackTime);
                    afterValue = currentValue;
                    globalVariable.trackTime = Integer.parseInt(afterValue);
                    keyword = "TrackTime";
                } else if (fieldId == R.id.FillJudgeTimes) {
                    beforeValue = String.valueOf(globalVariable.fillExceptionTimes);
                    afterValue = currentValue;
                    globalVariable.fillExceptionTimes = Integer.parseInt(afterValue);
                    keyword = "FillExceptionTimes";
                } else if (fieldId == R.id.EmptyJudgeTimes) {
                    beforeValue = String.valueOf(globalVariable.emptyExceptionTimes);
                    afterValue = currentValue;
                    globalVariable.emptyExceptionTimes = Integer.parseInt(afterValue);
                    keyword = "EmptyExceptionTimes";
                } else if (fieldId == R.id.Multiple) {
                    beforeValue = String.valueOf(globalVariable.curveLogMulti);
                    afterValue = currentValue;
                    globalVariable.curveLogMulti = Integer.parseInt(afterValue);
                    keyword = "curve_log_multi";
                } else if (fieldId == R.id.Base) {
                    beforeValue = String.valueOf(globalVariable.curveLogBase);
                    afterValue = currentValue;
                    globalVariable.curveLogBase = Integer.parseInt(afterValue);
                    keyword = "curve_log_base";
                } else if (fieldId == R.id.Freq_Cnt) {
                    beforeValue = String.valueOf(globalVariable.fmcwTimes);
                    afterValue = currentValue;
                    globalVariable.fmcwTimes = Integer.parseInt(afterValue);
                    keyword = "fmcw_times";
                } else if (fieldId == R.id.DisposeMode) {
                    beforeValue = String.valueOf(globalVariable.curveProcMode);
                    afterValue = currentValue;
                    globalVariable.curveProcMode = Integer.parseInt(afterValue);
                    disposeModeSpinner.setData(globalVariable.curveProcMode);
                    keyword = "curve_proc_mod";
                } else if (fieldId == R.id.SignalDisposeMode) {
                    beforeValue = String.valueOf(globalVariable.signalDisposeMode);
                    afterValue = currentValue;
                    globalVariable.signalDisposeMode = Integer.parseInt(afterValue);
                    signalDisposeModeSpinner.setData(globalVariable.signalDisposeMode);
                    keyword = "SignalDisposeMode";
                } else if (fieldId == R.id.FirstOrderConvolution) {
                    beforeValue = String.valueOf(globalVariable.firstSp);
                    afterValue = currentValue;
                    globalVariable.firstSp = Integer.parseInt(afterValue);
                    keyword = "first_sp";
                } else if (fieldId == R.id.SecondOrderConvolution) {
                    beforeValue = String.valueOf(globalVariable.secondSp);
                    afterValue = currentValue;
                    globalVariable.secondSp = Integer.parseInt(afterValue);
                    keyword = "second_sp";
                } else if (fieldId == R.id.ThirdOrderConvolution) {
                    beforeValue = String.valueOf(globalVariable.thirdSp);
                    afterValue = currentValue;
                    globalVariable.thirdSp = Integer.parseInt(afterValue);
                    keyword = "third_sp";
                } else if (fieldId == R.id.EchoLevel) {
                    beforeValue = String.valueOf(globalVariable.echoLevel);
                    afterValue = currentValue;
                    globalVariable.echoLevel = Integer.parseInt(afterValue);
                    keyword = "echo_Intensity_Level";
                    // Echo level is one of the settings saved in the server group instead of the
                    // backstage group.
                    category = "server_par";
                } else if (fieldId == R.id.OutputTrimEn_On || fieldId == R.id.OutputTrimEn_Off) {
                    beforeValue = String.valueOf(globalVariable.outputTrimEn);
                    if (fieldId == R.id.OutputTrimEn_On) {
                        globalVariable.outputTrimEn = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.outputTrimEn = 1;
                        afterValue = "1";
                    }
                    keyword = "OutputTrimEn";
                } else if (fieldId == R.id.OutputTrimThreshold) {
                    beforeValue = String.valueOf(globalVariable.outputTrimThreshold);
                    afterValue = currentValue;
                    globalVariable.outputTrimThreshold = Float.parseFloat(afterValue);
                    keyword = "OutputTrimThreshold";
                } else if (fieldId == R.id.OutputTrimCnt) {
                    beforeValue = String.valueOf(globalVariable.outputTrimCnt);
                    afterValue = currentValue;
                    globalVariable.outputTrimCnt = Integer.parseInt(afterValue);
                    keyword = "OutputTrimCnt";
                } else if (fieldId == R.id.OutputTrimRate) {
                    beforeValue = String.valueOf(globalVariable.outputTrimRate);
                    afterValue = currentValue;
                    globalVariable.outputTrimRate = Float.parseFloat(afterValue);
                    keyword = "OutputTrimRate";
                } else if (fieldId == R.id.NearWaveEnhance) {
                    beforeValue = String.valueOf(globalVariable.nearWaveEnhance);
                    afterValue = currentValue;
                    globalVariable.nearWaveEnhance = Float.parseFloat(afterValue);
                    keyword = "NearWaveEnhance";
                } else if (fieldId == R.id.NearWaveSmooth) {
                    beforeValue = String.valueOf(globalVariable.nearWaveSmooth);
                    afterValue = currentValue;
                    globalVariable.nearWaveSmooth = Float.parseFloat(afterValue);
                    keyword = "NearWaveSmooth";
                } else if (fieldId == R.id.AutoCalibration_On || fieldId == R.id.AutoCalibration_Off) {
                    beforeValue = String.valueOf(globalVariable.autoCalibration);
                    if (fieldId == R.id.AutoCalibration_On) {
                        globalVariable.autoCalibration = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.autoCalibration = 1;
                        afterValue = "1";
                    }
                    keyword = "AutoCalibration";
                } else if (fieldId == R.id.Filter) {
                    // The Filter spinner and the Filter_On/Off switches both store addWindowIndex,
                    // and both are saved in the server group.
                    beforeValue = String.valueOf(globalVariable.addWindowIndex);
                    afterValue = currentValue;
                    globalVariable.addWindowIndex = Integer.parseInt(afterValue);
                    filterSpinner.setData(globalVariable.addWindowIndex);
                    category = "server_par";
                    keyword = "addWindowIndex";
                } else if (fieldId == R.id.Filter_On || fieldId == R.id.Filter_Off) {
                    beforeValue = String.valueOf(globalVariable.addWindowIndex);
                    if (fieldId == R.id.Filter_On) {
                        globalVariable.addWindowIndex = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.addWindowIndex = 1;
                        afterValue = "1";
                    }
                    category = "server_par";
                    keyword = "addWindowIndex";
                } else if (fieldId == R.id.GainADC) {
                    beforeValue = String.valueOf(globalVariable.gainAdc);
                    afterValue = currentValue;
                    globalVariable.gainAdc = Integer.parseInt(afterValue);
                    keyword = "GainADC";
                } else if (fieldId == R.id.CurveAmpModeArr) {
                    beforeValue = String.valueOf(globalVariable.curveAmpMode);
                    afterValue = currentValue;
                    globalVariable.curveAmpMode = Integer.parseInt(afterValue);
                    curveAmpModeSpinner.setData(globalVariable.curveAmpMode);
                    keyword = "CurveAmpMode";
                } else if (fieldId == R.id.LevelTrendTrack_On || fieldId == R.id.LevelTrendTrack_Off) {
                    beforeValue = String.valueOf(globalVariable.trendTrack);
                    if (fieldId == R.id.LevelTrendTrack_On) {
                        globalVariable.trendTrack = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.trendTrack = 1;
                        afterValue = "1";
                    }
                    keyword = "matrl_trend_track";
                } else if (fieldId == R.id.LevelTrendTrackTimes) {
                    beforeValue = String.valueOf(globalVariable.trendTrackTimes);
                    afterValue = currentValue;
                    globalVariable.trendTrackTimes = Integer.parseInt(afterValue);
                    keyword = "matrl_trend_track_times";
                } else if (fieldId == R.id.OverflowAlarm_On || fieldId == R.id.OverflowAlarm_Off) {
                    beforeValue = String.valueOf(globalVariable.overflowAlarm);
                    if (fieldId == R.id.OverflowAlarm_On) {
                        globalVariable.overflowAlarm = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.overflowAlarm = 1;
                        afterValue = "1";
                    }
                    keyword = "OverflowAlarm";
                    category = "server_par";
                } else if (fieldId == R.id.OverflowAlarmDelay) {
                    beforeValue = String.valueOf(globalVariable.overflowAlarmDelay);
                    afterValue = currentValue;
                    globalVariable.overflowAlarmDelay = Integer.parseInt(afterValue);
                    keyword = "OverflowAlarmDelay";
                    category = "server_par";
                } else if (fieldId == R.id.Tx_Gain_On || fieldId == R.id.Tx_Gain_Off) {
                    beforeValue = String.valueOf(globalVariable.txGain);
                    if (fieldId == R.id.Tx_Gain_On) {
                        globalVariable.txGain = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.txGain = 1;
                        afterValue = "1";
                    }
                    keyword = "Tx_Gain";
                } else if (fieldId == R.id.Rx_Gain_On || fieldId == R.id.Rx_Gain_Off) {
                    beforeValue = String.valueOf(globalVariable.rxGain);
                    if (fieldId == R.id.Rx_Gain_On) {
                        globalVariable.rxGain = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.rxGain = 1;
                        afterValue = "1";
                    }
                    keyword = "Rx_Gain";
                } else if (fieldId == R.id.ChannelSelect) {
                    beforeValue = String.valueOf(globalVariable.channelSelect);
                    afterValue = currentValue;
                    globalVariable.channelSelect = Integer.parseInt(afterValue);
                    keyword = "ChannelSelect";
                } else if (fieldId == R.id.nRamp) {
                    beforeValue = String.valueOf(globalVariable.nRamp);
                    afterValue = currentValue;
                    globalVariable.nRamp = Integer.parseInt(afterValue);
                    keyword = "nRamp";
                } else if (fieldId == R.id.SizeCFAR) {
                    beforeValue = String.valueOf(globalVariable.sizeCfar);
                    afterValue = currentValue;
                    globalVariable.sizeCfar = Integer.parseInt(afterValue);
                    keyword = "SizeCFAR";
                } else if (fieldId == R.id.WidthCFAR) {
                    beforeValue = String.valueOf(globalVariable.widthCfar);
                    afterValue = currentValue;
                    globalVariable.widthCfar = Integer.parseInt(afterValue);
                    keyword = "WidthCFAR";
                } else if (fieldId == R.id.HeightCFAR) {
                    beforeValue = String.valueOf(globalVariable.heightCfar);
                    afterValue = currentValue;
                    globalVariable.heightCfar = Integer.parseInt(afterValue);
                    keyword = "HeightCFAR";
                } else if (fieldId == R.id.OutputDAC_On || fieldId == R.id.OutputDAC_Off) {
                    beforeValue = String.valueOf(globalVariable.outputDac);
                    if (fieldId == R.id.OutputDAC_On) {
                        globalVariable.outputDac = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.outputDac = 1;
                        afterValue = "1";
                    }
                    keyword = "OutputDAC";
                } else if (fieldId == R.id.OutputTypeDAC) {
                    beforeValue = String.valueOf(globalVariable.outputTypeDac);
                    afterValue = currentValue;
                    globalVariable.outputTypeDac = Integer.parseInt(afterValue);
                    keyword = "OutputTypeDAC";
                } else if (fieldId == R.id.SwitchADC_On || fieldId == R.id.SwitchADC_Off) {
                    beforeValue = String.valueOf(globalVariable.adcSwitch);
                    if (fieldId == R.id.SwitchADC_On) {
                        globalVariable.adcSwitch = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.adcSwitch = 1;
                        afterValue = "1";
                    }
                    keyword = "ADC_Switch";
                } else if (fieldId == R.id.fADC) {
                    beforeValue = String.valueOf(globalVariable.fAdc);
                    afterValue = currentValue;
                    globalVariable.fAdc = Integer.parseInt(afterValue);
                    keyword = "fADC";
                } else if (fieldId == R.id.StartSignalFreq) {
                    beforeValue = String.valueOf(globalVariable.startSignalFreq);
                    afterValue = currentValue;
                    globalVariable.startSignalFreq = Integer.parseInt(afterValue);
                    keyword = "StartSignalFreq";
                } else if (fieldId == R.id.EndSignalFreq) {
                    beforeValue = String.valueOf(globalVariable.endSignalFreq);
                    afterValue = currentValue;
                    globalVariable.endSignalFreq = Integer.parseInt(afterValue);
                    keyword = "EndSignalFreq";
                } else if (fieldId == R.id.SamplingReferenceVoltageADC) {
                    beforeValue = String.valueOf(globalVariable.dacVref);
                    afterValue = currentValue;
                    globalVariable.dacVref = Float.parseFloat(afterValue);
                    keyword = "Dac_Verf";
                } else if (fieldId == R.id.LowPassFilter_On || fieldId == R.id.LowPassFilter_Off) {
                    beforeValue = String.valueOf(globalVariable.lowPassFilter);
                    if (fieldId == R.id.LowPassFilter_On) {
                        globalVariable.lowPassFilter = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.lowPassFilter = 1;
                        afterValue = "1";
                    }
                    keyword = "LowPassFilter";
                } else if (fieldId == R.id.Iter_Cnt) {
                    // Same 4111/4112/9107 split as in submitEditedValue and restoreFieldText.
                    // Other names store autoGainRank under the "AutoGainRank" keyword, the same
                    // keyword the 8010 rank spinner uses.
                    if (!globalVariable.deviceModel.contains("4111") && !globalVariable.deviceModel.contains("4112") && !globalVariable.deviceModel.contains("9107")) {
                        beforeValue = String.valueOf(globalVariable.autoGainRank);
                        afterValue = currentValue;
                        globalVariable.autoGainRank = Integer.parseInt(afterValue);
                        keyword = "AutoGainRank";
                    } else {
                        beforeValue = String.valueOf(globalVariable.iterCnt);
                        afterValue = currentValue;
                        globalVariable.iterCnt = Integer.parseInt(afterValue);
                        keyword = "Iter_Cnt";
                    }
                } else if (fieldId == R.id.IterationFFT) {
                    beforeValue = String.valueOf(globalVariable.iterationFft);
                    afterValue = currentValue;
                    globalVariable.iterationFft = Integer.parseInt(afterValue);
                    keyword = "IterationFFT";
                } else if (fieldId == R.id.AutoGain_On || fieldId == R.id.AutoGain_Off) {
                    // The AutoGain pair, like the overflow alarm controls, is logged and saved in
                    // the server group.
                    beforeValue = String.valueOf(globalVariable.autoGain);
                    if (fieldId == R.id.AutoGain_On) {
                        globalVariable.autoGain = 0;
                        afterValue = "0";
                    } else {
                        globalVariable.autoGain = 1;
                        afterValue = "1";
                    }
                    keyword = "auto_gain";
                    category = "server_par";
                } else if (fieldId == R.id.LowSpeedOutputPercent) {
                    beforeValue = String.valueOf(globalVariable.lowSpeedOutputPercent);
                    afterValue = currentValue;
                    globalVariable.lowSpeedOutputPercent = Float.parseFloat(afterValue);
                    keyword = "LowSpeedOutputPercent";
                } else if (fieldId == R.id.HighSpeedOutputPercent) {
                    beforeValue = String.valueOf(globalVariable.highSpeedOutputPercent);
                    afterValue = currentValue;
                    globalVariable.highSpeedOutputPercent = Float.parseFloat(afterValue);
                    keyword = "HighSpeedOutputPercent";
                } else {
                    // An id listed in none of the branches leaves the write unapplied: nothing is
                    // logged or saved, and the timer keeps running while commandType stays 2.
                    return;
                }
                Log.e("operation_par:".concat(keyword), "before_data:" + beforeValue + "after_data:" + afterValue);
                // logSettingChange receives the category, the old and new text and the keyword
                // chosen by the branch above, before anything is saved.
                globalVariable.logSettingChange(category, beforeValue, afterValue, keyword);
                // Only "server_par" saves the server group. "backstage_par" and the logo's
                // "info_par" both save "backstage".
                if (category.contains("server_par")) {
                    globalVariable.saveParams("server");
                } else {
                    globalVariable.saveParams("backstage");
                }
                // The screen is refreshed from the updated values, then stopTimer closes the
                // dialog and clears focusedFieldId, which ends the write.
                updateFieldValues();
                stopTimer();
            } else if (globalVariable.bleConnection.SendFail == 1 || !globalVariable.bleConnection.isConnectok) {
                stopTimer();
                Toast.makeText(getActivity(), R.string.sendfail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Puts the stored value back into the field with the given id, dropping its unsent text, and
     * clears focusedFieldId. It is called when validation refuses input and when focus moves to
     * another field. Ids without a branch, such as switches or spinners, only clear
     * focusedFieldId.
     */
    public void restoreFieldText(int tag) {
        Log.e("SetText", String.valueOf(tag));
        focusedFieldId = 0;
        // 恢复对应的 EditText 文本
        if (tag == R.id.TGC) {
            tgcInput2.setText(String.valueOf(globalVariable.tgc));
        } else if (tag == R.id.TempSet) {
            tempSetInput.setText(String.valueOf(globalVariable.temperature));
        } else if (tag == R.id.LOGOSet) {
            logoInput.setText(String.valueOf(globalVariable.logo));
        } else if (tag == R.id.Iter_Cnt) {
            // Same model split as the Iter_Cnt branch of submitEditedValue, so the field shows the
            // value it would be compared with.
            if (globalVariable.deviceModel.contains("4111") || globalVariable.deviceModel.contains("4112") || globalVariable.deviceModel.contains("9107")) {
                iterCountInput.setText(String.valueOf(globalVariable.iterCnt));
            } else {
                iterCountInput.setText(String.valueOf(globalVariable.autoGainRank));
            }
        }else if (tag == R.id.SignalThreshold) {
            signalThresholdInput.setText(String.valueOf(globalVariable.signalThreshold));
        } else if (tag == R.id.SmoothWidth) {
            smoothWidthInput.setText(String.valueOf(globalVariable.smoothWidth));
        } else if (tag == R.id.NarrowWidth) {
            narrowWidthInput.setText(String.valueOf(globalVariable.narrowWidth));
        } else if (tag == R.id.FirstOrderConvolution) {
            firstOrderConvolutionInput.setText(String.valueOf(globalVariable.firstSp));
        } else if (tag == R.id.SecondOrderConvolution) {
            secondOrderConvolutionInput.setText(String.valueOf(globalVariable.secondSp));
        } else if (tag == R.id.ThirdOrderConvolution) {
            thirdOrderConvolutionInput.setText(String.valueOf(globalVariable.thirdSp));
        } else if (tag == R.id.EchoLevel) {
            echoLevelInput.setText(String.valueOf(globalVariable.echoLevel));
        } else if (tag == R.id.WinTrackWidth) {
            winTrackWidthInput.setText(String.valueOf(globalVariable.windowWidth));
        } else if (tag == R.id.WinTrackDis) {
            winTrackDisInput.setText(String.valueOf(globalVariable.windowStart));
        } else if (tag == R.id.WinTrackPeriod) {
            winTrackPeriodInput.setText(String.valueOf(globalVariable.trackTime));
        } else if (tag == R.id.OutputTrimThreshold) {
            outputTrimThresholdInput.setText(String.valueOf(globalVariable.outputTrimThreshold));
        } else if (tag == R.id.OutputTrimCnt) {
            outputTrimCountInput.setText(String.valueOf(globalVariable.outputTrimCnt));
        } else if (tag == R.id.OutputTrimRate) {
            outputTrimRateInput.setText(String.valueOf(globalVariable.outputTrimRate));
        } else if (tag == R.id.CurveDamp) {
            curveDampInput.setText(String.valueOf(globalVariable.echoDamping));
        } else if (tag == R.id.NearWaveEnhance) {
            nearWaveEnhanceInput.setText(String.valueOf(globalVariable.nearWaveEnhance));
        } else if (tag == R.id.NearWaveSmooth) {
            nearWaveSmoothInput.setText(String.valueOf(globalVariable.nearWaveSmooth));
        } else if (tag == R.id.Freq_Cnt) {
            freqCountInput.setText(String.valueOf(globalVariable.fmcwTimes));
        } else if (tag == R.id.FillJudgeTimes) {
            fillJudgeTimesInput.setText(String.valueOf(globalVariable.fillExceptionTimes));
        } else if (tag == R.id.EmptyJudgeTimes) {
            emptyJudgeTimesInput.setText(String.valueOf(globalVariable.emptyExceptionTimes));
        } else if (tag == R.id.StartPercent) {
            startPercentInput.setText(String.valueOf(globalVariable.startPercent));
        } else if (tag == R.id.GainADC) {
            gainAdcInput.setText(String.valueOf(globalVariable.gainAdc));
        } else if (tag == R.id.OverflowAlarmDelay) {
            overflowAlarmDelayInput.setText(String.valueOf(globalVariable.overflowAlarmDelay));
        } else if (tag == R.id.LevelTrendTrackTimes) {
            levelTrendTrackTimesInput.setText(String.valueOf(globalVariable.trendTrackTimes));
        } else if (tag == R.id.Multiple) {
            multipleInput.setText(String.valueOf(globalVariable.curveLogMulti));
        } else if (tag == R.id.Base) {
            baseInput.setText(String.valueOf(globalVariable.curveLogBase));
        } else if (tag == R.id.ChannelSelect) {
            channelSelectInput.setText(String.valueOf(globalVariable.channelSelect));
        } else if (tag == R.id.nRamp) {
            nRampInput.setText(String.valueOf(globalVariable.nRamp));
        } else if (tag == R.id.OutputTypeDAC) {
            outputTypeDacInput.setText(String.valueOf(globalVariable.outputTypeDac));
        } else if (tag == R.id.fADC) {
            fAdcInput.setText(String.valueOf(globalVariable.fAdc));
        } else if (tag == R.id.StartSignalFreq) {
            startSignalFreqInput.setText(String.valueOf(globalVariable.startSignalFreq));
        } else if (tag == R.id.EndSignalFreq) {
            endSignalFreqInput.setText(String.valueOf(globalVariable.endSignalFreq));
        } else if (tag == R.id.SizeCFAR) {
            sizeCfarInput.setText(String.valueOf(globalVariable.sizeCfar));
        } else if (tag == R.id.WidthCFAR) {
            widthCfarInput.setText(String.valueOf(globalVariable.widthCfar));
        } else if (tag == R.id.HeightCFAR) {
            heightCfarInput.setText(String.valueOf(globalVariable.heightCfar));
        } else if (tag == R.id.SamplingReferenceVoltageADC) {
            samplingReferenceVoltageInput.setText(String.valueOf(globalVariable.dacVref));
        } else if (tag == R.id.IterationFFT) {
            iterationFftInput.setText(String.valueOf(globalVariable.iterationFft));
        } else if (tag == R.id.LowSpeedOutputPercent) {
            lowSpeedOutputPercentInput.setText(String.valueOf(globalVariable.lowSpeedOutputPercent));
        } else if (tag == R.id.HighSpeedOutputPercent) {
            highSpeedOutputPercentInput.setText(String.valueOf(globalVariable.highSpeedOutputPercent));
        }
    }

    /**
     * Checks a float field and returns true when the caller must not send. That is the case for
     * empty or non-numeric text (after a toast and a restore), for text equal to the stored value
     * (focusedFieldId cleared, no toast), and for a value outside x1 to x2 (toast with the range,
     * then restore). Returns false when the value is new and in range. Example: with bounds 0 and
     * 20 and a stored 5.0, "5" returns true silently, "25" toasts and restores, and "7.5" returns
     * false.
     */
    public final boolean validateFloatInput(EditText eText, float dValue, float x1, float x2) {
        boolean notNumeric;
        // The keyboard closes and focus clears before the text is read, whatever the outcome.
        hideKeyboardAndClearFocus(eText);
        String eTextValue = eText.getText().toString();
        notNumeric = !globalVariable.isNumeric(eTextValue, ".");
        // Empty and non-numeric text share the same inputEmpty toast, and both revert the field.
        if (notNumeric | eTextValue.length() == 0) {
            Toast.makeText(getActivity(), R.string.inputEmpty, Toast.LENGTH_SHORT).show();
            restoreFieldText(focusedFieldId);
            return true;
        }
        float data = Float.parseFloat(eTextValue);

        // Equality is an exact float comparison of the parsed text with the stored value, so "5"
        // and "5.0" both count as unchanged for a stored 5.0.
        if(dValue == data) {
            focusedFieldId = 0;
            return true;
        } else {
            // 上下限相同表示不限制范围
            if (x1 != x2 && (data > x2 | data < x1)) {
                // Example: with x1 0.08 and x2 10, an entry of 0.05 fails, and the toast shows the
                // outRange text followed by "0.08 ~ 10.0".
                String str = getString(R.string.outRange) + x1 + " ~ " + x2;
                Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                restoreFieldText(focusedFieldId);
                return true;
            }
            return false;
        }
    }

    /**
     * Integer version of validateFloatInput with the same return rule. Text with a "." is not
     * numeric here, so what passes is parsed with Integer.parseInt.
     */
    public final boolean validateIntInput(EditText eText, int dValue, int x1, int x2) {
        boolean notNumeric;
        hideKeyboardAndClearFocus(eText);
        String eTextValue = eText.getText().toString();
        // A dot makes the text non-numeric here, so "3.0" is refused with the inputEmpty toast
        // even though validateFloatInput would accept it.
        notNumeric = !globalVariable.isNumeric(eTextValue, ".") | eTextValue.contains(".");
        if (notNumeric | eTextValue.length() == 0) {
            Toast.makeText(getActivity(), R.string.inputEmpty, Toast.LENGTH_SHORT).show();
            restoreFieldText(focusedFieldId);
            return true;
        }
        int data = Integer.parseInt(eTextValue);

        // Example: with bounds 1 and 10 and a stored 4, "4" returns true silently, "0" and "11"
        // toast and restore, and "7" returns false so the caller sends.
        if(dValue == data) {
            focusedFieldId = 0;
            return true;
        } else {
            // 上下限相同表示不限制范围
            if (x1 != x2 && (data > x2 | data < x1)) {
                String str = getString(R.string.outRange) + x1 + " ~ " + x2;
                Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                restoreFieldText(focusedFieldId);
                return true;
            }
            return false;
        }
    }

    /**
     * Closes the soft keyboard through the field's window token when the input method reports
     * itself active, then drops the field's focus. If the field had focus, clearFocus runs its
     * focus listener. FieldFocusListener does not check hasFocus, so it stores this field's id in
     * focusedFieldId again.
     */
    public void hideKeyboardAndClearFocus(EditText editText) {
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
        editText.clearFocus();
    }

    // 重新显示页面时调用，当前无操作
    public final void noOp() {
    }

    /**
     * Opens at most one waiting dialog. The flag keeps repeated calls during one request from
     * stacking dialogs, and a new LoadingDialog is made each time the flag was clear. getContext()
     * goes straight to the dialog, so the fragment must be attached.
     */
    public void showProgressDialog() {
        if (!dialogShowing) {
            dialogShowing = true;
            progressDialog = new LoadingDialog(getContext(), R.style.CustomDialog, 0);
            progressDialog.show();
        }
    }
    /**
     * Handles every On/Off button: a tap sends the write for the id tapped, and stage 2 of
     * sendPendingCommands stores the value. Taps are ignored in history mode and while the polling
     * timer runs, so a second request cannot start while one is waiting. A field still being
     * edited is submitted first, and the tap only goes ahead when that submit reports that nothing
     * was sent.
     */
    public class SwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (globalVariable.historyMode) return;
            int viewId = v.getId();
            // Both timer and task exist from startTimer until stopTimer, which covers an in-flight
            // write as well as the bulk read.
            if(timer != null && task != null) return;
            if (focusedFieldId != 0) {
                // submitEditedValue returns true only when it sent nothing: an unchanged logo or a
                // non-text id. After a send, a refused value or an unchanged number it returns
                // false, and the tap is dropped. Example: after typing a new TGC and then tapping
                // a switch, only the TGC write goes out.
                if (!submitEditedValue()) return;
            }
            // Recorded before sending, so stage 2 knows which pair was tapped and which value to
            // store.
            focusedFieldId = viewId;
            showProgressDialog();

            if (viewId == R.id.TempCompSwitch_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5061, 0);
            } else if (viewId == R.id.TempCompSwitch_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5061, 1);
            } else if (viewId == R.id.AutoGainSwitch_On || viewId == R.id.Iter_Param_On) {
                // The 8010 AutoGainSwitch buttons and the 9080 Iter_Param buttons write the same
                // register, and stage 2 stores both in autoGainSwitch.
                globalVariable.commandData = globalVariable.writeIntCommand(0x5303, 0);
            } else if (viewId == R.id.AutoGainSwitch_Off || viewId == R.id.Iter_Param_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5303, 1);
            } else if (viewId == R.id.EnvelopeSwitch_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5300, 0);
            } else if (viewId == R.id.EnvelopeSwitch_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5300, 1);
            } else if (viewId == R.id.WinTrackEn_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x520C, 0);
            } else if (viewId == R.id.WinTrackEn_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x520C, 1);
            } else if (viewId == R.id.OutputTrimEn_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5275, 0);
            } else if (viewId == R.id.OutputTrimEn_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5275, 1);
            } else if (viewId == R.id.AutoCalibration_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x539C, 0);
            } else if (viewId == R.id.AutoCalibration_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x539C, 1);
            } else if (viewId == R.id.LevelTrendTrack_On) {
                // The trend-track word keeps the stored count in its last four characters and
                // changes only the four-character flag prefix. This is the same layout
                // submitEditedValue builds for LevelTrendTrackTimes.
                String valueToSend = "0000" + globalVariable.intToHex8(globalVariable.trendTrackTimes).substring(4, 8);
                globalVariable.commandData = globalVariable.writeHexCommand(0x5269, valueToSend);
            } else if (viewId == R.id.LevelTrendTrack_Off) {
                String valueToSend = "0001" + globalVariable.intToHex8(globalVariable.trendTrackTimes).substring(4, 8);
                globalVariable.commandData = globalVariable.writeHexCommand(0x5269, valueToSend);
            } else if (viewId == R.id.AutoGain_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x4024, 0);
            } else if (viewId == R.id.AutoGain_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x4024, 1);
            } else if (viewId == R.id.OverflowAlarm_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x402E, 0);
            } else if (viewId == R.id.OverflowAlarm_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x402E, 1);
            } else if (viewId == R.id.Filter_On) {
                // The 9080 Filter switches write the register that the Filter spinner uses for
                // names outside 4111, 4112 and 9107.
                globalVariable.commandData = globalVariable.writeIntCommand(0x403A, 0);
            } else if (viewId == R.id.Filter_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x403A, 1);
            } else if (viewId == R.id.Tx_Gain_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5232, 0);
            } else if (viewId == R.id.Tx_Gain_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5232, 1);
            } else if (viewId == R.id.Rx_Gain_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5233, 0);
            } else if (viewId == R.id.Rx_Gain_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5233, 1);
            } else if (viewId == R.id.OutputDAC_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x523D, 0);
            } else if (viewId == R.id.OutputDAC_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x523D, 1);
            } else if (viewId == R.id.SwitchADC_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5237, 0);
            } else if (viewId == R.id.SwitchADC_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x5237, 1);
            } else if (viewId == R.id.LowPassFilter_On) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x524C, 0);
            } else if (viewId == R.id.LowPassFilter_Off) {
                globalVariable.commandData = globalVariable.writeIntCommand(0x524C, 1);
            }
            Log.e("Switch Command:", String.valueOf(globalVariable.commandData));
            globalVariable.commandType = 2;  // a write: its reply is applied in stage 2
            globalVariable.sendCommand(globalVariable.commandData, 2000);
            startTimer();
        }
    }

    /**
     * Leaving the foreground ends polling and closes the dialog, so a request still waiting is
     * dropped and its value is not stored locally.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop", "##### 滚动到底部onStop ######");
        stopTimer();
        // 如果弹窗显示，则dismiss
        if (dialogShowing) {
            progressDialog.dismiss();
            Log.e("设置界面app.nCom_Flg22","set00");
            globalVariable.comFlag = 0;
            dialogShowing = false;
        }
    }

    /**
     * Tracks which text field is being edited. It fires for both gaining and losing focus and
     * stores the view's id either way, so focusedFieldId names the last field whose focus changed.
     * Example: typing in TGC and then tapping TempSet reverts TGC to the stored tgc and records
     * TempSet.
     */
    public class FieldFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int viewId = v.getId();
            if (globalVariable.historyMode) return;
            // 切换到另一个输入框时，恢复上一个未提交输入框的文本
            if (focusedFieldId != 0 && viewId != 0) {
                if (focusedFieldId != viewId) {
                    // 恢复对应的 EditText 文本
                    restoreFieldText(focusedFieldId);
                }
            }
            // This id is what submitEditedValue and restoreFieldText later act on, until a submit,
            // a restore or stopTimer clears it.
            focusedFieldId = viewId;
            Log.e("当前焦点Tag", String.valueOf(viewId));

            // The id is captured in the Runnable, so after the 20 ms delay the branch follows the
            // view whose focus changed, even if focusedFieldId has moved on. new Handler() takes
            // the looper of the thread running the listener.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(viewId == R.id.TGC){
                        TextSyncHelper.syncText(tgcInput2, tgcInput2);
                    } else if(viewId == R.id.TempSet){
                        TextSyncHelper.syncText(tempSetInput, tempSetInput);
                    } else if(viewId == R.id.LOGOSet){
                        TextSyncHelper.syncText(logoInput, logoInput);
                    } else if (viewId == R.id.Iter_Cnt) {
                        TextSyncHelper.syncText(iterCountInput, iterCountInput);
                    } else if (viewId == R.id.SignalThreshold) {
                        TextSyncHelper.syncText(signalThresholdInput, signalThresholdInput);
                    } else if (viewId == R.id.SmoothWidth) {
                        TextSyncHelper.syncText(smoothWidthInput, smoothWidthInput);
                    } else if (viewId == R.id.NarrowWidth) {
                        TextSyncHelper.syncText(narrowWidthInput, narrowWidthInput);
                    } else if (viewId == R.id.FirstOrderConvolution) {
                        TextSyncHelper.syncText(firstOrderConvolutionInput, firstOrderConvolutionInput);
                    } else if (viewId == R.id.SecondOrderConvolution) {
                        TextSyncHelper.syncText(secondOrderConvolutionInput, secondOrderConvolutionInput);
                    } else if (viewId == R.id.ThirdOrderConvolution) {
                        TextSyncHelper.syncText(thirdOrderConvolutionInput, thirdOrderConvolutionInput);
                    } else if (viewId == R.id.EchoLevel) {
                        TextSyncHelper.syncText(echoLevelInput, echoLevelInput);
                    } else if (viewId == R.id.WinTrackWidth) {
                        TextSyncHelper.syncText(winTrackWidthInput, winTrackWidthInput);
                    } else if (viewId == R.id.WinTrackDis) {
                        TextSyncHelper.syncText(winTrackDisInput, winTrackDisInput);
                    } else if (viewId == R.id.WinTrackPeriod) {
                        TextSyncHelper.syncText(winTrackPeriodInput, winTrackPeriodInput);
                    } else if (viewId == R.id.OutputTrimThreshold) {
                        TextSyncHelper.syncText(outputTrimThresholdInput, outputTrimThresholdInput);
                    } else if (viewId == R.id.OutputTrimCnt) {
                        TextSyncHelper.syncText(outputTrimCountInput, outputTrimCountInput);
                    } else if (viewId == R.id.OutputTrimRate) {
                        TextSyncHelper.syncText(outputTrimRateInput, outputTrimRateInput);
                    } else if (viewId == R.id.CurveDamp) {
                        TextSyncHelper.syncText(curveDampInput, curveDampInput);
                    } else if (viewId == R.id.NearWaveEnhance) {
                        TextSyncHelper.syncText(nearWaveEnhanceInput, nearWaveEnhanceInput);
                    } else if (viewId == R.id.NearWaveSmooth) {
                        TextSyncHelper.syncText(nearWaveSmoothInput, nearWaveSmoothInput);
                    } else if (viewId == R.id.Freq_Cnt) {
                        TextSyncHelper.syncText(freqCountInput, freqCountInput);
                    } else if (viewId == R.id.FillJudgeTimes) {
                        TextSyncHelper.syncText(fillJudgeTimesInput, fillJudgeTimesInput);
                    } else if (viewId == R.id.EmptyJudgeTimes) {
                        TextSyncHelper.syncText(emptyJudgeTimesInput, emptyJudgeTimesInput);
                    } else if (viewId == R.id.StartPercent) {
                        TextSyncHelper.syncText(startPercentInput, startPercentInput);
                    } else if (viewId == R.id.GainADC) {
                        TextSyncHelper.syncText(gainAdcInput, gainAdcInput);
                    } else if (viewId == R.id.OverflowAlarmDelay) {
                        TextSyncHelper.syncText(overflowAlarmDelayInput, overflowAlarmDelayInput);
                    } else if (viewId == R.id.LevelTrendTrackTimes) {
                        TextSyncHelper.syncText(levelTrendTrackTimesInput, levelTrendTrackTimesInput);
                    } else if (viewId == R.id.Multiple) {
                        TextSyncHelper.syncText(multipleInput, multipleInput);
                    } else if (viewId == R.id.Base) {
                        TextSyncHelper.syncText(baseInput, baseInput);
                    } else if (viewId == R.id.ChannelSelect) {
                        TextSyncHelper.syncText(channelSelectInput, channelSelectInput);
                    } else if (viewId == R.id.nRamp) {
                        TextSyncHelper.syncText(nRampInput, nRampInput);
                    } else if (viewId == R.id.OutputTypeDAC) {
                        TextSyncHelper.syncText(outputTypeDacInput, outputTypeDacInput);
                    } else if (viewId == R.id.fADC) {
                        TextSyncHelper.syncText(fAdcInput, fAdcInput);
                    } else if (viewId == R.id.StartSignalFreq) {
                        TextSyncHelper.syncText(startSignalFreqInput, startSignalFreqInput);
                    } else if (viewId == R.id.EndSignalFreq) {
                        TextSyncHelper.syncText(endSignalFreqInput, endSignalFreqInput);
                    } else if (viewId == R.id.SizeCFAR) {
                        TextSyncHelper.syncText(sizeCfarInput, sizeCfarInput);
                    } else if (viewId == R.id.WidthCFAR) {
                        TextSyncHelper.syncText(widthCfarInput, widthCfarInput);
                    } else if (viewId == R.id.HeightCFAR) {
                        TextSyncHelper.syncText(heightCfarInput, heightCfarInput);
                    } else if (viewId == R.id.SamplingReferenceVoltageADC) {
                        TextSyncHelper.syncText(samplingReferenceVoltageInput, samplingReferenceVoltageInput);
                    } else if (viewId == R.id.IterationFFT) {
                        TextSyncHelper.syncText(iterationFftInput, iterationFftInput);
                    } else if (viewId == R.id.LowSpeedOutputPercent) {
                        TextSyncHelper.syncText(lowSpeedOutputPercentInput, lowSpeedOutputPercentInput);
                    } else if (viewId == R.id.HighSpeedOutputPercent) {
                        TextSyncHelper.syncText(highSpeedOutputPercentInput, highSpeedOutputPercentInput);
                    }
                }
            }, 20);
        }
    }

    // 编辑状态
    public class EditorActionListener implements TextView.OnEditorActionListener {
        /**
         * Submits a field when a key event for Enter going down arrives. Editor actions that come
         * without a KeyEvent, as IME action buttons may send, do nothing. Every action is
         * consumed, including the matching key-up event.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // In history mode every action is swallowed without effect.
            if (globalVariable.historyMode) return true;
            if (event != null) {
                // 检测到回车键
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The id is taken from the view itself, so the submit targets this field even
                    // if focus tracking recorded another.
                    focusedFieldId = v.getId();
                    InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(inputManager.isActive()){
                        inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The result is ignored here; a refused value has already been reverted and
                    // toasted inside the validate methods.
                    submitEditedValue();
                }
            }
            return true;  // 消费事件
        }
    }
}
