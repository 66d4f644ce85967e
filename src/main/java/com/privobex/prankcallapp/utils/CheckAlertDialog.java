package com.privobex.prankcallapp.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a simple alert with one OK button (form errors and the like).
 */
public class CheckAlertDialog {

    public CheckAlertDialog() {
    }

    public void showcheckAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
