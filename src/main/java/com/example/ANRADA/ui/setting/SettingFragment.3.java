package com.example.ANRADA.ui.setting;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;

/**
 * Settings screen: while shown it polls the device once with a protocol- and model-specific read
 * and relabels every length field in the chosen unit; hiding or stopping it ends polling and drops
 * the loading dialog.
 */
public class SettingFragment extends Fragment {
    public EditText edit_MaxAdj, edit_MinAdj, edit_LowNearBlank;
    public MySpinnerDialog safetyFuncDialog;
    public GlobalVariable globalVariable;
    public com.example.ANRADA.LoadingDialog progressDialog;
    public boolean dialogShowing = false;
    public int pollCount = 0;
    public View rootView = null;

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
        // dialogShowing guards against stacking a second loading dialog when the fragment is shown
        // again before the first one is dismissed.
        if (!dialogShowing) {
            dialogShowing = true;
            progressDialog = new com.example.ANRADA.LoadingDialog(r(), R.style.CustomDialog, 0);
            progressDialog.show();
        }
    }

    //-----------------------------------------------------------------------
    //	onHiddenChanged
    //-----------------------------------------------------------------------
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible starts a fresh read cycle; becoming hidden tears it down, so the two
        // branches must stay symmetric in what they set and clear.
        if (!hidden) {


            // The level layout is refreshed before the read is sent, so the rows exist before any
            // polled values arrive.
            updateLevelLayout();

            // currentPage and the flags are reset before the command goes out, because the reply
            // is routed by page, and a stale comFlag or pollCount from an earlier visit would be
            // read as progress on this one.
            globalVariable.currentPage = "SETTING";
            pollCount = 0;
            globalVariable.comFlag = 0;
            globalVariable.pollingFlag = 1;
            showDialog();
            // Build the read command for the connected protocol and device model
            if (globalVariable.protocol.equals("MODBUS")) {
                // The model checks run in order and the first match wins; "AIW_4111" is compared
                // exactly, so "AIW_4111_SOLID" still reaches its own branch with 47.
                if (globalVariable.deviceModel.equals("AIW_4110")) {
                    // Every MODBUS model reads from start 512; only the count differs (37, 45, 47,
                    // 30, or 40 by default).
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
                // STD_MODBUS uses a different register block at 8192 with 103 registers, for all
                // models.
                globalVariable.command = globalVariable.buildModbusCommand(8192, 103);
            } else {
                // Any protocol other than the two Modbus variants falls through to the generic
                // command builder.
                globalVariable.command = globalVariable.buildCommand(5, 71, "", 0);
            }
            // The command is sent before the timer starts, so the first timer tick can already see
            // a pending request with its 2000 timeout.
            globalVariable.sendCommand(globalVariable.command, 2000);
            startTimer();

            // unitType 1 selects feet and 2 selects inches; any other value, 0 included, falls
            // back to metres.
            if (globalVariable.unitType == 1) {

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

                // Speed fields take a per-time unit and the adjust-value fields take the _l
                // variant, so they cannot share the plain length string.
                TextView unitTextView10 = rootView.findViewById(R.id.unitLevelSpeed);
                unitTextView10.setText(R.string.unit_ft_vs);
                // Empty span and true level are shown with units only under STD_MODBUS; under
                // other protocols these labels are left as they were.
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
            } else if (globalVariable.unitType == 2) {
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
            // The timer stops before the dialog is dismissed, so no tick can fire against a dialog
            // that is already closed.
            stopTimer();
            if (dialogShowing) {
                progressDialog.dismiss();
                // comFlag is cleared only when a dialog was up, matching the reset done when the
                // page was shown.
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

        // onStop repeats the hidden-branch teardown, because the fragment can stop without
        // onHiddenChanged(true) being called, for example when the app goes to the background.
        stopTimer();

        if (dialogShowing) {
            progressDialog.dismiss();
            Log.e("设置界面app.nCom_Flg22", "set00");
            globalVariable.comFlag = 0;
            dialogShowing = false;
        }
    }

}
