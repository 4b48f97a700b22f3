package toast;

import androidx.fragment.app.Fragment;

/**
 * Builds a range hint: the message of resId followed by the range text.
 */
public final class RangeMessage {

    /**
     * Appends to sb, so a reused builder keeps its earlier text in front of the message.
     */
    public static String build(Fragment fragment, int resId, StringBuilder sb, String range) {
        return sb.append(fragment.getString(resId)).append(range).toString();
    }
}
