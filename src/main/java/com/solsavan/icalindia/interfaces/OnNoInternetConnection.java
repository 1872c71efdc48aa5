/*
 * Retry callback with the same arguments as a dialog button click listener.
 */
package com.solsavan.icalindia.interfaces;

import android.content.DialogInterface;

public interface OnNoInternetConnection {
    void OnRetryPressed(DialogInterface dialog, int which);
}
