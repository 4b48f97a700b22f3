/*
 * Shows and edits the settings of a connected device, keeping every value in the shared
 * GlobalVariable application object. Text boxes, option pickers and on/off button pairs each turn
 * a change into a command for the active protocol (MODBUS, STD_MODBUS or a frame format) and
 * device model. Each command is sent with commandType 1 for a read or 2 for a write, while a
 * loading dialog shows and a Timer runs. Each Timer tick reaches applySettingChange on the main
 * thread through handler; once comFlag reports a reply, it sends the next read, refreshes the
 * screen, or stores lastValue into the field named by currentTag. stopTimer ends every exchange,
 * and rows are shown or hidden by protocol, model, medium and measure mode.
 */
package com.example.ANRADA.ui.setting;

import presenter.SettingPresenter;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;

import java.util.Timer;
import java.util.TimerTask;
import viewmodel.SettingViewModel;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import java.util.ArrayList;
import java.util.Arrays;
import util.ToastUtil;
import toast.ResToast;
import toast.TextToast;
import sync.TextSyncHelper;

/**
 * The public fields hold view references looked up in onCreateView, plus the state of the exchange
 * in progress. The inner listener classes and static helpers read and write these fields directly.
 * Every view field is therefore assigned before onCreateView binds the listeners that use it.
 */
public class SettingFragment extends Fragment {
    /**
     * Cast from the Application in onCreateView. It holds the stored settings, the protocol and
     * model strings, and the fields the exchange runs on: command, commandType, comFlag,
     * simulationMode and historyMode.
     */
    public GlobalVariable globalVariable;
    public SettingPresenter presenter;

    public Spinner plainChangeQuickly04Spinner = null;
    public Spinner plainChangeQuickly9127Spinner = null;
    public Spinner plainSurfaceStateSpinner = null;

    /**
     * The view ids of these boxes are also the values that currentTag takes. applyCurrentInput,
     * applySettingChange, resetInput and the focus watcher all switch on those ids, so a new box
     * needs a case in each of them to be sent, applied and restored.
     */
    public EditText lowAdjValueEdit;
    public EditText highAdjValueEdit;
    public EditText lowAdjPerEdit;
    public EditText highAdjPerEdit;

    /**
     * Range, near blank and the low and high adjust values are distance fields. Under STD_MODBUS
     * they are compared and written as typed; other protocols convert them with toUnit and
     * fromUnit.
     */
    public EditText rangeEdit;
    public EditText emptySpanEdit;
    public EditText nearBlankEdit;
    public EditText sensorTagEdit;

    /**
     * The damping box accepts only whole numbers from 0 to 120. The agitated box is parsed as an
     * int from 0 to 9999.
     */
    public EditText dampValueEdit;
    public EditText agitatedEdit;

    /**
     * The wave guide diameter row is shown only while waveGuideState is not 0. The true level box
     * appears under STD_MODBUS with medium 2 on the models handled by the last branch of
     * refreshVisibility.
     */
    public EditText waveGuideDiaEdit;
    public EditText trueLevelEdit;

    /**
     * For models whose name contains 4120 the DK value must be between 1 and 5; for all other
     * models the limit is 1 to 30.
     */
    public EditText dkValueEdit;
    //EXP1
    public EditText mountingHeightEdit;
    /**
     * The mounting height and offshore distance boxes are shared between hydrology types. The
     * value shown and written depends on hydrologyType at the moment of the edit.
     */
    public EditText offshoreDistanceEdit;

    /**
     * The ditch and river bed geometry boxes are each tied to one stored value. Like mounting
     * height, each accepts 0.1 to 31 without unit conversion.
     */
    public EditText ditchesWidthEdit;
    public EditText ditchDepthEdit;
    public EditText riverBedDepthEdit;
    public EditText weedHeightEdit;

    /**
     * Low near blank must lie between nearBlank and range. Level speed is bounded by
     * toUnit(0.001f) and toUnit(100f).
     */
    public EditText lowNearBlankEdit;
    public EditText levelSpeedEdit;

    /**
     * The refractive value and interface fields are written only through STD_MODBUS registers in
     * the 8326 to 8339 span, whatever the protocol.
     */
    public EditText refractiveValueEdit;
    public EditText interfaceLowAdjValueEdit;
    public EditText interfaceLowAdjPerEdit;
    public EditText interfaceHighAdjPerEdit;
    public EditText interfaceHighAdjValueEdit;
    //界面参数
    public EditText interfaceLowNearBlankEdit;
    public EditText interfaceHighNearBlankEdit;

    /**
     * The level adjust values are bounded by a tank height taken from lowAdjValue. On 8010 models
     * in level mode with interfaceLowAdjMode 1, the bound comes from interfaceLowAdjValue.
     */
    public EditText highLevelAdjValueEdit;
    public EditText lowLevelAdjValueEdit;

    /**
     * refreshVisibility changes these captions by medium. Liquid media show surWave, foam and
     * changeQuickly; solid media show saBig, dust and the solid quick-change wording.
     */
    public TextView testSurwaveText;
    public TextView foamText;
    public TextView changeQuicklyText;
    /**
     * Only blockyOffButton among these is assigned in onCreateView, together with the toggle
     * buttons declared further down. The others keep null unless set elsewhere.
     */
    public ImageButton lowLevelAdjButton;
    public ImageButton highLevelAdjButton;
    public ImageButton sampleCountButton;
    public ImageButton nearBlankButton;
    public ImageButton rangeButton;
    public ImageButton sensorTagButton;
    public ImageButton mediumButton;
    public ImageButton referencePlaneButton;
    public ImageButton speedModeButton;
    public ImageButton mediumNameButton;

    public ImageButton refractiveIndexButton;
    public ImageButton blockyOffButton;
    public ConstraintLayout optionLayout;
    public ConstraintLayout extraOptionLayout;
    /**
     * Option pickers filled by setItemsWithTitle in onCreateView. setData moves the selection to a
     * stored index, and setHistoryFlag(true) makes a picker unclickable.
     */
    public MySpinnerDialog mediumSpinner;
    public MySpinnerDialog firstEchoSpinner;
    public MySpinnerDialog speedModeSpinner;
    public MySpinnerDialog dielectricSpinner;
    public MySpinnerDialog hydrologySpinner;
    public MySpinnerDialog changeQuickly9127Spinner;
    public MySpinnerDialog blockyOffSpinner;
    public MySpinnerDialog surfaceStateSpinner;
    public MySpinnerDialog refractiveIndexSpinner;
    public MySpinnerDialog probeTypeSpinner;
    public MySpinnerDialog measAlgorithmsSpinner;
    /**
     * dkValueLayout and dkSmallLayout point at the DK value row and the empty span row;
     * applySettingChange shows or hides dkSmallLayout when the small-DK toggle changes on models
     * other than 9127 and 4120.
     */
    public ConstraintLayout dkValueLayout;
    public ConstraintLayout dkSmallLayout;
    /**
     * showDialog creates a new LoadingDialog each time dialogShowing goes from false to true.
     * stopTimer, onHiddenChanged and onStop dismiss it.
     */
    public LoadingDialog progressDialog;

    /**
     * scrollView is the settings ScrollView. contentLayout is the footer that stays hidden until
     * the user first scrolls to the bottom.
     */
    public ConstraintLayout settingsLayout;
    public ScrollView scrollView;
    public ConstraintLayout contentLayout;

    /**
     * Empty Toast created in onCreateView; the validation messages use ResToast and TextToast
     * instead.
     */
    public Toast toast = null;
    /**
     * Stays true until the block posted from onCreateView has run the first refreshUi.
     */
    public boolean initializing = true;
    /**
     * The only guard against opening a second loading dialog. Every path that dismisses
     * progressDialog also sets this back to false.
     */
    public boolean dialogShowing = false;
    /**
     * Makes the footer reveal one-shot: the scroll listener clears it the first time the bottom is
     * reached.
     */
    public boolean autoScroll = true;
    /**
     * Counts follow-up reads in applySettingChange and is reset to 0 whenever the page is shown.
     * For the frame protocol it runs 1 to 22, one address per reply. For STD_MODBUS it becomes 1
     * after the extra 0x2080 read and 2 after the register 20899 read.
     */
    public int pollCount = 0;
    /**
     * Computed once in onCreateView from model name, firmwareVersion and medium. It switches in
     * the 4120 medium list, the measurement algorithm picker and the medium 2 layout in
     * refreshVisibility.
     */
    public boolean isAiw4120 = false;
    /**
     * Kept between onCreateView calls so the layout is inflated only once per fragment instance.
     */
    public View rootView = null;

    /**
     * Holds the view id of the field being edited. 0 means no edit is pending. Every path that
     * finishes without sending sets it back to 0.
     * Id of the edit box whose Enter key was last handled. updateFieldText resets it to 0.
     * Holds 0 until the first field takes focus. Afterwards it is the id of the view from the most
     * recent focus event the listener handled.
     */
    public int currentTag = 0;
    public int currentFieldId2;
    /**
     * Holds the text just sent, or a picker index as a string. applySettingChange parses it into
     * the field named by currentTag when the write is confirmed, so it must be set before the
     * first timer tick, at least 1000 ms after sending.
     */
    public String lastValue = "";

    public int timerCount = 0;
    public Timer timer = null;                             // periodic timer driving the handler
    /**
     * timer and timerTask are both null whenever no exchange is running. OptionClickListener
     * treats either of them being non-null as busy and ignores toggle taps.
     */
    public TimerTask timerTask = null;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. It moves
     * each tick from the Timer's background thread onto that thread, so applySettingChange can
     * touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message contents are ignored: every message, whatever its what value, runs exactly
            // one polling step.
            applySettingChange();
        }
    };

    /**
     * Starts polling. The first tick comes after 1000 ms, then one every 500 ms, and each tick
     * posts a message to handler.
     */
    private void startTimer(){
        System.out.println("timer:"+timer);
        // If both timer and task already exist, an exchange is running. Returning here keeps a
        // second call from scheduling the same task twice.
        if(timer != null && timerTask != null) {
            return;
        }
        // Only the missing pieces are created. stopTimer nulls both, because a cancelled
        // java.util.Timer cannot take new tasks and must be replaced.
        if (timer == null) {
            Log.e("First Name:","startTimer  new");
            timer = new Timer();
            System.out.println("timer111:"+timer);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A fresh Message for each tick, since a Message cannot be sent again while it
                    // is still queued.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        if (timer != null && timerTask != null){
            // Timer.schedule with a period runs at fixed delay on the Timer's own thread. Each
            // tick only sends a message, so the real work waits for the main thread.
            timer.schedule(timerTask, 1000, 500);
        }
    }

    /**
     * Ends an exchange. It cancels and drops the timer and task so the next startTimer builds
     * fresh ones. If the loading dialog is open, it also closes it, sets comFlag to 0 and clears
     * currentTag.
     */
    private void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // currentTag is cleared only when a dialog was showing. Every sending path opens the
        // dialog first, so a confirmed or abandoned write always clears it.
        if (dialogShowing)
        {
            progressDialog.dismiss();
            // Resetting comFlag keeps a reply flag left over from this exchange from being taken
            // as the reply to the next one on its first tick.
            globalVariable.comFlag = 0;

            dialogShowing = false;
            currentTag = 0;
        }
    }


    /**
     * Looks the layout up under rootView on every call and sets it to VISIBLE or GONE. With GONE
     * the rows below move up. The id must name a ConstraintLayout in fragment_setting.
     */
    private void setLayoutVisible(int layoutViewID, boolean visible){
        ConstraintLayout layout = rootView.findViewById(layoutViewID);
        if (visible) {
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every stored setting from GlobalVariable into the boxes and pickers, then reruns
     * refreshVisibility with the stored medium. It is the step that brings the whole screen in
     * line once a read sequence ends, and it also runs first from onCreateView.
     */
    private void refreshUi() {
        Log.e("InitUI", "set");

        // STD_MODBUS distances use the static formatValue and also rerun updateLevelLayout. Other
        // protocols use formatDistValue and leave the level layout alone.
        if (globalVariable.protocol.equals("STD_MODBUS")) {
            lowAdjValueEdit.setText(GlobalVariable.formatValue(globalVariable.lowAdjValue)); //Empty Span
            highAdjValueEdit.setText(GlobalVariable.formatValue(globalVariable.highAdjValue));
            nearBlankEdit.setText(GlobalVariable.formatValue(globalVariable.nearBlank));      //Near Blanking
            rangeEdit.setText(GlobalVariable.formatValue(globalVariable.range));          //Range
            lowNearBlankEdit.setText(GlobalVariable.formatValue(globalVariable.lowNearBlank));
            updateLevelLayout();
        }else{
            lowAdjValueEdit.setText(globalVariable.formatDistValue(globalVariable.lowAdjValue)); //Empty Span
            highAdjValueEdit.setText(globalVariable.formatDistValue(globalVariable.highAdjValue));
            nearBlankEdit.setText(globalVariable.formatDistValue(globalVariable.nearBlank));      //Near Blanking
            rangeEdit.setText(globalVariable.formatDistValue(globalVariable.range));  //Range
        }
        // Percentages are stored in percent: a stored 25 shows as 25.0. Only applyCurrentInput
        // divides by 100, and only to build the command.
        lowAdjPerEdit.setText(String.valueOf(globalVariable.lowAdjPer));
        highAdjPerEdit.setText(String.valueOf(globalVariable.highAdjPer));

        // Damping and the sensor tag are shown through String.valueOf, so a null sensorTag would
        // display as the text null.
        dampValueEdit.setText(String.valueOf(globalVariable.dampValue));//Damp Value
        sensorTagEdit.setText(String.valueOf(globalVariable.sensorTag));//Sensor Tag

        // setData moves each picker to the stored index without firing its item listener, so
        // refreshing never sends a write.
        firstEchoSpinner.setData(globalVariable.firstEcho);//Measure with First Echo
        mediumSpinner.setData(globalVariable.medium); //Use Medium
        hydrologySpinner.setData(globalVariable.hydrologyType);
        speedModeSpinner.setData(globalVariable.speedMode);


        waveGuideDiaEdit.setText(String.valueOf(globalVariable.waveGuideDia));
        emptySpanEdit.setText(String.valueOf(globalVariable.emptySpan));
        trueLevelEdit.setText(String.valueOf(globalVariable.trueLevel));
        dkValueEdit.setText(String.valueOf(globalVariable.dkValue));

        agitatedEdit.setText(String.valueOf(globalVariable.agitated));

        // Each hydrology type keeps its own stored values for the shared boxes. Type 0 uses the
        // riverBed pair and type 1 only the trapezoidalDitch height; any other value uses the
        // seasonalRivers pair. With type 1 the offshore box keeps whatever text it had.
        if (globalVariable.hydrologyType == 0) {//rigid
            mountingHeightEdit.setText(String.valueOf(globalVariable.riverBedMountingHeight));
            offshoreDistanceEdit.setText(String.valueOf(globalVariable.riverBedOffshoreDistance));
        }else if(globalVariable.hydrologyType == 1) {//ditches
            mountingHeightEdit.setText(String.valueOf(globalVariable.trapezoidalDitchMountingHeight));

        }else{//still pipe
            mountingHeightEdit.setText(String.valueOf(globalVariable.seasonalRiversMountingHeight));
            offshoreDistanceEdit.setText(String.valueOf(globalVariable.seasonalRiversOffshoreDistance));
        }
        ditchDepthEdit.setText(String.valueOf(globalVariable.ditchDepth));
        ditchesWidthEdit.setText(String.valueOf(globalVariable.ditchesWidth));//Ditches Width
        riverBedDepthEdit.setText(String.valueOf(globalVariable.riverBedDepth));
        weedHeightEdit.setText(String.valueOf(globalVariable.weedHeight));
        // Surface state, low near blank and level speed are filled for every model, even when
        // their rows are hidden.
        surfaceStateSpinner.setData(globalVariable.surfaceState);
        lowNearBlankEdit.setText(String.valueOf(globalVariable.lowNearBlank));
        levelSpeedEdit.setText(String.valueOf(globalVariable.levelSpeed));

        // measAlgorithmsSpinner exists only when isAiw4120 was true in onCreateView, so it is
        // touched only under the same flag.
        if(isAiw4120) {
            measAlgorithmsSpinner.setData(globalVariable.measAlgorithms);
        }

        // Passes the stored medium to refreshVisibility through applyIndexSetting, which sets the
        // toggle rows and captions for that medium.
        int index = globalVariable.medium;
        applyIndexSetting(index);

        // The refractive index and interface fields are filled only for models whose name contains
        // 8010 with interfaceMode on. For every other model those boxes keep their layout text.
        if (globalVariable.deviceModel.contains("8010") && globalVariable.interfaceMode) {
            refractiveIndexSpinner.setData(globalVariable.refractiveIndex);
            refractiveValueEdit.setText(String.valueOf(globalVariable.refractiveValue));
            Log.e("app.RefractiveIndex:", String.valueOf(globalVariable.refractiveIndex));
            // Refractive index 4 is the choice that shows the manual refractive value row; any
            // other index hides it. The reply handler for the RefractiveIndex picker uses the same
            // rule.
            if (globalVariable.refractiveIndex == 4) {
                setLayoutVisible(R.id.layoutRefractiveValue, true);
            } else {
                setLayoutVisible(R.id.layoutRefractiveValue, false);
            }
            interfaceLowAdjValueEdit.setText(String.valueOf(globalVariable.interfaceLowAdjValue));

            //Interface Level Adj
            interfaceLowAdjPerEdit.setText(String.valueOf(globalVariable.interfaceLowAdjPer));
            interfaceHighAdjPerEdit.setText(String.valueOf(globalVariable.interfaceHighAdjPer));
            interfaceHighAdjValueEdit.setText(String.valueOf(globalVariable.interfaceHighAdjValue));

            interfaceLowNearBlankEdit.setText(String.valueOf(globalVariable.interfaceLowNearBlank));
            interfaceHighNearBlankEdit.setText(String.valueOf(globalVariable.interfaceHighNearBlank));
        }

        // The level adjust values are shown with String.valueOf here. resetInput restores the same
        // boxes through formatDecimal.
        highLevelAdjValueEdit.setText(String.valueOf(globalVariable.highLevelAdjValue));
        lowLevelAdjValueEdit.setText(String.valueOf(globalVariable.lowLevelAdjValue));
    }

    /**
     * Toggles the rows between the level layout and the interface layout. Nothing changes until
     * modeLoaded is true.
     */
    private void updateLevelLayout() {

        if (globalVariable.modeLoaded) {
            // measureMode 1 shows the two level adjust rows and hides the interface adjust rows
            // and layouts 6, 8 and 9. It also relabels the low adjust caption and the interface
            // low adjust caption as tankHeight.
            if (globalVariable.measureMode == 1) { //Level
                setLayoutVisible(R.id.layoutLowLevelAdjValue, true);
                setLayoutVisible(R.id.layoutHighLevelAdjValue, true);


                setLayoutVisible(R.id.layoutInterfaceHighAdjPer, false);
                setLayoutVisible(R.id.layoutInterfaceHighAdjValue, false);
                setLayoutVisible(R.id.layoutInterfaceLowAdjPer, false);


                setLayoutVisible(R.id.layout6, false);
                setLayoutVisible(R.id.layout8, false);
                setLayoutVisible(R.id.layout9, false);

                ((TextView) rootView.findViewById(R.id.textView3)).setText(R.string.tankHeight);
                ((TextView) rootView.findViewById(R.id.textInterfaceLowAdjValue)).setText(R.string.tankHeight);
                // In interfaceMode, interfaceLowAdjMode 0 keeps layout7 and hides the interface
                // low adjust row. Any other mode shows the interface row and hides layout7.
                if (globalVariable.interfaceMode) {

                    if(globalVariable.interfaceLowAdjMode ==0){
                        setLayoutVisible(R.id.layout7, true);
                        setLayoutVisible(R.id.layoutInterfaceLowAdjValue, false);

                    }else {
                        setLayoutVisible(R.id.layout7, false);
                        setLayoutVisible(R.id.layoutInterfaceLowAdjValue, true);
                    }

                }

            } else {
                // Any other measureMode reverses the level layout. The interface adjust rows
                // reappear only for 8010 models in interfaceMode, and layouts 6 to 9 always do.
                setLayoutVisible(R.id.layoutLowLevelAdjValue, false);
                setLayoutVisible(R.id.layoutHighLevelAdjValue, false);


                if (globalVariable.deviceModel.contains("8010") && globalVariable.interfaceMode) {
                    setLayoutVisible(R.id.layoutInterfaceHighAdjPer, true);
                    setLayoutVisible(R.id.layoutInterfaceHighAdjValue, true);
                    setLayoutVisible(R.id.layoutInterfaceLowAdjPer, true);
                    setLayoutVisible(R.id.layoutInterfaceLowAdjValue, true);
                }


                setLayoutVisible(R.id.layout6, true);
                setLayoutVisible(R.id.layout8, true);
                setLayoutVisible(R.id.layout9, true);

                // In the non-level layout the low adjust caption reads LevelLowAdj on 8010
                // interface devices and lowAdjValue on all others.
                TextView TextView_lowAdjValue_Height = (TextView) rootView.findViewById(R.id.textView3);
                if (globalVariable.deviceModel.contains("8010") && globalVariable.interfaceMode) {
                    TextView_lowAdjValue_Height.setText(R.string.LevelLowAdj);
                } else {
                    TextView_lowAdjValue_Height.setText(R.string.lowAdjValue);
                }

                ((TextView) rootView.findViewById(R.id.textInterfaceLowAdjValue)).setText(R.string.InterfaceLowAdj);
                // layout7 is always shown outside level mode, whatever interfaceLowAdjMode holds.
                setLayoutVisible(R.id.layout7, true);

            }
        }
    }


    /**
     * Static helpers that read or write one field of the given fragment. The inner listener
     * classes call some of them instead of touching the fields, with the same effect.
     */
    public static GlobalVariable getGlobalVariable(SettingFragment instance) {
        return instance.globalVariable;
    }

    // Static accessors used by the fragment's listeners and callbacks

    public static EditText getDampValueEdit(SettingFragment fragment) {
        return fragment.dampValueEdit;
    }

    /**
     * Runs refreshUi on the given fragment; triggerRefreshUi further down forwards here.
     */
    public static void callRefreshUi(SettingFragment fragment) {
        fragment.refreshUi();
    }

    public static EditText getNearBlankEdit(SettingFragment fragment) {
        return fragment.nearBlankEdit;
    }

    /**
     * Writes the flag and returns the same value it was given.
     */
    public static boolean setInitializing(SettingFragment fragment, boolean initializing) {
        fragment.initializing = initializing;
        return initializing;
    }

    public static EditText getSensorTagEdit(SettingFragment fragment) {
        return fragment.sensorTagEdit;
    }

    public static Timer getTimer(SettingFragment fragment) {
        return fragment.timer;
    }

    public static EditText getRangeEdit(SettingFragment fragment) {
        return fragment.rangeEdit;
    }

    public static TimerTask getTimerTask(SettingFragment fragment) {
        return fragment.timerTask;
    }

    public static EditText getEmptySpanEdit(SettingFragment fragment) {
        return fragment.emptySpanEdit;
    }

    public static EditText getHighAdjPerEdit(SettingFragment fragment) {
        return fragment.highAdjPerEdit;
    }

    public static EditText getTrueLevelEdit(SettingFragment fragment) {
        return fragment.trueLevelEdit;
    }

    public static EditText getDkValueEdit(SettingFragment fragment) {
        return fragment.dkValueEdit;
    }

    public static EditText getWaveGuideDiaEdit(SettingFragment fragment) {
        return fragment.waveGuideDiaEdit;
    }

    public static EditText getAgitatedEdit(SettingFragment fragment) {
        return fragment.agitatedEdit;
    }

    public static EditText getLowNearBlankEdit(SettingFragment fragment) {
        return fragment.lowNearBlankEdit;
    }

    public static EditText getLevelSpeedEdit(SettingFragment fragment) {
        return fragment.levelSpeedEdit;
    }

    public static EditText getRefractiveValueEdit(SettingFragment fragment) {
        return fragment.refractiveValueEdit;
    }

    public static EditText getInterfaceHighAdjPerEdit(SettingFragment fragment) {
        return fragment.interfaceHighAdjPerEdit;
    }

    public static EditText getInterfaceHighAdjValueEdit(SettingFragment fragment) {
        return fragment.interfaceHighAdjValueEdit;
    }

    public static EditText getInterfaceLowAdjValueEdit(SettingFragment fragment) {
        return fragment.interfaceLowAdjValueEdit;
    }

    public static EditText getInterfaceLowAdjPerEdit(SettingFragment fragment) {
        return fragment.interfaceLowAdjPerEdit;
    }

    public static EditText getInterfaceLowNearBlankEdit(SettingFragment fragment) {
        return fragment.interfaceLowNearBlankEdit;
    }

    /**
     * Runs startTimer on the given fragment. The picker listeners and OptionClickListener reach it
     * through triggerStartTimer.
     */
    public static void callStartTimer(SettingFragment fragment) {
        fragment.startTimer();
    }

    public static EditText getInterfaceHighNearBlankEdit(SettingFragment fragment) {
        return fragment.interfaceHighNearBlankEdit;
    }

    public static EditText getHighLevelAdjValueEdit(SettingFragment fragment) {
        return fragment.highLevelAdjValueEdit;
    }

    public static EditText getLowLevelAdjValueEdit(SettingFragment fragment) {
        return fragment.lowLevelAdjValueEdit;
    }

    public static EditText getMountingHeightEdit(SettingFragment fragment) {
        return fragment.mountingHeightEdit;
    }

    public static EditText getOffshoreDistanceEdit(SettingFragment fragment) {
        return fragment.offshoreDistanceEdit;
    }

    public static EditText getDitchesWidthEdit(SettingFragment fragment) {
        return fragment.ditchesWidthEdit;
    }

    public static EditText getDitchDepthEdit(SettingFragment fragment) {
        return fragment.ditchDepthEdit;
    }

    public static EditText getRiverBedDepthEdit(SettingFragment fragment) {
        return fragment.riverBedDepthEdit;
    }

    public static EditText getWeedHeightEdit(SettingFragment fragment) {
        return fragment.weedHeightEdit;
    }

    /**
     * Returns currentTag, the id of the box or picker whose write is pending.
     */
    public static int getCurrentFieldId(SettingFragment fragment) {
        return fragment.currentTag;
    }

    public static ImageButton getLowLevelAdjButton(SettingFragment fragment) {
        return fragment.lowLevelAdjButton;
    }

    /**
     * Writes fieldId into currentTag and returns it. The focus watcher calls it through
     * setDialogState with 0 to clear the pending id.
     */
    public static int setCurrentFieldId(SettingFragment fragment, int fieldId) {
        fragment.currentTag = fieldId;
        return fieldId;
    }

    public static ImageButton getHighLevelAdjButton(SettingFragment fragment) {
        return fragment.highLevelAdjButton;
    }

    public static ImageButton getRangeButton(SettingFragment fragment) {
        return fragment.rangeButton;
    }

    public static ImageButton getSensorTagButton(SettingFragment fragment) {
        return fragment.sensorTagButton;
    }

    public static ImageButton getMediumButton(SettingFragment fragment) {
        return fragment.mediumButton;
    }

    public static ImageButton getReferencePlaneButton(SettingFragment fragment) {
        return fragment.referencePlaneButton;
    }

    public static ImageButton getSpeedModeButton(SettingFragment fragment) {
        return fragment.speedModeButton;
    }

    public static ImageButton getMediumNameButton(SettingFragment fragment) {
        return fragment.mediumNameButton;
    }

    public static ImageButton getSampleCountButton(SettingFragment fragment) {
        return fragment.sampleCountButton;
    }

    public static ImageButton getNearBlankButton(SettingFragment fragment) {
        return fragment.nearBlankButton;
    }

    public static ImageButton getBlockyOffButton(SettingFragment fragment) {
        return fragment.blockyOffButton;
    }

    /**
     * Writes lastValue and returns the same text.
     */
    public static String setLastValue(SettingFragment fragment, String value) {
        fragment.lastValue = value;
        return value;
    }

    public static ImageButton getRefractiveIndexButton(SettingFragment fragment) {
        return fragment.refractiveIndexButton;
    }

    public static MySpinnerDialog getFirstEchoSpinner(SettingFragment fragment) {
        return fragment.firstEchoSpinner;
    }

    public static MySpinnerDialog getMediumSpinner(SettingFragment fragment) {
        return fragment.mediumSpinner;
    }

    public static MySpinnerDialog getSpeedModeSpinner(SettingFragment fragment) {
        return fragment.speedModeSpinner;
    }

    public static MySpinnerDialog getHydrologySpinner(SettingFragment fragment) {
        return fragment.hydrologySpinner;
    }

    public static ScrollView getScrollView(SettingFragment fragment) {
        return fragment.scrollView;
    }

    public static MySpinnerDialog getProbeTypeSpinner(SettingFragment fragment) {
        return fragment.probeTypeSpinner;
    }

    public static ConstraintLayout getContentLayout(SettingFragment fragment) {
        return fragment.contentLayout;
    }

    public static MySpinnerDialog getBlockyOffSpinner(SettingFragment fragment) {
        return fragment.blockyOffSpinner;
    }

    public static EditText getLowAdjPerEdit(SettingFragment fragment) {
        return fragment.lowAdjPerEdit;
    }

    public static MySpinnerDialog getSurfaceStateSpinner(SettingFragment fragment) {
        return fragment.surfaceStateSpinner;
    }

    public static EditText getHighAdjValueEdit(SettingFragment fragment) {
        return fragment.highAdjValueEdit;
    }

    public static MySpinnerDialog getRefractiveIndexSpinner(SettingFragment fragment) {
        return fragment.refractiveIndexSpinner;
    }

    public static EditText getLowAdjValueEdit(SettingFragment fragment) {
        return fragment.lowAdjValueEdit;
    }

    /**
     * Returns the isAiw4120 flag computed in onCreateView.
     */
    public static boolean checkAiw4120(SettingFragment fragment) {
        return fragment.isAiw4120;
    }


    public int count;
    public ImageButton blockyOnButton;
    /**
     * Obtained from a ViewModelProvider scoped to this fragment in onCreateView.
     */
    public SettingViewModel settingViewModel;
    /**
     * The fluctuation picker writes register 0x2035 for any protocol. It is filled only for 9127
     * and 4120 names.
     */
    public MySpinnerDialog fluctSpinner;
    public ImageButton changeQuicklyOffButton;
    public ImageButton changeQuicklyOnButton;
    public ImageButton waveGuideOnButton;
    public ImageButton waveGuideOffButton;
    public ImageButton surWaveOnButton;
    public ImageButton surWaveOffButton;
    /**
     * guideLayout wraps the wave guide toggle row. waveGuideLayout is the diameter row that
     * follows waveGuideState.
     */
    public ConstraintLayout guideLayout;
    public ImageButton foamOnButton;
    public ImageButton foamOffButton;
    public ImageButton dkSmallOnButton;
    public ImageButton dkSmallOffButton;
    public ConstraintLayout waveGuideLayout;
    /**
     * trueLevelLayout points at the true level row; refreshVisibility shows it only under
     * STD_MODBUS with medium 2 on the last model group.
     */
    public ConstraintLayout trueLevelLayout;

    //自定义输入框键盘enter事件
    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        /**
         * One instance of this listener serves every settings box. The box is known only by its
         * view id, which must be one of the ids applyCurrentInput switches on; an unknown id falls
         * to its default case, which clears currentTag and sends nothing.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            /*
             * 判断是否是“Enter”键被按下
             */
            Log.i("键盘", "点击事件");
            // While input is locked the action is consumed and nothing is applied.
            // In history mode the Enter key is swallowed before any value is applied.
            if (SettingFragment.getGlobalVariable(SettingFragment.this).historyMode)
                return true;
            // Soft-keyboard action buttons may deliver a null event, so only a hardware-style
            // Enter ACTION_DOWN gets past this test. This also stops the matching key-up from
            // applying the input a second time.
            // The event can be null, for example for an IME action button. Only a hardware-style
            // Enter ACTION_DOWN applies the input.
            if (event != null) {
                // Key-up events and other keys fall through untouched apart from the final return.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String tagValue = (String) v.getTag();
                    // The field id is recorded before applyCurrentInput so that method can tell which
                    // box was edited.
                    // 记录当前输入位置
                    currentTag = v.getId();

                    // The keyboard is hidden here and again in applyCurrentInput through
                    // hideSoftInput, which also clears the box's focus.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // 调用统一应用逻辑
                    applyCurrentInput();
                }
            }
            // Always returns true, so the default editor action, such as moving focus, never runs
            // for these fields.
            // Returning true consumes every editor action, handled or not.
            return true;
        }
    }

    /**
     * Builds the screen. In order, it gets GlobalVariable, computes isAiw4120, looks up views and
     * sets unit captions. It then chooses picker lists by model, attaches picker listeners and
     * hides rows by protocol and model. Last, it posts listener binding and the first refreshUi to
     * the UI thread, so that block runs after this method has returned the view.
     */
    @Override
    @RequiresApi(api = 23)
    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The ViewModel is created for every call even when rootView is reused.
        settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        // Only the first call inflates. Later calls reuse the same view tree and run the lookups
        // and listener binding below on it again.
        if (rootView == null) {
            Log.e("加载文件inflater", " setting");
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        settingViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

            }
        });
        // The Application must be a GlobalVariable, or this cast fails at once.
        globalVariable = ((GlobalVariable) requireActivity().getApplication());
        //setting界面标题设置
        String str = (String) requireActivity().getText(R.string.title_setting);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(str);
        //返回事件
        ((LinearLayout) rootView.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back row does not pop the fragment itself; it posts the page name "SETTING"
                // to GlobalVariable.pageEvents.
                GlobalVariable.pageEvents.setValue("SETTING");
            }
        });

        // The operation entry stays as the layout defines it unless operationHidden is false.
        if (!globalVariable.operationHidden) {
            //显示operation入口
            ((TextView) rootView.findViewById(R.id.tv_operation)).setVisibility(View.VISIBLE);
        }
        // && binds tighter than ||. The rule is therefore ((LTE name and firmware at least 0x73)
        // or (4120 name and firmware at least 0x135)), and medium 0 or 2. Example: an AIW_4120_LTE
        // device at firmware 0x80 with medium 0 qualifies; with medium 1 it does not.
        isAiw4120 = ((globalVariable.deviceModel.contains("AIW_4120_LTE") && globalVariable.firmwareVersion >= 0x73) ||
                globalVariable.deviceModel.contains("AIW_4120") &&
                        globalVariable.firmwareVersion >= 0x135) &&
                (globalVariable.medium == 0 || globalVariable.medium == 2);
        // Built once here with empty text.
        toast = Toast.makeText(requireActivity(), "", Toast.LENGTH_SHORT);
        // Each view id looked up here is also a currentTag value, so the ids must match the case
        // labels in applyCurrentInput and applySettingChange.
        lowAdjValueEdit = (EditText) rootView.findViewById(R.id.LowAdjValue);//低调整距值
        lowAdjPerEdit = (EditText) rootView.findViewById(R.id.LowAdjPer);//低调整百分比
        highAdjPerEdit = (EditText) rootView.findViewById(R.id.HighAdjPer);//高调整百分比
        highAdjValueEdit = (EditText) rootView.findViewById(R.id.HighAdjValue);//高调整距值
        dampValueEdit = (EditText) rootView.findViewById(R.id.DampValue);//阻尼时间
        nearBlankEdit = (EditText) rootView.findViewById(R.id.NearBlank);//盲区
        rangeEdit = (EditText) rootView.findViewById(R.id.Range);//量程
        sensorTagEdit = (EditText) rootView.findViewById(R.id.sensorTag);//标签
        waveGuideDiaEdit = (EditText) rootView.findViewById(R.id.waveGuideDia);//波导管直径
        emptySpanEdit = (EditText) rootView.findViewById(R.id.emptySpan);//空罐距离
        trueLevelEdit = (EditText) rootView.findViewById(R.id.Truelevel);//实际液位
        dkValueEdit = (EditText) rootView.findViewById(R.id.DKvalue);//介电常数
        lowNearBlankEdit = (EditText) rootView.findViewById(R.id.LowNearBlank);//界面和低液位盲区
        levelSpeedEdit = (EditText) rootView.findViewById(R.id.LevelSpeed);//液面波动速率
        //所在位置
        mountingHeightEdit = (EditText) rootView.findViewById(R.id.MountingHeight);//安装高度
        // Mounting height and offshore distance share their boxes between hydrology types; see
        // refreshUi.
        offshoreDistanceEdit = (EditText) rootView.findViewById(R.id.OffshoreDistance);//离岸距离
        ditchesWidthEdit = (EditText) rootView.findViewById(R.id.DitchesWidth);//沟渠宽度
        ditchDepthEdit = (EditText) rootView.findViewById(R.id.DitchDepth);//沟渠深度
        riverBedDepthEdit = (EditText) rootView.findViewById(R.id.RiverBedDepth);//河床深度
        weedHeightEdit = (EditText) rootView.findViewById(R.id.WeedHeight);//杂草高度
        refractiveValueEdit = (EditText) rootView.findViewById(R.id.RefractiveValue);
        interfaceHighAdjPerEdit = (EditText) rootView.findViewById(R.id.InterfaceHighAdjPer);
        interfaceHighAdjValueEdit = (EditText) rootView.findViewById(R.id.InterfaceHighAdjValue);
        interfaceLowAdjPerEdit = (EditText) rootView.findViewById(R.id.InterfaceLowAdjPer);
        interfaceLowAdjValueEdit = (EditText) rootView.findViewById(R.id.InterfaceLowAdjValue);
        interfaceLowNearBlankEdit = (EditText) rootView.findViewById(R.id.InterfaceLowNearBlank);
        interfaceHighNearBlankEdit = (EditText) rootView.findViewById(R.id.InterfaceHighNearBlank);
        lowLevelAdjValueEdit = (EditText) rootView.findViewById(R.id.LowLevelAdjValue);
        highLevelAdjValueEdit = (EditText) rootView.findViewById(R.id.HighLevelAdjValue);

        // The four layouts kept in fields are the rows that refreshVisibility and
        // applySettingChange show or hide without going through setLayoutVisible.
        agitatedEdit = rootView.findViewById(R.id.Agitated);
        dkSmallLayout = rootView.findViewById(R.id.layoutEmptySpan);
        trueLevelLayout = rootView.findViewById(R.id.layoutTruelevel);
        dkValueLayout = rootView.findViewById(R.id.layoutDKvalue);
        waveGuideLayout = rootView.findViewById(R.id.layoutWaveGuideDia);
        //单位转换
        int utp = globalVariable.unitIndex;
        // unitIndex 1 gives feet captions, 2 inches, and any other value metres. onHiddenChanged
        // repeats this mapping each time the page is shown.
        if (utp == 1) {
            ((TextView) rootView.findViewById(R.id.unit_MinAdj)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unit_MaxAdj)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unitRange)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unitNearBlank)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unitLowNearBlank)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unitInterfaceHighNearBlank)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unitInterfaceLowNearBlank)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unit_InterfaceLowAdjValue)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unit_InterfaceHighAdjValue)).setText(R.string.unit_ft);
            ((TextView) rootView.findViewById(R.id.unitLevelSpeed)).setText(R.string.unit_ft_vs);
            // The empty span and true level captions change only under STD_MODBUS; under other
            // protocols they keep their layout text.
            if (globalVariable.protocol.equals("STD_MODBUS")) {
                ((TextView) rootView.findViewById(R.id.unitEmptySpan)).setText(R.string.unit_ft);
                ((TextView) rootView.findViewById(R.id.unitTruelevel)).setText(R.string.unit_ft);
            }
            ((TextView) rootView.findViewById(R.id.unit_LowLevelAdjValue)).setText(R.string.unit_ft_l);
            ((TextView) rootView.findViewById(R.id.unit_HighLevelAdjValue)).setText(R.string.unit_ft_l);
        } else if (utp == 2) {
            ((TextView) rootView.findViewById(R.id.unit_MinAdj)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unit_MaxAdj)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unitRange)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unitNearBlank)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unitLowNearBlank)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unitInterfaceHighNearBlank)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unitInterfaceLowNearBlank)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unit_InterfaceLowAdjValue)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unit_InterfaceHighAdjValue)).setText(R.string.unit_in);
            ((TextView) rootView.findViewById(R.id.unitLevelSpeed)).setText(R.string.unit_in_vs);
            if (globalVariable.protocol.equals("STD_MODBUS")) {
                ((TextView) rootView.findViewById(R.id.unitEmptySpan)).setText(R.string.unit_in);
                ((TextView) rootView.findViewById(R.id.unitTruelevel)).setText(R.string.unit_in);
            }
            ((TextView) rootView.findViewById(R.id.unit_LowLevelAdjValue)).setText(R.string.unit_in_l);
            ((TextView) rootView.findViewById(R.id.unit_HighLevelAdjValue)).setText(R.string.unit_in_l);
        } else {
            ((TextView) rootView.findViewById(R.id.unit_MinAdj)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unit_MaxAdj)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unitRange)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unitNearBlank)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unitLowNearBlank)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unitInterfaceHighNearBlank)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unitInterfaceLowNearBlank)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unit_InterfaceLowAdjValue)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unit_InterfaceHighAdjValue)).setText(R.string.unit_m);
            ((TextView) rootView.findViewById(R.id.unitLevelSpeed)).setText(R.string.unit_vs);
            if (globalVariable.protocol.equals("STD_MODBUS")) {
                ((TextView) rootView.findViewById(R.id.unitEmptySpan)).setText(R.string.unit_m);
                ((TextView) rootView.findViewById(R.id.unitTruelevel)).setText(R.string.unit_m);
            }
            ((TextView) rootView.findViewById(R.id.unit_LowLevelAdjValue)).setText(R.string.unit_m_l);
            ((TextView) rootView.findViewById(R.id.unit_HighLevelAdjValue)).setText(R.string.unit_m_l);
        }

        //快速变化开关
        changeQuicklyOffButton = rootView.findViewById(R.id.changeQuickly_Off);
        // Each toggle is a pair of buttons in the same spot, and exactly one of each pair is
        // visible. refreshVisibility and applySettingChange pick which one from the stored state.
        changeQuicklyOnButton = rootView.findViewById(R.id.changeQuickly_On);
        //表面残留波开关
        surWaveOnButton = rootView.findViewById(R.id.surWave_On);
        surWaveOffButton = rootView.findViewById(R.id.surWave_Off);

        //泡沫干扰抑制
        foamOnButton = rootView.findViewById(R.id.foam_On);
        foamOffButton = rootView.findViewById(R.id.foam_Off);

        //微小空间选择
        dkSmallOnButton = rootView.findViewById(R.id.dkSmall_On);
        dkSmallOffButton = rootView.findViewById(R.id.dkSmall_Off);

        //波导抑制按钮切换
        waveGuideOnButton = rootView.findViewById(R.id.waveGuide_On);
        waveGuideOffButton = rootView.findViewById(R.id.waveGuide_Off);

        //Blocky开关按钮
        blockyOnButton = rootView.findViewById(R.id.Blocky_On);
        blockyOffButton = rootView.findViewById(R.id.Blocky_Off);

        // The footer starts hidden and is revealed by the scroll listener below.
        scrollView = (ScrollView) rootView.findViewById(R.id.setting);
        contentLayout = (ConstraintLayout) rootView.findViewById(R.id.footview);
        contentLayout.setVisibility(View.GONE);
        //监听scrollview滚动
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            // Called on every scroll step, so it only compares numbers and changes the footer at
            // most once.
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The first child of the ScrollView is its content. Without one, nothing is
                // measured.
                View child = SettingFragment.getScrollView(SettingFragment.this).getChildAt(0);
                if (child != null) {
                    int scrollHeight = child.getMeasuredHeight();//子控件的总高度
                    int childHeight = scrollView.getScrollY();//当前滚动位置
                    // The bottom is reached when content height equals scroll offset plus viewport
                    // height, for example 2400 = 1600 + 800. The test is exact equality.
                    if (scrollHeight == childHeight + scrollView.getHeight()){//如果成立，则滑到底部
                        Log.d("ListView", "##### 滚动到底部 ######");
                        Log.d("ListView", "##### 滚动到底部 ######");
                        // autoScroll goes false on the first hit, so later arrivals at the bottom
                        // leave the footer as it is.
                        if (autoScroll) {
                            autoScroll = false;
                            // 首次到底部时显示底部布局
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // These captions are relabelled by medium in refreshVisibility.
        testSurwaveText = (TextView) rootView.findViewById(R.id.testSurwave);
        foamText = (TextView) rootView.findViewById(R.id.textfoam);
        changeQuicklyText = rootView.findViewById(R.id.TextChangeQuickly);
        guideLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_guide);

        // Any model name containing 8010 gets the range8010 caption for the range row.
        if (globalVariable.deviceModel.contains("8010")) {
            ((TextView) rootView.findViewById(R.id.textRange)).setText(R.string.range8010);
        }
        // On 9127 and 4120 names the tag box takes only ASCII letters and digits;
        // applyCurrentInput still checks the text before sending.
        if (globalVariable.deviceModel.contains("ANL_9127") || globalVariable.deviceModel.contains("AIW_4120")) {
            sensorTagEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"));//支持字符的英文字母大小写和数字
        }
        // Picks the medium list. The default comes from MediumIndex. Under MODBUS or STD_MODBUS
        // some model names select a 4111 list or the 8260 list. Every other protocol uses
        // Medium_4111.
        String[] indexInStr = requireActivity().getResources().getStringArray(R.array.MediumIndex);
        if (globalVariable.protocol.equals("MODBUS") || globalVariable.protocol.equals("STD_MODBUS")) {
            if (globalVariable.deviceModel.contains("AIW_4112") || globalVariable.deviceModel.equals("ANL_9107") ||
                    globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                    globalVariable.deviceModel.equals("AIW_4111B")) {
                // AIW_4112, AIW_4111_SOLID and AIW_4111B get the solid list. AIW_4111 and ANL_9107
                // get the plain Medium_4111 list.
                indexInStr = (globalVariable.deviceModel.contains("AIW_4112") || globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                        globalVariable.deviceModel.equals("AIW_4111B")) ?
                        requireActivity().getResources().getStringArray(R.array.Medium_4111_Solid) : requireActivity().getResources().getStringArray(R.array.Medium_4111);
            } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8260") ||
                    globalVariable.deviceModel.substring(0, 8).equals("ANL_9080") ||
                    globalVariable.deviceModel.contains("AIW_3648")) {
                // substring(0, 8) needs a deviceModel of at least eight characters. Names tested
                // with equals earlier in the chain are settled before it runs.
                indexInStr = requireActivity().getResources().getStringArray(R.array.MediumIndex8260);
            }
        } else {
            // Protocols other than MODBUS and STD_MODBUS always use Medium_4111, whatever the
            // model.
            indexInStr = requireActivity().getResources().getStringArray(R.array.Medium_4111);
        }
        // Picks the echo list. ANL_9127 exact or 9127_485 names get EchoALG, and 4120 or 9127HT
        // names get EchoALG_4120. The 9080, 8260 and 3648 names, and ANL_9107HT from firmware 107,
        // get echoWave_9080.
        String[] algorithm = requireActivity().getResources().getStringArray(R.array.echoWave);
        if (globalVariable.deviceModel.equals("ANL_9127") || globalVariable.deviceModel.contains("ANL_9127_485")) {
            algorithm = requireActivity().getResources().getStringArray(R.array.EchoALG);
        } else if (globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")
                || globalVariable.deviceModel.contains("ANL_9127HT")) {
            algorithm = requireActivity().getResources().getStringArray(R.array.EchoALG_4120);
        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9080") ||
                globalVariable.deviceModel.substring(0, 8).equals("ANL_8260") ||
                globalVariable.deviceModel.contains("AIW_3648") ||
                (globalVariable.deviceModel.equals("ANL_9107HT") && globalVariable.firmwareVersion >= 107)) {
            algorithm = requireActivity().getResources().getStringArray(R.array.echoWave_9080);
        }
        // These lists are the same for every model. The measurement algorithm list is loaded
        // further down only when isAiw4120 is true.
        String[] speedModeIndexInStr = requireActivity().getResources().getStringArray(R.array.SpeedMode);
        String[] hydrologyStr = requireActivity().getResources().getStringArray(R.array.Hydrology);
        String[] surfaceStateStr = requireActivity().getResources().getStringArray(R.array.surfaceStateType);
        String[] changeQuickly9127Str = requireActivity().getResources().getStringArray(R.array.changeQuickly9127);
        String[] probeTypeStr = requireActivity().getResources().getStringArray(R.array.ProbeType_Text);//探头类型
        String[] dielectricStr = requireActivity().getResources().getStringArray(R.array.Dielectric_Text);//介电常数
        String[] refractiveIndexStr = requireActivity().getResources().getStringArray(R.array.RefractiveIndex_Text);//折射率设置

        // Picker views, plus the fluct buttons and layouts declared further down, are assigned
        // here before any listener or refreshVisibility reads them.
        firstEchoSpinner = rootView.findViewById(R.id.my_spinner1);
        mediumSpinner = rootView.findViewById(R.id.my_spinner2);
        speedModeSpinner = rootView.findViewById(R.id.SpeedMode);
        hydrologySpinner = rootView.findViewById(R.id.Hydrology);
        surfaceStateSpinner = rootView.findViewById(R.id.surfaceState);
        changeQuickly9127Spinner = rootView.findViewById(R.id.ChangeQuickly9127);
        probeTypeSpinner = rootView.findViewById(R.id.ProbeType); // 探头类型
        dielectricSpinner = rootView.findViewById(R.id.Dielectric); //介电常数
        refractiveIndexSpinner = rootView.findViewById(R.id.RefractiveIndex); //折射率设置
        fluctSpinner = rootView.findViewById(R.id.Fluct); //液面波动选项
        fluctOnButton = rootView.findViewById(R.id.fluct_On);
        fluctOffButton = rootView.findViewById(R.id.fluct_Off);
        fluctLayout = rootView.findViewById(R.id.layoutFluct);
        surWaveLayout = rootView.findViewById(R.id.layoutSurOrSaBig);

        // Each array is copied into an ArrayList, the type setItemsWithTitle receives.
        ArrayList<String> algorithmList = new ArrayList<>(Arrays.asList(algorithm));
        ArrayList<String> indexInStrList = new ArrayList<>(Arrays.asList(indexInStr));
        ArrayList<String> speedModeList = new ArrayList<>(Arrays.asList(speedModeIndexInStr));
        ArrayList<String> hydrologyList = new ArrayList<>(Arrays.asList(hydrologyStr));
        ArrayList<String> surfaceStateList = new ArrayList<>(Arrays.asList(surfaceStateStr));
        ArrayList<String> changeQuickly9127List = new ArrayList<>(Arrays.asList(changeQuickly9127Str));
        ArrayList<String> probeTypeList = new ArrayList<>(Arrays.asList(probeTypeStr));
        ArrayList<String> dielectricList = new ArrayList<>(Arrays.asList(dielectricStr));
        ArrayList<String> refractiveIndexList = new ArrayList<>(Arrays.asList(refractiveIndexStr));

        // 9127 and 4120 names title the echo picker EchoALG and also fill the quick-change and
        // fluctuation pickers. The fluctuation picker reuses the quick-change list as its items.
        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            firstEchoSpinner.setItemsWithTitle(getString(R.string.EchoALG), algorithmList, globalVariable.firstEcho);
            changeQuickly9127Spinner.setItemsWithTitle(getString(R.string.changeQuickly), changeQuickly9127List, globalVariable.changeQuicklyState);
            fluctSpinner.setItemsWithTitle(getString(R.string.Fluct_Liquid), changeQuickly9127List, globalVariable.fluctLiquid);
        } else {
            // Other models keep the firstEcho title. The quick-change and fluctuation pickers stay
            // unfilled because their rows are hidden on those models.
            firstEchoSpinner.setItemsWithTitle(getString(R.string.firstEcho), algorithmList, globalVariable.firstEcho);
        }

        // Each picker opens on the stored index. If that index is beyond the list, the result
        // depends on MySpinnerDialog.
        mediumSpinner.setItemsWithTitle(getString(R.string.medium), indexInStrList, globalVariable.medium);
        speedModeSpinner.setItemsWithTitle(getString(R.string.speedMode), speedModeList, globalVariable.speedMode);
        hydrologySpinner.setItemsWithTitle(getString(R.string.hydrology), hydrologyList, globalVariable.hydrologyType);
        surfaceStateSpinner.setItemsWithTitle(getString(R.string.surfaceState), surfaceStateList, globalVariable.surfaceState);
        probeTypeSpinner.setItemsWithTitle(getString(R.string.ProbeType), probeTypeList, globalVariable.probeType);
        dielectricSpinner.setItemsWithTitle(getString(R.string.Dielectric), dielectricList, globalVariable.dielectric);
        refractiveIndexSpinner.setItemsWithTitle(getString(R.string.RefractiveIndex), refractiveIndexList, globalVariable.refractiveIndex);

        //AIW_4120机型且版本满足时，使用专用介质列表并启用测量算法选择
        if(isAiw4120) {
            // With isAiw4120 the medium picker is refilled from MediumIndex4120, replacing the
            // list set just above.
            String[] measAlgorithmsArr = requireActivity().getResources().getStringArray(R.array.MeasAlgorithmsArr);
            ArrayList<String> measAlgorithmsList = new ArrayList<>(Arrays.asList(measAlgorithmsArr));
            indexInStrList = new ArrayList<>(Arrays.asList(requireActivity().getResources().getStringArray(R.array.MediumIndex4120)));
            mediumSpinner.setItemsWithTitle(getString(R.string.medium), indexInStrList, globalVariable.medium);
            // Only this path assigns measAlgorithmsSpinner; every other use of it sits under the
            // same isAiw4120 test.
            measAlgorithmsSpinner = rootView.findViewById(R.id.MeasAlgorithms);
            measAlgorithmsSpinner.setItemsWithTitle(getString(R.string.MeasAlgorithms), measAlgorithmsList, globalVariable.measAlgorithms);
            // Every picker listener follows one pattern. It returns early if the index equals the
            // stored one; otherwise it shows the dialog, builds and sends a write and starts the
            // timer, then records currentTag and lastValue. Setting them after sendCommand still
            // works because applySettingChange first runs on a tick at least 1000 ms later, on
            // this same thread.
            measAlgorithmsSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int index, String item) {
                    if (SettingFragment.getGlobalVariable(SettingFragment.this).measAlgorithms != index) {
                        showDialog();
                        // The picked index is written unchanged to register 0x204C.
                        globalVariable.command = globalVariable.buildRegisterCommand(0x204C, index);
                        globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                        globalVariable.sendCommand(globalVariable.command, 2000);
                        Log.e("MeasAlgorithms", String.valueOf(globalVariable.command));
                        SettingFragment.triggerStartTimer(SettingFragment.this);
                        // 记录当前输入位置
                        currentTag = R.id.MeasAlgorithms;
                        // The reply case for MeasAlgorithms parses this string back into
                        // measAlgorithms and moves the picker to it.
                        lastValue = String.valueOf(index);
                    }
                }
            });
        }

        //介质选择单击事件回调方法
        mediumSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_3, String item) {
                // Choosing the entry that is already stored sends nothing and leaves the dialog
                // closed.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).medium != index_3) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        // Under MODBUS the written value is the list index plus one, so item 0
                        // writes 1. The register depends on the model: 0x22C for the 4111 and 9107
                        // group, 0x228 for 9127, 0x210 otherwise.
                        if (globalVariable.deviceModel.equals("AIW_4111") ||
                                globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                                globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x22C, index_3 + 1); //调用改变量
                        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x228, index_3 + 1); //调用改变量
                        } else {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x210, index_3 + 1); //调用改变量
                        }

                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // With isAiw4120, list item 1 is written as 2, and index_3 is changed too.
                        // lastValue becomes "2" and the reply stores medium 2. Other items are
                        // written as their index to register 0x201E.
                        if(isAiw4120 && index_3 == 1){
                            //选项1按2写入
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x201E, 2);
                            index_3 = 2;
                        }else {
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x201E, index_3);
                        }
                    } else {
                        // The frame protocol sends "0" followed by index plus one to address 2.
                        // Item 0 gives "01", item 1 gives "02".
                        globalVariable.command = globalVariable.buildCommand(2, 0x53, "0" + (index_3 + 1), 1);
                    }
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("Medium", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    // The reply case for my_spinner2 stores the medium and reruns
                    // refreshVisibility, so the rows follow the new medium.
                    currentTag = R.id.my_spinner2;
                    lastValue = String.valueOf(index_3);
                }
                // Logged for every pick, whether or not it was sent.
                System.out.println("MediumIndex:" + index_3 + " " + item);
            }
        });

        //回波显示规则
        firstEchoSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                // Echo writes send the list index itself, with no plus one as medium has.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).firstEcho != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if (globalVariable.deviceModel.equals("AIW_4111") ||
                                globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                                globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                            // MODBUS registers: 0x212 for the 4111 and 9107 group, 0x23A for 9127,
                            // 0x214 otherwise.
                            globalVariable.command = globalVariable.buildRegisterCommand(0x212, index_4); //调用改变量
                        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x23A, index_4); //调用改变量
                        } else {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x214, index_4); //调用改变量
                        }
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {

                            // On 4120 and 9127HT names, list index 5 is written as 9. lastValue
                            // stays "5", so the reply stores firstEcho 5, the list position.
                            if((globalVariable.deviceModel.substring(0, 8).equals("AIW_4120") ||
                                    globalVariable.deviceModel.contains("ANL_9127HT"))&& index_4 == 5 ){
                                globalVariable.command = globalVariable.buildRegisterCommand(0x2031, 9);
                            }else{
                                globalVariable.command = globalVariable.buildRegisterCommand(0x2031, index_4); //调用改变量
                            }
                        } else {
                            // STD_MODBUS models outside 9127 and 4120 use register 0x2042.
                            globalVariable.command = globalVariable.buildRegisterCommand(0x2042, index_4); //调用改变量
                        }
                    } else {
                        // Frame protocol: address 0x0505 with "0" and the index, so index 3 sends
                        // "03".
                        globalVariable.command = globalVariable.buildCommand(0x0505, 0x53, "0" + (index_4), 1);
                    }
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("FirstEcho", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.my_spinner1;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("FirstEchoIndex:" + index_4 + " " + item);
            }
        });

        //波速模式
        speedModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_2, String item) {
                // Speed mode uses register 0x22A under MODBUS and 0x2050 under STD_MODBUS. The
                // frame protocol uses address 0x1505.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).speedMode != index_2) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand(0x22A, index_2); //调用改变量
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand( 0x2050, index_2);
                    } else {
                        globalVariable.command = globalVariable.buildCommand(0x1505, 0x53, "0" + (index_2), 1);
                    }
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("速度模式", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.SpeedMode;
                    lastValue = String.valueOf(index_2);
                }
                System.out.println("SpeedMode:" + index_2 + " " + item);
            }
        });
        //水文类型
        hydrologySpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                // Hydrology type uses 0x22E under MODBUS and 0x2051 under STD_MODBUS. The frame
                // protocol uses address 0x1201, the first hydrology address in the frame read
                // sequence.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).hydrologyType != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand(0x22E, index_4); //调用改变量
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // The reply case for Hydrology reruns refreshVisibility, which switches
                        // the geometry rows to those of the new type.
                        globalVariable.command = globalVariable.buildRegisterCommand( 0x2051, index_4);
                    } else {
                        globalVariable.command = globalVariable.buildCommand(0x1201, 0x53, "0" + (index_4), 1);
                    }
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("水文类型", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.Hydrology;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("SpeedMode:" + index_4 + " " + item);
            }
        });
        //水面状态
        surfaceStateSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                // Surface state uses 0x254 under MODBUS and 0x2064 under STD_MODBUS. The frame
                // protocol uses address 0x120B, the last address of the frame read sequence.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).surfaceState != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand(0x254, index_4); //调用改变量
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand( 0x2064, index_4);
                    } else {
                        globalVariable.command = globalVariable.buildCommand(0x120B, 0x53, "0" + (index_4), 1);
                    }
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("水面状态", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.surfaceState;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("SpeedMode:" + index_4 + " " + item);
            }
        });

        changeQuickly9127Spinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                // The quick-change picker compares against changeQuicklyState, which
                // refreshVisibility loads from waterFastChange or materialFastChange by medium.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).changeQuicklyState != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // Under STD_MODBUS, medium 0 writes register 0x2032 and any other medium
                        // 0x2033. The reply case stores into waterFastChange or materialFastChange
                        // by the same test.
                        if(globalVariable.medium==0)
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x2032, index_4);
                        else
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x2033, index_4);
                    }
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("水面状态", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.ChangeQuickly9127;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("ChangeQuickly9127:" + index_4 + " " + item);
            }
        });

        //液面波动
        fluctSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                // Compared against fluctLiquid and written to 0x2035 whatever the protocol.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).fluctLiquid != index_4) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2035, index_4);
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("液体波动", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.Fluct;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("Fluct:" + index_4 + " " + item);
            }
        });

        // 探头类型的点击事件
        probeTypeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Probe type is written to register 0x2085 for every protocol.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).probeType != index) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2085, index);
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("探头类型", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.ProbeType;
                    lastValue = String.valueOf(index);
                }
                System.out.println("ProbeType:" + index + " " + item);
            }
        });
        // 折射率设置的点击事件
        refractiveIndexSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Refractive index goes to 0x2092. On reply, index 4 opens the manual refractive
                // value row.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).refractiveIndex != index) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2092, index);
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("折射率设置", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.RefractiveIndex;
                    lastValue = String.valueOf(index);
                }
                System.out.println("RefractiveIndex:" + index + " " + item);
            }
        });

        // 介电常数的点击事件
        dielectricSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Dielectric goes to register 0x2084 for every protocol.
                if (SettingFragment.getGlobalVariable(SettingFragment.this).dielectric != index) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2084, index);
                    globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("介电常数", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentTag = R.id.Dielectric;
                    lastValue = String.valueOf(index);
                }
                System.out.println("Dielectric:" + index + " " + item);
            }
        });


        // These rows start hidden. The model branches below, updateLevelLayout and
        // refreshVisibility later show the ones that apply.
        setLayoutVisible(R.id.layoutTruelevel, false);
        setLayoutVisible(R.id.layoutDKvalue, false);
        setLayoutVisible(R.id.layoutLevelSpeed, false);
        setLayoutVisible(R.id.layoutLowNearBlank, false);
        setLayoutVisible(R.id.layoutProbeType, false); //探头类型
        setLayoutVisible(R.id.layoutDielectric, false); //介电常数
        setLayoutVisible(R.id.layoutRefractiveValue, false);
        setLayoutVisible(R.id.layoutRefractiveIndex, false); //折射率设置
        setLayoutVisible(R.id.layoutAgitated, false);
        setLayoutVisible(R.id.layoutBlocky, false); //Blocky
        setLayoutVisible(R.id.layoutFluct, false); //液面波动选项框
        setLayoutVisible(R.id.layoutMeasAlgorithms, false); //测量算法选项框
        // Protocols other than MODBUS and STD_MODBUS hide the rows that have no frame-protocol
        // write, including empty span and damping.
        if (!globalVariable.protocol.equals("MODBUS") && !globalVariable.protocol.equals("STD_MODBUS")) {
            setLayoutVisible(R.id.layoutEmptySpan, false);
            setLayoutVisible(R.id.layoutChangeQuickly9127, false);
            setLayoutVisible(R.id.layoutSurOrSaBig, false);
            setLayoutVisible(R.id.layoutFoamOrDust, false);
            setLayoutVisible(R.id.layoutDK, false);
            setLayoutVisible(R.id.layout_guide, false);
            setLayoutVisible(R.id.layoutDampValue, false);
        } else {
            // AIW_4111 is matched exactly here, so the 4111_SOLID and 4111B names fall to the next
            // branch.
            if (globalVariable.deviceModel.equals("AIW_4111")) {
                setLayoutVisible(R.id.layoutSurOrSaBig, false);
                setLayoutVisible(R.id.layoutFoamOrDust, false);
                setLayoutVisible(R.id.layoutDK, false);
                setLayoutVisible(R.id.layout_guide, false);
                setLayoutVisible(R.id.layoutDampValue, false);
                setLayoutVisible(R.id.layoutChangeQuickly9127, false);
                setLayoutVisible(R.id.layoutEmptySpan, false);
            } else if (globalVariable.deviceModel.contains("AIW_4112") ||
                    globalVariable.deviceModel.contains("ANL_9107") || globalVariable.deviceModel.equals("AIW_4111_SOLID") || globalVariable.deviceModel.equals("AIW_4111B")) {
                // The 4112, 9107 (including 9107HT), 4111_SOLID and 4111B names keep the hydrology
                // rows available; refreshVisibility shows them for medium 1.
                setLayoutVisible(R.id.layoutEmptySpan, false);
                setLayoutVisible(R.id.layoutSurOrSaBig, false);
                setLayoutVisible(R.id.layoutFoamOrDust, false);
                setLayoutVisible(R.id.layoutDK, false);
                setLayoutVisible(R.id.layout_guide, false);
                setLayoutVisible(R.id.layoutDampValue, false);
                setLayoutVisible(R.id.layoutChangeQuickly9127, false);
            } else {
                // All other MODBUS or STD_MODBUS models hide the hydrology and geometry rows for
                // good. refreshVisibility never shows them again for these models.
                setLayoutVisible(R.id.layoutSpeedMode, false);
                setLayoutVisible(R.id.layoutHydrology, false);
                setLayoutVisible(R.id.layoutMountingHeight, false);
                setLayoutVisible(R.id.layoutOffshoreDistance, false);
                setLayoutVisible(R.id.layoutDitchDepth, false);
                setLayoutVisible(R.id.layoutDitchesWidth, false);
                setLayoutVisible(R.id.layoutRiverBedDepth, false);
                setLayoutVisible(R.id.layoutWeedHeight, false);
                setLayoutVisible(R.id.layoutSurfaceState, false);
                setLayoutVisible(R.id.layoutChangeQuickly9127, false);
                // A 4120 device that did not qualify for isAiw4120 gets a medium picker that
                // cannot be opened, the same lock historyMode applies.
                if(globalVariable.deviceModel.contains("AIW_4120") && !isAiw4120) {
                    mediumSpinner.setHistoryFlag(true);
                }
                // Both 9127 and 4120 names take this branch. The 9127HT name is excluded only from
                // the quick-change picker row.
                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                    if(!globalVariable.deviceModel.contains("ANL_9127HT")){ //这个机型的设置画面不需要显示
                        setLayoutVisible(R.id.layoutChangeQuickly9127, true);
                    }
                    // The quick-change button row and the wave guide rows are hidden here for the
                    // 9127 and 4120 family. refreshVisibility may show the wave guide toggle again
                    // for newer firmware.
                    setLayoutVisible(R.id.layoutEmptySpan, false);
                    setLayoutVisible(R.id.layoutChangeQuickly, false);
                    setLayoutVisible(R.id.layout_guide, false);
                    setLayoutVisible(R.id.layoutWaveGuideDia, false);
                } else {
                    // The 8010 branch turns the near blank row into the high near blank and shows
                    // level speed, low near blank, probe type and dielectric. It hides the echo,
                    // toggle and empty span rows.
                    if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8010")) {
                        ((TextView) rootView.findViewById(R.id.textNearBlank)).setText(R.string.HighNearBlank); //高盲区
                        setLayoutVisible(R.id.layoutLevelSpeed, true);
                        setLayoutVisible(R.id.layoutLowNearBlank, true);  //低盲区
                        setLayoutVisible(R.id.layoutProbeType, true); // 探头类型
                        setLayoutVisible(R.id.layoutDielectric, true); //介电常数
                        setLayoutVisible(R.id.layoutEmptySpan, false);
                        setLayoutVisible(R.id.layoutChangeQuickly, false);
                        setLayoutVisible(R.id.layout_guide, false);
                        setLayoutVisible(R.id.layoutWaveGuideDia, false);
                        setLayoutVisible(R.id.layoutSurOrSaBig, false);
                        setLayoutVisible(R.id.layoutFoamOrDust, false);
                        setLayoutVisible(R.id.layoutDK, false);
                        setLayoutVisible(R.id.layoutFirstEcho, false);  // 回波选择

                        // In interfaceMode the general layout row is hidden and all interface rows
                        // and the refractive index picker appear. The captions are relabelled as
                        // level values.
                        if (globalVariable.deviceModel.contains("8010") && globalVariable.interfaceMode) {
                            setLayoutVisible(R.id.layout, false);
                            setLayoutVisible(R.id.layoutRefractiveValue, false);
                            setLayoutVisible(R.id.layoutRefractiveIndex, true); //折射率设置
                            setLayoutVisible(R.id.layoutInterfaceHighAdjPer, true);
                            setLayoutVisible(R.id.layoutInterfaceHighAdjValue, true);
                            setLayoutVisible(R.id.layoutInterfaceLowAdjPer, true);
                            setLayoutVisible(R.id.layoutInterfaceLowAdjValue, true);
                            setLayoutVisible(R.id.layoutInterfaceLowNearBlank, true);
                            setLayoutVisible(R.id.layoutInterfaceHighNearBlank, true);
                            // textView2 and textView3 both get LevelLowAdj, and textView4 and
                            // textView5 both get LevelHighAdj.
                            setTextById(R.id.textView2, R.string.LevelLowAdj);
                            setTextById(R.id.textView3, R.string.LevelLowAdj);
                            setTextById(R.id.textView4, R.string.LevelHighAdj);
                            setTextById(R.id.textView5, R.string.LevelHighAdj);
                            setTextById(R.id.LowNearBlankText, R.string.LevelLowNearBlank);
                            setTextById(R.id.textNearBlank, R.string.LevelHighNearBlank); //高盲区
                        }
                    }
                }
            }
        }
        //在子线程中切回主线程绑定输入框和按钮的监听
        new Thread(new Runnable() {
            // The worker thread does nothing except post back to the UI thread, so everything
            // below runs after onCreateView has returned.
            @Override
            public void run() {
                // requireActivity throws if the fragment is no longer attached when the worker
                // thread runs.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One listener instance of each kind serves every box. They tell boxes
                        // apart only by view id.
                        MyOnEditorActionListener myOnEditorActionListener = new MyOnEditorActionListener();
                        MyOnFocusChangeListener myOnFocusChangeListener = new MyOnFocusChangeListener();
                        // Every box gets the Enter handler; only view ids that applyCurrentInput
                        // knows lead to a write.
                        SettingFragment.getHighAdjPerEdit(SettingFragment.this).setOnEditorActionListener(myOnEditorActionListener);
                        lowAdjPerEdit.setOnEditorActionListener(myOnEditorActionListener);
                        highAdjValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        lowAdjValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        dampValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        nearBlankEdit.setOnEditorActionListener(myOnEditorActionListener);
                        sensorTagEdit.setOnEditorActionListener(myOnEditorActionListener);
                        rangeEdit.setOnEditorActionListener(myOnEditorActionListener);
                        emptySpanEdit.setOnEditorActionListener(myOnEditorActionListener);
                        trueLevelEdit.setOnEditorActionListener(myOnEditorActionListener);
                        dkValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        waveGuideDiaEdit.setOnEditorActionListener(myOnEditorActionListener);
                        agitatedEdit.setOnEditorActionListener(myOnEditorActionListener);
                        lowNearBlankEdit.setOnEditorActionListener(myOnEditorActionListener);
                        levelSpeedEdit.setOnEditorActionListener(myOnEditorActionListener);
                        refractiveValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        interfaceHighAdjPerEdit.setOnEditorActionListener(myOnEditorActionListener);
                        interfaceHighAdjValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        interfaceLowAdjPerEdit.setOnEditorActionListener(myOnEditorActionListener);
                        interfaceLowAdjValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        interfaceLowNearBlankEdit.setOnEditorActionListener(myOnEditorActionListener);
                        interfaceHighNearBlankEdit.setOnEditorActionListener(myOnEditorActionListener);
                        lowLevelAdjValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        highLevelAdjValueEdit.setOnEditorActionListener(myOnEditorActionListener);
                        mountingHeightEdit.setOnEditorActionListener(myOnEditorActionListener);
                        offshoreDistanceEdit.setOnEditorActionListener(myOnEditorActionListener);
                        ditchesWidthEdit.setOnEditorActionListener(myOnEditorActionListener);
                        ditchDepthEdit.setOnEditorActionListener(myOnEditorActionListener);
                        riverBedDepthEdit.setOnEditorActionListener(myOnEditorActionListener);
                        weedHeightEdit.setOnEditorActionListener(myOnEditorActionListener);

                        // The focus watcher tracks currentTag as focus moves between boxes. It
                        // rewrites the box left behind from its stored value.
                        highAdjPerEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        lowAdjPerEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        highAdjValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        lowAdjValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        dampValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        nearBlankEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        sensorTagEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        rangeEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        emptySpanEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        trueLevelEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        dkValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        waveGuideDiaEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        agitatedEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        lowNearBlankEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        levelSpeedEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        refractiveValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        interfaceHighAdjPerEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        interfaceHighAdjValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        interfaceLowAdjPerEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        interfaceLowAdjValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        interfaceLowNearBlankEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        interfaceHighNearBlankEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        lowLevelAdjValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        highLevelAdjValueEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        mountingHeightEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        offshoreDistanceEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        ditchesWidthEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        ditchDepthEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        riverBedDepthEdit.setOnFocusChangeListener(myOnFocusChangeListener);
                        weedHeightEdit.setOnFocusChangeListener(myOnFocusChangeListener);

                        // 设置事件处理器
                        MyOnClickListener myOnClickListener = new MyOnClickListener();
                        // One OptionClickListener serves all twelve toggle buttons. It tells them
                        // apart by view id.
                        changeQuicklyOnButton.setTag(1);
                        changeQuicklyOnButton.setOnClickListener(myOnClickListener);
                        changeQuicklyOffButton.setTag(2);
                        changeQuicklyOffButton.setOnClickListener(myOnClickListener);
                        surWaveOnButton.setTag(3);
                        surWaveOnButton.setOnClickListener(myOnClickListener);
                        surWaveOffButton.setTag(4);
                        surWaveOffButton.setOnClickListener(myOnClickListener);
                        foamOnButton.setTag(5);
                        foamOnButton.setOnClickListener(myOnClickListener);
                        foamOffButton.setTag(6);
                        foamOffButton.setOnClickListener(myOnClickListener);
                        dkSmallOnButton.setTag(7);
                        dkSmallOnButton.setOnClickListener(myOnClickListener);
                        dkSmallOffButton.setTag(8);
                        dkSmallOffButton.setOnClickListener(myOnClickListener);
                        waveGuideOnButton.setTag(9);
                        waveGuideOnButton.setOnClickListener(myOnClickListener);
                        waveGuideOffButton.setTag(10);
                        waveGuideOffButton.setOnClickListener(myOnClickListener);
                        blockyOnButton.setTag(11);
                        blockyOnButton.setOnClickListener(myOnClickListener);
                        blockyOffButton.setTag(12);
                        blockyOffButton.setOnClickListener(myOnClickListener);
                        // In historyMode every box loses its key listener, so it shows text but
                        // cannot be typed into, and every picker is locked.
                        if (globalVariable.historyMode) {
                            lowAdjValueEdit.setKeyListener(null);//只能显示，不能编辑
                            lowAdjPerEdit.setKeyListener(null);//只能显示，不能编辑
                            highAdjPerEdit.setKeyListener(null);//只能显示，不能编辑
                            highAdjValueEdit.setKeyListener(null);//只能显示，不能编辑
                            dampValueEdit.setKeyListener(null);//只能显示，不能编辑
                            nearBlankEdit.setKeyListener(null);//只能显示，不能编辑
                            rangeEdit.setKeyListener(null);//只能显示，不能编辑
                            sensorTagEdit.setKeyListener(null);//只能显示，不能编辑
                            waveGuideDiaEdit.setKeyListener(null);//只能显示，不能编辑
                            emptySpanEdit.setKeyListener(null);//只能显示，不能编辑
                            agitatedEdit.setKeyListener(null);//只能显示，不能编辑
                            trueLevelEdit.setKeyListener(null);//只能显示，不能编辑
                            dkValueEdit.setKeyListener(null);//只能显示，不能编辑
                            lowNearBlankEdit.setKeyListener(null);//只能显示，不能编辑
                            levelSpeedEdit.setKeyListener(null);//只能显示，不能编辑
                            refractiveValueEdit.setKeyListener(null);//只能显示，不能编辑
                            interfaceHighAdjPerEdit.setKeyListener(null);//只能显示，不能编辑
                            interfaceHighAdjValueEdit.setKeyListener(null);//只能显示，不能编辑
                            interfaceLowAdjPerEdit.setKeyListener(null);//只能显示，不能编辑
                            interfaceLowAdjValueEdit.setKeyListener(null);//只能显示，不能编辑
                            interfaceLowNearBlankEdit.setKeyListener(null);//只能显示，不能编辑
                            interfaceHighNearBlankEdit.setKeyListener(null);//只能显示，不能编辑
                            lowLevelAdjValueEdit.setKeyListener(null);//只能显示，不能编辑
                            highLevelAdjValueEdit.setKeyListener(null);//只能显示，不能编辑
                            mountingHeightEdit.setKeyListener(null);//只能显示，不能编辑
                            offshoreDistanceEdit.setKeyListener(null);//只能显示，不能编辑
                            ditchesWidthEdit.setKeyListener(null);//只能显示，不能编辑
                            ditchDepthEdit.setKeyListener(null);//只能显示，不能编辑
                            riverBedDepthEdit.setKeyListener(null);//只能显示，不能编辑
                            weedHeightEdit.setKeyListener(null);//只能显示，不能编辑
                            // setHistoryFlag receives historyMode, which is true inside this
                            // block, so each of these pickers is locked.
                            firstEchoSpinner.setHistoryFlag(globalVariable.historyMode);//下拉框不可点击
                            mediumSpinner.setHistoryFlag(globalVariable.historyMode);//下拉框不可点击
                            speedModeSpinner.setHistoryFlag(globalVariable.historyMode);//下拉框不可点击
                            hydrologySpinner.setHistoryFlag(globalVariable.historyMode);//下拉框不可点击
                            surfaceStateSpinner.setHistoryFlag(globalVariable.historyMode);
                            probeTypeSpinner.setHistoryFlag(globalVariable.historyMode);//下拉框不可点击
                            dielectricSpinner.setHistoryFlag(globalVariable.historyMode);//下拉框不可点击
                            refractiveIndexSpinner.setHistoryFlag(globalVariable.historyMode);//下拉框不可点击
                        }
                        //刷新界面
                        SettingFragment.triggerRefreshUi(SettingFragment.this);
                        // initializing turns false only here, after the first refresh, not when
                        // onCreateView returns.
                        initializing = false;
                    }
                });
            }
        }).start();
        //手指抬起时应用当前输入
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Lifting a finger anywhere in the scroll area commits the box being edited, so
            // leaving a box by scrolling still applies its value.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers applyCurrentInput; down and move events go straight on
                // to scrolling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Both outcomes return false, so the ScrollView always handles the touch.
                    // applyCurrentInput runs only for its side effects.
                    if (applyCurrentInput())
                        return false;
                    return false;
                }
                return false;
            }
        });

        // The returned view may still show layout defaults until the posted block has refreshed
        // it.
        return rootView;
    }

    public EditText edit_MaxAdj, edit_MinAdj, edit_LowNearBlank;
    public MySpinnerDialog safetyFuncDialog;

    //-----------------------------------------------------------------------
    //	onDestroy
    //-----------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("设置界面onDestroy", "11");

    }

    //-----------------------------------------------------------------------
    //	Show Dialog
    //-----------------------------------------------------------------------
    public void showDialog() {
        // dialogShowing is set before show, so a second call during the same exchange sees true
        // and does nothing.
        if (!dialogShowing) {
            dialogShowing = true;
            // requireContext throws if the fragment is detached. All calls come from UI callbacks
            // while the fragment is attached.
            progressDialog = new com.example.ANRADA.LoadingDialog(requireContext(), R.style.CustomDialog, 0);
            progressDialog.show();
        }
    }

    //-----------------------------------------------------------------------
    //	onHiddenChanged
    //-----------------------------------------------------------------------
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when this fragment is shown or hidden through the fragment manager. Showing it
        // starts a full read of the device settings; hiding it stops polling.
        if (!hidden) {


            // Reruns the level and interface layout, since measureMode or interfaceMode may have
            // changed while the page was hidden.
            updateLevelLayout();

            // Marks the current page as "SETTING" in GlobalVariable.
            globalVariable.currentPage = "SETTING";
            // Starts the follow-up read counter from 0, so applySettingChange begins its sequence
            // again.
            pollCount = 0;
            // Clears any old reply flag, so the first ticks wait for the reply to this read.
            globalVariable.comFlag = 0;
            globalVariable.pollingFlag = 1;
            // The dialog stays open through every follow-up read until applySettingChange calls
            // stopTimer.
            showDialog();
            // Build the read command for the connected protocol and device model
            if (globalVariable.protocol.equals("MODBUS")) {
                // Every MODBUS model reads from 512. Only the second argument varies: 37 for
                // AIW_4110, 45 for AIW_4111 and 9107 names, 47 for AIW_4111_SOLID, 30 for 9127
                // names, 40 for any other model.
                if (globalVariable.deviceModel.equals("AIW_4110")) {
                    globalVariable.command = globalVariable.buildModbusCommand(512, 37);
                } else if (globalVariable.deviceModel.equals("AIW_4111")
                        || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                    globalVariable.command = globalVariable.buildModbusCommand(512, 45);
                } else if (globalVariable.deviceModel.equals("AIW_4111_SOLID")) {
                    globalVariable.command = globalVariable.buildModbusCommand(512, 47);
                } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                    globalVariable.command = globalVariable.buildModbusCommand(512, 30);
                } else {
                    globalVariable.command = globalVariable.buildModbusCommand(512, 40);
                }
            } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                // STD_MODBUS reads from 8192 (0x2000), the same address the STD_MODBUS low adjust
                // write uses, with a second argument of 103.
                globalVariable.command = globalVariable.buildModbusCommand(8192, 103);
            } else {
                // The frame protocol starts with buildCommand(5, 71, "", 0). The follow-up reads
                // in applySettingChange use 0x0047, which is also 71.
                globalVariable.command = globalVariable.buildCommand(5, 71, "", 0);
            }
            globalVariable.commandType = 1;  // a read: its replies are taken in applySettingChange
            globalVariable.sendCommand(globalVariable.command, 2000);
            // Polling starts here. The screen is refreshed only when applySettingChange finishes
            // the read sequence.
            startTimer();

            // The unit captions are set again on every show, so a changed unitIndex takes effect
            // without recreating the view.
            if (globalVariable.unitIndex == 1) {

                TextView unitTextView0 = rootView.findViewById(R.id.unit_MinAdj);
                unitTextView0.setText(R.string.unit_ft);

                TextView unitTextView1 = rootView.findViewById(R.id.unit_MaxAdj);
                unitTextView1.setText(R.string.unit_ft);

                TextView unitTextView2 = rootView.findViewById(R.id.unitRange);
                unitTextView2.setText(R.string.unit_ft);

                TextView unitTextView3 = rootView.findViewById(R.id.unitNearBlank);
                unitTextView3.setText(R.string.unit_ft);

                TextView unitTextView4 = rootView.findViewById(R.id.unitLowNearBlank);
                unitTextView4.setText(R.string.unit_ft);

                TextView unitTextView5 = rootView.findViewById(R.id.unitInterfaceHighNearBlank);
                unitTextView5.setText(R.string.unit_ft);

                TextView unitTextView6 = rootView.findViewById(R.id.unitInterfaceLowNearBlank);
                unitTextView6.setText(R.string.unit_ft);

                TextView unitTextView7 = rootView.findViewById(R.id.unit_InterfaceLowAdjValue);
                unitTextView7.setText(R.string.unit_ft);

                TextView unitTextView8 = rootView.findViewById(R.id.unit_InterfaceHighAdjValue);
                unitTextView8.setText(R.string.unit_ft);

                TextView unitTextView10 = rootView.findViewById(R.id.unitLevelSpeed);
                unitTextView10.setText(R.string.unit_ft_vs);
                if (globalVariable.protocol.equals("STD_MODBUS")) {
                    TextView unitTextView13 = rootView.findViewById(R.id.unitEmptySpan);
                    unitTextView13.setText(R.string.unit_ft);
                    TextView unitTextView14 = rootView.findViewById(R.id.unitTruelevel);
                    unitTextView14.setText(R.string.unit_ft);

                }
                TextView unitTextView11 = rootView.findViewById(R.id.unit_LowLevelAdjValue);
                unitTextView11.setText(R.string.unit_ft_l);

                TextView unitTextView12 = rootView.findViewById(R.id.unit_HighLevelAdjValue);
                unitTextView12.setText(R.string.unit_ft_l);
            } else if (globalVariable.unitIndex == 2) {
                TextView unitTextView0 = rootView.findViewById(R.id.unit_MinAdj);
                unitTextView0.setText(R.string.unit_in);

                TextView unitTextView1 = rootView.findViewById(R.id.unit_MaxAdj);
                unitTextView1.setText(R.string.unit_in);

                TextView unitTextView2 = rootView.findViewById(R.id.unitRange);
                unitTextView2.setText(R.string.unit_in);

                TextView unitTextView3 = rootView.findViewById(R.id.unitNearBlank);
                unitTextView3.setText(R.string.unit_in);

                TextView unitTextView4 = rootView.findViewById(R.id.unitLowNearBlank);
                unitTextView4.setText(R.string.unit_in);

                TextView unitTextView5 = rootView.findViewById(R.id.unitInterfaceHighNearBlank);
                unitTextView5.setText(R.string.unit_in);

                TextView unitTextView6 = rootView.findViewById(R.id.unitInterfaceLowNearBlank);
                unitTextView6.setText(R.string.unit_in);

                TextView unitTextView7 = rootView.findViewById(R.id.unit_InterfaceLowAdjValue);
                unitTextView7.setText(R.string.unit_in);

                TextView unitTextView8 = rootView.findViewById(R.id.unit_InterfaceHighAdjValue);
                unitTextView8.setText(R.string.unit_in);

                TextView unitTextView10 = rootView.findViewById(R.id.unitLevelSpeed);
                unitTextView10.setText(R.string.unit_in_vs);
                if (globalVariable.protocol.equals("STD_MODBUS")) {
                    TextView unitTextView13 = rootView.findViewById(R.id.unitEmptySpan);
                    unitTextView13.setText(R.string.unit_in);
                    TextView unitTextView14 = rootView.findViewById(R.id.unitTruelevel);
                    unitTextView14.setText(R.string.unit_in);

                }
                TextView unitTextView11 = rootView.findViewById(R.id.unit_LowLevelAdjValue);
                unitTextView11.setText(R.string.unit_in_l);

                TextView unitTextView12 = rootView.findViewById(R.id.unit_HighLevelAdjValue);
                unitTextView12.setText(R.string.unit_in_l);
            } else {
                TextView unitTextView0 = rootView.findViewById(R.id.unit_MinAdj);
                unitTextView0.setText(R.string.unit_m);

                TextView unitTextView1 = rootView.findViewById(R.id.unit_MaxAdj);
                unitTextView1.setText(R.string.unit_m);

                TextView unitTextView2 = rootView.findViewById(R.id.unitRange);
                unitTextView2.setText(R.string.unit_m);

                TextView unitTextView3 = rootView.findViewById(R.id.unitNearBlank);
                unitTextView3.setText(R.string.unit_m);

                TextView unitTextView4 = rootView.findViewById(R.id.unitLowNearBlank);
                unitTextView4.setText(R.string.unit_m);

                TextView unitTextView5 = rootView.findViewById(R.id.unitInterfaceHighNearBlank);
                unitTextView5.setText(R.string.unit_m);

                TextView unitTextView6 = rootView.findViewById(R.id.unitInterfaceLowNearBlank);
                unitTextView6.setText(R.string.unit_m);

                TextView unitTextView7 = rootView.findViewById(R.id.unit_InterfaceLowAdjValue);
                unitTextView7.setText(R.string.unit_m);

                TextView unitTextView8 = rootView.findViewById(R.id.unit_InterfaceHighAdjValue);
                unitTextView8.setText(R.string.unit_m);

                TextView unitTextView10 = rootView.findViewById(R.id.unitLevelSpeed);
                unitTextView10.setText(R.string.unit_vs);
                if (globalVariable.protocol.equals("STD_MODBUS")) {
                    TextView unitTextView13 = rootView.findViewById(R.id.unitEmptySpan);
                    unitTextView13.setText(R.string.unit_m);
                    TextView unitTextView14 = rootView.findViewById(R.id.unitTruelevel);
                    unitTextView14.setText(R.string.unit_m);

                }
                TextView unitTextView11 = rootView.findViewById(R.id.unit_LowLevelAdjValue);
                unitTextView11.setText(R.string.unit_m_l);

                TextView unitTextView12 = rootView.findViewById(R.id.unit_HighLevelAdjValue);
                unitTextView12.setText(R.string.unit_m_l);
            }
        } else {
            // Hiding the page ends any exchange in progress, closing the dialog and clearing
            // currentTag through stopTimer.
            stopTimer();
            if (dialogShowing) {
                progressDialog.dismiss();
                globalVariable.comFlag = 0;
                dialogShowing = false;
            }


        }
        Log.e("setting:我被隐藏啦", String.valueOf(hidden));

    }

    //-----------------------------------------------------------------------
    //	onStop
    //-----------------------------------------------------------------------
    @Override
    public void onStop() {

        super.onStop();
        Log.d("onStop", "##### 滚动到底部onStop ######");

        // Polling stops whenever the fragment is stopped, so no tick reaches a screen that is no
        // longer in front.
        stopTimer();

        if (dialogShowing) {
            progressDialog.dismiss();
            Log.e("设置界面app.nCom_Flg22", "set00");
            globalVariable.comFlag = 0;
            dialogShowing = false;
        }
    }


    /**
     * The address sent in the next frame-protocol read, chosen from pollCount on each reply.
     */
    public int dielectricIndex; // 当前读取的寄存器地址

    /**
     * Runs one polling step on the main thread for each timer tick. In historyMode it only
     * refreshes and stops. A read reply leads to the next read or to a refresh; a write reply
     * stores lastValue into the field named by currentTag. With no reply yet it waits, unless the
     * link reports a failure.
     */
    public void applySettingChange() {
        Log.e(String.valueOf(globalVariable.comFlag), String.valueOf(globalVariable.commandType));
        // Without a device link in historyMode, the first tick just shows the stored values and
        // ends the exchange.
        if (globalVariable.historyMode) {
            refreshUi();
            stopTimer();
            return;
        }
        // & and | are the non-short-circuit forms; on these booleans they give the same result as
        // && and ||. simulationMode counts as a reply on every tick.
        if ((globalVariable.commandType == 1) & ((globalVariable.comFlag == 1) | globalVariable.simulationMode)) {
            // For the frame protocol each reply raises pollCount and requests one more address.
            // Most of them are the addresses the frame writes use: 0x110 to 0x113 for the adjust
            // values, 0x800 near blank, 0x0006 range, 0x0011 tag, 0x0002 medium, 0x0500 quick
            // change, 0x1201 to 0x120B hydrology.
            if (!globalVariable.protocol.equals("MODBUS") && !globalVariable.protocol.equals("STD_MODBUS")) {
                // Example: the reply to the opening read makes pollCount 1 and requests 0x110. The
                // 22nd reply requests 0x120B, and the 23rd reaches default.
                pollCount++;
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
                    // After the last address has answered, the screen is refreshed from the stored
                    // values and polling ends.
                    default:
                        refreshUi();
                        stopTimer();
                        return;
                }
                // Same shape as the opening read buildCommand(5, 71, "", 0): only the address
                // changes, since 0x0047 is 71.
                globalVariable.command = globalVariable.buildCommand(dielectricIndex, 0x0047, "", 0);
                globalVariable.sendCommand(globalVariable.command, 2000);
            } else {
                // STD_MODBUS may add up to two follow-up reads after the main block, and pollCount
                // records which have been sent.
                if (globalVariable.protocol.equals("STD_MODBUS")) {
                    // 8010 names read a second block from 0x2080 (argument 0x0015) once. comFlag
                    // is cleared so the next ticks wait for that reply instead of reusing the old
                    // one.
                    if (globalVariable.deviceModel.contains("ANL_8010") && pollCount == 0) {
                        globalVariable.command = globalVariable.buildModbusRead(0x2080, 0x0015);
                        pollCount = 1;
                        globalVariable.comFlag = 0;
                        globalVariable.sendCommand(globalVariable.command, 2000);
                    } else {
                        // With plcEnabled, register 20899 is read once more. Example: an 8010
                        // device with PLC gets three replies — main block, then 0x2080, then 20899
                        // — and refreshes on the fourth tick that sees a reply.
                        if (globalVariable.plcEnabled && pollCount <= 1) {
                            // 读取寄存器 20899
                            globalVariable.command = globalVariable.buildModbusRead(20899, 1);
                            // pollCount 2 keeps the PLC read from repeating, since the test above
                            // accepts only 0 or 1.
                            pollCount = 2;
                            globalVariable.comFlag = 0;
                            globalVariable.sendCommand(globalVariable.command, 2000);
                        } else {
                            // No follow-up read is due, so the read sequence ends here.
                            Log.e("读取:", String.valueOf(globalVariable.commandType));
                            refreshUi();
                            stopTimer();
                        }
                    }
                    // MODUBS
                } else {
                    // MODBUS settles in a single reply: the main block is all that is read.
                    Log.e("读取:", String.valueOf(globalVariable.commandType));
                    refreshUi();
                    stopTimer();
                }
            }
        } else if ((globalVariable.commandType == 2) & ((globalVariable.comFlag == 1) | globalVariable.simulationMode)) {
            // 设置指令完成后更新本地参数并记录修改
            Log.e("当前Tag:", String.valueOf(currentTag));
            Log.e("当前Value:", String.valueOf(lastValue));
            // val, oldVal and tag feed logSettingChange. The changeQuickly_On/Off cases never set
            // tag, so they log under water_fast_change, as does ChangeQuickly9127 with medium 0.
            String val = "";
            String oldVal = "";
            String tag = "water_fast_change";
            // currentTag must still hold the id recorded when the write was sent. stopTimer clears
            // it, so this switch has to run before stopTimer at the end.
            switch (currentTag) {
                // The button shown for state 0 was tapped, so 1 was written and the On button now
                // shows. On 9127 and 4120 names the value is also kept for the current medium in
                // dkSmallWater or dkSmallLowK; on other models the empty span row is shown
                // instead.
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
                // Reverse of dkSmall_Off: 0 was written, the Off button shows again, and other
                // models hide the empty span row.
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
                // The picked algorithm index comes back as lastValue text and is parsed as an int.
                case R.id.MeasAlgorithms://水位算法
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.measAlgorithms);
                    globalVariable.measAlgorithms = Integer.parseInt(val);
                    measAlgorithmsSpinner.setData(globalVariable.measAlgorithms);
                    tag = "MeasAlgorithms";
                    break;
                // The level adjust values are stored as typed, with no unit conversion, as they
                // were written.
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
                // Stored in percent, for example 80, while the device was sent 0.8.
                case R.id.HighAdjPer:// 高点调整百分比
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.highAdjPer);
                    globalVariable.highAdjPer = Float.parseFloat(val);
                    tag = "high_adj_percent";
                    break;
                case R.id.HighAdjValue:    // 高点调整值
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.highAdjValue);
                    // modbus
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // Under STD_MODBUS the value was written as typed, so it is stored as
                        // typed.
                        globalVariable.highAdjValue = Float.parseFloat(lastValue);
                    } else {
                        // Other protocols were sent fromUnit of the typed value, so it is stored
                        // converted back with toDeviceUnit.
                        globalVariable.highAdjValue = globalVariable.toDeviceUnit(Float.parseFloat(lastValue));
                    }
                    tag = "high_adj_value";
                    break;
                // Stores the fluctuation index and moves its picker to match.
                case R.id.Fluct://测量速度
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.fluctLiquid);
                    globalVariable.fluctLiquid = Integer.parseInt(val);
                    fluctSpinner.setData(globalVariable.fluctLiquid);
                    tag = "Fluct_Liquid";
                    break;
                // Low adjust value follows the same STD_MODBUS-or-converted rule as the high
                // adjust value.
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
                // Stored in percent; the device was sent the value divided by 100.
                case R.id.LowAdjPer:// 低点调整百分比
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.lowAdjPer);
                    globalVariable.lowAdjPer = Float.parseFloat(val);
                    tag = "low_adj_percent";
                    break;
                // Tapping the On button wrote 0, so the Off button now shows and the stored state
                // is 0.
                case R.id.changeQuickly_On: //快速变化开
                    val = "0";
                    oldVal = "1";
                    changeQuicklyOnButton.setVisibility(View.GONE);
                    changeQuicklyOffButton.setVisibility(View.VISIBLE);
                    globalVariable.changeQuicklyState = 0;
                    break;
                // Tapping the Off button wrote 1, so the On button now shows and the stored state
                // is 1.
                case R.id.changeQuickly_Off://快速变化关
                    val = "1";
                    oldVal = "0";
                    changeQuicklyOnButton.setVisibility(View.VISIBLE);
                    changeQuicklyOffButton.setVisibility(View.GONE);
                    globalVariable.changeQuicklyState = 1;
                    break;
                // The quick-change picker value goes into a per-medium copy as well as
                // changeQuicklyState. refreshVisibility reloads changeQuicklyState from that copy
                // when the medium changes.
                case R.id.ChangeQuickly9127:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.changeQuicklyState);
                    // Medium 0 fills waterFastChange; any other medium fills materialFastChange
                    // and logs under material_fast_change.
                    if (globalVariable.medium == 0) {
                        globalVariable.waterFastChange = Integer.parseInt(val);
                    } else {
                        globalVariable.materialFastChange = Integer.parseInt(val);
                        tag = "material_fast_change";
                    }
                    // changeQuicklyState is set for both branches, and the picker is moved to it.
                    globalVariable.changeQuicklyState = Integer.parseInt(lastValue);
                    changeQuickly9127Spinner.setData(globalVariable.changeQuicklyState);
                    break;
                // Near blank is stored as typed under STD_MODBUS and converted with toDeviceUnit
                // otherwise.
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
                // Range follows the same unit rule as the other distances.
                case R.id.Range: //量程
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.range);
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.range = Float.parseFloat(lastValue);
                        // Under STD_MODBUS a range below lowNearBlank pulls both low near blanks
                        // down to it. Example: range 5 with lowNearBlank 6 sets lowNearBlank and
                        // interfaceLowNearBlank to 5 and updates both boxes.
                        if (globalVariable.range < globalVariable.lowNearBlank) {
                            globalVariable.lowNearBlank = Float.parseFloat(lastValue);
                            lowNearBlankEdit.setText(GlobalVariable.formatFloat(globalVariable.lowNearBlank));
                            globalVariable.interfaceLowNearBlank = Float.parseFloat(lastValue);
                            interfaceLowNearBlankEdit.setText(GlobalVariable.formatFloat(globalVariable.interfaceLowNearBlank));
                        }
                    } else {
                        globalVariable.range = globalVariable.toDeviceUnit(Float.parseFloat(lastValue));
                    }
                    // For 4120 HART and 485 names at firmware 308 or lower, the change is logged
                    // and saved here. A read is then built at 0x200A, which is 8202, the
                    // STD_MODBUS range write address.
                    if (globalVariable.protocol.equals("STD_MODBUS") && (globalVariable.deviceModel.contains("AIW_4120_HART") || globalVariable.deviceModel.contains("AIW_4120_485")) && globalVariable.firmwareVersion <= 308) {
                        globalVariable.logSettingChange("setting_par", oldVal, val, "range");
                        globalVariable.savePreferences("basesetting");
                        // The write exchange becomes a read exchange, with pollCount and comFlag
                        // cleared as in onHiddenChanged.
                        pollCount = 0;
                        globalVariable.comFlag = 0;
                        globalVariable.commandType = 1;
                        globalVariable.command = globalVariable.buildModbusRead(0x200A, 2);
                        globalVariable.sendCommand(globalVariable.command, 2000);
                        // Returning early skips stopTimer, so the timer keeps running and the read
                        // branch above handles the reply, refreshing the screen and closing the
                        // dialog.
                        return;
                    }
                    tag = "range";
                    break;
                // The empty span value is stored as typed.
                case R.id.emptySpan: // 物位模式下的空灌比例编辑框
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.emptySpan);
                    globalVariable.emptySpan = Float.parseFloat(val);
                    tag = "empty_span";
                    break;
                // Stored as typed, since it was written without unit conversion.
                case R.id.LowNearBlank:// 用于水平和界面的设置
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.lowNearBlank);
                    globalVariable.lowNearBlank = Float.parseFloat(val);
                    tag = "LowNearBlank";
                    break;
                // The interface values are stored as typed, in the same form they were written.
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
                // Interface low near blank is stored as typed.
                case R.id.InterfaceLowNearBlank://接口最低盲区
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceLowNearBlank);
                    globalVariable.interfaceLowNearBlank = Float.parseFloat(val);
                    tag = "InterfaceLowNearBlank";
                    break;
                // Level speed is stored as typed.
                case R.id.LevelSpeed:// 最大液位速度
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.levelSpeed);
                    globalVariable.levelSpeed = Float.parseFloat(val);
                    tag = "LevelSpeed";
                    break;
                // The surface state index is stored and its picker moved to match.
                case R.id.surfaceState://表面状态
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.surfaceState);
                    globalVariable.surfaceState = Integer.parseInt(val);
                    surfaceStateSpinner.setData(globalVariable.surfaceState);
                    tag = "surfaceState";
                    break;
                // Agitated was checked as an int from 0 to 9999, so it parses as an int here.
                case R.id.Agitated:// 液体搅动后变化%
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.agitated);
                    globalVariable.agitated = Integer.parseInt(val);
                    tag = "Agitated_Liquid";
                    break;
                case R.id.DampValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.dampValue);
                    // Short.parseShort holds the 0 to 120 damping range that applyCurrentInput
                    // enforces.
                    globalVariable.dampValue = Short.parseShort(val);
                    tag = "damp_value";
                    break;
                // DK value is stored as typed.
                case R.id.DKvalue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.dkValue);
                    globalVariable.dkValue = Float.parseFloat(val);
                    tag = "DK_value";
                    break;
                // The stored echo index is the list position, even where 9 was written for index
                // 5.
                case R.id.my_spinner1:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.firstEcho);
                    globalVariable.firstEcho = Integer.parseInt(val);
                    firstEchoSpinner.setData(globalVariable.firstEcho);
                    tag = "material_first_echo";
                    break;
                // Blocky writes follow the same rule as the other toggles: the tapped On button
                // wrote 0.
                case R.id.Blocky_On: // 堵塞物开
                    val = "0";
                    oldVal = "1";
                    blockyOnButton.setVisibility(View.GONE);
                    blockyOffButton.setVisibility(View.VISIBLE);
                    globalVariable.blockyState = 0;
                    tag = "Blocky_Mat";
                    break;
                // The tapped Off button wrote 1, so the On button now shows.
                case R.id.Blocky_Off: //堵塞物关
                    val = "1";
                    oldVal = "0";
                    blockyOffButton.setVisibility(View.GONE);
                    blockyOnButton.setVisibility(View.VISIBLE);
                    globalVariable.blockyState = 1;
                    tag = "Blocky_Mat";
                    break;
                // This toggle stands for surWave with medium 0 and saBig with any other medium.
                // The log tag follows the same choice.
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
                // Off tapped wrote 1, stored into surWave or saBig by medium.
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
                // Switching the wave guide off also hides the diameter row, which is only shown
                // while waveGuideState is not 0.
                case R.id.waveGuide_On: //波导管开
                    val = "0";
                    oldVal = "1";
                    waveGuideOnButton.setVisibility(View.GONE);
                    waveGuideOffButton.setVisibility(View.VISIBLE);
                    // The diameter row follows the state at once. refreshVisibility uses the same
                    // rule when the screen is redrawn.
                    waveGuideLayout.setVisibility(View.GONE);
                    globalVariable.waveGuideState = 0;
                    tag = "wave_guide";
                    break;
                // Off tapped wrote 1, so the On button and the diameter row show.
                case R.id.waveGuide_Off: //波导管关
                    val = "1";
                    oldVal = "0";
                    waveGuideOffButton.setVisibility(View.GONE);
                    waveGuideOnButton.setVisibility(View.VISIBLE);
                    waveGuideLayout.setVisibility(View.VISIBLE);
                    globalVariable.waveGuideState = 1;
                    tag = "wave_guide";
                    break;
                // Stores the refractive index and moves its picker to it.
                case R.id.RefractiveIndex:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.refractiveIndex);
                    globalVariable.refractiveIndex = Integer.parseInt(val);
                    refractiveIndexSpinner.setData(globalVariable.refractiveIndex);
                    // Index 4 opens the manual refractive value row, matching the rule in
                    // refreshUi.
                    if (globalVariable.refractiveIndex == 4) {
                        setLayoutVisible(R.id.layoutRefractiveValue, true);
                    } else {
                        setLayoutVisible(R.id.layoutRefractiveValue, false);
                    }
                    tag = "RefractiveIndex";
                    break;
                // Refractive value is stored as typed.
                case R.id.RefractiveValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.refractiveValue);
                    globalVariable.refractiveValue = Float.parseFloat(val);
                    tag = "RefractiveValue";
                    break;
                // This toggle is foam for medium 0 and dust for any other medium.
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
                // Off tapped wrote 1 into foam or dust by medium.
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
                // The text passed the integer check, so this cast drops no fraction.
                case R.id.waveGuideDia:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.waveGuideDia);
                    globalVariable.waveGuideDia = (int) Float.parseFloat(val);
                    tag = "wave_guide_dia";
                    break;
                // A medium change reruns refreshVisibility, since most rows and captions depend on
                // the medium.
                case R.id.my_spinner2:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.medium);
                    globalVariable.medium = Integer.parseInt(val);
                    mediumSpinner.setData(globalVariable.medium);
                    updateMediumViews(globalVariable.medium);
                    tag = "medium";
                    break;
                // The tag is stored as the exact text that was sent.
                case R.id.sensorTag:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.sensorTag);
                    globalVariable.sensorTag = val;
                    tag = "sensor_tag";
                    break;
                // Stores the dielectric index and moves its picker to it.
                case R.id.Dielectric:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.dielectric);
                    globalVariable.dielectric = Integer.parseInt(val);
                    dielectricSpinner.setData(globalVariable.dielectric);
                    tag = "Dielectric";
                    break;
                // Stores the speed mode index and moves its picker to it.
                case R.id.SpeedMode:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.speedMode);
                    globalVariable.speedMode = Integer.parseInt(val);
                    speedModeSpinner.setData(globalVariable.speedMode);
                    tag = "SpeedMode";
                    break;
                // Reruns refreshVisibility so the geometry rows match the new hydrology type.
                case R.id.Hydrology:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.hydrologyType);
                    globalVariable.hydrologyType = Integer.parseInt(val);
                    hydrologySpinner.setData(globalVariable.hydrologyType);
                    updateMediumViews(globalVariable.medium);
                    tag = "hydrology";
                    break;
                // True level is stored as typed.
                case R.id.Truelevel:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.trueLevel);
                    globalVariable.trueLevel = Float.parseFloat(val);
                    tag = "real_material_high";
                    break;
                // Offshore distance has two stored copies: riverBed for type 0, seasonalRivers for
                // any other type. This matches the register choice in applyCurrentInput.
                case R.id.OffshoreDistance:
                    val = lastValue;
                    if (globalVariable.hydrologyType == 0) {
                        oldVal = String.valueOf(globalVariable.riverBedOffshoreDistance);
                        globalVariable.riverBedOffshoreDistance = Float.parseFloat(val);
                        tag = "riverBed_OffshoreDistance";
                    } else {
                        oldVal = String.valueOf(globalVariable.seasonalRiversOffshoreDistance);
                        globalVariable.seasonalRiversOffshoreDistance = Float.parseFloat(val);
                        tag = "seasonalRivers_OffshoreDistance";
                    }
                    break;
                // The mounting height goes into one of three copies by hydrologyType, the same
                // split used when it was written.
                case R.id.MountingHeight:
                    val = lastValue;
                    if (globalVariable.hydrologyType == 0) {
                        oldVal = String.valueOf(globalVariable.riverBedMountingHeight);
                        globalVariable.riverBedMountingHeight = Float.parseFloat(lastValue);
                        tag = "riverBed_MountingHeight";
                    } else if (globalVariable.hydrologyType == 1) {
                        oldVal = String.valueOf(globalVariable.trapezoidalDitchMountingHeight);
                        globalVariable.trapezoidalDitchMountingHeight = Float.parseFloat(lastValue);
                        tag = "trapezoidalDitch_MountingHeight";
                    } else {
                        oldVal = String.valueOf(globalVariable.seasonalRiversMountingHeight);
                        globalVariable.seasonalRiversMountingHeight = Float.parseFloat(lastValue);
                        tag = "seasonalRivers_MountingHeight";
                    }
                    break;
                // Each geometry field has a single stored value, whatever the hydrology type.
                case R.id.RiverBedDepth:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.riverBedDepth);
                    globalVariable.riverBedDepth = Float.parseFloat(val);
                    tag = "seasonalRivers_RiverBedDepth";
                    break;
                case R.id.WeedHeight:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.weedHeight);
                    globalVariable.weedHeight = Float.parseFloat(val);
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
                // Stores the probe type index and moves its picker to it.
                case R.id.ProbeType:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.probeType);
                    globalVariable.probeType = Integer.parseInt(val);
                    probeTypeSpinner.setData(globalVariable.probeType);
                    tag = "ProbeType";
                    break;
                // Interface low adjust value is stored as typed.
                case R.id.InterfaceLowAdjValue:
                    val = lastValue;
                    oldVal = String.valueOf(globalVariable.interfaceLowAdjValue);
                    globalVariable.interfaceLowAdjValue = Float.parseFloat(val);
                    tag = "InterfaceLowAdjValue";
                    break;
                // An unknown or cleared currentTag still logs and saves: val and tag are empty
                // strings and oldVal stays empty.
                default:
                    val = "";
                    tag = "";
                    break;
            }
            // Each confirmed write is logged with old and new text and a tag, then the settings
            // are saved under basesetting.
            globalVariable.logSettingChange("setting_par", oldVal, val, tag);
            globalVariable.savePreferences("basesetting");
            // Closing the exchange here also clears currentTag, so the next edit starts clean.
            stopTimer();
        } else {
            // No reply yet. The tick does nothing unless the link reports a failure, so the timer
            // keeps firing every 500 ms.
            Log.e("设置:", "app.Ble.SendFail:" + globalVariable.bleConnection.SendFail + "app.Ble.isConnectok" + globalVariable.bleConnection.isConnectok);
            // A SendFail of 1 or a lost connection ends the exchange and shows the sendfail
            // message.
            if (globalVariable.bleConnection.SendFail == 1 || !globalVariable.bleConnection.isConnectok) {
                stopTimer();
                ToastUtil.show(this, R.string.sendfail, 0);
            }
        }
    }



    /**
     * Validates and sends the box named by currentTag. It returns true when nothing was pending or
     * the value equals the stored one: currentTag is cleared and nothing is sent. It returns false
     * when the input is rejected (toast, then resetInput restores the box and clears currentTag)
     * or when a write goes out through the shared tail after the switch.
     */
    public boolean applyCurrentInput(){
        // Only a case that breaks out of the switch reaches the sending tail. Every rejection or
        // unchanged value returns from inside its case.
        switch (currentTag){
            // Range has to stay at or above the adjust values and near blank, and within
            // measureRange.
            case R.id.Range: {
                // The keyboard is hidden first, so it closes on every outcome, rejected or not.
                hideSoftInput(rangeEdit);
                String range = rangeEdit.getText().toString();
                // | evaluates both tests. Text that fails isNumeric with "." or is empty gets the
                // inputEmpty message.
                if(!globalVariable.isNumeric(range, ".") | range.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    // Restores the box from the stored value, so the rejected text disappears.
                    resetInput(currentTag);

                    return false;
                }
                else {
                    // Typing back the stored value sends nothing.
                    if (Float.parseFloat(range) != globalVariable.range) {

                        // The limits are turned into the display unit with toUnit. Under
                        // STD_MODBUS the stored values are compared as they are.
                        float lowAdjValueValue = globalVariable.toUnit(globalVariable.lowAdjValue);
                        float highAdjValueValue = globalVariable.toUnit(globalVariable.highAdjValue);
                        float nearBlankValue = globalVariable.toUnit(globalVariable.nearBlank);
                        if(globalVariable.protocol.equals("STD_MODBUS")){
                            lowAdjValueValue = globalVariable.lowAdjValue;
                            highAdjValueValue = globalVariable.highAdjValue;
                            nearBlankValue = globalVariable.nearBlank;

                        }
                        // In tank mode 1 the range only has to reach the low adjust value.
                        // Otherwise it must reach both: with high 2 and low 8, a range of 7 fails
                        // the second test with rangeLimit2.
                        if(globalVariable.tankEnabled && globalVariable.tankMode == 1){

                            if (Float.parseFloat(range) < lowAdjValueValue) {
                                ResToast.show(SettingFragment.this, R.string.tankHeighOutRange, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }

                        }
                        else{

                            // The high adjust value is checked first, so an entry below both
                            // adjust values gets rangeLimit1.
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

                        // Near blank applies in every mode. Example: near blank 0.5 rejects a
                        // range of 0.4.
                        if (Float.parseFloat(range) < nearBlankValue) {
                            ResToast.show(SettingFragment.this, R.string.rangeLimit3, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        // The upper limit is measureRange in the display unit. The message shows 0
                        // up to formatUnit(measureRange).
                        if(Float.parseFloat(range)>globalVariable.toUnit(globalVariable.measureRange)){
                            TextToast.show(SettingFragment.this, getString(R.string.rangeLimit).toString()+"0-"+globalVariable.formatUnit(globalVariable.measureRange), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Negative entries are turned away here with the outRange message.
                        if ((Float.parseFloat(range) < 0) |
                                (Float.parseFloat(range) > globalVariable.toUnit(globalVariable.measureRange))) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(globalVariable.measureRange), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS and frame writes carry fromUnit of the typed value; STD_MODBUS
                        // builds its own PN1 below.
                        String PN = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(range)));
                        if (globalVariable.protocol.equals("MODBUS")) {
                            // The MODBUS range register depends on the model: 564 for AIW_4110,
                            // 532 for the 4111 and 9107 group, 530 for 9127 names, 566 otherwise.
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
                            // STD_MODBUS writes the typed value without unit conversion.
                            String PN1 = GlobalVariable.floatToHex(Float.parseFloat(range));
                            // Entries of 18 or more on a 20 m device are shown as 20 and written as 18
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.measureRange==20f&&Float.parseFloat(range)>=globalVariable.toUnit(18f)){
                                // The box is rewritten to formatUnit(20f), and the adjust and near
                                // blank limits are checked again against toUnit(20f) before
                                // toUnit(18f) is sent.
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
                                PN1 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                            }

                            // 8202 is 0x200A, the address the early-return read in
                            // applySettingChange uses for older 4120 firmware.
                            globalVariable.command = globalVariable.buildWriteCommand(8202, PN1);
                        } else {
                            // The frame protocol writes address 6 with the hex reversed, giving 4
                            // as the length argument.
                            globalVariable.command = globalVariable.buildFrameCommand(6, 83, GlobalVariable.reverseHex(PN), 4);
                        }
                        Log.e("Range", String.valueOf(globalVariable.command));
                        // lastValue holds the text as finally shown in the box; applySettingChange
                        // parses it on reply.
                        lastValue = range;
                    } else {
                        // Unchanged range: nothing is pending any more.
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Every geometry field follows one pattern. The value must be 0.1 to 31 as typed, with
            // no unit conversion, and it is checked before equality. It is written unconverted to
            // a register picked by protocol, and by hydrology type where the box is shared.
            case R.id.MountingHeight: {
                hideSoftInput(mountingHeightEdit);
                String MountingHeight = mountingHeightEdit.getText().toString();
                // Empty or non-numeric text is rejected before any bound is tested.
                if(!globalVariable.isNumeric(MountingHeight, ".") | MountingHeight.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;
                }
                else {

                    // Example: 0.05 and 31.5 are rejected; 0.1 and 31 pass.
                    if ((Float.parseFloat(MountingHeight) < 0.1) |
                            (Float.parseFloat(MountingHeight) > 31)
                    ) {
                        TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    // floatToHex of the typed value serves every protocol; the frame protocol
                    // sends it reversed.
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(MountingHeight));
                    // Type 0 compares and writes the riverBed height. The frame address 0x12 << 8
                    // | 0x02 is 0x1202, one of the frame read sequence addresses.
                    if(globalVariable.hydrologyType==0) {
                        if (globalVariable.riverBedMountingHeight != Float.parseFloat(MountingHeight)) {
                            // MODBUS register 560, STD_MODBUS 8274.
                            if (globalVariable.protocol.equals("MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(560, PN);
                            else if (globalVariable.protocol.equals("STD_MODBUS"))
                                globalVariable.command = globalVariable.buildWriteCommand(8274, PN);
                            else
                                globalVariable.command = globalVariable.buildFrameCommand(0x12 << 8 | 0x02, 83, GlobalVariable.reverseHex(PN), 4);
                        } else {
                            // The value already stored for this hydrology type is not sent again.
                            currentTag = 0;
                            return true;
                        }
                    }
                    else if(globalVariable.hydrologyType==1){
                        // Type 1 uses the trapezoidal ditch height: MODBUS 568, STD_MODBUS 8278,
                        // frame 0x1204.
                        if (globalVariable.trapezoidalDitchMountingHeight != Float.parseFloat(MountingHeight)) {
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
                        // Any other type uses the seasonal rivers height: MODBUS 580, STD_MODBUS
                        // 8284, frame 0x1207.
                        if (globalVariable.seasonalRiversMountingHeight != Float.parseFloat(MountingHeight)) {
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

                    // Reached only when a command was built; the equal-value branches have already
                    // returned.
                    lastValue = MountingHeight;
                    Log.e("MountingHeight", String.valueOf(globalVariable.command));

                }
                break;
            }
            // Offshore distance splits two ways only: riverBed for type 0 (frame 0x1203),
            // seasonalRivers for any other type (frame 0x1209).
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

                    // Same 0.1 to 31 window as mounting height, with no unit conversion.
                    if ((Float.parseFloat(OffshoreDistance) < 0.1) |
                            (Float.parseFloat(OffshoreDistance) > 31)
                    ) {
                        TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(OffshoreDistance));
                    // MODBUS 564 and STD_MODBUS 8276 for the riverBed copy.
                    if(globalVariable.hydrologyType==0) {
                        if (globalVariable.riverBedOffshoreDistance != Float.parseFloat(OffshoreDistance)) {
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
                        // MODBUS 588 and STD_MODBUS 8288 for the seasonalRivers copy.
                        if (globalVariable.seasonalRiversOffshoreDistance!= Float.parseFloat(OffshoreDistance)) {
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

                    lastValue = OffshoreDistance;
                    Log.e("OffshoreDistance", String.valueOf(globalVariable.command));

                }
                break;
            }
            // Ditch width has a single stored value: MODBUS 572, STD_MODBUS 8280, frame 0x1205.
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
                        TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(DitchesWidth));
                    // Within range but equal to the stored value ends without sending.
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

                    lastValue = DitchesWidth;
                    Log.e("DitchesWidth", String.valueOf(globalVariable.command));

                }
                break;
            }
            // Ditch depth: MODBUS 576, STD_MODBUS 8282, frame 0x1206.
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
                        TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(DitchDepth));
                    // Same comparison rule as the other geometry fields.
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

                    lastValue = DitchDepth;
                    Log.e("DitchDepth", String.valueOf(globalVariable.command));

                }
                break;
            }
            // Weed height: MODBUS 592, STD_MODBUS 8290, frame 0x120A.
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

                    // The bounds are the same 0.1 to 31, only tested in the opposite order.
                    if ((Float.parseFloat(WeedHeight) > 31) |
                            (Float.parseFloat(WeedHeight) < 0.1)
                    ) {
                        TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(WeedHeight));
                    // An equal value ends here with currentTag cleared.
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

                    lastValue = WeedHeight;
                    Log.e("DitchDepth", String.valueOf(globalVariable.command));

                }
                break;
            }
            // River bed depth: MODBUS 584, STD_MODBUS 8286, frame 0x1208.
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
                        TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0.1 ~ 31", Toast.LENGTH_SHORT);
                        resetInput(currentTag);
                        return false;
                    }
                    String PN = GlobalVariable.floatToHex(Float.parseFloat(RiverBedDepth));
                    // Same equality rule as the other geometry fields.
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

                    lastValue = RiverBedDepth;
                    Log.e("DitchDepth", String.valueOf(globalVariable.command));

                }
                break;
            }

            // Level speed is tested for equality before its bounds, so an unchanged out-of-range
            // value is accepted without sending.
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
                    // Only a changed value goes on to the bounds check and the write.
                    if(globalVariable.levelSpeed != Float.parseFloat(LevelSpeed)) {
                        // The bounds toUnit(0.001f) and toUnit(100f) put the limits in the display
                        // unit, while the value is written unconverted.
                        if ((Float.parseFloat(LevelSpeed) < globalVariable.toUnit(0.001f)) |
                                (Float.parseFloat(LevelSpeed) >  globalVariable.toUnit(100f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + globalVariable.formatUnit(0.001f) + " ~ " +globalVariable.formatUnit(100f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(LevelSpeed));
                        // Register 8322 is used whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8322, PN);

                        Log.e("LevelSpeed", String.valueOf(globalVariable.command));
                        lastValue = LevelSpeed;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                }
                break;
            }

            // True level must be above 0 and at most toUnit(99.99f). 0 itself is rejected.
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
                        // Example in a unit where toUnit is the identity: 0 and 100 are rejected,
                        // 99.99 passes.
                        if ((Float.parseFloat(TrueLeval) <= 0) |
                                (Float.parseFloat(TrueLeval) > globalVariable.toUnit(99.99f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.toUnit(99.99f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(TrueLeval));

                        // Register 8262 whatever the protocol, with the typed value unconverted.
                        globalVariable.command = globalVariable.buildWriteCommand(8262, PN);

                        lastValue = TrueLeval;
                        Log.e("Truelevel", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            // DK value must be 1 up to the model limit set just below.
            case R.id.DKvalue: {
                hideSoftInput(dkValueEdit);
                String DKvalue = dkValueEdit.getText().toString();
                if(!globalVariable.isNumeric(DKvalue, ".") | DKvalue.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    if (Float.parseFloat(DKvalue)!=globalVariable.dkValue) {

                        int limit;

                        // Models whose name contains 4120 are limited to 5; all others to 30. The
                        // message shows the limit that applied.
                        if(globalVariable.deviceModel.contains("4120"))
                            limit=5;
                        else
                            limit=30;
                        if ((Float.parseFloat(DKvalue) < 1) |
                                (Float.parseFloat(DKvalue) > limit)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "1 ~ " + limit, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(DKvalue));

                        // Register 8264, value unconverted.
                        globalVariable.command = globalVariable.buildWriteCommand(8264, PN);

                        lastValue = DKvalue;
                        Log.e("DK", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            // Agitated accepts whole numbers 0 to 9999.
            case R.id.Agitated: {
                hideSoftInput(agitatedEdit);
                String Agitated = agitatedEdit.getText().toString();

                // Only emptiness is tested here, and the text then goes straight to
                // Integer.parseInt.
                if(Agitated.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    // An unchanged value ends without sending.
                    if (Integer.parseInt(Agitated)!=globalVariable.agitated) {
                        if ((Integer.parseInt(Agitated) < 0) |
                                (Integer.parseInt(Agitated) > 9999)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ 9999", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The int is turned to hex with intToHex, unlike the float fields.
                        String PN = GlobalVariable.intToHex(Integer.parseInt(Agitated));

                        // Register 8246 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8246, PN);

                        lastValue = Agitated;
                        Log.e("Agitated", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Low adjust value must stay at or below the range and above the high adjust value. In
            // tank mode 1 it must instead be at least highLevelAdjValue. It is also limited to 0
            // up to toUnit(150f).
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
                    if (Float.parseFloat(lowValueStr) != globalVariable.lowAdjValue) {
                        // The limits are in the display unit except under STD_MODBUS, where stored
                        // values are used as they are.
                        float rangeValue =   globalVariable.toUnit(globalVariable.range);
                        float highAdjValueValue =   globalVariable.toUnit(globalVariable.highAdjValue);
                        if(globalVariable.protocol.equals("STD_MODBUS")) {
                            rangeValue = globalVariable.range;
                            highAdjValueValue = globalVariable.highAdjValue;
                        }
                        // The message depends on mode: tank mode 1, 8010 level mode, or the
                        // general lowOutRange.
                        if (Float.parseFloat(lowValueStr) > rangeValue) {
                            if (globalVariable.tankEnabled && globalVariable.tankMode == 1)
                                ResToast.show(SettingFragment.this, R.string.tankHeighOutRange, Toast.LENGTH_SHORT);
                            else if (globalVariable.deviceModel.contains("8010") && globalVariable.measureMode == 1)
                                ResToast.show(SettingFragment.this, R.string.levellowOutRange, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.lowOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Tank mode 1 swaps the high adjust test for a tank-height test against
                        // highLevelAdjValue.
                        if(globalVariable.tankEnabled && globalVariable.tankMode == 1){
                            if (Float.parseFloat(lowValueStr) < globalVariable.highLevelAdjValue) {
                                ResToast.show(SettingFragment.this, R.string.lowLevelOutTankHeight, Toast.LENGTH_SHORT);
                                resetInput(currentTag);
                                return false;
                            }
                        }
                        else if (Float.parseFloat(lowValueStr) <= highAdjValueValue) {
                            // Equal to the high adjust value is rejected too: with high 2, a low
                            // value of 2 fails.
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.measureMode == 1)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutlow1, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutlow1, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        // The hard window is 0 to toUnit(150f); the message shows
                        // formatUnit(150f).
                        if ((Float.parseFloat(lowValueStr) < 0) |
                                (Float.parseFloat(lowValueStr) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS and frame writes carry fromUnit of the typed value.
                        String PN = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(lowValueStr)));

                        // MODBUS register 512, the same address the MODBUS settings read in
                        // onHiddenChanged starts from.
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(512, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            // STD_MODBUS writes the typed value unconverted.
                            String PN1 = GlobalVariable.floatToHex((Float.parseFloat(lowValueStr)));
                            // The 20-to-18 rule from range applies here too. The box shows
                            // formatUnit(20f), which is checked against range and the high adjust
                            // value, and toUnit(18f) is written.
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.measureRange==20f&&Float.parseFloat(lowValueStr)>=globalVariable.toUnit(18f)){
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

                            // 8192 is 0x2000, the first address of the STD_MODBUS read block.
                            globalVariable.command = globalVariable.buildWriteCommand(8192, PN1);
                        } else
                            globalVariable.command = globalVariable.buildFrameCommand(0x111, 83, GlobalVariable.reverseHex(PN), 4);

                        Log.e("LowAdjValue", String.valueOf(globalVariable.command));
                        // The text kept for the reply is whatever the box now shows.
                        lastValue = lowValueStr;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // The high level adjust value must stay at or below the tank height and above
            // lowLevelAdjValue, and lie within 0 to toUnit(150f). It is always written to register
            // 8232.
            case R.id.HighLevelAdjValue: {

                hideSoftInput(highLevelAdjValueEdit);
                // Focus is cleared twice in this case, once inside hideSoftInput and once here.
                highLevelAdjValueEdit.clearFocus();
                String levelM1Str = highLevelAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(levelM1Str, ".") | levelM1Str.length() <= 0)
                {
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {

                    // An unchanged value ends without sending.
                    if (Float.parseFloat(levelM1Str) != globalVariable.highLevelAdjValue) {

                        // The tank height defaults to lowAdjValue; the check below may switch it
                        // to interfaceLowAdjValue.
                        float tankHeightValue = globalVariable.lowAdjValue;
                        float LowLevelAdjValueValue = globalVariable.lowLevelAdjValue;

                        // On 8010 models in level mode with interfaceLowAdjMode 1, the tank height bound
                        // becomes interfaceLowAdjValue instead of lowAdjValue.
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.measureMode == 1&&globalVariable.interfaceLowAdjMode==1){
                            tankHeightValue = globalVariable.interfaceLowAdjValue;
                        }

                        // Example: tank height 10 rejects 10.5 with highLevelOutTankHeigh.
                        if (Float.parseFloat(levelM1Str) > tankHeightValue) {
                            ResToast.show(SettingFragment.this, R.string.highLevelOutTankHeigh, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Must be strictly above the low level value: with low 3, a high value of
                        // 3 fails.
                        if (Float.parseFloat(levelM1Str) <= LowLevelAdjValueValue) {
                            ResToast.show(SettingFragment.this, R.string.highLevelOutlow, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        // The hard window is 0 to toUnit(150f).
                        if ((Float.parseFloat(levelM1Str) < 0) |
                                (Float.parseFloat(levelM1Str) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(levelM1Str)));
                        // The typed value is sent without unit conversion.
                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(levelM1Str));
                        // The same 20-to-18 rule, checked again against the tank height and the
                        // low level value.
                        if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.measureRange==20f&&Float.parseFloat(levelM1Str)>=globalVariable.toUnit(18f)){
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
                        // Register 8232 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8232, m3);


                        Log.e("HighLevelAdjValue", String.valueOf(globalVariable.command));
                        // lastValue keeps the text as the box now shows it.
                        lastValue = levelM1Str;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            // The low level adjust value must stay at or below the tank height and below
            // highLevelAdjValue. It is written to register 8230.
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(value_n1) != globalVariable.lowLevelAdjValue) {
                        float tankHeightValue = globalVariable.lowAdjValue;
                        float HighLevelAdjValueValue = globalVariable.highLevelAdjValue;
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.measureMode == 1&&globalVariable.interfaceLowAdjMode==1){
                            tankHeightValue = globalVariable.interfaceLowAdjValue;
                        }

                        // The tank height follows the same rule as for the high level value.
                        if (Float.parseFloat(value_n1) > tankHeightValue) {
                            ResToast.show(SettingFragment.this, R.string.lowLevelOutTankHeight, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Equal to the high level value is rejected: with high 8, a low value of 8
                        // fails.
                        if (Float.parseFloat(value_n1) >= HighLevelAdjValueValue) {
                            ResToast.show(SettingFragment.this, R.string.highLevelOutlow1, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(value_n1) < 0) |
                                (Float.parseFloat(value_n1) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(value_n1)));
                        // Sent unconverted, unless the 20-to-18 rule below replaces it.
                        String n3 = GlobalVariable.floatToHex(Float.parseFloat(value_n1));
                        if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.measureRange==20f&&Float.parseFloat(value_n1)>=globalVariable.toUnit(18f)){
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
                        // Register 8230 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8230, n3);
                        Log.e("LowLevelAdjValue", String.valueOf(globalVariable.command));
                        lastValue = value_n1;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            // High adjust value must be at or below the range and strictly below the low adjust
            // value, within 0 to toUnit(150f).
            case R.id.HighAdjValue: {
                hideSoftInput(highAdjValueEdit);
                // Focus is cleared again after hideSoftInput, as in the other high-value cases.
                highAdjValueEdit.clearFocus();
                String highValueStr = highAdjValueEdit.getText().toString();
                if(!globalVariable.isNumeric(highValueStr, ".") | highValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(highValueStr) != globalVariable.highAdjValue) {

                        // Limits are in the display unit except under STD_MODBUS.
                        float rangeValue = globalVariable.toUnit(globalVariable.range);
                        float LowAdjValueValue =   globalVariable.toUnit(globalVariable.lowAdjValue);
                        if(globalVariable.protocol.equals("STD_MODBUS")){
                            rangeValue = globalVariable.range;
                            LowAdjValueValue =   globalVariable.lowAdjValue;
                        }


                        // Example: range 10 rejects 10.5.
                        if (Float.parseFloat(highValueStr) > rangeValue) {
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.measureMode == 1)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutRange, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // With low adjust 8, entries of 8 and above fail; 7.5 passes.
                        if (Float.parseFloat(highValueStr) >= LowAdjValueValue) {
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.measureMode == 1)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutlow, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutlow, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        // The hard window is 0 to toUnit(150f).
                        if ((Float.parseFloat(highValueStr) < 0) |
                                (Float.parseFloat(highValueStr) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS and frame carry fromUnit of the typed value.
                        String PN = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(highValueStr)));

                        // MODBUS register 520; the frame branch below uses 0x113, the fourth frame
                        // read address.
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(520, PN);

                        else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            // The same 20-to-18 rule, checked again against the range and the low
                            // adjust value.
                            String PN1 = GlobalVariable.floatToHex(Float.parseFloat(highValueStr));
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.measureRange==20f&&Float.parseFloat(highValueStr)>=globalVariable.toUnit(18f)){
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

                            // 8196 is 0x2004 in the STD_MODBUS block.
                            globalVariable.command = globalVariable.buildWriteCommand(8196, PN1);
                        } else
                            globalVariable.command = globalVariable.buildFrameCommand(0x113, 83, GlobalVariable.reverseHex(PN), 4);
                        Log.e("HighAdjValue", String.valueOf(globalVariable.command));
                        lastValue = highValueStr;
                    }else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Low adjust percent must be below highAdjPer and within 0 to 100.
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(lowAdjPer) != globalVariable.lowAdjPer) {
                        // Equal percentages are rejected: with high 80, a low of 80 fails.
                        if (Float.parseFloat(lowAdjPer) >= globalVariable.highAdjPer){
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.measureMode == 1)
                                ResToast.show(SettingFragment.this, R.string.levelhighOutlowPer, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.highOutlowPer, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The 0 to 100 window is tested after the ordering test, so an entry of -5
                        // passes the first test and fails here.
                        if ((Float.parseFloat(lowAdjPer) < 0) |
                                (Float.parseFloat(lowAdjPer) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The device takes a fraction: 25 becomes 0.25. The stored value stays 25.
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(lowAdjPer) / 100));

                        // MODBUS 516, STD_MODBUS 8194, frame 0x110, the first address of the frame
                        // read sequence.
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(516, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8194, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x110, 83, GlobalVariable.reverseHex(PN), 4);

                        Log.e("LowAdjPer", String.valueOf(globalVariable.command));
                        Log.e("LowAdjPer",lowAdjPer);
                        lastValue = lowAdjPer;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Interface low percent must be below interfaceHighAdjPer and within 0 to 100.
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
                        // Equal to the interface high percent is rejected.
                        if (Float.parseFloat(interfaceLowAdjPerValue) >= globalVariable.interfaceHighAdjPer){
                            ResToast.show(SettingFragment.this, R.string.InfhighOutlowPer, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(interfaceLowAdjPerValue) < 0) |
                                (Float.parseFloat(interfaceLowAdjPerValue) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Divided by 100 as for the other percentages.
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(interfaceLowAdjPerValue) / 100));


                        // Register 8326 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8326, PN);

                        Log.e("InterfaceLowAdjPer", String.valueOf(globalVariable.command));
                        Log.e("InterfaceLowAdjPer",interfaceLowAdjPerValue);
                        lastValue = interfaceLowAdjPerValue;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Interface high percent must be above interfaceLowAdjPer and within 0 to 100.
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
                        // Equal to the interface low percent is rejected.
                        if (Float.parseFloat(interfaceHighAdjPercentage) <= globalVariable.interfaceLowAdjPer){
                            Log.e(String.valueOf(Float.parseFloat(interfaceHighAdjPercentage)),String.valueOf(globalVariable.interfaceLowAdjPer*100));
                            // This message uses a plain Toast rather than ResToast.
                            Toast.makeText(requireActivity(),R.string.InfhighOutlowPer1,Toast.LENGTH_SHORT).show();
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(interfaceHighAdjPercentage) < 0) |
                                (Float.parseFloat(interfaceHighAdjPercentage) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Divided by 100: 90 becomes 0.9.
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(interfaceHighAdjPercentage) / 100));

                        // Register 8330 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8330, PN);

                        Log.e("InterfaceHighAdjPer", String.valueOf(globalVariable.command));
                        lastValue = interfaceHighAdjPercentage;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // High adjust percent must be above lowAdjPer and within 0 to 100.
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
                        // Example: with a low percent of 20, entries of 20 or less are rejected.
                        if (Float.parseFloat(highAdjPercentage) <= globalVariable.lowAdjPer){
                            Log.e(String.valueOf(Float.parseFloat(highAdjPercentage)),String.valueOf(globalVariable.lowAdjPer*100));
                            if (globalVariable.deviceModel.contains("8010") && globalVariable.measureMode == 1)
                                ResToast.show(SettingFragment.this,R.string.levelhighOutlowPer1,Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this,R.string.highOutlowPer1,Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        if ((Float.parseFloat(highAdjPercentage) < 0) |
                                (Float.parseFloat(highAdjPercentage) > 100)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ 100", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // 80 is sent as 0.8.
                        String PN = GlobalVariable.floatToHex((float) (Float.parseFloat(highAdjPercentage) / 100));
                        // MODBUS 524, STD_MODBUS 8198, frame 0x112, the third frame read address.
                        if (globalVariable.protocol.equals("MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(524, PN);
                        else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8198, PN);
                        else
                            globalVariable.command = globalVariable.buildFrameCommand(0x112, 83, GlobalVariable.reverseHex(PN), 4);
                        Log.e("HighAdjPer", String.valueOf(globalVariable.command));
                        lastValue = highAdjPercentage;
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }

            // Empty span must be above 0 and at most toUnit(measureRange).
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(emptySpan) != globalVariable.emptySpan) {
                        // 0 itself is rejected; the message shows toUnit(measureRange)
                        // unformatted.
                        if ((Float.parseFloat(emptySpan) <= 0 ) |
                                (Float.parseFloat(emptySpan) > globalVariable.toUnit(globalVariable.measureRange))) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.toUnit(globalVariable.measureRange), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        // Sent as typed, with no unit conversion.
                        String m2 = GlobalVariable.floatToHex(Float.parseFloat(emptySpan));

                        // MODBUS uses 540 for AIW_4110 and 552 for other models; STD_MODBUS uses
                        // 8260.
                        if (globalVariable.protocol.equals("MODBUS")) {
                            if (globalVariable.deviceModel.equals("AIW_4110"))
                                globalVariable.command = globalVariable.buildWriteCommand(540, m2);
                            else
                                globalVariable.command = globalVariable.buildWriteCommand(552, m2);
                        } else if (globalVariable.protocol.equals("STD_MODBUS"))
                            globalVariable.command = globalVariable.buildWriteCommand(8260, m2);

                        lastValue = emptySpan;
                        Log.e("emptySpan", String.valueOf(globalVariable.command));
                    }
                    else{
                        currentTag = 0;
                        return true;
                    }

                }
                break;
            }
            // Damping takes whole numbers from 0 to 120.
            case R.id.DampValue: {
                hideSoftInput(dampValueEdit);
                String dampingValueStr = dampValueEdit.getText().toString();
                // Any text containing "." is rejected, so 2.5 fails and 3 passes.
                if(!globalVariable.isNumeric(dampingValueStr, ".") | dampingValueStr.contains(".") | dampingValueStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {

                    // Compared as an int with the stored short.
                    if (Integer.parseInt(dampingValueStr) != globalVariable.dampValue) {
                        // The upper limit is 120.
                        int RealADCSpanValue = 120;


                        // Example: 121 is rejected and 120 passes.
                        if ((Integer.parseInt(dampingValueStr) < 0) |
                                (Integer.parseInt(dampingValueStr) > RealADCSpanValue)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + RealADCSpanValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS writes an int with buildWriteIntCommand: 562 for AIW_4110, 528
                        // for 9127 names, 564 otherwise.
                        if (globalVariable.protocol.equals("MODBUS")) {
                            if (globalVariable.deviceModel.equals("AIW_4110"))
                                globalVariable.command = globalVariable.buildWriteIntCommand(562, Integer.parseInt(dampingValueStr));
                            else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127"))
                                globalVariable.command = globalVariable.buildWriteIntCommand(528, Integer.parseInt(dampingValueStr));
                            else
                                globalVariable.command = globalVariable.buildWriteIntCommand(564, Integer.parseInt(dampingValueStr));
                        } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            // STD_MODBUS converts to a hex word and writes register 8200.
                            String dampTimer = globalVariable.intToHexWord(Integer.parseInt(dampingValueStr));

                            globalVariable.command = globalVariable.buildWriteCommand(8200, dampTimer);
                        }

                        Log.e("DampValue", String.valueOf(globalVariable.command));
                        lastValue = dampingValueStr;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Wave guide diameter takes whole numbers 7 to 9999.
            case R.id.waveGuideDia: {
                hideSoftInput(waveGuideDiaEdit);
                String guideDiaWaveStr = waveGuideDiaEdit.getText().toString();
                // "." is refused, as for damping.
                if(!globalVariable.isNumeric(guideDiaWaveStr, ".") | guideDiaWaveStr.contains(".") | guideDiaWaveStr.length() <= 0)
                {
                    ResToast.show(SettingFragment.this,R.string.inputEmpty,Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }
                else {

                    if (Integer.parseInt(guideDiaWaveStr) != globalVariable.waveGuideDia) {
                        int RealADCSpanValue = 9999;


                        // Example: 6 is rejected and 7 passes.
                        if ((Integer.parseInt(guideDiaWaveStr) < 7) |
                                (Integer.parseInt(guideDiaWaveStr) > RealADCSpanValue)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "7 ~ " + RealADCSpanValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        globalVariable.intToHexWord(Integer.parseInt(guideDiaWaveStr));
                        // MODBUS 546 for AIW_4110 and 588 for other models, as an int; STD_MODBUS
                        // 8266 as a hex word.
                        if (globalVariable.protocol.equals("MODBUS")) {
                            if (globalVariable.deviceModel.equals("AIW_4110"))
                                globalVariable.command = globalVariable.buildWriteIntCommand(546, Integer.parseInt(guideDiaWaveStr));
                            else
                                globalVariable.command = globalVariable.buildWriteIntCommand(588, Integer.parseInt(guideDiaWaveStr));
                        } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                            // Built with intToHexWord, the same encoding the damping write uses.
                            String dampTimer = globalVariable.intToHexWord(Integer.parseInt(guideDiaWaveStr));

                            globalVariable.command = globalVariable.buildWriteCommand(8266, dampTimer);
                        }

                        lastValue = guideDiaWaveStr;
                        Log.e("waveGuideDia", String.valueOf(globalVariable.command));
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // The sensor tag is written as text, not as a number.
            case R.id.sensorTag: {

                hideSoftInput(sensorTagEdit);
                String sensorTagName = sensorTagEdit.getText().toString();
                // An identical tag finishes without sending. A tag is accepted only if it is
                // non-empty and passes isNumeric with '.', or, on ANL_9127 and AIW_4120 models,
                // is any non-empty tag. Any other text gets the empty-input message.
                if (sensorTagName.equals(globalVariable.sensorTag)) {
                    currentTag = 0;
                    return true;
                }
                else if((globalVariable.isNumeric(sensorTagName, ".") || globalVariable.deviceModel.contains("ANL_9127") || globalVariable.deviceModel.contains("AIW_4120")) && sensorTagName.length() > 0){

                    if(globalVariable.sensorTag!=sensorTagEdit.getText().toString())
                    {
                        String m2 = GlobalVariable.stringToHex(sensorTagEdit.getText().toString());
                        // Models outside 9127 and 4120 accept at most 8 characters. A 9-character
                        // tag is rejected with sensorTag_8.
                        if(!globalVariable.deviceModel.substring(0,8).equals("ANL_9127")&& !globalVariable.deviceModel.substring(0,8).equals("AIW_4120")&&sensorTagEdit.getText().toString().length() > 8){
                            ResToast.show(SettingFragment.this,R.string.sensorTag_8,Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            Log.e("当前传感器标签参数个数：",String.valueOf(sensorTagEdit.getText().toString().length()));
                            return false;
                        }
                        else{
                            // The hex text is padded on the right with '0' characters until it is
                            // 32 long. A 20-character hex string gets twelve zeros.
                            while (m2.length() < 32) {
                                m2 += "0";
                            }
                            // MODBUS picks address and word count by model: 572 with 5 for
                            // AIW_4110, 540 with 6 for the 4111 and 9107 group, 538 with 6 for
                            // 9127, 574 with 5 otherwise.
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
                                // STD_MODBUS always uses 8206, with 8 words on 9127 and 4120 names
                                // and 6 otherwise. The frame protocol uses address 0x11 with 15.
                                if(globalVariable.deviceModel.substring(0,8).equals("ANL_9127")||globalVariable.deviceModel.substring(0,8).equals("AIW_4120") )
                                    globalVariable.command = globalVariable.buildWriteStringCommand(8206, m2, 8);
                                else
                                    globalVariable.command = globalVariable.buildWriteStringCommand(8206, m2, 6);
                            } else
                                globalVariable.command = globalVariable.buildFrameCommand(0x11, 83, m2, 15);

                            Log.e("SensorTag", String.valueOf(globalVariable.command));
                            // lastValue is the typed tag, which the reply stores into sensorTag.
                            lastValue = sensorTagName;
                        }
                    }
                }
                else {
                    // Any other text gets the inputEmpty message, and the box is restored.
                    ResToast.show(SettingFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                    resetInput(currentTag);
                    return false;

                }

                break;
            }

            // Near blank must be between a model minimum and the range. On 8010 devices in level
            // mode it must also be below lowNearBlank.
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(nblValueStr)!=globalVariable.nearBlank) {
                        // The upper bound is the range: in the display unit, or as stored under
                        // STD_MODBUS.
                        float HighAdjValueValue = globalVariable.toUnit(globalVariable.range);
                        if(globalVariable.protocol.equals("STD_MODBUS"))
                            HighAdjValueValue = globalVariable.range;
                        // On 8010 level mode, a high near blank of lowNearBlank or more is
                        // rejected. Example: low near blank 2 rejects 2 and accepts 1.9.
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.measureMode == 1&&Float.parseFloat(nblValueStr)>=globalVariable.lowNearBlank){
                            ResToast.show(SettingFragment.this, R.string.levelHighNearblankOutLowNeablank, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The minimum is 0.1 for most models and 0 for 9127 and 4120 names.
                        float minNearBlank = !globalVariable.deviceModel.substring(0,8).equals("ANL_9127")
                                && !globalVariable.deviceModel.substring(0,8).equals("AIW_4120") ? 0.1f : 0.0f;
                        // The minimum is converted with toUnit for every protocol.
                        float LowAdjValueValue = globalVariable.toUnit(minNearBlank);


                        // Example: range 10 in a unit where toUnit is the identity accepts 0.1 to
                        // 10 on most models.
                        if ((Float.parseFloat(nblValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(nblValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // MODBUS and frame carry fromUnit of the typed value.
                        String m2 = GlobalVariable.floatToHex(globalVariable.fromUnit(Float.parseFloat(nblValueStr)));
                        // MODBUS registers: 568 for AIW_4110, 536 for the 4111 and 9107 group, 534
                        // for 9127, 570 otherwise.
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
                            // STD_MODBUS writes the typed value unconverted.
                            String PN1 = GlobalVariable.floatToHex(Float.parseFloat(nblValueStr));
                            // The same 20-to-18 rule. The replaced value is checked against the
                            // same window before toUnit(18f) is written.
                            if(globalVariable.deviceModel.contains("AIW_4120") && globalVariable.deviceCode.contains("777777")&&globalVariable.measureRange==20f&&Float.parseFloat(nblValueStr)>=globalVariable.toUnit(18f)){
                                nblValueStr = globalVariable.formatUnit(20f);
                                float nblValue =  globalVariable.toUnit(20f);
                                nearBlankEdit.setText(nblValueStr);
                                if ((nblValue < LowAdjValueValue) | (nblValue > HighAdjValueValue)) {
                                    TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                                    resetInput(currentTag);
                                    return false;
                                }
                                PN1 = GlobalVariable.floatToHex(globalVariable.toUnit(18f));
                            }

                            // STD_MODBUS uses 8204. The frame branch below uses 2048, which is
                            // 0x800, an address of the frame read sequence.
                            globalVariable.command = globalVariable.buildWriteCommand(8204, PN1);


                        }else
                            globalVariable.command = globalVariable.buildFrameCommand(2048, 83, GlobalVariable.reverseHex(m2), 4);
                        Log.e("NearBlank", String.valueOf(globalVariable.command));
                        // lastValue keeps the text as the box now shows it.
                        lastValue = nblValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }

            // Low near blank must lie between nearBlank and range, both used as stored with no
            // unit conversion.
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(lowNblValueStr)!=globalVariable.lowNearBlank) {
                        // On 8010 level mode an entry below nearBlank gets the specific near-blank
                        // message instead of the general range message.
                        if(globalVariable.deviceModel.contains("8010")&&globalVariable.measureMode == 1&&Float.parseFloat(lowNblValueStr)<globalVariable.nearBlank){
                            ResToast.show(SettingFragment.this, R.string.levelHighNearblankOutLowNeablank, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The window is nearBlank to range as stored. Example: near blank 0.3 and
                        // range 10 reject 0.2 and accept 0.3.
                        float HighAdjValueValue = globalVariable.range;
                        float LowAdjValueValue = globalVariable.nearBlank;

                        // Both ends are inclusive.
                        if ((Float.parseFloat(lowNblValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(lowNblValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Sent as typed, unconverted.
                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(lowNblValueStr));
                        // Register 8320 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8320, m3);
                        Log.e("LowNearBlank", String.valueOf(globalVariable.command));
                        lastValue = lowNblValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }

            // Interface low adjust value must be at or below the range and above
            // interfaceHighAdjValue. In tank mode 1 it must instead be at least highLevelAdjValue.
            // Its hard window is 0 to toUnit(150f).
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(interfaceLowAdjvalue1) != globalVariable.interfaceLowAdjValue) {
                        // The range and interfaceHighAdjValue limits are used as stored, with no
                        // toUnit.
                        float rangeValue = globalVariable.range;
                        float InterfaceHighAdjValueValue = globalVariable.interfaceHighAdjValue;

                        // The message depends on tank mode 1.
                        if (Float.parseFloat(interfaceLowAdjvalue1) > rangeValue) {
                            if(globalVariable.tankEnabled&&globalVariable.tankMode == 1)
                                ResToast.show(SettingFragment.this, R.string.tankHeighOutRange, Toast.LENGTH_SHORT);
                            else
                                ResToast.show(SettingFragment.this, R.string.InflowOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Tank mode 1 checks against highLevelAdjValue instead of the interface
                        // high value.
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

                        // The same hard window as the other adjust values.
                        if ((Float.parseFloat(interfaceLowAdjvalue1) < 0) |
                                (Float.parseFloat(interfaceLowAdjvalue1) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Sent as typed, unconverted.
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(interfaceLowAdjvalue1));
                        // Register 8328 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8328, PN);

                        Log.e("InterfaceLowAdjValue", String.valueOf(globalVariable.command));
                        lastValue = interfaceLowAdjvalue1;
                    }
                    else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Interface high adjust value must be at or below the range and strictly below
            // interfaceLowAdjValue.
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(interfaceLowAdjHighAdjValue) != globalVariable.interfaceHighAdjValue) {
                        float rangeValue = globalVariable.range;
                        float InterfaceLowAdjValueValue = globalVariable.interfaceLowAdjValue;

                        // Example: range 10 rejects 10.5.
                        if (Float.parseFloat(interfaceLowAdjHighAdjValue) > rangeValue) {
                            ResToast.show(SettingFragment.this, R.string.InfhighOutRange, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // With interface low 6, entries of 6 and above fail.
                        if (Float.parseFloat(interfaceLowAdjHighAdjValue) >= InterfaceLowAdjValueValue) {
                            ResToast.show(SettingFragment.this, R.string.InfhighOutlow, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        if ((Float.parseFloat(interfaceLowAdjHighAdjValue) < 0) |
                                (Float.parseFloat(interfaceLowAdjHighAdjValue) > globalVariable.toUnit(150f))
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "0 ~ " + globalVariable.formatUnit(150f), Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // Sent as typed, unconverted.
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(interfaceLowAdjHighAdjValue));
                        globalVariable.command = globalVariable.buildWriteCommand(8332, PN);

                        Log.e("InterfaceHighAdjValue", String.valueOf(globalVariable.command));
                        lastValue = interfaceLowAdjHighAdjValue;
                    }
                    else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // Interface high near blank must be below interfaceLowNearBlank and within
            // toUnit(0.1f) to range.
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(interfacenblValueStr)!=globalVariable.interfaceHighNearBlank) {
                        // The ordering against the low near blank is checked before the range
                        // window.
                        if ((Float.parseFloat(interfacenblValueStr) >= globalVariable.interfaceLowNearBlank)) {
                            ResToast.show(SettingFragment.this, R.string.InfHighNearblankOutLowNeablank, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        // The upper bound is the stored range, and the lower bound is converted
                        // with toUnit.
                        float HighAdjValueValue = globalVariable.range;
                        float LowAdjValueValue =   globalVariable.toUnit(0.1f);
                        if ((Float.parseFloat(interfacenblValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(interfacenblValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }

                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(interfacenblValueStr));
                        // Register 8336 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8336, m3);
                        Log.e("InterfaceHighNearBlank", String.valueOf(globalVariable.command));
                        lastValue = interfacenblValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }
            // Interface low near blank must lie between interfaceHighNearBlank and range.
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
                    // An unchanged value ends without sending.
                    if (Float.parseFloat(interfacenbllValueStr)!=globalVariable.interfaceLowNearBlank) {
                        // Both ends are inclusive. With interface high near blank 0.5 and range
                        // 10, 0.5 passes.
                        float HighAdjValueValue = globalVariable.range;
                        float LowAdjValueValue = globalVariable.interfaceHighNearBlank;


                        if ((Float.parseFloat(interfacenbllValueStr) < LowAdjValueValue) |
                                (Float.parseFloat(interfacenbllValueStr) > HighAdjValueValue)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + LowAdjValueValue + " ~ " + HighAdjValueValue, Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String m3 = GlobalVariable.floatToHex(Float.parseFloat(interfacenbllValueStr));

                        // Register 8334 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8334, m3);

                        Log.e("InterfaceLowNearBlank", String.valueOf(globalVariable.command));
                        lastValue = interfacenbllValueStr;
                    }   else {
                        currentTag = 0;
                        return true;
                    }
                }

                break;
            }

            // Refractive value takes 1 to 2.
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
                        // Example: 0.9 and 2.1 are rejected; 1.33 passes.
                        if ((Float.parseFloat(RefractiveValue) < 1) |
                                (Float.parseFloat(RefractiveValue) > 2)
                        ) {
                            TextToast.show(SettingFragment.this, getString(R.string.outRange).toString() + "1 ~ 2", Toast.LENGTH_SHORT);
                            resetInput(currentTag);
                            return false;
                        }
                        String PN = GlobalVariable.floatToHex(Float.parseFloat(RefractiveValue));
                        // Register 8339 whatever the protocol.
                        globalVariable.command = globalVariable.buildWriteCommand(8339, PN);
                        Log.e("RefractiveValue", String.valueOf(globalVariable.command));
                        lastValue = RefractiveValue;
                    } else {
                        currentTag = 0;
                        return true;
                    }
                }
                break;
            }
            // With no recognised box pending, nothing is sent and the caller may go on.
            default:Log.e("None Current setTag",String.valueOf(currentTag));currentTag = 0;return true;
        }
        // The shared tail for every case that broke out of the switch. globalVariable.command and
        // lastValue were set in that case.
        showDialog();
        globalVariable.commandType = 2;  // a write: its reply is applied in applySettingChange
        globalVariable.sendCommand(globalVariable.command, 2000);
        // The first tick comes 1000 ms later, when applySettingChange starts waiting for the write
        // reply.
        startTimer();
        // false here means a write is in flight, so OptionClickListener drops its own tap.
        return false;
    }

    /**
     * Assigned in onCreateView. refreshVisibility shows the On button when fluctState is nonzero.
     */
    public ImageButton fluctOnButton; //Fluct
    public ImageButton fluctOffButton;
    public ConstraintLayout fluctLayout;
    public ConstraintLayout surWaveLayout;

    /**
     * 封装更新文本视图的方法
     *
     * @param textViewId   文本视图ID
     * @param stringResId  字符串资源ID
     */
    public final void setTextById(int textViewId, int stringResId) {
        ((TextView) rootView.findViewById(textViewId)).setText(stringResId);
    }

    /**
     * Sets toggle buttons from stored flags and shows rows for the medium. The common buttons come
     * first, then one model group: the 4111 and 4112 family with ANL_9107, ANL_9107HT, the 9127
     * and 4120 family, or any other model except 8010. Last it picks the quick-change caption.
     * selection is used only for that caption; the rest reads globalVariable.medium.
     */
    public void refreshVisibility(int selection) {

        // waveGuideState 0 shows the Off button and hides the diameter row; any other value does
        // the opposite.
        if (globalVariable.waveGuideState == 0) {
            waveGuideOffButton.setVisibility(View.VISIBLE);
            waveGuideOnButton.setVisibility(View.GONE);
            waveGuideLayout.setVisibility(View.GONE);

        } else {
            waveGuideOnButton.setVisibility(View.VISIBLE);
            waveGuideOffButton.setVisibility(View.GONE);
            waveGuideLayout.setVisibility(View.VISIBLE);
        }


        // fluctState 0 shows the Off button; any other value shows On.
        if (globalVariable.fluctState == 0) {
            fluctOffButton.setVisibility(View.VISIBLE);
            fluctOnButton.setVisibility(View.GONE);
        } else {
            fluctOnButton.setVisibility(View.VISIBLE);
            fluctOffButton.setVisibility(View.GONE);
        }

        // Reset to the liquid wording here; the final block may replace it.
        changeQuicklyText.setText(R.string.changeQuickly);

        // The quick-change buttons follow changeQuicklyState with the same 0-is-Off rule.
        if (globalVariable.changeQuicklyState == 0){
            changeQuicklyOffButton.setVisibility(View.VISIBLE);
            changeQuicklyOnButton.setVisibility(View.GONE);
        }else
        {
            changeQuicklyOnButton.setVisibility(View.VISIBLE);
            changeQuicklyOffButton.setVisibility(View.GONE);
        }


        // These names are matched exactly except for 4112, which is matched by contains.
        // ANL_9107HT therefore falls to the next branch.
        if ((globalVariable.deviceModel.contains("AIW_4112"))||(globalVariable.deviceModel.equals("AIW_4111"))||(globalVariable.deviceModel.equals("AIW_4111_SOLID"))||(globalVariable.deviceModel.equals("AIW_4111B"))||(globalVariable.deviceModel.equals("ANL_9107"))){
            // Medium 1 hides the toggle rows and shows hydrology, mounting height and surface
            // state. The other geometry rows depend on hydrologyType.
            if(globalVariable.medium == 1){
                setLayoutVisible(R.id.layoutSurOrSaBig,false);
                setLayoutVisible(R.id.layoutFoamOrDust,false);
                setLayoutVisible(R.id.layoutHydrology, true);
                setLayoutVisible(R.id.layoutMountingHeight, true);
                setLayoutVisible(R.id.layoutSurfaceState, true);
                // Type 0 shows offshore distance, type 1 the ditch rows, type 2 offshore, river
                // bed depth and weed height. Any other type changes no geometry row.
                switch (globalVariable.hydrologyType){
                    case 0:
                        setLayoutVisible(R.id.layoutOffshoreDistance, true);
                        setLayoutVisible(R.id.layoutDitchDepth, false);
                        setLayoutVisible(R.id.layoutDitchesWidth, false);
                        setLayoutVisible(R.id.layoutRiverBedDepth, false);
                        setLayoutVisible(R.id.layoutWeedHeight, false);

                        mountingHeightEdit.setText(String.valueOf(globalVariable.riverBedMountingHeight));
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.riverBedOffshoreDistance));
                        break;
                    // Type 1 has no offshore distance; only the trapezoidal ditch height is
                    // filled.
                    case 1:
                        setLayoutVisible(R.id.layoutOffshoreDistance, false);
                        setLayoutVisible(R.id.layoutDitchDepth, true);
                        setLayoutVisible(R.id.layoutDitchesWidth, true);
                        setLayoutVisible(R.id.layoutRiverBedDepth, false);
                        setLayoutVisible(R.id.layoutWeedHeight, false);

                        mountingHeightEdit.setText(String.valueOf(globalVariable.trapezoidalDitchMountingHeight));
                        break;
                    // Type 2 fills both seasonal rivers values.
                    case 2:
                        setLayoutVisible(R.id.layoutOffshoreDistance, true);
                        setLayoutVisible(R.id.layoutDitchDepth, false);
                        setLayoutVisible(R.id.layoutDitchesWidth, false);
                        setLayoutVisible(R.id.layoutRiverBedDepth, true);
                        setLayoutVisible(R.id.layoutWeedHeight, true);

                        mountingHeightEdit.setText(String.valueOf(globalVariable.seasonalRiversMountingHeight));
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.seasonalRiversOffshoreDistance));
                        break;
                }
            }else if(globalVariable.medium == 2){
                // Medium 2 hides hydrology and geometry, shows the saBig and dust toggles, and
                // sets their buttons from the stored flags.
                setLayoutVisible(R.id.layoutHydrology, false);
                setLayoutVisible(R.id.layoutMountingHeight, false);
                setLayoutVisible(R.id.layoutOffshoreDistance, false);
                setLayoutVisible(R.id.layoutDitchDepth, false);
                setLayoutVisible(R.id.layoutDitchesWidth, false);
                setLayoutVisible(R.id.layoutRiverBedDepth, false);
                setLayoutVisible(R.id.layoutWeedHeight, false);
                setLayoutVisible(R.id.layoutSurfaceState, false);

                // The same two rows that show surface wave and foam for liquids are relabelled
                // here for solids.
                setLayoutVisible(R.id.layoutSurOrSaBig, true);
                setLayoutVisible(R.id.layoutFoamOrDust, true);
                testSurwaveText.setText(R.string.saBig);
                foamText.setText(R.string.dust);

                // 0 shows the Off button, any other value On, matching the rule in
                // applySettingChange.
                if (globalVariable.saBig == 0){
                    surWaveOffButton.setVisibility(View.VISIBLE);
                    surWaveOnButton.setVisibility(View.GONE);
                }else{
                    surWaveOnButton.setVisibility(View.VISIBLE);
                    surWaveOffButton.setVisibility(View.GONE);
                }
                if (globalVariable.dust == 0){
                    foamOffButton.setVisibility(View.VISIBLE);
                    foamOnButton.setVisibility(View.GONE);
                }else{
                    foamOnButton.setVisibility(View.VISIBLE);
                    foamOffButton.setVisibility(View.GONE);
                }

            } else {
                // Any other medium hides hydrology, geometry and both toggle rows.
                testSurwaveText.setText(R.string.surWave);
                foamText.setText(R.string.foam);
                setLayoutVisible(R.id.layoutHydrology, false);
                setLayoutVisible(R.id.layoutMountingHeight, false);
                setLayoutVisible(R.id.layoutOffshoreDistance, false);
                setLayoutVisible(R.id.layoutDitchDepth, false);
                setLayoutVisible(R.id.layoutDitchesWidth, false);
                setLayoutVisible(R.id.layoutRiverBedDepth, false);
                setLayoutVisible(R.id.layoutWeedHeight, false);
                setLayoutVisible(R.id.layoutSurfaceState, false);

                setLayoutVisible(R.id.layoutSurOrSaBig, false);
                setLayoutVisible(R.id.layoutFoamOrDust, false);
            }
        }
        else if(globalVariable.deviceModel.equals("ANL_9107HT")){
            // ANL_9107HT has no hydrology rows. Medium 0 hides the toggles; any other medium shows
            // saBig and dust.
            if(globalVariable.medium == 0){
                testSurwaveText.setText(R.string.surWave);
                foamText.setText(R.string.foam);
                setLayoutVisible(R.id.layoutHydrology, false);
                setLayoutVisible(R.id.layoutMountingHeight, false);
                setLayoutVisible(R.id.layoutOffshoreDistance, false);
                setLayoutVisible(R.id.layoutDitchDepth, false);
                setLayoutVisible(R.id.layoutDitchesWidth, false);
                setLayoutVisible(R.id.layoutRiverBedDepth, false);
                setLayoutVisible(R.id.layoutWeedHeight, false);
                setLayoutVisible(R.id.layoutSurfaceState, false);

                setLayoutVisible(R.id.layoutSurOrSaBig, false);
                setLayoutVisible(R.id.layoutFoamOrDust, false);
            } else {
                // Non-liquid media show the solid toggles with the stored flags.
                setLayoutVisible(R.id.layoutHydrology, false);
                setLayoutVisible(R.id.layoutMountingHeight, false);
                setLayoutVisible(R.id.layoutOffshoreDistance, false);
                setLayoutVisible(R.id.layoutDitchDepth, false);
                setLayoutVisible(R.id.layoutDitchesWidth, false);
                setLayoutVisible(R.id.layoutRiverBedDepth, false);
                setLayoutVisible(R.id.layoutWeedHeight, false);
                setLayoutVisible(R.id.layoutSurfaceState, false);

                setLayoutVisible(R.id.layoutSurOrSaBig, true);
                setLayoutVisible(R.id.layoutFoamOrDust, true);

                testSurwaveText.setText(R.string.saBig);
                foamText.setText(R.string.dust);

                if (globalVariable.saBig == 0){
                    surWaveOffButton.setVisibility(View.VISIBLE);
                    surWaveOnButton.setVisibility(View.GONE);
                }else{
                    surWaveOnButton.setVisibility(View.VISIBLE);
                    surWaveOffButton.setVisibility(View.GONE);
                }
                if (globalVariable.dust == 0){
                    foamOffButton.setVisibility(View.VISIBLE);
                    foamOnButton.setVisibility(View.GONE);
                }else{
                    foamOnButton.setVisibility(View.VISIBLE);
                    foamOffButton.setVisibility(View.GONE);
                }
            }
        }
        else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")||globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")){

            // On 9127HT the DK toggle row shows only for medium 0.
            if(globalVariable.deviceModel.contains("ANL_9127HT")){
                if(globalVariable.medium == 0){
                    setLayoutVisible(R.id.layoutDK, true);
                }else{
                    setLayoutVisible(R.id.layoutDK, false);
                }
            }

            // These three rows start hidden; only the isAiw4120 medium 2 path below shows them.
            setLayoutVisible(R.id.layoutDKvalue, false);
            setLayoutVisible(R.id.layoutEmptySpan, false);
            setLayoutVisible(R.id.layoutMeasAlgorithms,false);
            // isAiw4120 with medium 2 shows the DK value, empty span and algorithm rows and hides
            // the toggles.
            if (isAiw4120 && globalVariable.medium == 2){
                setLayoutVisible(R.id.layoutSurOrSaBig,false);
                setLayoutVisible(R.id.layoutFoamOrDust,false);
                setLayoutVisible(R.id.layoutDK, false);
                setLayoutVisible(R.id.layoutChangeQuickly, false);
                setLayoutVisible(R.id.layoutWaveGuideDia, false);
                setLayoutVisible(R.id.layout_guide,false);
                setLayoutVisible(R.id.layoutTruelevel, false);

                setLayoutVisible(R.id.layoutChangeQuickly9127,false);
                setLayoutVisible(R.id.layoutDKvalue, true);
                setLayoutVisible(R.id.layoutEmptySpan, true);
                setLayoutVisible(R.id.layoutMeasAlgorithms,true);
                // Returning here skips the toggle buttons and the caption choice at the end of the
                // method.
                return;
            }
            // Other media on isAiw4120 show the toggle rows and the quick-change picker.
            if(isAiw4120){
                setLayoutVisible(R.id.layoutSurOrSaBig,true);
                setLayoutVisible(R.id.layoutFoamOrDust,true);
                setLayoutVisible(R.id.layoutDK, true);
                setLayoutVisible(R.id.layoutChangeQuickly9127,true);
            }
            // The wave guide rows start hidden; the firmware test below may show the toggle row.
            setLayoutVisible(R.id.layoutWaveGuideDia, false);
            setLayoutVisible(R.id.layout_guide,false);
            // 固件版本足够新的型号才显示波导管设置
            if ((globalVariable.deviceModel.contains("ANL_9127HT") && globalVariable.firmwareVersion > 220
                    || (globalVariable.deviceModel.equals("AIW_4120_HART")
                    || globalVariable.deviceModel.equals("AIW_4120_IOLINK") && globalVariable.ioLinkMode == 1
                    || globalVariable.deviceModel.equals("AIW_4120_485")
                    || globalVariable.deviceModel.equals("AIW_4120_IOLINK") && globalVariable.ioLinkMode == 0)
                    && globalVariable.firmwareVersion > 306)
                    && globalVariable.medium == 0) {
                // Reached only with medium 0 and either a 9127HT name at firmware above 220, or
                // one of the listed 4120 names at firmware above 306. Example: AIW_4120_485 at
                // firmware 307 shows the row; at 306 it does not.
                setLayoutVisible(R.id.layout_guide, true);
                // The buttons and the diameter row follow waveGuideState with the 0-is-Off rule.
                if (globalVariable.waveGuideState == 0) {
                    waveGuideOffButton.setVisibility(View.VISIBLE);
                    waveGuideOnButton.setVisibility(View.GONE);
                    waveGuideLayout.setVisibility(View.GONE);

                } else {
                    waveGuideOnButton.setVisibility(View.VISIBLE);
                    waveGuideOffButton.setVisibility(View.GONE);
                    waveGuideLayout.setVisibility(View.VISIBLE);
                }
            }

            // Picks which stored flags drive the two toggle rows: surWave and foam for liquids,
            // saBig and dust for medium 1.
            int surWaveOrSaBig;
            int foamOrDust;
            // Medium 1 loads changeQuicklyState and fluctState from the material copies. This
            // method therefore writes shared state as well as reading it.
            if(globalVariable.medium == 1){
                testSurwaveText.setText(R.string.saBig);
                foamText.setText(R.string.dust);
                surWaveOrSaBig = globalVariable.saBig;
                foamOrDust = globalVariable.dust;

                // changeQuicklyState is what the quick-change picker compares against, so it must
                // match the current medium before the user picks.
                globalVariable.changeQuicklyState = globalVariable.materialFastChange;
                globalVariable.fluctState = globalVariable.solidFluct;

                // 9127HT solids show the blocky and saBig rows and hide fluctuation and agitated.
                if(globalVariable.deviceModel.contains("ANL_9127HT")){
                    setLayoutVisible(R.id.layoutSurOrSaBig,true);
                    setLayoutVisible(R.id.layoutBlocky,true);
                    setLayoutVisible(R.id.layoutFluct,false);
                    setLayoutVisible(R.id.layoutAgitated,false);
                    // blockyOffButton is the button shown for state 0, and blockyOnButton is shown for
                    // any other state.
                    if (globalVariable.blockyState == 0) {
                        blockyOffButton.setVisibility(View.VISIBLE);
                        blockyOnButton.setVisibility(View.GONE);
                    } else {
                        blockyOnButton.setVisibility(View.VISIBLE);
                        blockyOffButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any other medium counts as liquid and loads the water copies of both shared
                // flags.
                testSurwaveText.setText(R.string.surWave);
                foamText.setText(R.string.foam);
                surWaveOrSaBig = globalVariable.surWave;
                foamOrDust = globalVariable.foam;

                // The liquid counterpart of the medium 1 loading above.
                globalVariable.changeQuicklyState = globalVariable.waterFastChange;
                globalVariable.fluctState = globalVariable.liquidFluct;

                // 9127HT liquids show fluctuation and agitated and hide blocky and saBig.
                if(globalVariable.deviceModel.contains("ANL_9127HT")){
                    setLayoutVisible(R.id.layoutSurOrSaBig,false);
                    setLayoutVisible(R.id.layoutBlocky,false);
                    setLayoutVisible(R.id.layoutFluct,true);
                    setLayoutVisible(R.id.layoutAgitated,true);
                }
            }

            Log.e("MediumIndex",String.valueOf(globalVariable.medium));
            Log.e("对较大", String.valueOf(globalVariable.saBig));
            Log.e("粉尘强", String.valueOf(globalVariable.dust));
            Log.e("表面波动", String.valueOf(globalVariable.surWave));
            Log.e("泡沫", String.valueOf(globalVariable.foam));

            // The same 0-is-Off rule applies to each pair.
            if (surWaveOrSaBig == 0) {
                surWaveOffButton.setVisibility(View.VISIBLE);
                surWaveOnButton.setVisibility(View.GONE);
            } else {
                surWaveOnButton.setVisibility(View.VISIBLE);
                surWaveOffButton.setVisibility(View.GONE);
            }

            if (foamOrDust == 0) {
                foamOffButton.setVisibility(View.VISIBLE);
                foamOnButton.setVisibility(View.GONE);
            } else {
                foamOnButton.setVisibility(View.VISIBLE);
                foamOffButton.setVisibility(View.GONE);
            }

            // fluctState was just loaded for the current medium above.
            if (globalVariable.fluctState == 0) {
                fluctOffButton.setVisibility(View.VISIBLE);
                fluctOnButton.setVisibility(View.GONE);
            } else {
                fluctOnButton.setVisibility(View.VISIBLE);
                fluctOffButton.setVisibility(View.GONE);
            }

            // The quick-change picker shows the state loaded for this medium. The fluctuation
            // picker shows fluctLiquid, which the Fluct reply case stores.
            changeQuickly9127Spinner.setData(globalVariable.changeQuicklyState);
            fluctSpinner.setData(globalVariable.fluctLiquid);
        }
        else if(!globalVariable.deviceModel.substring(0, 8).equals("ANL_8010")) {
            // Every remaining model except 8010 names shows the standard toggle rows, then adjusts
            // them by medium.
            setLayoutVisible(R.id.layoutSurOrSaBig,true);
            setLayoutVisible(R.id.layoutFoamOrDust,true);
            setLayoutVisible(R.id.layoutDK, true);
            setLayoutVisible(R.id.layoutChangeQuickly, true);
            setLayoutVisible(R.id.layoutTruelevel, false);
            setLayoutVisible(R.id.layoutDKvalue, false);
            setLayoutVisible(R.id.layoutWaveGuideDia, false);
            setLayoutVisible(R.id.layout_guide,false);

            // The fluctuation row shows when fluctState is 1 or medium is 2. Example: fluctState 0
            // with medium 0 hides it.
            if (globalVariable.fluctState != 1 && globalVariable.medium != 2) {
                fluctLayout.setVisibility(View.GONE);
            } else {
                fluctLayout.setVisibility(View.VISIBLE);
            }

            int surWaveOrSaBig;
            int foamOrDust;
            // Medium 1 relabels the toggle rows for solids and drives them from saBig and dust.
            if (globalVariable.medium == 1) {
                testSurwaveText.setText(R.string.saBig);
                foamText.setText(R.string.dust);
                surWaveOrSaBig = globalVariable.saBig;
                foamOrDust = globalVariable.dust;
            } else if (globalVariable.medium == 2) {
                // Medium 2 hides the toggles. Under STD_MODBUS it shows true level and DK value
                // instead.
                setLayoutVisible(R.id.layoutSurOrSaBig,false);
                setLayoutVisible(R.id.layoutFoamOrDust,false);
                setLayoutVisible(R.id.layoutDK, false);
                setLayoutVisible(R.id.layoutChangeQuickly, false);
                if (globalVariable.protocol.equals("STD_MODBUS")) {
                    setLayoutVisible(R.id.layoutTruelevel, true);
                    setLayoutVisible(R.id.layoutDKvalue, true);
                }
                // With the toggle rows hidden, their buttons are set as if both flags were 0.
                foamOrDust = 0;
                surWaveOrSaBig = 0;
            } else {
                // Liquid wording. The diameter row follows waveGuideState.
                testSurwaveText.setText(R.string.surWave);
                foamText.setText(R.string.foam);
                // surWaveLayout is the surface wave row that the medium 1 and 2 branches hide
                // through setLayoutVisible.
                surWaveLayout.setVisibility(View.VISIBLE);
                if (globalVariable.waveGuideState == 0) {
                    waveGuideLayout.setVisibility(View.GONE);
                } else {
                    waveGuideLayout.setVisibility(View.VISIBLE);
                }
                surWaveOrSaBig = globalVariable.surWave;
                foamOrDust = globalVariable.foam;
            }

            // The same 0-is-Off rule applies to both pairs.
            if (surWaveOrSaBig == 0) {
                surWaveOffButton.setVisibility(View.VISIBLE);
                surWaveOnButton.setVisibility(View.GONE);
            } else {
                surWaveOnButton.setVisibility(View.VISIBLE);
                surWaveOffButton.setVisibility(View.GONE);
            }

            if (foamOrDust == 0) {
                foamOffButton.setVisibility(View.VISIBLE);
                foamOnButton.setVisibility(View.GONE);
            } else {
                foamOnButton.setVisibility(View.VISIBLE);
                foamOffButton.setVisibility(View.GONE);
            }
        }

        // This caption is changed only for models outside the 9127 and 4120 names; those models
        // retitle the picker instead.
        TextView view = rootView.findViewById(R.id.TextChangeQuickly);
        // 固体介质时显示固体的快速变化选项
        if(((globalVariable.deviceModel.contains("AIW_4111") || globalVariable.deviceModel.contains("AIW_4112")) && selection == 2 )|| (!globalVariable.deviceModel.contains("AIW_4111") && !globalVariable.deviceModel.equals("ANL_9107") && !globalVariable.deviceModel.contains("AIW_4112") && selection == 1) ){
            // The solid wording is chosen for selection 2 on 4111 and 4112 names, or selection 1
            // on models other than 4111, ANL_9107 and 4112. Example: AIW_4112 with selection 1
            // keeps the liquid wording.
            if(globalVariable.deviceModel.contains("ANL_9127") || globalVariable.deviceModel.contains("AIW_4120")){
                changeQuickly9127Spinner.setString(getString(R.string.changeQuickly_Solid9127));
            }
            else{
                view.setText(R.string.changeQuickly_Solid);
            }
        }
        else{
            // The liquid wording is the default for every other combination.
            if(globalVariable.deviceModel.contains("ANL_9127") || globalVariable.deviceModel.contains("AIW_4120")){
                changeQuickly9127Spinner.setString(getString(R.string.changeQuickly9127));
            }
            else{
                view.setText(R.string.changeQuickly);
            }

        }

    }
    
    /**
     * 根据编辑框ID用全局变量中的值刷新其显示内容
     *
     * @param id 编辑框的ID
     */
    public void resetInput(int id){
        Log.e("SetText",String.valueOf(id));
        // Clearing currentTag first leaves nothing pending after a rejection, so a later scroll
        // tap or toggle click finds nothing to send.
        currentTag = 0;
        // The level adjust values, STD_MODBUS distances and interface distances go through
        // formatDecimal. Other-protocol distances use formatLength; the rest use String.valueOf.
        if(id == R.id.LowLevelAdjValue){
            lowLevelAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.lowLevelAdjValue));
        } else if (id == R.id.HighLevelAdjValue) {
            highLevelAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.highLevelAdjValue));
        }else {

            // Each case rewrites one box from its stored value; an id with no case only clears
            // currentTag.
            switch (id){
                case R.id.LowAdjPer:
                    lowAdjPerEdit.setText(String.valueOf(globalVariable.lowAdjPer));
                    break;
                case R.id.HighAdjPer:
                    highAdjPerEdit.setText(String.valueOf(globalVariable.highAdjPer));
                    break;
                // STD_MODBUS shows the stored value through formatDecimal; other protocols show it
                // through formatLength.
                case R.id.LowAdjValue:
                    if(globalVariable.protocol.equals("STD_MODBUS")) {

                        lowAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.lowAdjValue));
                    }else{
                        lowAdjValueEdit.setText(globalVariable.formatLength(globalVariable.lowAdjValue));
                    }
                    break;

                case R.id.HighAdjValue:
                    if(globalVariable.protocol.equals("STD_MODBUS")) {
                        highAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.highAdjValue));
                    }else{
                    highAdjValueEdit.setText(globalVariable.formatLength(globalVariable.highAdjValue));
                    }
                    break;
                case R.id.emptySpan:
                    emptySpanEdit.setText(String.valueOf(globalVariable.emptySpan));
                    break;
                case R.id.DampValue:
                    dampValueEdit.setText(String.valueOf(globalVariable.dampValue));
                    break;
                case R.id.waveGuideDia:
                    waveGuideDiaEdit.setText(String.valueOf(globalVariable.waveGuideDia));
                    break;
                case R.id.DKvalue:
                    dkValueEdit.setText(String.valueOf(globalVariable.dkValue));
                    break;
                case R.id.NearBlank:
                    if(globalVariable.protocol.equals("STD_MODBUS")) {
                        nearBlankEdit.setText(GlobalVariable.formatDecimal(globalVariable.nearBlank));
                    }else{
                        nearBlankEdit.setText(globalVariable.formatLength(globalVariable.nearBlank));
                    }
                    break;
                case R.id.Range:
                    if(globalVariable.protocol.equals("STD_MODBUS")) {
                        rangeEdit.setText(GlobalVariable.formatDecimal(globalVariable.range));
                    }else{
                        rangeEdit.setText(globalVariable.formatLength(globalVariable.range));
                    }
                    break;
                case R.id.LevelSpeed:
                    levelSpeedEdit.setText(GlobalVariable.formatDecimal(globalVariable.levelSpeed));
                    break;
                case R.id.LowNearBlank:
                    lowNearBlankEdit.setText(GlobalVariable.formatDecimal(globalVariable.lowNearBlank));
                    break;

                // Restores the copy for the current hydrologyType, the same choice refreshUi
                // makes.
                case R.id.MountingHeight:
                    if(globalVariable.hydrologyType == 0){
                        mountingHeightEdit.setText(String.valueOf(globalVariable.riverBedMountingHeight));
                    }else if(globalVariable.hydrologyType == 1){
                        mountingHeightEdit.setText(String.valueOf(globalVariable.trapezoidalDitchMountingHeight));
                    }else {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.seasonalRiversMountingHeight));
                    }
                    break;
                // Type 0 uses the riverBed distance; any other type uses the seasonalRivers one.
                case R.id.OffshoreDistance:
                    if(globalVariable.hydrologyType == 0){
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.riverBedOffshoreDistance));
                    }else {
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.seasonalRiversOffshoreDistance));
                    }
                    break;
                    
                case R.id.DitchesWidth:
                    ditchesWidthEdit.setText(String.valueOf(globalVariable.ditchesWidth));
                    break;
                case R.id.DitchDepth:
                    ditchDepthEdit.setText(String.valueOf(globalVariable.ditchDepth));
                    break;
                case R.id.RiverBedDepth:
                    riverBedDepthEdit.setText(String.valueOf(globalVariable.riverBedDepth));
                    break;
                case R.id.WeedHeight:
                    weedHeightEdit.setText(String.valueOf(globalVariable.weedHeight));
                    break;
                case R.id.Truelevel:
                    trueLevelEdit.setText(String.valueOf(globalVariable.trueLevel));
                    break;
                case R.id.sensorTag:
                    sensorTagEdit.setText(String.valueOf(globalVariable.sensorTag));
                    break;
                case R.id.Agitated:
                    agitatedEdit.setText(String.valueOf(globalVariable.agitated));
                    break;
                case R.id.RefractiveValue:
                    refractiveValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.refractiveValue));
                    break;
                case R.id.InterfaceLowAdjValue:
                    interfaceLowAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceLowAdjValue));
                    break;
                case R.id.InterfaceLowAdjPer:
                    interfaceLowAdjPerEdit.setText(String.valueOf(globalVariable.interfaceLowAdjPer));
                    break;
                case R.id.InterfaceHighAdjValue:
                    interfaceHighAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceHighAdjValue));
                    break;
                case R.id.InterfaceHighAdjPer:
                    interfaceHighAdjPerEdit.setText(String.valueOf(globalVariable.interfaceHighAdjPer));
                    break;
                case R.id.InterfaceLowNearBlank:
                    interfaceLowNearBlankEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceLowNearBlank));
                    break;
                case R.id.InterfaceHighNearBlank:
                    interfaceHighNearBlankEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceHighNearBlank));
                    break;
                // Ids of pickers and toggles need no text restore.
                default:
                    break;
            }
        }
    }

    /**
     * 关闭键盘
     *
     * @param mEditText EditText框文本，获取上下文
     */
    public void hideSoftInput(EditText mEditText) {
        // Hides the keyboard from the box's window if the input method is active.
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果打开的话
        if (imm.isActive()) {
            //关闭键盘
            imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
        }
        // Clearing focus fires the focus watcher for this box if it held focus. That event names
        // the same box as currentTag, so no text is restored.
        mEditText.clearFocus();
    }



    /**
     * 处理选项点击
     */
    public class OptionClickListener implements View.OnClickListener {
        /**
         * Handles taps on the twelve toggle buttons. Each tap writes the opposite of the state its
         * button shows, and applySettingChange flips the buttons when the reply comes.
         */
        @Override
        public void onClick(View v) {
            // In historyMode toggle taps do nothing.
            if(getGlobalVariable(SettingFragment.this).historyMode) return;
            // The button's view id is both the case label here and the currentTag value the reply
            // is matched by.
            int fieldId = v.getId();
            // A tap while timer or timerTask exists is ignored, so only one exchange runs at a
            // time.
            if (timer == null || timerTask == null) { //定時器執行中時不處理點擊

                // A pending text edit is applied first. If that returns false, the edit was
                // rejected or its write is now in flight, so this tap is dropped and must be
                // repeated.
                if (currentTag != 0 && !applyCurrentInput()) {
                    return;
                }

                // currentTag must name the button before the reply arrives, since
                // applySettingChange switches on it to update the buttons.
                currentTag = fieldId;
                // Shown before the command is built, so the dialog covers the whole exchange.
                showDialog();

                // Each case picks a register by protocol, then by medium, then by model name;
                // the same register is written with 0 for ON and 1 for OFF.
                switch (fieldId) {
                    // Foam On writes 0. MODBUS liquids use 0x022E on 9127 names and 0x0218
                    // otherwise. The solid counterpart goes to 0x022a, 0x0236, 0x025c or 0x0224 by
                    // model.
                    case R.id.foam_On: //抗泡ON
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.medium == 0) { //液位模式
                                // substring(0, 8) needs a deviceModel of at least eight characters,
                                // or it throws StringIndexOutOfBoundsException; exact-match names
                                // such as "AIW_4110" are tested first where they appear, but not
                                // in this branch.
                                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022E, 0); //抗泡開(*)
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0218, 0); //抗泡開
                                }
                                Log.e("Foam_On", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                // AIW_4110 is matched exactly before the substring test below.
                                if (globalVariable.deviceModel.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022a, 0);
                                } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0236, 0); //粉塵開(*)
                                } else if (globalVariable.deviceModel.equals("AIW_4111_SOLID")) {
                                    Log.e("AIW_4111_SOLID\u7c89\u5c18\u5f3aon", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025c, 0); //粉塵/密實開
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0224, 0); //粉塵開
                                }
                                Log.e("Dust_On", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            // STD_MODBUS uses the same registers for every model: 0x2020 for
                            // medium 0 and 0x2022 otherwise.
                            if (globalVariable.medium == 0) { //液位模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2020, 0); //抗泡開
                                Log.e("Foam_On", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2022, 0); //粉塵/密實開
                                Log.e("Dust_On", String.valueOf(globalVariable.command));
                            }
                        }

                        break;


                    // Foam Off writes 1 to the same registers the On case uses.
                    case R.id.foam_Off: //抗泡OFF
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.medium == 0) { //液位模式

                                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022E, 1); //抗泡關(*)
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0218, 1); //抗泡關
                                }
                                Log.e("Foam_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                if (globalVariable.deviceModel.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022a, 1);
                                } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0236, 1); //粉塵關(*)
                                } else if (globalVariable.deviceModel.equals("AIW_4111_SOLID")) {
                                    Log.e("AIW_4111_SOLID\u7c89\u5c18\u5f3aoff", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025c, 1); //粉塵/密實關
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0224, 1); //粉塵關
                                }
                                Log.e("Dust_Off", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.medium == 0) { //液位模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2020, 1); //抗泡關
                                Log.e("Foam_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2022, 1); //粉塵/密實關
                                Log.e("Dust_Off", String.valueOf(globalVariable.command));
                            }
                        }
                        break;

                    // Surface wave On writes 0. MODBUS liquids use 0x022C on 9127 and 0x0216
                    // otherwise; the solid counterparts use 0x0228, 0x0234, 0x025a or 0x0222.
                    case R.id.surWave_On: //堆積ON
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.medium == 0) { //液位模式
                                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022C, 0); //堆積開(*)
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0216, 0); //堆積開
                                }
                                Log.e("SurWave_On", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                // Under MODBUS, media other than 0 write the saBig registers,
                                // picked by model in the same order as for dust.
                                if (globalVariable.deviceModel.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0228, 0);
                                } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0234, 0); //堆角開(*)
                                } else if (globalVariable.deviceModel.equals("AIW_4111_SOLID")) {
                                    Log.e("AIW_4111_SOLID\u5806\u89d2\u5927on", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025a, 0); //堆角開
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0222, 0); //堆角開
                                }
                                Log.e("Sabig_On", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            // STD_MODBUS registers: 0x201F for medium 0, 0x2021 otherwise.
                            if (globalVariable.medium == 0) { //液位模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x201F, 0);
                                Log.e("SurWave_On", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2021, 0);
                                Log.e("Sabig_On", String.valueOf(globalVariable.command));
                            }
                        }
                        break;

                    case R.id.surWave_Off: //堆積OFF
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.medium == 0) { //液位模式
                                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022C, 1); //堆積關(*)
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0216, 1); //堆積關
                                }
                                Log.e("SurWave_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                if (globalVariable.deviceModel.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0228, 1);
                                } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0234, 1); //堆角關(*)
                                } else if (globalVariable.deviceModel.equals("AIW_4111_SOLID")) {
                                    Log.e("AIW_4111_SOLID\u5806\u89d2\u5927off", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025a, 1); //堆角關
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0222, 1); //堆角關
                                }
                                Log.e("Sabig_Off", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.medium == 0) { //液位模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x201F, 1);
                                Log.e("SurWave_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2021, 1);
                                Log.e("Sabig_Off", String.valueOf(globalVariable.command));
                            }
                        }
                        break;

                    case R.id.waveGuide_On: //波導ON
                        // waveGuideState is set at tap time; applySettingChange sets it again when
                        // the reply confirms.
                        globalVariable.waveGuideState = 0;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            // Wave-guide registers depend on protocol and model only; medium
                            // is not checked.
                            if (globalVariable.deviceModel.equals("AIW_4110")) {
                                // The MODBUS register is 0x0220 on AIW_4110 and 0x021C on other
                                // models. STD_MODBUS uses 0x2043.
                                globalVariable.command = globalVariable.buildWriteCommand(0x0220, 0);
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021C, 0);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            // No medium test: the same STD_MODBUS register serves every medium.
                            globalVariable.command = globalVariable.buildWriteCommand(0x2043, 0);
                        }
                        Log.e("WaveGuide_On", String.valueOf(globalVariable.command));
                        break;

                    case R.id.waveGuide_Off: //波導OFF
                        globalVariable.waveGuideState = 1;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.deviceModel.equals("AIW_4110")) {
                                globalVariable.command = globalVariable.buildWriteCommand(0x0220, 1);
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021C, 1);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            globalVariable.command = globalVariable.buildWriteCommand(0x2043, 1);
                        }
                        Log.e("WaveGuide_Off", String.valueOf(globalVariable.command));
                        break;

                    // Small-DK On writes 0. MODBUS uses 0x0230 or 0x0238 by medium on 9127 and
                    // 0x021A otherwise; STD_MODBUS uses 0x2023 or 0x2034 by medium on 9127 and
                    // 4120 names.
                    case R.id.dkSmall_On: //DK ON
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                if (globalVariable.medium == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0230, 0);
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0238, 0);
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021A, 0);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            // STD_MODBUS models outside 9127 and 4120 always use 0x2023.
                            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.medium == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2023, 0);
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2034, 0);
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x2023, 0);
                            }

                        }
                        // dkSmall is set at tap time, before the reply, and again in
                        // applySettingChange.
                        globalVariable.dkSmall = 0;
                        Log.e("DK_On", String.valueOf(globalVariable.command));
                        break;

                    case R.id.dkSmall_Off: //DK OFF
                        // dkSmall is set to 1 here, before the command is even built.
                        globalVariable.dkSmall = 1;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                if (globalVariable.medium == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0230, 1);
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0238, 1);
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021A, 1);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.medium == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2023, 1);
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2034, 1);
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x2023, 1);
                            }
                        }
                        Log.e("DK_Off", String.valueOf(globalVariable.command));
                        break;

                    // Quick change On writes 0 and sets changeQuicklyState at tap time.
                    case R.id.changeQuickly_On: //快速切換ON
                        // The shared state is set before the reply; the reply case sets it again
                        // and flips the buttons.
                        globalVariable.changeQuicklyState = 0;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            // MODBUS uses 0x0210 for the 4111 and 9107 group, 0x022A or 0x0232 by
                            // medium on 9127, and 0x0212 otherwise.
                            if (globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID") || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                globalVariable.command = globalVariable.buildWriteCommand(0x0210, 0); //快速切換開
                            } else {
                                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    if (globalVariable.medium == 0) { //液位模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x022A, 0); //快速切換開(*)
                                    } else { //界面模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x0232, 0); //快速切換開(*)
                                    }
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0212, 0); //快速切換開
                                }
                            }

                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            // STD_MODBUS on 9127 and 4120 names uses the same registers as the
                            // quick-change picker, 0x2032 or 0x2033 by medium.
                            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.medium == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2032, 0); //快速切換開
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2033, 0); //快速切換開
                                }
                            } else {
                                // Other STD_MODBUS models use 0x2041.
                                globalVariable.command = globalVariable.buildWriteCommand(0x2041, 0); //快速切換開
                            }


                        } else {
                            // The frame protocol writes "00" to address 0x0500, one of the frame
                            // read sequence addresses.
                            globalVariable.command = globalVariable.buildCommand(0x0500, 0x53, "00", 1); //快速切換開
                        }
                        Log.e("ChangeQuick_On", String.valueOf(globalVariable.command));
                        break;

                    case R.id.changeQuickly_Off: //快速切換OFF
                        // Quick change Off writes 1 through the same choice of registers, and "01"
                        // on the frame protocol.
                        globalVariable.changeQuicklyState = 1;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID") || globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                                globalVariable.command = globalVariable.buildWriteCommand(0x0210, 1); //快速切換關
                            } else {
                                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    if (globalVariable.medium == 0) { //液位模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x022A, 1); //快速切換關(*)
                                    } else { //界面模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x0232, 1); //快速切換關(*)
                                    }
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0212, 1); //快速切換關
                                }
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.medium == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2032, 1); //快速切換關
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2033, 1); //快速切換關
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x2041, 1); //快速切換關
                            }
                        } else {
                            // "01" is the Off value for the frame protocol, against "00" for On.
                            globalVariable.command = globalVariable.buildCommand(0x0500, 0x53, "01", 1); //快速切換關
                        }
                        Log.e("ChangeQuick_Off", String.valueOf(globalVariable.command));
                        break;
                    // Blocky uses register 0x2024 for every protocol and model, with 0 for On and
                    // 1 for Off.
                    case R.id.Blocky_On: //阻塞開
                        globalVariable.command = globalVariable.buildWriteCommand(0x2024, 0); //阻塞開
                        globalVariable.blockyState = 0;
                        Log.e("nBlocky_Mat", String.valueOf(globalVariable.command));
                        break;

                    case R.id.Blocky_Off: //阻塞關
                        globalVariable.command = globalVariable.buildWriteCommand(0x2024, 1); //阻塞關
                        globalVariable.blockyState = 1;
                        Log.e("nBlocky_Mat", String.valueOf(globalVariable.command));
                        break;
                }
                // The shared tail for all toggles: mark a write, send, and start polling.
                getGlobalVariable(SettingFragment.this).commandType = 2;  // a write: its reply is applied in applySettingChange
                getGlobalVariable(SettingFragment.this).sendCommand(getGlobalVariable(SettingFragment.this).command, 2000);
                // Polling is started through the static forwarder, which calls startTimer.
                triggerStartTimer(SettingFragment.this);

            }
        }
    }




    /**
     * Tracks which box is being edited. When focus moves from one box to another, the box left
     * behind is rewritten from its stored value and currentTag moves to the new box.
     */
    public class FocusChangeWatcher implements View.OnFocusChangeListener {
        /**
         * Takes no arguments; all its state lives in the enclosing fragment.
         */
        public FocusChangeWatcher() {}

        /**
         * Runs for both gaining and losing focus, because hasFocus is never read.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            //这里根据不同的逻辑来运行不同的方法
            if (getGlobalVariable(SettingFragment.this).historyMode) {
                return;
            }

            // Example: moving from box A to box B. A's lose event leaves currentTag at A. B's gain
            // event then finds currentTag A, rewrites A from its stored value and moves currentTag
            // to B, dropping any text typed into A that was never sent.
            int tempCurrentFieldId = v.getId();

            // Restore the stored value of the field that just lost focus
            if (currentTag != 0 && tempCurrentFieldId != 0 && currentTag != tempCurrentFieldId) {
                // Only the previously tracked box is restored, and only when a different box is
                // involved.
                if (currentTag == R.id.LowAdjValue) {
                    // Under the STD_MODBUS protocol the raw value is shown; for any other protocol
                    // the text goes through formatUnit (in the display unit). The high adjust value, near blank and
                    // range follow the same rule.
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        lowAdjValueEdit.setText(String.valueOf(globalVariable.lowAdjValue));
                    } else {
                        lowAdjValueEdit.setText(globalVariable.formatUnit(globalVariable.lowAdjValue));
                    }
                }
                else if (currentTag == R.id.LowAdjPer) {
                    lowAdjPerEdit.setText(String.valueOf(globalVariable.lowAdjPer));
                }
                else if (currentTag == R.id.HighAdjValue) {
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        highAdjValueEdit.setText(String.valueOf(globalVariable.highAdjValue));
                    } else {
                        highAdjValueEdit.setText(globalVariable.formatUnit(globalVariable.highAdjValue));
                    }
                }
                else if (currentTag == R.id.HighAdjPer) {
                    highAdjPerEdit.setText(String.valueOf(globalVariable.highAdjPer));
                }
                else if (currentTag == R.id.NearBlank) {
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        nearBlankEdit.setText(String.valueOf(globalVariable.nearBlank));
                    } else {
                        nearBlankEdit.setText(globalVariable.formatUnit(globalVariable.nearBlank));
                    }
                }
                else if (currentTag == R.id.Range) {
                    if (globalVariable.protocol.equals("STD_MODBUS")) {
                        rangeEdit.setText(String.valueOf(globalVariable.range));
                    } else {
                        rangeEdit.setText(globalVariable.formatUnit(globalVariable.range));
                    }
                }
                else if (currentTag == R.id.sensorTag) {
                    sensorTagEdit.setText(String.valueOf(globalVariable.sensorTag));
                }
                else if (currentTag == R.id.DKvalue) {
                    dkValueEdit.setText(String.valueOf(globalVariable.dkValue));
                }
                else if (currentTag == R.id.emptySpan) {
                    emptySpanEdit.setText(String.valueOf(globalVariable.emptySpan));
                }
                else if (currentTag == R.id.Truelevel) {
                    trueLevelEdit.setText(String.valueOf(globalVariable.trueLevel));
                }
                else if (currentTag == R.id.LevelSpeed) {
                    levelSpeedEdit.setText(String.valueOf(globalVariable.levelSpeed));
                }
                else if (currentTag == R.id.RefractiveValue) {
                    refractiveValueEdit.setText(String.valueOf(globalVariable.refractiveValue));
                }
                else if (currentTag == R.id.DampValue) {
                    dampValueEdit.setText(String.valueOf(globalVariable.dampValue));
                }
                else if (currentTag == R.id.Agitated) {
                    agitatedEdit.setText(String.valueOf(globalVariable.agitated));
                }
                else if (currentTag == R.id.LowNearBlank) {
                    lowNearBlankEdit.setText(String.valueOf(globalVariable.lowNearBlank));
                }
                else if (currentTag == R.id.waveGuideDia) {
                    waveGuideDiaEdit.setText(String.valueOf(globalVariable.waveGuideDia));
                }
                else if (currentTag == R.id.DitchDepth) {
                    ditchDepthEdit.setText(String.valueOf(globalVariable.ditchDepth));
                }
                else if (currentTag == R.id.DitchesWidth) {
                    ditchesWidthEdit.setText(String.valueOf(globalVariable.ditchesWidth));
                }
                else if (currentTag == R.id.WeedHeight) {
                    weedHeightEdit.setText(String.valueOf(globalVariable.weedHeight));
                }
                else if (currentTag == R.id.RiverBedDepth) {
                    riverBedDepthEdit.setText(String.valueOf(globalVariable.riverBedDepth));
                }
                else if (currentTag == R.id.MountingHeight) {
                    // The mounting height is restored from the copy for the current hydrologyType.
                    if (globalVariable.hydrologyType == 0) {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.riverBedMountingHeight));
                    } else if (globalVariable.hydrologyType == 1) {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.trapezoidalDitchMountingHeight));
                    } else {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.seasonalRiversMountingHeight));
                    }
                }
                else if (currentTag == R.id.OffshoreDistance) {
                    // Type 0 restores the riverBed distance; any other type the seasonalRivers
                    // one.
                    if (globalVariable.hydrologyType == 0) {
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.riverBedOffshoreDistance));
                    } else {
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.seasonalRiversOffshoreDistance));
                    }
                }

                else if (currentTag == R.id.LowLevelAdjValue) {
                    lowLevelAdjValueEdit.setText(String.valueOf(globalVariable.lowLevelAdjValue));
                }
                else if (currentTag == R.id.HighLevelAdjValue) {
                    highLevelAdjValueEdit.setText(String.valueOf(globalVariable.highLevelAdjValue));
                }
                else if (currentTag == R.id.InterfaceLowNearBlank) {
                    interfaceLowNearBlankEdit.setText(String.valueOf(globalVariable.interfaceLowNearBlank));
                }
                else if (currentTag == R.id.InterfaceHighNearBlank) {
                    interfaceHighNearBlankEdit.setText(String.valueOf(globalVariable.interfaceHighNearBlank));
                }
                else if (currentTag == R.id.InterfaceLowAdjPer) {
                    interfaceLowAdjPerEdit.setText(String.valueOf(globalVariable.interfaceLowAdjPer));
                }
                else if (currentTag == R.id.InterfaceHighAdjPer) {
                    interfaceHighAdjPerEdit.setText(String.valueOf(globalVariable.interfaceHighAdjPer));
                }
                else if (currentTag == R.id.InterfaceLowAdjValue) {
                    interfaceLowAdjValueEdit.setText(String.valueOf(globalVariable.interfaceLowAdjValue));
                }
                else if (currentTag == R.id.InterfaceHighAdjValue) {
                    interfaceHighAdjValueEdit.setText(String.valueOf(globalVariable.interfaceHighAdjValue));
                }

            }
            // currentTag now names the box this event was for, whether it gained or lost focus.
            currentTag = tempCurrentFieldId;
            // Copied into a final local so the delayed Runnable sees this event's id.
            final int viewId = tempCurrentFieldId;

            // Place the cursor in the newly focused field once focus has settled
            new Handler().postDelayed(new Runnable() {
                // Runs 20 ms after the event and puts the cursor at the end of the tracked box's
                // text.
                @Override
                public void run() {
                    // Most boxes go through TextSyncHelper.moveCursorToEnd with the same box
                    // passed twice.
                    if (viewId == R.id.LowAdjValue) {
                        EditText editText = getLowAdjValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(lowAdjValueEdit, editText);
                    } else if (viewId == R.id.LowAdjPer) {
                        // LowAdjPer and the two level adjust boxes call setSelection at the text
                        // length instead.
                        getLowAdjPerEdit(SettingFragment.this).setSelection(lowAdjPerEdit.length());
                    } else if (viewId == R.id.HighAdjValue) {
                        EditText editText = getHighAdjValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(highAdjValueEdit, editText);
                    } else if (viewId == R.id.HighAdjPer) {
                        EditText editText = getHighAdjPerEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(highAdjPerEdit, editText);
                    } else if (viewId == R.id.NearBlank) {
                        EditText editText = getNearBlankEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(nearBlankEdit, editText);
                    } else if (viewId == R.id.Range) {
                        EditText editText = getRangeEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(rangeEdit, editText);
                    } else if (viewId == R.id.sensorTag) {
                        EditText editText = getSensorTagEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(sensorTagEdit, editText);
                    } else if (viewId == R.id.DKvalue) {
                        EditText editText = getDkValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(dkValueEdit, editText);
                    } else if (viewId == R.id.emptySpan) {
                        EditText editText = getEmptySpanEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(emptySpanEdit, editText);
                    } else if (viewId == R.id.Truelevel) {
                        EditText editText = getTrueLevelEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(trueLevelEdit, editText);
                    } else if (viewId == R.id.LevelSpeed) {
                        EditText editText = getLevelSpeedEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(levelSpeedEdit, editText);
                    } else if (viewId == R.id.RefractiveValue) {
                        EditText editText = getRefractiveValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(refractiveValueEdit, editText);
                    } else if (viewId == R.id.DampValue) {
                        EditText editText = getDampValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(dampValueEdit, editText);
                    } else if (viewId == R.id.Agitated) {
                        EditText editText = getAgitatedEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(agitatedEdit, editText);
                    } else if (viewId == R.id.LowNearBlank) {
                        EditText editText = getLowNearBlankEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(lowNearBlankEdit, editText);
                    } else if (viewId == R.id.LowLevelAdjValue) {
                        getLowLevelAdjValueEdit(SettingFragment.this).setSelection(lowLevelAdjValueEdit.length());
                    } else if (viewId == R.id.HighLevelAdjValue) {
                        getHighLevelAdjValueEdit(SettingFragment.this).setSelection(highLevelAdjValueEdit.length());
                    } else if (viewId == R.id.waveGuideDia) {
                        EditText editText = getWaveGuideDiaEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(waveGuideDiaEdit, editText);
                    } else if (viewId == R.id.DitchDepth) {
                        EditText editText = getDitchDepthEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(ditchDepthEdit, editText);
                    } else if (viewId == R.id.DitchesWidth) {
                        EditText editText = getDitchesWidthEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(ditchesWidthEdit, editText);
                    } else if (viewId == R.id.WeedHeight) {
                        EditText editText = getWeedHeightEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(weedHeightEdit, editText);
                    } else if (viewId == R.id.RiverBedDepth) {
                        EditText editText = getRiverBedDepthEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(riverBedDepthEdit, editText);
                    } else if (viewId == R.id.MountingHeight) {
                        EditText editText = getMountingHeightEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(mountingHeightEdit, editText);
                    } else if (viewId == R.id.OffshoreDistance) {
                        EditText editText = getOffshoreDistanceEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(offshoreDistanceEdit, editText);
                    } else if (viewId == R.id.InterfaceLowNearBlank) {
                        EditText editText = getInterfaceLowNearBlankEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(interfaceLowNearBlankEdit, editText);
                    } else if (viewId == R.id.InterfaceHighNearBlank) {
                        EditText editText = getInterfaceHighNearBlankEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(interfaceHighNearBlankEdit, editText);
                    } else if (viewId == R.id.InterfaceLowAdjPer) {
                        EditText editText = getInterfaceLowAdjPerEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(interfaceLowAdjPerEdit, editText);
                    } else if (viewId == R.id.InterfaceHighAdjPer) {
                        EditText editText = getInterfaceHighAdjPerEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(interfaceHighAdjPerEdit, editText);
                    } else if (viewId == R.id.InterfaceLowAdjValue) {
                        EditText editText = getInterfaceLowAdjValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(interfaceLowAdjValueEdit, editText);
                    } else if (viewId == R.id.InterfaceHighAdjValue) {
                        EditText editText = getInterfaceHighAdjValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(interfaceHighAdjValueEdit, editText);
                    } else {
                        // For any view not listed, currentTag is set back to 0, so that view never
                        // counts as a pending edit.
                        setDialogState(SettingFragment.this, 0);
                    }
                }
            },20);
        }

    }


    public TextView interfaceReadyText;

    // The names that some pieces call these members by: each is the member above.
    public static void triggerStartTimer(SettingFragment fragment) {
        // Forwards to callStartTimer, which runs startTimer on the fragment.
        callStartTimer(fragment);
    }

    public static void triggerRefreshUi(SettingFragment fragment) {
        // Forwards to callRefreshUi, which runs refreshUi on the fragment.
        callRefreshUi(fragment);
    }

    public static int setDialogState(SettingFragment fragment, int fieldId) {
        // Writes fieldId into currentTag through setCurrentFieldId and returns it; no dialog is
        // touched.
        return setCurrentFieldId(fragment, fieldId);
    }

    public void applyIndexSetting(int selection) {
        // Both applyIndexSetting and updateMediumViews only pass their selection on to
        // refreshVisibility.
        refreshVisibility(selection);
    }

    public void updateMediumViews(int selection) {
        // Called from the medium and hydrology reply cases with the stored medium.
        refreshVisibility(selection);
    }

    /**
     * Empty subclass that onCreateView creates; all behaviour comes from FocusChangeWatcher.
     */
    public class MyOnFocusChangeListener extends FocusChangeWatcher {
    }

    /**
     * Empty subclass that onCreateView creates; all behaviour comes from OptionClickListener.
     */
    public class MyOnClickListener extends OptionClickListener {
    }
}
