/*
 * Pins the lunar helpers to known results. The converter takes a zero-based lunar month and
 * returns a zero-based solar month. The formatter writes a year digit by digit in Chinese numerals
 * and gives lunar day numbers their customary forms.
 */
package com.telrezo.bdrmd.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.telrezo.bdrmd.model.LunarDate;
import com.telrezo.bdrmd.model.SolarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    @Test
    public void lunarToSolarGivesZeroBasedSolarDate() {
        // Lunar month 7 is the eighth month; day 15 lands on 6 October 2025, returned as month 9.
        SolarDate midAutumn = LunarConverter.lunarToSolar(new LunarDate(2025, 7, 15));
        assertArrayEquals(new int[]{2025, 9, 6}, new int[]{midAutumn.year, midAutumn.month, midAutumn.day});
        // The first day of the first lunar month of 2026 gives 17 February, returned as month 1.
        SolarDate newYear = LunarConverter.lunarToSolar(new LunarDate(2026, 0, 1));
        assertArrayEquals(new int[]{2026, 1, 17}, new int[]{newYear.year, newYear.month, newYear.day});
    }

    @Test
    public void formatsYearDigitsAndLunarDays() {
        // Each digit is written separately, with 0 as 零, not read as a whole number.
        assertEquals("一九九零", LunarFormatter.formatNumber(1990));
        assertEquals("二零零八", LunarFormatter.formatNumber(2008));
        // Days are given as their decimal digit characters. Days 1 to 10 take the 初 prefix, 15 is
        // 十五, and 23 uses 廿 for the twenties.
        assertEquals("初一", LunarFormatter.formatLunarDay("1".toCharArray()));
        assertEquals("初十", LunarFormatter.formatLunarDay("10".toCharArray()));
        assertEquals("十五", LunarFormatter.formatLunarDay("15".toCharArray()));
        assertEquals("廿三", LunarFormatter.formatLunarDay("23".toCharArray()));
    }
}
