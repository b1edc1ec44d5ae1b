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
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (alarmManager == null)
            alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent == null) {
            Intent intent = new Intent("BIRTHDAY_NOTICE");
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,//每天1点重复一次
                pendingIntent);
    }

    public static void cancelDaily(Context context) {
        // After a restart of the process the fields are empty: an equal PendingIntent still
        // cancels the alarm set before it.
        if (alarmManager == null) alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent == null) pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("BIRTHDAY_NOTICE"), 0);
        alarmManager.cancel(pendingIntent);
    }
}
