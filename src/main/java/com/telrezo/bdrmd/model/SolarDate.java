/*
 * Plain holder that LunarConverter fills from the year, month and day fields of a
 * java.util.Calendar.
 */
package com.telrezo.bdrmd.model;

/**
 * 阳历：农历生日换算后的日期，月份从0开始
 */
public class SolarDate {

    public int year;
    public int month;
    public int day;
}
