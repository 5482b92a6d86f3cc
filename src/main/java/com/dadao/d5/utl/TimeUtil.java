package com.dadao.d5.utl;

import java.util.Locale;

/**
 * Times as text.
 */
public class TimeUtil {

    /**
     * Milliseconds as "mm:ss": 83000 gives "01:23". Minutes go past 59 rather than into hours.
     */
    public static String getTimeLong(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
