package toast;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Shows a text as a toast from a page.
 */
public final class TextToast {

    /**
     * Needs the page attached: getActivity() returns null otherwise.
     */
    public static void show(Fragment fragment, String text, int duration) {
        Toast.makeText(fragment.getActivity(), text, duration).show();
    }
}
