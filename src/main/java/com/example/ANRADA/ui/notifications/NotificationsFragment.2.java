package com.example.ANRADA.ui.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.Timer;
import storage.RangeMessage;
import storage.ResourceToast;
import storage.TextToast;

public class NotificationsFragment extends Fragment {

    public int currentIndex = 0;
    public EditText upperLimitRange3Input, envelopeLevelInput, increaseRateInput, baseDistanceInput;
    public LoadingDialog loadingDialog;
    public GlobalVariable globalVariable;
    public EditText auxiliaryEdit, distanceStart, amplitudeEnd, amplitudeStart;
    public MySpinnerDialog channelSpinner, displayIndexSpinner, failureSpinner;
    public MySpinnerDialog colourRange2Spinner;
    public MySpinnerDialog RTU_DEV;
    public boolean dialogShown = false;
    public String baseMode = "";
    public TextView extraLabel;
    public ImageButton editButton, actionButton, autoGainOffButton, flashingRange3OffButton, backButton, backButton2;
    public Timer timer = null;

    /**
     * Builds and shows one dialog for four false-echo actions and the software-update confirm.
     * memuID picks which layer is shown (5 = update, 2 = edit, 3 = delete, anything else = new),
     * but the Yes handler branches on baseMode, not memuID. The caller must keep the two in step,
     * or the wrong command is built.
     */
    private void showFalseSetDialog(int memuID) {

        LayoutInflater factory = LayoutInflater.from(r());
        final View DialogView = factory.inflate(R.layout.dialog_falseset_layout, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(r()).setView(DialogView).create();//使用自定义的布局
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

            unitDistStart.setText(globalVariable.getUnit());
            unitDistEnd.setText(globalVariable.getUnit());
            unitNew.setText(globalVariable.getUnit());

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
                if (isFragmentActive(NotificationsFragment.this)) {
                    loadingDialog.dismiss();
                    // This compares string references with ==, so it only matches when baseMode
                    // holds the same interned "5" literal. A "5" built at run time takes the else
                    // branch.
                    if (baseMode == "5") {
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
                if (baseMode == "5") {
                    dialog.dismiss();
                    Log.e("设置软件升级", "确认");
                    selectMenuItem(NotificationsFragment.this, R.id.SoftUpdate_Off);
                    if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(1048, 1);
                    } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildWriteCommand(0x4060, 1);
                    }
                    showDialog();
                    getGlobalVariable(NotificationsFragment.this).sendCommand(getGlobalVariable(NotificationsFragment.this).command, 3000);

                    // The reply is handled by the listen thread, so the loading dialog shown above
                    // stays up until that thread closes it.
                    startListenThread(NotificationsFragment.this);//启动监听线程
                } else {
                    // The allowed range is (mTop, myBottom]. 0.1 m in display units is exclusive,
                    // and maxDistance is inclusive. Under MODBUS, maxDistance is first converted
                    // to display units. Under STD_MODBUS it is used as stored.
                    float myBottom = getGlobalVariable(NotificationsFragment.this).maxDistance;
                    float mTop = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(0.1f);
                    if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                        myBottom = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).maxDistance);
                    }


                    switch (baseMode) {
                        case "0": //虚假回波

                            // Case "0" writes one float: the false-echo end distance. Case "1"
                            // follows the same path with different registers.
                            vaule = auxiliaryEdit.getText().toString();
                            // These are non-short-circuit ORs, so isNumber runs before the null
                            // check. The null test cannot guard it.
                            if ((!getGlobalVariable(NotificationsFragment.this).isNumber(vaule, ".")) | ((vaule == null) | (vaule.length() <= 0))) {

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
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).deviceId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    if ((value <= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).measureRange)) && (value >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f))) {
                                        value = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(20.0f);
                                        auxiliaryEdit.setText(getGlobalVariable(NotificationsFragment.this).formatDisplayValue(20.0f));
                                    }
                                }
                            }

                            // The edit field keeps display units. Only the value written to the
                            // device is converted to meters.
                            if (((value <= mTop) | (value > myBottom))) {
                                vaule = N(R.string.outRange).toString() + mTop + " ~ " + myBottom;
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

                                vaule = getGlobalVariable(NotificationsFragment.this).formatFloat(value);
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
                                    if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).deviceId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f))
                                        if (value >= 18f)
                                            vaule = getGlobalVariable(NotificationsFragment.this).formatFloat(18f);

                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(0x4015, vaule);
                                }

                            }
                            break;
                        case "1":

                            // Case "1" duplicates case "0", with registers 1054/1096/1072 and
                            // 0x4017. Both cases also store into falseEchoEnd.
                            vaule = auxiliaryEdit.getText().toString();
                            if ((!getGlobalVariable(NotificationsFragment.this).isNumber(vaule, ".")) | ((vaule == null) | (vaule.length() <= 0))) {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }
                            value = Float.parseFloat(vaule);
                            if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).deviceId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    if ((value <= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(getGlobalVariable(NotificationsFragment.this).measureRange)) && (value >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f))) {
                                        value = getGlobalVariable(NotificationsFragment.this).toDisplayUnit(20.0f);
                                        auxiliaryEdit.setText(getGlobalVariable(NotificationsFragment.this).formatDisplayValue(20.0f));
                                    }
                                }
                            }


                            if (((value <= mTop) | (value > myBottom))) {
                                vaule = N(R.string.outRange).toString() + mTop + " ~ " + myBottom;
                                TextToast.show(NotificationsFragment.this, vaule, Toast.LENGTH_SHORT);
                                return;
                            } else {
                                getGlobalVariable(NotificationsFragment.this).falseEchoEnd = value;

                                if (getGlobalVariable(NotificationsFragment.this).unitIndex >= 1)
                                    if ((!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010")) || ((getGlobalVariable(NotificationsFragment.this).hardwareRevision == 320) && (getGlobalVariable(NotificationsFragment.this).isSupportedFirmware(getGlobalVariable(NotificationsFragment.this).firmwareVersion)))) {
                                        value = getGlobalVariable(NotificationsFragment.this).toMeters(value);
                                    }
                                vaule = getGlobalVariable(NotificationsFragment.this).formatFloat(value);
                                if (getGlobalVariable(NotificationsFragment.this).protocol.equals("MODBUS")) {
                                    if ((getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4111_SOLID")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.equals("AIW_4110")) || (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9107"))) {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1054, vaule);
                                    } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9127")) {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1096, vaule);
                                    } else {
                                        getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(1072, vaule);
                                    }

                                } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {
                                    if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).deviceId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f))
                                        if (value >= 18f)
                                            vaule = getGlobalVariable(NotificationsFragment.this).formatFloat(18f);
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildFloatWriteCommand(0x4017, vaule);
                                }
                            }
                            break;
                        case "2": //虚假回波定义

                            // Case "2" defines a full false-echo region: start and end distance
                            // plus start and end amplitude, packed into one block write.
                            width = distanceStart.getText().toString();
                            if (((width == null) | (width.length() <= 0))
                                    | (!getGlobalVariable(NotificationsFragment.this).isNumber(width, "."))) {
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
                                        getGlobalVariable(NotificationsFragment.this).formatFloat(getGlobalVariable(NotificationsFragment.this).toMeters(Float.parseFloat(width))));
                            } else {
                                value_width = "" + getGlobalVariable(NotificationsFragment.this).toRegisterOrder(
                                        getGlobalVariable(NotificationsFragment.this).formatFloat(Float.parseFloat(width)));
                            }


                            vaule = auxiliaryEdit.getText().toString();
                            if (((vaule == null) | (vaule.length() <= 0)) | (!getGlobalVariable(NotificationsFragment.this).isNumber(vaule, "."))) {
                                ResourceToast.show(NotificationsFragment.this, R.string.inputEmpty, Toast.LENGTH_SHORT);
                                return;
                            }
                            float Width_DISTANCE_END = Float.parseFloat(vaule);
                            if ((getGlobalVariable(NotificationsFragment.this).unitIndex >= 1) && (!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010"))) {
                                vaule = value_width + getGlobalVariable(NotificationsFragment.this).toRegisterOrder(
                                        getGlobalVariable(NotificationsFragment.this).formatFloat(getGlobalVariable(NotificationsFragment.this).toMeters(Width_DISTANCE_END)));
                            } else {
                                vaule = value_width + getGlobalVariable(NotificationsFragment.this).toRegisterOrder(
                                        getGlobalVariable(NotificationsFragment.this).formatFloat(Width_DISTANCE_END));
                            }

                            String amplitudeStartText = amplitudeStart.getText().toString();
                            if (((amplitudeStartText == null) | (amplitudeStartText.length() <= 0)) | (!getGlobalVariable(NotificationsFragment.this).isNumber(amplitudeStartText, "."))) {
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
                            if (((amplitudeEndText == null) | (amplitudeEndText.length() <= 0)) | (!getGlobalVariable(NotificationsFragment.this).isNumber(amplitudeEndText, "."))) {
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
                                if ((getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).deviceId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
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
                                String defValue = N(R.string.outRange).toString() + mTop + " ~ " + myBottom;
                                TextToast.show(NotificationsFragment.this, defValue, Toast.LENGTH_SHORT);
                                return;
                            }
                            if (((Width_DISTANCE_END <= mTop) | (Width_DISTANCE_END > myBottom))) {
                                String defValue = N(R.string.outRange).toString() + mTop + " ~ " + myBottom;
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
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildBlockWriteCommand(1064, vaule, 6);
                                } else if (getGlobalVariable(NotificationsFragment.this).deviceModel.substring(0, 8).equals("ANL_9127")) {
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildBlockWriteCommand(1118, vaule, 6);
                                } else {
                                    getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildBlockWriteCommand(1082, vaule, 6);
                                }

                            } else if (getGlobalVariable(NotificationsFragment.this).protocol.equals("STD_MODBUS")) {

                                // hard code
                                if ((Width_DISTANCE_START >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f)) && (getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).deviceId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    value_width = "" + getGlobalVariable(NotificationsFragment.this).formatFloat(18f);
                                } else if ((getGlobalVariable(NotificationsFragment.this).unitIndex >= 1) && (!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010"))) {
                                    value_width = "" + getGlobalVariable(NotificationsFragment.this).formatFloat(getGlobalVariable(NotificationsFragment.this).toMeters(Width_DISTANCE_START));
                                } else {
                                    value_width = "" + getGlobalVariable(NotificationsFragment.this).formatFloat(Width_DISTANCE_START);
                                }

                                // Here the amplitude is not cut to 4 characters, unlike the MODBUS
                                // payload.
                                String Amplitude_Start = getGlobalVariable(NotificationsFragment.this).formatInt(amplitudeStartValue);//int转字符串
                                value_width = value_width + Amplitude_Start;

                                // hard code
                                if ((Width_DISTANCE_END >= getGlobalVariable(NotificationsFragment.this).toDisplayUnit(18f)) && (getGlobalVariable(NotificationsFragment.this).deviceModel.contains("AIW_4120")) && (getGlobalVariable(NotificationsFragment.this).deviceId.contains("777777")) && (getGlobalVariable(NotificationsFragment.this).measureRange == 20.0f)) {
                                    vauleEnd = value_width + getGlobalVariable(NotificationsFragment.this).formatFloat(18f);
                                } else if ((getGlobalVariable(NotificationsFragment.this).unitIndex >= 1) && (!getGlobalVariable(NotificationsFragment.this).deviceModel.contains("8010"))) {
                                    vauleEnd = value_width + getGlobalVariable(NotificationsFragment.this).formatFloat(getGlobalVariable(NotificationsFragment.this).toMeters(Width_DISTANCE_END));
                                } else {
                                    vauleEnd = value_width + getGlobalVariable(NotificationsFragment.this).formatFloat(Width_DISTANCE_END);
                                }

                                String Amplitude_End = getGlobalVariable(NotificationsFragment.this).formatInt(amplitudeEndValue);
                                vauleEnd = vauleEnd + Amplitude_End;

                                getGlobalVariable(NotificationsFragment.this).command = getGlobalVariable(NotificationsFragment.this).buildBlockWriteCommand(0x401B, vauleEnd, 8);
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
                            vaule = getGlobalVariable(NotificationsFragment.this).formatFloat(0.0f);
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
                    getGlobalVariable(NotificationsFragment.this).falseEchoFlag = 1;//设置虚假回波标志位为1
                    dialog.dismiss();
                    showDialog();

                    // Debug mode sends nothing. It only closes the loading dialog after 2 s, and
                    // only if the fragment is still attached.
                    if (getGlobalVariable(NotificationsFragment.this).debugMode) {//调试模式
                        new Handler().postDelayed(new Runnable(){

                            @Override
                            public void run() {
                                if (isFragmentActive(NotificationsFragment.this)) {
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
                        startListenThread(NotificationsFragment.this);//启动监听线程
                    }
                    selectMenuItem(NotificationsFragment.this, R.id.falseSet);
                    if (isFragmentActive(NotificationsFragment.this)) {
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
            auxiliaryEdit.setText(GlobalVariable.round(globalVariable.falseEchoEnd, 3).toString());// 现在显示的设置值
            distanceStart.setText(GlobalVariable.round(globalVariable.falseEchoStart, 3).toString());// 现在显示的设置值
            amplitudeEnd.setText(String.valueOf(globalVariable.falseEchoEndAmplitude));//现在显示的设置值
            amplitudeStart.setText(String.valueOf(globalVariable.falseEchoStartAmplitude));//现在显示的设置值
        }

        //使Dialog宽度全屏
        dialog.getWindow().setLayout(dialog.getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
