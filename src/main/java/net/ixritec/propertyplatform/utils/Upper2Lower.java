package net.ixritec.propertyplatform.utils;

/**
 * Numbers as Chinese numerals, as the room counts are shown.
 */
public class Upper2Lower {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 0 to 99 in Chinese numerals: 2 gives "二", 10 "十", 12 "十二", 20 "二十", 21 "二十一". Other
     * numbers are given in digits.
     */
    public static String uConvertL(int n) {
        if (n < 0 || n > 99) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return DIGITS[n];
        }
        int tens = n / 10;
        int ones = n % 10;
        return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
    }
}
