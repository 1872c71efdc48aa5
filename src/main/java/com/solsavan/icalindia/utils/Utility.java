/*
 * Returns the app's version name, taken from Consts.getVersion for the given context.
 */
package com.solsavan.icalindia.utils;

import android.content.Context;

public class Utility {

    public static String getVersionName(Context context) {
        return Consts.getVersion(context);
    }
}
