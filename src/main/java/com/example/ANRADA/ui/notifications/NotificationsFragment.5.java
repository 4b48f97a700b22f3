package com.example.ANRADA.ui.notifications;

import android.app.AlertDialog;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.ArrayList;
import java.util.Arrays;

import common.NotificationsViewModel;
import common.ResourceToast;
import common.StringArrayHelper;

// Settings screen: binds the widgets, attaches the focus, click and editor listeners, and decides
// which settings rows and spinners are shown or locked for the connected device model.
public class NotificationsFragment extends Fragment {
    public MySpinnerDialog RTU_DEV;
    public MySpinnerDialog output1ModeSpinner;
    public MySpinnerDialog filterSpinner;
    public MySpinnerDialog output1LogicSpinner;
    public MySpinnerDialog firstEchoSpinner;
    public EditText output1SwitchPoint1Input;
    public MySpinnerDialog jumpWaySpinner;
    public EditText output1SwitchPoint2Input;
    public MySpinnerDialog baudSpinner;
    public EditText output1SwitchDelayInput;
    public MySpinnerDialog gainControlSpinner;
    public EditText output1ResetDelayInput;
    public MySpinnerDialog outputSourceSpinner;
    public EditText output1HysteresisInput;
    public EditText echoThresholdInput;
    public MySpinnerDialog output2FunctionSpinner;
    public EditText envelopeLevelInput;
    public MySpinnerDialog output2ModeSpinner;
    public MySpinnerDialog output2LogicSpinner;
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
    public MySpinnerDialog signalLedSpinner;
    public EditText decreaseRateInput;
    public MySpinnerDialog switchingOutputSpinner;
    public EditText filterUpliftInput;
    public ImageButton switchingOutputFlashOnButton;
    public EditText altitudeBpInput;
    public ImageButton switchingOutputFlashOffButton;
    public EditText cableLengthInput;
    public MySpinnerDialog operatingStatusSpinner;
    public EditText jumpDistanceEdit;
    public ImageButton operatingStatusFlashOnButton;
    public EditText waitTimeInput;
    public ImageButton operatingStatusFlashOffButton;
    public EditText jumpSpeedEdit;
    public MySpinnerDialog failureSpinner;
    public EditText overflowAlarmDelayInput;
    public ImageButton failureFlashOnButton;
    public ImageButton relayOnButton;
    public ImageButton failureFlashOffButton;
    public ImageButton relayOffButton;
    public MySpinnerDialog customColorSpinner;
    public ImageButton softUpdateOffButton;
    public EditText upperLimitRange1Input;
    public ImageButton softUpdateOnButton;
    public MySpinnerDialog colourRange1Spinner;
    public ImageButton autoGainOffButton;
    public ImageButton flashingRange1OnButton;
    public ImageButton autoGainOnButton;
    public ImageButton flashingRange1OffButton;
    public ImageButton overflowAlarmOffButton;
    public EditText upperLimitRange2Input;
    public NotificationsViewModel notificationsViewModel;
    public ImageButton overflowAlarmOnButton;
    public MySpinnerDialog colourRange2Spinner;
    public GlobalVariable globalVariable;
    public ImageButton baseStatusOnButton;
    public ImageButton flashingRange2OnButton;
    public TextView distAdjUnitText;
    public ImageButton baseStatusOffButton;
    public ImageButton flashingRange2OffButton;
    public TextView interfaceDistAdjUnitText;
    public TextView changePasswordText;
    public EditText upperLimitRange3Input;
    public TextView jumpDistanceUnitText;
    public ImageButton pwdFlagOnButton;
    public MySpinnerDialog colourRange3Spinner;
    public TextView cableLengthUnitText;
    public ImageButton pwdFlagOffButton;
    public ImageButton flashingRange3OnButton;
    public TextView jumpSpeedUnitText;
    public LoadingDialog loadingDialog;
    public ImageButton flashingRange3OffButton;
    public EditText distAdjInput;
    public TextView upperLimitRange3UnitText;
    public EditText interfaceDistAdjInput;
    public ScrollView scrollView;
    public TextView upperLimitRange2UnitText;
    public MySpinnerDialog resetSpinner;
    public ConstraintLayout footView;
    public TextView upperLimitRange1UnitText;
    public MySpinnerDialog displaySpinner;
    public MySpinnerDialog falseSetSpinner;
    public MySpinnerDialog baseSetSpinner;
    public View baseSetDialogView;
    public MySpinnerDialog unitSpinner;
    public EditText amplitudeStart;
    public MySpinnerDialog languageSpinner;
    public EditText distanceStart;
    public MySpinnerDialog outputModeSpinner;
    public String newPassword;
    public MySpinnerDialog failModeSpinner;
    public String confirmPassword;
    public EditText auxiliaryEdit;
    public MySpinnerDialog minCurrentSpinner;
    public MySpinnerDialog pnpFunctionSpinner;
    public EditText baseDistanceInput;
    public boolean footerPending = true;
    public int legacyRelayMode = 0;
    public View rootView = null;
    public int currentViewId = 0;
    public String pendingValue = "";

    /**
     * Handles the keyboard Enter key on the numeric settings fields. One instance is shared by
     * every field, and the field that fired is recorded in currentViewId before the edit is
     * committed.
     */
    public class EditorActionListener implements TextView.OnEditorActionListener {
        public EditorActionListener() {}

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // In history mode the fields only display stored values, so the action is consumed and
            // nothing is committed.
            if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).historyMode) {
                return true;
            }
            // Only a hardware or IME Enter key-down commits. IME actions that arrive with a null
            // event, or as key-up, are still consumed (the method returns true) but send nothing.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // commitEdit reads currentViewId to know which field to write, so it must be set
                // before the call.
                NotificationsFragment.this.currentViewId = view.getId();
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                        .getSystemService("input_method");
                // The keyboard is hidden before the write so the loading dialog that follows is
                // not covered.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                NotificationsFragment.this.commitEdit();
            }
            return true;
        }
    }

    /**
     * Builds the settings screen. It binds the widgets and hides every optional row. It then
     * re-shows rows per device model, firmware, interface and protocol. Finally it fills the
     * spinners from device state and attaches the write listeners. Later visibility calls override
     * earlier ones, so the order of the blocks below matters. Several checks call
     * deviceModel.substring(0, 8), which throws if the model string is shorter than eight
     * characters.
     */
    @Override
    @RequiresApi(api = 23)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notificationsViewModel = ViewModelProviders.of(this).get(NotificationsViewModel.class);
        // The inflated view is kept across calls, so a second onCreateView reuses the same
        // widgets. All listeners are attached again on the reused views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        }
        notificationsViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {}
        });
        globalVariable = (GlobalVariable) getActivity().getApplication();
        distAdjInput = (EditText) rootView.findViewById(R.id.distAdj);
        echoThresholdInput = (EditText) rootView.findViewById(R.id.echothreshold);
        envelopeLevelInput = (EditText) rootView.findViewById(R.id.envelopelevel);
        lowPercentThrInput = (EditText) rootView.findViewById(R.id.lowPercentThr);
        highPercentThrInput = (EditText) rootView.findViewById(R.id.highPercentThr);
        actionDelayInput = (EditText) rootView.findViewById(R.id.actionDelay);
        operationMode485Input = (EditText) rootView.findViewById(R.id.OperationMode485);
        echoLevelInput = (EditText) rootView.findViewById(R.id.EchoLevel);
        filterUpliftInput = (EditText) rootView.findViewById(R.id.FilterUplift);
        increaseRateInput = (EditText) rootView.findViewById(R.id.IncreaseRate);
        decreaseRateInput = (EditText) rootView.findViewById(R.id.DncreaseRate);
        altitudeBpInput = (EditText) rootView.findViewById(R.id.AltitudeBP);
        overflowAlarmDelayInput = (EditText) rootView.findViewById(R.id.OverflowAlarmDelay);
        cableLengthInput = (EditText) rootView.findViewById(R.id.CableLength);
        jumpDistanceEdit = (EditText) rootView.findViewById(R.id.JumpDistance);
        jumpSpeedEdit = (EditText) rootView.findViewById(R.id.JumpSpeed);
        waitTimeInput = (EditText) rootView.findViewById(R.id.WaitTime);
        interfaceDistAdjInput = (EditText) rootView.findViewById(R.id.InterfaceDistAdj);
        FocusChangeListener focusListener = new FocusChangeListener();
        distAdjInput.setOnFocusChangeListener(focusListener);
        echoThresholdInput.setOnFocusChangeListener(focusListener);
        envelopeLevelInput.setOnFocusChangeListener(focusListener);
        lowPercentThrInput.setOnFocusChangeListener(focusListener);
        highPercentThrInput.setOnFocusChangeListener(focusListener);
        actionDelayInput.setOnFocusChangeListener(focusListener);
        operationMode485Input.setOnFocusChangeListener(focusListener);
        echoLevelInput.setOnFocusChangeListener(focusListener);
        filterUpliftInput.setOnFocusChangeListener(focusListener);
        increaseRateInput.setOnFocusChangeListener(focusListener);
        decreaseRateInput.setOnFocusChangeListener(focusListener);
        altitudeBpInput.setOnFocusChangeListener(focusListener);
        interfaceDistAdjInput.setOnFocusChangeListener(focusListener);
        overflowAlarmDelayInput.setOnFocusChangeListener(focusListener);
        cableLengthInput.setOnFocusChangeListener(focusListener);
        jumpDistanceEdit.setOnFocusChangeListener(focusListener);
        jumpSpeedEdit.setOnFocusChangeListener(focusListener);
        waitTimeInput.setOnFocusChangeListener(focusListener);
        String title = (String) getActivity().getText(R.string.title_notifications);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((LinearLayout) rootView.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalVariable.pageSwitcher.showPage("SERVER");
            }
        });
        // In offline mode an extra operation label is shown at the top of the screen.
        if (!globalVariable.isOnline) {
            ((TextView) rootView.findViewById(R.id.tv_operation)).setVisibility(View.VISIBLE);
        }
        // These two families relabel the RS-485 address row as a communication address. The match
        // is on the first eight characters, so every variant of the family is covered.
        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            ((TextView) rootView.findViewById(R.id.textAddr485)).setText(R.string.commAddr);
        }
        Log.e("\u7248\u672c\u503c\uff1a", String.valueOf(globalVariable.firmwareVersion));
        this.changePasswordText = (TextView) rootView.findViewById(R.id.textChangePasswrod);
        cableLengthUnitText = (TextView) rootView.findViewById(R.id.unitCableLength);
        jumpDistanceUnitText = (TextView) rootView.findViewById(R.id.unitJumpDistance);
        distAdjUnitText = (TextView) rootView.findViewById(R.id.unitDisAdj);
        interfaceDistAdjUnitText = (TextView) rootView.findViewById(R.id.unitInterfaceDistAdj);
        jumpSpeedUnitText = (TextView) rootView.findViewById(R.id.unitJumpSpeed);
        relayOnButton = (ImageButton) rootView.findViewById(R.id.relay_On);
        relayOffButton = (ImageButton) rootView.findViewById(R.id.relay_Off);
        softUpdateOffButton = (ImageButton) rootView.findViewById(R.id.SoftUpdate_Off);
        softUpdateOnButton = (ImageButton) rootView.findViewById(R.id.SoftUpdate_On);
        autoGainOffButton = (ImageButton) rootView.findViewById(R.id.AutoGain_Off);
        autoGainOnButton = (ImageButton) rootView.findViewById(R.id.AutoGain_On);
        pwdFlagOffButton = (ImageButton) rootView.findViewById(R.id.Pwd_Flag_Off);
        pwdFlagOnButton = (ImageButton) rootView.findViewById(R.id.Pwd_Flag_On);
        this.overflowAlarmOffButton = (ImageButton) rootView.findViewById(R.id.OverflowAlarm_Off);
        overflowAlarmOnButton = (ImageButton) rootView.findViewById(R.id.OverflowAlarm_On);
        ClickListener clickListener = new ClickListener();
        relayOnButton.setOnClickListener(clickListener);
        relayOffButton.setOnClickListener(clickListener);
        autoGainOffButton.setOnClickListener(clickListener);
        autoGainOnButton.setOnClickListener(clickListener);
        softUpdateOffButton.setOnClickListener(clickListener);
        pwdFlagOffButton.setOnClickListener(clickListener);
        pwdFlagOnButton.setOnClickListener(clickListener);
        this.overflowAlarmOffButton.setOnClickListener(clickListener);
        overflowAlarmOnButton.setOnClickListener(clickListener);
        TextView echoThresholdLabel = (TextView) rootView.findViewById(R.id.textEchothred);
        TextView envelopeLabel = (TextView) rootView.findViewById(R.id.textEnvelope);
        // Password rows are hidden in demo and history mode, because there is no live device to
        // authenticate against.
        if (globalVariable.demoMode || globalVariable.historyMode) {
            setViewVisible(R.id.layoutPwd_Flag, false);
            setViewVisible(R.id.layoutChangePasswrod, false);
        }
        // Every optional row starts hidden. The model branches below re-enable only the rows their
        // device supports.
        setViewVisible(R.id.layoutBaseSet, false);
        setViewVisible(R.id.layoutBaud, false);
        setViewVisible(R.id.layoutAutoGain, false);
        setViewVisible(R.id.layoutEchoLevel, false);
        setViewVisible(R.id.layoutIncreaseRate, false);
        setViewVisible(R.id.layoutDncreaseRate, false);
        setViewVisible(R.id.layoutFilter, false);
        setViewVisible(R.id.layoutFilterUp, false);
        setViewVisible(R.id.layoutFirstEcho8010, false);
        setViewVisible(R.id.layoutCableLength, false);
        setViewVisible(R.id.layoutJumpWay, false);
        setViewVisible(R.id.layoutJumpDistance, false);
        setViewVisible(R.id.layoutJumpSpeed, false);
        setViewVisible(R.id.layoutWaitTime, false);
        setViewVisible(R.id.layoutGainControl, false);
        setViewVisible(R.id.layoutOutputSource, false);
        setViewVisible(R.id.layoutAltitudeBP, false);
        setViewVisible(R.id.layoutSoftUpdate, false);
        setViewVisible(R.id.layoutOverflowAlarmDelay, false);
        setViewVisible(R.id.layoutOverflowAlarm, false);
        // AIW_4110 has no relay rows. With interfaceType 1 it also has no RS-485 address or
        // RTU_DEV rows. Altitude BP appears only from firmware 108.
        if (globalVariable.deviceModel.equals("AIW_4110")) {
            setViewVisible(R.id.layoutRelayStatus, false);
            setViewVisible(R.id.layoutlowPerThr, false);
            setViewVisible(R.id.layouthighPerThr, false);
            setViewVisible(R.id.layoutactionDelay, false);
            if (globalVariable.interfaceType == 1) {
                setViewVisible(R.id.layoutAddr485, false);
                setViewVisible(R.id.layoutRTU_DEV, false);
            }
            if (globalVariable.firmwareVersion >= 108) {
                setViewVisible(R.id.layoutAltitudeBP, true);
            }
        } else if (!globalVariable.deviceModel.equals("AIW_4112") && !globalVariable.deviceModel.equals("AIW_4111") && !globalVariable.deviceModel.equals("AIW_4111_SOLID")
                && !globalVariable.deviceModel.equals("AIW_4111B") && !globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
            if (!globalVariable.deviceModel.equals("ANL_8260_HART") && !globalVariable.deviceModel.equals("AIW_3648") && !globalVariable.deviceModel.equals("ANL_9080")
                    && !globalVariable.deviceModel.equals("ANL_9080_4W")) {
                if (!globalVariable.deviceModel.equals("ANL_8260_485") && !globalVariable.deviceModel.equals("ANL_9080_485") && !globalVariable.deviceModel.equals("AIW_3648_485")) {
                    if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") && !globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                        // ANL_8010 shows its echo and jump rows. The unit row follows
                        // extendedUnits, and relay rows are hidden. The _485 variant drops the
                        // current-output rows, while the other variants drop the RS-485 address
                        // row.
                        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8010")) {
                            setViewVisible(R.id.layoutFirstEcho8010, true);
                            setViewVisible(R.id.layoutCableLength, false);
                            setViewVisible(R.id.layoutJumpWay, true);
                            setViewVisible(R.id.layoutJumpDistance, true);
                            setViewVisible(R.id.layoutJumpSpeed, true);
                            setViewVisible(R.id.layoutWaitTime, true);
                            setViewVisible(R.id.layoutUnit, globalVariable.extendedUnits);
                            setViewVisible(R.id.layoutRTU_DEV, false);
                            setViewVisible(R.id.layoutRelayStatus, false);
                            setViewVisible(R.id.layoutlowPerThr, false);
                            setViewVisible(R.id.layouthighPerThr, false);
                            setViewVisible(R.id.layoutactionDelay, false);
                            if (globalVariable.deviceModel.equals("ANL_8010_485")) {
                                setViewVisible(R.id.layoutOutput, false);
                                setViewVisible(R.id.layoutFail, false);
                                setViewVisible(R.id.layoutMinCurrent, false);
                            } else {
                                setViewVisible(R.id.layoutAddr485, false);
                            }
                            // The base-set dialog view is inflated only when base set is enabled,
                            // so baseStatusOnButton, baseStatusOffButton and baseSetDialogView
                            // stay null otherwise.
                            if (globalVariable.baseSetEnabled) {
                                setViewVisible(R.id.layoutBaseSet, true);
                                baseStatusOnButton = (ImageButton) (baseSetDialogView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.dialog_baseset_layout, null, false))
                                        .findViewById(R.id.BaseStatus_On);
                                baseStatusOffButton = (ImageButton) baseSetDialogView.findViewById(R.id.BaseStatus_Off);
                                baseStatusOnButton.setOnClickListener(clickListener);
                                baseStatusOffButton.setOnClickListener(clickListener);
                            }
                            // Gain control needs firmware 300 or later. In interface mode the
                            // output source and interface distance rows are also shown, and the
                            // distance label is renamed to the level variant.
                            if (globalVariable.firmwareVersion >= 300) {
                                setViewVisible(R.id.layoutGainControl, true);
                                if (globalVariable.interfaceMode) {
                                    setViewVisible(R.id.layoutOutputSource, true);
                                    ((TextView) rootView.findViewById(R.id.textdistAdj)).setText(R.string.LeveldistAdj);
                                    setViewVisible(R.id.layoutInterfaceDistAdj, true);
                                }
                            }
                        }
                    } else {
                        // ANL_9127 and AIW_4120 families show the auto-gain, echo and filter rows
                        // that the defaults hid.
                        setViewVisible(R.id.layoutRTU_DEV, false);
                        setViewVisible(R.id.layoutAutoGain, true);
                        setViewVisible(R.id.layoutEchoLevel, true);
                        setViewVisible(R.id.layoutIncreaseRate, true);
                        setViewVisible(R.id.layoutDncreaseRate, true);
                        setViewVisible(R.id.layoutFilter, true);
                        setViewVisible(R.id.layoutFilterUp, true);
                        if (globalVariable.deviceModel.equals("ANL_9127") || globalVariable.deviceModel.equals("ANL_9127HT") || globalVariable.deviceModel.equals("AIW_4120_HART")
                                || globalVariable.deviceModel.equals("AIW_4120_IOLINK") || globalVariable.deviceModel.equals("AIW_4120_LTE")
                                || globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK")) {
                            setViewVisible(R.id.layoutAddr485, false);
                        }
                        // && binds tighter than ||, so each "IOLINK && output2Function" pair is
                        // evaluated on its own. The last term matches AIW_4120_LTE_IOLINK whatever
                        // output2Function is.
                        if (globalVariable.deviceModel.equals("AIW_4120_LTE") || globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK") && globalVariable.output2Function == 1
                                || globalVariable.deviceModel.equals("AIW_4120_LTE_485") || globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK") && globalVariable.output2Function == 0
                                || globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK")) {
                            setViewVisible(R.id.layoutLanguage, false);
                            setViewVisible(R.id.layoutFilter, false);
                            // The overflow alarm rows on LTE models need firmware 108 or later.
                            if (globalVariable.firmwareVersion >= 108) {
                                setViewVisible(R.id.layoutOverflowAlarmDelay, true);
                                setViewVisible(R.id.layoutOverflowAlarm, true);
                            }
                        }
                        // Same precedence as above. The whole OR group must hold and
                        // overflowAlarmSupported must also be true.
                        if ((globalVariable.deviceModel.equals("AIW_4120_HART") || globalVariable.deviceModel.equals("AIW_4120_IOLINK") && globalVariable.output2Function == 1
                                || globalVariable.deviceModel.equals("AIW_4120_485") || globalVariable.deviceModel.equals("AIW_4120_IOLINK") && globalVariable.output2Function == 0
                                || globalVariable.deviceModel.equals("AIW_4120_IOLINK")) && globalVariable.overflowAlarmSupported) {
                            setViewVisible(R.id.layoutOverflowAlarmDelay, true);
                        }
                        // An AIW_4120 with relayCount 0 has no relay, so its relay threshold rows
                        // are hidden.
                        if (globalVariable.relayCount == 0 && globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                            setViewVisible(R.id.layoutRelayStatus, false);
                            setViewVisible(R.id.layoutlowPerThr, false);
                            setViewVisible(R.id.layouthighPerThr, false);
                            setViewVisible(R.id.layoutactionDelay, false);
                        }
                        // RS-485-only variants, and IOLINK with output2Function 0, have no current
                        // output, so the output, fail and min-current rows are hidden.
                        if (globalVariable.deviceModel.equals("ANL_9127_485") || globalVariable.deviceModel.equals("ANL_9127HT_485") || globalVariable.deviceModel.equals("AIW_4120_485")
                                || globalVariable.deviceModel.equals("AIW_4120_IOLINK") && globalVariable.output2Function == 0 || globalVariable.deviceModel.equals("AIW_4120_LTE_485")
                                || globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK") && globalVariable.output2Function == 0) {
                            setViewVisible(R.id.layoutOutput, false);
                            setViewVisible(R.id.layoutFail, false);
                            setViewVisible(R.id.layoutMinCurrent, false);
                        }
                        ((TextView) rootView.findViewById(R.id.textEchothred)).setText(R.string.echoEvalThr);
                        ((TextView) rootView.findViewById(R.id.textEnvelope)).setText(R.string.reliability);
                        ((TextView) rootView.findViewById(R.id.unitlowPercentThr)).setText(R.string.unit_per);
                        ((TextView) rootView.findViewById(R.id.unithighPercentThr)).setText(R.string.unit_per);
                    }
                } else {
                    // ANL_8260_485 keeps its current-output rows only when the device reports a
                    // current output. The other 485 variants always hide them.
                    if (globalVariable.deviceModel.equals("ANL_8260_485")) {
                        if (!globalVariable.hasCurrentOutput) {
                            setViewVisible(R.id.layoutOutput, false);
                            setViewVisible(R.id.layoutFail, false);
                            setViewVisible(R.id.layoutMinCurrent, false);
                        }
                    } else {
                        setViewVisible(R.id.layoutOutput, false);
                        setViewVisible(R.id.layoutFail, false);
                        setViewVisible(R.id.layoutMinCurrent, false);
                    }
                    if (globalVariable.deviceModel.equals("ANL_9080_485") || globalVariable.deviceModel.equals("AIW_3648_485")) {
                        setViewVisible(R.id.layoutUnit, false);
                        setViewVisible(R.id.layoutRTU_DEV, false);
                    }
                    // From firmware 410 ANL_8260_485 has no RTU_DEV row. From firmware 413 it
                    // gains a baud row.
                    if (globalVariable.deviceModel.equals("ANL_8260_485") && globalVariable.firmwareVersion >= 410) {
                        setViewVisible(R.id.layoutRTU_DEV, false);
                    }
                    if (globalVariable.deviceModel.equals("ANL_8260_485") && globalVariable.firmwareVersion >= 413) {
                        setViewVisible(R.id.layoutBaud, true);
                    }
                }
            } else {
                // ANL_8260_HART, AIW_3648, ANL_9080 and ANL_9080_4W have no RS-485 address or
                // RTU_DEV rows.
                setViewVisible(R.id.layoutAddr485, false);
                setViewVisible(R.id.layoutRTU_DEV, false);
                if (!globalVariable.deviceModel.equals("ANL_9080") && !globalVariable.deviceModel.contains("AIW_3648")) {
                    if (globalVariable.deviceModel.equals("ANL_9080_4W")) {
                        setViewVisible(R.id.layoutUnit, false);
                    }
                } else {
                    setViewVisible(R.id.layoutRelayStatus, false);
                    setViewVisible(R.id.layoutlowPerThr, false);
                    setViewVisible(R.id.layouthighPerThr, false);
                    setViewVisible(R.id.layoutactionDelay, false);
                    setViewVisible(R.id.layoutUnit, false);
                }
            }
        } else {
            // The AIW_4111, AIW_4112 and ANL_9107 families use their own label texts. Their relay
            // rows start hidden and are re-shown below only when relay mode is not legacy.
            echoThresholdLabel.setText(R.string.echoDetectThr);
            envelopeLabel.setText(R.string.envelopelevel4111);
            setViewVisible(R.id.layoutRelayStatus, false);
            setViewVisible(R.id.layoutlowPerThr, false);
            setViewVisible(R.id.layouthighPerThr, false);
            setViewVisible(R.id.layoutactionDelay, false);
            if (globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4111")) {
                // These models and firmware levels drop RTU_DEV. With interfaceType 0 they also
                // show altitude BP.
                if (globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107")
                        || (globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")) && globalVariable.firmwareVersion >= 111
                        || globalVariable.deviceModel.equals("AIW_4111B") && globalVariable.firmwareVersion >= 102) {
                    setViewVisible(R.id.layoutRTU_DEV, false);
                    if (globalVariable.interfaceType == 0) {
                        setViewVisible(R.id.layoutAltitudeBP, true);
                    }
                }
                // legacyRelayMode is 1 only for these families on firmware 105 or lower over a
                // protocol other than STD_MODBUS. In that case the relay rows stay hidden.
                if (globalVariable.deviceModel.equals("ANL_9107HT")) {
                    legacyRelayMode = 0;
                } else if (globalVariable.deviceModel.contains("AIW_4111") || globalVariable.deviceModel.contains("AIW_4112") || globalVariable.deviceModel.equals("ANL_9107")) {
                    if (globalVariable.firmwareVersion <= 105 && !globalVariable.protocol.equals("STD_MODBUS")) {
                        legacyRelayMode = 1;
                    } else {
                        setViewVisible(R.id.layoutRelayStatus, true);
                        setViewVisible(R.id.layoutlowPerThr, true);
                        setViewVisible(R.id.layouthighPerThr, true);
                        setViewVisible(R.id.layoutactionDelay, true);
                        legacyRelayMode = 0;
                    }
                }
            }
            // With interfaceType 0 these families have no current-output rows. Otherwise they have
            // no RS-485 rows.
            if (globalVariable.interfaceType == 0 && (globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4111")
                    || globalVariable.deviceModel.contains("ANL_9107"))) {
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
            } else {
                setViewVisible(R.id.layoutAddr485, false);
                setViewVisible(R.id.layoutRTU_DEV, false);
            }
        }
        // A reported current output re-shows the output rows even if a model branch above hid
        // them.
        if (globalVariable.hasCurrentOutput) {
            setViewVisible(R.id.layoutOutput, true);
            setViewVisible(R.id.layoutFail, true);
            setViewVisible(R.id.layoutMinCurrent, true);
        }
        // HART runs last, so it hides these rows whatever the branches above decided.
        if (globalVariable.protocol.equals("HART")) {
            setViewVisible(R.id.layoutFalseSet, false);
            setViewVisible(R.id.layoutAddr485, false);
            setViewVisible(R.id.layoutRTU_DEV, false);
            setViewVisible(R.id.layoutRelayStatus, false);
            setViewVisible(R.id.layoutlowPerThr, false);
            setViewVisible(R.id.layouthighPerThr, false);
            setViewVisible(R.id.layoutactionDelay, false);
            setViewVisible(R.id.layoutAutoGain, false);
            setViewVisible(R.id.layoutEchoLevel, false);
            setViewVisible(R.id.layoutIncreaseRate, false);
            setViewVisible(R.id.layoutDncreaseRate, false);
            setViewVisible(R.id.layoutFilter, false);
            setViewVisible(R.id.layoutFilterUp, false);
            setViewVisible(R.id.layoutSoftUpdate, false);
        }
        // One editor listener is shared by all numeric fields. IOLINK-only fields are added
        // further down.
        EditorActionListener editorListener = new EditorActionListener();
        distAdjInput.setOnEditorActionListener(editorListener);
        echoThresholdInput.setOnEditorActionListener(editorListener);
        envelopeLevelInput.setOnEditorActionListener(editorListener);
        lowPercentThrInput.setOnEditorActionListener(editorListener);
        highPercentThrInput.setOnEditorActionListener(editorListener);
        actionDelayInput.setOnEditorActionListener(editorListener);
        echoLevelInput.setOnEditorActionListener(editorListener);
        filterUpliftInput.setOnEditorActionListener(editorListener);
        increaseRateInput.setOnEditorActionListener(editorListener);
        decreaseRateInput.setOnEditorActionListener(editorListener);
        altitudeBpInput.setOnEditorActionListener(editorListener);
        overflowAlarmDelayInput.setOnEditorActionListener(editorListener);
        cableLengthInput.setOnEditorActionListener(editorListener);
        jumpDistanceEdit.setOnEditorActionListener(editorListener);
        jumpSpeedEdit.setOnEditorActionListener(editorListener);
        waitTimeInput.setOnEditorActionListener(editorListener);
        interfaceDistAdjInput.setOnEditorActionListener(editorListener);
        Log.e("INDEX\u521d\u59cb\u5316 \u503c1\uff1a", "" + globalVariable.rtuDevIndex);
        // Device RTU_DEV code 4 is displayed at list position 3. The RTU_DEV click handler maps
        // position 3 back to code 4.
        if (globalVariable.rtuDevIndex == 4) {
            globalVariable.rtuDevIndex = 3;
        }
        Log.e("INDEX\u521d\u59cb\u5316 \u503c2\uff1a", "" + globalVariable.rtuDevIndex);
        String[] rtuDevTexts = getActivity().getResources().getStringArray(R.array.RTU_DEV_Text);
        String[] resetTexts = StringArrayHelper.getStringArray(this, R.array.Reset_Text);
        // Reset options are picked in stages. The 4111-family list is chosen first,
        // ANL_9127/AIW_4120 override it, and 8010 or 9080/3648 override it again below.
        if (globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")
                || globalVariable.deviceModel.equals("AIW_4111B") || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
            resetTexts = StringArrayHelper.getStringArray(this, R.array.Reset_Text4111);
        }
        String[] resetOptions = !globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") && !globalVariable.deviceModel.substring(0, 8).equals("AIW_4120") ? resetTexts
                : StringArrayHelper.getStringArray(this, R.array.Reset_Text9127);
        getActivity().getResources().getStringArray(R.array.Display_Text);
        String[] display4110Texts = getActivity().getResources().getStringArray(R.array.Display_Text_4110);
        String[] displayOptions = StringArrayHelper.getStringArray(this, R.array.Display_Text_485);
        String[] displayHtTexts = StringArrayHelper.getStringArray(this, R.array.Display_Text_HT);
        String[] displayAltitudeTexts = StringArrayHelper.getStringArray(this, R.array.Display_Text_Altitude);
        String[] displayNew485Texts = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_485);
        String[] displayNewHtTexts = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_HT);
        String[] display4111Rs485Texts = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_4111_485);
        String[] display4111HtTexts = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_4111_HT);
        String[] display9127Texts = StringArrayHelper.getStringArray(this, R.array.Display_Text_9127);
        String[] display9127Rs485Texts = StringArrayHelper.getStringArray(this, R.array.Display_Text_9127_485);
        // The unit list has two entries unless ANL_8010 with extendedUnits adds a third.
        String[] unitOptions = {"m(d)", "ft(d)"};
        String[] languageOptions = StringArrayHelper.getStringArray(this, R.array.Language_Text);
        String[] firstEchoOptions = StringArrayHelper.getStringArray(this, R.array.EchoWave8010);
        String[] jumpWayOptions = StringArrayHelper.getStringArray(this, R.array.JumpWay_Text);
        String[] baudOptions = {"9600", "4800", "19200", "38400", "115200"};
        if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_9080") && !globalVariable.deviceModel.contains("AIW_3648")) {
            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8010")) {
                if (globalVariable.extendedUnits) {
                    unitOptions = new String[]{"m(d)", "ft(d)", "in(d)"};
                    if (globalVariable.isLanguageLocked(globalVariable.productCode)) {
                        setViewVisible(R.id.layoutLanguage, false);
                    }
                }
                resetOptions = StringArrayHelper.getStringArray(this, R.array.Reset_Text8010);
            }
        } else {
            // 9080/3648 products with TR in the product code get English/Turkish. The block below
            // can still replace this list.
            languageOptions = globalVariable.productCode.contains("TR")
                    ? new String[]{getActivity().getResources().getString(R.string.English),
                    getActivity().getResources().getString(R.string.Turkish)} : languageOptions;
            resetOptions = StringArrayHelper.getStringArray(this, R.array.Reset_Text9080);
        }
        // The language list order differs by family. Other models list English first, while
        // ANL_9127/AIW_4120 put the local language first and also check secondaryCode. The initial
        // selection and the click handler mirror this order.
        if (!globalVariable.deviceModel.contains("AIW_4120") && !globalVariable.deviceModel.contains("ANL_9127")) {
            if (!globalVariable.productCode.contains("TK") && !globalVariable.productCode.contains("TR")) {
                if (globalVariable.productCode.contains("RA") || globalVariable.productCode.contains("RU") || globalVariable.productCode.contains("PrR")) {
                    languageOptions = new String[]{getActivity().getResources().getString(R.string.English),
                            getActivity().getResources().getString(R.string.Russian)};
                }
            } else {
                languageOptions = new String[]{getActivity().getResources().getString(R.string.English),
                        getActivity().getResources().getString(R.string.Turkish)};
            }
        } else if (!globalVariable.productCode.contains("TK") && !globalVariable.secondaryCode.contains("TK") && !globalVariable.productCode.contains("TR") && !globalVariable.secondaryCode.contains("TR")) {
            if (globalVariable.productCode.contains("RA") || globalVariable.productCode.contains("RU") || globalVariable.productCode.contains("PrR") || globalVariable.secondaryCode.contains("RA")
                    || globalVariable.secondaryCode.contains("RU")) {
                languageOptions = new String[]{getActivity().getResources().getString(R.string.Russian),
                        getActivity().getResources().getString(R.string.English)};
            }
        } else {
            languageOptions = new String[]{getActivity().getResources().getString(R.string.Turkish),
                    getActivity().getResources().getString(R.string.English)};
        }
        String[] outputModeOptions = {"4-20mA", "20-4mA"};
        String[] failModeOptions = {getActivity().getResources().getString(R.string.NoChange), "20.5mA", "22mA"};
        // The fail-mode list length depends on model and firmware. The device code for each
        // position comes from the failMode click handler.
        if (globalVariable.deviceModel.contains("8010") && globalVariable.firmwareVersion >= 203 || globalVariable.deviceModel.contains("ANL_8260") && globalVariable.firmwareVersion >= 441) {
            failModeOptions = new String[]{getActivity().getResources().getString(R.string.NoChange), "20.5mA", "22mA", "3.9mA", "4mA"};
        } else if (!globalVariable.deviceModel.contains("ANL_9107") && (!globalVariable.deviceModel.contains("AIW_4111") || globalVariable.firmwareVersion < 118)) {
            if (globalVariable.deviceModel.contains("AIW_4120_LTE") || globalVariable.deviceModel.contains("ANL_8260") && globalVariable.firmwareVersion < 410
                    || globalVariable.deviceModel.contains("ANL_9080") && globalVariable.firmwareVersion % 100 >= 17 || globalVariable.deviceModel.contains("AIW_3648")
                    || globalVariable.deviceModel.contains("ANL_9127HT") && globalVariable.firmwareVersion >= 223 || globalVariable.deviceModel.contains("AIW_4120") && globalVariable.firmwareVersion >= 307
                    || globalVariable.deviceModel.contains("AIW_4120_IOLINK")) {
                failModeOptions = new String[]{getActivity().getResources().getString(R.string.NoChange), "20.5mA", "22mA", "4mA"};
            }
        } else {
            failModeOptions = new String[]{getActivity().getResources().getString(R.string.NoChange), "20.5mA", "22mA", "4mA", "3.9mA"};
        }
        String[] minCurrentOptions = {"3.9mA", "4mA"};
        // NAMUR mode replaces both current lists whatever the model chose above.
        if (globalVariable.namurMode) {
            failModeOptions = new String[]{getActivity().getResources().getString(R.string.NoChange), "21mA", "3.6mA"};
            minCurrentOptions = new String[]{"3.8mA", "4mA"};
        }
        String[] falseSetOptions = StringArrayHelper.getStringArray(this, R.array.FalseSet_Text);
        String[] baseSetOptions = StringArrayHelper.getStringArray(this, R.array.baseSet_text);
        String[] filterOptions = StringArrayHelper.getStringArray(this, R.array.Filter_Text);
        String deviceModel = globalVariable.deviceModel;
        // Picks the display option list that matches the model, interface and firmware
        displaySelection: {
            if (!deviceModel.equals("AIW_4110")) {
                if (!globalVariable.deviceModel.equals("ANL_9127") && !globalVariable.deviceModel.equals("ANL_9127HT") && !globalVariable.deviceModel.equals("AIW_4120_HART")
                        && (!globalVariable.deviceModel.equals("AIW_4120_IOLINK") || globalVariable.output2Function != 1) && !globalVariable.deviceModel.equals("AIW_4120_LTE")
                        && (!globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK") || globalVariable.output2Function != 1)) {
                    if (!globalVariable.deviceModel.equals("ANL_9127_485") && !globalVariable.deviceModel.equals("ANL_9127HT_485") && !globalVariable.deviceModel.equals("AIW_4120_485")
                            && (!globalVariable.deviceModel.equals("AIW_4120_IOLINK") || globalVariable.output2Function != 0) && !globalVariable.deviceModel.equals("AIW_4120_LTE_485")
                            && (!globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK") || globalVariable.output2Function != 0)) {
                        if (!globalVariable.deviceModel.equals("ANL_8010")) {
                            if (!globalVariable.deviceModel.equals("ANL_8260_485") && !globalVariable.deviceModel.equals("ANL_9080_485")
                                    && !globalVariable.deviceModel.equals("ANL_8010_485") && !globalVariable.deviceModel.equals("AIW_3648_485")) {
                                if ((globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107") || globalVariable.deviceModel.equals("AIW_4111")
                                        || globalVariable.deviceModel.equals("AIW_4111_SOLID") || globalVariable.deviceModel.equals("AIW_4111B"))
                                        && globalVariable.interfaceType == 0) {
                                    if (!globalVariable.deviceModel.equals("AIW_4112") && !globalVariable.deviceModel.contains("ANL_9107")) {
                                        if (globalVariable.firmwareVersion < 111 || !globalVariable.deviceModel.equals("AIW_4111") && !globalVariable.deviceModel.equals("AIW_4111_SOLID")) {
                                            if (globalVariable.firmwareVersion < 102 || !globalVariable.deviceModel.equals("AIW_4111B")) {
                                                if (globalVariable.hasCurrentOutput) {
                                                    displayOptions = display4110Texts;
                                                    break displaySelection;
                                                }
                                                displayOptions = displayAltitudeTexts;
                                                break displaySelection;
                                            }
                                        }
                                    }
                                    if (globalVariable.hasCurrentOutput) {
                                        displayOptions = display4111HtTexts;
                                    } else {
                                        displayOptions = display4111Rs485Texts;
                                    }
                                } else {
                                    if ((globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")) && globalVariable.interfaceType == 1
                                            && globalVariable.firmwareVersion >= 111) {
                                        displayOptions = display4111HtTexts;
                                    } else {
                                        if (globalVariable.deviceModel.equals("AIW_4111B") && globalVariable.interfaceType == 1 && globalVariable.firmwareVersion >= 102) {
                                            displayOptions = display4111HtTexts;
                                        } else if (!globalVariable.deviceModel.equals("AIW_4112") && !globalVariable.deviceModel.contains("ANL_9107") || globalVariable.interfaceType != 1) {
                                            if (globalVariable.firmwareVersion >= 410 && globalVariable.deviceModel.substring(0, 8).equals("ANL_8260")) {
                                                displayOptions = displayNewHtTexts;
                                            } else {
                                                if (globalVariable.firmwareVersion >= 105
                                                        && (globalVariable.deviceModel.equals("ANL_9080") || globalVariable.deviceModel.equals("ANL_9080_4W"))
                                                        || globalVariable.deviceModel.contains("AIW_3648")) {
                                                    displayOptions = displayNewHtTexts;
                                                } else {
                                                    displayOptions = displayHtTexts;
                                                }
                                            }
                                        } else {
                                            displayOptions = display4111HtTexts;
                                        }
                                    }
                                }
                            } else {
                                // Older ANL_8260_485, older ANL_9080_485 and other 485 models keep
                                // the 485 default, or the HT list when there is a current output.
                                // Newer ones use the new lists.
                                if (globalVariable.firmwareVersion < 410 || !globalVariable.deviceModel.equals("ANL_8260_485")) {
                                    if ((globalVariable.firmwareVersion < 105 || !globalVariable.deviceModel.equals("ANL_9080_485")) && !globalVariable.deviceModel.equals("AIW_3648_485")
                                            && !globalVariable.deviceModel.equals("ANL_8010_485")) {
                                        if (globalVariable.hasCurrentOutput) {
                                            displayOptions = displayHtTexts;
                                        }
                                        break displaySelection;
                                    }
                                }
                                if (globalVariable.hasCurrentOutput) {
                                    displayOptions = displayNewHtTexts;
                                } else {
                                    displayOptions = displayNew485Texts;
                                }
                            }
                        } else {
                            displayOptions = StringArrayHelper.getStringArray(this, R.array.Display_Text_8010S_HT);
                            if (globalVariable.extendedUnits) {
                                displayOptions = displayNewHtTexts;
                            }
                        }
                    } else if (!globalVariable.hasCurrentOutput) {
                        displayOptions = display9127Rs485Texts;
                    } else {
                        displayOptions = display9127Texts;
                    }
                } else {
                    displayOptions = display9127Texts;
                }
            } else {
                displayOptions = display4110Texts;
            }
        }
        baudSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Baud);
        filterSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Filter);
        resetSpinner = (MySpinnerDialog) rootView.findViewById(R.id.reset);
        displaySpinner = (MySpinnerDialog) rootView.findViewById(R.id.display);
        falseSetSpinner = (MySpinnerDialog) rootView.findViewById(R.id.falseSet);
        unitSpinner = (MySpinnerDialog) rootView.findViewById(R.id.unit);
        languageSpinner = (MySpinnerDialog) rootView.findViewById(R.id.language);
        outputModeSpinner = (MySpinnerDialog) rootView.findViewById(R.id.outputMode);
        failModeSpinner = (MySpinnerDialog) rootView.findViewById(R.id.failMode);
        minCurrentSpinner = (MySpinnerDialog) rootView.findViewById(R.id.minCurrent);
        RTU_DEV = (MySpinnerDialog) rootView.findViewById(R.id.RTU_DEV);
        firstEchoSpinner = (MySpinnerDialog) rootView.findViewById(R.id.FirstEcho8010);
        jumpWaySpinner = (MySpinnerDialog) rootView.findViewById(R.id.JumpWay);
        outputSourceSpinner = (MySpinnerDialog) rootView.findViewById(R.id.OutputSource);
        gainControlSpinner = (MySpinnerDialog) rootView.findViewById(R.id.GainControl);
        baseSetSpinner = (MySpinnerDialog) rootView.findViewById(R.id.baseSet);
        String[] outputSourceOptions = StringArrayHelper.getStringArray(this, R.array.OutputSource_Text);
        ArrayList outputSourceList = new ArrayList<>(Arrays.asList(outputSourceOptions));
        String[] gainControlOptions = StringArrayHelper.getStringArray(this, R.array.GainControl_Text);
        ArrayList gainControlList = new ArrayList<>(Arrays.asList(gainControlOptions));
        ArrayList unitList = new ArrayList<>(Arrays.asList(unitOptions));
        ArrayList<String> languageList = new ArrayList<>();
        ArrayList<String> outputModeList = new ArrayList<>();
        ArrayList<String> minCurrentList = new ArrayList<>();
        // Only the first two entries are copied, so languageOptions, outputModeOptions and
        // minCurrentOptions must each hold at least two.
        for (int i = 0; i < 2; i++) {
            languageList.add(languageOptions[i]);
            outputModeList.add(outputModeOptions[i]);
            minCurrentList.add(minCurrentOptions[i]);
        }
        ArrayList baudList = new ArrayList<>(Arrays.asList(baudOptions));
        ArrayList resetList = new ArrayList<>(Arrays.asList(resetOptions));
        ArrayList displayList = new ArrayList<>(Arrays.asList(displayOptions));
        ArrayList failModeList = new ArrayList<>(Arrays.asList(failModeOptions));
        ArrayList falseSetList = new ArrayList<>(Arrays.asList(falseSetOptions));
        ArrayList rtuDevList = new ArrayList<>(Arrays.asList(rtuDevTexts));
        ArrayList filterList = new ArrayList<>(Arrays.asList(filterOptions));
        ArrayList firstEchoList = new ArrayList<>(Arrays.asList(firstEchoOptions));
        ArrayList jumpWayList = new ArrayList<>(Arrays.asList(jumpWayOptions));
        ArrayList baseSetList = new ArrayList<>(Arrays.asList(baseSetOptions));
        outputSourceSpinner.initData(getString(R.string.OutputSource), outputSourceList, globalVariable.outputSourceIndex);
        gainControlSpinner.initData(getString(R.string.GainControl), gainControlList, globalVariable.gainControlIndex);
        baudSpinner.initData(getString(R.string.baud), baudList, globalVariable.baudIndex);
        resetSpinner.initData(getString(R.string.reset), resetList, 0);
        RTU_DEV.initData(getString(R.string.RTU_DEV), rtuDevList, globalVariable.rtuDevIndex);
        // For ANL_8260 from firmware 410 the device display code is one higher than the list
        // position, so 1 shows as position 0. The click handler writes position + 1.
        if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") && !globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8260") && globalVariable.firmwareVersion >= 410) {
                displaySpinner.initData(getString(R.string.display), displayList, globalVariable.displayIndex - 1);
            } else {
                displaySpinner.initData(getString(R.string.display), displayList, globalVariable.displayIndex);
            }
        } else {
            // ANL_9127/AIW_4120 display codes map to positions as 2→0, 1→1 and any other code→2.
            // The click handler reverses this as 0→2, 1→1 and otherwise 4.
            int displayIndex = globalVariable.displayIndex;
            if (displayIndex == 2) {
                displaySpinner.initData(getString(R.string.display), displayList, 0);
            } else if (displayIndex == 1) {
                displaySpinner.initData(getString(R.string.display), displayList, 1);
            } else {
                displaySpinner.initData(getString(R.string.display), displayList, 2);
            }
        }
        baseSetSpinner.initData(getString(R.string.base_set), baseSetList, 0);
        falseSetSpinner.initData(getString(R.string.falseSet), falseSetList, 0);
        unitSpinner.initData(getString(R.string.unit), unitList, globalVariable.unitIndex);
        jumpWaySpinner.initData(getString(R.string.JumpWay), jumpWayList, globalVariable.jumpWayIndex);
        firstEchoSpinner.initData(getString(R.string.firstEcho), firstEchoList, globalVariable.firstEchoIndex);
        // Initial language position follows the list order built above. For two-language lists,
        // device index 1 is shown at position 0 and anything else at position 1. In this test TR
        // counts only when indexOf is above 0, so a TR at the very start of the code is ignored.
        if (!globalVariable.deviceModel.contains("AIW_4120") && !globalVariable.deviceModel.contains("ANL_9127")) {
            if (!globalVariable.productCode.contains("TK") && globalVariable.productCode.indexOf("TR") <= 0) {
                if (!globalVariable.productCode.contains("RA") && !globalVariable.productCode.contains("RU") && !globalVariable.productCode.contains("PrR")) {
                    languageSpinner.initData(getString(R.string.language), languageList, globalVariable.languageIndex);
                } else if (globalVariable.languageIndex == 1) {
                    languageSpinner.initData(getString(R.string.language), languageList, 0);
                } else {
                    languageSpinner.initData(getString(R.string.language), languageList, 1);
                }
            } else if (globalVariable.languageIndex == 1) {
                languageSpinner.initData(getString(R.string.language), languageList, 0);
            } else {
                languageSpinner.initData(getString(R.string.language), languageList, 1);
            }
        } else {
            languageSpinner.initData(getString(R.string.language), languageList, globalVariable.languageIndex);
        }
        outputModeSpinner.initData(getString(R.string.outputMode), outputModeList, globalVariable.outputModeIndex);
        // NAMUR fail codes are 4 and 5 for most models and 5 and 6 for 8010, 8260, 4111 and 9107.
        if (globalVariable.namurMode) {
            int firstFailCode;
            int secondFailCode;
            if (!globalVariable.deviceModel.contains("8010") && !globalVariable.deviceModel.contains("8260") && !globalVariable.deviceModel.contains("4111") && !globalVariable.deviceModel.contains("9107")) {
                firstFailCode = 4;
                secondFailCode = 5;
            } else {
                firstFailCode = 5;
                secondFailCode = 6;
            }
            int failMode = globalVariable.failModeIndex;
            int minCurrent = globalVariable.minCurrentIndex;
            // Maps the device's fail mode and minimum current codes back to list positions
            int failModePosition = failMode == firstFailCode ? 1 : failMode == secondFailCode ? 2 : failMode;
            int minCurrentPosition = minCurrent == 2 ? 0 : minCurrent;
            failModeSpinner.initData(getString(R.string.failMode), failModeList, failModePosition);
            minCurrentSpinner.initData(getString(R.string.minCurrent), minCurrentList, minCurrentPosition);
        } else {
            failModeSpinner.initData(getString(R.string.failMode), failModeList, globalVariable.failModeIndex);
            minCurrentSpinner.initData(getString(R.string.minCurrent), minCurrentList, globalVariable.minCurrentIndex);
        }
        filterSpinner.initData(getString(R.string.addWindow), filterList, globalVariable.filterIndex);
        // IOLINK widgets are bound only for IOLINK models, so those fields stay null on every
        // other model.
        if (globalVariable.deviceModel.contains("IOLINK")) {
            pnpFunctionSpinner = (MySpinnerDialog) rootView.findViewById(R.id.PNPFunction);
            output1ModeSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Output1Mode);
            output1LogicSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Output1Logic);
            output2FunctionSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Output2Function);
            output2ModeSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Output2Mode);
            output2LogicSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Output2Logic);
            output1SwitchPoint1Input = (EditText) rootView.findViewById(R.id.Output1SwitchPoint1);
            output1SwitchPoint2Input = (EditText) rootView.findViewById(R.id.Output1SwitchPoint2);
            output1SwitchDelayInput = (EditText) rootView.findViewById(R.id.Output1SwitchDelay);
            output1ResetDelayInput = (EditText) rootView.findViewById(R.id.Output1ResetDelay);
            output1HysteresisInput = (EditText) rootView.findViewById(R.id.Output1Hysteresis);
            output2SwitchPoint1Input = (EditText) rootView.findViewById(R.id.Output2SwitchPoint1);
            output2SwitchPoint2Input = (EditText) rootView.findViewById(R.id.Output2SwitchPoint2);
            output2SwitchDelayInput = (EditText) rootView.findViewById(R.id.Output2SwitchDelay);
            output2ResetDelayInput = (EditText) rootView.findViewById(R.id.Output2ResetDelay);
            output2HysteresisInput = (EditText) rootView.findViewById(R.id.Output2Hysteresis);
            signalLedSpinner = (MySpinnerDialog) rootView.findViewById(R.id.SignalIlluminatedLED);
            switchingOutputSpinner = (MySpinnerDialog) rootView.findViewById(R.id.SwitchingOutput);
            switchingOutputFlashOnButton = (ImageButton) rootView.findViewById(R.id.SwitchingOutputFlash_On);
            switchingOutputFlashOffButton = (ImageButton) rootView.findViewById(R.id.SwitchingOutputFlash_Off);
            operatingStatusSpinner = (MySpinnerDialog) rootView.findViewById(R.id.OperatingStatus);
            operatingStatusFlashOnButton = (ImageButton) rootView.findViewById(R.id.OperatingStatusFlash_On);
            operatingStatusFlashOffButton = (ImageButton) rootView.findViewById(R.id.OperatingStatusFlash_Off);
            failureSpinner = (MySpinnerDialog) rootView.findViewById(R.id.Failure);
            failureFlashOnButton = (ImageButton) rootView.findViewById(R.id.FailureFlash_On);
            failureFlashOffButton = (ImageButton) rootView.findViewById(R.id.FailureFlash_Off);
            customColorSpinner = (MySpinnerDialog) rootView.findViewById(R.id.CustomColor);
            this.upperLimitRange1Input = (EditText) rootView.findViewById(R.id.UpperLimitRange1);
            colourRange1Spinner = (MySpinnerDialog) rootView.findViewById(R.id.ColourSelectionRange1);
            flashingRange1OnButton = (ImageButton) rootView.findViewById(R.id.FlashingRange1_On);
            flashingRange1OffButton = (ImageButton) rootView.findViewById(R.id.FlashingRange1_Off);
            this.upperLimitRange2Input = (EditText) rootView.findViewById(R.id.UpperLimitRange2);
            colourRange2Spinner = (MySpinnerDialog) rootView.findViewById(R.id.ColourSelectionRange2);
            flashingRange2OnButton = (ImageButton) rootView.findViewById(R.id.FlashingRange2_On);
            flashingRange2OffButton = (ImageButton) rootView.findViewById(R.id.FlashingRange2_Off);
            this.upperLimitRange3Input = (EditText) rootView.findViewById(R.id.UpperLimitRange3);
            colourRange3Spinner = (MySpinnerDialog) rootView.findViewById(R.id.ColourSelectionRange3);
            flashingRange3OnButton = (ImageButton) rootView.findViewById(R.id.FlashingRange3_On);
            flashingRange3OffButton = (ImageButton) rootView.findViewById(R.id.FlashingRange3_Off);
            upperLimitRange3UnitText = (TextView) rootView.findViewById(R.id.unitUpperLimitRange3);
            upperLimitRange2UnitText = (TextView) rootView.findViewById(R.id.unitUpperLimitRange2);
            upperLimitRange1UnitText = (TextView) rootView.findViewById(R.id.unitUpperLimitRange1);
            pnpFunctionSpinner.initData(getString(R.string.PNPFunction),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.PNPArr))), globalVariable.pnpFunctionIndex);
            output1ModeSpinner.initData(getString(R.string.Output1Mode),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.SwitchOutputModeArr))),
                    globalVariable.output1ModeIndex);
            output1LogicSpinner.initData(getString(R.string.Output1Logic),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.SwitchOutputLogicArr))),
                    globalVariable.output1LogicIndex);
            output2FunctionSpinner.initData(getString(R.string.Output2Function),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.Output2FunctionArr))),
                    globalVariable.output2Function);
            output2ModeSpinner.initData(getString(R.string.Output2Mode),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.SwitchOutputModeArr))),
                    globalVariable.output2ModeIndex);
            output2LogicSpinner.initData(getString(R.string.Output2Logic),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.SwitchOutputLogicArr))),
                    globalVariable.output2LogicIndex);
            signalLedSpinner.initData(getString(R.string.SignalIlluminatedLed),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.SignalIlluminatedLedArr))),
                    globalVariable.signalLedIndex);
            switchingOutputSpinner.initData(getString(R.string.SwitchingOutput),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.ColorSelectArr))), globalVariable.switchingOutputColor);
            operatingStatusSpinner.initData(getString(R.string.OperatingStatus),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.ColorSelectArr))), globalVariable.operatingStatusColor);
            failureSpinner.initData(getString(R.string.Failure),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.ColorSelectArr))), globalVariable.failureColor);
            customColorSpinner.initData(getString(R.string.SwitchingOutput), new ArrayList<>(Arrays.asList(new String[]{"1", "2", "3"})), globalVariable.customColorIndex);
            colourRange1Spinner.initData(getString(R.string.ColourSelectionRange1),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.ColorSelectArr))), globalVariable.range1Color);
            colourRange2Spinner.initData(getString(R.string.ColourSelectionRange2),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.ColorSelectArr))), globalVariable.range2Color);
            colourRange3Spinner.initData(getString(R.string.ColourSelectionRange3),
                    new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.ColorSelectArr))), globalVariable.range3Color);
            switchingOutputFlashOnButton.setOnClickListener(clickListener);
            switchingOutputFlashOffButton.setOnClickListener(clickListener);
            operatingStatusFlashOnButton.setOnClickListener(clickListener);
            operatingStatusFlashOffButton.setOnClickListener(clickListener);
            failureFlashOnButton.setOnClickListener(clickListener);
            failureFlashOffButton.setOnClickListener(clickListener);
            flashingRange1OnButton.setOnClickListener(clickListener);
            flashingRange1OffButton.setOnClickListener(clickListener);
            flashingRange2OnButton.setOnClickListener(clickListener);
            flashingRange2OffButton.setOnClickListener(clickListener);
            flashingRange3OnButton.setOnClickListener(clickListener);
            flashingRange3OffButton.setOnClickListener(clickListener);
            output1SwitchPoint1Input.setOnFocusChangeListener(focusListener);
            output1SwitchPoint2Input.setOnFocusChangeListener(focusListener);
            output1SwitchDelayInput.setOnFocusChangeListener(focusListener);
            output1ResetDelayInput.setOnFocusChangeListener(focusListener);
            output1HysteresisInput.setOnFocusChangeListener(focusListener);
            output2SwitchPoint1Input.setOnFocusChangeListener(focusListener);
            output2SwitchPoint2Input.setOnFocusChangeListener(focusListener);
            output2SwitchDelayInput.setOnFocusChangeListener(focusListener);
            output2ResetDelayInput.setOnFocusChangeListener(focusListener);
            output2HysteresisInput.setOnFocusChangeListener(focusListener);
            this.upperLimitRange1Input.setOnFocusChangeListener(focusListener);
            this.upperLimitRange2Input.setOnFocusChangeListener(focusListener);
            this.upperLimitRange3Input.setOnFocusChangeListener(focusListener);
            output1SwitchPoint1Input.setOnEditorActionListener(editorListener);
            output1SwitchPoint2Input.setOnEditorActionListener(editorListener);
            output1SwitchDelayInput.setOnEditorActionListener(editorListener);
            output1ResetDelayInput.setOnEditorActionListener(editorListener);
            output1HysteresisInput.setOnEditorActionListener(editorListener);
            output2SwitchPoint1Input.setOnEditorActionListener(editorListener);
            output2SwitchPoint2Input.setOnEditorActionListener(editorListener);
            output2SwitchDelayInput.setOnEditorActionListener(editorListener);
            output2ResetDelayInput.setOnEditorActionListener(editorListener);
            output2HysteresisInput.setOnEditorActionListener(editorListener);
            this.upperLimitRange1Input.setOnEditorActionListener(editorListener);
            this.upperLimitRange2Input.setOnEditorActionListener(editorListener);
            this.upperLimitRange3Input.setOnEditorActionListener(editorListener);
            // Each IOLINK spinner shows the loading dialog and writes the selection straight away.
            // It then records pendingValue and currentViewId, which are used when the reply
            // arrives.
            pnpFunctionSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    globalVariable.command = globalVariable.buildWriteCommand(16896, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u6676\u4f53\u7ba1\u529f\u80fd(P-N)", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.PNPFunction;
                }
            });
            output1ModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    globalVariable.command = globalVariable.buildWriteCommand(16897, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u5f00\u5173\u8f93\u51fa1\u6a21\u5f0f", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.Output1Mode;
                }
            });
            output1LogicSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    globalVariable.command = globalVariable.buildWriteCommand(16902, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u5f00\u5173\u8f93\u51fa1\u903b\u8f91", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.Output1Logic;
                }
            });
            output2FunctionSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    globalVariable.command = globalVariable.buildWriteCommand(16919, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u8f93\u51fa\u53e32\u529f\u80fd", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.Output2Function;
                }
            });
            output2ModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    globalVariable.command = globalVariable.buildWriteCommand(16920, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u5f00\u5173\u8f93\u51fa2\u6a21\u5f0f", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.Output2Mode;
                }
            });
            output2LogicSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    globalVariable.command = globalVariable.buildWriteCommand(16925, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u5f00\u5173\u8f93\u51fa2\u903b\u8f91", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.Output2Logic;
                }
            });
            signalLedSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    // The LED list position 1 is sent as device code 2. Other positions are sent
                    // unchanged, and pendingValue stores the code.
                    if (position == 1) {
                        position = 2;
                    }
                    globalVariable.command = globalVariable.buildWriteCommand(16942, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("LED\u706f\u6307\u4ee4", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.SignalIlluminatedLED;
                }
            });
            switchingOutputSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    // List positions map to the device's color codes
                    if (position == 0) {
                        position = 1;
                    } else if (position == 1) {
                        position = 4;
                    } else if (position == 2) {
                        position = 5;
                    } else if (position == 3) {
                        position = 7;
                    }
                    globalVariable.command = globalVariable.buildWriteCommand(16943, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u5f00\u5173\u8f93\u51fa\u989c\u8272\u9009\u62e9",
                            String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.SwitchingOutput;
                }
            });
            operatingStatusSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    if (position == 0) {
                        position = 1;
                    } else if (position == 1) {
                        position = 4;
                    } else if (position == 2) {
                        position = 5;
                    } else if (position == 3) {
                        position = 7;
                    }
                    globalVariable.command = globalVariable.buildWriteCommand(16945, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u8fd0\u884c\u72b6\u6001\u989c\u8272\u9009\u62e9",
                            String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.OperatingStatus;
                }
            });
            failureSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    if (position == 0) {
                        position = 1;
                    } else if (position == 1) {
                        position = 4;
                    } else if (position == 2) {
                        position = 5;
                    } else if (position == 3) {
                        position = 7;
                    }
                    globalVariable.command = globalVariable.buildWriteCommand(16947, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u6545\u969c\u989c\u8272\u9009\u62e9", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.Failure;
                }
            });
            customColorSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    // The custom color device value is one-based, so position 0 is sent as 1.
                    int value = position + 1;
                    globalVariable.command = globalVariable.buildWriteCommand(16949, value);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u5f00\u5173\u8f93\u51fa2\u903b\u8f91", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(value);
                    currentViewId = R.id.CustomColor;
                }
            });
            colourRange1Spinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    if (position == 0) {
                        position = 1;
                    } else if (position == 1) {
                        position = 4;
                    } else if (position == 2) {
                        position = 5;
                    } else if (position == 3) {
                        position = 7;
                    }
                    globalVariable.command = globalVariable.buildWriteCommand(16952, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u72b6\u60011\u989c\u8272", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.ColourSelectionRange1;
                }
            });
            colourRange2Spinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    if (position == 0) {
                        position = 1;
                    } else if (position == 1) {
                        position = 4;
                    } else if (position == 2) {
                        position = 5;
                    } else if (position == 3) {
                        position = 7;
                    }
                    globalVariable.command = globalVariable.buildWriteCommand(16956, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u72b6\u60012\u989c\u8272", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.ColourSelectionRange2;
                }
            });
            colourRange3Spinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    showDialog();
                    if (position == 0) {
                        position = 1;
                    } else if (position == 1) {
                        position = 4;
                    } else if (position == 2) {
                        position = 5;
                    } else if (position == 3) {
                        position = 7;
                    }
                    globalVariable.command = globalVariable.buildWriteCommand(16960, position);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("\u72b6\u60013\u989c\u8272", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    pendingValue = String.valueOf(position);
                    currentViewId = R.id.ColourSelectionRange3;
                }
            });
            boolean historyMode = globalVariable.historyMode;
            // History mode makes the IOLINK spinners and fields read-only. Removing the key
            // listener blocks typing but keeps the value visible.
            if (historyMode) {
                pnpFunctionSpinner.setHistoryFlag(historyMode);
                output1ModeSpinner.setHistoryFlag(globalVariable.historyMode);
                output1LogicSpinner.setHistoryFlag(globalVariable.historyMode);
                output2FunctionSpinner.setHistoryFlag(globalVariable.historyMode);
                output2ModeSpinner.setHistoryFlag(globalVariable.historyMode);
                output2LogicSpinner.setHistoryFlag(globalVariable.historyMode);
                output1SwitchPoint1Input.setKeyListener(null);
                output1SwitchPoint2Input.setKeyListener(null);
                output1SwitchDelayInput.setKeyListener(null);
                output1ResetDelayInput.setKeyListener(null);
                output1HysteresisInput.setKeyListener(null);
                output2SwitchPoint1Input.setKeyListener(null);
                output2SwitchPoint2Input.setKeyListener(null);
                output2SwitchDelayInput.setKeyListener(null);
                output2ResetDelayInput.setKeyListener(null);
                output2HysteresisInput.setKeyListener(null);
                signalLedSpinner.setHistoryFlag(globalVariable.historyMode);
                switchingOutputSpinner.setHistoryFlag(globalVariable.historyMode);
                operatingStatusSpinner.setHistoryFlag(globalVariable.historyMode);
                failureSpinner.setHistoryFlag(globalVariable.historyMode);
                customColorSpinner.setHistoryFlag(globalVariable.historyMode);
                colourRange1Spinner.setHistoryFlag(globalVariable.historyMode);
                colourRange2Spinner.setHistoryFlag(globalVariable.historyMode);
                colourRange3Spinner.setHistoryFlag(globalVariable.historyMode);
                output1SwitchPoint1Input.setKeyListener(null);
                output1SwitchPoint2Input.setKeyListener(null);
                output1SwitchDelayInput.setKeyListener(null);
                output1ResetDelayInput.setKeyListener(null);
                output1HysteresisInput.setKeyListener(null);
                output2SwitchPoint1Input.setKeyListener(null);
                output2SwitchPoint2Input.setKeyListener(null);
                output2SwitchDelayInput.setKeyListener(null);
                output2ResetDelayInput.setKeyListener(null);
                output2HysteresisInput.setKeyListener(null);
                this.upperLimitRange1Input.setKeyListener(null);
                this.upperLimitRange2Input.setKeyListener(null);
                this.upperLimitRange3Input.setKeyListener(null);
            }
        } else {
            // On non-IOLINK models every IOLINK row is hidden.
            setViewVisible(R.id.layoutPNPFunction, false);
            setViewVisible(R.id.layoutOutput1Mode, false);
            setViewVisible(R.id.layoutOutput1SwitchPoint1, false);
            setViewVisible(R.id.layoutOutput1SwitchPoint2, false);
            setViewVisible(R.id.layoutOutput1Logic, false);
            setViewVisible(R.id.layoutOutput1SwitchDelay, false);
            setViewVisible(R.id.layoutOutput1ResetDelay, false);
            setViewVisible(R.id.layoutOutput1Hysteresis, false);
            setViewVisible(R.id.layoutOutput2Function, false);
            setViewVisible(R.id.layoutOutput2Mode, false);
            setViewVisible(R.id.layoutOutput2SwitchPoint1, false);
            setViewVisible(R.id.layoutOutput2SwitchPoint2, false);
            setViewVisible(R.id.layoutOutput2Logic, false);
            setViewVisible(R.id.layoutOutput2SwitchDelay, false);
            setViewVisible(R.id.layoutOutput2ResetDelay, false);
            setViewVisible(R.id.layoutOutput2Hysteresis, false);
            setViewVisible(R.id.layoutSignalIlluminatedLED, false);
            setViewVisible(R.id.layoutSwitchingOutput, false);
            setViewVisible(R.id.layoutSwitchingOutputFlash, false);
            setViewVisible(R.id.layoutOperatingStatus, false);
            setViewVisible(R.id.layoutOperatingStatusFlash, false);
            setViewVisible(R.id.layoutFailure, false);
            setViewVisible(R.id.layoutFailureFlash, false);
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
        }
        // History mode locks the common fields and spinners in the same way.
        if (globalVariable.historyMode) {
            distAdjInput.setKeyListener(null);
            echoThresholdInput.setKeyListener(null);
            envelopeLevelInput.setKeyListener(null);
            lowPercentThrInput.setKeyListener(null);
            highPercentThrInput.setKeyListener(null);
            actionDelayInput.setKeyListener(null);
            echoLevelInput.setKeyListener(null);
            filterUpliftInput.setKeyListener(null);
            increaseRateInput.setKeyListener(null);
            decreaseRateInput.setKeyListener(null);
            altitudeBpInput.setKeyListener(null);
            overflowAlarmDelayInput.setKeyListener(null);
            cableLengthInput.setKeyListener(null);
            jumpDistanceEdit.setKeyListener(null);
            jumpSpeedEdit.setKeyListener(null);
            waitTimeInput.setKeyListener(null);
            interfaceDistAdjInput.setKeyListener(null);
            outputModeSpinner.setHistoryFlag(globalVariable.historyMode);
            failModeSpinner.setHistoryFlag(globalVariable.historyMode);
            minCurrentSpinner.setHistoryFlag(globalVariable.historyMode);
            filterSpinner.setHistoryFlag(globalVariable.historyMode);
            languageSpinner.setHistoryFlag(globalVariable.historyMode);
            falseSetSpinner.setHistoryFlag(globalVariable.historyMode);
            unitSpinner.setHistoryFlag(globalVariable.historyMode);
            jumpWaySpinner.setHistoryFlag(globalVariable.historyMode);
            firstEchoSpinner.setHistoryFlag(globalVariable.historyMode);
            displaySpinner.setHistoryFlag(globalVariable.historyMode);
            resetSpinner.setHistoryFlag(globalVariable.historyMode);
            RTU_DEV.setHistoryFlag(globalVariable.historyMode);
            outputSourceSpinner.setHistoryFlag(globalVariable.historyMode);
            gainControlSpinner.setHistoryFlag(globalVariable.historyMode);
            baseSetSpinner.setHistoryFlag(globalVariable.historyMode);
        }
        this.changePasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Changing the password needs a live connection and a previously verified
                // password. Otherwise only the offline hint toast is shown.
                if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).isOnline) {
                    if (globalVariable.passwordVerified) {
                        View dialogView = LayoutInflater.from(getContext())
                                .inflate(R.layout.dialog_change_layout, null, false);
                        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(dialogView).create();
                        View exitButton = (TextView) dialogView.findViewById(R.id.btn_exit);
                        View enterButton = (TextView) dialogView.findViewById(R.id.btn_enter);
                        EditText oldPasswordInput = (EditText) dialogView.findViewById(R.id.textorigin_password);
                        EditText newPasswordInput = (EditText) dialogView.findViewById(R.id.textchagne_password);
                        EditText confirmPasswordInput = (EditText) dialogView.findViewById(R.id.textrechagne_password);
                        exitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The old password is applied before the new entries are compared.
                                // When they do not match, the dialog stays open and only a toast
                                // is shown.
                                NotificationsFragment.applyPassword(NotificationsFragment.this, oldPasswordInput.getText().toString());
                                newPassword = newPasswordInput.getText().toString();
                                confirmPassword = confirmPasswordInput.getText().toString();
                                if (!newPassword.equals(confirmPassword)) {
                                    ResourceToast.show(NotificationsFragment.this, R.string.checkpassword, 1);
                                    return;
                                }
                                showDialog();
                                dialog.dismiss();
                                changePassword();
                            }
                        });
                        dialog.show();
                        // The width is set after show() so the dialog fills the screen width.
                        dialog.getWindow().setLayout(dialog.getContext().getResources().getDisplayMetrics().widthPixels,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        return;
                    }
                }
                ResourceToast.show(NotificationsFragment.this, R.string.OfflinePasswordHit, 0);
            }
        });
        baudSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                boolean isAnl8260 = globalVariable.deviceModel.contains("ANL_8260");
                // Non-short-circuit &. Both operands are plain reads here, so the result equals
                // &&. ANL_8260 below firmware 500 uses a different baud register.
                if (isAnl8260 & globalVariable.firmwareVersion < 500) {
                    globalVariable.command = globalVariable.buildWriteCommand(16468, position);
                } else {
                    globalVariable.command = globalVariable.buildWriteCommand(16469, position);
                }
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("Baud", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                pendingValue = String.valueOf(position);
                currentViewId = R.id.Baud;
            }
        });
        jumpWaySpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                globalVariable.command = globalVariable.buildWriteCommand(16514, position);
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("JumpWay", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                pendingValue = String.valueOf(position);
                currentViewId = R.id.JumpWay;
            }
        });
        outputSourceSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                // The device value is one-based, but pendingValue keeps the zero-based position.
                globalVariable.command = globalVariable.buildWriteCommand(16522, position + 1);
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("OutputSource", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                pendingValue = String.valueOf(position);
                currentViewId = R.id.OutputSource;
            }
        });
        gainControlSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                globalVariable.command = globalVariable.buildWriteCommand(16523, position);
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("GainControl", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                pendingValue = String.valueOf(position);
                currentViewId = R.id.GainControl;
            }
        });
        firstEchoSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                globalVariable.command = globalVariable.buildWriteCommand(16521, position);
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("FirstEcho", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                pendingValue = String.valueOf(position);
                currentViewId = R.id.FirstEcho8010;
            }
        });
        falseSetSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // False set and base set do not write here. They record the selection and pass it
                // on to their own handlers.
                NotificationsFragment.markSelected(NotificationsFragment.this, R.id.falseSet);
                pendingValue = String.valueOf(position);
                NotificationsFragment.applyFalseSet(NotificationsFragment.this, position);
            }
        });
        baseSetSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                NotificationsFragment.markSelected(NotificationsFragment.this, R.id.baseSet);
                pendingValue = String.valueOf(position);
                showBaseDialog(position);
            }
        });
        filterSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                // MODBUS uses its own filter register, and any other protocol uses the STD_MODBUS
                // one.
                if (globalVariable.protocol.equals("MODBUS")) {
                    globalVariable.command = globalVariable.buildWriteCommand(1118, position);
                } else {
                    globalVariable.command = globalVariable.buildWriteCommand(16442, position);
                }
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("Filter", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                pendingValue = String.valueOf(position);
                currentViewId = R.id.Filter;
            }
        });
        resetSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                // Reset is written per protocol and model. The 4111/9107 families always send
                // value 1 and record pendingValue "2" whatever was picked. HART always sends code
                // "02" with pendingValue "2".
                if (globalVariable.protocol.equals("MODBUS")) {
                    if (globalVariable.deviceModel.equals("AIW_4110")) {
                        globalVariable.command = globalVariable.buildWriteCommand(1044, position + 1);
                        pendingValue = String.valueOf(position);
                    } else if (!globalVariable.deviceModel.equals("AIW_4111")
                            && !globalVariable.deviceModel.equals("AIW_4111_SOLID")
                            && !globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                        globalVariable.command = globalVariable.buildWriteCommand(1030, position + 1);
                        pendingValue = String.valueOf(position);
                    } else {
                        globalVariable.command = globalVariable.buildWriteCommand(1030, 1);
                        pendingValue = String.valueOf(2);
                    }
                } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                    if (!globalVariable.deviceModel.equals("AIW_4112")
                            && !globalVariable.deviceModel.equals("AIW_4111")
                            && !globalVariable.deviceModel.equals("AIW_4111_SOLID")
                            && !globalVariable.deviceModel.equals("AIW_4111B")
                            && !globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                        if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_8260")
                                && !globalVariable.deviceModel.substring(0, 8).equals("AIW_4110")
                                && !globalVariable.deviceModel.contains("AIW_3648")
                                && !globalVariable.deviceModel.substring(0, 8).equals("ANL_9080")) {
                            globalVariable.command = globalVariable.buildWriteCommand(16387, position);
                            pendingValue = String.valueOf(position);
                        } else {
                            globalVariable.command = globalVariable.buildWriteCommand(16387, position + 1);
                            pendingValue = String.valueOf(position);
                        }
                    } else {
                        globalVariable.command = globalVariable.buildWriteCommand(16387, 1);
                        pendingValue = String.valueOf(2);
                    }
                } else {
                    globalVariable.command = globalVariable.buildHartCommand(544, 83, "02", 1);
                    pendingValue = String.valueOf(2);
                }
                // resetRequested is set when pendingValue is "2" for AIW_4111/SOLID below firmware
                // 103, and when it is "1" for every other model.
                if ((globalVariable.deviceModel.equals("AIW_4111")
                        || globalVariable.deviceModel.equals("AIW_4111_SOLID"))
                        && globalVariable.firmwareVersion < 103) {
                    if (pendingValue.equals(String.valueOf(2))) {
                        globalVariable.resetRequested = 1;
                    }
                } else if (pendingValue.equals(String.valueOf(1))) {
                    globalVariable.resetRequested = 1;
                }
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("Reset", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                currentViewId = R.id.reset;
            }
        });
        RTU_DEV.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                showDialog();
                // List position 3 is device code 4, matching the mapping at load. pendingValue is
                // mapped back to 3 below.
                if (position == 3) {
                    position = 4;
                }
                // For HART neither branch runs, so the previous globalVariable.command is sent
                // again.
                if (globalVariable.protocol.equals("MODBUS")) {
                    if (globalVariable.deviceModel.equals("AIW_4110")) {
                        globalVariable.command = globalVariable.buildWriteCommand(1048, position);
                    } else if (!globalVariable.deviceModel.equals("AIW_4111")
                            && !globalVariable.deviceModel.equals("AIW_4111_SOLID")
                            && !globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                        globalVariable.command = globalVariable.buildWriteCommand(1038, position);
                    } else {
                        globalVariable.command = globalVariable.buildWriteCommand(1046, position);
                    }
                } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                    globalVariable.command = globalVariable.buildWriteCommand(16464, position);
                }
                globalVariable.sendCommand(globalVariable.command, 2000);
                Log.e("RTU_DEV", String.valueOf(globalVariable.command));
                NotificationsFragment.syncSettings(NotificationsFragment.this);
                currentViewId = R.id.RTU_DEV;
                if (position == 4) {
                    pendingValue = String.valueOf(3);
                } else {
                    pendingValue = String.valueOf(position);
                }
            }
        });
        displaySpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // ANL_9127/AIW_4120 over STD_MODBUS only store the mapped display code and move
                // the selection. Nothing is sent here.
                if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")
                        && (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                        || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120"))) {
                    if (position == 0) {
                        globalVariable.displayIndex = 2;
                    } else if (position == 1) {
                        globalVariable.displayIndex = 1;
                    } else {
                        globalVariable.displayIndex = 4;
                    }
                    displaySpinner.setData(position);
                    return;
                }
                displayUpdate: {
                    // The write is skipped when the pick equals the current code. For ANL_8260
                    // from firmware 410 the comparison uses displayIndex - 1, because of the
                    // offset at load.
                    if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8260")
                            && globalVariable.firmwareVersion >= 410 || globalVariable.displayIndex == position) {
                        if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_8260")) {
                            break displayUpdate;
                        }
                        if (globalVariable.firmwareVersion < 410 || globalVariable.displayIndex - 1 == position) {
                            break displayUpdate;
                        }
                    }
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if (globalVariable.deviceModel.equals("AIW_4110")) {
                            globalVariable.command = globalVariable.buildWriteCommand(1042, position);
                        } else if (!globalVariable.deviceModel.equals("AIW_4111")
                                && !globalVariable.deviceModel.equals("AIW_4111_SOLID")
                                && !globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                            globalVariable.command = globalVariable.buildWriteCommand(1066, position);
                        } else {
                            globalVariable.command = globalVariable.buildWriteCommand(262, position);
                        }
                        // MODBUS ANL_9127/AIW_4120 only flag the display write as pending instead
                        // of sending it.
                        if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                                && !globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                            globalVariable.sendCommand(globalVariable.command, 2000);
                        } else {
                            globalVariable.displayWritePending = 1;
                        }
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8260")
                                && globalVariable.firmwareVersion >= 410) {
                            globalVariable.command = globalVariable.buildWriteCommand(16467, position + 1);
                        } else {
                            globalVariable.command = globalVariable.buildWriteCommand(16467, position);
                        }
                        globalVariable.sendCommand(globalVariable.command, 2000);
                    } else {
                        // HART builds the value as "0" plus the position, which gives two digits
                        // only for positions 0 to 9.
                        globalVariable.command = globalVariable.buildHartCommand(1, 83, "0" + position, 1);
                        globalVariable.sendCommand(globalVariable.command, 2000);
                    }
                    Log.e("Display", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    currentViewId = R.id.display;
                    pendingValue = String.valueOf(position);
                }
                System.out.println("DisplayIndex:" + position + " " + label);
            }
        });
        unitSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // A write is sent only when the pick differs from the stored unit. MODBUS and HART
                // values are one-based, and STD_MODBUS is zero-based.
                if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).unitIndex != position) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if (globalVariable.deviceModel.equals("AIW_4110")) {
                            globalVariable.command = globalVariable.buildWriteCommand(1030, position + 1);
                        } else {
                            globalVariable.command = globalVariable.buildWriteCommand(1032, position + 1);
                        }
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildWriteCommand(16388, position);
                    } else {
                        globalVariable.command = globalVariable.buildHartCommand(5, 83, "0" + (position + 1), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("UnitIndex", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    currentViewId = R.id.unit;
                    pendingValue = String.valueOf(position);
                }
                System.out.println("UnitIndex:" + position + " " + label);
            }
        });
        languageSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // Two-language lists map to the device's language codes
                if (!NotificationsFragment.getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")
                        && !globalVariable.deviceModel.contains("ANL_9127")) {
                    // Two-language positions are mapped to device language codes. Example: a
                    // Russian product that is not 9080/3648/8010/8260 sends code 4 for position 1
                    // and code 1 for position 0, while those four families send code 2. Turkish
                    // gives 5, or 3 for those families. In this test a code found at index 0
                    // counts as absent.
                    if (globalVariable.productCode.indexOf("TK") <= 0
                            && globalVariable.productCode.indexOf("TR") <= 0) {
                        if (globalVariable.productCode.indexOf("RA") > 0
                                || globalVariable.productCode.contains("RU")
                                || globalVariable.productCode.contains("PrR")) {
                            if (!globalVariable.deviceModel.contains("ANL_9080")
                                    && !globalVariable.deviceModel.contains("AIW_3648")
                                    && !globalVariable.deviceModel.contains("ANL_8010")
                                    && !globalVariable.deviceModel.contains("ANL_8260")) {
                                if (position != 0) {
                                    position = 4;
                                } else {
                                    position = 1;
                                }
                            } else if (position != 0) {
                                position = 2;
                            } else {
                                position = 1;
                            }
                        }
                    } else if (!globalVariable.deviceModel.contains("ANL_9080")
                            && !globalVariable.deviceModel.contains("AIW_3648")
                            && !globalVariable.deviceModel.contains("ANL_8010")
                            && !globalVariable.deviceModel.contains("ANL_8260")) {
                        if (position != 0) {
                            position = 5;
                        } else {
                            position = 1;
                        }
                    } else if (position != 0) {
                        position = 3;
                    } else {
                        position = 1;
                    }
                }
                // The mapped code, not the list position, is compared with the stored index and
                // sent. pendingValue also holds the code.
                if (globalVariable.languageIndex != position) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if (globalVariable.deviceModel.equals("AIW_4110")) {
                            globalVariable.command = globalVariable.buildWriteCommand(1032, position + 1);
                        } else {
                            globalVariable.command = globalVariable.buildWriteCommand(1034, position + 1);
                        }
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildWriteCommand(16389, position);
                    } else {
                        globalVariable.command = globalVariable.buildHartCommand(48, 83, "0" + (position + 1), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("LangIndex", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    currentViewId = R.id.language;
                    pendingValue = String.valueOf(position);
                }
                System.out.println("LangIndex:" + position + " " + label);
            }
        });
        outputModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).outputModeIndex != position) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if (globalVariable.deviceModel.equals("AIW_4110")) {
                            globalVariable.command = globalVariable.buildWriteCommand(1024, position + 1);
                        } else {
                            globalVariable.command = globalVariable.buildWriteCommand(1024, position + 1);
                        }
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildWriteCommand(16384, position);
                    } else {
                        globalVariable.command = globalVariable.buildHartCommand(32, 83, "0" + (position + 1), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("OuputModeIndex", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    currentViewId = R.id.outputMode;
                    pendingValue = String.valueOf(position);
                }
                System.out.println("OuputModeIndex:" + position + " " + label);
            }
        });
        failModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).failModeIndex != position) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildWriteCommand(1026, position + 1);
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // NAMUR positions 1 and 2 are mapped back to the model's fail codes, the
                        // reverse of the mapping at load. Example: position 1 on 8260 sends 5.
                        if (globalVariable.namurMode) {
                            boolean is8010 = globalVariable.deviceModel.contains("8010");
                            int firstFailCode = 5;
                            int secondFailCode;
                            if (!is8010 && !globalVariable.deviceModel.contains("8260")
                                    && !globalVariable.deviceModel.contains("4111")
                                    && !globalVariable.deviceModel.contains("9107")) {
                                firstFailCode = 4;
                                secondFailCode = 5;
                            } else {
                                secondFailCode = 6;
                            }
                            if (position == 1) {
                                position = firstFailCode;
                            } else if (position == 2) {
                                position = secondFailCode;
                            }
                        }
                        globalVariable.command = globalVariable.buildWriteCommand(16385, position);
                    } else {
                        globalVariable.command = globalVariable.buildHartCommand(33, 83, "0" + (position + 1), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("failMode", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    currentViewId = R.id.failMode;
                    pendingValue = String.valueOf(position);
                }
                System.out.println("FailModeIndex:" + position + " " + label);
            }
        });
        minCurrentSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).minCurrentIndex != position) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildWriteCommand(1028, position + 1);
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // NAMUR position 0 is sent as code 2, the reverse of the load mapping.
                        if (globalVariable.namurMode && position == 0) {
                            position = 2;
                        }
                        globalVariable.command = globalVariable.buildWriteCommand(16386, position);
                    } else {
                        globalVariable.command = globalVariable.buildHartCommand(34, 83, "0" + (position + 1), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("minCurrent", String.valueOf(globalVariable.command));
                    NotificationsFragment.syncSettings(NotificationsFragment.this);
                    currentViewId = R.id.minCurrent;
                    pendingValue = String.valueOf(position);
                }
                System.out.println("MinCurrentIndex:" + position + " " + label);
            }
        });
        // The footer starts hidden and appears only once scrolling reaches the bottom.
        scrollView = (ScrollView) rootView.findViewById(R.id.service);
        (footView = (ConstraintLayout) rootView.findViewById(R.id.footview)).setVisibility(View.GONE);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                View childAt = NotificationsFragment.getScrollView(NotificationsFragment.this).getChildAt(0);
                if (childAt != null) {
                    int measuredHeight = childAt.getMeasuredHeight();
                    int scrollY = scrollView.getScrollY();
                    // Shows the footer the first time the list is scrolled to the bottom
                    if (measuredHeight == scrollView.getHeight() + scrollY) {
                        Log.d("ListView", "##### \u6eda\u52a8\u5230\u5e95\u90e8 ######");
                        Log.d("ListView", "##### \u6eda\u52a8\u5230\u5e95\u90e8 ######");
                        if (footerPending) {
                            footerPending = false;
                            footView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, any field edit in progress is committed. Returning false
                // lets the scroll view still handle the touch.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                commitEdit();
                return false;
            }
        });
        // Loads the current values once all widgets and listeners are in place.
        loadSettings();
        return rootView;
    }
}
