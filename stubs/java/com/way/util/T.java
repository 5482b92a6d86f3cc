package com.way.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the com.way.util toast helper (not served by any registry): only what this app
 * calls.
 */
public class T {

    /**
     * Shows a toast of the given text or string resource, short or long.
     */
    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
