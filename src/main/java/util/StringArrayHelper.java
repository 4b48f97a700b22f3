package util;

import androidx.fragment.app.Fragment;

/**
 * Reads a string array resource for a page.
 */
public final class StringArrayHelper {

    /**
     * Needs the page attached. Throws Resources.NotFoundException if arrayResId names no string
     * array.
     */
    public static String[] getStringArray(Fragment fragment, int arrayResId) {
        return fragment.getResources().getStringArray(arrayResId);
    }
}
