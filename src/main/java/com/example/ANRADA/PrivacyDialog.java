package com.example.ANRADA;

import android.app.Dialog;
import android.content.Context;

/**
 * The privacy consent dialog: its text (tv_privacy_tips) and the exit and enter buttons are set
 * up by the caller, so the content is in place from the constructor on.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        // Inflated in the constructor so findViewById works right after new, before show().
        setContentView(R.layout.dialog_privacy);
    }
}
