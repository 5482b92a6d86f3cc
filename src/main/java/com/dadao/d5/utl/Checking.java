package com.dadao.d5.utl;

/**
 * Text checks.
 */
public class Checking {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isNullorBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
