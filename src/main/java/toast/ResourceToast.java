package toast;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Shows a string resource as a toast from a page.
 */
public class ResourceToast {

    /**
     * Needs the page attached: getActivity() returns null otherwise.
     */
    public static void show(Fragment fragment, int resId, int duration) {
        Toast.makeText(fragment.getActivity(), resId, duration).show();
    }
}
