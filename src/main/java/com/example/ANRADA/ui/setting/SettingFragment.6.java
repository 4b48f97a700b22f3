package com.example.ANRADA.ui.setting;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;

/**
 * Settings screen whose fields and toggles are filled from the shared GlobalVariable. Which rows
 * are shown depends on device model, medium index, firmware version and protocol type, all decided
 * in refreshVisibility.
 */
public class SettingFragment extends Fragment {

    public EditText nearBlankEdit; //盲区编辑框
    public EditText rangeEdit;
    public EditText levelSpeedEdit;
    public EditText lowNearBlankEdit; //量程下限编辑框
    public EditText dkValueEdit;

    public EditText lowAdjPerEdit; //低点校正位置编辑框
    public EditText highAdjPerEdit; //高点校正位置编辑框
    public EditText sensorTagEdit;

    public EditText lowAdjValueEdit; //低点校正值
    public EditText lowLevelAdjValueEdit;
    public EditText highLevelAdjValueEdit;
    public EditText highAdjValueEdit;//高点校正值编辑框
    public EditText emptySpanEdit;
    public EditText dampValueEdit; //阻尼器编辑框
    public EditText waveGuideDiaEdit; //波导管直径编辑框
    //EXP1
    public EditText mountingHeightEdit;
    public EditText offshoreDistanceEdit;
    public EditText ditchesWidthEdit;  //水渠宽度
    public EditText ditchDepthEdit;    //水渠深度
    public EditText riverBedDepthEdit;   //河床深度
    public EditText weedHeightEdit;  //杂草高度
    public EditText agitatedEdit;

    public EditText trueLevelEdit; //真实液位
    //界面参数
    public EditText lowNearBlankInterfaceEdit;  //量程下限(界面)
    public EditText highNearBlankInterfaceEdit;  //量程上限(界面)
    public EditText refractiveValueEdit;  //折射率(界面)
    public EditText lowAdjValueInterfaceEdit; //低点校正值(界面)
    public EditText lowAdjPerInterfaceEdit; //低点校正位置(界面)
    public EditText highAdjValueInterfaceEdit;//高点校正值(界面)
    public EditText highAdjPerInterfaceEdit; //高点校正位置(界面)

    public ImageButton changeQuicklyOffButton;
    public ImageButton changeQuicklyOnButton;
    public ImageButton guideOnButton;
    public ImageButton guideOffButton;
    public ImageButton surWaveOnButton; //表面波动
    public ImageButton surWaveOffButton;
    public ImageButton foamOnButton;//泡沫
    public ImageButton foamOffButton; // 粉尘
    public ImageButton fluctOnButton; //Fluct
    public ImageButton fluctOffButton;

    public ImageButton blockyOffButton;
    public ImageButton blockyOff;

    public MySpinnerDialog changeQuickly9127Spinner;
    public MySpinnerDialog fluctSpinner;
    public TextView testSurwaveText;
    public TextView foamText;
    public TextView changeQuicklyText;
    public GlobalVariable globalVariable;
    public View rootView = null;

    public ConstraintLayout waveGuideLayout;
    public ConstraintLayout fluctLayout;
    public ConstraintLayout surWaveLayout;

    public boolean isAiw4120 = false;
    /**
     * Id of the edit box whose Enter key was last handled. updateFieldText resets it to 0.
     */
    public int currentFieldId = 0;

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
     * Shows or hides rows for the current device model and medium, and sets each on/off button
     * pair so only one of the pair is visible. selection is checked only in the last block,
     * against the medium numbering of the model (see below). The model branches are tested in
     * order and the first match wins.
     */
    public void refreshVisibility(int selection) {

        // These top-level waveguide, fluct and change-quickly buttons use the state values as they
        // are on entry. The ANL_9127 / AIW_4120 branch below may overwrite changeQuicklyState and
        // fluctState afterwards.
        if (globalVariable.waveGuideState == 0) {
            guideOffButton.setVisibility(View.VISIBLE);
            guideOnButton.setVisibility(View.GONE);
            waveGuideLayout.setVisibility(View.GONE);

        } else {
            guideOnButton.setVisibility(View.VISIBLE);
            guideOffButton.setVisibility(View.GONE);
            waveGuideLayout.setVisibility(View.VISIBLE);
        }


        if (globalVariable.fluctState == 0) {
            fluctOffButton.setVisibility(View.VISIBLE);
            fluctOnButton.setVisibility(View.GONE);
        } else {
            fluctOnButton.setVisibility(View.VISIBLE);
            fluctOffButton.setVisibility(View.GONE);
        }

        changeQuicklyText.setText(R.string.changeQuickly);

        if (globalVariable.changeQuicklyState == 0){
            changeQuicklyOffButton.setVisibility(View.VISIBLE);
            changeQuicklyOnButton.setVisibility(View.GONE);
        }else
        {
            changeQuicklyOnButton.setVisibility(View.VISIBLE);
            changeQuicklyOffButton.setVisibility(View.GONE);
        }


        // AIW_4112 is matched with contains, so any model name holding it qualifies. The other
        // models here must match exactly.
        if ((globalVariable.deviceModel.contains("AIW_4112"))||(globalVariable.deviceModel.equals("AIW_4111"))||(globalVariable.deviceModel.equals("AIW_4111_SOLID"))||(globalVariable.deviceModel.equals("AIW_4111B"))||(globalVariable.deviceModel.equals("ANL_9107"))){
            // For this model group, medium 1 shows the hydrology rows and medium 2 shows the solid
            // toggles (large particles / dust). Any other medium hides both groups.
            if(globalVariable.mediumIndex == 1){
                setLayoutVisible(R.id.layoutSurOrSaBig,false);
                setLayoutVisible(R.id.layoutFoamOrDust,false);
                setLayoutVisible(R.id.layoutHydrology, true);
                setLayoutVisible(R.id.layoutMountingHeight, true);
                setLayoutVisible(R.id.layoutSurfaceState, true);
                // The hydrology type picks which rows and stored values are used. Type 0 and type
                // 2 each keep their own mounting height and offshore distance. Type 1 keeps only a
                // mounting height and uses the ditch rows. Other values change neither rows nor
                // text.
                switch (globalVariable.hydrologyType){
                    case 0:
                        setLayoutVisible(R.id.layoutOffshoreDistance, true);
                        setLayoutVisible(R.id.layoutDitchDepth, false);
                        setLayoutVisible(R.id.layoutDitchesWidth, false);
                        setLayoutVisible(R.id.layoutRiverBedDepth, false);
                        setLayoutVisible(R.id.layoutWeedHeight, false);

                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeight0));
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.offshoreDistance0));
                        break;
                    case 1:
                        setLayoutVisible(R.id.layoutOffshoreDistance, false);
                        setLayoutVisible(R.id.layoutDitchDepth, true);
                        setLayoutVisible(R.id.layoutDitchesWidth, true);
                        setLayoutVisible(R.id.layoutRiverBedDepth, false);
                        setLayoutVisible(R.id.layoutWeedHeight, false);

                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeight1));
                        break;
                    case 2:
                        setLayoutVisible(R.id.layoutOffshoreDistance, true);
                        setLayoutVisible(R.id.layoutDitchDepth, false);
                        setLayoutVisible(R.id.layoutDitchesWidth, false);
                        setLayoutVisible(R.id.layoutRiverBedDepth, true);
                        setLayoutVisible(R.id.layoutWeedHeight, true);

                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeight2));
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.offshoreDistance2));
                        break;
                }
            }else if(globalVariable.mediumIndex == 2){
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
                // The same two toggle rows are reused for solids, so only their labels and their
                // backing states change.
                testSurwaveText.setText(R.string.saBig);
                foamText.setText(R.string.dust);

                if (globalVariable.saBigState == 0){
                    surWaveOffButton.setVisibility(View.VISIBLE);
                    surWaveOnButton.setVisibility(View.GONE);
                }else{
                    surWaveOnButton.setVisibility(View.VISIBLE);
                    surWaveOffButton.setVisibility(View.GONE);
                }
                if (globalVariable.dustState == 0){
                    foamOffButton.setVisibility(View.VISIBLE);
                    foamOnButton.setVisibility(View.GONE);
                }else{
                    foamOnButton.setVisibility(View.VISIBLE);
                    foamOffButton.setVisibility(View.GONE);
                }

            } else {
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
            // For ANL_9107HT, medium 0 hides the extra rows and any other medium shows the solid
            // toggles.
            if(globalVariable.mediumIndex == 0){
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

                if (globalVariable.saBigState == 0){
                    surWaveOffButton.setVisibility(View.VISIBLE);
                    surWaveOnButton.setVisibility(View.GONE);
                }else{
                    surWaveOnButton.setVisibility(View.VISIBLE);
                    surWaveOffButton.setVisibility(View.GONE);
                }
                if (globalVariable.dustState == 0){
                    foamOffButton.setVisibility(View.VISIBLE);
                    foamOnButton.setVisibility(View.GONE);
                }else{
                    foamOnButton.setVisibility(View.VISIBLE);
                    foamOffButton.setVisibility(View.GONE);
                }
            }
        }
        else if(globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")||globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")){

            // The DK row is shown only for ANL_9127HT with medium 0 and hidden for its other
            // media. Other models in this branch leave the row as it was.
            if(globalVariable.deviceModel.contains("ANL_9127HT")){
                if(globalVariable.mediumIndex == 0){
                    setLayoutVisible(R.id.layoutDK, true);
                }else{
                    setLayoutVisible(R.id.layoutDK, false);
                }
            }

            setLayoutVisible(R.id.layoutDKvalue, false);
            setLayoutVisible(R.id.layoutEmptySpan, false);
            setLayoutVisible(R.id.layoutMeasAlgorithms,false);
            // isAiw4120 is a separate flag and is not derived from deviceModel here. With medium 2
            // it switches to the DK value, empty span and algorithm rows.
            if (isAiw4120 && globalVariable.mediumIndex == 2){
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
                // Returning early skips the rest of the branch and also the change-quickly label
                // update at the end of the method.
                return;
            }
            if(isAiw4120){
                setLayoutVisible(R.id.layoutSurOrSaBig,true);
                setLayoutVisible(R.id.layoutFoamOrDust,true);
                setLayoutVisible(R.id.layoutDK, true);
                setLayoutVisible(R.id.layoutChangeQuickly9127,true);
            }
            // The waveguide row starts hidden and is only shown again when the firmware condition
            // below holds.
            setLayoutVisible(R.id.layoutWaveGuideDia, false);
            setLayoutVisible(R.id.layout_guide,false);
            // 固件版本足够新的型号才显示波导管设置
            if ((globalVariable.deviceModel.contains("ANL_9127HT") && globalVariable.firmwareVersion > 220
                    || (globalVariable.deviceModel.equals("AIW_4120_HART")
                    || globalVariable.deviceModel.equals("AIW_4120_IOLINK") && globalVariable.ioLinkMode == 1
                    || globalVariable.deviceModel.equals("AIW_4120_485")
                    || globalVariable.deviceModel.equals("AIW_4120_IOLINK") && globalVariable.ioLinkMode == 0)
                    && globalVariable.firmwareVersion > 306)
                    && globalVariable.mediumIndex == 0) {
                setLayoutVisible(R.id.layout_guide, true);
                if (globalVariable.waveGuideState == 0) {
                    guideOffButton.setVisibility(View.VISIBLE);
                    guideOnButton.setVisibility(View.GONE);
                    waveGuideLayout.setVisibility(View.GONE);

                } else {
                    guideOnButton.setVisibility(View.VISIBLE);
                    guideOffButton.setVisibility(View.GONE);
                    waveGuideLayout.setVisibility(View.VISIBLE);
                }
            }

            int surWaveOrSaBig;
            int foamOrDust;
            if(globalVariable.mediumIndex == 1){
                testSurwaveText.setText(R.string.saBig);
                foamText.setText(R.string.dust);
                surWaveOrSaBig = globalVariable.saBigState;
                foamOrDust = globalVariable.dustState;

                // This copies the solid-specific values into the shared state fields, so later
                // reads of changeQuicklyState and fluctState see the solid values. The liquid
                // branch below does the same with the liquid values.
                globalVariable.changeQuicklyState = globalVariable.solidChangeQuickly;
                globalVariable.fluctState = globalVariable.solidFluct;

                // On ANL_9127HT, solids show the large-particle and blocky rows instead of the
                // fluct and agitated rows.
                if(globalVariable.deviceModel.contains("ANL_9127HT")){
                    setLayoutVisible(R.id.layoutSurOrSaBig,true);
                    setLayoutVisible(R.id.layoutBlocky,true);
                    setLayoutVisible(R.id.layoutFluct,false);
                    setLayoutVisible(R.id.layoutAgitated,false);
                    // blockyOff is the button shown for state 0, and blockyOffButton is shown for
                    // any other state.
                    if (globalVariable.blockyState == 0) {
                        blockyOff.setVisibility(View.VISIBLE);
                        blockyOffButton.setVisibility(View.GONE);
                    } else {
                        blockyOffButton.setVisibility(View.VISIBLE);
                        blockyOff.setVisibility(View.GONE);
                    }
                }
            } else {
                testSurwaveText.setText(R.string.surWave);
                foamText.setText(R.string.foam);
                surWaveOrSaBig = globalVariable.surWaveState;
                foamOrDust = globalVariable.foamState;

                globalVariable.changeQuicklyState = globalVariable.liquidChangeQuickly;
                globalVariable.fluctState = globalVariable.liquidFluct;

                if(globalVariable.deviceModel.contains("ANL_9127HT")){
                    setLayoutVisible(R.id.layoutSurOrSaBig,false);
                    setLayoutVisible(R.id.layoutBlocky,false);
                    setLayoutVisible(R.id.layoutFluct,true);
                    setLayoutVisible(R.id.layoutAgitated,true);
                }
            }

            Log.e("MediumIndex",String.valueOf(globalVariable.mediumIndex));
            Log.e("对较大", String.valueOf(globalVariable.saBigState));
            Log.e("粉尘强", String.valueOf(globalVariable.dustState));
            Log.e("表面波动", String.valueOf(globalVariable.surWaveState));
            Log.e("泡沫", String.valueOf(globalVariable.foamState));

            // These pairs are redrawn from the medium-selected values picked above. The fluct pair
            // is redrawn after the overwrite, so it can differ from what was set at the top of the
            // method.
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

            if (globalVariable.fluctState == 0) {
                fluctOffButton.setVisibility(View.VISIBLE);
                fluctOnButton.setVisibility(View.GONE);
            } else {
                fluctOnButton.setVisibility(View.VISIBLE);
                fluctOffButton.setVisibility(View.GONE);
            }

            // The spinner receives the value just copied in for the current medium.
            changeQuickly9127Spinner.setData(globalVariable.changeQuicklyState);
            fluctSpinner.setData(globalVariable.fluctMode);
        }
        else if(!globalVariable.deviceModel.substring(0, 8).equals("ANL_8010")) {
            setLayoutVisible(R.id.layoutSurOrSaBig,true);
            setLayoutVisible(R.id.layoutFoamOrDust,true);
            setLayoutVisible(R.id.layoutDK, true);
            setLayoutVisible(R.id.layoutChangeQuickly, true);
            setLayoutVisible(R.id.layoutTruelevel, false);
            setLayoutVisible(R.id.layoutDKvalue, false);
            setLayoutVisible(R.id.layoutWaveGuideDia, false);
            setLayoutVisible(R.id.layout_guide,false);

            // The fluct row is hidden only when fluctState is not 1 and the medium is not 2.
            if (globalVariable.fluctState != 1 && globalVariable.mediumIndex != 2) {
                fluctLayout.setVisibility(View.GONE);
            } else {
                fluctLayout.setVisibility(View.VISIBLE);
            }

            int surWaveOrSaBig;
            int foamOrDust;
            if (globalVariable.mediumIndex == 1) {
                testSurwaveText.setText(R.string.saBig);
                foamText.setText(R.string.dust);
                surWaveOrSaBig = globalVariable.saBigState;
                foamOrDust = globalVariable.dustState;
            } else if (globalVariable.mediumIndex == 2) {
                setLayoutVisible(R.id.layoutSurOrSaBig,false);
                setLayoutVisible(R.id.layoutFoamOrDust,false);
                setLayoutVisible(R.id.layoutDK, false);
                setLayoutVisible(R.id.layoutChangeQuickly, false);
                // True level and DK value rows appear for medium 2 only under the STD_MODBUS
                // protocol.
                if (globalVariable.protocolType.equals("STD_MODBUS")) {
                    setLayoutVisible(R.id.layoutTruelevel, true);
                    setLayoutVisible(R.id.layoutDKvalue, true);
                }
                // With medium 2 the toggle rows are hidden, so both are forced to 0 only to give
                // the buttons below a defined state.
                foamOrDust = 0;
                surWaveOrSaBig = 0;
            } else {
                testSurwaveText.setText(R.string.surWave);
                foamText.setText(R.string.foam);
                surWaveLayout.setVisibility(View.VISIBLE);
                if (globalVariable.waveGuideState == 0) {
                    waveGuideLayout.setVisibility(View.GONE);
                } else {
                    waveGuideLayout.setVisibility(View.VISIBLE);
                }
                surWaveOrSaBig = globalVariable.surWaveState;
                foamOrDust = globalVariable.foamState;
            }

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

        // This view is used only for models other than ANL_9127 and AIW_4120. Those models show
        // the label through the spinner instead.
        TextView view = rootView.findViewById(R.id.TextChangeQuickly);
        // 固体介质时显示固体的快速变化选项
        if(((globalVariable.deviceModel.contains("AIW_4111") || globalVariable.deviceModel.contains("AIW_4112")) && selection == 2 )|| (!globalVariable.deviceModel.contains("AIW_4111") && !globalVariable.deviceModel.equals("ANL_9107") && !globalVariable.deviceModel.contains("AIW_4112") && selection == 1) ){
            if(globalVariable.deviceModel.contains("ANL_9127") || globalVariable.deviceModel.contains("AIW_4120")){
                changeQuickly9127Spinner.setString(getString(R.string.changeQuickly_Solid9127));
            }
            else{
                view.setText(R.string.changeQuickly_Solid);
            }
        }
        else{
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
    public void updateFieldText(int id){
        // Sets one edit box from the stored value for that id and clears currentFieldId first. Ids
        // not listed are ignored.
        Log.e("SetText",String.valueOf(id));
        currentFieldId = 0;
        if(id == R.id.LowLevelAdjValue){
            lowLevelAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.lowLevelAdjValue));
        } else if (id == R.id.HighLevelAdjValue) {
            highLevelAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.highLevelAdjValue));
        }else {

            switch (id){
                case R.id.LowAdjPer:
                    lowAdjPerEdit.setText(String.valueOf(globalVariable.lowAdjPer));
                    break;
                case R.id.HighAdjPer:
                    highAdjPerEdit.setText(String.valueOf(globalVariable.highAdjPer));
                    break;
                case R.id.LowAdjValue:
                    // Under STD_MODBUS the value is shown with formatDecimal. Other protocols use
                    // the instance method formatLength. The same split applies to high adjust,
                    // near blank and range.
                    if(globalVariable.protocolType.equals("STD_MODBUS")) {

                        lowAdjValueEdit.setText(GlobalVariable.formatDecimal(globalVariable.lowAdjValue));
                    }else{
                        lowAdjValueEdit.setText(globalVariable.formatLength(globalVariable.lowAdjValue));
                    }
                    break;

                case R.id.HighAdjValue:
                    if(globalVariable.protocolType.equals("STD_MODBUS")) {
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
                    if(globalVariable.protocolType.equals("STD_MODBUS")) {
                        nearBlankEdit.setText(GlobalVariable.formatDecimal(globalVariable.nearBlank));
                    }else{
                        nearBlankEdit.setText(globalVariable.formatLength(globalVariable.nearBlank));
                    }
                    break;
                case R.id.Range:
                    if(globalVariable.protocolType.equals("STD_MODBUS")) {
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

                case R.id.MountingHeight:
                    // Hydrology type 1 and 2 each have their own stored height. Any type other
                    // than 0 or 1 reads the type-2 value.
                    if(globalVariable.hydrologyType == 0){
                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeight0));
                    }else if(globalVariable.hydrologyType == 1){
                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeight1));
                    }else {
                        mountingHeightEdit.setText(String.valueOf(globalVariable.mountingHeight2));
                    }
                    break;
                case R.id.OffshoreDistance:
                    // Type 0 reads offshoreDistance0, and every other type, including 1, reads
                    // offshoreDistance2.
                    if(globalVariable.hydrologyType == 0){
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.offshoreDistance0));
                    }else {
                        offshoreDistanceEdit.setText(String.valueOf(globalVariable.offshoreDistance2));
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
                    lowAdjValueInterfaceEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceLowAdjValue));
                    break;
                case R.id.InterfaceLowAdjPer:
                    lowAdjPerInterfaceEdit.setText(String.valueOf(globalVariable.interfaceLowAdjPer));
                    break;
                case R.id.InterfaceHighAdjValue:
                    highAdjValueInterfaceEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceHighAdjValue));
                    break;
                case R.id.InterfaceHighAdjPer:
                    highAdjPerInterfaceEdit.setText(String.valueOf(globalVariable.interfaceHighAdjPer));
                    break;
                case R.id.InterfaceLowNearBlank:
                    lowNearBlankInterfaceEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceLowNearBlank));
                    break;
                case R.id.InterfaceHighNearBlank:
                    highNearBlankInterfaceEdit.setText(GlobalVariable.formatDecimal(globalVariable.interfaceHighNearBlank));
                    break;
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
    public void hideKeyboard(EditText mEditText) {
        // getSystemService is asked for INPUT_METHOD_SERVICE and used directly.
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果打开的话
        if (imm.isActive()) {
            //关闭键盘
            imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
        }
        // Focus is cleared even when the input method is not active.
        mEditText.clearFocus();
    }

    /**
     * Handles the editor action of the setting fields. Only a real Enter key press applies the
     * input.
     */
    public class EnterKeyListener implements TextView.OnEditorActionListener { //回车

        public EnterKeyListener() {
        }

        @Override
        public boolean onEditorAction(TextView mEditText, int actionId, KeyEvent event) {
           /*
             * 判断是否是“Enter”键被按下
             */
            Log.i("键盘", "点击事件");
            // While input is locked the action is consumed and nothing is applied.
            if (SettingFragment.getGlobalVariable(SettingFragment.this).inputLocked) return true;
            // Soft-keyboard action buttons may deliver a null event, so only a hardware-style
            // Enter ACTION_DOWN gets past this test. This also stops the matching key-up from
            // applying the input a second time.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String tag = (String) mEditText.getTag();
                // The field id is recorded before applyCurrentInput so that method can tell which
                // box was edited.
                SettingFragment.this.currentFieldId = mEditText.getId();

                InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
                }

                SettingFragment.this.applyCurrentInput();
            }
            // Always returns true, so the default editor action, such as moving focus, never runs
            // for these fields.
            return true;
        }
        
    }

    
    /**
     * 处理选项点击
     */
    public class OptionClickListener implements View.OnClickListener {

        public OptionClickListener() {
        }

        /**
         * Option clicks currently do nothing.
         */
        @Override
        public void onClick(View view) {
        }
    }

}
