/*
 * Entity for one person's birthday record. The full constructor sets every field at once. The
 * no-argument constructor plus setName, which is the only setter, gives a Person that carries just
 * a name.
 */
package com.telrezo.bdrmd.model;

/**
 * 人物的实体类
 */
public class Person {

    /**
     * A fixed constant of 1, which differs from dateType's default of 0.
     */
    private final int lunarDateType = 1;
    private int age;
    /**
     * Held as a long here, while the database stores it as text.
     */
    private long interval;
    private String name;
    private String year;
    private String month;
    private String day;
    private int dateType = 0;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    String birthday;

    public Person() {
    }

    public Person(String name, int age, long interval, String year, String month, String day, int dateType, String birthday) {
        this.age = age;
        this.interval = interval;
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.dateType = dateType;
        this.birthday = birthday;
    }

    public int getLunarDateType() {
        return lunarDateType;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getDateType() {
        return dateType;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public int getAge() {
        return age;
    }

    public long getInterval() {
        return interval;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
