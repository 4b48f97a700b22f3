package com.example.ANRADA.ui.notifications;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.ANRADA.GlobalVariable;
import com.example.ANRADA.LoadingDialog;
import com.example.ANRADA.MySpinnerDialog;
import java.util.Timer;
import java.util.TimerTask;
import viewmodel.NotificationsViewModel;

/**
 * Views and state are public fields so the static accessors below and other classes can reach them
 * directly.
 */
public class NotificationsFragment extends Fragment {

    public MySpinnerDialog spinnerDialogA0;
    public MySpinnerDialog spinnerDialogA1;
    public MySpinnerDialog spinnerDialogB0;
    public MySpinnerDialog spinnerDialogB1;
    public MySpinnerDialog spinnerDialogC0;
    public EditText editTextC1;
    public MySpinnerDialog spinnerDialogD0;
    public EditText editTextD1;
    public MySpinnerDialog spinnerDialogE0;
    public EditText editTextE1;
    public MySpinnerDialog spinnerDialogF0;
    public EditText editTextF1;
    public MySpinnerDialog spinnerDialogG0;
    public EditText editTextG1;
    public EditText editTextH0;
    public MySpinnerDialog spinnerDialogH1;
    public EditText editTextI0;
    public MySpinnerDialog spinnerDialogI1;
    public EditText editTextJ0;
    public MySpinnerDialog spinnerDialogJ1;
    public EditText editTextK0;
    public EditText editTextK1;
    public EditText editTextL0;
    public EditText editTextL1;
    public EditText editTextM0;
    public EditText editTextM1;
    public EditText editTextN0;
    public EditText editTextN1;
    public EditText editTextO0;
    public EditText editTextO1;
    public EditText editTextP0;
    public MySpinnerDialog spinnerDialogP1;
    public EditText editTextQ0;
    public MySpinnerDialog spinnerDialogQ1;
    public EditText editTextR0;
    public ImageButton imageButtonR1;
    public EditText editTextS0;
    public ImageButton imageButtonS1;
    public EditText editTextT0;
    public MySpinnerDialog spinnerDialogT1;
    public EditText editTextU0;
    public ImageButton imageButtonU1;
    public EditText editTextV0;
    public ImageButton imageButtonV1;
    public EditText editTextW0;
    public MySpinnerDialog spinnerDialogW1;
    public EditText editTextX0;
    public ImageButton imageButtonX1;
    public ImageButton imageButtonY0;
    public ImageButton imageButtonY1;
    public ImageButton imageButtonZ0;
    public MySpinnerDialog spinnerDialogZ1;
    public ImageButton imageButtonA1;
    public EditText inputA2;
    public ImageButton imageButtonB1;
    public MySpinnerDialog spinnerB2;
    public ImageButton imageButtonC1;
    public ImageButton imageButtonC2;
    public ImageButton imageButtonD1;
    public ImageButton imageButtonD2;
    public ImageButton imageButtonE1;
    public EditText inputE2;
    public NotificationsViewModel notificationsViewModel;
    public ImageButton imageButtonF1;
    public MySpinnerDialog spinnerF2;
    public GlobalVariable globalVariable;
    public ImageButton imageButtonG1;
    public ImageButton imageButtonG2;
    public TextView textViewH0;
    public ImageButton imageButtonH1;
    public ImageButton imageButtonH2;
    public TextView textViewI0;
    public TextView textViewI1;
    public EditText inputI2;
    public TextView textViewJ0;
    public ImageButton imageButtonJ1;
    public MySpinnerDialog spinnerJ2;
    public TextView textViewK0;
    public ImageButton imageButtonK1;
    public ImageButton imageButtonK2;
    public TextView textViewL0;
    public LoadingDialog loadingDialog;
    public ImageButton imageButtonL2;
    public EditText inputM0;
    public TextView textViewM2;
    public EditText inputN0;
    public ScrollView scrollView;
    public TextView textViewN2;
    public MySpinnerDialog spinnerO0;
    public ConstraintLayout footView;
    public TextView textViewO2;
    public MySpinnerDialog spinnerP0;
    public MySpinnerDialog spinnerQ0;
    public MySpinnerDialog spinnerR0;
    public View baseSetDialogView;
    public TextView textViewT0;
    public TextView textViewU0;
    public int countU1;
    public MySpinnerDialog spinnerV0;
    public int countV1Alt;
    public EditText inputV2;
    public MySpinnerDialog spinnerW0;
    public String modeName;
    public EditText inputW2;
    public MySpinnerDialog spinnerX0;
    public String baseMode;
    public EditText inputX2;
    public MySpinnerDialog spinnerY0;
    public String stringY1;
    public EditText inputY2;
    public MySpinnerDialog spinnerZ0;
    public MySpinnerDialog spinnerZ1;
    public EditText inputZ2;
    public boolean dialogShown = false;
    public boolean flagP1 = true;
    public int currentState = 0;
    public int currentIndex = 0;
    public int countS1 = 0;
    public int countT1 = 0;
    public View focusedView = null;
    /**
     * Starts at zero; nothing shown here resets or bounds it.
     */
    public int failRetryCount = 0;
    /**
     * Starts as an empty string rather than null, so it can be compared or concatenated before any
     * tag is set.
     */
    public String currentTag = "";

    //定时器任务
    public Timer timer = null;
    /**
     * Both stay null until a schedule is created, so check them for null before calling cancel.
     */
    public TimerTask timerTask = null;

    // Runs the settings sync whenever a message is posted to this handler.
    public Handler handler = new Handler() {
        // A Handler built without a Looper binds to the Looper of the thread that creates the
        // fragment, so handleMessage runs on that thread. A TimerTask running on the Timer's own
        // thread can post here to get the sync step back onto that thread.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The message's what, arg and obj fields are ignored, so any message triggers exactly
            // one sync step. Posting several messages queues several steps, which run one after
            // another.
            NotificationsFragment.this.advanceSettingSync();
        }
    };
    /**
     * Null until a dialog is built, so check it before calling dismiss or isShowing.
     */
    public AlertDialog alertDialog = null;

    /**
     * Returns the field as it is, which is null until the spinner has been assigned.
     */
    public static MySpinnerDialog accessSpinnerP0(NotificationsFragment fragment) {
        return fragment.spinnerP0;
    }

    /**
     * Returns the field as it is, which is null until the scroll view has been assigned.
     */
    public static ScrollView accessScrollView(NotificationsFragment fragment) {
        return fragment.scrollView;
    }
}
