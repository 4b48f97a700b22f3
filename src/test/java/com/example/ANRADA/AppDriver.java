package com.example.ANRADA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part for the app under Robolectric: starts the launcher activity from the
 * manifest, starts each activity the app asks for, lets time pass, and acts as the user by view id
 * name. Used by the start runner and by the tests.
 */
public class AppDriver {
    /**
     * Controllers in start order; the last is the top activity.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public PrintStream out;
    /**
     * The toast already printed, kept by identity so print reports each toast once.
     */
    private Toast lastToast;
    /**
     * The permission request already answered, so print stops showing it.
     */
    private Object answered;
    /** The services the app started, by class name; each is created once. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Notification> notified = new ArrayList<>();

    /**
     * Holds the toast instance for the identity check and its text as it was when first seen.
     */
    private static class Toast {
        final android.widget.Toast toast;
        final String text;

        Toast(android.widget.Toast toast, String text) {
            this.toast = toast;
            this.text = text;
        }
    }

    public AppDriver(PrintStream out) {
        this.out = out;
    }

    /** Starts the activity that the manifest names for MAIN/LAUNCHER. */
    public Activity launch() {
        // Null when the manifest has no launcher activity; start then fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * For tests: the privacy consent given and the permissions granted, starts the simulated radars
     * and the app, and waits until the scan screen lists them all.
     */
    public void startScan(String... radars) {
        // Both keys are set, as accepting the consent dialog stores them, so the screen opens
        // without the dialog.
        SharedPrefsUtils.put(app, "sp_privacy", Boolean.TRUE);
        SharedPrefsUtils.put(app, "sp_version_code", AppVersion.getVersionCode(app));
        // Granted before launch so the scan starts without a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        radar.SimulatedRadar.start(radars);
        launch();
        // Waits until every started radar is listed; a radar the screen filters out keeps the wait
        // going until 15 s pass.
        waitFor(15000, () -> top().findViewById(R.id.radarlistview) instanceof AdapterView
                && ((AdapterView<?>) top().findViewById(R.id.radarlistview)).getCount() == radars.length);
    }

    /** For tests: connects to row n of the scan list (a device without password); true once the tab host is open. */
    public boolean connect(int n) {
        pick("radarlistview", n);
        // Either the tab host opens directly, or a dialog with quit_tips appears, whose btn_enter
        // goes on to the tab host.
        waitFor(8000, () -> top() instanceof Main2Activity || dialog() != null && dialog().findViewById(R.id.quit_tips) != null);
        if (!(top() instanceof Main2Activity)) {
            tap("btn_enter");
        }
        return waitFor(8000, () -> top() instanceof Main2Activity);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The intent must name its class explicitly; idle drops intents without a component
            // before they reach here.
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            // The current top is paused before the new activity is set up, unless it is already
            // finishing.
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(controller);
            // setup() takes the new activity through create, start and resume, so it is visible on
            // return.
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the service on its first start request and hands it each request. */
    @SuppressWarnings("unchecked")
    public Service startService(Intent intent) {
        // One controller per class name: the first request creates the service, and later ones
        // reuse it.
        ServiceController<? extends Service> c = services.get(intent.getComponent().getClassName());
        try {
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                services.put(intent.getComponent().getClassName(), c);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Every request is handed over with flags 0 and start id 1.
        return c.withIntent(intent).startCommand(0, 1).get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what the main looper holds, starts requested activities and closes finished ones. */
    public void idle() {
        // At most 20 rounds, so an app that keeps starting activities cannot loop forever. It
        // stops early in the first round that changes nothing.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            // Services are started before activities, so a screen started in the same round finds
            // its service already created.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // An intent without a component is taken from the queue and dropped.
                if (next.getComponent() != null) {
                    start(next);
                    changed = true;
                }
            }
            // Walks from the top down so that removing an entry does not shift the indexes still
            // to be visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    // After remove(i), i equal to the new size means the removed activity was the
                    // top, so the one below is resumed.
                    if (i == stack.size() && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Lets ms milliseconds pass, in real time for worker threads and on the looper clock. */
    public void waitMs(long ms) {
        // Each pass sleeps at least 20 ms of real time before moving the looper clock 20 ms. The
        // looper clock therefore never runs ahead of real time: waitMs(100) takes at most 5 passes
        // and moves it at most 100 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        // Runs what became due during the last pass.
        idle();
    }

    /** Waits up to ms for the condition, in steps of waitMs. */
    public boolean waitFor(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before any waiting, so one that already holds returns at once
        // without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            waitMs(50);
        }
        return true;
    }

    /** The newest dialog shown over the top activity, if one is open. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, and only dialogs of the top activity, so dialogs left behind by paused
        // activities underneath are ignored.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && owner(d) == top()) {
                return d;
            }
        }
        return null;
    }

    private static Activity owner(Dialog d) {
        android.content.Context c = d.getContext();
        // A dialog's context is often a wrapper such as a themed context, so the chain is
        // unwrapped down to the activity.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : d.getOwnerActivity();
    }

    /** Answers the top activity's last permission request: granted or denied. */
    public void answerPermissions(boolean granted) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(top()).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request");
        }
        // The array starts as all 0, which is PERMISSION_GRANTED, so only a denial needs filling.
        int[] results = new int[request.requestedPermissions.length];
        if (granted) {
            // Also granted in the shadow, so later permission checks by the app agree with the
            // answer.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        answered = request;
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** The root the user sees: the open dialog, else the top activity's window. */
    public View root() {
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            return d.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    public View find(String idName) {
        View v = findIn(root(), idName);
        // With a dialog open, the activity behind it is searched too, so its views stay reachable.
        if (v == null && dialog() != null) {
            v = findIn(top().getWindow().getDecorView(), idName);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return v;
    }

    private View findIn(View root, String idName) {
        // The app package is tried first, then "android", so framework ids resolve too.
        // getIdentifier gives 0 for an unknown name.
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(idName, "id", pkg);
            View v = id != 0 ? findShown(root, id) : null;
            if (v == null && id != 0) {
                // No visible match: falls back to the first view with the id, even a hidden one.
                v = root.findViewById(id);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The view with the id on the page that is shown (the tab host's pages share ids such as tv_back), else the first. */
    private static View findShown(View root, int id) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        // Subtrees that are GONE or INVISIBLE are skipped, so the shown tab page wins over hidden
        // pages with the same ids.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findShown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Touches the view as a user's finger does: down and up at its centre, taken by the view under that point. */
    public void tap(String idName) {
        View v = find(idName);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates are local to the view, since the events go to the view itself. Down and
            // up share one time, so the gesture is never a long press.
            MotionEvent event = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    public void type(String idName, String text) {
        View v = find(idName);
        // Focus comes first, so focus listeners run before the text changes.
        v.requestFocus();
        ((TextView) v).setText(text);
        idle();
    }

    /** Confirms an edit field as the Enter key does. */
    public void enter(String idName) {
        TextView v = (TextView) find(idName);
        // Sends both the editor action and the Enter key, since a field may listen for either. A
        // field listening for both reacts twice.
        v.onEditorAction(EditorInfo.IME_ACTION_DONE);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Picks row n of a list or spinner. */
    public void pick(String idName, int n) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        // A spinner only changes its selection; its listener runs on the looper, hence the idle
        // below.
        if (list instanceof android.widget.AbsSpinner) {
            list.setSelection(n);
        } else {
            // List rows exist only once laid out. Row n must be on screen, or the row passed is
            // null.
            shadowOf(list).populateItems();
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
        }
        idle();
    }

    public void back() {
        Dialog d = dialog();
        // An open dialog takes the back press before the activity.
        if (d != null) {
            d.onBackPressed();
        } else {
            top().onBackPressed();
        }
        idle();
    }

    public String toast() {
        // This is the latest toast ever shown, even one from an earlier step; null only if none
        // was shown.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public void screenshot(String file) throws IOException {
        View root = root();
        int w = 1080;
        int h = 1920;
        // The root is laid out again at 1080x1920, so its layout after a screenshot is this size.
        // For PNG the quality value of 100 is ignored.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    /** Prints the foreground screen: its activity or dialog, then every visible view with an id or a text. */
    public void print() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // The toast is compared by identity, so the same toast is printed once and an equal new
        // one is still printed.
        if (t != null && (lastToast == null || lastToast.toast != t)) {
            lastToast = new Toast(t, ShadowToast.getTextOfLatestToast());
            out.println("toast: " + lastToast.text);
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Each notification is printed once; later calls skip those already listed.
            if (!notified.contains(n)) {
                notified.add(n);
                out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        if (top() == null) {
            out.println("(no activity: the app has closed)");
            return;
        }
        if (shadowOf(top()).getLastRequestedPermission() != null
                && shadowOf(top()).getLastRequestedPermission() != answered) {
            out.println("permission request: "
                    + String.join(", ", shadowOf(top()).getLastRequestedPermission().requestedPermissions)
                    + " (answer: allow | deny)");
        }
        Dialog d = dialog();
        out.println("== " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\""
                + (d != null ? " / dialog " + d.getClass().getSimpleName() : ""));
        // The content view is printed, not the decor view, so window frames are left out.
        printView(d != null ? root() : top().findViewById(android.R.id.content), "");
    }

    private void printView(View v, String indent) {
        // Views that are not visible are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = "";
        if (v.getId() != View.NO_ID) {
            try {
                Resources res = v.getResources();
                // Only ids of the app package get a name; framework ids print as "-".
                if (res.getResourcePackageName(v.getId()).equals(app.getPackageName())) {
                    name = res.getResourceEntryName(v.getId());
                }
            } catch (Resources.NotFoundException ignored) {
                // ids made in code have no name
            }
        }
        String text = null;
        if (v instanceof TextView) {
            CharSequence cs = ((TextView) v).getText();
            text = cs == null ? "" : cs.toString();
            // An empty edit field shows its hint instead, marked as a hint.
            if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "(hint: " + ((EditText) v).getHint() + ")";
            }
        }
        if (!name.isEmpty() || (text != null && !text.isEmpty())) {
            StringBuilder line = new StringBuilder(indent).append(name.isEmpty() ? "-" : name)
                    .append(" [").append(v.getClass().getSimpleName()).append("]");
            if (text != null) {
                // Newlines are escaped, keeping one line per view.
                line.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                line.append(" (checked)");
            }
            if (!v.isEnabled()) {
                line.append(" (disabled)");
            }
            if (v instanceof AdapterView) {
                line.append(" rows=").append(((AdapterView<?>) v).getCount());
            }
            out.println(line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printView(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
