package com.example.ANRADA.ui.notifications;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import com.example.ANRADA.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import util.StringArrayHelper;

public class NotificationsFragment extends Fragment {
    public TextView statusText, passwordFlagText;
    public int count;
    public LoadingDialog loadingDialog;
    public GlobalVariable globalVariable;
    public EditText upperLimitRange1Input, upperLimitRange2Input;
    public EditText upperLimitRange3Input, filterUpliftInput;
    public EditText distAdjInput, echoLevelInput, echoThresholdInput, envelopeLevelInput;
    public EditText operationMode485Input;
    public EditText increaseRateInput, decreaseRateInput, altitudeBpInput;
    public EditText overflowAlarmDelayInput;
    public EditText output1SwitchPoint1Input, output1SwitchPoint2Input, output1SwitchDelayInput;
    public EditText output1ResetDelayInput, output1HysteresisInput;
    public EditText output2SwitchPoint1Input, output2SwitchPoint2Input, output2SwitchDelayInput;
    public EditText output2ResetDelayInput, output2HysteresisInput;
    public EditText interfaceDistAdjInput;
    public EditText lowPercentThrInput, highPercentThrInput, actionDelayInput;
    public MySpinnerDialog displayIndexSpinner;
    public ConstraintLayout footView;
    public boolean showDialog = false;
    public int state = 0;
    public String nPd = "";
    public String modeName;
    public View footerView = null;
    public int currentView = 0;
    public String fName;
    public Timer timer = null;
    public TimerTask timerTask = null;

    public static ConstraintLayout getFootView(NotificationsFragment fragment) {
        return fragment.footView;
    }

    public static Timer getTimer(NotificationsFragment fragment) {
        return fragment.timer;
    }

    /**
     * Idempotent start. When both timer and task already exist, this returns before scheduling, so
     * a repeated call never schedules the same TimerTask twice, which Timer rejects with
     * IllegalStateException.
     */
    private void startTimer() {
        System.out.println("timer:" + timer);
        if (timer != null && timerTask != null) {
            return;
        }
        // A cancelled Timer cannot take new tasks. stopTimer nulls the field after cancelling, so
        // this check builds a fresh Timer after every stop.
        if (timer == null) {
            Log.e("First Name:", "startTimer  new");
            timer = new Timer();
            System.out.println("timer111:" + timer);
        }
        if (timerTask == null) {
            // The task runs on the Timer's background thread. It only posts a message, and
            // messageHandler does the sync work on its own thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message m = new Message();
                    m.what = 1;
                    messageHandler.sendMessage(m);
                }
            };

        }
        // Periods are in milliseconds. The falseSet view polls every 2000 after a 2000 delay,
        // MODBUS every 1000, and everything else every 500, all after a 1000 delay.
        if (timer != null && timerTask != null) {
            // Poll more slowly while the default view is shown
            if(currentView == R.id.falseSet)
                timer.schedule(timerTask, 2000, 2000);
            else
            if(globalVariable.t.equals("MODBUS"))
                timer.schedule(timerTask, 1000, 1000);
            else
                timer.schedule(timerTask, 1000, 500);
        }
    }

    public static TimerTask getTimerTask(NotificationsFragment fragment) {
        return fragment.timerTask;
    }

    /**
     * Both the Timer and the task are cancelled and nulled, so the next startTimer builds new ones
     * instead of reusing cancelled objects.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // The dialog is dismissed, and globalVariable.o and currentView are reset to 0, only when
        // showDialog is set. A stop with no dialog open leaves those values unchanged.
        if(showDialog) {
            loadingDialog.dismiss();
            globalVariable.o = 0;
            currentView = 0;
            showDialog = false;
        }
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the fragment. advanceSettingSync runs there once for each timer tick.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            advanceSettingSync();
        }
    };

    /**
     * These static accessors give outside code access to the fragment's fields and private timer
     * methods. They read or write the live instance state directly.
     */
    public static void callStopTimer(NotificationsFragment fragment) {
        fragment.stopTimer();
    }

    public static int getCount(NotificationsFragment fragment) {
        return fragment.count;
    }

    /**
     * The setter returns the value it was given, so callers can assign and use it in one
     * expression. The same holds for the other static setters.
     */
    public static int setCount(NotificationsFragment fragment, int count) {
        fragment.count = count;
        return count;
    }

    public static void callRefreshView(NotificationsFragment fragment) {
        fragment.refreshView();
    }

    public static EditText getUpperLimitRange3Input(NotificationsFragment fragment) {
        return fragment.upperLimitRange3Input;
    }

    public static EditText getFilterUpliftInput(NotificationsFragment fragment) {
        return fragment.filterUpliftInput;
    }

    public static EditText getUpperLimitRange1Input(NotificationsFragment fragment) {
        return fragment.upperLimitRange1Input;
    }

    public static EditText getUpperLimitRange2Input(NotificationsFragment fragment) {
        return fragment.upperLimitRange2Input;
    }

    public static EditText getDistAdjInput(NotificationsFragment fragment) {
        return fragment.distAdjInput;
    }

    public static EditText getEchoLevelInput(NotificationsFragment fragment) {
        return fragment.echoLevelInput;
    }

    public static EditText getEchoThresholdInput(NotificationsFragment fragment) {
        return fragment.echoThresholdInput;
    }

    public static EditText getEnvelopeLevelInput(NotificationsFragment fragment) {
        return fragment.envelopeLevelInput;
    }

    public static EditText getOperationMode485Input(NotificationsFragment fragment) {
        return fragment.operationMode485Input;
    }

    public static EditText getIncreaseRateInput(NotificationsFragment fragment) {
        return fragment.increaseRateInput;
    }

    public static GlobalVariable getGlobalVariable(NotificationsFragment fragment) {
        return fragment.globalVariable;
    }

    public static EditText getDecreaseRateInput(NotificationsFragment fragment) {
        return fragment.decreaseRateInput;
    }

    public static EditText getAltitudeBpInput(NotificationsFragment fragment) {
        return fragment.altitudeBpInput;
    }

    public static EditText getOverflowAlarmDelayInput(NotificationsFragment fragment) {
        return fragment.overflowAlarmDelayInput;
    }

    public static EditText getOutput1SwitchPoint1Input(NotificationsFragment fragment) {
        return fragment.output1SwitchPoint1Input;
    }

    public static EditText getOutput1SwitchPoint2Input(NotificationsFragment fragment) {
        return fragment.output1SwitchPoint2Input;
    }

    public static EditText getOutput1SwitchDelayInput(NotificationsFragment fragment) {
        return fragment.output1SwitchDelayInput;
    }

    public static EditText getOutput2SwitchPoint2Input(NotificationsFragment fragment) {
        return fragment.output2SwitchPoint2Input;
    }

    public static EditText getOutput2SwitchDelayInput(NotificationsFragment fragment) {
        return fragment.output2SwitchDelayInput;
    }

    public static EditText getOutput1ResetDelayInput(NotificationsFragment fragment) {
        return fragment.output1ResetDelayInput;
    }

    public static EditText getOutput1HysteresisInput(NotificationsFragment fragment) {
        return fragment.output1HysteresisInput;
    }

    public static void callStartTimer(NotificationsFragment fragment) {
        fragment.startTimer();
    }

    public static EditText getOutput2SwitchPoint1Input(NotificationsFragment fragment) {
        return fragment.output2SwitchPoint1Input;
    }

    public static EditText getOutput2ResetDelayInput(NotificationsFragment fragment) {
        return fragment.output2ResetDelayInput;
    }

    public static EditText getOutput2HysteresisInput(NotificationsFragment fragment) {
        return fragment.output2HysteresisInput;
    }

    public static EditText getInterfaceDistAdjInput(NotificationsFragment fragment) {
        return fragment.interfaceDistAdjInput;
    }

    public static EditText getLowPercentThrInput(NotificationsFragment fragment) {
        return fragment.lowPercentThrInput;
    }

    public static EditText getHighPercentThrInput(NotificationsFragment fragment) {
        return fragment.highPercentThrInput;
    }

    public static EditText getActionDelayInput(NotificationsFragment fragment) {
        return fragment.actionDelayInput;
    }

    public static boolean isShowDialog(NotificationsFragment fragment) {
        return fragment.showDialog;
    }

    public static boolean setShowDialog(NotificationsFragment fragment, boolean showDialog) {
        fragment.showDialog = showDialog;
        return showDialog;
    }

    public static LoadingDialog getLoadingDialog(NotificationsFragment fragment) {
        return fragment.loadingDialog;
    }

    public static int getCurrentView(NotificationsFragment fragment) {
        return fragment.currentView;
    }

    public static int setCurrentView(NotificationsFragment fragment, int currentView) {
        fragment.currentView = currentView;
        return currentView;
    }

    /**
     * footerView must already hold a ConstraintLayout with layoutId. Otherwise findViewById
     * returns null, or the cast fails, and this throws. GONE also frees the row's space, unlike
     * INVISIBLE.
     */
    private void setViewVisible(int layoutId, boolean isVisible) {
        ConstraintLayout layout = (ConstraintLayout) footerView.findViewById(layoutId);
        if (isVisible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public static String getFName(NotificationsFragment fragment) {
        return fragment.fName;
    }

    /**
     * This works like setViewVisible but searches the given parent view instead of footerView,
     * with the same rule that the id must resolve to a ConstraintLayout.
     */
    private void setChildVisible(View parentView, int layoutId, boolean isVisible) {
        ConstraintLayout layout = (ConstraintLayout) parentView.findViewById(layoutId);
        if (isVisible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public static String setFName(NotificationsFragment fragment, String fName) {
        fragment.fName = fName;
        return fName;
    }

    public static String getModeName(NotificationsFragment fragment) {
        return fragment.modeName;
    }

    // Chooses the display options and visible settings rows for the connected device model
    private void updateDisplayTexts() {
        i().getResources().getStringArray(R.array.Display_Text);
        // Every option array is loaded up front, whether or not it is chosen. coll2
        // (Display_Text_485) is the fallback when no model branch below reassigns coll.
        String[] coll1 = i().getResources().getStringArray(R.array.Display_Text_4110);
        String[] coll2 = StringArrayHelper.getStringArray(this, R.array.Display_Text_485);
        String[] coll3 = StringArrayHelper.getStringArray(this, R.array.Display_Text_HT);
        String[] coll4 = StringArrayHelper.getStringArray(this, R.array.Display_Text_Altitude);
        String[] coll5 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_485);
        String[] coll6 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_HT);
        String[] coll7 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_4111_485);
        String[] coll8 = StringArrayHelper.getStringArray(this, R.array.Display_Text_New_4111_HT);
        String[] coll9 = StringArrayHelper.getStringArray(this, R.array.Display_Text_9127);
        String[] coll10 = StringArrayHelper.getStringArray(this, R.array.Display_Text_9127_485);
        String[] coll = coll2;

        // Branch order matters. Exact model names are tested before the wider contains and
        // substring tests further down, so a model that matches several tests takes the first
        // branch it reaches.
        if(globalVariable.B.equals("AIW_4110")) {
            coll = coll1;
        } else if(globalVariable.B.equals("ANL_9127") || globalVariable.B.equals("ANL_9127HT")
                || globalVariable.B.equals("AIW_4120_HART") || (globalVariable.B.equals("AIW_4120_IOLINK")&& globalVariable.S2 == 1)
                || globalVariable.B.equals("AIW_4120_LTE")
                || (globalVariable.B.equals("AIW_4120_LTE_IOLINK")&& globalVariable.S2 == 1)) {
            // For the IOLINK variants, S2 picks the branch: S2 == 1 falls in this group, and S2 ==
            // 0 falls in the _485 group below.
            coll = coll9;
        }
        else if (globalVariable.B.equals("ANL_9127_485") || globalVariable.B.equals("ANL_9127HT_485")
                || globalVariable.B.equals("AIW_4120_485") || (globalVariable.B.equals("AIW_4120_IOLINK")&& globalVariable.S2 == 0)
                || globalVariable.B.equals("AIW_4120_LTE_485")
                || (globalVariable.B.equals("AIW_4120_LTE_IOLINK")&& globalVariable.S2 == 0)) {
            if (com.example.ANRADA.R)
                coll = coll9;
            else
                coll = coll10;
        }
        else if (!globalVariable.B.equals("ANL_8010")) {
            // Newer firmware (f6) switches these 485 models to the New arrays. An example is
            // ANL_8260_485 with f6 >= 410, or ANL_9080_485 with f6 >= 105.
            if (globalVariable.B.equals("ANL_8260_485") || globalVariable.B.equals("ANL_9080_485")
                    || globalVariable.B.equals("ANL_8010_485") || globalVariable.B.equals("AIW_3648_485")) {
                // When this firmware test fails and the flag below is false, coll keeps its coll2
                // default.
                if ((globalVariable.f6 >= 410 && globalVariable.B.equals("ANL_8260_485"))
                        || (globalVariable.f6 >= 105 && globalVariable.B.equals("ANL_9080_485"))
                        || globalVariable.B.equals("AIW_3648_485") || globalVariable.B.equals("ANL_8010_485")) {
                    if (com.example.ANRADA.R)
                        coll = coll6;
                    else
                        coll = coll5;
                } else if (com.example.ANRADA.R)
                    coll = coll3;
            } else if ((globalVariable.B.equals("AIW_4112") || globalVariable.B.contains("ANL_9107")
                    || globalVariable.B.equals("AIW_4111") || globalVariable.B.equals("AIW_4111_SOLID")
                    || globalVariable.B.equals("AIW_4111B")) && globalVariable.o1 == 0) {
                // This branch handles only o1 == 0. The o1 == 1 cases of the same models are
                // handled by the else-if chain that follows.
                if (globalVariable.B.equals("AIW_4112") || globalVariable.B.contains("ANL_9107")
                        || (globalVariable.f6 >= 111 && (globalVariable.B.equals("AIW_4111") || globalVariable.B.equals("AIW_4111_SOLID")))
                        || (globalVariable.f6 >= 102 && globalVariable.B.equals("AIW_4111B"))) {
                    if (com.example.ANRADA.R)
                        coll = coll8;
                    else
                        coll = coll7;
                } else
                    coll = coll4;
            } else if ((globalVariable.B.equals("AIW_4112") || globalVariable.B.equals("AIW_4111") || globalVariable.B.equals("AIW_4111_SOLID"))
                    && globalVariable.o1 == 1 && globalVariable.f6 >= 111)
                coll = coll8;
            else if (globalVariable.B.equals("AIW_4111B") && globalVariable.o1 == 1 && globalVariable.f6 >= 102)
                coll = coll8;
            else if ((globalVariable.B.equals("AIW_4112") || globalVariable.B.contains("ANL_9107")) && globalVariable.o1 == 1)
                coll = coll8;
            else if (globalVariable.f6 >= 410 && globalVariable.B.substring(0, 8).equals("ANL_8260"))
                coll = coll6;
            else if (globalVariable.f6 >= 105 &&
                    (globalVariable.B.equals("ANL_9080") || globalVariable.B.equals("ANL_9080_4W"))
                    || globalVariable.B.contains("AIW_3648") || globalVariable.B.equals("ANL_8010"))
                coll = coll6;
            else
                coll = coll3;
        }
        else {
            // This is the exact ANL_8010 model. Display_Text_8010S_HT is used unless
            // globalVariable.J is set.
            coll = StringArrayHelper.getStringArray(this, R.array.Display_Text_8010S_HT);

            if(globalVariable.J)
                coll = coll6;
        }

        // The spinner gets its own mutable copy of the chosen array, so changes to the list never
        // write back into coll.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(coll));
        // These two families need B to be at least 8 characters long, for the same substring
        // reason as above.
        if(globalVariable.B.substring(0, 8).equals("ANL_9127") ||
                globalVariable.B.substring(0, 8).equals("AIW_4120")) {
            // These models list the display options in reverse order
            int imaV1 = globalVariable.V1;
            int selection;
            // V1 maps onto the reversed list as 2 to index 0, 1 to index 1, and any other value to
            // index 2.
            if(imaV1 == 2) {
                selection = 0;
                displayIndexSpinner.setItemsWithTitle(this.N(R.string.display), list, selection);
            }
            else if(imaV1 == 1) {
                selection = 1;
                displayIndexSpinner.setItemsWithTitle(this.N(R.string.display), list, selection);
            }
            else {
                selection = 2;
                displayIndexSpinner.setItemsWithTitle(this.N(R.string.display), list, selection);
            }
        }
        else if(globalVariable.B.substring(0, 8).equals("ANL_8260") && globalVariable.f6 >= 410) {
            // For ANL_8260 with f6 >= 410, the list is offset by one. For example, V1 = 1 selects
            // index 0.
            int imaV1 = globalVariable.V1 - 1;
            displayIndexSpinner.setItemsWithTitle(this.N(R.string.display), list, imaV1);
        }
        else
            displayIndexSpinner.setItemsWithTitle(this.N(R.string.display), list, globalVariable.V1);

        // Row visibility below runs after the spinner is filled. It relies on footerView holding
        // each of these layout ids.
        if(globalVariable.B.equals("AIW_4110")) {
            if (globalVariable.o1 == 1) {
                setViewVisible(R.id.layoutAddr485, false);
                setViewVisible(R.id.layoutRTU_DEV, false);
            } else {
                setViewVisible(R.id.layoutAddr485, true);
                setViewVisible(R.id.layoutRTU_DEV, true);
            }
        }
        else if(globalVariable.B.equals("AIW_4112") || globalVariable.B.contains("ANL_9107") ||
                globalVariable.B.equals("AIW_4111") || globalVariable.B.equals("AIW_4111_SOLID")
                || globalVariable.B.equals("AIW_4111B") || globalVariable.B.substring(0, 8).equals("ANL_9107")) {
            // The newer models and firmware hide RTU_DEV and show AltitudeBP only when o1 == 0.
            // Older firmware instead shows RTU_DEV when o1 == 0.
            if(globalVariable.B.equals("AIW_4112") || globalVariable.B.contains("ANL_9107") || (
                    (globalVariable.B.equals("AIW_4111") || globalVariable.B.equals("AIW_4111_SOLID")) && (globalVariable.f6 >= 111)) || (
                    globalVariable.B.equals("AIW_4111B") && (globalVariable.f6 >= 102))) {
                this.setViewVisible(R.id.layoutRTU_DEV, false);
                if (globalVariable.o1 == 0)
                    this.setViewVisible(R.id.layoutAltitudeBP, true);
                else
                    this.setViewVisible(R.id.layoutAltitudeBP, false);
            } else {
                if (globalVariable.o1 == 0)
                    this.setViewVisible(R.id.layoutRTU_DEV, true);
                else
                    this.setViewVisible(R.id.layoutRTU_DEV, false);
            }

            // state is set to 1 only for firmware f6 <= 105 when t is not STD_MODBUS, and
            // ANL_9107HT always gets 0. The relay and threshold rows are shown only in the last
            // case.
            if(globalVariable.B.equals("ANL_9107HT"))
                state = 0;
            else if(globalVariable.f6 <= 105 && !globalVariable.t.equals("STD_MODBUS"))
                state = 1;
            else {
                this.setViewVisible(R.id.layoutRelayStatus, true);
                this.setViewVisible(R.id.layoutlowPerThr, true);
                this.setViewVisible(R.id.layouthighPerThr, true);
                this.setViewVisible(R.id.layoutactionDelay, true);
                state = 0;
            }

            // When o1 == 0, these models show the 485 address row in place of the output, fail and
            // minimum-current rows. In every other case this is reversed.
            if (globalVariable.o1 == 0 && (globalVariable.B.equals("AIW_4112") || globalVariable.B.substring(0, 8).equals("AIW_4111")
                    || globalVariable.B.contains("ANL_9107"))) {
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
                setViewVisible(R.id.layoutAddr485, true);
            } else {
                setViewVisible(R.id.layoutAddr485, false);
                setViewVisible(R.id.layoutOutput, true);
                setViewVisible(R.id.layoutFail, true);
                setViewVisible(R.id.layoutMinCurrent, true);
            }
        }
        else if (globalVariable.B.equals("ANL_8260_HART") || globalVariable.B.equals("AIW_3648") ||
                globalVariable.B.equals("ANL_9080") || globalVariable.B.equals("ANL_9080_4W")) {
            setViewVisible(R.id.layoutAddr485, false);
            setViewVisible(R.id.layoutRTU_DEV, false);
            setViewVisible(R.id.layoutOutput, true);
            setViewVisible(R.id.layoutFail, true);
            setViewVisible(R.id.layoutMinCurrent, true);
            // contains is used here, so any AIW_3648 variant in this group also loses the relay,
            // threshold, action-delay and unit rows.
            if(globalVariable.B.equals("ANL_9080") || globalVariable.B.contains("AIW_3648")) {
                setViewVisible(R.id.layoutRelayStatus, false);
                setViewVisible(R.id.layoutlowPerThr, false);
                setViewVisible(R.id.layouthighPerThr, false);
                setViewVisible(R.id.layoutactionDelay, false);
                setViewVisible(R.id.layoutUnit, false);
            }
            else if(globalVariable.B.equals("ANL_9080_4W")) {
                setViewVisible(R.id.layoutUnit, false);
            }
        } else if (globalVariable.B.equals("ANL_8260_485") || globalVariable.B.equals("ANL_9080_485")
                || globalVariable.B.equals("AIW_3648_485")) {
            // RTU_DEV is set in this block, but the f6 test below sets it again. That later test
            // decides its final visibility for these models.
            if(globalVariable.B.equals("ANL_8260_485")) {
                setViewVisible(R.id.layoutAddr485, true);
                if(com.example.ANRADA.R)
                    setViewVisible(R.id.layoutRTU_DEV, true);
                else {
                    setViewVisible(R.id.layoutOutput, false);
                    setViewVisible(R.id.layoutFail, false);
                    setViewVisible(R.id.layoutMinCurrent, false);
                    setViewVisible(R.id.layoutRTU_DEV, true);
                }
            }
            else {
                setViewVisible(R.id.layoutAddr485, true);
                setViewVisible(R.id.layoutRTU_DEV, true);
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
            }

            if(globalVariable.B.equals("ANL_9080_485") || globalVariable.B.equals("AIW_3648_485")) {
                setViewVisible(R.id.layoutUnit, false);
                setViewVisible(R.id.layoutRTU_DEV, false);
            }
            else if(globalVariable.B.equals("ANL_8260_485") && globalVariable.f6 >= 410) {
                setViewVisible(R.id.layoutRTU_DEV, false);
            }
            else
                setViewVisible(R.id.layoutRTU_DEV, true);
            // The baud row appears only for ANL_8260_485 with firmware 413 or newer.
            if(globalVariable.B.equals("ANL_8260_485") && globalVariable.f6 >= 413) {
                setViewVisible(R.id.layoutBaud, true);
            }
            else
                setViewVisible(R.id.layoutBaud, false);
        } else if (globalVariable.B.substring(0, 8).equals("ANL_9127") || globalVariable.B.substring(0, 8).equals("AIW_4120")) {
            // This uses the same S2 split as the display-array choice. The analog variants hide
            // the 485 address row, and the 485 variants show it and hide the current-output rows.
            if(globalVariable.B.equals("ANL_9127") || globalVariable.B.equals("ANL_9127HT")
                    || globalVariable.B.equals("AIW_4120_HART") || (globalVariable.B.equals("AIW_4120_IOLINK")&& globalVariable.S2 == 1)
                    || globalVariable.B.equals("AIW_4120_LTE")
                    || (globalVariable.B.equals("AIW_4120_LTE_IOLINK")&& globalVariable.S2 == 1))
                setViewVisible(R.id.layoutAddr485, false);
            else
                setViewVisible(R.id.layoutAddr485, true);

            if(globalVariable.B.equals("ANL_9127_485") || globalVariable.B.equals("ANL_9127HT_485")
                    || globalVariable.B.equals("AIW_4120_485") || (globalVariable.B.equals("AIW_4120_IOLINK")&& globalVariable.S2 == 0)
                    || globalVariable.B.equals("AIW_4120_LTE_485")
                    || (globalVariable.B.equals("AIW_4120_LTE_IOLINK")&& globalVariable.S2 == 0)) {
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
            }
            else {
                setViewVisible(R.id.layoutOutput, true);
                setViewVisible(R.id.layoutFail, true);
                setViewVisible(R.id.layoutMinCurrent, true);
            }
        } else if(globalVariable.B.substring(0, 8).equals("ANL_8010")) {
            if(globalVariable.B.equals("ANL_8010_485")) {
                setViewVisible(R.id.layoutOutput, false);
                setViewVisible(R.id.layoutFail, false);
                setViewVisible(R.id.layoutMinCurrent, false);
                setViewVisible(R.id.layoutAddr485, true);
            }
            else {
                setViewVisible(R.id.layoutOutput, true);
                setViewVisible(R.id.layoutFail, true);
                setViewVisible(R.id.layoutMinCurrent, true);
                setViewVisible(R.id.layoutAddr485, false);
            }
        }

        // This runs last and overrides every per-model choice above, so the output, fail and
        // minimum-current rows are shown whenever this flag is set.
        if(com.example.ANRADA.R) {
            setViewVisible(R.id.layoutOutput, true);
            setViewVisible(R.id.layoutFail, true);
            setViewVisible(R.id.layoutMinCurrent, true);
        }
    }

    public static String setModeName(NotificationsFragment fragment, String modeName) {
        fragment.modeName = modeName;
        return modeName;
    }
}
