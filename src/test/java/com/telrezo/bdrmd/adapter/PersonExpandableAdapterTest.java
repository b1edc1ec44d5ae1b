/*
 * Checks the day count and age that PersonExpandableAdapter works out for each person. It writes
 * rows straight into the mperson table through DatabaseHelper and then reads the adapter's
 * children. One birthday falls today, and one fell yesterday, which has to roll forward to next
 * year.
 */
package com.telrezo.bdrmd.adapter;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.telrezo.bdrmd.db.DatabaseHelper;
import com.telrezo.bdrmd.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class PersonExpandableAdapterTest {

    @Test
    public void birthdayTodayCountsZeroDaysAndPassedOneCountsToNextYear() {
        // The helper opens the same database name the app uses, at version 1, so the tables exist
        // before the inserts.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "Bdrmd.db", null, 1).getWritableDatabase();
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        // Both rows go into the default group, so they become group 0's children, in the order
        // they were inserted.
        insert(db, "today", today.withYear(1990));
        insert(db, "yesterday", yesterday.withYear(1990));

        PersonExpandableAdapter adapter = new PersonExpandableAdapter(RuntimeEnvironment.getApplication(), db);
        Person birthdayToday = (Person) adapter.getChild(0, 0);
        // A birthday today is 0 days away, and getAge() plus one equals this year minus 1990.
        assertEquals(0, birthdayToday.getInterval());
        assertEquals(today.getYear() - 1990, birthdayToday.getAge() + 1);

        // Yesterday's date moved to this year is before today, so it rolls forward one year;
        // across a year boundary it is already ahead.
        LocalDate next = yesterday.withYear(today.getYear());
        if (next.isBefore(today)) next = next.plusYears(1);
        Person passed = (Person) adapter.getChild(0, 1);
        assertEquals(ChronoUnit.DAYS.between(today, next), passed.getInterval());
        // Age is counted towards the year of the next birthday, so a rolled-forward birthday
        // counts one year older.
        assertEquals(next.getYear() - 1990, passed.getAge() + 1);
    }

    private static void insert(SQLiteDatabase db, String name, LocalDate birthday) {
        // Local midnight in the system zone makes the stored instant fall on the intended calendar
        // day when read back.
        long millis = birthday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        db.execSQL("insert into mperson(name,type,groupname,birthday) values(?,?,?,?)",
                new Object[]{name, "阳历", "默认分组", Long.toString(millis)});
    }
}
