package com.example.ANRADA.ui.setting;

import viewmodel.SettingViewModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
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

public class SettingFragment extends Fragment {
    public EditText lowAdjPerEdit;
    public EditText highAdjPerEdit;
    public int count;
    public EditText highAdjValueEdit;
    public EditText lowLevelAdjValueEdit;
    public EditText highLevelAdjValueEdit;
    public EditText dampValueEdit;
    public EditText nearBlankEdit;
    public EditText sensorTagEdit;
    public EditText emptySpanEdit;
    public EditText trueLevelEdit;
    public EditText dkValueEdit;
    public EditText waveGuideDiaEdit;
    public EditText rangeEdit;
    public EditText mountingHeightEdit;
    public EditText offshoreDistanceEdit;
    public EditText ditchesWidthEdit;
    public EditText ditchDepthEdit;
    public EditText riverBedDepthEdit;
    public EditText weedHeightEdit;
    public EditText levelSpeedEdit;
    public EditText lowNearBlankEdit;
    public EditText refractiveValueEdit;
    public EditText interfaceLowAdjValueEdit;
    public EditText interfaceLowAdjPerEdit;
    public EditText interfaceHighAdjPerEdit;
    public EditText interfaceHighAdjValueEdit;
    public EditText interfaceLowNearBlankEdit;
    public EditText interfaceHighNearBlankEdit;
    public EditText agitatedEdit;
    public ImageButton blockyOnButton;
    public ImageButton blockyOffButton;
    public SettingViewModel settingViewModel;
    public MySpinnerDialog fluctSpinner;
    public MySpinnerDialog probeTypeSpinner;
    public MySpinnerDialog dielectricSpinner;
    public MySpinnerDialog refractiveIndexSpinner;
    public GlobalVariable globalVariable;
    public MySpinnerDialog changeQuickly9127Spinner;
    public MySpinnerDialog firstEchoSpinner;
    public ImageButton changeQuicklyOffButton;
    public MySpinnerDialog mediumSpinner;
    public ImageButton changeQuicklyOnButton;
    public MySpinnerDialog speedModeSpinner;
    public ImageButton waveGuideOnButton;
    public MySpinnerDialog hydrologySpinner;
    public ImageButton waveGuideOffButton;
    public MySpinnerDialog surfaceStateSpinner;
    public ImageButton surWaveOnButton;
    public MySpinnerDialog measAlgorithmsSpinner;
    public ImageButton surWaveOffButton;
    public ConstraintLayout guideLayout;
    public ImageButton foamOnButton;
    public TextView testSurwaveText;
    public ImageButton foamOffButton;
    public LoadingDialog progressDialog;
    public ImageButton dkSmallOnButton;
    public TextView foamText;
    public ImageButton dkSmallOffButton;
    public TextView changeQuicklyText;
    public ConstraintLayout dkSmallLayout;
    public ConstraintLayout waveGuideDiaLayout;
    public ConstraintLayout trueLevelLayout;
    public ScrollView scrollView;
    public ConstraintLayout dkValueLayout;
    public ConstraintLayout contentLayout;
    public EditText lowAdjValueEdit;
    public Toast toast = null;
    public boolean initializing = true;
    public boolean autoScroll = true;
    public int pollCount = 0;
    public boolean isAiw4120 = false;
    public View rootView = null;
    public int currentFieldId = 0;
    public String lastValue = "";

    //自定义输入框键盘enter事件
    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Log.i("键盘", "点击事件");
            // In history mode the Enter key is swallowed before any value is applied.
            if (SettingFragment.getGlobalVariable(SettingFragment.this).historyMode)
                return true;
            // The event can be null, for example for an IME action button. Only a hardware-style
            // Enter ACTION_DOWN applies the input.
            if (event != null) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String tagValue = (String) v.getTag();
                    // 记录当前输入位置
                    currentFieldId = v.getId();

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // 调用统一应用逻辑
                    applyCurrentInput();
                }
            }
            // Returning true consumes every editor action, handled or not.
            return true;
        }
    }

    @Override
    @RequiresApi(api = 23)
    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        // The inflated view is kept in a field and reused when the view is recreated. Everything
        // below still runs again each time and rebinds listeners on the same widgets.
        if (rootView == null) {
            Log.e("加载文件inflater", " setting");
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        // The observer is empty. It only ties the ViewModel text to the view lifecycle owner.
        settingViewModel.getText().observe(V(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

            }
        });
        globalVariable = ((GlobalVariable) i().getApplication());
        //setting界面标题设置
        String str = (String) i().getText(R.string.title_setting);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(str);
        //返回事件
        ((LinearLayout) rootView.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.navigator.navigateBack("SETTING");
            }
        });

        if (!globalVariable.operationHidden) {
            //显示operation入口
            ((TextView) rootView.findViewById(R.id.tv_operation)).setVisibility(View.VISIBLE);
        }
        // Java binds && tighter than ||, so this reads ((LTE model and firmware >= 0x73) or (any
        // AIW_4120 model and firmware >= 0x135)), and then requires mediumIndex 0 or 2. A name
        // containing "AIW_4120_LTE" also contains "AIW_4120", so an LTE unit with firmware below
        // 0x73 (115) still qualifies once firmware reaches 0x135 (309).
        isAiw4120 = ((globalVariable.deviceModel.contains("AIW_4120_LTE") && globalVariable.firmwareVersion >= 0x73) ||
                globalVariable.deviceModel.contains("AIW_4120") &&
                        globalVariable.firmwareVersion >= 0x135) &&
                (globalVariable.mediumIndex == 0 || globalVariable.mediumIndex == 2);
        toast = Toast.makeText(i(), "", Toast.LENGTH_SHORT);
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

        agitatedEdit = rootView.findViewById(R.id.Agitated);
        dkSmallLayout = rootView.findViewById(R.id.layoutEmptySpan);
        trueLevelLayout = rootView.findViewById(R.id.layoutTruelevel);
        dkValueLayout = rootView.findViewById(R.id.layoutDKvalue);
        waveGuideDiaLayout = rootView.findViewById(R.id.layoutWaveGuideDia);
        //单位转换
        int utp = globalVariable.unitType;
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
            // Empty-span and true-level units are relabeled only under STD_MODBUS. Other protocols
            // keep the layout's default labels.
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

        scrollView = (ScrollView) rootView.findViewById(R.id.setting);
        contentLayout = (ConstraintLayout) rootView.findViewById(R.id.footview);
        // The footer starts hidden. The scroll listener reveals it the first time the list reaches
        // the bottom.
        contentLayout.setVisibility(View.GONE);
        //监听scrollview滚动
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View child = SettingFragment.getScrollView(SettingFragment.this).getChildAt(0);
                if (child != null) {
                    int scrollHeight = child.getMeasuredHeight();//子控件的总高度
                    int childHeight = scrollView.getScrollY();//当前滚动位置
                    // Bottom is detected only by exact equality of child height with scroll offset
                    // plus viewport height. A position that overshoots or falls short by one pixel
                    // does not count.
                    if (scrollHeight == childHeight + scrollView.getHeight()){//如果成立，则滑到底部
                        Log.d("ListView", "##### 滚动到底部 ######");
                        Log.d("ListView", "##### 滚动到底部 ######");
                        // autoScroll makes the reveal one-shot. Later visits to the bottom do
                        // nothing.
                        if (autoScroll) {
                            autoScroll = false;
                            // 首次到底部时显示底部布局
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        testSurwaveText = (TextView) rootView.findViewById(R.id.testSurwave);
        foamText = (TextView) rootView.findViewById(R.id.textfoam);
        changeQuicklyText = rootView.findViewById(R.id.TextChangeQuickly);
        guideLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_guide);

        if (globalVariable.deviceModel.contains("8010")) {
            ((TextView) rootView.findViewById(R.id.textRange)).setText(R.string.range8010);
        }
        if (globalVariable.deviceModel.contains("ANL_9127") || globalVariable.deviceModel.contains("AIW_4120")) {
            // The tag field accepts only ASCII letters and digits on these models.
            sensorTagEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"));//支持字符的英文字母大小写和数字
        }
        String[] indexInStr = i().getResources().getStringArray(R.array.MediumIndex);
        if (globalVariable.protocol.equals("MODBUS") || globalVariable.protocol.equals("STD_MODBUS")) {
            if (globalVariable.deviceModel.contains("AIW_4112") || globalVariable.deviceModel.equals("ANL_9107") ||
                    globalVariable.deviceModel.equals("AIW_4111") || globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                    globalVariable.deviceModel.equals("AIW_4111B")) {
                indexInStr = (globalVariable.deviceModel.contains("AIW_4112") || globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                        globalVariable.deviceModel.equals("AIW_4111B")) ?
                        i().getResources().getStringArray(R.array.Medium_4111_Solid) : i().getResources().getStringArray(R.array.Medium_4111);
            } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_8260") ||
                    globalVariable.deviceModel.substring(0, 8).equals("ANL_9080") ||
                    globalVariable.deviceModel.contains("AIW_3648")) {
                indexInStr = i().getResources().getStringArray(R.array.MediumIndex8260);
            }
        } else {
            indexInStr = i().getResources().getStringArray(R.array.Medium_4111);
        }
        String[] algorithm = i().getResources().getStringArray(R.array.echoWave);
        if (globalVariable.deviceModel.equals("ANL_9127") || globalVariable.deviceModel.contains("ANL_9127_485")) {
            algorithm = i().getResources().getStringArray(R.array.EchoALG);
        } else if (globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")
                || globalVariable.deviceModel.contains("ANL_9127HT")) {
            algorithm = i().getResources().getStringArray(R.array.EchoALG_4120);
        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9080") ||
                globalVariable.deviceModel.substring(0, 8).equals("ANL_8260") ||
                globalVariable.deviceModel.contains("AIW_3648") ||
                (globalVariable.deviceModel.equals("ANL_9107HT") && globalVariable.firmwareVersion >= 107)) {
            algorithm = i().getResources().getStringArray(R.array.echoWave_9080);
        }
        String[] speedModeIndexInStr = i().getResources().getStringArray(R.array.SpeedMode);
        String[] hydrologyStr = i().getResources().getStringArray(R.array.Hydrology);
        String[] surfaceStateStr = i().getResources().getStringArray(R.array.surfaceStateType);
        String[] changeQuickly9127Str = i().getResources().getStringArray(R.array.changeQuickly9127);
        String[] probeTypeStr = i().getResources().getStringArray(R.array.ProbeType_Text);//探头类型
        String[] dielectricStr = i().getResources().getStringArray(R.array.Dielectric_Text);//介电常数
        String[] refractiveIndexStr = i().getResources().getStringArray(R.array.RefractiveIndex_Text);//折射率设置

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

        ArrayList<String> algorithmList = new ArrayList<>(Arrays.asList(algorithm));
        ArrayList<String> indexInStrList = new ArrayList<>(Arrays.asList(indexInStr));
        ArrayList<String> speedModeList = new ArrayList<>(Arrays.asList(speedModeIndexInStr));
        ArrayList<String> hydrologyList = new ArrayList<>(Arrays.asList(hydrologyStr));
        ArrayList<String> surfaceStateList = new ArrayList<>(Arrays.asList(surfaceStateStr));
        ArrayList<String> changeQuickly9127List = new ArrayList<>(Arrays.asList(changeQuickly9127Str));
        ArrayList<String> probeTypeList = new ArrayList<>(Arrays.asList(probeTypeStr));
        ArrayList<String> dielectricList = new ArrayList<>(Arrays.asList(dielectricStr));
        ArrayList<String> refractiveIndexList = new ArrayList<>(Arrays.asList(refractiveIndexStr));

        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
            // ANL_9127 and AIW_4120 reuse the quick-change list for the fluctuation spinner. Both
            // spinners share the same options.
            firstEchoSpinner.setItemsWithTitle(N(R.string.EchoALG), algorithmList, globalVariable.firstEchoIndex);
            changeQuickly9127Spinner.setItemsWithTitle(N(R.string.changeQuickly), changeQuickly9127List, globalVariable.changeQuicklyIndex);
            fluctSpinner.setItemsWithTitle(N(R.string.Fluct_Liquid), changeQuickly9127List, globalVariable.fluctIndex);
        } else {
            firstEchoSpinner.setItemsWithTitle(N(R.string.firstEcho), algorithmList, globalVariable.firstEchoIndex);
        }

        mediumSpinner.setItemsWithTitle(N(R.string.medium), indexInStrList, globalVariable.mediumIndex);
        speedModeSpinner.setItemsWithTitle(N(R.string.speedMode), speedModeList, globalVariable.speedModeIndex);
        hydrologySpinner.setItemsWithTitle(N(R.string.hydrology), hydrologyList, globalVariable.hydrologyIndex);
        surfaceStateSpinner.setItemsWithTitle(N(R.string.surfaceState), surfaceStateList, globalVariable.surfaceStateIndex);
        probeTypeSpinner.setItemsWithTitle(N(R.string.ProbeType), probeTypeList, globalVariable.probeTypeIndex);
        dielectricSpinner.setItemsWithTitle(N(R.string.Dielectric), dielectricList, globalVariable.dielectricIndex);
        refractiveIndexSpinner.setItemsWithTitle(N(R.string.RefractiveIndex), refractiveIndexList, globalVariable.refractiveIndex);

        //AIW_4120机型且版本满足时，使用专用介质列表并启用测量算法选择
        if(isAiw4120) {
            String[] measAlgorithmsArr = i().getResources().getStringArray(R.array.MeasAlgorithmsArr);
            ArrayList<String> measAlgorithmsList = new ArrayList<>(Arrays.asList(measAlgorithmsArr));
            // The medium list set at 392 is replaced here for qualifying 4120 units. The list must
            // change together with the index mapping used at 443.
            indexInStrList = new ArrayList<>(Arrays.asList(i().getResources().getStringArray(R.array.MediumIndex4120)));
            mediumSpinner.setItemsWithTitle(N(R.string.medium), indexInStrList, globalVariable.mediumIndex);
            measAlgorithmsSpinner = rootView.findViewById(R.id.MeasAlgorithms);
            measAlgorithmsSpinner.setItemsWithTitle(N(R.string.MeasAlgorithms), measAlgorithmsList, globalVariable.measAlgorithmIndex);
            measAlgorithmsSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
                @Override
                public void onItemSelected(int index, String item) {
                    // A command is sent only when the selection differs from the stored index.
                    // Reselecting the current item does nothing.
                    if (SettingFragment.getGlobalVariable(SettingFragment.this).measAlgorithmIndex != index) {
                        showDialog();
                        globalVariable.command = globalVariable.buildRegisterCommand(0x204C, index);
                        globalVariable.sendCommand(globalVariable.command, 2000);
                        Log.e("MeasAlgorithms", String.valueOf(globalVariable.command));
                        SettingFragment.triggerStartTimer(SettingFragment.this);
                        // 记录当前输入位置
                        currentFieldId = R.id.MeasAlgorithms;
                        lastValue = String.valueOf(index);
                    }
                }
            });
        }

        //介质选择单击事件回调方法
        mediumSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_3, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).mediumIndex != index_3) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if (globalVariable.deviceModel.equals("AIW_4111") ||
                                globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                                globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                            // MODBUS medium values are 1-based. List position 0 is written as 1,
                            // position 2 as 3.
                            globalVariable.command = globalVariable.buildRegisterCommand(0x22C, index_3 + 1); //调用改变量
                        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x228, index_3 + 1); //调用改变量
                        } else {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x210, index_3 + 1); //调用改变量
                        }

                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // On the 4120 path, list position 1 is written to the device as value 2.
                        // index_3 is reassigned so that lastValue records 2, the value actually
                        // written, rather than the list position.
                        if(isAiw4120 && index_3 == 1){
                            //选项1按2写入
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x201E, 2);
                            // Changing index_3 here also changes the value printed below, so the
                            // log shows the written value and not the list position.
                            index_3 = 2;
                        }else {
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x201E, index_3);
                        }
                    } else {
                        // In the text protocol the value is zero-padded by string concatenation.
                        // Position 2 becomes "03". This stays two characters only while index_3 +
                        // 1 is below 10.
                        globalVariable.command = globalVariable.buildCommand(2, 0x53, "0" + (index_3 + 1), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("Medium", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.my_spinner2;
                    lastValue = String.valueOf(index_3);
                }
                System.out.println("MediumIndex:" + index_3 + " " + item);
            }
        });

        //回波显示规则
        firstEchoSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).firstEchoIndex != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        if (globalVariable.deviceModel.equals("AIW_4111") ||
                                globalVariable.deviceModel.equals("AIW_4111_SOLID") ||
                                globalVariable.deviceModel.substring(0, 8).equals("ANL_9107")) {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x212, index_4); //调用改变量
                        } else if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")) {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x23A, index_4); //调用改变量
                        } else {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x214, index_4); //调用改变量
                        }
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127")
                                || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {

                            // On AIW_4120 and ANL_9127HT, list position 5 is written as value 9.
                            // All other positions are written unchanged.
                            if((globalVariable.deviceModel.substring(0, 8).equals("AIW_4120") ||
                                    globalVariable.deviceModel.contains("ANL_9127HT"))&& index_4 == 5 ){
                                globalVariable.command = globalVariable.buildRegisterCommand(0x2031, 9);
                            }else{
                                globalVariable.command = globalVariable.buildRegisterCommand(0x2031, index_4); //调用改变量
                            }
                        } else {
                            globalVariable.command = globalVariable.buildRegisterCommand(0x2042, index_4); //调用改变量
                        }
                    } else {
                        // Unlike the medium command, this value is not shifted by one. Position 4
                        // becomes "04".
                        globalVariable.command = globalVariable.buildCommand(0x0505, 0x53, "0" + (index_4), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("FirstEcho", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.my_spinner1;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("FirstEchoIndex:" + index_4 + " " + item);
            }
        });

        //波速模式
        speedModeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_2, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).speedModeIndex != index_2) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand(0x22A, index_2); //调用改变量
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand( 0x2050, index_2);
                    } else {
                        globalVariable.command = globalVariable.buildCommand(0x1505, 0x53, "0" + (index_2), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("速度模式", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.SpeedMode;
                    lastValue = String.valueOf(index_2);
                }
                System.out.println("SpeedMode:" + index_2 + " " + item);
            }
        });
        //水文类型
        hydrologySpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).hydrologyIndex != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand(0x22E, index_4); //调用改变量
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand( 0x2051, index_4);
                    } else {
                        globalVariable.command = globalVariable.buildCommand(0x1201, 0x53, "0" + (index_4), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("水文类型", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.Hydrology;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("SpeedMode:" + index_4 + " " + item);
            }
        });
        //水面状态
        surfaceStateSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).surfaceStateIndex != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand(0x254, index_4); //调用改变量
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        globalVariable.command = globalVariable.buildRegisterCommand( 0x2064, index_4);
                    } else {
                        globalVariable.command = globalVariable.buildCommand(0x120B, 0x53, "0" + (index_4), 1);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("水面状态", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.surfaceState;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("SpeedMode:" + index_4 + " " + item);
            }
        });

        changeQuickly9127Spinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).changeQuicklyIndex != index_4) {
                    showDialog();
                    if (globalVariable.protocol.equals("MODBUS")) {
                    } else if (globalVariable.protocol.equals("STD_MODBUS")) {
                        // The target register depends on the medium currently stored. Medium 0
                        // writes one register and every other medium writes the other, so the same
                        // list position can land in different places.
                        if(globalVariable.mediumIndex==0)
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x2032, index_4);
                        else
                            globalVariable.command = globalVariable.buildRegisterCommand( 0x2033, index_4);
                    }
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("水面状态", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.ChangeQuickly9127;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("ChangeQuickly9127:" + index_4 + " " + item);
            }
        });

        //液面波动
        fluctSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index_4, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).fluctIndex != index_4) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2035, index_4);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("液体波动", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.Fluct;
                    lastValue = String.valueOf(index_4);
                }
                System.out.println("Fluct:" + index_4 + " " + item);
            }
        });

        // 探头类型的点击事件
        probeTypeSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).probeTypeIndex != index) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2085, index);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("探头类型", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.ProbeType;
                    lastValue = String.valueOf(index);
                }
                System.out.println("ProbeType:" + index + " " + item);
            }
        });
        // 折射率设置的点击事件
        refractiveIndexSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).refractiveIndex != index) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2092, index);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("折射率设置", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.RefractiveIndex;
                    lastValue = String.valueOf(index);
                }
                System.out.println("RefractiveIndex:" + index + " " + item);
            }
        });

        // 介电常数的点击事件
        dielectricSpinner.setOnSpinnerItemClick(new MySpinnerDialog.OnSpinnerItemClickListener() {
            @Override
            public void onItemSelected(int index, String item) {
                if (SettingFragment.getGlobalVariable(SettingFragment.this).dielectricIndex != index) {
                    showDialog();
                    globalVariable.command = globalVariable.buildRegisterCommand(0x2084, index);
                    globalVariable.sendCommand(globalVariable.command, 2000);
                    Log.e("介电常数", String.valueOf(globalVariable.command));
                    SettingFragment.triggerStartTimer(SettingFragment.this);
                    currentFieldId = R.id.Dielectric;
                    lastValue = String.valueOf(index);
                }
                System.out.println("Dielectric:" + index + " " + item);
            }
        });


        // Optional rows are hidden first and then re-shown per model below. Reveals must come
        // after these hides or they would be undone.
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
        // Protocols other than MODBUS and STD_MODBUS get none of the empty-span, wave-guide,
        // damping or related rows.
        if (!globalVariable.protocol.equals("MODBUS") && !globalVariable.protocol.equals("STD_MODBUS")) {
            setLayoutVisible(R.id.layoutEmptySpan, false);
            setLayoutVisible(R.id.layoutChangeQuickly9127, false);
            setLayoutVisible(R.id.layoutSurOrSaBig, false);
            setLayoutVisible(R.id.layoutFoamOrDust, false);
            setLayoutVisible(R.id.layoutDK, false);
            setLayoutVisible(R.id.layout_guide, false);
            setLayoutVisible(R.id.layoutDampValue, false);
        } else {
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
                setLayoutVisible(R.id.layoutEmptySpan, false);
                setLayoutVisible(R.id.layoutSurOrSaBig, false);
                setLayoutVisible(R.id.layoutFoamOrDust, false);
                setLayoutVisible(R.id.layoutDK, false);
                setLayoutVisible(R.id.layout_guide, false);
                setLayoutVisible(R.id.layoutDampValue, false);
                setLayoutVisible(R.id.layoutChangeQuickly9127, false);
            } else {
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
                // An AIW_4120 that fails the firmware or medium test gets a medium spinner locked
                // as in history mode, so its medium cannot be changed here.
                if(globalVariable.deviceModel.contains("AIW_4120") && !isAiw4120) {
                    mediumSpinner.setHistoryFlag(true);
                }
                if (globalVariable.deviceModel.substring(0, 8).equals("ANL_9127") || globalVariable.deviceModel.substring(0, 8).equals("AIW_4120")) {
                    // ANL_9127HT is excluded here, so it keeps the quick-change row hidden.
                    if(!globalVariable.deviceModel.contains("ANL_9127HT")){ //这个机型的设置画面不需要显示
                        setLayoutVisible(R.id.layoutChangeQuickly9127, true);
                    }
                    setLayoutVisible(R.id.layoutEmptySpan, false);
                    setLayoutVisible(R.id.layoutChangeQuickly, false);
                    setLayoutVisible(R.id.layout_guide, false);
                    setLayoutVisible(R.id.layoutWaveGuideDia, false);
                } else {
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

                        // Interface mode on 8010 swaps the generic adjustment rows for separate
                        // interface rows and relabels the level rows.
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
            @Override
            public void run() {
                i().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyOnEditorActionListener myOnEditorActionListener = new MyOnEditorActionListener();
                        MyOnFocusChangeListener myOnFocusChangeListener = new MyOnFocusChangeListener();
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
                        // The tags 1 to 12 identify each on/off button inside the one shared click
                        // listener. Changing a tag changes which setting the button drives.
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
                        // In history mode a null key listener makes each field display-only.
                        // Spinners get the history flag so they cannot be opened.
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
                        // initializing is cleared only after the UI refresh. Code that checks it
                        // can then tell refresh-driven changes from user edits.
                        initializing = false;
                    }
                });
            }
        }).start();
        //手指抬起时应用当前输入
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every branch returns false, so the ScrollView still handles the touch and
                // scrolls normally after input is applied.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (applyCurrentInput())
                        return false;
                    return false;
                }
                return false;
            }
        });

        return rootView;
    }
}
