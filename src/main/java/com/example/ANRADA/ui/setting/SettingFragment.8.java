package com.example.ANRADA.ui.setting;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.Timer;
import java.util.TimerTask;
import v1.TextSyncHelper;

/**
 * Settings screen whose edit fields show values held in GlobalVariable; a field that loses focus
 * is reset from that stored state, so unsaved typing is dropped unless something else has already
 * written it back to globalVariable.
 */
public class SettingFragment extends Fragment {
    /**
     * Every message posted to this handler, whatever its what or payload, leads to
     * applySettingChange(); senders such as a timer task only need to post an empty message to
     * trigger a refresh.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            applySettingChange();
        }
    };

    /**
     * Shared focus listener for the setting fields. It restores the field being left and then
     * moves the cursor into the field being entered.
     */
    public class FocusChangeWatcher implements View.OnFocusChangeListener {
        public FocusChangeWatcher() {}

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            //这里根据不同的逻辑来运行不同的方法
            if (getGlobalVariable(SettingFragment.this).readingInProgress) {
                // While a device read is running the field values are being refilled, so focus
                // changes are ignored; currentFieldId also stays unchanged during this time.
                return;
            }

            // An id of 0 means the view has no id, and it is never treated as a field switch.
            int tempCurrentFieldId = v.getId();

            // Restore the stored value of the field that just lost focus
            if (currentFieldId != 0 && tempCurrentFieldId != 0 && currentFieldId != tempCurrentFieldId) {
                // This branch runs only on a real switch between two different fields. Regaining
                // focus on the same field keeps what the user typed, and the first focus
                // (currentFieldId still 0) has nothing to restore.
                if (currentFieldId == R.id.LowAdjValue) {
                    // Under the STD_MODBUS protocol the raw value is shown; for any other protocol
                    // the text goes through formatValue. The high adjust value, near blank and
                    // range follow the same rule.
                    if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        lowAdjValueEdit.setText(String.valueOf(globalVariable.lowAdjValue));
                    } else {
                        lowAdjValueEdit.setText(globalVariable.formatValue(globalVariable.lowAdjValue));
                    }
                }
                else if (currentFieldId == R.id.LowAdjPer) {
                    lowAdjPerEdit.setText(String.valueOf(globalVariable.lowAdjPer));
                }
                else if (currentFieldId == R.id.HighAdjValue) {
                    if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        highAdjValueEdit.setText(String.valueOf(globalVariable.highAdjValue));
                    } else {
                        highAdjValueEdit.setText(globalVariable.formatValue(globalVariable.highAdjValue));
                    }
                }
                else if (currentFieldId == R.id.HighAdjPer) {
                    highAdjPerEdit.setText(String.valueOf(globalVariable.highAdjPer));
                }
                else if (currentFieldId == R.id.NearBlank) {
                    if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        nearBlankEdit.setText(String.valueOf(globalVariable.nearBlank));
                    } else {
                        nearBlankEdit.setText(globalVariable.formatValue(globalVariable.nearBlank));
                    }
                }
                else if (currentFieldId == R.id.Range) {
                    if (globalVariable.protocolType.equals("STD_MODBUS")) {
                        rangeEdit.setText(String.valueOf(globalVariable.range));
                    } else {
                        rangeEdit.setText(globalVariable.formatValue(globalVariable.range));
                    }
                }
                else if (currentFieldId == R.id.sensorTag) {
                    sensorTagEdit.setText(String.valueOf(globalVariable.sensorTag));
                }
                else if (currentFieldId == R.id.DKvalue) {
                    dkValueEdit.setText(String.valueOf(globalVariable.dkValue));
                }
                else if (currentFieldId == R.id.emptySpan) {
                    emptySpanEdit.setText(String.valueOf(globalVariable.emptySpan));
                }
                else if (currentFieldId == R.id.Truelevel) {
                    trueLevelEdit.setText(String.valueOf(globalVariable.trueLevel));
                }
                else if (currentFieldId == R.id.LevelSpeed) {
                    levelSpeedEdit.setText(String.valueOf(globalVariable.levelSpeed));
                }
                else if (currentFieldId == R.id.RefractiveValue) {
                    refractiveValueEdit.setText(String.valueOf(globalVariable.refractiveValue));
                }
                else if (currentFieldId == R.id.DampValue) {
                    dampValueEdit.setText(String.valueOf(globalVariable.dampValue));
                }
                else if (currentFieldId == R.id.Agitated) {
                    agitatedEdit.setText(String.valueOf(globalVariable.agitated));
                }
                else if (currentFieldId == R.id.LowNearBlank) {
                    lowNearBlankEdit.setText(String.valueOf(globalVariable.lowNearBlank));
                }
                else if (currentFieldId == R.id.waveGuideDia) {
                    waveGuideDiaEdit.setText(String.valueOf(globalVariable.waveGuideDia));
                }
                else if (currentFieldId == R.id.DitchDepth) {
                    ditchDepthEdit.setText(String.valueOf(globalVariable.ditchDepth));
                }
                else if (currentFieldId == R.id.DitchesWidth) {
                    ditchesWidthEdit.setText(String.valueOf(globalVariable.ditchesWidth));
                }
                else if (currentFieldId == R.id.WeedHeight) {
                    weedHeightEdit.setText(String.valueOf(globalVariable.weedHeight));
                }
                else if (currentFieldId == R.id.RiverBedDepth) {
                    riverBedDepthEdit.setText(String.valueOf(globalVariable.riverBedDepth));
                }
                else if (currentFieldId == R.id.MountingHeight) {
                    // installType selects which stored mounting height is shown: 0 and 1 each have
                    // their own field, and every other type shares mountingHeightOtherType.
                    if (globalVariable.installType == 0) {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeight));
                    } else if (globalVariable.installType == 1) {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeightTypeOne));
                    } else {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeightOtherType));
                    }
                }
                else if (currentFieldId == R.id.OffshoreDistance) {
                    // Offshore distance uses only two stored values: one for installType 0 and one
                    // shared by all other types.
                    if (globalVariable.installType == 0) {
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.offshoreDistance));
                    } else {
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.offshoreDistanceOtherType));
                    }
                }

                else if (currentFieldId == R.id.LowLevelAdjValue) {
                    lowLevelAdjValueEdit.setText(String.valueOf(globalVariable.lowLevelAdjValue));
                }
                else if (currentFieldId == R.id.HighLevelAdjValue) {
                    highLevelAdjValueEdit.setText(String.valueOf(globalVariable.highLevelAdjValue));
                }
                else if (currentFieldId == R.id.InterfaceLowNearBlank) {
                    interfaceLowNearBlankEdit.setText(String.valueOf(globalVariable.interfaceLowNearBlank));
                }
                else if (currentFieldId == R.id.InterfaceHighNearBlank) {
                    interfaceHighNearBlankEdit.setText(String.valueOf(globalVariable.interfaceHighNearBlank));
                }
                else if (currentFieldId == R.id.InterfaceLowAdjPer) {
                    interfaceLowAdjPerEdit.setText(String.valueOf(globalVariable.interfaceLowAdjPer));
                }
                else if (currentFieldId == R.id.InterfaceHighAdjPer) {
                    interfaceHighAdjPerEdit.setText(String.valueOf(globalVariable.interfaceHighAdjPer));
                }
                else if (currentFieldId == R.id.InterfaceLowAdjValue) {
                    interfaceLowAdjValueEdit.setText(String.valueOf(globalVariable.interfaceLowAdjValue));
                }
                else if (currentFieldId == R.id.InterfaceHighAdjValue) {
                    interfaceHighAdjValueEdit.setText(String.valueOf(globalVariable.interfaceHighAdjValue));
                }

            }
            // Updated on every focus event the listener handles, whether focus is gained or lost,
            // so the next event compares against the view that changed most recently.
            currentFieldId = tempCurrentFieldId;
            // Copied into a final local so the delayed Runnable below reads this event's id and
            // not a later value of currentFieldId.
            final int viewId = tempCurrentFieldId;

            // Place the cursor in the newly focused field once focus has settled
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Most fields go through TextSyncHelper, while LowAdjPer, LowLevelAdjValue and
                    // HighLevelAdjValue set the selection directly at the end of the text.
                    if (viewId == R.id.LowAdjValue) {
                        EditText editText = getLowAdjValueEdit(SettingFragment.this);
                        TextSyncHelper.moveCursorToEnd(lowAdjValueEdit, editText);
                    } else if (viewId == R.id.LowAdjPer) {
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
                        // Reached for any focused view that is not a known field, including one
                        // with id 0; the dialog state is reset to 0.
                        setDialogState(SettingFragment.this, 0);
                    }
                }
            },20);
        }

    }

    public ConstraintLayout settingsLayout;
    public ConstraintLayout contentLayout;
    public ScrollView scrollView;
    /**
     * Tracks whether a dialog is currently open over this screen.
     */
    public boolean dialogShowing = false;
    /**
     * When true, the screen is allowed to scroll by itself.
     */
    public boolean autoScroll = true;

    public LoadingDialog progressDialog ;

    public View rootView = null;
    /**
     * Holds 0 until the first field takes focus. Afterwards it is the id of the view from the most
     * recent focus event the listener handled.
     */
    public int currentFieldId = 0; //this is a var to hold the current field id

    /**
     * The timer and its task are kept together in fields so they can be cancelled and replaced as
     * a pair.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;

    public EditText lowAdjValueEdit;
    public EditText lowAdjPerEdit;
    public EditText highAdjValueEdit;
    public EditText highAdjPerEdit;
    public EditText nearBlankEdit;

    public EditText rangeEdit;
    public EditText sensorTagEdit ;
    public EditText trueLevelEdit;
    public EditText levelSpeedEdit;
    public EditText agitatedEdit;

    public EditText lowNearBlankEdit;
    public EditText dkValueEdit;
    public EditText emptySpanEdit;

    public EditText waveGuideDiaEdit;
    public EditText refractiveValueEdit;
    public EditText dampValueEdit;
    /**
     * Picker controls are spinner dialogs rather than edit fields, so the focus listener neither
     * restores nor places a cursor in them.
     */
    public MySpinnerDialog firstEchoSpinner;


    public EditText ditchDepthEdit;
    public EditText ditchesWidthEdit;
    public EditText weedHeightEdit;
    public EditText riverBedDepthEdit;
    public EditText mountingHeightEdit;
    public EditText offshoreDistanceEdit;

    public EditText interfaceLowNearBlankEdit;
    public EditText interfaceHighNearBlankEdit;
    public EditText interfaceLowAdjPerEdit ;
    public EditText interfaceHighAdjPerEdit ;
    public EditText interfaceLowAdjValueEdit;
    public EditText interfaceHighAdjValueEdit;

    public TextView foamText;


    public TextView interfaceReadyText;

    public EditText highLevelAdjValueEdit;
    public EditText lowLevelAdjValueEdit ;


    public MySpinnerDialog hydrologySpinner;

    public MySpinnerDialog refractiveIndexSpinner;
    public MySpinnerDialog dielectricSpinner;
    public MySpinnerDialog speedModeSpinner;
    public MySpinnerDialog changeQuickly9127Spinner;

    /**
     * Single source of the stored setting values; every focus-loss restore reads from here.
     */
    public GlobalVariable globalVariable;

}
