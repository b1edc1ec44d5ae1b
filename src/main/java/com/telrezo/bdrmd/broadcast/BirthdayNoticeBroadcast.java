/*
 * Posts a "birthday today" notification for every person whose stored day count is zero. It opens
 * the same database the app uses and reads only the names of matching mperson rows. When at least
 * one row matches, it builds one line of text listing them and posts a notification that opens
 * MainActivity when tapped. When nothing matches, it posts nothing.
 */
package com.telrezo.bdrmd.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;

import com.telrezo.bdrmd.R;
import com.telrezo.bdrmd.activity.MainActivity;
import com.telrezo.bdrmd.db.DatabaseHelper;
import com.telrezo.bdrmd.model.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟广播接收器
 */
public class BirthdayNoticeBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Version 1 must match the version the app opens the database with, so DatabaseHelper's
        // empty onUpgrade is never needed; on a fresh install onCreate builds the tables before
        // the query runs.
        DatabaseHelper dbHelper = new DatabaseHelper(context, MainActivity.databaseName, null, 1);//获得个人数据表
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // interval is a text column, so it is cast to an integer before comparing; this way a
        // value such as "0" matches the number 0.
        Cursor cursor = db.rawQuery("select * from mperson where " + "cast(interval as Integer)=0", null);
        List<Person> personList = new ArrayList<>();//储存今天的所有人
        if (cursor.getCount() > 0) {//判断表中是否存在数据
            if (cursor.moveToFirst()) {//判断游标是否为空
                do {
                    String nameItem = cursor.getString(cursor.getColumnIndex("name"));//姓名
                    Person person = new Person();
                    person.setName(nameItem);
                    personList.add(person);
                } while (cursor.moveToNext());//循环判断游标是否还有下一个数据
            }
        }
        // The cursor is closed before the database, and both are closed before any notification
        // work starts.
        cursor.close();
        db.close();
        if (personList.size() > 0) {
            String s = "今天生日：";
            for (Person person : personList) {
                // Every name is followed by the separator, including the last one: names A and B
                // give "今天生日：A、B、".
                s += person.getName() + "、";
            }
            Intent intent1 = new Intent(context, MainActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent1, 0);
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setAutoCancel(true)
                    .setContentTitle("生日提醒").setContentText(s)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setFullScreenIntent(pIntent, true);//以高优先级的全屏Intent显示
            nb.setContentIntent(pIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 1 means each day's notification replaces the previous one instead of
            // stacking up.
            mNotificationManager.notify(1, nb.build());
        }
    }
}
