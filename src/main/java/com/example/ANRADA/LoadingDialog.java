/*
 * Progress dialog that, once created, replaces its content with the loading layout and shrinks its
 * window to wrap that content; show and dismiss simply pass through to ProgressDialog.
 */
package com.example.ANRADA;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context, int theme, int unused) {
        super(context, theme);
    }

    /**
     * The Back key can cancel the dialog, but a touch outside cannot. The window is resized after
     * setContentView, so the wrap-content size follows the loading layout.
     */
    public final void setupWindow(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.loading);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the dialog's window exists before its content and size
        // are replaced.
        setupWindow(getContext());
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
