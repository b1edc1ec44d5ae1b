/*
 * Sets and cancels a daily wake-up alarm that broadcasts the BIRTHDAY_NOTICE action. The alarm
 * manager and PendingIntent are kept in static fields that lookUpAlarm fills, and both
 * scheduleDaily and cancelDaily call lookUpAlarm before using them.
 */
package com.telrezo.bdrmd.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 每天的闹钟，提醒今天是什么日子
 */
public class BirthdayAlarm {

    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    public static void scheduleDaily(Context context) {
        // 闹钟从今天1点开始
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The start is 01:00 today. If that time has already passed, AlarmManager fires the first
        // alarm right away and then repeats it.
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        lookUpAlarm(context);
        // An inexact repeating alarm lets the system batch deliveries, so each day's broadcast can
        // arrive some time after 01:00.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,//每天1点重复一次
                pendingIntent);
    }

    public static void cancelDaily(Context context) {
        lookUpAlarm(context);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Fills the fields when they are empty, as after a restart of the process. An equal
     * PendingIntent still stands for the alarm set before it, so cancelDaily cancels that one.
     */
    private static void lookUpAlarm(Context context) {
        if (alarmManager == null)
            alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent == null) {
            Intent intent = new Intent("BIRTHDAY_NOTICE");
            // Request code 0 with no flags returns the PendingIntent matching an existing one, if
            // any, for the same action.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
    }
}
