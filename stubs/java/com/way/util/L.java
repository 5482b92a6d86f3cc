package com.way.util;

import android.util.Log;

/**
 * Stand-in for the com.way.util log helper (not served by any registry): only what this app
 * calls, logged under one tag.
 */
public class L {

    private static final String TAG = "way";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
