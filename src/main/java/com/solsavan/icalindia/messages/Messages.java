/*
 * Static helpers for showing text: a debug log line, a short or long toast, and an alert dialog
 * with one button, which the error variant reuses.
 */
package com.solsavan.icalindia.messages;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Messages {

    public static void debugOnLog(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void debugOnToast(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * An alert with the given title and message and one OK button that closes it.
     */
    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows exactly what showDialog shows and adds no error styling.
     */
    public static void showErrorMessage(Context context, String title, String message) {
        showDialog(context, title, message);
    }
}
