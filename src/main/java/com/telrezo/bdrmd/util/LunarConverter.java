/*
 * Turns a lunar birthday into a Gregorian date. It fills an ICU ChineseCalendar with the lunar
 * fields, takes the instant that calendar computes, and reads that instant back through a default
 * java.util.Calendar, whose month numbering starts at 0.
 */
package com.telrezo.bdrmd.util;

import android.icu.util.ChineseCalendar;

import com.telrezo.bdrmd.model.LunarDate;
import com.telrezo.bdrmd.model.SolarDate;

import java.util.Calendar;

/**
 * 农历转换为阳历的工具类，月份从0开始
 */
public class LunarConverter {

    public static SolarDate lunarToSolar(LunarDate lunar) {
        ChineseCalendar chinese = new ChineseCalendar();
        // Clearing first drops the current time fields, so only the fields set below decide the
        // instant.
        chinese.clear();
        // 农历纪年比公历早2637年
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunar.year + 2637);
        chinese.set(ChineseCalendar.MONTH, lunar.month);
        // The leap flag is always 0, so a lunar month number always means the ordinary month of
        // that number, never its leap twin.
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, lunar.day);

        Calendar cal = Calendar.getInstance();
        // The ChineseCalendar's instant is the only thing carried across; the Gregorian fields are
        // then read from it.
        cal.setTimeInMillis(chinese.getTimeInMillis());
        SolarDate solar = new SolarDate();
        solar.year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. LunarTest expects lunar (2025, 7, 15) to come out as
        // (2025, 9, 6), which is 6 October.
        solar.month = cal.get(Calendar.MONTH);
        solar.day = cal.get(Calendar.DAY_OF_MONTH);
        return solar;
    }
}
