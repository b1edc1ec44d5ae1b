package com.telrezo.bdrmd.model;

/**
 * 人物的实体类
 */
public class Person {

    private final int category = 1;
    private int type;
    private long timeMillis;
    private String name;
    private String birthday;
    private String interval;
    private String groupName;
    private int status = 0;
    String note;

    public Person() {
    }

    public Person(String name, int type, long timeMillis, String birthday, String interval, String groupName, int status, String note) {
        this.type = type;
        this.timeMillis = timeMillis;
        this.name = name;
        this.birthday = birthday;
        this.interval = interval;
        this.groupName = groupName;
        this.status = status;
        this.note = note;
    }

    public int getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getInterval() {
        return interval;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getType() {
        return type;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
