/*
 * Builds the birthday-memo expandable list from an SQLite database: group names come from the
 * mgroup table, and each group's persons come from mperson, with age and days to the next birthday
 * worked out at load time and written back to that table. groupNames and personsByGroup are
 * parallel lists, where index i of one matches index i of the other, and loadPersons walks
 * groupNames, so it must run after loadGroupNames. A refresh starts in refreshGroups or
 * refreshPersons, which post a message to a RefreshHandler; when that message is handled,
 * notifyDataSetChanged reloads the lists and then tells the list view.
 */
package com.telrezo.bdrmd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telrezo.bdrmd.R;
import com.telrezo.bdrmd.model.LunarDate;
import com.telrezo.bdrmd.model.Person;
import com.telrezo.bdrmd.model.SolarDate;
import com.telrezo.bdrmd.util.LunarConverter;
import com.telrezo.bdrmd.util.LunarFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private List<String> groupNames;
    private List<List<Person>> personsByGroup;
    private Handler handler;
    private SQLiteDatabase database;
    /**
     * mode selects what notifyDataSetChanged reloads. The refresh methods post it in the message,
     * and RefreshHandler sets it back from there, so each pending refresh keeps its own mode.
     */
    private final int modeGroups = 0, modePersons = 1;
    int mode;

    public PersonExpandableAdapter(Context context, SQLiteDatabase database) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.database = database;
        // The Handler is bound to the looper of the thread that builds the adapter, so reloads run
        // later on that thread, not inside the refresh calls.
        handler = new RefreshHandler(this);
        //initialize groups and children data
        groupNames = loadGroupNames();
        // Must come after loadGroupNames, because loadPersons builds one person list per entry of
        // groupNames.
        personsByGroup = loadPersons();
    }

    @Override
    public void notifyDataSetChanged() {
        if(mode==modeGroups){   //更新分组
            groupNames = loadGroupNames();
            // Persons are reloaded too, so index i of personsByGroup still matches group i after a
            // group is added, renamed or deleted.
            personsByGroup = loadPersons();
        }
        else if(mode==modePersons)  //更新人员
            personsByGroup = loadPersons();
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list does not keep ids
        // across reloads.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final View groupView;
        if (convertView == null) {
            // A row is inflated against parent without being attached, since the list attaches it
            // itself; recycled rows only get their text reset.
            groupView = inflater.inflate(R.layout.list_person_group, parent, false);
        } else {
            groupView = convertView;
        }

        TextView groupTextView = (TextView) groupView.findViewById(R.id.sample_activity_list_group_item_text);

        groupTextView.setText(groupNames.get(groupPosition));

        return groupView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition is valid here because loadPersons adds exactly one list per group name, in
        // the same order.
        return personsByGroup.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return personsByGroup.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final View childView;
        if (convertView == null) {
            childView = inflater.inflate(R.layout.list_person_child, parent, false);
        } else {
            childView = convertView;
        }

        final TextView nameView = (TextView) childView.findViewById(R.id.list_person_child_name);
        final TextView ageView = (TextView) childView.findViewById(R.id.list_person_child_next_age);
        final TextView intervalView = (TextView) childView.findViewById(R.id.list_person_child_interval);
        final TextView birthdayView = (TextView) childView.findViewById(R.id.text_list_person);
        final Person person = personsByGroup.get(groupPosition).get(childPosition);

        nameView.setText(person.getName());
        // Shows the age reached at the next birthday. For example, someone born 1990-06-10 and
        // seen on 2024-03-01 is stored as 33, because the birthday is still ahead, so 34 is shown.
        ageView.setText(Integer.toString(person.getAge() + 1));
        intervalView.setText(Long.toString(person.getInterval()));
        // Lunar dates leave out the 日 suffix after the day, while solar dates add it.
        if (person.getDateType() == person.getLunarDateType())
            birthdayView.setText(person.getYear() + "年" + person.getMonth() + "月" + person.getDay());
        else
            birthdayView.setText(person.getYear() + "年" + person.getMonth() + "月" + person.getDay() + "日");

        return childView;
    }

    public List<String> loadGroupNames() {
        List<String> names = new ArrayList<String>();
        // Groups come in the order the query returns them, and loadPersons follows that same
        // order.
        Cursor cursor = database.rawQuery("select * from mgroup", null);
        if (cursor.moveToFirst()) {
            do {
                String group = cursor.getString(cursor.getColumnIndex("name"));
                names.add(group);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    public List<List<Person>> loadPersons() {
        List<List<Person>> total = new ArrayList<List<Person>>();//所有人员列表
        // Holds one group's persons and is replaced with a fresh list after each group.
        List<Person> persons = new ArrayList<Person>();//一个分组的人员列表
        Calendar cal2 = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());//设置成系统时间
        int nowYear = cal2.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, the same as birM below, so the month comparisons line
        // up.
        int nowMonth = cal2.get(Calendar.MONTH);
        int nowDay = cal2.get(Calendar.DAY_OF_MONTH);
        for(String group:groupNames){//遍历每个分组
            Cursor cursor = database.rawQuery("select * from mperson where groupname=?",new String[]{group});
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // The birthday column holds epoch milliseconds as text; a value that is not a
                    // number throws NumberFormatException and stops the whole load.
                    cal.setTimeInMillis(Long.parseLong(birthday));
                    int birY = cal.get(Calendar.YEAR);
                    int birM = cal.get(Calendar.MONTH);
                    int birD = cal.get(Calendar.DAY_OF_MONTH);

                    // This is the age at this year's birthday; it drops by one below if that
                    // birthday has not yet come.
                    int age = nowYear - birY; // 年龄
                    String year;
                    String month;
                    String day;
                    long diff;
                    int dateType = 0;
                    // Any type text other than 阴历 takes the solar branch.
                    if (type.equals("阴历")) {
                        // The stored month and day are paired with the current year for the
                        // lunar-to-solar conversion, so the countdown uses this year's solar date
                        // while the display strings keep the lunar values.
                        LunarDate date = new LunarDate(nowYear, birM, birD);

                        dateType = 1;
                        year = LunarFormatter.formatNumber(birY);
                        month = LunarFormatter.lunarMonthNames[birM + 1];
                        day = LunarFormatter.formatLunarDay(String.valueOf(birD).toCharArray());

                        SolarDate solar = LunarConverter.lunarToSolar(date);//把阴历转换成阳历

                        birM = solar.month;
                        birD = solar.day;
                    } else {
                        year = Integer.toString(birY);
                        month = Integer.toString(birM + 1);
                        day = Integer.toString(birD);
                    }
                    // A birthday later this year, or today, counts down to this year's date. For
                    // example, today Mar 1 and birthday Jun 10 gives 31+30+31+9 = 101 days, and a
                    // birthday today gives 0.
                    if (birM > nowMonth
                            || (birM == nowMonth && birD >= nowDay)) {
                        Date date1 = new Date(nowYear, birM, birD);
                        Date date2 = new Date(nowYear, nowMonth, nowDay);
                        // Dividing by 86,400,000 ms turns the gap into whole days, with the
                        // remainder truncated.
                        diff = (date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24);
                        age = age - 1;
                    } else {
                        // A birthday that has already passed this year counts toward next year.
                        // For example, Jan 5 seen on Mar 1 targets Jan 5 of the next year, and the
                        // age is not reduced.
                        Date date1 = new Date(nowYear + 1,
                                birM, birD);
                        Date date2 = new Date(nowYear,
                                nowMonth, nowDay);
                        diff = (date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24);
                    }
                    persons.add(new Person(name, age, diff, year,
                            month, day, dateType, birthday));

                    // Rows are matched by name alone, so every mperson row with this name receives
                    // these values.
                    database.execSQL("update mperson set interval=?,age=? where name =?", new String[]{Long.toString(diff), Integer.toString(age), name});
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Groups with no persons still add an empty list, which keeps the two lists aligned by
            // index.
            total.add(persons);
            persons = new ArrayList<Person>();
        }
        return total;
    }

    public void refreshGroups() {
        mode = modeGroups;
        Message msg = new Message();
        // msg.what carries the mode, so a later call that changes the mode field before this
        // message is handled cannot change what this refresh reloads.
        msg.what = mode;
        handler.sendMessage(msg);
    }

    public void refreshPersons() {
        mode = modePersons;
        Message msg = new Message();
        // This posts the persons-only mode, which keeps groupNames and reloads only
        // personsByGroup.
        msg.what = mode;
        handler.sendMessage(msg);
    }
}
