/*
 * Shows and edits a measuring device's support settings. Only the setting rows that match
 * globals.deviceModel are shown, and their values come from the shared GlobalVariable object. Each
 * exchange sets globals.commandType (1 for a read, 2 for a write), shows the loading dialog, calls
 * globals.send and starts a one-second Timer. The timer's ticks reach pollDeviceState on the main
 * thread through handler. pollDeviceState waits for globals.comFlag to reach 1, or for simulation
 * mode. It then either chains more reads and refreshes every view, or stores the pending
 * sCurrentValue in the globals field that nCurrentTag names.
 */
package com.example.ANRADA.ui.support;

import androidx.annotation.RequiresApi;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import locale.LocaleWrapper;
import sync.TextSyncHelper;

/**
 * Runs as an AppCompatActivity with its own layout, lifecycle and loading dialog. The public
 * fields are shared with the inner listener classes and exposed again through the static getters
 * further down.
 */
public class SupportFragment extends AppCompatActivity {
    /**
     * Application-wide state cast from getApplication() in onCreate. It holds every stored
     * setting, the outgoing command, commandType, comFlag, the protocol and model strings, and the
     * send method that all writes and reads go through.
     */
    public GlobalVariable globals;
    /**
     * Editable setting fields. When one of their ids is in nCurrentTag, commitEditedValue picks
     * that field's validation rule, range and write command.
     */
    public EditText ChannelSelect_Edit;
    public EditText FilterWidth_Edit;
    public EditText TempSet_Edit;
    public EditText LOGOSet_Edit;
    public EditText IterSet_Edit;
    public EditText CAL_K_Edit;
    public EditText CAL_B_Edit;
    public EditText Multiple_Edit;
    public EditText Base_Edit;
    public EditText SmoothWidth_Edit;
    public EditText Restart_Edit;
    public EditText SignalThreshold_Edit;
    /**
     * Toggle images in On/Off pairs. UpdateAllView and pollDeviceState keep exactly one image of
     * each bound pair visible to show the current state, and tapping the visible one sends the
     * opposite value.
     */
    public ImageButton AutoGain_On_Back;
    public ImageButton AutoGain_Off_Back;
    public ImageButton CurrentEnable_On_Back;
    public ImageButton CurrentEnable_Off_Back;
    public ImageButton TXGain_Off_Back;
    public ImageButton TXGain_On_Back;
    public ImageButton RXGain_Off_Back;
    public ImageButton RXGain_On_Back;
    public ImageButton AutoGainSwitch_On;
    public ImageButton AutoGainSwitch_Off;
    public ImageButton EnvelopeSwitch_On;
    public ImageButton EnvelopeSwitch_Off;
    public ImageButton WinTrackEn_On;
    public ImageButton WinTrackEn_Off;
    public ImageButton CurrentOn;
    public ImageButton CurrentOff;

    public EditText Accuracy_Edit;
    public EditText WinTrackWidth_Edit;
    public EditText WinTrackDis_Edit;
    public EditText WinTrackPeriod_Edit;
    public EditText NarrowWidth_Edit;
    public EditText CurveDamping_Edit;
    public EditText StartPercent_Edit;
    public EditText FillJudgeTimes_Edit;
    public EditText EmptyJudgeTimes_Edit;
    public EditText _4mACal_Edit;
    public EditText _20mACal_Edit;
    /**
     * Picker dialogs. Choosing an item sends a write at once instead of waiting for a commit, and
     * the choice is only copied into globals when the write is confirmed.
     */
    public MySpinnerDialog PQCSpinner;

    public MySpinnerDialog AutoGainRankSpinner;
    public MySpinnerDialog DevProTypeSpinner;
    public MySpinnerDialog CalResetSpinner;

    /**
     * True while loadingDialog is on screen. showSettingDialog checks it so that stacked exchanges
     * never open a second dialog, and cancelTimerAndReset clears it when the exchange ends.
     */
    public boolean dialogShowing = false;
    public LoadingDialog loadingDialog;
    /**
     * Step counter for the chained reads in pollDeviceState: 0 before the first read reply, raised
     * once per follow-up read, and forced to 10 in simulation mode so polling goes straight to the
     * final refresh. Nothing in this class sets it back to 0, so the chain runs once per instance.
     */
    public int nCom_8=0;
    /**
     * Scrolls the settings list. Its first child is measured against the scroll position to find
     * the bottom, where the footer is revealed.
     */
    public ScrollView scrollView;
    public ConstraintLayout footView;
    public View headerView;
    /**
     * Starts true and is set to false the first time the bottom is reached, so the footer is only
     * made visible once.
     */
    public boolean isFooterShow = true;
    /**
     * View id of the field, toggle or picker whose edit or write is pending, and 0 when none is.
     * commitEditedValue, restoreField, the focus listener and the write confirmation in
     * pollDeviceState all switch on it, so it must name the same control that sCurrentValue
     * belongs to.
     */
    public int nCurrentTag=0;
    /**
     * Text of the last value sent. On confirmation pollDeviceState parses it with Integer, Float
     * or Double to match the globals field it fills, so it must stay in a form that parser
     * accepts.
     */
    public String sCurrentValue="";


    /**
     * View.setOnScrollChangeListener, used below, only exists from API 23, which is why this
     * method is limited to that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_support);

        // The cast holds only if the manifest's application class is GlobalVariable, and fails
        // with ClassCastException otherwise.
        globals = (GlobalVariable)this.getApplication();

        // ChannelSelect_Edit is bound to R.id.ChannelSelect_Back, so that id, not a ChannelSelect
        // id, is the one every switch on nCurrentTag matches for this field.
        ChannelSelect_Edit      = (EditText)findViewById(R.id.ChannelSelect_Back);
        FilterWidth_Edit        = (EditText)findViewById(R.id.FilterWidth);
        TempSet_Edit            = (EditText) findViewById(R.id.TempSet);
        LOGOSet_Edit            = (EditText) findViewById(R.id.LOGOSet);
        IterSet_Edit            = (EditText) findViewById(R.id.IterSet);
        CAL_K_Edit              = (EditText) findViewById(R.id.CAL_K);
        CAL_B_Edit              = (EditText) findViewById(R.id.CAL_B);
        Multiple_Edit           = (EditText) findViewById(R.id.Multiple);
        Base_Edit               = (EditText) findViewById(R.id.Base);
        SmoothWidth_Edit        = (EditText) findViewById(R.id.SmoothWidth);



        Accuracy_Edit = (EditText) findViewById(R.id.Accuracy);
        WinTrackWidth_Edit = (EditText) findViewById(R.id.WinTrackWidth);
        WinTrackDis_Edit = (EditText) findViewById(R.id.WinTrackDis);
        WinTrackPeriod_Edit = (EditText) findViewById(R.id.WinTrackPeriod);

        NarrowWidth_Edit = (EditText) findViewById(R.id.NarrowWidth);
        CurveDamping_Edit = (EditText) findViewById(R.id.CurveDamping);
        StartPercent_Edit = (EditText) findViewById(R.id.StartPercent);
        FillJudgeTimes_Edit = (EditText) findViewById(R.id.FillJudgeTimes);
        EmptyJudgeTimes_Edit = (EditText) findViewById(R.id.EmptyJudgeTimes);
        _4mACal_Edit = (EditText) findViewById(R.id._4mACal);
        _20mACal_Edit = (EditText) findViewById(R.id._20mACal);
        // The pickers are custom views inside the layout, so findViewById is cast to
        // MySpinnerDialog rather than to a widget type.
        PQCSpinner = (MySpinnerDialog)findViewById(R.id.PQC);
        Restart_Edit = (EditText) findViewById(R.id.Restart);
        SignalThreshold_Edit  = (EditText) findViewById(R.id.SignalThreshold);
        AutoGainRankSpinner = (MySpinnerDialog) findViewById(R.id.AutoGainRank);
        DevProTypeSpinner  = (MySpinnerDialog) findViewById(R.id.DevProType);
        CalResetSpinner  = (MySpinnerDialog) findViewById(R.id.CalReset);


        // One listener instance is shared by every field. It tells them apart by view id, so each
        // new field needs a case there and in restoreField.
        FocusChangeListener focusChangeListener = new FocusChangeListener();
        ChannelSelect_Edit.setOnFocusChangeListener(focusChangeListener);
        FilterWidth_Edit.setOnFocusChangeListener(focusChangeListener);
        TempSet_Edit.setOnFocusChangeListener(focusChangeListener);
        LOGOSet_Edit.setOnFocusChangeListener(focusChangeListener);
        IterSet_Edit.setOnFocusChangeListener(focusChangeListener);
        CAL_K_Edit.setOnFocusChangeListener(focusChangeListener);
        CAL_B_Edit.setOnFocusChangeListener(focusChangeListener);
        Multiple_Edit.setOnFocusChangeListener(focusChangeListener);
        Base_Edit.setOnFocusChangeListener(focusChangeListener);
        SmoothWidth_Edit.setOnFocusChangeListener(focusChangeListener);
        SignalThreshold_Edit.setOnFocusChangeListener(focusChangeListener);


        Accuracy_Edit.setOnFocusChangeListener(focusChangeListener);
        WinTrackWidth_Edit.setOnFocusChangeListener(focusChangeListener);
        WinTrackDis_Edit.setOnFocusChangeListener(focusChangeListener);
        WinTrackPeriod_Edit.setOnFocusChangeListener(focusChangeListener);

        NarrowWidth_Edit.setOnFocusChangeListener(focusChangeListener);
        CurveDamping_Edit.setOnFocusChangeListener(focusChangeListener);
        StartPercent_Edit.setOnFocusChangeListener(focusChangeListener);
        FillJudgeTimes_Edit.setOnFocusChangeListener(focusChangeListener);
        EmptyJudgeTimes_Edit.setOnFocusChangeListener(focusChangeListener);
        _4mACal_Edit.setOnFocusChangeListener(focusChangeListener);
        _20mACal_Edit.setOnFocusChangeListener(focusChangeListener);


        String title = (String)getText(R.string.title_support);
        TextView text = findViewById(R.id.tv_title);
        text.setText(title);

        // The title bar lives in the window's decor view, so the back and operation views are
        // looked up there rather than in the content view.
        headerView = this.getWindow().getDecorView();
        LinearLayout titleBackLayout = headerView.findViewById(R.id.tv_back);
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // pageEvents is static on GlobalVariable and is set before finish(), while this
                // activity is still running.
                GlobalVariable.pageEvents.setValue("SUPPORT");
                finish();
            }
        });
        // The operation label is only forced visible here. When operationHidden is true, its
        // visibility is whatever the layout declares.
        if(globals.operationHidden ==false){
            TextView operation = headerView.findViewById(R.id.tv_operation);
            operation.setVisibility(View.VISIBLE);
        }
        globals.currentPage = "SUPPORT";

        // Item texts for the four pickers, read from resources that attachBaseContext has already
        // wrapped for the chosen language.
        String[] PQCMODE = getResources().getStringArray(R.array.PQC_Text);
        String[] AutoGainRank = getResources().getStringArray(R.array.AutoGainRank_Text);
        String[] DevProtocol = getResources().getStringArray(R.array.DevProtocol_Text);
        String[] CalReset = getResources().getStringArray(R.array.CalReset_Text);


        // Models whose name contains LTE get a different protocol list. Picker positions are sent
        // as values, so the same position can mean a different item per model.
        if(globals.deviceModel.contains("LTE")){
            DevProtocol = getResources().getStringArray(R.array.DevProtocol_LTE_Text);
        }

        if(globals.deviceModel.contains("AIW_4120") ){
            PQCMODE = getResources().getStringArray(R.array.PQC_Text_4120);
        }
        // The pickers take ArrayLists, so each resource array is copied into one. Every PQC entry
        // is also logged.
        ArrayList<String> AutoGainRankList = new ArrayList<>();
        ArrayList<String> PQCMODELIST = new ArrayList<>();
        ArrayList<String> DevProtocolList = new ArrayList<>();
        ArrayList<String> CalResetList = new ArrayList<>();
        for (int i = 0;i < PQCMODE.length;i++){
            PQCMODELIST.add(PQCMODE[i]);
            Log.e("PQCMODE-------------",PQCMODE[i]+"");
        }
        for (int i = 0;i < AutoGainRank.length;i++){
            AutoGainRankList.add(AutoGainRank[i]);
        }

        for (int i = 0;i < DevProtocol.length;i++){
            DevProtocolList.add(DevProtocol[i]);
        }
        for (int i = 0;i < CalReset.length;i++){
            CalResetList.add(CalReset[i]);
        }

        // Each picker starts at the stored globals index. CalReset always starts at position 0
        // because no stored value exists for it.
        PQCSpinner.setItemsWithTitle(getString(R.string.PQC), PQCMODELIST, globals.PQCMode);
        AutoGainRankSpinner.setItemsWithTitle(getString(R.string.AutoGainRank), AutoGainRankList, globals.AutoGainRank);
        DevProTypeSpinner.setItemsWithTitle(getString(R.string.DevProType), DevProtocolList, globals.DevProType);
        CalResetSpinner.setItemsWithTitle(getString(R.string.CalReset), CalResetList, 0);

        // In history mode, clearing the key listener keeps the text visible but stops keyboard
        // input, and the pickers get the history flag. The listeners below also return early on
        // historyMode.
        if(globals.historyMode){
            ChannelSelect_Edit.setKeyListener(null);
            FilterWidth_Edit.setKeyListener(null);
            TempSet_Edit.setKeyListener(null);
            LOGOSet_Edit.setKeyListener(null);
            IterSet_Edit.setKeyListener(null);
            CAL_K_Edit.setKeyListener(null);
            CAL_B_Edit.setKeyListener(null);
            Multiple_Edit.setKeyListener(null);
            Base_Edit.setKeyListener(null);
            SmoothWidth_Edit.setKeyListener(null);

            Accuracy_Edit.setKeyListener(null);
            WinTrackWidth_Edit.setKeyListener(null);
            WinTrackDis_Edit.setKeyListener(null);
            WinTrackPeriod_Edit.setKeyListener(null);

            NarrowWidth_Edit.setKeyListener(null);
            CurveDamping_Edit.setKeyListener(null);
            StartPercent_Edit.setKeyListener(null);
            FillJudgeTimes_Edit.setKeyListener(null);
            EmptyJudgeTimes_Edit.setKeyListener(null);
            _4mACal_Edit.setKeyListener(null);
            _20mACal_Edit.setKeyListener(null);

            PQCSpinner.setHistoryFlag(globals.historyMode);
            AutoGainRankSpinner.setHistoryFlag(globals.historyMode);
            DevProTypeSpinner.setHistoryFlag(globals.historyMode);
            CalResetSpinner.setHistoryFlag(globals.historyMode);
        }
        PQCSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // The dialog is shown before sending, so the poll that confirms the write finds
                // dialogShowing true and dismisses it. The picker position itself is the value
                // written.
                showSettingDialog();
                globals.command = globals.buildWriteCommand(0x5060, position);
                globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                globals.send(globals.command ,2000);
                Log.e("PQC",globals.command+"");
                // The first tick comes one second later and runs on the main thread, so
                // sCurrentValue and nCurrentTag, set on the next lines, are in place before
                // pollDeviceState reads them.
                restartTimer(SupportFragment.this);
                sCurrentValue = String.valueOf(position);
                nCurrentTag = R.id.PQC;

            }
        });
        AutoGainRankSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {

                // Same cycle as the PQC picker: dialog, write of the chosen position, commandType
                // 2, send, then the timer that waits for the reply.
                showSettingDialog();
                globals.command = globals.buildWriteCommand(0x5304, position);
                globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                globals.send(globals.command ,2000);
                Log.e("AutoGainRank",globals.command+"");
                restartTimer(SupportFragment.this);
                sCurrentValue = String.valueOf(position);
                nCurrentTag = R.id.AutoGainRank;
            }
        });

        CalResetSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                showSettingDialog();
                // The value written is always 1, whatever item was picked. The picked position is
                // kept only in sCurrentValue so the confirmation can reselect it in the picker.
                globals.command = globals.buildWriteCommand(0x5265, 1);
                globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                globals.send(globals.command ,2000);
                Log.e("CalReset",globals.command+"");
                restartTimer(SupportFragment.this);
                sCurrentValue = String.valueOf(position);
                nCurrentTag = R.id.CalReset;
            }
        });

        DevProTypeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Writes the chosen protocol position. When the write is confirmed,
                // pollDeviceState copies the position into globals.DevProType.
                showSettingDialog();
                globals.command = globals.buildWriteCommand(0x5266, position);
                globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                globals.send(globals.command ,2000);
                Log.e("DevProType",globals.command+"");
                restartTimer(SupportFragment.this);
                sCurrentValue = String.valueOf(position);
                nCurrentTag = R.id.DevProType;
            }
        });

        AutoGain_Off_Back = (ImageButton)findViewById(R.id.AutoGain_Off_Back);
        AutoGain_On_Back = (ImageButton) findViewById(R.id.AutoGain_On_Back);
        CurrentEnable_On_Back = (ImageButton)findViewById(R.id.CurrentEnable_On_Back);
        CurrentEnable_Off_Back = (ImageButton)findViewById(R.id.CurrentEnable_Off_Back);
        RXGain_On_Back = (ImageButton)findViewById(R.id.RXGain_On_Back);
        RXGain_Off_Back = (ImageButton)findViewById(R.id.RXGain_Off_Back);
        TXGain_On_Back = (ImageButton)findViewById(R.id.TXGain_On_Back);
        TXGain_Off_Back = (ImageButton)findViewById(R.id.TXGain_Off_Back);
        EnvelopeSwitch_On = (ImageButton)findViewById(R.id.EnvelopeSwitch_On);
        EnvelopeSwitch_Off= (ImageButton)findViewById(R.id.EnvelopeSwitch_Off);

        AutoGainSwitch_On = (ImageButton)findViewById(R.id.AutoGainSwitch_On);
        AutoGainSwitch_Off= (ImageButton)findViewById(R.id.AutoGainSwitch_Off);
        WinTrackEn_On = (ImageButton)findViewById(R.id.WinTrackEn_On);
        WinTrackEn_Off= (ImageButton)findViewById(R.id.WinTrackEn_Off);

        // One click listener serves all fourteen toggle images and switches on the tapped view's
        // id.
        ClickListener clickListener = new ClickListener();
        AutoGain_Off_Back.setOnClickListener(clickListener);
        AutoGain_On_Back.setOnClickListener(clickListener);
        CurrentEnable_On_Back.setOnClickListener(clickListener);
        CurrentEnable_Off_Back.setOnClickListener(clickListener);
        RXGain_On_Back.setOnClickListener(clickListener);
        RXGain_Off_Back.setOnClickListener(clickListener);
        TXGain_On_Back.setOnClickListener(clickListener);
        TXGain_Off_Back.setOnClickListener(clickListener);
        EnvelopeSwitch_On.setOnClickListener(clickListener);
        EnvelopeSwitch_Off.setOnClickListener(clickListener);
        AutoGainSwitch_On.setOnClickListener(clickListener);
        AutoGainSwitch_Off.setOnClickListener(clickListener);
        WinTrackEn_On.setOnClickListener(clickListener);
        WinTrackEn_Off.setOnClickListener(clickListener);


        // Enter on any bound field commits it through the shared editor-action listener.
        EditorActionListener editorActionListener = new EditorActionListener();
        ChannelSelect_Edit.setOnEditorActionListener(editorActionListener);
        FilterWidth_Edit.setOnEditorActionListener(editorActionListener);
        TempSet_Edit.setOnEditorActionListener(editorActionListener);
        LOGOSet_Edit.setOnEditorActionListener(editorActionListener);
        IterSet_Edit.setOnEditorActionListener(editorActionListener);
        CAL_K_Edit.setOnEditorActionListener(editorActionListener);
        CAL_B_Edit.setOnEditorActionListener(editorActionListener);
        Multiple_Edit.setOnEditorActionListener(editorActionListener);
        Base_Edit.setOnEditorActionListener(editorActionListener);
        SmoothWidth_Edit.setOnEditorActionListener(editorActionListener);
        SignalThreshold_Edit.setOnEditorActionListener(editorActionListener);
        Accuracy_Edit.setOnEditorActionListener(editorActionListener);
        WinTrackWidth_Edit.setOnEditorActionListener(editorActionListener);
        WinTrackDis_Edit.setOnEditorActionListener(editorActionListener);
        WinTrackPeriod_Edit.setOnEditorActionListener(editorActionListener);
        NarrowWidth_Edit.setOnEditorActionListener(editorActionListener);
        CurveDamping_Edit.setOnEditorActionListener(editorActionListener);
        StartPercent_Edit.setOnEditorActionListener(editorActionListener);
        FillJudgeTimes_Edit.setOnEditorActionListener(editorActionListener);
        EmptyJudgeTimes_Edit.setOnEditorActionListener(editorActionListener);
        _4mACal_Edit.setOnEditorActionListener(editorActionListener);
        _20mACal_Edit.setOnEditorActionListener(editorActionListener);
        scrollView = findViewById(R.id.service);
        footView =  findViewById(R.id.footview);
        // The footer starts hidden and is revealed by the scroll listener only when the list
        // reaches its bottom.
        footView.setVisibility(View.GONE);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                // The first child is the scrolled content. The bottom is reached when its measured
                // height equals the scroll offset plus the visible height. For example, content
                // 3000 tall with scrollY 2200 and height 800 gives 3000 == 2200 + 800, and the
                // footer appears.
                final View childAt = getScrollView(SupportFragment.this).getChildAt(0);
                if (null != childAt) {
                    if (childAt.getMeasuredHeight() == (scrollView.getScrollY() + scrollView.getHeight())) {
                        Log.d("ListView", "##### 滚动到底部 ######");
                        Log.d("ListView", "##### 滚动到底部 ######");
                        if(isFooterShow==true){
                            isFooterShow = false;
                            footView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Lifting a finger anywhere on the list commits the field being edited. Returning false
        // leaves the event to the ScrollView, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // With no field pending, nCurrentTag is 0, and commitEditedValue takes its
                    // default branch and returns true without sending.
                    case MotionEvent.ACTION_UP:commitEditedValue();break;
                    default:break;
                }
                return false;
            }
        });

        // Every optional row is hidden first, so each model branch below only has to name the rows
        // it shows.
        setLayoutVisible(R.id.layoutHARTMode,false);
        setLayoutVisible(R.id.layoutIterSet,false);
        setLayoutVisible(R.id.layoutMultiple,false);
        setLayoutVisible(R.id.layoutBase,false);
        setLayoutVisible(R.id.layoutFilterWidth,false);
        setLayoutVisible(R.id.layoutRestart,false);
        setLayoutVisible(R.id.layoutPQCMode,false);
        setLayoutVisible(R.id.layoutLOGOSet,false);
        setLayoutVisible(R.id.layoutTempSet,false);
        setLayoutVisible(R.id.layoutCAL_K,false);
        setLayoutVisible(R.id.layoutCAL_B,false);
        setLayoutVisible(R.id.layoutSmoothWidth,false);
        setLayoutVisible(R.id.layoutAutoGain,false);
        setLayoutVisible(R.id.layoutCurrentEnable,false);
        setLayoutVisible(R.id.layoutTXGain,false);
        setLayoutVisible(R.id.layoutRXGain,false);
        setLayoutVisible(R.id.layoutChannelSelect,false);
        setLayoutVisible(R.id.layoutEnvelopeSwitch,false);
        setLayoutVisible(R.id.layoutSignalThreshold,false);
        setLayoutVisible(R.id.layoutAutoGainRank,false);
        setLayoutVisible(R.id.layoutAutoGainSwitch,false);


        setLayoutVisible(R.id.layoutAccuracy,false);
        setLayoutVisible(R.id.layoutWinTrackEn,false);
        setLayoutVisible(R.id.layoutWinTrackDis,false);
        setLayoutVisible(R.id.layoutWinTrackWidth,false);
        setLayoutVisible(R.id.layoutWinTrackPeriod,false);
        setLayoutVisible(R.id.layoutNarrowWidth,false);
        setLayoutVisible(R.id.layoutDevProType,false);
        setLayoutVisible(R.id.layoutCurveDamping,false);
        setLayoutVisible(R.id.layoutStartPercent,false);
        setLayoutVisible(R.id.layoutFillJudgeTimes,false);
        setLayoutVisible(R.id.layoutEmptyJudgeTimes,false);
        setLayoutVisible(R.id.layoutCalReset,false);
        setLayoutVisible(R.id.layout4mACal,false);
        setLayoutVisible(R.id.layout20mACal,false);

        String tyep_str = globals.deviceModel;

        // AIW_4112 and ANL_9107 match anywhere in the model string, while the other names must be
        // its first eight characters. For example, a model string starting with ANL_8010 reaches
        // the second branch and shows only the envelope, threshold, gain-rank and gain-switch
        // rows.
        if(globals.deviceModel.contains("AIW_4112") || tyep_str.substring(0,8).equals("AIW_4111") || globals.deviceModel.contains("ANL_9107")){
            setLayoutVisible(R.id.layoutAutoGain,true);
            setLayoutVisible(R.id.layoutCurrentEnable,true);
            setLayoutVisible(R.id.layoutTXGain,true);
            setLayoutVisible(R.id.layoutRXGain,true);
            setLayoutVisible(R.id.layoutChannelSelect,true);
        }else if(tyep_str.substring(0,8).equals("ANL_8010")){
            setLayoutVisible(R.id.layoutEnvelopeSwitch,true);
            setLayoutVisible(R.id.layoutSignalThreshold,true);
            setLayoutVisible(R.id.layoutAutoGainRank,true);
            setLayoutVisible(R.id.layoutAutoGainSwitch,true);
        }else if(tyep_str.substring(0,8).equals("AIW_4120")){
            setLayoutVisible(R.id.layoutPQCMode,true);
            setLayoutVisible(R.id.layoutSmoothWidth,true);

            setLayoutVisible(R.id.layoutAccuracy,true);
            setLayoutVisible(R.id.layoutWinTrackEn,true);
            setLayoutVisible(R.id.layoutWinTrackDis,true);
            setLayoutVisible(R.id.layoutWinTrackWidth,true);
            setLayoutVisible(R.id.layoutWinTrackPeriod,true);
            setLayoutVisible(R.id.layoutNarrowWidth,true);
            setLayoutVisible(R.id.layoutDevProType,true);
            setLayoutVisible(R.id.layoutCurveDamping,true);
            setLayoutVisible(R.id.layoutStartPercent,true);
            setLayoutVisible(R.id.layoutFillJudgeTimes,true);
            setLayoutVisible(R.id.layoutEmptyJudgeTimes,true);
            setLayoutVisible(R.id.layoutCalReset,true);
            setLayoutVisible(R.id.layout4mACal,true);
            setLayoutVisible(R.id.layout20mACal,true);
        }else{
            setLayoutVisible(R.id.layoutRestart,true);
            setLayoutVisible(R.id.layoutPQCMode,true);
            setLayoutVisible(R.id.layoutLOGOSet,true);
            setLayoutVisible(R.id.layoutTempSet,true);
            setLayoutVisible(R.id.layoutCAL_K,true);
            setLayoutVisible(R.id.layoutCAL_B,true);
            setLayoutVisible(R.id.layoutSmoothWidth,true);
        }
        // The fields are filled from the last stored values before the read is sent, so the screen
        // is not blank while the dialog waits.
        UpdateAllView();
        // The same model test as the row selection picks the first read. Those models read a
        // different block under MODBUS than under the other protocol, and all other models start
        // at 0x5060. Any follow-up reads are chained in pollDeviceState.
        if(globals.deviceModel.contains("AIW_4112") || tyep_str.substring(0,8).equals("AIW_4111") || globals.deviceModel.contains("ANL_9107")){
            if(globals.protocol.equals("MODBUS")){
                globals.command = globals.buildReadCommand(0x600,16);
            }else{
                globals.command = globals.buildReadCommand(0x5200,56);
            }

        }else{
            globals.command = globals.buildReadCommand(0x5060,13);
        }
        // comFlag is cleared before sending so a 1 left over from an earlier exchange is not taken
        // for this reply. commandType 1 sends pollDeviceState down its read branch.
        globals.comFlag = 0;
        globals.commandType = 1;
        showSettingDialog();
        globals.send(globals.command ,2000);
        // The timer starts after send, and its first tick a second later begins checking for the
        // reply.
        startTimer();
    }

    public class FocusChangeListener implements View.OnFocusChangeListener{
        /**
         * Runs when a field gains or loses focus, and ignores hasFocus. When focus moves from
         * field A to field B and the last call left nCurrentTag at A, B's call resets A's text to
         * its stored value and then points nCurrentTag at B. An unconfirmed edit in A is therefore
         * thrown away.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int focus_id = view.getId();
            if(getGlobalVariable(SupportFragment.this).historyMode)
                return;
            // Only acts when a different field was pending. focus_id 0 means a view with no id,
            // which never triggers a restore. Picker and toggle ids have no case here, so they
            // fall through without effect.
            if(nCurrentTag != 0 && focus_id != 0 && nCurrentTag !=focus_id){
                switch (nCurrentTag){
                    case R.id.TempSet:
                        TempSet_Edit.setText(String.valueOf(globals.TempSet));
                        break;
                    case R.id.ChannelSelect_Back:
                        ChannelSelect_Edit.setText(String.valueOf(globals.ChannelSelect));
                        break;
                    case R.id.FilterWidth:
                        FilterWidth_Edit.setText(String.valueOf(globals.FilterWidthSet));
                        break;
                    case R.id.LOGOSet:
                        LOGOSet_Edit.setText(String.valueOf(globals.LOGOSet));
                        break;
                    case R.id.IterSet:
                        IterSet_Edit.setText(String.valueOf(globals.IterSet));
                        break;
                    case R.id.CAL_K:
                        // Calibration values go through BigDecimal of their string form so that
                        // small numbers show as plain decimals. UpdateAllView explains the same
                        // conversion with an example.
                        CAL_K_Edit.setText(String.valueOf(new BigDecimal(""+globals.CAL_K)));
                        break;
                    case R.id.CAL_B:
                        CAL_B_Edit.setText(String.valueOf(new BigDecimal(""+globals.CAL_B)));
                        break;
                    case R.id.Multiple:
                        Multiple_Edit.setText(String.valueOf(globals.Multiple));
                        break;
                    case R.id.Base:
                        Base_Edit.setText(String.valueOf(globals.Base));
                        break;
                    case R.id.SmoothWidth:
                        SmoothWidth_Edit.setText(String.valueOf(globals.SmoothWidthSet));
                        break;
                    case R.id.SignalThreshold:
                        SignalThreshold_Edit.setText(String.valueOf(globals.SignalThreshold));
                        break;
                    case R.id.Accuracy:
                        Accuracy_Edit.setText(String.valueOf(globals.Accuracy));
                        break;
                    case R.id.WinTrackWidth:
                        WinTrackWidth_Edit.setText(String.valueOf(globals.WinTrackWidth));
                        break;
                    case R.id.WinTrackDis:
                        WinTrackDis_Edit.setText(String.valueOf(globals.WinTrackDis));
                        break;
                    case R.id.WinTrackPeriod:
                        WinTrackPeriod_Edit.setText(String.valueOf(globals.WinTrackPeriod));
                        break;
                    case R.id.NarrowWidth:
                        NarrowWidth_Edit.setText(String.valueOf(globals.NarrowWidth));
                        break;
                    case R.id.CurveDamping:
                        CurveDamping_Edit.setText(String.valueOf(globals.CurveDamping));
                        break;
                    case R.id.StartPercent:
                        StartPercent_Edit.setText(String.valueOf(globals.StartPercent));
                        break;
                    case R.id.FillJudgeTimes:
                        FillJudgeTimes_Edit.setText(String.valueOf(globals.FillJudgeTimes));
                        break;
                    case R.id.EmptyJudgeTimes:
                        EmptyJudgeTimes_Edit.setText(String.valueOf(globals.EmptyJudgeTimes));
                        break;
                    case R.id._4mACal:
                        _4mACal_Edit.setText(String.valueOf(globals.Cal4mA));
                        break;
                    case R.id._20mACal:
                        _20mACal_Edit.setText(String.valueOf(globals.Cal20mA));
                        break;
                }
            }
            // Stored for every focus change, including a loss of focus, so nCurrentTag then names
            // the field that just lost focus.
            nCurrentTag = focus_id;
            Log.e("当前焦点Tag", String.valueOf(focus_id));
            // Posted 20 ms later on the main thread's looper, after the focus change has finished.
            // Each case hands TextSyncHelper.sync the field once directly and once through its
            // static getter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (focus_id){
                        case R.id.TempSet:
                            TextSyncHelper.sync(TempSet_Edit, getTempSetEdit(SupportFragment.this));
                            break;
                        case R.id.ChannelSelect_Back:
                            TextSyncHelper.sync(ChannelSelect_Edit, getChannelSelectEdit(SupportFragment.this));
                            break;
                        case R.id.FilterWidth:
                            TextSyncHelper.sync(FilterWidth_Edit, getFilterWidthEdit(SupportFragment.this));
                            break;
                        case R.id.LOGOSet:
                            TextSyncHelper.sync(LOGOSet_Edit, getLOGOSetEdit(SupportFragment.this));
                            break;
                        case R.id.IterSet:
                            TextSyncHelper.sync(IterSet_Edit, getIterSetEdit(SupportFragment.this));
                            break;
                        case R.id.CAL_K:
                            TextSyncHelper.sync(CAL_K_Edit, getCAL_K_Edit(SupportFragment.this));
                            break;
                        case R.id.CAL_B:
                            TextSyncHelper.sync(CAL_B_Edit, getCAL_B_Edit(SupportFragment.this));
                            break;
                        case R.id.Multiple:
                            TextSyncHelper.sync(Multiple_Edit, getMultiple_Edit(SupportFragment.this));
                            break;
                        case R.id.Base:
                            TextSyncHelper.sync(Base_Edit, getBase_Edit(SupportFragment.this));
                            break;
                        case R.id.SmoothWidth:
                            TextSyncHelper.sync(SmoothWidth_Edit, getSmoothWidth_Edit(SupportFragment.this));
                            break;
                        case R.id.SignalThreshold:
                            TextSyncHelper.sync(SignalThreshold_Edit, getSignalThreshold_Edit(SupportFragment.this));
                            break;
                        case R.id.Accuracy:
                            TextSyncHelper.sync(Accuracy_Edit, getAccuracy_Edit(SupportFragment.this));
                            break;
                        case R.id.WinTrackWidth:
                            TextSyncHelper.sync(WinTrackWidth_Edit, getWinTrackWidth_Edit(SupportFragment.this));
                            break;
                        case R.id.WinTrackDis:
                            TextSyncHelper.sync(WinTrackDis_Edit, getWinTrackDis_Edit(SupportFragment.this));
                            break;
                        case R.id.WinTrackPeriod:
                            TextSyncHelper.sync(WinTrackPeriod_Edit, getWinTrackPeriod_Edit(SupportFragment.this));
                            break;
                        case R.id.NarrowWidth:
                            TextSyncHelper.sync(NarrowWidth_Edit, getNarrowWidth_Edit(SupportFragment.this));
                            break;
                        case R.id.CurveDamping:
                            TextSyncHelper.sync(CurveDamping_Edit, getCurveDamping_Edit(SupportFragment.this));
                            break;
                        case R.id.StartPercent:
                            TextSyncHelper.sync(StartPercent_Edit, getStartPercent_Edit(SupportFragment.this));
                            break;
                        case R.id.FillJudgeTimes:
                            TextSyncHelper.sync(FillJudgeTimes_Edit, getFillJudgeTimes_Edit(SupportFragment.this));
                            break;
                        case R.id.EmptyJudgeTimes:
                            TextSyncHelper.sync(EmptyJudgeTimes_Edit, getEmptyJudgeTimes_Edit(SupportFragment.this));
                            break;
                        case R.id._4mACal:
                            TextSyncHelper.sync(_4mACal_Edit, get_4mACal_Edit(SupportFragment.this));
                            break;
                        case R.id._20mACal:
                            TextSyncHelper.sync(_20mACal_Edit, get_20mACal_Edit(SupportFragment.this));
                            break;
                    }
                }
            },20);
        }
    }
    /**
     * Static accessors that take an instance and return its field, for callers that hold a
     * SupportFragment rather than its members.
     */
    public static EditText getTempSetEdit(SupportFragment f){return f.TempSet_Edit;}
    public static EditText getLOGOSetEdit(SupportFragment f){return f.LOGOSet_Edit;}
    public static EditText getIterSetEdit(SupportFragment f){return f.IterSet_Edit;}
    public static EditText getCAL_K_Edit(SupportFragment f){return f.CAL_K_Edit;}
    public static EditText getCAL_B_Edit(SupportFragment f){return f.CAL_B_Edit;}
    public static EditText getMultiple_Edit(SupportFragment f){return f.Multiple_Edit;}
    public static EditText getBase_Edit(SupportFragment f){return f.Base_Edit;}
    public static EditText getSmoothWidth_Edit(SupportFragment f){return f.SmoothWidth_Edit;}
    public static EditText getSignalThreshold_Edit(SupportFragment f){return f.SignalThreshold_Edit;}
    public static EditText getChannelSelectEdit(SupportFragment f){return f.ChannelSelect_Edit;}
    public static EditText getAccuracy_Edit(SupportFragment f){return f.Accuracy_Edit;}
    public static EditText getWinTrackWidth_Edit(SupportFragment f){return f.WinTrackWidth_Edit;}
    public static EditText getWinTrackDis_Edit(SupportFragment f){return f.WinTrackDis_Edit;}
    public static EditText getWinTrackPeriod_Edit(SupportFragment f){return f.WinTrackPeriod_Edit;}
    public static EditText getNarrowWidth_Edit(SupportFragment f){return f.NarrowWidth_Edit;}
    public static EditText getCurveDamping_Edit(SupportFragment f){return f.CurveDamping_Edit;}
    public static EditText getStartPercent_Edit(SupportFragment f){return f.StartPercent_Edit;}
    public static EditText getFillJudgeTimes_Edit(SupportFragment f){return f.FillJudgeTimes_Edit;}
    public static EditText getEmptyJudgeTimes_Edit(SupportFragment f){return f.EmptyJudgeTimes_Edit;}
    public static EditText get_4mACal_Edit(SupportFragment f){return f._4mACal_Edit;}
    public static EditText get_20mACal_Edit(SupportFragment f){return f._20mACal_Edit;}
    public static EditText getFilterWidthEdit(SupportFragment f){return f.FilterWidth_Edit;}
    public static GlobalVariable getGlobalVariable(SupportFragment f){return f.globals;}
    public static ScrollView getScrollView(SupportFragment f){return f.scrollView;}
    public static ConstraintLayout getFootView(SupportFragment f){return f.footView;}
    public static Timer getTimer(SupportFragment f){return f.timer;}
    public static TimerTask getTimerTask(SupportFragment f){return f.timerTask;}
    /**
     * Creates the dialog only when none is showing, so several sends in one exchange share one
     * dialog. cancelTimerAndReset is the only place in this class that dismisses it and clears the
     * flag.
     */
    public void showSettingDialog(){
        if(dialogShowing == false){
            dialogShowing = true;
            loadingDialog = new LoadingDialog(SupportFragment.this,R.style.CustomDialog,0);
            loadingDialog.show();
        }
    }
    /**
     * 多语言配置
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every string and array that onCreate reads
        // already comes through the context returned by LocaleWrapper.wrap.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * The id must belong to a ConstraintLayout in this activity's view tree, or the assignment
     * fails. GONE also frees the row's space, so hidden rows leave no gaps.
     */
    public final void setLayoutVisible( int view_id, boolean isshow){
        ConstraintLayout if_control;
        if_control = findViewById(view_id);
        if (isshow) {
            if_control.setVisibility(View.VISIBLE);
        } else {
            if_control.setVisibility(View.GONE);
        }
    }
    /**
     * Same as setLayoutVisible, but searches inside the given view, for rows that are not in the
     * content layout.
     */
    public final void setLayoutVisibleIn(View headerView , int view_id, boolean isshow){
        ConstraintLayout if_control;
        if_control = headerView.findViewById(view_id);
        if (isshow) {
            if_control.setVisibility(View.VISIBLE);
        } else {
            if_control.setVisibility(View.GONE);
        }
    }
    /**
     * Both are null when no poll is running. startTimer and ClickListener treat both non-null as
     * an exchange in progress, and cancelTimerAndReset sets both back to null.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;
    /**
     * Copies every stored value from globals into its field, picker and toggle pair. It runs at
     * start, after a read chain finishes, and in history mode.
     */
    public void UpdateAllView(){
        ChannelSelect_Edit.setText(String.valueOf(globals.ChannelSelect));
        FilterWidth_Edit.setText(String.valueOf(globals.FilterWidthSet));
        TempSet_Edit.setText(String.valueOf(globals.TempSet));
        LOGOSet_Edit.setText(String.valueOf(globals.LOGOSet));
        IterSet_Edit.setText(String.valueOf(globals.IterSet));
        // For example, a CAL_K of 1.0E-5 becomes the string "1.0E-5", and BigDecimal prints that
        // as 0.000010. Values smaller than 1E-6 keep the exponent form.
        CAL_K_Edit.setText(String.valueOf(new BigDecimal(""+globals.CAL_K)));
        CAL_B_Edit.setText(String.valueOf(new BigDecimal(""+globals.CAL_B)));
        Multiple_Edit.setText(String.valueOf(globals.Multiple));
        Base_Edit.setText(String.valueOf(globals.Base));
        SmoothWidth_Edit.setText(String.valueOf(globals.SmoothWidthSet));
        Accuracy_Edit.setText(String.valueOf(globals.Accuracy));
        WinTrackWidth_Edit.setText(String.valueOf(globals.WinTrackWidth));
        WinTrackDis_Edit.setText(String.valueOf(globals.WinTrackDis));
        WinTrackPeriod_Edit.setText(String.valueOf(globals.WinTrackPeriod));
        NarrowWidth_Edit.setText(String.valueOf(globals.NarrowWidth));
        CurveDamping_Edit.setText(String.valueOf(globals.CurveDamping));
        StartPercent_Edit.setText(String.valueOf(globals.StartPercent));
        FillJudgeTimes_Edit.setText(String.valueOf(globals.FillJudgeTimes));
        EmptyJudgeTimes_Edit.setText(String.valueOf(globals.EmptyJudgeTimes));
        _4mACal_Edit.setText(String.valueOf(globals.Cal4mA));
        _20mACal_Edit.setText(String.valueOf(globals.Cal20mA));
        // Pickers take a position rather than text, so the stored index selects the item.
        DevProTypeSpinner.setData(globals.DevProType);
        Restart_Edit.setText(String.valueOf(globals.Restart));
        PQCSpinner.setData(globals.PQCMode);
        SignalThreshold_Edit.setText(String.valueOf(globals.SignalThreshold));
        AutoGainRankSpinner.setData(globals.AutoGainRank);

        // Each toggle pair follows the same rule: a stored 0 shows the Off image and any other
        // value shows the On image.
        if(globals.AutoGainSwitch == 0){
            AutoGainSwitch_On.setVisibility(View.GONE);
            AutoGainSwitch_Off.setVisibility(View.VISIBLE);
        }else{
            AutoGainSwitch_On.setVisibility(View.VISIBLE);
            AutoGainSwitch_Off.setVisibility(View.GONE);
        }

        if(globals.EnvelopeSwitch == 0){
            EnvelopeSwitch_On.setVisibility(View.GONE);
            EnvelopeSwitch_Off.setVisibility(View.VISIBLE);
        }else{
            EnvelopeSwitch_On.setVisibility(View.VISIBLE);
            EnvelopeSwitch_Off.setVisibility(View.GONE);
        }

        if(globals.WinTrackEn == 0){
            WinTrackEn_On.setVisibility(View.GONE);
            WinTrackEn_Off.setVisibility(View.VISIBLE);
        }else{
            WinTrackEn_On.setVisibility(View.VISIBLE);
            WinTrackEn_Off.setVisibility(View.GONE);
        }

        if(globals.AutoGain == 0){
            AutoGain_On_Back.setVisibility(View.GONE);
            AutoGain_Off_Back.setVisibility(View.VISIBLE);
        }else{
            AutoGain_On_Back.setVisibility(View.VISIBLE);
            AutoGain_Off_Back.setVisibility(View.GONE);
        }

        if(globals.CurrentEnable == 0){
            CurrentEnable_On_Back.setVisibility(View.GONE);
            CurrentEnable_Off_Back.setVisibility(View.VISIBLE);
        }else{
            CurrentEnable_On_Back.setVisibility(View.VISIBLE);
            CurrentEnable_Off_Back.setVisibility(View.GONE);
        }

        if(globals.RXGain == 0){
            RXGain_On_Back.setVisibility(View.GONE);
            RXGain_Off_Back.setVisibility(View.VISIBLE);
        }else{
            RXGain_On_Back.setVisibility(View.VISIBLE);
            RXGain_Off_Back.setVisibility(View.GONE);
        }

        if(globals.TXGain == 0){
            TXGain_On_Back.setVisibility(View.GONE);
            TXGain_Off_Back.setVisibility(View.VISIBLE);
        }else{
            TXGain_On_Back.setVisibility(View.VISIBLE);
            TXGain_Off_Back.setVisibility(View.GONE);
        }
    }



    public class ClickListener implements View.OnClickListener {
        /**
         * Sends the write for a toggle. It is ignored in history mode and while an exchange is
         * running. A pending text edit is committed first, and the tap's own command is only sent
         * if that commit returns true, which happens when the typed value equals the stored one.
         * For example, typing 50 over a stored 20 and then tapping a toggle sends only the 50; the
         * toggle needs a second tap after confirmation.
         */
        @Override
        public void onClick(View v) {
            if(getGlobalVariable(SupportFragment.this).historyMode)
                return;
            int id = v.getId();
            // Both timer objects exist only while a reply is awaited, so a tap during an exchange
            // is dropped instead of overwriting globals.command and nCurrentTag.
            if(timer != null && timerTask != null){
                return;
            }
            if( nCurrentTag !=0 ){
                if(commitEditedValue() ==false){
                    return;
                }
            }
            // The tapped image's id becomes the pending tag, and pollDeviceState uses it to flip
            // the right pair once the write is confirmed.
            nCurrentTag = id;
            showSettingDialog();
            switch (id) {
                case R.id.CurrentEnable_On_Back:
                    // Each toggle writes to a different address under MODBUS than under the other
                    // protocol. The On image always sends 0 and the Off image sends 1, so the
                    // value is the opposite of the state currently shown.
                    if(globals.protocol.equals("MODBUS")){
                        globals.command = globals.buildWriteCommand(0x616,0);
                    }else{
                        globals.command = globals.buildWriteCommand(0x5236,0);
                    }
                    Log.e("CurrentEnable_On",globals.command+"");
                    break;
                case R.id.CurrentEnable_Off_Back:
                    if(globals.protocol.equals("MODBUS")){
                        globals.command = globals.buildWriteCommand(0x616,1);
                    }else{
                        globals.command = globals.buildWriteCommand(0x5236,1);
                    }
                    Log.e("CurrentEnable_Off",globals.command+"");
                    break;
                case R.id.TXGain_On_Back:
                    if(globals.protocol.equals("MODBUS")){
                        globals.command = globals.buildWriteCommand(0x618,0);
                    }else{
                        globals.command = globals.buildWriteCommand(0x5232,0);
                    }
                    Log.e("RXGain_On",globals.command+"");
                    break;
                case R.id.TXGain_Off_Back:
                    if(globals.protocol.equals("MODBUS")){
                        globals.command = globals.buildWriteCommand(0x618,1);
                    }else{
                        globals.command = globals.buildWriteCommand(0x5232,1);
                    }
                    Log.e("RXGain_Off",globals.command+"");
                    break;
                case R.id.RXGain_On_Back:
                    if(globals.protocol.equals("MODBUS")){
                        globals.command = globals.buildWriteCommand(0x61A,0);
                    }else{
                        globals.command = globals.buildWriteCommand(0x5233,0);
                    }
                    Log.e("RXGain_On",globals.command+"");
                    break;
                case R.id.RXGain_Off_Back:
                    if(globals.protocol.equals("MODBUS")){
                        globals.command = globals.buildWriteCommand(0x61A,1);
                    }else{
                        globals.command = globals.buildWriteCommand(0x5233,1);
                    }
                    Log.e("RXGain_Off",globals.command+"");
                    break;
                case R.id.EnvelopeSwitch_Off:
                    globals.command = globals.buildWriteCommand(0x5300,1);
                    Log.e("EnvelopeSwitch_Off",globals.command+"");
                    break;
                case R.id.EnvelopeSwitch_On:
                    globals.command = globals.buildWriteCommand(0x5300,0);
                    Log.e("EnvelopeSwitch_On",globals.command+"");
                    break;
                case R.id.AutoGainSwitch_Off:
                    globals.command = globals.buildWriteCommand(0x5303,1);
                    Log.e("AutoGainSwitch_Off",globals.command+"");
                    break;
                case R.id.AutoGainSwitch_On:
                    globals.command = globals.buildWriteCommand(0x5303,0);
                    Log.e("AutoGainSwitch_On",globals.command+"");
                    break;
                // Auto gain picks among three addresses: one for MODBUS models starting with
                // AIW_4111 or ANL_9107, another for other MODBUS models, and a third for the other
                // protocol.
                case R.id.AutoGain_On_Back:
                    if(globals.protocol.equals("MODBUS")){
                        if(globals.deviceModel.substring(0,8).equals("AIW_4111") || globals.deviceModel.substring(0,8).equals("ANL_9107")){
                            globals.command = globals.buildWriteCommand(0x61E,0);
                        }else{
                            globals.command = globals.buildWriteCommand(0x41C,0);
                        }
                    }else{
                        globals.command = globals.buildWriteCommand(0x4024,0);
                    }

                    Log.e("AutoGain_On",globals.command+"");
                    break;
                case R.id.AutoGain_Off_Back:
                    if(globals.protocol.equals("MODBUS")){
                        if(globals.deviceModel.substring(0,8).equals("AIW_4111") || globals.deviceModel.substring(0,8).equals("ANL_9107")){
                            globals.command = globals.buildWriteCommand(0x61E,1);
                        }else{
                            globals.command = globals.buildWriteCommand(0x41C,1);
                        }
                    }else{
                        globals.command = globals.buildWriteCommand(0x4024,1);
                    }
                    Log.e("AutoGain_On",globals.command+"");
                    break;
                case R.id.WinTrackEn_On:
                    globals.command = globals.buildWriteCommand(0x520C,0);
                    Log.e("WinTrackEn_On",globals.command+"");
                    break;
                case R.id.WinTrackEn_Off:
                    globals.command = globals.buildWriteCommand(0x520C,1);
                    Log.e("WinTrackEn_Off",globals.command+"");
                    break;
            }
            // Shared tail for every case: mark the command as a write, send it, and start the poll
            // that waits for its reply.
            globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
            globals.send(globals.command ,2000);
            restartTimer(SupportFragment.this);
        }
    }
    /**
     * Checks and sends the field named by nCurrentTag. It returns true only when the typed value
     * equals the stored one, or when no case matches; both clear nCurrentTag. It returns false
     * after a validation failure, with a toast and the field restored, after a write has been
     * sent, and for tags that have no write here. On a sent write it starts the timer and keeps
     * nCurrentTag and sCurrentValue for pollDeviceState.
     */
    public boolean commitEditedValue(){
        boolean mybool = false;
        String string;
        switch (nCurrentTag) {
            case R.id.TempSet:
                // Hiding the keyboard also clears the field's focus, which makes the focus
                // listener run for this field.
                hideSoftKeyboard(TempSet_Edit);
                string = TempSet_Edit.getText().toString();
                // A minus sign is accepted only as the first character. "-10" gives index 0 and
                // passes, while "1-0" gives index 1 and is rejected.
                int index = string.indexOf("-",0);
                Log.e("index:",String.valueOf(index));
                boolean dotValid = globals.isCharValid(string, ".");
                boolean minusValid = globals.isCharValid(string, "-");
                if( index > 0 | (dotValid==false | string.length() <= 0 | minusValid==false) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                // For example, "25" with a stored TempSet of 25 returns true with nothing sent,
                // while "-10" differs, passes the range check and is sent.
                int TempSet = Integer.parseInt(string);
                if(TempSet == globals.TempSet){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if( TempSet != globals.TempSet) {
                    // Out-of-range input, such as 150, shows the allowed range "-99 ~ 99" and puts
                    // the stored value back into the field.
                    if (!(TempSet >= -99 && TempSet <= 99)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "-99 ~ 99", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    // The integer is turned to hex with intToHex. The other integer fields use
                    // intToHex8, so the encoding differs per field.
                    globals.command = globals.buildWriteData(0x5062,globals.intToHex(TempSet));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            case R.id.ChannelSelect_Back:
                hideSoftKeyboard(ChannelSelect_Edit);
                string = ChannelSelect_Edit.getText().toString();
                // Channel values must parse as an integer and lie in 0 to 4 before a write is
                // built.
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                int channel = Integer.parseInt(string);
                if(channel == globals.ChannelSelect){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if( channel != globals.ChannelSelect) {
                    if (!(channel >= 0 && channel <= 4)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 4", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    // The channel address depends on the protocol, as with the toggles in
                    // ClickListener.
                    if(globals.protocol.equals("MODBUS")){
                        globals.command = globals.buildWriteCommand(0x61c,channel);
                    }else{
                        globals.command = globals.buildWriteCommand(0x5234,channel);
                    }
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // No write is built for this tag. Control reaches the end and returns false with
            // nCurrentTag unchanged; Multiple, Base and IterSet do the same.
            case R.id.FilterWidth:
                break;
            case R.id.LOGOSet:
                hideSoftKeyboard(LOGOSet_Edit);
                string = LOGOSet_Edit.getText().toString();
                // Text equal to the stored logo is accepted before any validation, so an unchanged
                // logo always commits.
                if(string.equals(globals.LOGOSet)){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }
                if( globals.isCharValid(string, ".")==false | string.length() <= 0 ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                // The logo text becomes hex and is right-padded with '0' to 32 characters. For
                // example, a 10-character hex string gets 22 zeros, and one of 32 or more is left
                // as is. It is then sent as a multi-part write with a count of 7.
                String str = GlobalVariable.stringToHex(LOGOSet_Edit.getText().toString());
                showSettingDialog();
                while (str.length() < 32) {
                    str = str.concat("0");
                }
                globals.command = globals.buildWriteMultiple(0x5000,str,7);
                globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                globals.send(globals.command ,2000);
                startTimer();
                sCurrentValue = string;
                break;
            case R.id.IterSet:
                break;
            // Calibration factors only get the minus-position and character checks, with no
            // numeric range. They are compared as floats, so "1.50" against a stored 1.5 counts as
            // unchanged.
            case R.id.CAL_K:
                hideSoftKeyboard(CAL_K_Edit);
                string = CAL_K_Edit.getText().toString();
                int index2 = string.indexOf("-",0);
                Log.e("index:",String.valueOf(index2));
                if( index2 > 0 | (globals.isCharValid(string,".")==false | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                float CAL_K = Float.parseFloat(string);
                if(CAL_K == globals.CAL_K){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }
                if(CAL_K != globals.CAL_K) {
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5220,GlobalVariable.floatToHex(CAL_K));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            case R.id.CAL_B:
                hideSoftKeyboard(CAL_B_Edit);
                string = CAL_B_Edit.getText().toString();
                int index1 = string.indexOf("-",0);
                Log.e("index:",String.valueOf(index1));
                if( index1 > 0 | (globals.isCharValid(string, ".")==false | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                float CAL_B = Float.parseFloat(string);
                if(CAL_B == globals.CAL_B){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if( CAL_B != globals.CAL_B) {
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5222,GlobalVariable.floatToHex(CAL_B));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // Calibration reset has no field to validate. This only reselects the picker from
            // sCurrentValue and returns false.
            case R.id.CalReset:
                CalResetSpinner.setData(Integer.parseInt(sCurrentValue));
                break;
            case R.id.Multiple:
                break;
            case R.id.Base:
                break;
            // Smoothing width is a float in 0 to 5, sent with floatToHex. "0.50" against a stored
            // 0.5 is unchanged and sends nothing.
            case R.id.SmoothWidth:
                hideSoftKeyboard(SmoothWidth_Edit);
                string = SmoothWidth_Edit.getText().toString();
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }

                float SmoothWidth = Float.parseFloat(string);

                if(SmoothWidth == globals.SmoothWidthSet){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(SmoothWidth != globals.SmoothWidthSet) {
                    if (!(SmoothWidth >= 0 && SmoothWidth <= 5)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 5", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5204,GlobalVariable.floatToHex(SmoothWidth));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // Only emptiness is checked before the integer parse. The value must then be in 0 to
            // 1999, so 2000 is rejected with that range in the toast.
            case R.id.SignalThreshold:
                hideSoftKeyboard(SignalThreshold_Edit);
                string = SignalThreshold_Edit.getText().toString();
                if( string == null | string.length() <= 0 ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                int SignalThresholdSet = Integer.parseInt(string);
                if(SignalThresholdSet == globals.SignalThreshold){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(SignalThresholdSet != globals.SignalThreshold) {
                    if (!(SignalThresholdSet >= 0 && SignalThresholdSet <= 1999)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 1999", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5301,globals.intToHex8(SignalThresholdSet));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;

            // The picker tags copy sCurrentValue into globals straight away and return false. For
            // these three, pollDeviceState also applies the same value when the write is
            // confirmed.
            case R.id.AutoGainRank:
                globals.AutoGainRank = Integer.parseInt(sCurrentValue);
                AutoGainRankSpinner.setData(globals.AutoGainRank);
                break;
            case R.id.DevProType:
                globals.DevProType = Integer.parseInt(sCurrentValue);
                DevProTypeSpinner.setData(globals.DevProType);
                break;
            case R.id.PQC:
                globals.PQCMode = Integer.parseInt(sCurrentValue);
                PQCSpinner.setData(globals.PQCMode);
                break;
            // Accuracy is a double in 0 to 1, sent as a multi-part write of doubleToHex with a
            // count of 4. "0.10" against a stored 0.1 is unchanged.
            case R.id.Accuracy:
                hideSoftKeyboard(Accuracy_Edit);
                string = Accuracy_Edit.getText().toString();
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }

                double Accuracy = Double.parseDouble(string);
                if(Accuracy == globals.Accuracy){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(Accuracy != globals.Accuracy) {
                    if (Accuracy < 0 | Accuracy > 1){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 1", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteMultiple(0x5200,globals.doubleToHex(Accuracy),4);
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // The upper bound comes from globals.WinTrackMax at commit time, and the toast shows
            // that same bound.
            case R.id.WinTrackWidth:
                hideSoftKeyboard(WinTrackWidth_Edit);
                string = WinTrackWidth_Edit.getText().toString();
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                float WinTrackWidth = Float.parseFloat(string);
                if(WinTrackWidth == globals.WinTrackWidth){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(WinTrackWidth != globals.WinTrackWidth) {
                    if (!(WinTrackWidth >= 0 && WinTrackWidth <= globals.WinTrackMax)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ "+globals.WinTrackMax, Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x520D,GlobalVariable.floatToHex(WinTrackWidth));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;

            case R.id.WinTrackDis:
                hideSoftKeyboard(WinTrackDis_Edit);
                string = WinTrackDis_Edit.getText().toString();
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                float WinTrackDis = Float.parseFloat(string);
                if(WinTrackDis == globals.WinTrackDis){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(WinTrackDis != globals.WinTrackDis) {
                    if (!(WinTrackDis >= 0 && WinTrackDis <= globals.WinTrackMax)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ "+globals.WinTrackMax, Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x520F,GlobalVariable.floatToHex(WinTrackDis));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;

            // Period is an integer in 0 to 9999, sent with intToHex8 like the other integer
            // settings in this group.
            case R.id.WinTrackPeriod:
                hideSoftKeyboard(WinTrackPeriod_Edit);
                string = WinTrackPeriod_Edit.getText().toString();
                if( string == null | string.length() <= 0 ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                int WinTrackPeriod = Integer.parseInt(string);
                if(WinTrackPeriod == globals.WinTrackPeriod){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(WinTrackPeriod != globals.WinTrackPeriod) {
                    if (!(WinTrackPeriod >= 0 && WinTrackPeriod <= 9999)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 9999", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5211,globals.intToHex8(WinTrackPeriod));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // Narrow width is a float in 0 to 5, checked and sent the same way as the smoothing
            // width.
            case R.id.NarrowWidth://范围（0~5）
                hideSoftKeyboard(NarrowWidth_Edit);
                string = NarrowWidth_Edit.getText().toString();
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }

                float NarrowWidth = Float.parseFloat(string);
                if(NarrowWidth == globals.NarrowWidth){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(NarrowWidth != globals.NarrowWidth) {
                    if (!(NarrowWidth >= 0 && NarrowWidth <= 5)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 5", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5263,GlobalVariable.floatToHex(NarrowWidth));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // Damping and start percent are integers in 0 to 100. Their ranges include 0, unlike
            // the two judge counts below.
            case R.id.CurveDamping://范围（0~100）
                hideSoftKeyboard(CurveDamping_Edit);
                string = CurveDamping_Edit.getText().toString();
                if( string == null | string.length() <= 0 ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                int CurveDamping = Integer.parseInt(string);
                if(CurveDamping == globals.CurveDamping){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(CurveDamping != globals.CurveDamping) {
                    if (!(CurveDamping >= 0 && CurveDamping <= 100)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x520A,globals.intToHex8(CurveDamping));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            case R.id.StartPercent://范围（0~100）
                hideSoftKeyboard(StartPercent_Edit);
                string = StartPercent_Edit.getText().toString();
                if( string == null | string.length() <= 0 ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                int StartPercent = Integer.parseInt(string);
                if(StartPercent == globals.StartPercent){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(StartPercent!= globals.StartPercent) {
                    if (!(StartPercent >= 0 && StartPercent <= 100)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5214,globals.intToHex8(StartPercent));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // Fill and empty judge counts must be in 1 to 100, so 0 is rejected with the toast
            // even though it parses.
            case R.id.FillJudgeTimes://范围（1~100）
                hideSoftKeyboard(FillJudgeTimes_Edit);
                string = FillJudgeTimes_Edit.getText().toString();
                if( string == null | string.length() <= 0 ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                int FillJudgeTimes = Integer.parseInt(string);
                if(FillJudgeTimes == globals.FillJudgeTimes){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(FillJudgeTimes != globals.FillJudgeTimes) {
                    if (!(FillJudgeTimes >= 1 && FillJudgeTimes <= 100)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "1 ~ 100", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5206,globals.intToHex8(FillJudgeTimes));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            case R.id.EmptyJudgeTimes:
                hideSoftKeyboard(EmptyJudgeTimes_Edit);
                string = EmptyJudgeTimes_Edit.getText().toString();
                if( string == null | string.length() <= 0 ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }
                int EmptyJudgeTimes = Integer.parseInt(string);
                if(EmptyJudgeTimes == globals.EmptyJudgeTimes){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(EmptyJudgeTimes != globals.EmptyJudgeTimes) {
                    if (!(EmptyJudgeTimes >= 1 && EmptyJudgeTimes <= 100)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "1 ~ 100", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5208,globals.intToHex8(EmptyJudgeTimes));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;

            // The 4 mA and 20 mA corrections are floats in -3 to 3, each sent with floatToHex to
            // its own address.
            case R.id._4mACal://len(-3,3)
                hideSoftKeyboard(_4mACal_Edit);
                string = _4mACal_Edit.getText().toString();
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }

                float _4mACal = Float.parseFloat(string);
                if(_4mACal == globals.Cal4mA){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(_4mACal != globals.Cal4mA) {
                    if (!(_4mACal >= -3E0 && _4mACal <= 3E0)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "-3 ~ 3", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x5069,GlobalVariable.floatToHex(_4mACal));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            case R.id._20mACal://len(-3,3)
                hideSoftKeyboard(_20mACal_Edit);
                string = _20mACal_Edit.getText().toString();
                if( globals.isCharValid(string, ".")==false | (string == null | string.length() <= 0) ) {
                    Toast.makeText(this, R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                    restoreField(nCurrentTag);
                    return mybool;
                }

                float _20mACal = Float.parseFloat(string);
                if(_20mACal == globals.Cal20mA){
                    mybool = true;
                    nCurrentTag = 0;
                    return mybool;
                }else if(_20mACal != globals.Cal20mA) {
                    if (!(_20mACal >= -3E0 && _20mACal <= 3E0)){
                        Toast.makeText(this, getString(R.string.outRange).toString() + "-3 ~ 3", Toast.LENGTH_SHORT).show();
                        restoreField(nCurrentTag);
                        return mybool;
                    }
                    showSettingDialog();
                    globals.command = globals.buildWriteData(0x506B,GlobalVariable.floatToHex(_20mACal));
                    globals.commandType = 2;  // a write: its reply is confirmed in pollDeviceState
                    globals.send(globals.command ,2000);
                    startTimer();
                    sCurrentValue = string;
                }
                break;
            // Reached for tag 0 and for any id without a case. It clears the tag and returns true,
            // so callers go ahead as if nothing were pending.
            default:
                Log.e("None Current setTag", String.valueOf(nCurrentTag));
                nCurrentTag = 0;
                return true;
        }
        // Every break ends here, whether a write was just sent or the tag has no write, and the
        // caller sees false.
        mybool = false;
        return mybool;
    }
    /**
     * Starts the one-second poll unless both timer objects already exist. This guard matters
     * because java.util.Timer throws IllegalStateException when a scheduled task is scheduled
     * again or a cancelled timer is reused, which is also why cancelTimerAndReset sets both to
     * null.
     */
    private void startTimer() {
        System.out.println("timer:"+timer);
        if(timer != null && timerTask != null)
            return;
        //若Timer为空生成新的计时器
        if(timer == null) {
            // A fresh Timer is made whenever the field is null, which is the case after every
            // cancelTimerAndReset.
            Log.e("First Name:","startTimer  new");
            timer = new Timer();
            System.out.println("timer111:"+timer);
        }
        //新建Timer任务
        if(timerTask == null){
            timerTask = new TimerTask() {
                // Runs on the Timer's background thread and only posts message 1 to handler, so
                // pollDeviceState and its view updates run on the main thread.
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        // The first tick comes 1000 ms after scheduling and then one every 1000 ms, until
        // cancelTimerAndReset cancels both objects.
        if(timer != null && timerTask != null)
            timer.schedule(timerTask, 1000, 1000);   //1秒后，每隔1秒执行一次
    }
    /**
     * Static entry to the private startTimer, used by the listeners with this activity as the
     * argument.
     */
    public static void  restartTimer(SupportFragment f){f.startTimer();}
    // 定时轮询设备响应
    public Handler handler = new Handler(){


        // handler is built while the activity is created on the main thread, so its messages run
        // there. Every message runs pollDeviceState, whatever its what value.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pollDeviceState();

        }
    };

    // 隐藏软键盘并清除焦点
    public void hideSoftKeyboard(EditText et) {
        // Hides the keyboard only when the input method reports active. Clearing focus afterwards
        // fires the focus listener for this field.
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
        }
        et.clearFocus();
    }
    /**
     * Resets nCurrentTag to 0 before putting the stored globals value back into the field with
     * that id. Ids without a case, such as the pickers, only get the tag reset.
     */
    public void restoreField(int setTag){
        Log.e("SetText", String.valueOf(setTag));
        nCurrentTag = 0;
        switch(setTag){
            case R.id.TempSet:
                TempSet_Edit.setText(String.valueOf(globals.TempSet));
                break;
            case R.id.ChannelSelect_Back:
                ChannelSelect_Edit.setText(String.valueOf(globals.ChannelSelect));
                break;
            case R.id.FilterWidth:
                FilterWidth_Edit.setText(String.valueOf(globals.FilterWidthSet));
                break;
            case R.id.LOGOSet:
                LOGOSet_Edit.setText(String.valueOf(globals.LOGOSet));
                break;
            case R.id.IterSet:
                IterSet_Edit.setText(String.valueOf(globals.IterSet));
                break;
            case R.id.CAL_K:
                CAL_K_Edit.setText(String.valueOf(new BigDecimal(""+globals.CAL_K)));
                break;
            case R.id.CAL_B:
                CAL_B_Edit.setText(String.valueOf(new BigDecimal(""+globals.CAL_B)));
                break;
            case R.id.Multiple:
                Multiple_Edit.setText(String.valueOf(globals.Multiple));
                break;
            case R.id.Base:
                Base_Edit.setText(String.valueOf(globals.Base));
                break;
            case R.id.SmoothWidth:
                SmoothWidth_Edit.setText(String.valueOf(globals.SmoothWidthSet));
                break;
            case R.id.SignalThreshold:
                SignalThreshold_Edit.setText(String.valueOf(globals.SignalThreshold));
                break;
            case R.id.Accuracy:
                Accuracy_Edit.setText(String.valueOf(globals.Accuracy));
                break;
            case R.id.WinTrackWidth:
                WinTrackWidth_Edit.setText(String.valueOf(globals.WinTrackWidth));
                break;
            case R.id.WinTrackDis:
                WinTrackDis_Edit.setText(String.valueOf(globals.WinTrackDis));
                break;
            case R.id.WinTrackPeriod:
                WinTrackPeriod_Edit.setText(String.valueOf(globals.WinTrackPeriod));
                break;
            case R.id.NarrowWidth:
                NarrowWidth_Edit.setText(String.valueOf(globals.NarrowWidth));
                break;
            case R.id.CurveDamping:
                CurveDamping_Edit.setText(String.valueOf(globals.CurveDamping));
                break;
            case R.id.StartPercent:
                StartPercent_Edit.setText(String.valueOf(globals.StartPercent));
                break;
            case R.id.FillJudgeTimes:
                FillJudgeTimes_Edit.setText(String.valueOf(globals.FillJudgeTimes));
                break;
            case R.id.EmptyJudgeTimes:
                EmptyJudgeTimes_Edit.setText(String.valueOf(globals.EmptyJudgeTimes));
                break;
            case R.id._4mACal:
                _4mACal_Edit.setText(String.valueOf(globals.Cal4mA));
                break;
            case R.id._20mACal:
                _20mACal_Edit.setText(String.valueOf(globals.Cal20mA));
                break;
        }
    }
    public class EditorActionListener implements TextView.OnEditorActionListener {
        /**
         * Handles only a key event for Enter and only on ACTION_DOWN, so the key-up of the same
         * press does not commit twice. The field's id is placed in nCurrentTag before committing,
         * so the field where Enter was pressed is the one checked. Returning true consumes every
         * action, including those with a null event, which are ignored.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(getGlobalVariable(SupportFragment.this).historyMode)
                return true;
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    nCurrentTag = v.getId();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    commitEditedValue();
                }
            }
            return true;
        }
    }
    /**
     * Cancels and drops both timer objects so the next startTimer builds new ones. nCurrentTag and
     * comFlag are only cleared when the dialog was showing, and each send path in this class opens
     * the dialog first.
     */
    private void cancelTimerAndReset() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if(dialogShowing == true) {
            loadingDialog.dismiss();
            globals.comFlag = 0;
            nCurrentTag = 0;
            dialogShowing = false;
        }
    }

    /**
     * Stopping the activity ends any poll in progress, so the background timer stops posting to a
     * page that is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop", "##### 滚动到底部onStop ######") ;
        cancelTimerAndReset();
        if(dialogShowing == true) {
            loadingDialog.dismiss();
            Log.e("设置界面app.nCom_Flg22", "set00");
            globals.comFlag = 0;
            dialogShowing = false;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Runs once per timer tick. In history mode it refreshes the views and stops. With commandType
     * 1 and comFlag 1, or in simulation mode, it chains follow-up reads or finishes the read. With
     * commandType 2 it stores sCurrentValue and stops. Otherwise it stops only on a send failure
     * or a lost connection, and keeps waiting if neither has occurred.
     */
    public void pollDeviceState() {
        if(globals.historyMode){
            UpdateAllView();
            cancelTimerAndReset();
            return ;
        }
        if (globals.commandType == 1 & (globals.comFlag == 1 | globals.simulationMode == true  )) {
            // In simulation mode no real reply is awaited, so the counter jumps past every chained
            // read straight to the final refresh.
            if(globals.simulationMode == true)
                nCom_8 =10;

            // After the first reply, models starting with ANL_9080 or containing AIW_3648 send one
            // more read and set nCom_8 to 1. On the next reply, nCom_8 is 1 and the model is not
            // AIW_4120, so the final refresh runs.
            if (nCom_8 == 0 && ( globals.deviceModel.substring(0,8).equals("ANL_9080") || globals.deviceModel.contains("AIW_3648"))) {
                globals.command = globals.buildReadCommand(0x5200, 0x38);
                // comFlag is cleared before each follow-up send so the next tick waits for that
                // read's own reply.
                globals.comFlag = 0;
                nCom_8 = 1;
                globals.send(globals.command, 2000);
            } else if (nCom_8 == 0 && globals.deviceModel.substring(0, 8).equals("ANL_8010")) {
                // ANL_8010 models chain one extra read of 5 from 0x5300 and then finish the same
                // way as above.
                globals.command = globals.buildReadCommand(0x5300, 5);
                globals.comFlag = 0;
                nCom_8 = 1;
                globals.send(globals.command, 2000);
            }else if (nCom_8 ==0 || nCom_8 ==1) {
                if(globals.deviceModel.substring(0, 8).equals("AIW_4120")){
                    if(nCom_8 == 0){
                        globals.command = globals.buildReadCommand(0x5200, 0x38);
                    }else{
                        globals.command = globals.buildReadCommand(0x5260, 0x1a);
                    }
                    globals.comFlag = 0;
                    nCom_8 = nCom_8 + 1;
                    globals.send(globals.command, 2000);
                }else{
                    globals.comFlag = 0;
                    UpdateAllView();
                    cancelTimerAndReset();
                }
            }else {
                // All reads for this model have replied. The views are filled from globals and
                // polling stops.
                globals.comFlag = 0;
                UpdateAllView();
                cancelTimerAndReset();
            }
        } else if(globals.commandType == 2 & (globals.comFlag == 1 | globals.simulationMode ==true)){
            // A confirmed write: the tagged globals field takes the sent value, parsed to its own
            // type, and each toggle flips its stored flag and visible image. Parsing sCurrentValue
            // relies on its being set together with nCurrentTag before the tick.
            globals.comFlag = 0;
            Log.e("当前Tag:",String.valueOf(nCurrentTag));
            Log.e("当前Value:",String.valueOf(sCurrentValue));
            switch(nCurrentTag){
                case R.id.TempSet:
                    globals.TempSet = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.ChannelSelect_Back:
                    globals.ChannelSelect = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.FilterWidth:
                    globals.FilterWidthSet = Float.parseFloat(sCurrentValue);
                    break;
                case R.id.LOGOSet:
                    globals.LOGOSet = sCurrentValue;
                    break;
                case R.id.IterSet:
                    globals.IterSet = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.CAL_K:
                    globals.CAL_K = Float.parseFloat(sCurrentValue);
                    break;
                case R.id.CAL_B:
                    globals.CAL_B = Float.parseFloat(sCurrentValue);
                    break;
                case R.id.Multiple:
                    globals.Multiple = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.Base:
                    globals.Base = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.SmoothWidth:
                    globals.SmoothWidthSet = Float.parseFloat(sCurrentValue);
                    break;
                case R.id.Accuracy:
                    globals.Accuracy = Double.parseDouble(sCurrentValue);
                    break;
                case R.id.WinTrackWidth:
                    globals.WinTrackWidth = Float.parseFloat(sCurrentValue);
                    break;
                case R.id.WinTrackDis:
                    globals.WinTrackDis = Float.parseFloat(sCurrentValue);
                    break;
                case R.id.WinTrackPeriod:
                    globals.WinTrackPeriod = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.NarrowWidth:
                    globals.NarrowWidth = Float.parseFloat(sCurrentValue);
                    break;
                case R.id.CurveDamping:
                    globals.CurveDamping = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.StartPercent:
                    globals.StartPercent = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.FillJudgeTimes:
                    globals.FillJudgeTimes = Integer.parseInt(sCurrentValue);
                    break;
                case R.id.EmptyJudgeTimes:
                    globals.EmptyJudgeTimes = Integer.parseInt(sCurrentValue);
                    break;
                case R.id._4mACal:
                    globals.Cal4mA = Float.parseFloat(sCurrentValue);
                    break;
                case R.id._20mACal:
                    globals.Cal20mA = Float.parseFloat(sCurrentValue);
                    break;
                // A confirmed reset only reselects the picker from sCurrentValue, since no stored
                // globals value exists for it.
                case R.id.CalReset:
                    CalResetSpinner.setData(Integer.parseInt(sCurrentValue));
                    break;
                case R.id.DevProType:
                    globals.DevProType = Integer.parseInt(sCurrentValue);
                    DevProTypeSpinner.setData(globals.DevProType);
                    break;
                case R.id.SignalThreshold:
                    globals.SignalThreshold = Integer.parseInt(sCurrentValue);
                    break;
                // Each toggle stores the value its image sent: the Off image wrote 1, so
                // confirmation stores 1 and shows On, and the On image does the reverse.
                case R.id.WinTrackEn_Off:
                    globals.WinTrackEn = 1;
                    WinTrackEn_Off.setVisibility(View.GONE);
                    WinTrackEn_On.setVisibility(View.VISIBLE);
                    break;
                case R.id.WinTrackEn_On:
                    globals.WinTrackEn = 0;
                    WinTrackEn_On.setVisibility(View.GONE);
                    WinTrackEn_Off.setVisibility(View.VISIBLE);
                    break;
                case R.id.AutoGainRank:
                    globals.AutoGainRank = Integer.parseInt(sCurrentValue);
                    AutoGainRankSpinner.setData(globals.AutoGainRank);
                    break;
                case R.id.PQC:
                    globals.PQCMode = Integer.parseInt(sCurrentValue);
                    PQCSpinner.setData(globals.PQCMode);
                    break;
                case R.id.EnvelopeSwitch_Off:
                    globals.EnvelopeSwitch = 1;
                    EnvelopeSwitch_Off.setVisibility(View.GONE);
                    EnvelopeSwitch_On.setVisibility(View.VISIBLE);
                    break;
                case R.id.EnvelopeSwitch_On:
                    globals.EnvelopeSwitch = 0;
                    EnvelopeSwitch_On.setVisibility(View.GONE);
                    EnvelopeSwitch_Off.setVisibility(View.VISIBLE);
                    break;
                case R.id.AutoGainSwitch_Off:
                    globals.AutoGainSwitch = 1;
                    AutoGainSwitch_Off.setVisibility(View.GONE);
                    AutoGainSwitch_On.setVisibility(View.VISIBLE);
                    break;
                case R.id.AutoGainSwitch_On:
                    globals.AutoGainSwitch = 0;
                    AutoGainSwitch_On.setVisibility(View.GONE);
                    AutoGainSwitch_Off.setVisibility(View.VISIBLE);
                    break;
                case R.id.AutoGain_On_Back:
                    globals.AutoGain = 0;
                    AutoGain_On_Back.setVisibility(View.GONE);
                    AutoGain_Off_Back.setVisibility(View.VISIBLE);
                    break;
                case R.id.AutoGain_Off_Back:
                    globals.AutoGain = 1;
                    AutoGain_Off_Back.setVisibility(View.GONE);
                    AutoGain_On_Back.setVisibility(View.VISIBLE);
                    break;
                case R.id.CurrentEnable_Off_Back:
                    globals.CurrentEnable = 1;
                    CurrentEnable_Off_Back.setVisibility(View.GONE);
                    CurrentEnable_On_Back.setVisibility(View.VISIBLE);
                    break;
                case R.id.CurrentEnable_On_Back:
                    globals.CurrentEnable = 0;
                    CurrentEnable_On_Back.setVisibility(View.GONE);
                    CurrentEnable_Off_Back.setVisibility(View.VISIBLE);
                    break;
                case R.id.RXGain_Off_Back:
                    globals.RXGain = 1;
                    RXGain_Off_Back.setVisibility(View.GONE);
                    RXGain_On_Back.setVisibility(View.VISIBLE);
                    break;
                case R.id.RXGain_On_Back:
                    globals.RXGain = 0;
                    RXGain_On_Back.setVisibility(View.GONE);
                    RXGain_Off_Back.setVisibility(View.VISIBLE);
                    break;
                case R.id.TXGain_Off_Back:
                    globals.TXGain = 1;
                    TXGain_Off_Back.setVisibility(View.GONE);
                    TXGain_On_Back.setVisibility(View.VISIBLE);
                    break;
                case R.id.TXGain_On_Back:
                    globals.TXGain = 0;
                    TXGain_On_Back.setVisibility(View.GONE);
                    TXGain_Off_Back.setVisibility(View.VISIBLE);
                    break;
            }

            // Chooses a page key for globals.updatePage from the confirmed setting: auto gain and
            // the logo each have their own key, and every other setting uses the same one.
            if(nCurrentTag ==R.id.AutoGain_On_Back || nCurrentTag ==R.id.AutoGain_Off_Back ){
                globals.updatePage("server");
            }else if(nCurrentTag ==R.id.LOGOSet){
                globals.updatePage("info");
            }else{
                globals.updatePage("backstage");
            }
            // Ends the exchange, which dismisses the dialog and clears comFlag and nCurrentTag, so
            // the next tap or commit can start a new write.
            cancelTimerAndReset();
        }else{
            // No matching reply this tick. If the connection reports a failed send or is not
            // connected, polling stops with a toast, and otherwise the next tick checks again.
            if(globals.bleConnection.SendFail == 1 || globals.bleConnection.isConnectok == false ) {
                cancelTimerAndReset();
                Toast.makeText(this, R.string.sendfail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
