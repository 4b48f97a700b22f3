package sync;

import android.widget.EditText;

/**
 * Puts the cursor of an edit field at the end of the text of another (usually the same) field.
 */
public final class TextSyncHelper {

    /**
     * The position is source's length, so it must not exceed target's text length, or setSelection
     * throws.
     */
    public static void syncText(EditText source, EditText target) {
        target.setSelection(source.length());
    }

    /**
     * Same as syncText.
     */
    public static void sync(EditText source, EditText target) {
        syncText(source, target);
    }

    public static void moveCursorToEnd(EditText source, EditText target) {
        syncText(source, target);
    }
}
