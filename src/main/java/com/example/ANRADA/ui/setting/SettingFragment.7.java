package com.example.ANRADA.ui.setting;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;
import java.util.Timer;
import java.util.TimerTask;

public class SettingFragment extends Fragment {

    public EditText riverBedDepthEdit, interfaceLowAdjValueEdit, interfaceLowAdjPerEdit, interfaceLowNearBlankEdit;
    public MySpinnerDialog probeTypeSpinner;

    public GlobalVariable globalVariable;

    public int currentFieldId = 0;

    public Timer timer = null; //定時器
    public TimerTask timerTask = null; //定時器工作

    public class OptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks are ignored entirely while the shared state is flagged busy, so no field is
            // applied and no command is built or sent.
            if(getGlobalVariable(SettingFragment.this).isBusy) return;
            int fieldId = v.getId();
            // A click is handled only when the timer or its task is null; once triggerStartTimer
            // has set both, further clicks do nothing until they are cleared again.
            if (timer == null || timerTask == null) { //定時器執行中時不處理點擊

                // Before switching to a new option, any value still being edited in the current
                // field must apply first; if applyCurrentInput returns false, the click is dropped
                // and currentFieldId keeps the old field.
                if (currentFieldId != 0 && !applyCurrentInput()) {
                    return;
                }

                // The clicked view id becomes the current field before the dialog is shown and the
                // command is chosen, so the next click applies input against this field.
                currentFieldId = fieldId;
                showDialog();

                // Each case picks a register by protocol, then by measureMode, then by model name;
                // the same register is written with 0 for ON and 1 for OFF.
                switch (fieldId) {
                    case R.id.foam_On: //抗泡ON
                        // protocol is compared with "MODBUS" and "STD_MODBUS" by calling equals on
                        // it, so a null protocol throws here instead of skipping.
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.measureMode == 0) { //液位模式
                                // substring(0, 8) needs a modelName of at least eight characters,
                                // or it throws StringIndexOutOfBoundsException; exact-match names
                                // such as "AIW_4110" are tested first where they appear, but not
                                // in this branch.
                                if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022E, 0); //抗泡開(*)
                                } else {
                                    // Models without the "ANL_9127" prefix use the shared
                                    // level-mode foam register 0x0218; the "ANL_9127" family has
                                    // its own register, 0x022E.
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0218, 0); //抗泡開
                                }
                                Log.e("Foam_On", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                // Exact names are checked before the prefix test, so "AIW_4110"
                                // and "AIW_4111_SOLID" never reach the generic 0x0224 register.
                                if (globalVariable.modelName.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022a, 0);
                                } else if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0236, 0); //粉塵開(*)
                                } else if (globalVariable.modelName.equals("AIW_4111_SOLID")) {
                                    // This log prints globalVariable.command before it is
                                    // reassigned, so it shows the previous command, not the one
                                    // built on the next line.
                                    Log.e("AIW_4111_SOLID\u7c89\u5c18\u5f3aon", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025c, 0); //粉塵/密實開
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0224, 0); //粉塵開
                                }
                                Log.e("Dust_On", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.measureMode == 0) { //液位模式
                                // STD_MODBUS uses registers in the 0x20xx range and does not
                                // branch on model for this option.
                                globalVariable.command = globalVariable.buildWriteCommand(0x2020, 0); //抗泡開
                                Log.e("Foam_On", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2022, 0); //粉塵/密實開
                                Log.e("Dust_On", String.valueOf(globalVariable.command));
                            }
                        }

                        break;


                    case R.id.foam_Off: //抗泡OFF
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.measureMode == 0) { //液位模式

                                if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022E, 1); //抗泡關(*)
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0218, 1); //抗泡關
                                }
                                Log.e("Foam_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                if (globalVariable.modelName.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022a, 1);
                                } else if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0236, 1); //粉塵關(*)
                                } else if (globalVariable.modelName.equals("AIW_4111_SOLID")) {
                                    // As with the ON case, this log shows the command from before
                                    // this click.
                                    Log.e("AIW_4111_SOLID\u7c89\u5c18\u5f3aoff", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025c, 1); //粉塵/密實關
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0224, 1); //粉塵關
                                }
                                Log.e("Dust_Off", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.measureMode == 0) { //液位模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2020, 1); //抗泡關
                                Log.e("Foam_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2022, 1); //粉塵/密實關
                                Log.e("Dust_Off", String.valueOf(globalVariable.command));
                            }
                        }
                        break;

                    case R.id.surWave_On: //堆積ON
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.measureMode == 0) { //液位模式
                                // The ON and OFF cases for this option share the same register per
                                // model and mode; only the written value changes.
                                if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022C, 0); //堆積開(*)
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0216, 0); //堆積開
                                }
                                Log.e("SurWave_On", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                if (globalVariable.modelName.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0228, 0);
                                } else if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0234, 0); //堆角開(*)
                                } else if (globalVariable.modelName.equals("AIW_4111_SOLID")) {
                                    // This log runs before the new command is built, so it shows
                                    // the previous command.
                                    Log.e("AIW_4111_SOLID\u5806\u89d2\u5927on", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025a, 0); //堆角開
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0222, 0); //堆角開
                                }
                                Log.e("Sabig_On", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.measureMode == 0) { //液位模式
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
                            if (globalVariable.measureMode == 0) { //液位模式
                                if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x022C, 1); //堆積關(*)
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0216, 1); //堆積關
                                }
                                Log.e("SurWave_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                if (globalVariable.modelName.equals("AIW_4110")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0228, 1);
                                } else if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0234, 1); //堆角關(*)
                                } else if (globalVariable.modelName.equals("AIW_4111_SOLID")) {
                                    Log.e("AIW_4111_SOLID\u5806\u89d2\u5927off", String.valueOf(globalVariable.command));
                                    globalVariable.command = globalVariable.buildWriteCommand(0x025a, 1); //堆角關
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0222, 1); //堆角關
                                }
                                Log.e("Sabig_Off", String.valueOf(globalVariable.command));
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.measureMode == 0) { //液位模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x201F, 1);
                                Log.e("SurWave_Off", String.valueOf(globalVariable.command));
                            } else { //界面模式
                                globalVariable.command = globalVariable.buildWriteCommand(0x2021, 1);
                                Log.e("Sabig_Off", String.valueOf(globalVariable.command));
                            }
                        }
                        break;

                    case R.id.waveGuide_On: //波導ON
                        // waveGuideState is set to 0 for ON and 1 for OFF, the same value written
                        // to the register, and it is set even when the protocol matches neither
                        // branch.
                        globalVariable.waveGuideState = 0;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            // Wave-guide registers depend on protocol and model only; measureMode
                            // is not checked.
                            if (globalVariable.modelName.equals("AIW_4110")) {
                                globalVariable.command = globalVariable.buildWriteCommand(0x0220, 0);
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021C, 0);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            // A protocol other than the two Modbus names leaves command unchanged,
                            // so the send below repeats the previous command.
                            globalVariable.command = globalVariable.buildWriteCommand(0x2043, 0);
                        }
                        Log.e("WaveGuide_On", String.valueOf(globalVariable.command));
                        break;

                    case R.id.waveGuide_Off: //波導OFF
                        globalVariable.waveGuideState = 1;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.modelName.equals("AIW_4110")) {
                                globalVariable.command = globalVariable.buildWriteCommand(0x0220, 1);
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021C, 1);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            globalVariable.command = globalVariable.buildWriteCommand(0x2043, 1);
                        }
                        Log.e("WaveGuide_Off", String.valueOf(globalVariable.command));
                        break;

                    case R.id.dkSmall_On: //DK ON
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            // For the "ANL_9127" family, DK has separate level and interface
                            // registers; other MODBUS models share 0x021A in both modes.
                            if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                if (globalVariable.measureMode == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0230, 0);
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0238, 0);
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021A, 0);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            // Under STD_MODBUS, "ANL_9127" and "AIW_4120" models choose by mode;
                            // all others use 0x2023, the same register as level mode.
                            if (globalVariable.modelName.substring(0, 8).equals("ANL_9127") || globalVariable.modelName.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.measureMode == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2023, 0);
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2034, 0);
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x2023, 0);
                            }

                        }
                        // dkSmallState is set after the command is built here, but before it in
                        // the OFF case; nothing between reads it, so the order has no effect.
                        globalVariable.dkSmallState = 0;
                        Log.e("DK_On", String.valueOf(globalVariable.command));
                        break;

                    case R.id.dkSmall_Off: //DK OFF
                        globalVariable.dkSmallState = 1;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                if (globalVariable.measureMode == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0230, 1);
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0238, 1);
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x021A, 1);
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.modelName.substring(0, 8).equals("ANL_9127") || globalVariable.modelName.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.measureMode == 0) { //液位模式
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

                    case R.id.changeQuickly_On: //快速切換ON
                        globalVariable.changeQuicklyState = 0;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            // "AIW_4111" and "AIW_4111_SOLID" are matched exactly, but "ANL_9107"
                            // is matched by prefix, so a modelName shorter than eight characters
                            // that is not one of the exact names throws here.
                            if (globalVariable.modelName.equals("AIW_4111") || globalVariable.modelName.equals("AIW_4111_SOLID") || globalVariable.modelName.substring(0, 8).equals("ANL_9107")) {
                                globalVariable.command = globalVariable.buildWriteCommand(0x0210, 0); //快速切換開
                            } else {
                                if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    if (globalVariable.measureMode == 0) { //液位模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x022A, 0); //快速切換開(*)
                                    } else { //界面模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x0232, 0); //快速切換開(*)
                                    }
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0212, 0); //快速切換開
                                }
                            }

                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.modelName.substring(0, 8).equals("ANL_9127") || globalVariable.modelName.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.measureMode == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2032, 0); //快速切換開
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2033, 0); //快速切換開
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x2041, 0); //快速切換開
                            }


                        } else {
                            // Only quick switching has a fallback for protocols other than the two
                            // Modbus names; it uses buildCommand with a text payload ("00" for ON,
                            // "01" for OFF) instead of a register write.
                            globalVariable.command = globalVariable.buildCommand(0x0500, 0x53, "00", 1); //快速切換開
                        }
                        Log.e("ChangeQuick_On", String.valueOf(globalVariable.command));
                        break;

                    case R.id.changeQuickly_Off: //快速切換OFF
                        globalVariable.changeQuicklyState = 1;
                        if ((globalVariable.protocol).equals("MODBUS")) { //MODBUS通訊
                            if (globalVariable.modelName.equals("AIW_4111") || globalVariable.modelName.equals("AIW_4111_SOLID") || globalVariable.modelName.substring(0, 8).equals("ANL_9107")) {
                                globalVariable.command = globalVariable.buildWriteCommand(0x0210, 1); //快速切換關
                            } else {
                                if (globalVariable.modelName.substring(0, 8).equals("ANL_9127")) {
                                    if (globalVariable.measureMode == 0) { //液位模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x022A, 1); //快速切換關(*)
                                    } else { //界面模式
                                        globalVariable.command = globalVariable.buildWriteCommand(0x0232, 1); //快速切換關(*)
                                    }
                                } else {
                                    globalVariable.command = globalVariable.buildWriteCommand(0x0212, 1); //快速切換關
                                }
                            }
                        } else if ((globalVariable.protocol).equals("STD_MODBUS")) { //STD通訊
                            if (globalVariable.modelName.substring(0, 8).equals("ANL_9127") || globalVariable.modelName.substring(0, 8).equals("AIW_4120")) {
                                if (globalVariable.measureMode == 0) { //液位模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2032, 1); //快速切換關
                                } else { //界面模式
                                    globalVariable.command = globalVariable.buildWriteCommand(0x2033, 1); //快速切換關
                                }
                            } else {
                                globalVariable.command = globalVariable.buildWriteCommand(0x2041, 1); //快速切換關
                            }
                        } else {
                            // This mirrors the ON fallback with payload "01".
                            globalVariable.command = globalVariable.buildCommand(0x0500, 0x53, "01", 1); //快速切換關
                        }
                        Log.e("ChangeQuick_Off", String.valueOf(globalVariable.command));
                        break;
                    case R.id.Blocky_On: //阻塞開
                        // Blocky always writes register 0x2024 regardless of protocol, model or
                        // mode, and blockyState mirrors the written value.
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
                // Whatever command the switch left in the shared state is sent with 2000 as the
                // second argument. If the clicked id matched no case, the previous command is sent
                // again.
                getGlobalVariable(SettingFragment.this).sendCommand(getGlobalVariable(SettingFragment.this).command, 2000);
                // Starting the timer after the send sets timer and timerTask, which makes the null
                // check above reject further clicks until the timer is cleared.
                triggerStartTimer(SettingFragment.this);

            }
        }
    }


}
