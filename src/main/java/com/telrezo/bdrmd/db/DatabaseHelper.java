/*
 * Defines the app's SQLite schema: a person table and a group table, created together the first
 * time the database file is opened. Each person row points at a group by name. The group table is
 * seeded with one default group.
 */
package com.telrezo.bdrmd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * name is the primary key, so two people with the same name cannot both be stored. ON UPDATE
     * CASCADE carries a renamed group over to its members' groupname.
     */
    private String createPersonTableSql = "create table mperson" +
            "(name text primary key," +
            "type text," +
            "groupname text," +
            "birthday text," +
            "interval text," +
            "age int," +
            "foreign key (groupname) references mgroup(name) ON UPDATE CASCADE" +
            ")";

    private String createGroupTableSql = "create table mgroup" +
            "(name text primary key,type text default birth)";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mperson is created before mgroup; SQLite accepts a foreign key to a table that does not
        // exist yet, so this order works.
        db.execSQL(createPersonTableSql);
        db.execSQL(createGroupTableSql);
        // Only name is given, so this row's type takes the column default.
        db.execSQL("insert into mgroup(name)values(?)", new String[]{"默认分组"});
    }

    /**
     * Nothing runs here, so the schema stays as onCreate built it, whatever version is passed to
     * the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
