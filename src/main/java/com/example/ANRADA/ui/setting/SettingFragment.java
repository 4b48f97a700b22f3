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

public class SettingFragment extends Fragment {
    public GlobalVariable globalVariable;
    public SettingPresenter presenter;

    public Spinner plainChangeQuickly04Spinner = null;
    public Spinner plainChangeQuickly9127Spinner = null;
    public Spinner plainSurfaceStateSpinner = null;

    public EditText spanValueEdit;
    public EditText highAdjValueEdit;
    public EditText lowAdjPerEdit;
    public EditText highAdjPerEdit;

    public EditText rangeEdit;
    public EditText emptySpanEdit;
    public EditText nearBlankEdit;
    public EditText sensorTagEdit;

    public EditText dampValueEdit;
    public EditText agitatedEdit;

    public EditText waveGuideDiaEdit;
    public EditText trueLevelEdit;

    public EditText dkValueEdit;
    public EditText mountingHeightEdit;
    public EditText offshoreDistanceEdit;

    public EditText ditchesWidthEdit;
    public EditText ditchDepthEdit;
    public EditText riverBedDepthEdit;
    public EditText weedHeightEdit;

    public EditText lowNearBlankEdit;
    public EditText levelSpeedEdit;

    public EditText refractiveValueEdit;
    public EditText interfaceLowAdjValueEdit;
    public EditText interfaceLowAdjPerEdit;
    public EditText interfaceHighAdjPerEdit;
    public EditText interfaceHighAdjValueEdit;
    public EditText interfaceLowNearBlankEdit;
    public EditText interfaceHighNearBlankEdit;

    public EditText lowerMValueEdit;
    public EditText lowerNValueEdit;

    public TextView testSurwaveText;
    public TextView foamText;
    public TextView changeQuicklyText;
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
    public ConstraintLayout dkValueLayout;
    public ConstraintLayout dkSmallLayout;
    public LoadingDialog progressDialog;

    public ConstraintLayout settingsLayout;
    public ScrollView scrollView;
    public ConstraintLayout contentLayout;

    public Toast toast = null;
    public boolean initializing = true;
    public boolean dialogShowing = false;
    public boolean autoScroll = true;
    public int pollCount = 0;
    public boolean isAiw4120 = false;
    public View rootView = null;

    public int currentFieldId = 0;
    public int currentFieldId2;
    public String lastValue = "";

    public int timerCount = 0;
    public Timer timer = null;                             // periodic timer driving the handler
    public TimerTask timerTask = null;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            applySettingChange();
        }
    };

    private void startTimer(){
        System.out.println("timer:"+timer);
        // Returns early when both a timer and a task already exist, so repeated calls never
        // schedule a second run alongside the first. A TimerTask that has been scheduled once
        // cannot be scheduled again, which is why stopTimer nulls both fields instead of reusing
        // them.
        if(timer != null && timerTask != null) {
            return;
        }
        if (timer == null) {
            Log.e("First Name:","startTimer  new");
            timer = new Timer();
            System.out.println("timer111:"+timer);
        }
        if (timerTask == null) {
            // The task runs on the Timer's background thread, so it never touches views. It only
            // posts a message, and the handler then runs applySettingChange on the thread whose
            // looper the handler was bound to when this fragment was constructed.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        if (timer != null && timerTask != null){
            // Delays the first tick by 1000 ms and then fires every 500 ms. For example, over the
            // first 3 seconds the handler receives about 5 messages, at 1.0, 1.5, 2.0, 2.5 and 3.0
            // seconds.
            timer.schedule(timerTask, 1000, 500);
        }
    }

    private void stopTimer(){
        if (timer != null) {
            // Timer.cancel stops all future runs. A run already in progress may still post one
            // message after this point, so applySettingChange can be called once more after
            // stopTimer returns.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Stopping the timer also ends any pending operation that has a progress dialog open. It
        // dismisses the dialog, resets globalVariable.calibrationState to 0 and clears
        // currentFieldId, so no later tick is still waiting on that field. This step requires
        // progressDialog to be non-null whenever dialogShowing is true.
        if (dialogShowing)
        {
            progressDialog.dismiss();
            globalVariable.calibrationState = 0;

            dialogShowing = false;
            currentFieldId = 0;
        }
    }


    /**
     * Requires rootView to be set, and the id must resolve to a ConstraintLayout inside it.
     * Otherwise findViewById returns null and setVisibility throws. Hidden layouts use GONE, not
     * INVISIBLE, so they take up no space in the form.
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
     * Copies every value held in globalVariable into the input widgets. Callers must run this on
     * the UI thread after all view fields have been bound, because every widget used below is
     * dereferenced with no null check.
     */
    private void refreshUi() {
        Log.e("InitUI", "set");

        // STD_MODBUS devices use the static formatValue, while every other device type uses the
        // instance formatDistValue for the distance fields. deviceType must not be null, since
        // equals is called on it.
        if (globalVariable.deviceType.equals("STD_MODBUS")) {
            spanValueEdit.setText(GlobalVariable.formatValue(globalVariable.emptySpan)); //Empty Span
            highAdjValueEdit.setText(GlobalVariable.formatValue(globalVariable.highAdjValue));
            nearBlankEdit.setText(GlobalVariable.formatValue(globalVariable.nearBlanking));      //Near Blanking
            rangeEdit.setText(GlobalVariable.formatValue(globalVariable.range));          //Range
            lowNearBlankEdit.setText(GlobalVariable.formatValue(globalVariable.lowNearBlanking));
            // Only the STD_MODBUS branch refreshes the level and interface layout visibility. For
            // other device types, the visibility set earlier is left as it was.
            updateLevelLayout();
        }else{
            spanValueEdit.setText(globalVariable.formatDistValue(globalVariable.emptySpan)); //Empty Span
            highAdjValueEdit.setText(globalVariable.formatDistValue(globalVariable.highAdjValue));
            nearBlankEdit.setText(globalVariable.formatDistValue(globalVariable.nearBlanking));      //Near Blanking
            rangeEdit.setText(globalVariable.formatDistValue(globalVariable.range));  //Range
        }
        lowAdjPerEdit.setText(String.valueOf(globalVariable.lowAdjPercent));
        highAdjPerEdit.setText(String.valueOf(globalVariable.highAdjPercent));

        dampValueEdit.setText(String.valueOf(globalVariable.dampValue));//Damp Value
        sensorTagEdit.setText(String.valueOf(globalVariable.sensorTag));//Sensor Tag

        firstEchoSpinner.setData(globalVariable.firstEcho);//Measure with First Echo
        mediumSpinner.setData(globalVariable.medium); //Use Medium
        hydrologySpinner.setData(globalVariable.hydrologyType);
        speedModeSpinner.setData(globalVariable.speedMode);


        waveGuideDiaEdit.setText(String.valueOf(globalVariable.waveGuideDiameter));
        emptySpanEdit.setText(String.valueOf(globalVariable.emptySpanHeight));
        trueLevelEdit.setText(String.valueOf(globalVariable.trueLevel));
        dkValueEdit.setText(String.valueOf(globalVariable.dkValue));

        agitatedEdit.setText(String.valueOf(globalVariable.agitated));

        // hydrologyType selects which stored mounting height is shown: 0 shows the rigid height, 1
        // the ditch height, and any other value the still-pipe height. For type 1 the offshore
        // distance field is not written, so it keeps whatever text it held before.
        if (globalVariable.hydrologyType == 0) {//rigid
            mountingHeightEdit.setText(String.valueOf(globalVariable.rigidMountingHeight));
            offshoreDistanceEdit.setText(String.valueOf(globalVariable.rigidOffshoreDistance));
        }else if(globalVariable.hydrologyType == 1) {//ditches
            mountingHeightEdit.setText(String.valueOf(globalVariable.ditchMountingHeight));

        }else{//still pipe
            mountingHeightEdit.setText(String.valueOf(globalVariable.stillPipeMountingHeight));
            offshoreDistanceEdit.setText(String.valueOf(globalVariable.stillPipeOffshoreDistance));
        }
        ditchDepthEdit.setText(String.valueOf(globalVariable.ditchDepth));
        ditchesWidthEdit.setText(String.valueOf(globalVariable.ditchesWidth));//Ditches Width
        riverBedDepthEdit.setText(String.valueOf(globalVariable.riverBedDepth));
        weedHeightEdit.setText(String.valueOf(globalVariable.weedHeight));
        blockyOffSpinner.setData(globalVariable.blockyOff);
        surfaceStateSpinner.setData(globalVariable.surfaceState);
        // This line overwrites the STD_MODBUS-formatted lowNearBlankEdit text set above with the
        // raw String.valueOf form. The raw form is therefore what ends up shown for every device
        // type.
        lowNearBlankEdit.setText(String.valueOf(globalVariable.lowNearBlanking));
        levelSpeedEdit.setText(String.valueOf(globalVariable.levelSpeed));

        // measAlgorithmsSpinner is only filled when isAiw4120 is true, so it may stay unset for
        // other models.
        if(isAiw4120) {
            measAlgorithmsSpinner.setData(globalVariable.measAlgorithm);
        }

        int index = globalVariable.medium;
        // The medium index is passed on to applyIndexSetting so that the settings tied to the
        // medium match the spinner value just set.
        applyIndexSetting(index);

        // The refractive index and interface fields are only filled for models whose deviceModel
        // contains "8010" and that have an interface. An index of exactly 4 is the only value that
        // shows the free refractive value entry.
        if (globalVariable.deviceModel.contains("8010") && globalVariable.hasInterface) {
            refractiveIndexSpinner.setData(globalVariable.refractiveIndex);
            refractiveValueEdit.setText(String.valueOf(globalVariable.refractiveValue));
            Log.e("app.RefractiveIndex:", String.valueOf(globalVariable.refractiveIndex));
            if (globalVariable.refractiveIndex == 4) {
                setLayoutVisible(R.id.layoutRefractiveValue, true);
            } else {
                setLayoutVisible(R.id.layoutRefractiveValue, false);
            }
            interfaceLowAdjValueEdit.setText(String.valueOf(globalVariable.interfaceLowAdjValue));

            //Interface Level Adj
            interfaceLowAdjPerEdit.setText(String.valueOf(globalVariable.interfaceLowAdjPercent));
            interfaceHighAdjPerEdit.setText(String.valueOf(globalVariable.interfaceHighAdjPercent));
            interfaceHighAdjValueEdit.setText(String.valueOf(globalVariable.interfaceHighAdjValue));

            interfaceLowNearBlankEdit.setText(String.valueOf(globalVariable.interfaceLowNearBlanking));
            interfaceHighNearBlankEdit.setText(String.valueOf(globalVariable.interfaceHighNearBlanking));
        }

        lowerMValueEdit.setText(String.valueOf(globalVariable.lowerMValue));
        lowerNValueEdit.setText(String.valueOf(globalVariable.lowerNValue));
    }

    private void updateLevelLayout() {

        // Does nothing until modeLoaded is true, so no layout is changed before the measurement
        // mode has been read.
        if (globalVariable.modeLoaded) {
            // A measureMode of 1 shows the level adjustment rows and hides the interface
            // percentage rows and layouts 6, 8 and 9. Any other mode reverses this.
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
                if (globalVariable.hasInterface) {

                    // An interfaceLowAdjMode of 0 shows layout7 instead of the interface
                    // low-adjust value row; any other mode shows the value row instead.
                    if(globalVariable.interfaceLowAdjMode ==0){
                        setLayoutVisible(R.id.layout7, true);
                        setLayoutVisible(R.id.layoutInterfaceLowAdjValue, false);

                    }else {
                        setLayoutVisible(R.id.layout7, false);
                        setLayoutVisible(R.id.layoutInterfaceLowAdjValue, true);
                    }

                }

            } else {
                setLayoutVisible(R.id.layoutLowLevelAdjValue, false);
                setLayoutVisible(R.id.layoutHighLevelAdjValue, false);


                // The four interface adjust rows are only made visible here for 8010 models with
                // an interface. Otherwise they keep their previous visibility, because nothing
                // hides them in this branch.
                if (globalVariable.deviceModel.contains("8010") && globalVariable.hasInterface) {
                    setLayoutVisible(R.id.layoutInterfaceHighAdjPer, true);
                    setLayoutVisible(R.id.layoutInterfaceHighAdjValue, true);
                    setLayoutVisible(R.id.layoutInterfaceLowAdjPer, true);
                    setLayoutVisible(R.id.layoutInterfaceLowAdjValue, true);
                }


                setLayoutVisible(R.id.layout6, true);
                setLayoutVisible(R.id.layout8, true);
                setLayoutVisible(R.id.layout9, true);

                TextView TextView_lowAdjValue_Height = (TextView) rootView.findViewById(R.id.textView3);
                if (globalVariable.deviceModel.contains("8010") && globalVariable.hasInterface) {
                    TextView_lowAdjValue_Height.setText(R.string.LevelLowAdj);
                } else {
                    TextView_lowAdjValue_Height.setText(R.string.lowAdjValue);
                }

                ((TextView) rootView.findViewById(R.id.textInterfaceLowAdjValue)).setText(R.string.InterfaceLowAdj);
                setLayoutVisible(R.id.layout7, true);

            }
        }
    }


    /**
     * Static accessors that expose the fragment's fields and private methods to code outside this
     * class. Each one dereferences the instance it is given, so a null argument throws.
     */
    public static GlobalVariable getGlobalVariable(SettingFragment instance) {
        return instance.globalVariable;
    }

    // Static accessors used by the fragment's listeners and callbacks

    public static EditText getDampValueEdit(SettingFragment fragment) {
        return fragment.dampValueEdit;
    }

    public static void callRefreshUi(SettingFragment fragment) {
        fragment.refreshUi();
    }

    public static EditText getNearBlankEdit(SettingFragment fragment) {
        return fragment.nearBlankEdit;
    }

    /**
     * The setters return the value they store, so callers can assign and test in a single
     * expression.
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

    public static void callStartTimer(SettingFragment fragment) {
        fragment.startTimer();
    }

    public static EditText getInterfaceHighNearBlankEdit(SettingFragment fragment) {
        return fragment.interfaceHighNearBlankEdit;
    }

    public static EditText getLowerMValueEdit(SettingFragment fragment) {
        return fragment.lowerMValueEdit;
    }

    public static EditText getLowerNValueEdit(SettingFragment fragment) {
        return fragment.lowerNValueEdit;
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

    public static int getCurrentFieldId(SettingFragment fragment) {
        return fragment.currentFieldId;
    }

    public static ImageButton getLowLevelAdjButton(SettingFragment fragment) {
        return fragment.lowLevelAdjButton;
    }

    public static int setCurrentFieldId(SettingFragment fragment, int fieldId) {
        fragment.currentFieldId = fieldId;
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

    public static EditText getSpanValueEdit(SettingFragment fragment) {
        return fragment.spanValueEdit;
    }

    public static boolean checkAiw4120(SettingFragment fragment) {
        return fragment.isAiw4120;
    }

}
