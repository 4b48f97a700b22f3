/*
 * Shows diagnostic readings and drives current-output simulation for a device reached through the
 * shared GlobalVariable application object, whose protocol, model and flag fields select every
 * command sent. Showing the fragment sends a first read and starts a Timer whose task posts to
 * uiHandler. pollDevice then advances a short per-protocol read sequence on each tick where
 * app.comFlag reads 1, or where simulation or demo mode is on, and finishes with refreshFields and
 * stopPolling. The simulate button and the value field send start, stop and write commands under
 * commandType 2, and pollDevice updates the button label once they complete. stopPolling restarts
 * polling on STD_MODBUS while pollingEnabled is set, so callers clear that flag first when they
 * mean to stop.
 */
package com.example.ANRADA.ui.dashboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.R;

import java.util.Timer;
import java.util.TimerTask;

import protocol.FrameBuilder;

import viewmodel.DashboardViewModel;

public class DashboardFragment extends Fragment {

    public DashboardViewModel viewModel;
    public View rootView;
    public EditText tempEdit, distanceMinEdit, distanceMaxEdit, measReliabilityEdit, sensorStatusEdit;
    public EditText sensorTypeEdit, serialNoEdit, productDateEdit, softVerEdit;
    public TextView simulateButton;
    public EditText simulateValueEdit;
    public ScrollView scrollView;
    public ConstraintLayout footView;
    public LoadingDialog waitDialog;
    public GlobalVariable app;
    /**
     * True while waitDialog is up. showWaitDialog checks it so a second call creates no second
     * dialog, and each dismissal path clears it together with app.comFlag.
     */
    public boolean dialogShowing = false;
    /**
     * Cleared the first time the scroll view reaches its bottom and never set again, so footView
     * is made visible only once per fragment instance.
     */
    public boolean bottomPending = true;

    /**
     * 0 means pollDevice still has to send the second MODBUS or STD_MODBUS read; 1 means the next
     * ready tick fills the views and stops. AIW_4110 outside simulation starts at 1 and so skips
     * that read.
     */
    public int initStep = 0;
    /**
     * Id of the view whose action is pending, or 0. The focus listener and EnterKeyListener store
     * R.id.simulate_Value and the simulate button stores R.id.simulateBTN; submitSimulateValue and
     * pollDevice branch on it.
     */
    public int currentTag = 0;
    /**
     * Holds "start" or "stop" after a simulate button press. pollDevice uses it to pick the button
     * label, and stopPolling uses "stop" to return STD_MODBUS to read polling.
     */
    public String simulateAction = "";
    /**
     * Counts ready ticks in the HART read sequence. onHiddenChanged resets it to 0, pollDevice
     * maps 1 to 4 to read addresses and finishes at 5.
     */
    public int commandStep = 0;
    public int registerAddress;

    /**
     * Decides whether stopPolling resends the read and reschedules on STD_MODBUS, and chooses
     * between the 3000 ms and 1000 ms periods on MODBUS and STD_MODBUS.
     */
    public boolean pollingEnabled = true;
    /**
     * Set by onStop when the STD_MODBUS loop was running, so that onStart restarts it once.
     */
    private boolean resumePolling = false;
    public int retryCount = 0;
    /**
     * Both are set to null after cancelling, because a cancelled Timer accepts no new tasks and a
     * TimerTask can be scheduled only once; startPolling rebuilds whichever one is null.
     */
    public Timer pollTimer = null;
    public TimerTask pollTask = null;
    /**
     * TimerTask.run executes on the Timer's own background thread, so the task only posts a
     * message here and pollDevice runs on the Looper of the thread that constructed this Handler,
     * not on the timer thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is not examined; every message triggers exactly one poll.
            pollDevice();
        }
    };

    /**
     * Does nothing while both timer and task exist, so repeated calls do not double-schedule. On
     * MODBUS and STD_MODBUS the first tick and the period are 3000 ms when pollingEnabled is true
     * and 1000 ms when it is false.
     */
    private void startPolling() {
        System.out.println("timer:" + pollTimer);
        if (pollTimer == null || pollTask == null) {
            if (pollTimer == null) {
                pollTimer = new Timer();
                System.out.println("timer111:" + pollTimer);
            }

            if (pollTask == null) {
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                    }
                };
            }

            if (pollTimer != null && pollTask != null) {
                if (app.protocol.equals("MODBUS") || app.protocol.equals("STD_MODBUS")) {
                    if (pollingEnabled) {
                        pollTimer.schedule(pollTask, 3000, 3000);
                    } else {
                        pollTimer.schedule(pollTask, 1000, 1000);
                    }
                } else {
                    // 启动定时器：延迟1秒执行，每0.5秒执行一次
                    pollTimer.schedule(pollTask, 1000, 500);
                }
            }
        }
    }

    /**
     * Cancels the timer and task and dismisses the wait dialog, clearing currentTag and
     * app.comFlag with it. On STD_MODBUS outside simulation and demo mode, and only while
     * pollingEnabled is true, it then resends the read built from 4096, 44 and calls startPolling
     * again. On that path the loop keeps running, so callers set pollingEnabled to false first
     * when it has to end.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (dialogShowing) {
            waitDialog.dismiss();
            currentTag = 0;
            app.comFlag = 0;
            dialogShowing = false;
        }
        if (app.protocol.equals("STD_MODBUS")) {
            if (!(app.simulationMode | app.demoMode)) {
                if (pollingEnabled) {
                    // With commandType 1 the read is resent on each cycle. With commandType 2 only
                    // a finished "stop" switches back to type 1 and reads; after "start" the timer
                    // is rescheduled without a new send.
                    if (app.commandType == 1) {
                        app.command = app.buildReadCommand(4096, 44);
                        app.sendCommand(app.command, 2000);
                    } else if (app.commandType == 2) {
                        if (simulateAction.equals("stop")) {
                            app.commandType = 1;
                            app.command = app.buildReadCommand(4096, 44);
                            app.sendCommand(app.command, 2000);
                        }
                    }
                    startPolling();
                }
            }
        }
    }

    /**
     * Casts the found view to ConstraintLayout, so every id passed here must name a
     * ConstraintLayout in fragment_dashboard. false uses GONE, so the row also gives up its space
     * in the layout.
     */
    private void setViewVisible(int viewId, boolean isTrue) {
        ConstraintLayout layoutInspectionResult = (ConstraintLayout) rootView.findViewById(viewId);
        if (isTrue)
            layoutInspectionResult.setVisibility(View.VISIBLE);
        else
            layoutInspectionResult.setVisibility(View.GONE);
    }

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(DashboardViewModel.class);

        // The inflated view is kept in a field and reused when onCreateView runs again on the same
        // instance; the listeners below are then attached again to the existing views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        // The observer ignores the text, so nothing from the ViewModel reaches the views.
        viewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });

        // Every device value and command helper used below comes from this Application object; the
        // cast fails unless the activity's Application is a GlobalVariable.
        app = (GlobalVariable) getActivity().getApplication();

        String title = (String) getActivity().getText(R.string.dashboard);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);

        LinearLayout btnReturn = (LinearLayout) rootView.findViewById(R.id.tv_back);

        btnReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Posts "DIAG" to the static pageEvents LiveData; the page change itself happens
                // wherever that value is observed.
                GlobalVariable.pageEvents.setValue("DIAG");
            }
        });

        if (!app.operationHidden) {
            TextView operation = (TextView) rootView.findViewById(R.id.tv_operation);
            operation.setVisibility(View.VISIBLE);
        }

        tempEdit = (EditText) rootView.findViewById(R.id.Temp);
        distanceMinEdit = (EditText) rootView.findViewById(R.id.Distance_Min);
        distanceMaxEdit = (EditText) rootView.findViewById(R.id.Distance_Max);
        measReliabilityEdit = (EditText) rootView.findViewById(R.id.meas_reliability);
        sensorStatusEdit = (EditText) rootView.findViewById(R.id.sensor_status);
        sensorTypeEdit = (EditText) rootView.findViewById(R.id.SensorType);
        serialNoEdit = (EditText) rootView.findViewById(R.id.SerialNo);
        productDateEdit = (EditText) rootView.findViewById(R.id.ProductDate);
        softVerEdit = (EditText) rootView.findViewById(R.id.SoftVer);
        // Hides the sensor-type row only when all three hold: the stored password contains the
        // literal tested here, measureRange is exactly 20, and the model name contains AIW_4120.
        if (app.password.contains("777777")) {
            if (app.measureRange == 20f && app.deviceModel.contains("AIW_4120")) {
                setViewVisible(R.id.LayoutSensorType, false);
            }
        }

        simulateValueEdit = (EditText) rootView.findViewById(R.id.simulate_Value);
        DashboardFragment.EnterKeyListener enterListener = new DashboardFragment.EnterKeyListener();
        simulateValueEdit.setOnEditorActionListener(enterListener);
        simulateValueEdit.setTag("Simulate_Value");
        // The listener ignores b, so it runs on both gaining and losing focus. Either way
        // currentTag becomes R.id.simulate_Value, which is what lets a later touch release on the
        // scroll view submit the value.
        simulateValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 获取焦点时将光标移到文本末尾
            @Override
            public void onFocusChange(View view, boolean b) {
                View tv = view;
                int setTag = tv.getId();
                currentTag = setTag;
                // The selection is applied 20 ms later rather than directly, so it takes effect
                // after the focus change has been handled.
                Handler h1 = new Handler();
                h1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        simulateValueEdit.setSelection(simulateValueEdit.length());
                    }
                }, 20);
            }
        });

        simulateButton = (TextView) rootView.findViewById(R.id.simulateBTN);
        // The button's label holds the simulation state: when it reads simulate_start a start
        // command is sent, otherwise a stop command, and pollDevice swaps the label once comFlag
        // reports the command done.
        simulateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String simulateStart = simulateButton.getText().toString();
                String simulateStartText = getString(R.string.simulate_start);

                // pollingEnabled is cleared before stopPolling so that on STD_MODBUS the read is
                // not resent and the timer is not restarted before the simulate command goes out.
                pollingEnabled = false;
                stopPolling();
                showWaitDialog();

                if (pollTimer != null && pollTask != null) // 已启动，就直接退出
                {
                    return;
                }
                else {
                    if (simulateStart.equals(simulateStartText))//start
                    {
                        // commandType 2 routes the next ready tick in pollDevice to the simulation
                        // branch instead of the read sequence.
                        app.commandType = 2;
                        if (app.protocol.equals("MODBUS")) {
                            // substring(0, 8) needs a model name of at least eight characters.
                            if (app.deviceModel.substring(0, 8).equals("ANL_9127"))
                                app.command = app.buildReadCommand(768, 7);
                            else
                                app.command = app.buildReadCommand(782, 2);
                        } else if (app.protocol.equals("STD_MODBUS")) {
                            // STD_MODBUS writes 1 to 12294 to start and 0 to stop; pollDevice
                            // compares responseAddress with 12294 to tell that the start write was
                            // answered.
                            app.command = app.buildWriteRegisterCommand(12294, 1);
                        } else {
                            app.command = app.buildHartCommand(2323, 71, "", 0);
                        }
                        simulateAction = "start";
                    } else {
                        //端止生成
                        app.commandType = 2;
                        if (app.protocol.equals("MODBUS")) {
                            // The AIW_4110 branch and the final else build the same zero write at
                            // 786, so only ANL_9127-prefixed models take a different stop command.
                            if (app.deviceModel.equals("AIW_4110"))
                                app.command = app.buildWriteCommand(786, "000000000000", 3);//786,3
                            else if (app.deviceModel.substring(0, 8).equals("ANL_9127"))
                                app.command = app.buildReadCommand(768, 7);
                            else {
                                app.command = app.buildWriteCommand(786, "000000000000", 3);
                            }
                        } else if (app.protocol.equals("STD_MODBUS")) {
                            app.command = app.buildWriteRegisterCommand(12294, 0);
                        } else {
                            app.command = app.buildHartCommand(2454, 83, "000000000000", 6);
                        }
                        simulateAction = "stop";
                    }
                    app.sendCommand(app.command, 2000);
                    Log.e("Simulation", String.valueOf(app.command));
                    startPolling();
                    // Marks the button as the pending action so that pollDevice updates its label
                    // and the value field. A later submitSimulateValue call resets any tag other
                    // than the value field's to 0.
                    currentTag = R.id.simulateBTN;
                }
            }
        });


        scrollView = (ScrollView) rootView.findViewById(R.id.dashiboard);

        footView = (ConstraintLayout) rootView.findViewById(R.id.footview);
        footView.setVisibility(View.GONE);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int nscrollX, int nscrollY, int oldscrollX, int oldscrollY) {
                // 滚动到底部
                View vv = scrollView.getChildAt(0);
                if (vv != null) {
                    int vh = vv.getMeasuredHeight();
                    int sh = scrollView.getScrollY();
                    int h = scrollView.getHeight();
                    // Bottom means the scroll offset plus the viewport height equals the content
                    // height exactly: for 2000 px of content and an 800 px viewport that is
                    // scrollY 1200.
                    if (vh == sh + h) {
                        Log.d("ListView", "##### 滚动到底部 ######");
                        Log.d("ListView", "##### 滚动到底部 ######");
                        if (bottomPending) {
                            bottomPending = false;
                            footView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        //滑动监听
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every finger release anywhere on the scroll view tries to submit the simulate
                // value, and submitSimulateValue acts only when currentTag is R.id.simulate_Value.
                // Returning false leaves the event to the ScrollView, so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    submitSimulateValue();
                }

                return false;
            }
        });
        // Same visibility test as in onHiddenChanged. Because && binds tighter than ||, demo mode alone, or any
        // listed model when simulation is not supported, hides the simulation rows. The two copies
        // must be kept identical.
        if (app.demoMode || !(app.simulateSupported && !app.deviceModel.contains("ANL_8010")) &&
                ((app.deviceModel.equals("AIW_4112") || (app.deviceModel.contains("ANL_9107")) || app.deviceModel.equals("AIW_4111") || app.deviceModel.equals("AIW_4111_SOLID") || app.deviceModel.equals("AIW_4111B")) && app.interfaceType == 0
                || app.deviceModel.equals("ANL_8260_485") || app.deviceModel.equals("ANL_9080_485") || app.deviceModel.equals("AIW_3648_485") || app.deviceModel.substring(0, 8).equals("ANL_8010") || app.deviceModel.equals("ANL_9127_485") || app.deviceModel.equals("ANL_9127HT_485")
                || app.deviceModel.equals("AIW_4120_485") || (app.deviceModel.equals("AIW_4120_IOLINK") && app.output2Function == 0) || app.deviceModel.equals("AIW_4120_LTE_485") || (app.deviceModel.equals("AIW_4120_LTE_IOLINK") && app.output2Function == 0))) {
            setViewVisible(R.id.Simulate, false);
            setViewVisible(R.id.SimulateValue, false);
            setViewVisible(R.id.SimulateType, false);
            initStep = 0;
        } else if (app.deviceModel.equals("AIW_4110") && !app.simulationMode) {
            setViewVisible(R.id.LayoutSensorType, false);
            setViewVisible(R.id.LayoutSerialNo, false);
            setViewVisible(R.id.LayoutProductDate, false);
            setViewVisible(R.id.LayoutSoftVer, false);
            initStep = 1;
        }
        // HART hides the four identity rows for every model, after the choices above.
        if (app.protocol.equals("HART")) {
            setViewVisible(R.id.LayoutSensorType, false);
            setViewVisible(R.id.LayoutSerialNo, false);
            setViewVisible(R.id.LayoutProductDate, false);
            setViewVisible(R.id.LayoutSoftVer, false);
        }
        // The thread does no work of its own. It only posts refreshFields to the main thread, so
        // the fields are filled from the values already in app after onCreateView returns.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        refreshFields();
                    }
                });
            }
        });
        thread.start();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * A new LoadingDialog is built from getContext() on each show, so the fragment must be
     * attached when this runs.
     */
    public void showWaitDialog() {
        if (!dialogShowing) {
            dialogShowing = true;
            waitDialog = new LoadingDialog(getContext(), R.style.CustomDialog, 0);
            waitDialog.show();
        }
    }

    /**
     * Called when the fragment is shown or hidden without being recreated. Showing repeats the
     * simulation-row test from onCreateView, now also restoring the rows, resets the command
     * state, sends the protocol's first read behind a wait dialog and starts polling. Hiding stops
     * polling without a restart.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {

            if (app.demoMode || !(app.simulateSupported && !app.deviceModel.contains("ANL_8010")) &&
                    ((app.deviceModel.equals("AIW_4112") || (app.deviceModel.contains("ANL_9107")) || app.deviceModel.equals("AIW_4111") || app.deviceModel.equals("AIW_4111_SOLID") || app.deviceModel.equals("AIW_4111B")) && app.interfaceType == 0
                    || app.deviceModel.equals("ANL_8260_485") || app.deviceModel.equals("ANL_9080_485") || app.deviceModel.equals("AIW_3648_485") || app.deviceModel.substring(0, 8).equals("ANL_8010") || app.deviceModel.equals("ANL_9127_485") || app.deviceModel.equals("ANL_9127HT_485")
                    || app.deviceModel.equals("AIW_4120_485") || (app.deviceModel.equals("AIW_4120_IOLINK") && app.output2Function == 0) || app.deviceModel.equals("AIW_4120_LTE_485") || (app.deviceModel.equals("AIW_4120_LTE_IOLINK") && app.output2Function == 0))) {
                setViewVisible(R.id.Simulate, false);
                setViewVisible(R.id.SimulateValue, false);
                setViewVisible(R.id.SimulateType, false);
            } else {
                setViewVisible(R.id.Simulate, true);
                setViewVisible(R.id.SimulateValue, true);
                setViewVisible(R.id.SimulateType, true);
            }

            app.currentPage = "DIAG";

            if (app.protocol.equals("MODBUS")) {
                app.command = app.buildReadCommand(768, 7);
            } else {
                if (app.protocol.equals("STD_MODBUS")) {
                    app.command = app.buildReadCommand(12288, 6);
                } else {
                    app.command = app.buildHartCommand(4099, 71, "", 0);
                }
            }
            // comFlag, commandStep and initStep are reset before the send so that pollDevice
            // starts its sequence from the first step, and no step advances until comFlag reads 1
            // again.
            app.comFlag = 0;
            commandStep = 0;
            initStep = (!app.demoMode && app.deviceModel.equals("AIW_4110") && !app.simulationMode) ? 1 : 0;
            app.commandType = 1;
            showWaitDialog();
            app.sendCommand(app.command, 2000);
            // startPolling runs before pollingEnabled is set to true, so the MODBUS period follows
            // the value left by the previous state: 3000 ms on a fresh instance, 1000 ms after a
            // hide or a simulate action.
            startPolling();
            pollingEnabled = true;
        } else {
            // Cleared first so that stopPolling does not restart the STD_MODBUS loop.
            pollingEnabled = false;
            stopPolling();
            if (dialogShowing) {
                waitDialog.dismiss();
                Log.e("设置界面app.nCom_Flg22", "set00");
                app.comFlag = 0;
                dialogShowing = false;
            }
        }

        Log.e("我被隐藏啦", "DIAG");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the loop only if onStop found it running.
        if (resumePolling) {
            resumePolling = false;
            startPolling();
        }
    }

    /**
     * Stops the timer while the fragment is stopped. pollingEnabled is cleared only around
     * stopPolling, so that call neither resends nor reschedules, and is then restored.
     * resumePolling records whether the STD_MODBUS loop, the only one stopPolling keeps alive,
     * should come back in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop", "##### 滚动到底部onStop ######");
        boolean wasEnabled = pollingEnabled;
        resumePolling = wasEnabled && app.protocol.equals("STD_MODBUS") && !(app.simulationMode | app.demoMode);
        pollingEnabled = false;
        stopPolling();
        pollingEnabled = wasEnabled;
        if (dialogShowing) {
            waitDialog.dismiss();
            Log.e("设置界面app.nCom_Flg22", "set00");
            app.comFlag = 0;
            dialogShowing = false;
        }
    }

    /**
     * Runs once per timer tick. A read step runs when the last send is marked done (app.comFlag
     * equal to 1) or in simulation or demo mode. When neither branch is ready the tick only checks
     * for a send failure, and otherwise waits for the next tick.
     */
    public void pollDevice() {
        {
            boolean flag1 = (app.commandType == 1);
            boolean flag2 = ((app.comFlag == 1) | app.simulationMode | app.demoMode);
            if (flag1 & flag2) {
                if (app.protocol.equals("MODBUS")) {
                    // The first ready tick sends the second read and sets initStep to 1; the next
                    // ready tick fills the views and stops. For STD_MODBUS the pair is the read
                    // from 12288, 6 sent on show, then 20480, 81.
                    if (initStep == 0) {
                        initStep = 1;
                        app.command = app.buildReadCommand(1280, 28);
                        app.comFlag = 0;
                        app.sendCommand(app.command, 2000);
                    } else {
                        refreshFields();
                        stopPolling();
                    }
                } else if (app.protocol.equals("STD_MODBUS")) {

                    if (initStep == 0) {
                        initStep = 1;
                        app.command = app.buildReadCommand(20480, 81);
                        app.comFlag = 0;
                        app.sendCommand(app.command, 2000);
                    } else {
                        refreshFields();
                        stopPolling();
                    }

                } else {
                    // HART uses five ready ticks: ticks 1 to 4 send reads for 20, 21, 112 and 4099
                    // in that order, and tick 5 fills the views and stops. comFlag is cleared
                    // before each send, so every step waits for the previous answer.
                    commandStep++;
                    app.comFlag = 0;
                    switch (commandStep) {
                        case 1:
                            registerAddress = 20;
                            break;
                        case 2:
                            registerAddress = 21;
                            break;
                        case 3:
                            registerAddress = 112;
                            break;
                        case 4:
                            registerAddress = 4099;
                            break;
                        case 5:
                            refreshFields();
                            stopPolling();
                            return;
                    }
                    app.command = app.buildHartCommand(registerAddress, 71, "", 0);
                    app.sendCommand(app.command, 2000);
                    return;
                }
            } else if ((app.commandType == 2) & (app.comFlag == 1 | app.simulationMode)) {
                Log.e("当前Tag:", String.valueOf(currentTag));
                Log.e("当前Value:", String.valueOf(simulateAction));

                if (currentTag == R.id.simulateBTN) {
                    if (simulateAction.equals("start")) {
                        if (app.protocol.equals("STD_MODBUS")) {
                            // An STD_MODBUS start takes two rounds. While the last answer came
                            // from 12294, the read from 4096, 44 is sent and polling continues. A
                            // later ready tick with any other responseAddress copies outputCurrent
                            // into simulateCurrent before the label changes.
                            if (app.responseAddress == 12294) {//设置进入仿真模式成功后再获取出参值
                                app.command = app.buildReadCommand(4096, 44);
                                app.sendCommand(app.command, 2000);
                                return;
                            } else {
                                app.simulateCurrent = app.outputCurrent;
                            }
                        }
                        simulateButton.setText(R.string.simulate_stop);
                        simulateValueEdit.setText(String.valueOf(app.simulateCurrent));
                    } else {
                        simulateValueEdit.setText("");
                        simulateButton.setText(R.string.simulate_start);
                    }
                }
                // Set to true before stopPolling so that on STD_MODBUS the stop path can resume
                // polling: a finished "stop" switches commandType back to 1 and sends the read.
                pollingEnabled = true;
                stopPolling();
            } else if ((app.bleConnection.SendFail == 1) | !app.bleConnection.isConnectok) {
                stopPolling();
                Toast.makeText(getActivity(), R.string.sendfail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true in every case, so editor actions that arrive with a null event are consumed
     * without submitting anything.
     */
    public class EnterKeyListener implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ((event != null) && (event.getKeyCode() == 66))//是回车键
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)//按下事件，防止执行两遍
                {
                    String str = (String) v.getTag();
                    int setTag = v.getId();
                    currentTag = setTag;
                    submitSimulateValue();
                }
            }
            return true;
        }
    }

    /**
     * Returns true when nothing is sent: a tag other than the value field, non-numeric or empty
     * text, or an out-of-range value, each resetting currentTag to 0. Returns false otherwise,
     * including when simulation is not running; then only the keyboard is hidden and focus
     * cleared.
     */
    public boolean submitSimulateValue() {
        int setTag = currentTag;
        if (setTag != R.id.simulate_Value) {//除了修改EditText失去输入焦点，其他均不做修改校验
            Log.e("None Current setTag", String.valueOf(setTag));
            currentTag = 0;
            return true;
        }
        //隐藏软件盘
        InputMethodManager imm = (InputMethodManager) simulateValueEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(simulateValueEdit.getApplicationWindowToken(), 0);
        }
        // If the field had focus, clearing it runs the focus listener again, which stores
        // R.id.simulate_Value in currentTag once more.
        simulateValueEdit.clearFocus();
        // A value is sent only while the button reads simulate_stop, the label pollDevice sets
        // after a start has completed.
        if (simulateButton.getText().toString().equals(getString(R.string.simulate_stop))) {
            String str = simulateValueEdit.getText().toString();
            // Rejected text is replaced by the current simulateCurrent, so the field never keeps
            // an unsent value.
            if (!app.isValidNumber(str, ".") | (str == null | str.length() <= 0)) {
                Toast.makeText(getActivity(), R.string.inputEmpty, Toast.LENGTH_SHORT).show();
                currentTag = 0;
                simulateValueEdit.setText(String.valueOf(app.simulateCurrent));
                return true;
            }
            Float set_val = Float.parseFloat(str);
            float minValue;
            // With allowLowCurrent false, an entry of 3.7 is below 3.9 and is refused with
            // rangeLimit followed by "3.9 ~ 22". 22 itself passes and 22.1 does not.
            if (app.allowLowCurrent) {
                minValue = 3.6f;
            } else {
                minValue = 3.9f;
            }
            if ((set_val < minValue) | (set_val > 22)) {
                String cmdString = "";
                cmdString = getString(R.string.rangeLimit).toString() + minValue + " ~ " + 22;
                Toast.makeText(getActivity(), cmdString, Toast.LENGTH_SHORT).show();
                currentTag = 0;
                simulateValueEdit.setText(String.valueOf(app.simulateCurrent));
                return true;
            }
            // Polling is stopped without a restart, and commandType 2 makes pollDevice treat the
            // answer as a simulation step. currentTag is the value field here, so the button label
            // is left as it is.
            pollingEnabled = false;
            stopPolling();
            showWaitDialog();
            app.commandType = 2;
            // Every MODBUS branch writes to 786. AIW_4110 and the AIW_4111- and ANL_9107-prefixed
            // models send "01" plus reverseHex of the float hex, framed by FrameBuilder.build with
            // "03". ANL_9127 models send the plain float hex through the two-argument
            // buildWriteCommand. Every other model sends that same frame passed through reverseHex
            // again.
            if (app.protocol.equals("MODBUS")) {
                // The exact AIW_4110 test comes first, so that name needs no length check; every
                // later prefix test needs at least eight characters.
                if (app.deviceModel.equals("AIW_4110")) {
                    String sendCmd = "01";
                    String data = GlobalVariable.reverseHex(GlobalVariable.floatToHex(set_val));
                    sendCmd += data;
                    String send = FrameBuilder.build(sendCmd, "03");
                    app.command = app.buildWriteCommand(786, send, 3);
                } else if (app.deviceModel.substring(0, 8).equals("ANL_9127")) {
                    app.command = app.buildWriteCommand(786, GlobalVariable.floatToHex(set_val));
                } else if (app.deviceModel.substring(0, 8).equals("AIW_4111") || app.deviceModel.substring(0, 8).equals("ANL_9107")) {
                    String sendCmd = "01";
                    String data = GlobalVariable.reverseHex(GlobalVariable.floatToHex(set_val));
                    sendCmd += data;
                    String send = FrameBuilder.build(sendCmd, "03");
                    app.command = app.buildWriteCommand(786, send, 3);
                } else {
                    String sendCmd = "01";
                    String data = GlobalVariable.reverseHex(GlobalVariable.floatToHex(set_val));
                    sendCmd += data;
                    String send = FrameBuilder.build(sendCmd, "03");
                    app.command = app.buildWriteCommand(786, GlobalVariable.reverseHex(send), 3);
                }
            } else if (app.protocol.equals("STD_MODBUS")) {
                // STD_MODBUS puts "0003" in front of the float hex without reversing it and writes
                // it at 12295, the address after the 12294 used to enter and leave simulation.
                String sendCmd = "0003";
                String data = GlobalVariable.floatToHex(set_val);
                sendCmd += data;
                app.command = app.buildWriteCommand(12295, sendCmd, 3);
            } else {
                app.command = app.buildHartCommand(1026, 83, GlobalVariable.floatToHex(set_val), 4);
            }
            Log.e("仿真输出", app.command);
            app.sendCommand(app.command, 2000);
            // Polling resumes so that pollDevice can see the answer; with pollingEnabled false the
            // MODBUS period is 1000 ms.
            startPolling();
        }
        return false;
    }

    /**
     * Copies the latest values held in app into the views without reading the device, so it shows
     * whatever the last answered reads stored. It runs from the task posted in onCreateView and at
     * the end of each read sequence in pollDevice.
     */
    public void refreshFields() {
        distanceMinEdit.setText(String.valueOf(app.distanceMin));
        distanceMaxEdit.setText(String.valueOf(app.distanceMax));
        measReliabilityEdit.setText(String.valueOf(app.measReliability));
        sensorStatusEdit.setText(String.valueOf(app.sensorStatus));
        // For models whose name contains 8010 with showLengthUnit set, both unit labels follow
        // unitIndex: 1 gives ft(d), 2 gives in(d), and any other value, 0 included, gives m(d).
        if (app.deviceModel.contains("8010") && app.showLengthUnit) {
            String value = "";
            if (app.unitIndex == 1)
                value = "ft(d)";
            else if (app.unitIndex == 2)
                value = "in(d)";
            else
                value = "m(d)";
            TextView unit2 = (TextView) rootView.findViewById(R.id.unit2);
            TextView unit1 = (TextView) rootView.findViewById(R.id.unit1);
            unit2.setText(value);
            unit1.setText(value);
        }
        sensorTypeEdit.setText(String.valueOf(app.sensorType));
        serialNoEdit.setText(String.valueOf(app.serialNo));
        productDateEdit.setText(String.valueOf(app.productionDate));
        softVerEdit.setText(String.valueOf(app.softwareVersion));
        // Only STD_MODBUS shows temperature; other protocols hide the row on each refresh. The
        // first model list shows sensorTemperature alone, the second shows measured and sensor
        // values, as "21.0/35.5" for 21.0 and 35.5, and any other model shows measuredTemperature.
        // An AIW_4120_IOLINK with output2Function other than 0 or 1 falls to the last case.
        // String.format uses the default locale, so the decimal separator may be a comma.
        if (app.protocol.equals("STD_MODBUS")) {
            if (app.deviceModel.contains("9080") || app.deviceModel.contains("AIW_3648") || app.deviceModel.contains("ANL_9127HT") || app.deviceModel.contains("ANL_9127HT_485") || app.deviceModel.equals("AIW_4120_HART") ||
                    (app.deviceModel.equals("AIW_4120_IOLINK") && app.output2Function == 1) || app.deviceModel.equals("AIW_4120_485") || (app.deviceModel.equals("AIW_4120_IOLINK") && app.output2Function == 0)) {
                tempEdit.setText(String.format("%.1f", app.sensorTemperature));
            } else if (app.deviceModel.equals("ANL_9127") || app.deviceModel.equals("ANL_9127_485") || app.deviceModel.equals("AIW_4120_LTE") ||
                    (app.deviceModel.equals("AIW_4120_LTE_IOLINK") && app.output2Function == 1) || app.deviceModel.equals("AIW_4120_LTE_485") || (app.deviceModel.equals("AIW_4120_LTE_IOLINK") && app.output2Function == 0)) {
                tempEdit.setText(String.format("%.1f/%.1f", app.measuredTemperature, app.sensorTemperature));
            } else {
                tempEdit.setText(String.format("%.1f", app.measuredTemperature));
            }
        } else {
            setViewVisible(R.id.layout_Temp, false);
        }
    }
}
