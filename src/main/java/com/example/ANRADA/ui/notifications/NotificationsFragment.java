package com.example.ANRADA.ui.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import sync.TextSyncHelper;
import toast.RangeMessage;
import toast.ResourceToast;
import toast.TextToast;
import util.StringArrayHelper;
import viewmodel.NotificationsViewModel;

/**
 * Views and state are public fields so the static accessors below and other classes can reach them
 * directly.
 *
 * Settings screen whose widgets mirror fields of a shared GlobalVariable; the fields are public so
 * static bridges and outside code can fill and read them.
 *
 * Fragment for editing device parameters. Each editable field is identified by its view id, held
 * in currentTag, and commitEdit writes the typed value to the device through globalVariable.
 *
 * Settings fragment: buttons send single register writes, and edit fields commit a value or fall
 * back to the stored device value when focus leaves them.
 */
// Settings screen: binds the widgets, attaches the focus, click and editor listeners, and decides
// which settings rows and spinners are shown or locked for the connected device model.
public class NotificationsFragment extends Fragment {
    public MySpinnerDialog RTU_DEV;
    public MySpinnerDialog output1ModeSpinner;
    public MySpinnerDialog filterSpinner;
    public MySpinnerDialog output1LogicSpinner;
    public MySpinnerDialog firstEchoSpinner;
    // 输出开关参数输入框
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
    // Spinner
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
    //全局变量
    public GlobalVariable globalVariable;
    public ImageButton baseStatusOnButton;
    public ImageButton flashingRange2OnButton;
    public TextView distAdjUnitText;
    public ImageButton baseStatusOffButton;
    // 按钮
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
    // 当前焦点控件ID
    /**
     * currentTag holds the view id of the field being edited. 0 means no edit is pending, and
     * every path that finds nothing to send resets it to 0.
     */
    public int currentTag = 0;
    /**
     * Starts as an empty string rather than null, so it can be compared or concatenated before any
     * tag is set.
     */
    public String pendingValue = "";
    //用来存储设置数据的变量
    /**
     * Starts at zero; nothing shown here resets or bounds it.
     */
    public int currentIndex =0;
    public TextView cancelButton = null;
    public TextView agreeButton=null;
    public int currentState = 0;
    public boolean dialogShown = false;
    public View focusedView=null;

    //定时器任务
    // TimerTask
    public Timer timer = null;  //定时查询

    public MySpinnerDialog primarySpinnerDialog = null;
    public MySpinnerDialog secondarySpinnerDialog = null;

    public ImageButton firstImageButton = null;
    public ImageButton secondImageButton = null;
    public ImageButton thirdImageButton = null;

    // Runs the settings sync whenever a message is posted to this handler.
    /**
     * Every message, whatever its content, triggers a settings sync.
     *
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the fragment. advanceSettingSync runs there once for each timer tick.
     */
    public Handler messageHandler = new Handler() {
        // A Handler built without a Looper binds to the Looper of the thread that creates the
        // fragment, so handleMessage runs on that thread. A TimerTask running on the Timer's own
        // thread can post here to get the sync step back onto that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's what, arg and obj fields are ignored, so any message triggers exactly
            // one sync step. Posting several messages queues several steps, which run one after
            // another.
            advanceSettingSync();
        }
    };
    /**
     * Null until a dialog is built, so check it before calling dismiss or isShowing.
     */
    public AlertDialog alertDialog = null;
    // 绑定视图
    public TextView statusText;
    public int count;
    public String nPd = "";
    public String modeName;
    public String fName;
    /**
     * Both stay null until a schedule is created, so check them for null before calling cancel.
     * Both timer fields being non-null means an earlier command's wait is still running.
     * ClickListener drops new clicks until then.
     */
    public TimerTask timerTask = null;
    public EditText amplitudeEnd;
    public MySpinnerDialog channelSpinner;
    public ImageButton actionButton, backButton, backButton2;
    public ImageButton imageButton;
    public TextView infoText;
    public TextView hintText;
    public int passwordFlag;
    public int mSeconds = 0;
    public ImageButton modeButton;
    public ImageButton optionButton;
    public MySpinnerDialog spinnerDialog;
    public ImageButton menuButton;
    public EditText AmplitudeEnd;
    public MySpinnerDialog modeSpinner;
    public TextView changePasswordLabel;
    public int countU1;
    public String stringY1;
    public int countS1 = 0;
    public int countT1 = 0;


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
                GlobalVariable.pageEvents.setValue("SERVER");
            }
        });
        // In offline mode an extra operation label is shown at the top of the screen.
        if (!globalVariable.onlineMode) {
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
                    if (globalVariable.isLanguageLocked(globalVariable.deviceCode)) {
                        setViewVisible(R.id.layoutLanguage, false);
                    }
                }
                resetOptions = StringArrayHelper.getStringArray(this, R.array.Reset_Text8010);
            }
        } else {
            // 9080/3648 products with TR in the product code get English/Turkish. The block below
            // can still replace this list.
            languageOptions = globalVariable.deviceCode.contains("TR")
                    ? new String[]{getActivity().getResources().getString(R.string.English),
                    getActivity().getResources().getString(R.string.Turkish)} : languageOptions;
            resetOptions = StringArrayHelper.getStringArray(this, R.array.Reset_Text9080);
        }
        // The language list order differs by family. Other models list English first, while
        // ANL_9127/AIW_4120 put the local language first and also check secondaryCode. The initial
        // selection and the click handler mirror this order.
        if (!globalVariable.deviceModel.contains("AIW_4120") && !globalVariable.deviceModel.contains("ANL_9127")) {
            if (!globalVariable.deviceCode.contains("TK") && !globalVariable.deviceCode.contains("TR")) {
                if (globalVariable.deviceCode.contains("RA") || globalVariable.deviceCode.contains("RU") || globalVariable.deviceCode.contains("PrR")) {
                    languageOptions = new String[]{getActivity().getResources().getString(R.string.English),
                            getActivity().getResources().getString(R.string.Russian)};
                }
            } else {
                languageOptions = new String[]{getActivity().getResources().getString(R.string.English),
                        getActivity().getResources().getString(R.string.Turkish)};
            }
        } else if (!globalVariable.deviceCode.contains("TK") && !globalVariable.secondaryCode.contains("TK") && !globalVariable.deviceCode.contains("TR") && !globalVariable.secondaryCode.contains("TR")) {
            if (globalVariable.deviceCode.contains("RA") || globalVariable.deviceCode.contains("RU") || globalVariable.deviceCode.contains("PrR") || globalVariable.secondaryCode.contains("RA")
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
            if (!globalVariable.deviceCode.contains("TK") && globalVariable.deviceCode.indexOf("TR") <= 0) {
                if (!globalVariable.deviceCode.contains("RA") && !globalVariable.deviceCode.contains("RU") && !globalVariable.deviceCode.contains("PrR")) {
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
        filterSpinner.initData(getString(R.string.addWindow), filterList, globalVariable.addWindowIndex);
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
                    currentTag = R.id.PNPFunction;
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
                    currentTag = R.id.Output1Mode;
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
                    currentTag = R.id.Output1Logic;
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
                    currentTag = R.id.Output2Function;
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
                    currentTag = R.id.Output2Mode;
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
                    currentTag = R.id.Output2Logic;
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
                    currentTag = R.id.SignalIlluminatedLED;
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
                    currentTag = R.id.SwitchingOutput;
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
                    currentTag = R.id.OperatingStatus;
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
                    currentTag = R.id.Failure;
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
                    currentTag = R.id.CustomColor;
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
                    currentTag = R.id.ColourSelectionRange1;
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
                    currentTag = R.id.ColourSelectionRange2;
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
                    currentTag = R.id.ColourSelectionRange3;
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
                if (NotificationsFragment.getGlobalVariable(NotificationsFragment.this).onlineMode) {
                    if (globalVariable.pwdFlagReceived) {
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
                                NotificationsFragment.setModeName(NotificationsFragment.this, oldPasswordInput.getText().toString());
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
                currentTag = R.id.Baud;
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
                currentTag = R.id.JumpWay;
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
                currentTag = R.id.OutputSource;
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
                currentTag = R.id.GainControl;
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
                currentTag = R.id.FirstEcho8010;
            }
        });
        falseSetSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // False set and base set do not write here. They record the selection and pass it
                // on to their own handlers.
                NotificationsFragment.setCurrentView(NotificationsFragment.this, R.id.falseSet);
                pendingValue = String.valueOf(position);
                showFalseSetDialog(position);
            }
        });
        baseSetSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String label) {
                NotificationsFragment.setCurrentView(NotificationsFragment.this, R.id.baseSet);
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
                currentTag = R.id.Filter;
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
                currentTag = R.id.reset;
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
                currentTag = R.id.RTU_DEV;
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
                    currentTag = R.id.display;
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
                    currentTag = R.id.unit;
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
                    if (globalVariable.deviceCode.indexOf("TK") <= 0
                            && globalVariable.deviceCode.indexOf("TR") <= 0) {
                        if (globalVariable.deviceCode.indexOf("RA") > 0
                                || globalVariable.deviceCode.contains("RU")
                                || globalVariable.deviceCode.contains("PrR")) {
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
                    currentTag = R.id.language;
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
                    currentTag = R.id.outputMode;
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
                    currentTag = R.id.failMode;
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
                    currentTag = R.id.minCurrent;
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
                View childAt = NotificationsFragment.accessScrollView(NotificationsFragment.this).getChildAt(0);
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
        refreshViews();
        return rootView;
    }

    public final void showBaseDialog(int status){
        // The dialog and its listeners are built once and reused; later calls only switch the
        // visible layer and refresh values.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext()).setView(baseSetDialogView).create();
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
                    float baseLimit = NotificationsFragment.getGlobalVariable(NotificationsFragment.this).maxBaseDistance;
                    switch (pendingValue) {
                        case "0": //设置基波
                            String newV = baseDistanceInput.getText().toString();
                            // Non-short-circuit &: both checks always run, and the empty string is
                            // rejected either way.
                            if (globalVariable.isNumeric(newV,".") & newV.length() > 0) {
                                float info = Float.parseFloat(newV);
                                // Accepts only values strictly greater than 0.1 (in display units)
                                // and no greater than the maximum, so a value equal to the lower
                                // limit is rejected; the same limits are shown in the out-of-range
                                // tip.
                                if (!(info <= globalVariable.toUnit(0.1f) | info > baseLimit)) {
                                    String hexValue = GlobalVariable.floatToHex(info);
                                    // Writing to register 16529 sets the base distance; the cached
                                    // baseDistance is updated before any reply arrives.
                                    String data = globalVariable.buildWriteCommand(16529, hexValue);
                                    globalVariable.command = data;
                                    globalVariable.baseDistance = info;
                                } else {
                                    String tip = getString(R.string.outRange) + globalVariable.toUnit(0.1f) + " ~ " + baseLimit;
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
                    if (globalVariable.demoMode) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (NotificationsFragment.isShowDialog(NotificationsFragment.this)){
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
                        NotificationsFragment.callStartTimer(NotificationsFragment.this);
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
        // The On and Off buttons are mutually exclusive: exactly one is visible, chosen by the base status.
        if (globalVariable.envelopeSwitch == 0) {
            baseStatusOnButton.setVisibility(View.GONE);
            baseStatusOffButton.setVisibility(View.VISIBLE);
        } else {
            baseStatusOnButton.setVisibility(View.VISIBLE);
            baseStatusOffButton.setVisibility(View.GONE);
        }
        // The input is refilled from the cached distance rounded to 3 decimals each time the
        // dialog opens, discarding unsaved edits.
        baseDistanceInput.setText(String.valueOf(GlobalVariable.roundValue(globalVariable.baseDistance, 3)));
        Window window = alertDialog.getWindow();
        Objects.requireNonNull(window);
        // Stretch the dialog to the full screen width; this must follow show(), since the window
        // is set up only once the dialog is shown.
        window.setLayout(alertDialog.getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onHiddenChanged(boolean hidden) {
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
            globalVariable.sendCommand(globalVariable.command, 2000);
            // The timer starts after the first query is sent, so periodic polling follows the
            // initial read.
            startTimer();
        }
        Log.e("Server:我被隐藏啦", String.valueOf(hidden));
    }

    @Override
    public void onStop() {
        super.onStop();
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

    public static ConstraintLayout getFootView(NotificationsFragment fragment) {
        return fragment.footView;
    }

    public static Timer getTimer(NotificationsFragment fragment) {
        return fragment.timer;
    }

    /**
     * Idempotent start. When both timer and task already exist, this returns before scheduling, so
     * a repeated call never schedules the same TimerTask twice, which Timer rejects with
     * IllegalStateException.
     */
    private void startTimer() {
        System.out.println("timer:" + timer);
        if (timer != null && timerTask != null) {
            return;
        }
        // A cancelled Timer cannot take new tasks. stopTimer nulls the field after cancelling, so
        // this check builds a fresh Timer after every stop.
        if (timer == null) {
            Log.e("First Name:", "startTimer  new");
            timer = new Timer();
            System.out.println("timer111:" + timer);
        }
        if (timerTask == null) {
            // The task runs on the Timer's background thread. It only posts a message, and
            // messageHandler does the sync work on its own thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message m = new Message();
                    m.what = 1;
                    messageHandler.sendMessage(m);
                }
            };

        }
        // Periods are in milliseconds. The falseSet view polls every 2000 after a 2000 delay,
        // MODBUS every 1000, and everything else every 500, all after a 1000 delay.
        if (timer != null && timerTask != null) {
            // Poll more slowly while the default view is shown
            if(currentTag == R.id.falseSet)
                timer.schedule(timerTask, 2000, 2000);
            else
            if(globalVariable.protocol.equals("MODBUS"))
                timer.schedule(timerTask, 1000, 1000);
            else
                timer.schedule(timerTask, 1000, 500);
        }
    }

    public static TimerTask getTimerTask(NotificationsFragment fragment) {
        return fragment.timerTask;
    }

    /**
     * Both the Timer and the task are cancelled and nulled, so the next startTimer builds new ones
     * instead of reusing cancelled objects.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // The dialog is dismissed, and globalVariable.comFlag and currentTag are reset to 0, only when
        // dialogShown is set. A stop with no dialog open leaves those values unchanged.
        if(dialogShown) {
            loadingDialog.dismiss();
            globalVariable.comFlag = 0;
            currentTag = 0;
            dialogShown = false;
        }
    }

    /**
     * These static accessors give outside code access to the fragment's fields and private timer
     * methods. They read or write the live instance state directly.
     */
    public static void callStopTimer(NotificationsFragment fragment) {
        fragment.stopTimer();
    }

    public static int getCount(NotificationsFragment fragment) {
        return fragment.count;
    }

    /**
     * The setter returns the value it was given, so callers can assign and use it in one
     * expression. The same holds for the other static setters.
     */
    public static int setCount(NotificationsFragment fragment, int count) {
        fragment.count = count;
        return count;
    }

    public static void callRefreshView(NotificationsFragment fragment) {
        fragment.refreshViews();
    }

    public static EditText getUpperLimitRange3Input(NotificationsFragment fragment) {
        return fragment.upperLimitRange3Input;
    }

    public static EditText getFilterUpliftInput(NotificationsFragment fragment) {
        return fragment.filterUpliftInput;
    }

    public static EditText getUpperLimitRange1Input(NotificationsFragment fragment) {
        return fragment.upperLimitRange1Input;
    }

    public static EditText getUpperLimitRange2Input(NotificationsFragment fragment) {
        return fragment.upperLimitRange2Input;
    }

    public static EditText getDistAdjInput(NotificationsFragment fragment) {
        return fragment.distAdjInput;
    }

    public static EditText getEchoLevelInput(NotificationsFragment fragment) {
        return fragment.echoLevelInput;
    }

    public static EditText getEchoThresholdInput(NotificationsFragment fragment) {
        return fragment.echoThresholdInput;
    }

    public static EditText getEnvelopeLevelInput(NotificationsFragment fragment) {
        return fragment.envelopeLevelInput;
    }

    public static EditText getOperationMode485Input(NotificationsFragment fragment) {
        return fragment.operationMode485Input;
    }

    public static EditText getIncreaseRateInput(NotificationsFragment fragment) {
        return fragment.increaseRateInput;
    }

    public static GlobalVariable getGlobalVariable(NotificationsFragment fragment) {
        return fragment.globalVariable;
    }

    public static EditText getDecreaseRateInput(NotificationsFragment fragment) {
        return fragment.decreaseRateInput;
    }

    public static EditText getAltitudeBpInput(NotificationsFragment fragment) {
        return fragment.altitudeBpInput;
    }

    public static EditText getOverflowAlarmDelayInput(NotificationsFragment fragment) {
        return fragment.overflowAlarmDelayInput;
    }

    public static EditText getOutput1SwitchPoint1Input(NotificationsFragment fragment) {
        return fragment.output1SwitchPoint1Input;
    }

    public static EditText getOutput1SwitchPoint2Input(NotificationsFragment fragment) {
        return fragment.output1SwitchPoint2Input;
    }

    public static EditText getOutput1SwitchDelayInput(NotificationsFragment fragment) {
        return fragment.output1SwitchDelayInput;
    }

    public static EditText getOutput2SwitchPoint2Input(NotificationsFragment fragment) {
        return fragment.output2SwitchPoint2Input;
    }

    public static EditText getOutput2SwitchDelayInput(NotificationsFragment fragment) {
        return fragment.output2SwitchDelayInput;
    }

    public static EditText getOutput1ResetDelayInput(NotificationsFragment fragment) {
        return fragment.output1ResetDelayInput;
    }

    public static EditText getOutput1HysteresisInput(NotificationsFragment fragment) {
        return fragment.output1HysteresisInput;
    }

    public static void callStartTimer(NotificationsFragment fragment) {
        fragment.startTimer();
    }

    public static EditText getOutput2SwitchPoint1Input(NotificationsFragment fragment) {
        return fragment.output2SwitchPoint1Input;
    }

    public static EditText getOutput2ResetDelayInput(NotificationsFragment fragment) {
        return fragment.output2ResetDelayInput;
    }

    public static EditText getOutput2HysteresisInput(NotificationsFragment fragment) {
        return fragment.output2HysteresisInput;
    }

    public static EditText getInterfaceDistAdjInput(NotificationsFragment fragment) {
        return fragment.interfaceDistAdjInput;
    }

    public static EditText getLowPercentThrInput(NotificationsFragment fragment) {
        return fragment.lowPercentThrInput;
    }

    public static EditText getHighPercentThrInput(NotificationsFragment fragment) {
        return fragment.highPercentThrInput;
    }

    public static EditText getActionDelayInput(NotificationsFragment fragment) {
        return fragment.actionDelayInput;
    }

    public static boolean isShowDialog(NotificationsFragment fragment) {
        return fragment.dialogShown;
    }

    public static boolean setShowDialog(NotificationsFragment fragment, boolean dialogShown) {
        fragment.dialogShown = dialogShown;
        return dialogShown;
    }

    public static LoadingDialog getLoadingDialog(NotificationsFragment fragment) {
        return fragment.loadingDialog;
    }

    public static int getCurrentView(NotificationsFragment fragment) {
        return fragment.currentTag;
    }

    public static int setCurrentView(NotificationsFragment fragment, int currentTag) {
        fragment.currentTag = currentTag;
        return currentTag;
    }

    /**
     * footerView must already hold a ConstraintLayout with layoutId. Otherwise findViewById
     * returns null, or the cast fails, and this throws. GONE also frees the row's space, unlike
     * INVISIBLE.
     */
    private void setViewVisible(int layoutId, boolean isVisible) {
        ConstraintLayout layout = (ConstraintLayout) rootView.findViewById(layoutId);
        if (isVisible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public static String getFName(NotificationsFragment fragment) {
        return fragment.fName;
    }

    /**
     * This works like setViewVisible but searches the given parent view instead of footerView,
     * with the same rule that the id must resolve to a ConstraintLayout.
     */
    private void setChildVisible(View parentView, int layoutId, boolean isVisible) {
        ConstraintLayout layout = (ConstraintLayout) parentView.findViewById(layoutId);
        if (isVisible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public static String setFName(NotificationsFragment fragment, String fName) {
        fragment.fName = fName;
        return fName;
    }

    public static String getModeName(NotificationsFragment fragment) {
        return fragment.modeName;
    }

    // Chooses the display options and visible settings rows for the connected device model
    private void updateDisplayTexts() {
        getActivity().getResources().getStringArray(R.array.Display_Text);
        // Every option array is loaded up front, whether or not it is chosen. coll2
        // (Display_Text_485) is the fallback when no model branch below reassigns coll.
        String[] coll1 = getActivity().getResources().getStringArray(R.array.Display_Text_4110);
        String[] coll2 = StringArrayHelper.getStringArray(this, R.array.Display_Text_485);
        String[] coll3 = StringArrayHelper.getStringArray(this, R.array.Display_Text_HT);
        String[] coll4 = StringArrayHelper.getStringArray(this, R.array.Display_Text_Altitude);
        String[] coll5 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_485);
        String[] coll6 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_HT);
        String[] coll7 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_4111_485);
        String[] coll8 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_4111_HT);
        String[] coll9 = StringArrayHelper.getStringArray(this, R.array.Display_Text_9127);
        String[] coll10 = StringArrayHelper.getStringArray(this, R.array.Display_Text_9127_485);
        String[] coll = coll2;

        // Branch order matters. Exact model names are tested before the wider contains and
        // substring tests further down, so a model that matches several tests takes the first
        // branch it reaches.
        if(globalVariable.deviceModel.equals("AIW_4110")) {
            coll = coll1;
        } else if(globalVariable.deviceModel.equals("ANL_9127") || globalVariable.deviceModel.equals("ANL_9127HT")
                || globalVariable.deviceModel.equals("AIW_4120_HART") || (globalVariable.deviceModel.equals("AIW_4120_IOLINK")&& globalVariable.output2Function == 1)
                || globalVariable.deviceModel.equals("AIW_4120_LTE")
                || (globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK")&& globalVariable.output2Function == 1)) {
            // For the IOLINK variants, S2 picks the branch: S2 == 1 falls in this group, and S2 ==
            // 0 falls in the _485 group below.
            coll = coll9;
        }
        else if (globalVariable.deviceModel.equals("ANL_9127_485") || globalVariable.deviceModel.equals("ANL_9127HT_485")
                || globalVariable.deviceModel.equals("AIW_4120_485") || (globalVariable.deviceModel.equals("AIW_4120_IOLINK")&& globalVariable.output2Function == 0)
                || globalVariable.deviceModel.equals("AIW_4120_LTE_485")
                || (globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK")&& globalVariable.output2Function == 0)) {
            if (globalVariable.hasCurrentOutput)
                coll = coll9;
            else
                coll = coll10;
        }
        else if (!globalVariable.deviceModel.equals("ANL_8010")) {
            // Newer firmware (f6) switches these 485 models to the New arrays. An example is
            // ANL_8260_485 with f6 >= 410, or ANL_9080_485 with f6 >= 105.
            if (globalVariable.deviceModel.equals("ANL_8260_485") || globalVariable.deviceModel.equals("ANL_9080_485")
                    || globalVariable.deviceModel.equals("ANL_8010_485") || globalVariable.deviceModel.equals("AIW_3648_485")) {
                // When this firmware test fails and the flag below is false, coll keeps its coll2
                // default.
                if ((globalVariable.firmwareVersion >= 410 && globalVariable.deviceModel.equals("ANL_8260_485"))
                        || (globalVariable.firmwareVersion >= 105 && globalVariable.deviceModel.equals("ANL_9080_485"))
                        || globalVariable.deviceModel.equals("AIW_3648_485") || globalVariable.deviceModel.equals("ANL_8010_485")) {
                    if (globalVariable.hasCurrentOutput)
                        coll = coll6;
                    else
                        coll = coll5;
                } else if (globalVariable.hasCurrentOutput)
                    coll = coll3;
            } else if ((globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107")
                    || globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")
                    || globalVariable.deviceModel.equals("AIW_4111B")) && globalVariable.interfaceType == 0) {
                // This branch handles only o1 == 0. The o1 == 1 cases of the same models are
                // handled by the else-if chain that follows.
                if (globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107")
                        || (globalVariable.firmwareVersion >= 111 && (globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")))
                        || (globalVariable.firmwareVersion >= 102 && globalVariable.deviceModel.equals("AIW_4111B"))) {
                    if (globalVariable.hasCurrentOutput)
                        coll = coll8;
                    else
                        coll = coll7;
                } else
                    coll = coll4;
            } else if ((globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID"))
                    && globalVariable.interfaceType == 1 && globalVariable.firmwareVersion >= 111)
                coll = coll8;
            else if (globalVariable.deviceModel.equals("AIW_4111B") && globalVariable.interfaceType == 1 && globalVariable.firmwareVersion >= 102)
                coll = coll8;
            else if ((globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107")) && globalVariable.interfaceType == 1)
                coll = coll8;
            else if (globalVariable.firmwareVersion >= 410 && globalVariable.deviceModel.substring(0, 8).equals("ANL_8260"))
                coll = coll6;
            else if (globalVariable.firmwareVersion >= 105 &&
                    (globalVariable.deviceModel.equals("ANL_9080") || globalVariable.deviceModel.equals("ANL_9080_4W"))
                    || globalVariable.deviceModel.contains("AIW_3648") || globalVariable.deviceModel.equals("ANL_8010"))
                coll = coll6;
            else
                coll = coll3;
        }
        else {
            // This is the exact ANL_8010 model. Display_Text_8010S_HT is used unless
            // globalVariable.extendedUnits is set.
            coll = StringArrayHelper.getStringArray(this, R.array.Display_Text_8010S_HT);

            if(globalVariable.extendedUnits)
                coll = coll6;
        }

        // The spinner gets its own mutable copy of the chosen array, so changes to the list never
        // write back into coll.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(coll));
        // These two families need B to be at least 8 characters long, for the same substring
        // reason as above.
        if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") ||
                globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            // These models list the display options in reverse order
            int imaV1 = globalVariable.displayIndex;
            int selection;
            // V1 maps onto the reversed list as 2 to index 0, 1 to index 1, and any other value to
            // index 2.
            if(imaV1 == 2) {
                selection = 0;
                displaySpinner.setItemsWithTitle(this.getString(R.string.display), list, selection);
            }
            else if(imaV1 == 1) {
                selection = 1;
                displaySpinner.setItemsWithTitle(this.getString(R.string.display), list, selection);
            }
            else {
                selection = 2;
                displaySpinner.setItemsWithTitle(this.getString(R.string.display), list, selection);
            }
        }
        else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_8260") && globalVariable.firmwareVersion >= 410) {
            // For ANL_8260 with f6 >= 410, the list is offset by one. For example, V1 = 1 selects
            // index 0.
            int imaV1 = globalVariable.displayIndex - 1;
            displaySpinner.setItemsWithTitle(this.getString(R.string.display), list, imaV1);
        }
        else
            displaySpinner.setItemsWithTitle(this.getString(R.string.display), list, globalVariable.displayIndex);

        // Row visibility below runs after the spinner is filled. It relies on footerView holding
        // each of these layout ids.
        if(globalVariable.deviceModel.equals("AIW_4110")) {
            if (globalVariable.interfaceType == 1) {
                setViewVisible(R.id.layoutAddr485, false);
                setViewVisible(R.id.layoutRTU_DEV, false);
            } else {
                setViewVisible(R.id.layoutAddr485, true);
                setViewVisible(R.id.layoutRTU_DEV, true);
            }
        }
        else if(globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107") ||
                globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")
                || globalVariable.deviceModel.equals("AIW_4111B") || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
            // The newer models and firmware hide RTU_DEV and show AltitudeBP only when o1 == 0.
            // Older firmware instead shows RTU_DEV when o1 == 0.
            if(globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.contains("ANL_9107") || (
                    (globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID")) && (globalVariable.firmwareVersion >= 111)) || (
                    globalVariable.deviceModel.equals("AIW_4111B") && (globalVariable.firmwareVersion >= 102))) {
                this.setViewVisible(R.id.layoutRTU_DEV, false);
                if (globalVariable.interfaceType == 0)
                    this.setViewVisible(R.id.layoutAltitudeBP, true);
                else
                    this.setViewVisible(R.id.layoutAltitudeBP, false);
            } else {
                if (globalVariable.interfaceType == 0)
                    this.setViewVisible(R.id.layoutRTU_DEV, true);
                else
                    this.setViewVisible(R.id.layoutRTU_DEV, false);
            }

            // state is set to 1 only for firmware f6 <= 105 when t is not STD_MODBUS, and
            // ANL_9107HT always gets 0. The relay and threshold rows are shown only in the last
            // case.
            if(globalVariable.deviceModel.equals("ANL_9107HT"))
                legacyRelayMode = 0;
            else if(globalVariable.firmwareVersion <= 105 && !globalVariable.protocol.equals("STD_MODBUS"))
                legacyRelayMode = 1;
            else {
                this.setViewVisible(R.id.layoutRelayStatus, true);
                this.setViewVisible(R.id.layoutlowPerThr, true);
                this.setViewVisible(R.id.layouthighPerThr, true);
                this.setViewVisible(R.id.layoutactionDelay, true);
                legacyRelayMode = 0;
            }

            // When o1 == 0, these models show the 485 address row in place of the output, fail and
            // minimum-current rows. In every other case this is reversed.
            if (globalVariable.interfaceType == 0 && (globalVariable.deviceModel.equals("AIW_4112") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4111")
                    || globalVariable.deviceModel.contains("ANL_9107"))) {
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
                setViewVisible(R.id.layoutAddr485, true);
            } else {
                setViewVisible(R.id.layoutAddr485, false);
                setViewVisible(R.id.layoutOutput, true);
                setViewVisible(R.id.layoutFail, true);
                setViewVisible(R.id.layoutMinCurrent, true);
            }
        }
        else if (globalVariable.deviceModel.equals("ANL_8260_HART") || globalVariable.deviceModel.equals("AIW_3648") ||
                globalVariable.deviceModel.equals("ANL_9080") || globalVariable.deviceModel.equals("ANL_9080_4W")) {
            setViewVisible(R.id.layoutAddr485, false);
            setViewVisible(R.id.layoutRTU_DEV, false);
            setViewVisible(R.id.layoutOutput, true);
            setViewVisible(R.id.layoutFail, true);
            setViewVisible(R.id.layoutMinCurrent, true);
            // contains is used here, so any AIW_3648 variant in this group also loses the relay,
            // threshold, action-delay and unit rows.
            if(globalVariable.deviceModel.equals("ANL_9080") || globalVariable.deviceModel.contains("AIW_3648")) {
                setViewVisible(R.id.layoutRelayStatus, false);
                setViewVisible(R.id.layoutlowPerThr, false);
                setViewVisible(R.id.layouthighPerThr, false);
                setViewVisible(R.id.layoutactionDelay, false);
                setViewVisible(R.id.layoutUnit, false);
            }
            else if(globalVariable.deviceModel.equals("ANL_9080_4W")) {
                setViewVisible(R.id.layoutUnit, false);
            }
        } else if (globalVariable.deviceModel.equals("ANL_8260_485") || globalVariable.deviceModel.equals("ANL_9080_485")
                || globalVariable.deviceModel.equals("AIW_3648_485")) {
            // RTU_DEV is set in this block, but the f6 test below sets it again. That later test
            // decides its final visibility for these models.
            if(globalVariable.deviceModel.equals("ANL_8260_485")) {
                setViewVisible(R.id.layoutAddr485, true);
                if(globalVariable.hasCurrentOutput)
                    setViewVisible(R.id.layoutRTU_DEV, true);
                else {
                    setViewVisible(R.id.layoutOutput, false);
                    setViewVisible(R.id.layoutFail, false);
                    setViewVisible(R.id.layoutMinCurrent, false);
                    setViewVisible(R.id.layoutRTU_DEV, true);
                }
            }
            else {
                setViewVisible(R.id.layoutAddr485, true);
                setViewVisible(R.id.layoutRTU_DEV, true);
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
            }

            if(globalVariable.deviceModel.equals("ANL_9080_485") || globalVariable.deviceModel.equals("AIW_3648_485")) {
                setViewVisible(R.id.layoutUnit, false);
                setViewVisible(R.id.layoutRTU_DEV, false);
            }
            else if(globalVariable.deviceModel.equals("ANL_8260_485") && globalVariable.firmwareVersion >= 410) {
                setViewVisible(R.id.layoutRTU_DEV, false);
            }
            else
                setViewVisible(R.id.layoutRTU_DEV, true);
            // The baud row appears only for ANL_8260_485 with firmware 413 or newer.
            if(globalVariable.deviceModel.equals("ANL_8260_485") && globalVariable.firmwareVersion >= 413) {
                setViewVisible(R.id.layoutBaud, true);
            }
            else
                setViewVisible(R.id.layoutBaud, false);
        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            // This uses the same S2 split as the display-array choice. The analog variants hide
            // the 485 address row, and the 485 variants show it and hide the current-output rows.
            if(globalVariable.deviceModel.equals("ANL_9127") || globalVariable.deviceModel.equals("ANL_9127HT")
                    || globalVariable.deviceModel.equals("AIW_4120_HART") || (globalVariable.deviceModel.equals("AIW_4120_IOLINK")&& globalVariable.output2Function == 1)
                    || globalVariable.deviceModel.equals("AIW_4120_LTE")
                    || (globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK")&& globalVariable.output2Function == 1))
                setViewVisible(R.id.layoutAddr485, false);
            else
                setViewVisible(R.id.layoutAddr485, true);

            if(globalVariable.deviceModel.equals("ANL_9127_485") || globalVariable.deviceModel.equals("ANL_9127HT_485")
                    || globalVariable.deviceModel.equals("AIW_4120_485") || (globalVariable.deviceModel.equals("AIW_4120_IOLINK")&& globalVariable.output2Function == 0)
                    || globalVariable.deviceModel.equals("AIW_4120_LTE_485")
                    || (globalVariable.deviceModel.equals("AIW_4120_LTE_IOLINK")&& globalVariable.output2Function == 0)) {
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
            }
            else {
                setViewVisible(R.id.layoutOutput, true);
                setViewVisible(R.id.layoutFail, true);
                setViewVisible(R.id.layoutMinCurrent, true);
            }
        } else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_8010")) {
            if(globalVariable.deviceModel.equals("ANL_8010_485")) {
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
                setViewVisible(R.id.layoutAddr485, true);
            }
            else {
                setViewVisible(R.id.layoutOutput, true);
                setViewVisible(R.id.layoutFail, true);
                setViewVisible(R.id.layoutMinCurrent, true);
                setViewVisible(R.id.layoutAddr485, false);
            }
        }

        // This runs last and overrides every per-model choice above, so the output, fail and
        // minimum-current rows are shown whenever this flag is set.
        if(globalVariable.hasCurrentOutput) {
            setViewVisible(R.id.layoutOutput, true);
            setViewVisible(R.id.layoutFail, true);
            setViewVisible(R.id.layoutMinCurrent, true);
        }
    }

    public static String setModeName(NotificationsFragment fragment, String modeName) {
        fragment.modeName = modeName;
        return modeName;
    }

    /**
     * Builds and shows one dialog for four false-echo actions and the software-update confirm.
     * memuID picks which layer is shown (5 = update, 2 = edit, 3 = delete, anything else = new),
     * but the Yes handler branches on baseMode, not memuID. The caller must keep the two in step,
     * or the wrong command is built.
     */
    private void showFalseSetDialog(int memuID) {

        LayoutInflater factory = LayoutInflater.from(getContext());
        final View DialogView = factory.inflate(R.layout.dialog_falseset_layout, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(DialogView).create();//使用自定义的布局
        final TextView falseSetNo = (TextView) DialogView.findViewById(R.id.btn_cancel);
        final TextView falseSetYes = (TextView) DialogView.findViewById(R.id.btn_agree);

        if (memuID == 5) {
            setChildVisible(DialogView, R.id.layerEdit, false);
            setChildVisible(DialogView, R.id.layerNew, false);
            ((TextView) DialogView.findViewById(R.id.title)).setText(R.string.Update);
            ((TextView) DialogView.findViewById(R.id.textDelete)).setText(R.string.SetSoftUpdate);//设置软件升级

        } else {
            auxiliaryEdit = (EditText) DialogView.findViewById(R.id.Distance_End);//应该指向具体的某个Edittext而非Parent
            distanceStart = (EditText) DialogView.findViewById(R.id.Distance_Start);//应该指向具体的某个Edittext而非Parent
            amplitudeEnd = (EditText) DialogView.findViewById(R.id.Amplitude_End);//应该指向具体的某个Edittext而非Parent
            amplitudeStart = (EditText) DialogView.findViewById(R.id.Amplitude_Start);//应该指向具体的某个Edittext而非Parent

            //根据情况选择需要隐藏的Layout
            if (memuID == 2) {
                setChildVisible(DialogView, R.id.layerDelete, false);
                setChildVisible(DialogView, R.id.layerNew, false);

            } else if (memuID == 3) {
                setChildVisible(DialogView, R.id.layerEdit, false);
                setChildVisible(DialogView, R.id.layerNew, false);
            } else {
                setChildVisible(DialogView, R.id.layerDelete, false);
                setChildVisible(DialogView, R.id.layerEdit, false);

                auxiliaryEdit = (EditText) DialogView.findViewById(R.id.Distance_End_New);//应该指向具体的某个Edittext而非Parent
            }
            //单位设置
            TextView unitNew = (TextView) DialogView.findViewById(R.id.unitNew);
            TextView unitDistStart = (TextView) DialogView.findViewById(R.id.unitDistStart);
            TextView unitDistEnd = (TextView) DialogView.findViewById(R.id.unitDistEnd);

            unitDistStart.setText(globalVariable.getUnitText());
            unitDistEnd.setText(globalVariable.getUnitText());
            unitNew.setText(globalVariable.getUnitText());

            auxiliaryEdit.setOnClickListener(new View.OnClickListener() {//应该指向具体的某个Edittext
                @Override
                public void onClick(View v) {

                    Log.e("onClick", "Distance_End");
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();//强制获取焦点
                    ((InputMethodManager) (v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE))).showSoftInput(v, 0);//显示键盘
                }
            });
            distanceStart.setOnClickListener(new View.OnClickListener() {//应该指向具体的某个Edittext
                @Override
                public void onClick(View v) {
                    Log.e("onClick", "Distance_Start");
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();//强制获取焦点
                    ((InputMethodManager) (v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE))).showSoftInput(v, 0);//显示键盘
                }
            });
            amplitudeEnd.setOnClickListener(new View.OnClickListener() {//应该指向具体的某个Edittext
                @Override
                public void onClick(View v) {
                    Log.e("onClick", "Amplitude_End");
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();//强制获取焦点
                    ((InputMethodManager) (v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE))).showSoftInput(v, 0);//显示键盘
                }
            });
            amplitudeStart.setOnClickListener(new View.OnClickListener() {//应该指向具体的某个Edittext
                @Override
                public void onClick(View v) {
                    Log.e("onClick", "Amplitude_Start");
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();//强制获取焦点
                    ((InputMethodManager) (v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE))).showSoftInput(v, 0);//显示键盘
                }
            });

        }

        falseSetNo.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                if (isShowDialog(NotificationsFragment.this)) {
                    loadingDialog.dismiss();
                    // This compares string references with ==, so it only matches when baseMode
                    // holds the same interned "5" literal. A "5" built at run time takes the else
                    // branch.
                    if (pendingValue == "5") {
                        Log.e("设置软件升级", "取消");
                    } else {
                        Log.e("设置虚假回波", "取消");
                    }
                    dialogShown = false;
                }

            }
        });

        falseSetYes.setOnClickListener(new View.OnClickListener() {//确定

            @Override
            public void onClick(View arg0) {
                String vauleEnd, vaule;
                String width;

                // This is also a reference comparison. The switch below uses equals() instead, so
                // the two can disagree on the same text.
                if (pendingValue == "5") {
                    dialog.dismiss();
                    Log.e("设置软件升级", "确认");
                    setCurrentView(NotificationsFragment.this, R.id.SoftUpdate_Off);
                    if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(1048, 1);
                    } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(0x4060, 1);
                    }
                    showDialog();
                    getGlobalVariable(NotificationsFragment.this).sendCommand(getGlobalVariable(NotificationsFragment.this).command, 3000);

                    // The reply is handled by the listen thread, so the loading dialog shown above
                    // stays up until that thread closes it.
                    callStartTimer(NotificationsFragment.this);//启动监听线程
                } else {
                    // The allowed range is (mTop, myBottom]. 0.1 m in display units is exclusive,
                    // and maxDistance is inclusive. Under MODBUS, maxDistance is first converted
                    // to display units. Under STD_MODBUS it is used as stored.
                    float myBottom = getGlobalVariable(NotificationsFragment.this).maxDistance;
                    float mTop = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(0.1f);
                    if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                        myBottom = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).maxDistance);
                    }


                    switch (pendingValue) {
                        case "0": //虚假回波

                            // Case "0" writes one float: the false-echo end distance. Case "1"
                            // follows the same path with different registers.
                            vaule = auxiliaryEdit.getText().toString();
                            // These are non-short-circuit ORs, so isNumber runs before the null
                            // check. The null test cannot guard it.
                            if ((!getGlobalVariable(NotificationsFragment.this).isNumeric(vaule, ".")) | ((vaule == null) | (vaule.length() <= 0))) {

                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }

                            // Float.parseFloat also accepts text that isNumber passed. An input
                            // like "." may still throw here, depending on isNumber.
                            Float value;
                            value = Float.parseFloat(vaule);

                            // hard code
                            if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                // For this one model/ID/range combination, any entry from 18 up to
                                // the 20 range is snapped to 20 in the field. This keeps it inside
                                // the range check, and the value actually written is then capped
                                // at 18 further down.
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).accountId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    if ((value <= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).measureRange)) && (value >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f))) {
                                        value = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(20.0f);
                                        auxiliaryEdit.setText(getGlobalVariable(NotificationsFragment.this).formatDisplayValue(20.0f));
                                    }
                                }
                            }

                            // The edit field keeps display units. Only the value written to the
                            // device is converted to meters.
                            if (((value <= mTop) | (value > myBottom))) {
                                vaule = getString(R.string.outRange).toString() + mTop + " ~ " + myBottom;
                                TextToast.show(NotificationsFragment.this, vaule, Toast.LENGTH_SHORT);
                                return;
                            } else {
                                // falseEchoEnd keeps the display-unit value before conversion, so
                                // the dialog shows it back unchanged next time.
                                getGlobalVariable(NotificationsFragment.this).falseEchoEnd = value;
                                // Values are converted to meters only when a non-metric unit is
                                // active. ANL_8010-type devices are the exception: they take
                                // display units unless they are hardware revision 320 with a
                                // supported firmware.
                                if (getGlobalVariable(NotificationsFragment.this).unitIndex >= 1)
                                    if ((!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010")) || ((getGlobalVariable(NotificationsFragment.this).hardwareRevision == 320) && (getGlobalVariable(NotificationsFragment.this).isSupportedFirmware(getGlobalVariable(NotificationsFragment.this).firmwareVersion)))) {
                                        value = getGlobalVariable(NotificationsFragment.this).toMeters(value);
                                    }

                                vaule = getGlobalVariable(NotificationsFragment.this).floatToHex(value);
                                if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                                    // substring(0, 8) throws if deviceModel is shorter than 8
                                    // characters. The exact-match models are tested first, so they
                                    // never reach it.
                                    if ((getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111_SOLID")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4110")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9107"))) {
                                        // The register address depends on the device family.
                                        // MODBUS uses 1050, 1092 or 1068 for this field, and
                                        // STD_MODBUS uses 0x4015.
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1050, vaule);
                                    } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9127")) {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1092, vaule);
                                    } else {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1068, vaule);
                                    }

                                } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                    // This is the write-side half of the snap above. A field
                                    // showing 20 is sent as 18, because 20 passes the check but is
                                    // sent capped.
                                    if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).accountId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f))
                                        if (value >= 18f)
                                            vaule = getGlobalVariable(NotificationsFragment.this).floatToHex(18f);

                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(0x4015, vaule);
                                }

                            }
                            break;
                        case "1":

                            // Case "1" duplicates case "0", with registers 1054/1096/1072 and
                            // 0x4017. Both cases also store into falseEchoEnd.
                            vaule = auxiliaryEdit.getText().toString();
                            if ((!getGlobalVariable(NotificationsFragment.this).isNumeric(vaule, ".")) | ((vaule == null) | (vaule.length() <= 0))) {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }
                            value = Float.parseFloat(vaule);
                            if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).accountId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    if ((value <= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).measureRange)) && (value >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f))) {
                                        value = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(20.0f);
                                        auxiliaryEdit.setText(getGlobalVariable(NotificationsFragment.this).formatDisplayValue(20.0f));
                                    }
                                }
                            }


                            if (((value <= mTop) | (value > myBottom))) {
                                vaule = getString(R.string.outRange).toString() + mTop + " ~ " + myBottom;
                                TextToast.show(NotificationsFragment.this, vaule, Toast.LENGTH_SHORT);
                                return;
                            } else {
                                getGlobalVariable(NotificationsFragment.this).falseEchoEnd = value;

                                if (getGlobalVariable(NotificationsFragment.this).unitIndex >= 1)
                                    if ((!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010")) || ((getGlobalVariable(NotificationsFragment.this).hardwareRevision == 320) && (getGlobalVariable(NotificationsFragment.this).isSupportedFirmware(getGlobalVariable(NotificationsFragment.this).firmwareVersion)))) {
                                        value = getGlobalVariable(NotificationsFragment.this).toMeters(value);
                                    }
                                vaule = getGlobalVariable(NotificationsFragment.this).floatToHex(value);
                                if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                                    if ((getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111_SOLID")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4110")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9107"))) {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1054, vaule);
                                    } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9127")) {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1096, vaule);
                                    } else {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1072, vaule);
                                    }

                                } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                    if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).accountId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f))
                                        if (value >= 18f)
                                            vaule = getGlobalVariable(NotificationsFragment.this).floatToHex(18f);
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(0x4017, vaule);
                                }
                            }
                            break;
                        case "2": //虚假回波定义

                            // Case "2" defines a full false-echo region: start and end distance
                            // plus start and end amplitude, packed into one block write.
                            width = distanceStart.getText().toString();
                            if (((width == null) | (width.length() <= 0))
                                    | (!getGlobalVariable(NotificationsFragment.this).isNumeric(width, "."))) {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }

                            // If parsing throws here, nothing has been sent yet. But the later
                            // fields are validated only after this string has been built, so the
                            // order of the checks is what matters.
                            float Width_DISTANCE_START = Float.parseFloat(width);
                            String value_width;
                            if ((getGlobalVariable(NotificationsFragment.this).unitIndex >= 1) && (!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010"))) {
                                // For MODBUS each float is reordered for the register layout.
                                // STD_MODBUS rebuilds the payload below without this reordering,
                                // so this string is used only by the MODBUS path.
                                value_width = "" + getGlobalVariable(NotificationsFragment.this).toRegisterOrder(
                                        getGlobalVariable(NotificationsFragment.this).floatToHex(getGlobalVariable(NotificationsFragment.this).toMeters(Float.parseFloat(width))));
                            } else {
                                value_width = "" + getGlobalVariable(NotificationsFragment.this).toRegisterOrder(
                                        getGlobalVariable(NotificationsFragment.this).floatToHex(Float.parseFloat(width)));
                            }


                            vaule = auxiliaryEdit.getText().toString();
                            if (((vaule == null) | (vaule.length() <= 0)) | (!getGlobalVariable(NotificationsFragment.this).isNumeric(vaule, "."))) {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }
                            float Width_DISTANCE_END = Float.parseFloat(vaule);
                            if ((getGlobalVariable(NotificationsFragment.this).unitIndex >= 1) && (!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010"))) {
                                vaule = value_width + getGlobalVariable(NotificationsFragment.this).toRegisterOrder(
                                        getGlobalVariable(NotificationsFragment.this).floatToHex(getGlobalVariable(NotificationsFragment.this).toMeters(Width_DISTANCE_END)));
                            } else {
                                vaule = value_width + getGlobalVariable(NotificationsFragment.this).toRegisterOrder(
                                        getGlobalVariable(NotificationsFragment.this).floatToHex(Width_DISTANCE_END));
                            }

                            String amplitudeStartText = amplitudeStart.getText().toString();
                            if (((amplitudeStartText == null) | (amplitudeStartText.length() <= 0)) | (!getGlobalVariable(NotificationsFragment.this).isNumeric(amplitudeStartText, "."))) {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }
                            // parseInt rejects decimals that isNumber(".") allows, so "1.5" throws
                            // NumberFormatException here.
                            int amplitudeStartValue = Integer.parseInt(amplitudeStartText);
                            // Only the first four characters of the formatted int go into the
                            // MODBUS payload. This gives 4 hex digits, one register, if formatInt
                            // pads wider.
                            vaule = vaule + getGlobalVariable(NotificationsFragment.this).formatInt(amplitudeStartValue).substring(0, 4);

                            String amplitudeEndText = amplitudeEnd.getText().toString();
                            if (((amplitudeEndText == null) | (amplitudeEndText.length() <= 0)) | (!getGlobalVariable(NotificationsFragment.this).isNumeric(amplitudeEndText, "."))) {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }
                            int amplitudeEndValue = Integer.parseInt(amplitudeEndText);
                            vaule = vaule + getGlobalVariable(NotificationsFragment.this).formatInt(amplitudeEndValue).substring(0, 4);

                            // hard code
                            if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                // The 18-20 snap is applied to both ends. This runs after the
                                // payload strings were built, so the MODBUS payload keeps the raw
                                // entries.
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).accountId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    if ((Width_DISTANCE_START <= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).measureRange)) && (Width_DISTANCE_START >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f))) {
                                        Width_DISTANCE_START = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(20.0f);
                                        distanceStart.setText(getGlobalVariable(NotificationsFragment.this).formatDisplayValue(20.0f));
                                    }

                                    if ((Width_DISTANCE_END <= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).measureRange)) && (Width_DISTANCE_END >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f))) {
                                        Width_DISTANCE_END = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(20.0f);
                                        auxiliaryEdit.setText(getGlobalVariable(NotificationsFragment.this).formatDisplayValue(20.0f));
                                    }
                                }

                            }

                            // Start must be strictly before end. Equal distances are rejected.
                            if (Width_DISTANCE_START >= Width_DISTANCE_END) {
                                ResourceToast.show(NotificationsFragment.this, R.string.falseSetDist, Toast.LENGTH_SHORT);
                                return;
                            }

                            // Start and end each get the same exclusive-low / inclusive-high range
                            // check as cases "0" and "1".
                            if (((Width_DISTANCE_START <= mTop) | (Width_DISTANCE_START > myBottom))) {
                                String defValue = getString(R.string.outRange).toString() + mTop + " ~ " + myBottom;
                                TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                return;
                            }
                            if (((Width_DISTANCE_END <= mTop) | (Width_DISTANCE_END > myBottom))) {
                                String defValue = getString(R.string.outRange).toString() + mTop + " ~ " + myBottom;
                                TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                return;
                            }


                            // The amplitude ceiling depends on the family: 255 for
                            // ANL_9127/AIW_4120, 500 for ANL_9080/AIW_3648, 254 for ANL_8010, and
                            // 2047 otherwise. Both amplitudes are checked against the same limit.
                            if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9127") || getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("AIW_4120")) {
                                if ((amplitudeEndValue < 0) | (amplitudeEndValue > 255)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 255");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }

                                if ((amplitudeStartValue < 0) | (amplitudeStartValue > 255)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 255");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9080") || (getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_3648"))) {
                                if ((amplitudeEndValue < 0) | (amplitudeEndValue > 500)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 500");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }

                                if ((amplitudeStartValue < 0) | (amplitudeStartValue > 500)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 500");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_8010")) {
                                if ((amplitudeEndValue < 0) | (amplitudeEndValue > 254)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 254");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }

                                if ((amplitudeStartValue < 0) | (amplitudeStartValue > 254)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 254");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else {
                                if ((amplitudeEndValue < 0) | (amplitudeEndValue > 2047)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 2047");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }

                                if ((amplitudeStartValue < 0) | (amplitudeStartValue > 2047)) {
                                    String defValue = RangeMessage.build(NotificationsFragment.this, R.string.outRange, new StringBuilder(), "0 ~ 2047");
                                    TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                    return;
                                }
                            }


                            if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111_SOLID")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4110")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9107"))) {
                                    // MODBUS block write of 6 registers: two floats of two
                                    // registers each, then two one-register amplitudes.
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(1064, vaule, 6);
                                } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(1118, vaule, 6);
                                } else {
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(1082, vaule, 6);
                                }

                            } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {

                                // hard code
                                if ((Width_DISTANCE_START >= getGlobalVariable(NotificationsFragment.this).toUnit(18f)) && (getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).accountId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    value_width = "" + getGlobalVariable(NotificationsFragment.this).floatToHex(18f);
                                } else if ((getGlobalVariable(NotificationsFragment.this).unitIndex >= 1) && (!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010"))) {
                                    value_width = "" + getGlobalVariable(NotificationsFragment.this).floatToHex(getGlobalVariable(NotificationsFragment.this).toMeters(Width_DISTANCE_START));
                                } else {
                                    value_width = "" + getGlobalVariable(NotificationsFragment.this).floatToHex(Width_DISTANCE_START);
                                }

                                // Here the amplitude is not cut to 4 characters, unlike the MODBUS
                                // payload.
                                String Amplitude_Start = getGlobalVariable(NotificationsFragment.this).formatInt(amplitudeStartValue);//int转字符串
                                value_width = value_width + Amplitude_Start;

                                // hard code
                                if ((Width_DISTANCE_END >= getGlobalVariable(NotificationsFragment.this).toUnit(18f)) && (getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).accountId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    vauleEnd = value_width + getGlobalVariable(NotificationsFragment.this).floatToHex(18f);
                                } else if ((getGlobalVariable(NotificationsFragment.this).unitIndex >= 1) && (!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010"))) {
                                    vauleEnd = value_width + getGlobalVariable(NotificationsFragment.this).floatToHex(getGlobalVariable(NotificationsFragment.this).toMeters(Width_DISTANCE_END));
                                } else {
                                    vauleEnd = value_width + getGlobalVariable(NotificationsFragment.this).floatToHex(Width_DISTANCE_END);
                                }

                                String Amplitude_End = getGlobalVariable(NotificationsFragment.this).formatInt(amplitudeEndValue);
                                vauleEnd = vauleEnd + Amplitude_End;

                                getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(0x401B, vauleEnd, 8);
                            }

                            // Cached values are stored only after every check has passed. An early
                            // return leaves the earlier settings unchanged.
                            getGlobalVariable(NotificationsFragment.this).falseEchoStartAmplitude = amplitudeStartValue;
                            getGlobalVariable(NotificationsFragment.this).falseEchoEndAmplitude = amplitudeEndValue;
                            getGlobalVariable(NotificationsFragment.this).falseEchoStart = Width_DISTANCE_START;
                            getGlobalVariable(NotificationsFragment.this).falseEchoEnd = Width_DISTANCE_END;

                            break;

                        case "3"://删除虚假回波
                            // Case "3" clears the region by writing 0.0 to the delete register,
                            // and resets all four cached values to zero.
                            vaule = getGlobalVariable(NotificationsFragment.this).floatToHex(0.0f);
                            if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111_SOLID")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4110")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9107"))) {
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1058, vaule);
                                } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1100, vaule);
                                } else {
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1076, vaule);
                                }

                            } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(0x4019, vaule);
                            }
                            getGlobalVariable(NotificationsFragment.this).falseEchoStartAmplitude = 0;
                            getGlobalVariable(NotificationsFragment.this).falseEchoEndAmplitude = 0;
                            getGlobalVariable(NotificationsFragment.this).falseEchoStart = 0.0f;
                            getGlobalVariable(NotificationsFragment.this).falseEchoEnd = 0.0f;
                            break;

                        // An unknown mode returns with the dialog still open and no command sent.
                        default:
                            return;
                    }
                    // Every successful case sets this flag before sending, so the listen thread
                    // can tell that the reply belongs to a false-echo write.
                    getGlobalVariable(NotificationsFragment.this).replyPending = 1;//设置虚假回波标志位为1
                    dialog.dismiss();
                    showDialog();

                    // Debug mode sends nothing. It only closes the loading dialog after 2 s, and
                    // only if the fragment is still attached.
                    if (getGlobalVariable(NotificationsFragment.this).demoMode) {//调试模式
                        new Handler().postDelayed(new Runnable(){

                            @Override
                            public void run() {
                                if (isShowDialog(NotificationsFragment.this)) {
                                    loadingDialog.dismiss();
                                    Log.e("设置虚假回波", "设置");
                                    dialogShown = false;
                                }
                            }
                        }, 2000L);
                    } else {
                        // The 12 s timeout for false-echo writes is longer than the 3 s used for
                        // the update command.
                        getGlobalVariable(NotificationsFragment.this).sendCommand(getGlobalVariable(NotificationsFragment.this).command, 12000);
                        callStartTimer(NotificationsFragment.this);//启动监听线程
                    }
                    setCurrentView(NotificationsFragment.this, R.id.falseSet);
                    if (isShowDialog(NotificationsFragment.this)) {
                        Log.e("设置虚假回波", "设置");
                    }

                }
            }
        });

        // The fields are filled only after show(), with the cached current settings. Distances are
        // rounded to 3 decimals.
        dialog.show();

        if (memuID != 5) {
            // auxiliaryEdit points to Distance_End_New in "new" mode, so the cached end value is
            // prefilled there too.
            auxiliaryEdit.setText(String.valueOf(GlobalVariable.roundValue(globalVariable.falseEchoEnd, 3)));// 现在显示的设置值
            distanceStart.setText(String.valueOf(GlobalVariable.roundValue(globalVariable.falseEchoStart, 3)));// 现在显示的设置值
            amplitudeEnd.setText(String.valueOf(globalVariable.falseEchoEndAmplitude));//现在显示的设置值
            amplitudeStart.setText(String.valueOf(globalVariable.falseEchoStartAmplitude));//现在显示的设置值
        }

        //使Dialog宽度全屏
        dialog.getWindow().setLayout(dialog.getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts the timer and tags the request with the change-password view before the worker thread
     * runs. The request itself goes to the server on a background thread, so this method returns
     * at once.
     */
    public final void changePassword() {
        currentTag=R.id.textChangePasswrod;
        startTimer();
        new Thread() {

            @Override

            public void run() {

                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // The serial sent to the server drops the first six characters
                    stringBuilder.append("cmd=").append(URLEncoder.encode("CHANGE_PASSWORD", "UTF-8"))
                            .append("&serial=").append(URLEncoder.encode(getGlobalVariable(NotificationsFragment.this).deviceName.substring(6), "UTF-8"))
                            .append("&password1=").append(URLEncoder.encode(String.valueOf(modeName), "UTF-8"))
                            .append("&password2=").append(URLEncoder.encode(String.valueOf(newPassword), "UTF-8"))
                            .append("&password3=").append(URLEncoder.encode(String.valueOf(confirmPassword), "UTF-8"));
                    Log.i("网络请求CHANGE_PASSWORD", "cmd=CHANGE_PASSWORD");
                    // sendRequest blocks, which is why this runs on its own thread rather than the
                    // UI thread. A reply that is not JSON throws here and leaves the stored
                    // password unchanged.
                    String recv = globalVariable.sendRequest(stringBuilder.toString());
                    JSONObject jsonObject = new JSONObject(recv);
                    Log.e("网络请求CHANGE_PASSWORD: ", String.valueOf(jsonObject));
                    if (jsonObject.has("code")) {
                        String codeValue = jsonObject.optString("code");
                        // Only a string code of "200" counts as success. A missing code or any
                        // other value keeps the old password in globalVariable.
                        if (codeValue.equals("200")) {
                            globalVariable.password = newPassword;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    // Runs on success, on failure and on any thrown error, so requestState is
                    // always set back to 1 once the request ends.
                    getGlobalVariable(NotificationsFragment.this).requestState = 1;
                    Log.e("onItemClick", "连接蓝牙设备");
                }
            }
        }.start();
    }

    public final void changePasswordFlag() {
        new Thread() {

            @Override

            public void run() {

                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // Uses the same serial trimming as changePassword. A serial shorter than six
                    // characters throws in substring, which the catch swallows, so nothing is
                    // sent.
                    stringBuilder.append("cmd=").append(URLEncoder.encode("CHANGE_PWDFLAG", "UTF-8"))
                            .append("&serial=").append(URLEncoder.encode(getGlobalVariable(NotificationsFragment.this).deviceName.substring(6), "UTF-8"))
                            .append("&pwdflag=").append(URLEncoder.encode(String.valueOf(passwordFlag), "UTF-8"));
                    Log.i("网络请求CHANGE_PWDFLAG",stringBuilder.toString());
                    String recv = globalVariable.sendRequest(stringBuilder.toString());
                    JSONObject jsonObject = new JSONObject(recv);
                    Log.e("网络请求CHANGE_PWDFLAG: ", String.valueOf(jsonObject));
                    if (jsonObject.has("code")) {
                        String codeValue = jsonObject.optString("code");
                        if (codeValue.equals("200")) {
                            // The flag is copied into globalVariable only after the server
                            // confirms with code "200".
                            globalVariable.pwdFlag = passwordFlag;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    getGlobalVariable(NotificationsFragment.this).requestState = 1;
                    Log.e("onItemClick", "连接蓝牙设备");
                }
            }
        }.start();
    }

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
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16427, data);
                        // The 2000 passed to sendCommand is the same in every case below.
                        globalVariable.sendCommand(globalVariable.command,2000);
                        startTimer();
                        pendingValue = editTextTemp;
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
                    pendingValue = editTextTemp;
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
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(1074, data);
                    }else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16434, data);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValue = editTextTemp;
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
                    pendingValue = editTextTemp;

                    GlobalVariable.formatInt(value_i);
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildIntCommand(1050, value_i);
                    }else if (globalVariable.protocol.equals("STD_MODBUS")) {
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
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(1118, data);
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16436, data);
                    }

                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValue = editTextTemp;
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
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(1070, data);
                    }else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand(16432, data);
                    }

                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValue = editTextTemp;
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
                    pendingValue = editTextTemp;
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
                    pendingValue = editTextTemp;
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
                    pendingValue = editTextTemp;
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
                if(value_i== globalVariable.operationMode485) {
                    currentTag = 0;
                    return true;
                }
                if(value_i!= globalVariable.operationMode485) {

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
                    pendingValue = editTextTemp;
                    GlobalVariable.formatInt(value_i);
                    //slave id
                    if (globalVariable.protocol.equals("MODBUS")) {
                        // Under MODBUS, the register for the slave id depends on modelName.
                        // AIW_4110 uses 1046. AIW_4111, AIW_4111_SOLID and names starting with
                        // ANL_9107 use 1044. Everything else uses 1036. The substring(0,8) call
                        // throws StringIndexOutOfBoundsException if modelName is shorter than 8
                        // characters.
                        if(globalVariable.deviceModel.equals("AIW_4110"))
                        globalVariable.command = globalVariable.buildIntCommand(1046, value_i);
                        else
                        if(!globalVariable.deviceModel.equals("AIW_4111") && !globalVariable.deviceModel.equals("AIW_4111_SOLID") && !globalVariable.deviceModel.substring(0,8).equals("ANL_9107")   )
                            globalVariable.command = globalVariable.buildIntCommand(1036, value_i);
                        else
                            globalVariable.command = globalVariable.buildIntCommand(1044, value_i);
                    }else if (globalVariable.protocol.equals("STD_MODBUS")) {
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
                    pendingValue = editTextTemp;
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
                    pendingValue = editTextTemp;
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
                    pendingValue = editTextTemp;
                    GlobalVariable.formatInt(value_i);
                    // AIW_4110 has no MODBUS branch here, so for that model command is not rebuilt
                    // before sendCommand. Names starting with AIW_4111 or ANL_9107 use word
                    // register 1556, and other models use 1064.
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if(!globalVariable.deviceModel.equals("AIW_4110")) {
                            if(!globalVariable.deviceModel.substring(0,8).equals("AIW_4111") && !globalVariable.deviceModel.substring(0,8).equals("ANL_9107")  )
                                globalVariable.command = globalVariable.buildWordCommand(1064, value_i);
                            else
                                globalVariable.command = globalVariable.buildWordCommand(1556, value_i);

                        }
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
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
                    data = GlobalVariable.floatToHex(globalVariable.toMeters(value));
                    if (globalVariable.protocol.equals("MODBUS")) {
                        // The MODBUS register depends on the model: AIW_4110 uses 1034; AIW_4111,
                        // AIW_4111_SOLID and ANL_9107* use 1036; ANL_9127* uses 1046; any other
                        // model uses 1044.
                        if(globalVariable.deviceModel.equals("AIW_4110")) globalVariable.command = globalVariable.buildWriteCommand(1034, data);
                        else
                        if(globalVariable.deviceModel.equals("AIW_4111") ||
                                globalVariable.deviceModel.equals("AIW_4111_SOLID")  ||
                                globalVariable.deviceModel.substring(0,8).equals("ANL_9107")    ) globalVariable.command = globalVariable.buildWriteCommand(1036, data);
                        else
                        if(globalVariable.deviceModel.substring(0,8).equals("ANL_9127")) globalVariable.command = globalVariable.buildWriteCommand(1046, data);
                        else
                        globalVariable.command = globalVariable.buildFloatCommand(1044, data);
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        String stdData = GlobalVariable.floatToString(value);
                        globalVariable.command = globalVariable.buildFloatCommand(16396, stdData);
                    } else {
                        // Any protocol other than MODBUS or STD_MODBUS gets an ASCII command, with
                        // the base-unit text passed through toAsciiData.
                        globalVariable.command = globalVariable.buildHartCommand(0x0652, 83, GlobalVariable.stringToHex(data), 4);
                    }

                    globalVariable.sendCommand(globalVariable.command,2000);
                    startTimer();
                    pendingValue = editTextTemp;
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
                    if(globalVariable.deviceModel.equals("AIW_4110")) {
                        if (value_i < 0 | value_i > 200) {
                            TextToast.show(this,
                                    RangeMessage.build(this, R.string.outRange,
                                            new StringBuilder(), "0 ~ 200"),
                                    Toast.LENGTH_SHORT);
                            updateValueText(currentTag);
                            return false;
                        }
                    } else if(!globalVariable.deviceModel.substring(0,8).equals("ANL_9127") && !globalVariable.deviceModel.substring(0,8).equals("AIW_4120")) {
                        if (!globalVariable.deviceModel.contains("4111") && !globalVariable.deviceModel.contains("4112")
                                && !globalVariable.deviceModel.contains("9107")) {
                            if(!globalVariable.deviceModel.contains("ANL_9080") && !globalVariable.deviceModel.contains("AIW_3648") ) {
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
                    pendingValue = editTextTemp;
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if(globalVariable.deviceModel.equals("AIW_4110"))
                        globalVariable.command = globalVariable.buildIntCommand(1038, value_i);
                        else
                            if(globalVariable.deviceModel.equals("AIW_4111") ||
                                    globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                                    globalVariable.deviceModel.substring(0,8).equals("ANL_9107")    ) globalVariable.command = globalVariable.buildWriteCommand(1040, value_i);
                            else  if(globalVariable.deviceModel.substring(0,8).equals("ANL_9127")   ) globalVariable.command = globalVariable.buildWriteCommand(1086, value_i);
                            else
                            globalVariable.command = globalVariable.buildIntCommand(1048, value_i);
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // Under STD_MODBUS, ANL_9127* and AIW_4120* write to 16438, and other
                        // models write to 16423.
                        if(globalVariable.deviceModel.substring(0,8).equals("ANL_9127")  ||globalVariable.deviceModel.substring(0,8).equals("AIW_4120"))
                            globalVariable.command = globalVariable.buildFloatCommand(16438, globalVariable.intToString(value_i));
                        else globalVariable.command = globalVariable.buildFloatCommand(16423, globalVariable.intToString(value_i));
                    } else {
                        globalVariable.command = globalVariable.buildHartCommand(0x0551, 83, data, 1);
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
                if(value_i != (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")
                        ? globalVariable.envelopeLevel9127 : globalVariable.envelopeLevel)) {
                    // The allowed range depends on the model. ANL_9127* and AIW_4120* allow 0 to
                    // 99. ANL_9080* and AIW_3648 allow -100 to 100. Names containing 4111, 4112 or
                    // 9107 allow 0 to 100. Names containing 8010 with firmwareVersion 300 or
                    // higher allow 2 to 100. Any other model allows 5 to 100.
                    if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") && !globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                        if (!globalVariable.deviceModel.substring(0, 8).equals("ANL_9080") && !globalVariable.deviceModel.contains("AIW_3648")) {
                            if (!globalVariable.deviceModel.contains("4111") && !globalVariable.deviceModel.contains("4112")
                                    && !globalVariable.deviceModel.contains("9107")) {
                                if(globalVariable.deviceModel.contains("8010") &&globalVariable.firmwareVersion>=300 ) {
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

                    pendingValue = editTextTemp;
                    data = globalVariable.intToString(value_i);
                    if (globalVariable.protocol.equals("MODBUS")) {
                        // Most models use an int command, but the default MODBUS case uses
                        // buildWordCommand at 1050.
                        if(globalVariable.deviceModel.equals("AIW_4110"))
                            globalVariable.command = globalVariable.buildIntCommand(1040, value_i);
                        else
                        if(globalVariable.deviceModel.equals("AIW_4111") ||
                                globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                                globalVariable.deviceModel.substring(0,8).equals("ANL_9107")   ) globalVariable.command = globalVariable.buildWriteCommand(1042, value_i);
                        else  if(globalVariable.deviceModel.substring(0,8).equals("ANL_9127")   ) globalVariable.command = globalVariable.buildWriteCommand(1082, value_i);
                        else
                            globalVariable.command = globalVariable.buildWordCommand(1050, value_i);
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // Under STD_MODBUS, ANL_9127* and AIW_4120* use 16423, the register that
                        // other models use for echothreshold.
                        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120"))
                            globalVariable.command = globalVariable.buildFloatCommand(16423, data);
                        else globalVariable.command = globalVariable.buildFloatCommand(16465, data);
                    } else {
                        globalVariable.command = globalVariable.buildHartCommand(0x0552, 83, data, 1);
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
                    if(!globalVariable.deviceModel.substring(0,8).equals("ANL_9127") && !globalVariable.deviceModel.substring(0,8).equals("AIW_4120")     )
                        data=GlobalVariable.floatToString(value);
                    else
                        data=GlobalVariable.floatToString(value/100.f);

                    if (globalVariable.protocol.equals("MODBUS")) {
                        // Under MODBUS, AIW_4110 has no branch, so for that model command is left
                        // as it was.
                        if(!globalVariable.deviceModel.equals("AIW_4110")) {
                            if(!globalVariable.deviceModel.substring(0,8).equals("AIW_4111") && !globalVariable.deviceModel.substring(0,8).equals("ANL_9107")   )
                                globalVariable.command = globalVariable.buildFloatCommand( 1060, data);
                            else globalVariable.command = globalVariable.buildFloatCommand( 1552, data);
                        }
                    }else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand( 16401, data);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValue = editTextTemp;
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
                    if(!globalVariable.deviceModel.substring(0,8).equals("ANL_9127") && !globalVariable.deviceModel.substring(0,8).equals("AIW_4120")     )
                        data=GlobalVariable.floatToString(value);
                    else
                        data=GlobalVariable.floatToString(value/100.f);

                    if (globalVariable.protocol.equals("MODBUS")) {
                        if(!globalVariable.deviceModel.equals("AIW_4110")) {
                            if(!globalVariable.deviceModel.substring(0,8).equals("AIW_4111") && !globalVariable.deviceModel.substring(0,8).equals("ANL_9107")   )
                                globalVariable.command = globalVariable.buildFloatCommand( 1056, data);
                            else globalVariable.command = globalVariable.buildFloatCommand( 1548, data);
                        }
                    }else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildFloatCommand( 16399, data);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    startTimer();
                    pendingValue = editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
                    pendingValue=editTextTemp;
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
        if (globalVariable.output1ModeIndex == 0) {
            setViewVisible(R.id.layoutOutput1SwitchPoint1, false);
            setViewVisible(R.id.layoutOutput1SwitchPoint2, false);
            setViewVisible(R.id.layoutOutput1Logic, false);
            setViewVisible(R.id.layoutOutput1SwitchDelay, false);
            setViewVisible(R.id.layoutOutput1ResetDelay, false);
            setViewVisible(R.id.layoutOutput1Hysteresis, false);
        } else {
            setViewVisible(R.id.layoutOutput1SwitchPoint1, true);
            setViewVisible(R.id.layoutOutput1SwitchPoint2, globalVariable.output1ModeIndex != 1);
            setViewVisible(R.id.layoutOutput1Logic, true);
            setViewVisible(R.id.layoutOutput1SwitchDelay, true);
            setViewVisible(R.id.layoutOutput1ResetDelay, true);
            setViewVisible(R.id.layoutOutput1Hysteresis, globalVariable.output1ModeIndex != 3);
        }

        // The output 2 mode row only shows for type 0; type 1 also hides all output 2 detail rows
        // regardless of its mode.
        setViewVisible(R.id.layoutOutput2Mode, globalVariable.output2Function == 0);

        if (globalVariable.output2ModeIndex != 0 && globalVariable.output2Function != 1) {
            setViewVisible(R.id.layoutOutput2SwitchPoint1, true);
            setViewVisible(R.id.layoutOutput2SwitchPoint2, globalVariable.output2ModeIndex != 1);
            setViewVisible(R.id.layoutOutput2Logic, true);
            setViewVisible(R.id.layoutOutput2SwitchDelay, true);
            setViewVisible(R.id.layoutOutput2ResetDelay, true);
            setViewVisible(R.id.layoutOutput2Hysteresis, globalVariable.output2ModeIndex != 3);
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
        if (globalVariable.signalLedIndex == 0) {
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

            setViewVisible(R.id.layoutUpperLimitRange2, globalVariable.customColorIndex >= 2);
            setViewVisible(R.id.layoutColourSelectionRange2, globalVariable.customColorIndex >= 2);
            setViewVisible(R.id.layoutFlashingRange2, globalVariable.customColorIndex >= 2);

            setViewVisible(R.id.layoutUpperLimitRange3, globalVariable.customColorIndex >= 3);
            setViewVisible(R.id.layoutColourSelectionRange3, globalVariable.customColorIndex >= 3);
            setViewVisible(R.id.layoutFlashingRange3, globalVariable.customColorIndex >= 3);

            // A range limit is editable only when a further range follows it, so the last visible
            // limit and range 3 always stay read-only; text colour marks which ones can be edited.
            upperLimitRange1Input.setEnabled(globalVariable.customColorIndex >= 2);
            upperLimitRange2Input.setEnabled(globalVariable.customColorIndex >= 3);

            if (upperLimitRange1Input.isEnabled()) {
                upperLimitRange1Input.setTextColor(getResources().getColor(R.color.blue));
            } else {
                upperLimitRange1Input.setTextColor(getResources().getColor(R.color.textColor));
            }

            if (upperLimitRange2Input.isEnabled()) {
                upperLimitRange2Input.setTextColor(getResources().getColor(R.color.blue));
            } else {
                upperLimitRange2Input.setTextColor(getResources().getColor(R.color.textColor));
            }
            upperLimitRange3Input.setEnabled(false);
            upperLimitRange3Input.setTextColor(getResources().getColor(R.color.textColor));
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
            globalVariable.measureRange = globalVariable.defaultRange;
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
            globalVariable.selectedRange = globalVariable.measureRange;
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
            globalVariable.measureRange = globalVariable.defaultRange;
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
            globalVariable.selectedRange = globalVariable.measureRange;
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
            if (globalVariable.protocol.equals("STD_MODBUS")) {
                distAdjInput.setText(GlobalVariable.formatValue(globalVariable.distAdj));
            } else {
                distAdjInput.setText(globalVariable.formatDistance(globalVariable.distAdj));
            }
            // The unit labels are only reset on this branch; mode 0 leaves whatever units were
            // shown before.
            distAdjUnitText.setText(R.string.unit_m);
            interfaceDistAdjUnitText.setText(R.string.unit_m);
            jumpSpeedUnitText.setText(R.string.unit_vs);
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
                if (globalVariable.protocol.equals("STD_MODBUS")) {
                    // Unlike applyDefaults, this branch uses String.valueOf instead of
                    // formatValue, so the text can differ in format between the two paths for the
                    // same value.
                    distAdjInput.setText(String.valueOf(globalVariable.distAdj));
                } else {
                    distAdjInput.setText(globalVariable.formatDistance(globalVariable.distAdj));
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
                    envelopeLevelInput.setText(String.valueOf(globalVariable.envelopeLevel9127));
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
            loadingDialog = new LoadingDialog(getContext(), R.style.CustomDialog, 0);
            loadingDialog.show();
        }
    }



    // 点击事件监听器
    public class ClickListener implements View.OnClickListener {
        public ClickListener() {}

        @Override
        public void onClick(View v) {
            // A click in history mode is ignored: nothing is written to a device that is not
            // connected.
            if (getGlobalVariable(NotificationsFragment.this).historyMode) {return;}
            // 获取触发事件的控件的 ID
            int viewId = v.getId();
            // 非密码按钮，或在线且密码已验证时才执行，否则提示
            if ((globalVariable.onlineMode && globalVariable.pwdFlagReceived) ||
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
                                globalVariable.command = globalVariable.buildWriteCommand(1546,0);
                            }else{
                                globalVariable.command = globalVariable.buildWriteCommand(1054,0);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.command = globalVariable.buildWriteCommand(0x400E,0);
                        }
                        Log.e("Relay_On",String.valueOf(globalVariable.command));
                        break;
                    case R.id.relay_Off: // 继电器 Off
                        if(globalVariable.protocol.equals("MODBUS")) {
                            // AIW_4111 ANL_9107寄存器地址跟常规不一样
                            if(globalVariable.deviceModel.substring(0,8).equals("AIW_4111") || globalVariable.deviceModel.substring(0,8).equals("ANL_9107")) {
                                globalVariable.command = globalVariable.buildWriteCommand(1546,1);
                            }else{
                                globalVariable.command = globalVariable.buildWriteCommand(1054,1);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.command = globalVariable.buildWriteCommand(0x400E,1);
                        }
                        Log.e("Relay_Off",String.valueOf(globalVariable.command));
                        break;
                    case R.id.AutoGain_On: // 自动增益 On
                        // Auto gain uses the same protocol and model split as the relay, with its
                        // own registers.
                        if(globalVariable.protocol.equals("MODBUS")) {
                            // AIW_4111 ANL_9107寄存器地址跟常规不一样
                            if(globalVariable.deviceModel.substring(0,8).equals("AIW_4111") || globalVariable.deviceModel.substring(0,8).equals("ANL_9107")) {
                                globalVariable.command = globalVariable.buildWriteCommand(1566,0);
                            }else{
                                globalVariable.command = globalVariable.buildWriteCommand(1052,0);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.command = globalVariable.buildWriteCommand(0x4024,0);
                        }
                        Log.e("AutoGain_On",String.valueOf(globalVariable.command));
                        break;
                    case R.id.AutoGain_Off: // 自动增益 Off
                        if(globalVariable.protocol.equals("MODBUS")) {
                            // AIW_4111 ANL_9107寄存器地址跟常规不一样
                            if(globalVariable.deviceModel.substring(0,8).equals("AIW_4111") || globalVariable.deviceModel.substring(0,8).equals("ANL_9107")) {
                                globalVariable.command = globalVariable.buildWriteCommand(1566,1);
                            }else{
                                globalVariable.command = globalVariable.buildWriteCommand(1052,1);
                            }
                        }else if (globalVariable.protocol.equals("STD_MODBUS")){
                            globalVariable.command = globalVariable.buildWriteCommand(0x4024,1);
                        }
                        Log.e("AutoGain_On",String.valueOf(globalVariable.command));
                        break;
                    case R.id.BaseStatus_On: // 距基准 On
                        // Base status, overflow alarm and the IOLINK flash settings use one
                        // address for every protocol and model.
                        globalVariable.command = globalVariable.buildWriteCommand(0x5300,0);
                        Log.e("BaseStatus_On",String.valueOf(globalVariable.command));
                        break;
                    case R.id.BaseStatus_Off: // 距基准 Off
                        globalVariable.command = globalVariable.buildWriteCommand(0x5300,1);
                        Log.e("BaseStatus_Off",String.valueOf(globalVariable.command));
                        break;
                    case R.id.OverflowAlarm_On: // 溢位报警 On
                        globalVariable.command = globalVariable.buildWriteCommand(0x402E,0);
                        Log.e("OverflowAlarm_On",String.valueOf(globalVariable.command));
                        break;
                    case R.id.OverflowAlarm_Off: // 溢位报警 Off
                        globalVariable.command = globalVariable.buildWriteCommand(0x402E,1);
                        Log.e("OverflowAlarm_Off",String.valueOf(globalVariable.command));
                        break;
                    // The software update cases return before the send and the wait-and-close step
                    // at the bottom, so neither runs for them.
                    case R.id.SoftUpdate_On: // 软件升级On
                        Log.e("SoftUpdate_Off","软件升级");
                        showFalseSetDialog(5);
                        return;
                    case R.id.SoftUpdate_Off: // 软件升级Off
                        // The update layer of the dialog is shown, and the pending value is the
                        // string "5" that its Yes handler looks for.
                        showFalseSetDialog(5);
                        pendingValue = "5";
                        Log.e("软件升级",String.valueOf(globalVariable.command));
                        return;
                    case R.id.Pwd_Flag_On:
                        // Password On sets passwordFlag to 2 and Off sets it to 1 before
                        // changePasswordFlag runs. These two buttons never reach sendCommand
                        // below.
                        passwordFlag = 2;
                        changePasswordFlag();
                        break;
                    case R.id.Pwd_Flag_Off:
                        passwordFlag = 1;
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
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4230,0);
                                    break;
                                case R.id.SwitchingOutputFlash_Off:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4230,1);
                                    break;
                                // 运行状态闪烁
                                case R.id.OperatingStatusFlash_On:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4232,0);
                                    break;
                                case R.id.OperatingStatusFlash_Off:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4232, 1);
                                    break;
                                // 故障闪烁
                                case R.id.FailureFlash_On:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4234,0);
                                    break;
                                case R.id.FailureFlash_Off:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4234,1);
                                    break;
                                // Smart颜色范围1 开启闪烁
                                case R.id.FlashingRange1_On:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4239,0);
                                    break;
                                case R.id.FlashingRange1_Off:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4239,1);
                                    break;
                                // Smart颜色范围2 开启闪烁
                                case R.id.FlashingRange2_On:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x423D,0);
                                    break;
                                case R.id.FlashingRange2_Off:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x423D,1);
                                    break;
                                // Smart颜色范围3 开启闪烁
                                case R.id.FlashingRange3_On:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4241,0);
                                    break;
                                case R.id.FlashingRange3_Off:
                                    globalVariable.command = globalVariable.buildWriteCommand(0x4241,1);
                                    break;
                            }
                        }
                        break;
                }
                // Everything except the password buttons sends the command built above, with 2000
                // passed as the second argument.
                if (currentTag != R.id.Pwd_Flag_Off && currentTag != R.id.Pwd_Flag_On) {
                    globalVariable.sendCommand(globalVariable.command, 2000);
                }
                // 等待定时器结束, 关闭对话框
                callStartTimer(NotificationsFragment.this);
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
            if (getGlobalVariable(NotificationsFragment.this).historyMode) {return;}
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
                        operationMode485Input.setText(String.valueOf(Integer.valueOf(GlobalVariable.byteToHex((byte) globalVariable.operationMode485), 16)));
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
                            envelopeLevelInput.setText(String.valueOf(globalVariable.envelopeLevel9127));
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
            // In history mode the fields only display stored values, so the action is consumed and
            // nothing is committed.
            if (getGlobalVariable(NotificationsFragment.this).historyMode) {return true;}
            // Only a hardware or IME Enter key-down commits. IME actions that arrive with a null
            // event, or as key-up, are still consumed (the method returns true) but send nothing.
            // Only an Enter key press with a non-null KeyEvent commits. IME actions that arrive
            // without a KeyEvent, and key-up events, are consumed and do nothing.
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // 处理回车键按下事件的逻辑
                // 更新当前焦点的TextView
                currentTag = textView.getId();
                // 获取输入法管理器
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the write so the loading dialog that follows is
                // not covered.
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

    /**
     * Copies every device setting from globalVariable into the widgets. The views, rootView and
     * globalVariable must all be set first, and deviceModel must hold at least 8 characters or
     * substring(0, 8) throws.
     */
    private void refreshViews() {
        if(globalVariable.pwdFlag==2)
        {

            pwdFlagOnButton.setVisibility(View.GONE);
            pwdFlagOffButton.setVisibility(View.VISIBLE);
        }
        else
        {
            pwdFlagOnButton.setVisibility(View.VISIBLE);
            pwdFlagOffButton.setVisibility(View.GONE);
        }

        if (globalVariable.protocol.equals("STD_MODBUS")) { // modbus
            distAdjInput.setText(GlobalVariable.formatValue(globalVariable.distAdj));
            interfaceDistAdjInput.setText(GlobalVariable.formatValue(globalVariable.interfaceDistAdj));
            jumpDistanceEdit.setText(GlobalVariable.formatValue(globalVariable.jumpDistance));
            cableLengthInput.setText(GlobalVariable.formatValue(globalVariable.cableLength));
        } else {
            distAdjInput.setText(globalVariable.formatDistance(globalVariable.distAdj));
        }
        // For these two models the spinner order is reversed relative to the stored mode: stored 2
        // shows item 0, stored 1 shows item 1, anything else shows item 2.
        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            if (globalVariable.displayIndex == 2) {
                displaySpinner.setData(0);
            } else if (globalVariable.displayIndex == 1) {
                displaySpinner.setData(1);
            } else {
                displaySpinner.setData(2);
            }
        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8260")) {
            // From firmware 410 on, the stored mode counts from 1, so it is shifted down by one to
            // get a zero-based spinner index; older firmware stores it zero-based.
            if (globalVariable.firmwareVersion >= 410)
                displaySpinner.setData(globalVariable.displayIndex - 1);
            else
                displaySpinner.setData(globalVariable.displayIndex);
        } else {
            displaySpinner.setData(globalVariable.displayIndex);
        }

        // 单位选择
        unitSpinner.setData(globalVariable.unitIndex);
        // 语言选择
        if (globalVariable.deviceModel.contains("AIW_4120") || globalVariable.deviceModel.contains("ANL_9127")) {
            languageSpinner.setData(globalVariable.languageIndex);
        } else {
            // indexOf(...) > 0 only matches when the code appears after the first character, so a
            // deviceCode that starts with "TK", "TR" or "RA" falls through. The "RU" and "PrR"
            // checks use contains and match at any position.
            if (globalVariable.deviceCode.indexOf("TK") > 0 || globalVariable.deviceCode.indexOf("TR") > 0) {
                // For these device codes the language list has only two entries and their order is
                // flipped: stored 1 shows item 0, any other value shows item 1.
                if (globalVariable.languageIndex == 1) {
                    languageSpinner.setData(0);
                } else {
                    languageSpinner.setData(1);
                }
            } else if(globalVariable.deviceCode.indexOf("RA")>0|| globalVariable.deviceCode.contains("RU") || globalVariable.deviceCode.contains("PrR")){
                if (globalVariable.languageIndex == 1) {
                    languageSpinner.setData(0);
                } else {
                    languageSpinner.setData(1);
                }
            }
            else {
                languageSpinner.setData(globalVariable.languageIndex);
            }
        }
        baudSpinner.setData(globalVariable.baudIndex);
        jumpWaySpinner.setData(globalVariable.jumpWayIndex);
        gainControlSpinner.setData(globalVariable.gainControlIndex);
        outputSourceSpinner.setData(globalVariable.outputSourceIndex);
        firstEchoSpinner.setData(globalVariable.firstEchoIndex);
        outputModeSpinner.setData(globalVariable.outputModeIndex);

        // When remapping is on, the device's fail-mode codes are folded into a shorter spinner
        // list. Code b maps to item 1 and code a to item 2; other values pass through unchanged.
        if (globalVariable.namurMode) {
            int a = 5;
            int b = 4;
            // These models shift both codes up by one: 5 maps to item 1 and 6 to item 2, instead
            // of 4 and 5.
            if (globalVariable.deviceModel.contains("8010") || globalVariable.deviceModel.contains("8260") ||
                    globalVariable.deviceModel.contains("4111") || globalVariable.deviceModel.contains("9107")) {
                b = 5;
                a = 6;
            }
            int t1 = globalVariable.failModeIndex;
            int t2 = globalVariable.minCurrentIndex;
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
            failModeSpinner.setData(globalVariable.failModeIndex);

            minCurrentSpinner.setData(globalVariable.minCurrentIndex);
        }

        // These two models round the percent thresholds to 2 places and read altEnvelopeLevel; all
        // others round to 3 places and read envelopeLevel.
        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            echoThresholdInput.setText(String.valueOf(globalVariable.echoThreshold));
            envelopeLevelInput.setText(String.valueOf(globalVariable.envelopeLevel9127));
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
        Log.e("INDEX初始化 值：", globalVariable.rtuDevIndex + "");
        RTU_DEV.setData(globalVariable.rtuDevIndex);
        altitudeBpInput.setText(String.valueOf(globalVariable.altitudeBp));

        overflowAlarmDelayInput.setText(String.valueOf(globalVariable.overflowAlarmDelay));
        increaseRateInput.setText(String.valueOf(globalVariable.increaseRate));
        decreaseRateInput.setText(String.valueOf(globalVariable.decreaseRate));
        echoLevelInput.setText(String.valueOf(globalVariable.echoLevel));
        // The cast to int drops the fractional part before display, so 3.9 shows as 3.
        filterUpliftInput.setText(String.valueOf((int)(globalVariable.filterUplift)));
        filterSpinner.setData(globalVariable.addWindowIndex);
        // AnalyseMode's string result is parsed as hexadecimal and shown in decimal; a result of
        // "1A" displays as 26. A result that is not valid hex throws NumberFormatException.
        operationMode485Input.setText(String.valueOf(Integer.valueOf(GlobalVariable.byteToHex((byte) globalVariable.operationMode485), 16)));
        // This is set VISIBLE unconditionally here, then overwritten by the passwordExit branch
        // further down.
        relayOffButton.setVisibility(View.VISIBLE);
        actionDelayInput.setText(String.valueOf(globalVariable.actionDelay));

        if (globalVariable.deviceModel.contains("IOLINK")) {
            pnpFunctionSpinner.setData(globalVariable.pnpFunctionIndex);
            output1ModeSpinner.setData(globalVariable.output1ModeIndex);
            output1LogicSpinner.setData(globalVariable.output1LogicIndex);
            output2FunctionSpinner.setData(globalVariable.output2Function);
            output2LogicSpinner.setData(globalVariable.output2LogicIndex);
            signalLedSpinner.setData(globalVariable.signalLedIndex);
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

            // This writes to globalVariable, not just to the view. displaySpinner was
            // already filled above, so the new value only appears on the next refresh.
            if (globalVariable.output2Function == 0 && globalVariable.displayIndex == 4) {
                if (globalVariable.deviceModel.contains("9127") || globalVariable.deviceModel.contains("4120")) {
                    globalVariable.displayIndex = 2;

                }

            }
            if (globalVariable.output2Function == 0) {
                output2ModeSpinner.setData(0);//开关量
            } else {
                output2ModeSpinner.setData(2);//模拟量-自由量程
            }
            // Device codes 1, 4, 5 and 7 map to spinner items 0 to 3. Any other code leaves the
            // spinner at whatever it showed before. The same mapping is used for status, failure
            // and the three colour ranges.
            switch (globalVariable.switchingOutputColor) {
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

            switch (globalVariable.operatingStatusColor) {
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

            switch (globalVariable.failureColor) {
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
            switch (globalVariable.customColorIndex) {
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

            switch (globalVariable.range1Color) {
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

            switch (globalVariable.range2Color) {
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

            switch (globalVariable.range3Color) {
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
            if (globalVariable.switchingFlash == 0) switchingOutputFlashOnButton.setVisibility(View.GONE);
            else switchingOutputFlashOnButton.setVisibility(View.VISIBLE);
            if (globalVariable.switchingFlash == 0) switchingOutputFlashOffButton.setVisibility(View.VISIBLE);
            else switchingOutputFlashOffButton.setVisibility(View.GONE);

            if (globalVariable.statusFlash == 0) operatingStatusFlashOnButton.setVisibility(View.GONE);
            else operatingStatusFlashOnButton.setVisibility(View.VISIBLE);
            if (globalVariable.statusFlash == 0) operatingStatusFlashOffButton.setVisibility(View.VISIBLE);
            else operatingStatusFlashOffButton.setVisibility(View.GONE);

            if (globalVariable.failureFlash == 0) failureFlashOnButton.setVisibility(View.GONE);
            else failureFlashOnButton.setVisibility(View.VISIBLE);
            if (globalVariable.failureFlash == 0) failureFlashOffButton.setVisibility(View.VISIBLE);
            else failureFlashOffButton.setVisibility(View.GONE);

            if (globalVariable.range1Flash == 0) flashingRange1OnButton.setVisibility(View.GONE);
            else flashingRange1OnButton.setVisibility(View.VISIBLE);
            if (globalVariable.range1Flash == 0) flashingRange1OffButton.setVisibility(View.VISIBLE);
            else flashingRange1OffButton.setVisibility(View.GONE);

            if (globalVariable.range2Flash == 0) flashingRange2OnButton.setVisibility(View.GONE);
            else flashingRange2OnButton.setVisibility(View.VISIBLE);
            if (globalVariable.range2Flash == 0) flashingRange2OffButton.setVisibility(View.VISIBLE);
            else flashingRange2OffButton.setVisibility(View.GONE);

            if (globalVariable.range3Flash == 0) flashingRange3OnButton.setVisibility(View.GONE);
            else flashingRange3OnButton.setVisibility(View.VISIBLE);
            if (globalVariable.range3Flash == 0) flashingRange3OffButton.setVisibility(View.VISIBLE);
            else flashingRange3OffButton.setVisibility(View.GONE);

            upperLimitRange1Input.setText(String.valueOf(globalVariable.upperLimitRange1));
            upperLimitRange2Input.setText(String.valueOf(globalVariable.upperLimitRange2));
            upperLimitRange3Input.setText(String.valueOf(globalVariable.upperLimitRange3));

            // Unit code 1 selects feet, 2 selects inches, and any other value falls back to
            // metres. The same rule is used for the general labels below.
            if (globalVariable.unitIndex == 1) {
                upperLimitRange1UnitText.setText(R.string.unit_ft);
                upperLimitRange2UnitText.setText(R.string.unit_ft);
                upperLimitRange3UnitText.setText(R.string.unit_ft);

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
            } else if (globalVariable.unitIndex == 2) {
                upperLimitRange1UnitText.setText(R.string.unit_in);
                upperLimitRange2UnitText.setText(R.string.unit_in);
                upperLimitRange3UnitText.setText(R.string.unit_in);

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
                upperLimitRange1UnitText.setText(R.string.unit_m);
                upperLimitRange2UnitText.setText(R.string.unit_m);
                upperLimitRange3UnitText.setText(R.string.unit_m);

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
            autoGainOnButton.setVisibility(View.GONE);
            autoGainOffButton.setVisibility(View.VISIBLE);
        } else {
            autoGainOnButton.setVisibility(View.VISIBLE);
            autoGainOffButton.setVisibility(View.GONE);
        }
        // 退出密码输入
        if (globalVariable.relayState == 0) {
            relayOnButton.setVisibility(View.GONE);
            relayOffButton.setVisibility(View.VISIBLE);
        } else {
            relayOffButton.setVisibility(View.GONE);
            relayOnButton.setVisibility(View.VISIBLE);
        }
        // 隐藏/显示回波曲线
        if (globalVariable.echoCurveMode == 0) {
            // This pair is the reverse of the flash pairs: the first button is visible when the
            // flag is zero.
            softUpdateOffButton.setVisibility(View.VISIBLE);
            softUpdateOnButton.setVisibility(View.GONE);
        } else {
            softUpdateOffButton.setVisibility(View.GONE);
            softUpdateOnButton.setVisibility(View.VISIBLE);
        }
        // 波峰选择/波形跟踪
        if (globalVariable.overflowAlarm == 0) {
            overflowAlarmOnButton.setVisibility(View.GONE);
            overflowAlarmOffButton.setVisibility(View.VISIBLE);
        } else {
            overflowAlarmOnButton.setVisibility(View.VISIBLE);
            overflowAlarmOffButton.setVisibility(View.GONE);
        }
        // 切换显示单位。0单位切换米，1单位切换英尺，2单位切换英寸。
        if (globalVariable.unitIndex == 1) {
            distAdjUnitText.setText(R.string.unit_ft);
            interfaceDistAdjUnitText.setText(R.string.unit_ft);
            jumpDistanceUnitText.setText(R.string.unit_ft);
            cableLengthUnitText.setText(R.string.unit_ft);
            jumpSpeedUnitText.setText(R.string.unit_ft_vs);
        } else if (globalVariable.unitIndex == 2) {
            distAdjUnitText.setText(R.string.unit_in);
            interfaceDistAdjUnitText.setText(R.string.unit_in);
            jumpDistanceUnitText.setText(R.string.unit_in);
            cableLengthUnitText.setText(R.string.unit_in);
            jumpSpeedUnitText.setText(R.string.unit_in_vs);
        } else {
            distAdjUnitText.setText(R.string.unit_m);
            interfaceDistAdjUnitText.setText(R.string.unit_m);
            jumpDistanceUnitText.setText(R.string.unit_m);
            cableLengthUnitText.setText(R.string.unit_m);
            jumpSpeedUnitText.setText(R.string.unit_vs);
        }

    }

    // Static bridges so outside callers can reach the fragment's state and private methods
    public static String getCurrentValue(NotificationsFragment fragment) {
        return fragment.pendingValue;
    }

    /**
     * setCurrentValue returns the value it was given, which lets a caller set it and use it in one
     * expression.
     */
    public static String setCurrentValue(NotificationsFragment fragment, String pendingValue) {
        fragment.pendingValue = pendingValue;
        return pendingValue;
    }

    public static void callRefreshData(NotificationsFragment fragment) {
        fragment.refreshViews();
    }

    public static void callApplySelection(NotificationsFragment fragment, int index) {
        fragment.showFalseSetDialog(index);
    }

    public static void callHandleSelection(NotificationsFragment fragment, int index) {
        fragment.showBaseDialog(index);
    }

    /**
     * Creates the fragment with no arguments; all state arrives later through globalVariable.
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    /**
     * Returns the field as it is, which is null until the spinner has been assigned.
     */
    public static MySpinnerDialog accessSpinnerP0(NotificationsFragment fragment) {
        return fragment.displaySpinner;
    }

    /**
     * Returns the field as it is, which is null until the scroll view has been assigned.
     */
    public static ScrollView accessScrollView(NotificationsFragment fragment) {
        return fragment.scrollView;
    }

    public static void syncSettings(NotificationsFragment fragment) {
        fragment.startTimer();
    }

    /**
     * One timer tick: waits for the reply to the page read or to the pending write (or for the end
     * of the server request), then stores what the device confirmed, refreshes the views and stops
     * the timer, which closes the dialog. A failed send or a lost link stops the wait with a toast.
     */
    private void advanceSettingSync() {
        if (globalVariable.historyMode || globalVariable.demoMode) {
            // nothing is waited for: the stored values are shown
            refreshViews();
            stopTimer();
        } else if (currentTag == R.id.textChangePasswrod || currentTag == R.id.Pwd_Flag_On || currentTag == R.id.Pwd_Flag_Off) {
            if (globalVariable.requestState == 1) {
                globalVariable.requestState = 0;
                refreshViews();
                stopTimer();
            }
        } else if (globalVariable.comFlag == 1) {
            if (globalVariable.queryFlag == 1) {
                globalVariable.queryFlag = 0;
            } else {
                if (!globalVariable.protocol.equals("HART")) {
                    globalVariable.storeWritten(globalVariable.command);
                }
                if (currentTag == R.id.reset && globalVariable.resetRequested == 1) {
                    globalVariable.resetRequested = 0;
                    applyDefaults(Integer.parseInt(pendingValue));
                }
                globalVariable.replyPending = 0;
            }
            refreshViews();
            stopTimer();
        } else if (globalVariable.displayWritePending == 1) {
            // the display choice of a MODBUS ANL_9127/AIW_4120 is only marked, nothing was sent
            globalVariable.displayWritePending = 0;
            refreshViews();
            stopTimer();
        } else if (globalVariable.bleConnection.SendFail == 1 || !globalVariable.bleConnection.isConnectok) {
            stopTimer();
            ResourceToast.show(this, R.string.sendfail, Toast.LENGTH_SHORT);
        }
    }
}
