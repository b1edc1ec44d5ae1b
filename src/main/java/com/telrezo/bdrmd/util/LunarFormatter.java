/*
 * Turns numbers into Chinese characters for lunar dates. formatNumber writes each decimal digit as
 * its own character, using countDigits to find where to start. formatLunarDay turns a day written
 * as one or two digit characters into its traditional name. lunarMonthNames is a public table
 * indexed by month number 1 to 12, with index 0 as padding.
 */
package com.telrezo.bdrmd.util;

/**
 * 记录农历的工具类
 */
public class LunarFormatter {

    private static final String[] dayPrefixes = {"初", "十", "廿", "卅", "正", "腊", "冬", "闰"};

    private static final String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public static final String[] lunarMonthNames = {"零", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /**
     * number must not be negative. Digits are read from the left by dividing by a falling power of
     * ten: 2017 gives 1000, 100, 10, 1 and "二零一七". Each quotient is a single digit, so only
     * entries 0 to 9 of digits are used.
     */
    public static String formatNumber(int number) {
        StringBuilder builder = new StringBuilder();
        int digitCount = countDigits(number);
        int maxDenominator = (int) Math.pow(10, digitCount - 1);
        for (int i = 0; i < digitCount; i++) {
            int realDigit = number / maxDenominator;
            String currentDigit = digits[realDigit];
            builder.append(currentDigit);
            number = number % maxDenominator;
            maxDenominator = maxDenominator / 10;
        }
        return builder.toString();
    }

    /**
     * Counts digits by raising the divisor until the quotient is zero: 345 passes 10 and 100 and
     * stops at 1000, which gives 3. Zero and other single-digit values give 1.
     */
    public static int countDigits(int value) {
        int digits = 1;
        int divisor = 10;
        while (value / divisor != 0) {
            divisor *= 10;
            digits++;
        }
        return digits;
    }

    /**
     * 初一，十一等
     */
    public static String formatLunarDay(char[] digitArray) {
        // digitArray holds the day's characters, as from a string such as "5" or "23".
        String lunarDay = "";
        // A single digit 1 to 9 becomes 初 followed by the digit: "5" gives 初五.
        if (digitArray.length == 1) {
            for (int i = 1; i < 10; i++)
                if (digitArray[0] == String.valueOf(i).charAt(0)) lunarDay = dayPrefixes[0] + digits[i];
        } else {
            if (digitArray[0] == '1') {
                if (digitArray[1] == '0') {
                    // The day "10" is written 初十, not 十.
                    lunarDay = dayPrefixes[0] + dayPrefixes[1];
                } else {
                    for (int i = 1; i < 10; i++)
                        if (digitArray[1] == String.valueOf(i).charAt(0)) lunarDay = dayPrefixes[1] + digits[i];
                }
            } else if (digitArray[0] == '2') {
                if (digitArray[1] == '0') {
                    // "20" is written 二十; "21" to "29" use the 廿 prefix, so "23" gives 廿三.
                    lunarDay = digits[2] + digits[10];
                } else {
                    for (int i = 1; i < 10; i++)
                        if (digitArray[1] == String.valueOf(i).charAt(0)) lunarDay = dayPrefixes[2] + digits[i];
                }
            } else {
                if (digitArray[1] == '0') {
                    lunarDay = digits[3] + digits[10];
                } else {
                    for (int i = 1; i < 10; i++)
                        if (digitArray[1] == String.valueOf(i).charAt(0)) lunarDay = dayPrefixes[3] + digits[i];
                }
            }
        }
        return lunarDay;
    }


}
