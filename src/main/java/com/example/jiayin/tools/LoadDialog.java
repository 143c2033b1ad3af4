package com.example.jiayin.tools;

import android.app.ProgressDialog;
import android.content.Context;

/** The one loading dialog shown while data is fetched. */
public class LoadDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        // Closes any dialog still open first, so at most one shows and none is left behind.
        dismiss();
        dialog = ProgressDialog.show(context, null, message, true);
    }

    public static void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
