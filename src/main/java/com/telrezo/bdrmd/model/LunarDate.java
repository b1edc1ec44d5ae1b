/*
 * Plain holder for a lunar year, month and day; the fields are set by the constructor and stay
 * publicly writable.
 */
package com.telrezo.bdrmd.model;

/**
 * 农历：个人生日的类
 */
public class LunarDate {

    public int year;
    public int month;
    public int day;

    public LunarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
