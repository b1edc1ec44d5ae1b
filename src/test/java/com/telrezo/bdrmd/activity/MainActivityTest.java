/*
 * Runs the app's features end to end against a Robolectric MainActivity, acting the way a user
 * does: clicking the add menu, typing into dialog fields, tapping list rows and settings
 * preferences. It then checks the results through toasts, dialogs, the rendered list rows, the
 * SQLite file and shadowed system services. The helpers at the bottom do the user actions and the
 * screen reads. After each action they drain the main looper so posted work finishes before any
 * assertion. Months passed to the date picker are zero-based throughout.
 */
package com.telrezo.bdrmd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.telrezo.bdrmd.R;
import com.telrezo.bdrmd.Start;
import com.telrezo.bdrmd.model.LunarDate;
import com.telrezo.bdrmd.model.SolarDate;
import com.telrezo.bdrmd.settings.SettingsFragment;
import com.telrezo.bdrmd.util.BackupUtil;
import com.telrezo.bdrmd.util.LunarConverter;
import com.telrezo.bdrmd.util.StatusBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's jobs, each run from MainActivity as a user runs it: taps on its views, text typed into
 * its fields, and the settings' preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for every test method, so each test starts from its own fully
     * set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Read once, so every expected date within a test is worked out from the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void startShowsPeoplePageWithDefaultGroupAndEmptyRecentList() {
        // Both tables must already exist right after startup, before any user action.
        Cursor tables = database().rawQuery("select name from sqlite_master where type='table' and name in ('mperson','mgroup')", null);
        assertEquals(2, tables.getCount());
        tables.close();

        // Pager item 1 is the people page and item 0 is the recent page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.iv_person).isSelected());
        assertEquals(List.of("默认分组"), groups());
        // An empty recent list still shows one placeholder row, not zero rows.
        assertEquals(List.of("近7天内没有人过生"), recentRows());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_pref) instanceof SettingsFragment);
        // The exit button sits inside the drawer's second child, the sliding panel.
        assertTrue(((ViewGroup) drawer.getChildAt(1)).indexOfChild(activity.findViewById(R.id.btn_exit)) >= 0);
        ViewGroup content = (ViewGroup) drawer.getChildAt(0);
        // The content's first child is a StatusBarView whose background is the color_status_bar
        // colour.
        assertTrue(content.getChildAt(0) instanceof StatusBarView);
        assertEquals(activity.getResources().getColor(R.color.color_status_bar),
                ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void addGroupDimsWindowAndAddsGroupOrRefusesBlankAndDuplicateNames() {
        click(activity.findViewById(R.id.iv_add));
        // Opening the add menu dims the window to 0.7 alpha. Choosing an entry closes the popup
        // and restores the alpha to 1.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001f);
        PopupWindow menu = latestPopup();
        click(menu.getContentView().findViewById(R.id.add_groups));
        assertFalse(menu.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
        assertEquals("添加分组", dialogText(R.id.text_list_group_header));
        assertEquals("", dialogText(R.id.dialog_groups_edit));

        // A name of spaces only is treated as blank, so input is trimmed before it is checked.
        typeAndClick(R.id.dialog_groups_edit, "  ", R.id.dialog_groups_ok);
        assertEquals("添加失败，请输入组名", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the dialog open, which is why the next typeAndClick can reuse the
        // same dialog.
        typeAndClick(R.id.dialog_groups_edit, "默认分组", R.id.dialog_groups_ok);
        assertEquals("添加失败，组名重复", ShadowToast.getTextOfLatestToast());
        typeAndClick(R.id.dialog_groups_edit, "同学", R.id.dialog_groups_ok);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Only a successful add closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("默认分组", "同学"), groups());
    }

    @Test
    public void renameGroupKeepsItsPeople() {
        addGroup("同学");
        addPerson("甲", 1, false, 1990, 4, 20);
        // Group 0 is the default group, so index 1 is the group just added.
        longPressGroup(1);
        clickInPopup(R.id.btn_pop_list_update);
        assertEquals("修改分组信息", dialogText(R.id.text_list_group_header));
        assertEquals("同学", dialogText(R.id.dialog_groups_edit));
        // Renaming to a name that already exists is refused with the same toast that adding uses.
        typeAndClick(R.id.dialog_groups_edit, "默认分组", R.id.dialog_groups_ok);
        assertEquals("添加失败，组名重复", ShadowToast.getTextOfLatestToast());
        typeAndClick(R.id.dialog_groups_edit, "老同学", R.id.dialog_groups_ok);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("默认分组", "老同学"), groups());
        assertEquals("甲", personRows(1).get(0).split(" ")[0]);
        // The rename must also rewrite the person's groupname column, not only the header in the
        // list.
        Cursor person = database().rawQuery("select groupname from mperson where name=?", new String[]{"甲"});
        person.moveToFirst();
        assertEquals("老同学", person.getString(0));
        person.close();
    }

    @Test
    public void deleteEmptyGroupKeepsOtherGroupsPeopleAndRefusesGroupWithPeople() {
        addGroup("空");
        addGroup("同学");
        addPerson("甲", 0, false, 1990, 4, 20);
        addPerson("乙", 2, false, 1991, 4, 20);

        // Index 2 is "同学", which holds 乙. Deleting a group with members only shows a toast, and no
        // confirmation dialog is left showing.
        longPressGroup(2);
        clickInPopup(R.id.btn_pop_list_delete);
        assertEquals("请先删除或移动该组成员", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Index 1 is the empty group "空", so deleting it goes through the warning dialog.
        longPressGroup(1);
        clickInPopup(R.id.btn_pop_list_delete);
        clickInDialog(R.id.btn_dialog_warn_ok);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("默认分组", "同学"), groups());
        assertEquals("甲", personRows(0).get(0).split(" ")[0]);
        assertEquals("乙", personRows(1).get(0).split(" ")[0]);
    }

    @Test
    public void addPersonShowsSolarAndLunarRowsOrRefusesMistakes() {
        addGroup("同学");
        click(activity.findViewById(R.id.iv_add));
        clickInPopup(R.id.add_items);
        assertEquals("添加生日人", dialogText(R.id.text_dialog_add_item_header));
        Spinner spinner = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_group);
        // The spinner offers every group in list order: the default group, then "同学".
        assertEquals(2, spinner.getCount());
        assertEquals("同学", spinner.getItemAtPosition(1));
        // A single space counts as a blank nickname.
        typeAndClick(R.id.dialog_item_edit, " ", R.id.dialog_item_ok);
        assertEquals("添加失败，请输入昵称", ShadowToast.getTextOfLatestToast());

        addPerson("甲", 1, false, 1990, 4, 20);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A solar row reads name, age at the next birthday, days until it, and the date. For
        // example, with today 2025-06-01 the next 20 May is 2026-05-20, so the age shown is 36.
        LocalDate next = nextOccurrence(LocalDate.of(1990, 5, 20));
        assertEquals("甲 " + (next.getYear() - 1990) + " " + ChronoUnit.DAYS.between(today, next) + " 1990年5月20日",
                personRows(1).get(0));

        addPerson("乙", 1, true, 1990, 7, 15);
        // The expected date is this year's solar date for lunar 7/15, moved one year on if it has
        // passed. The row prints the lunar month 7 as 八月, one higher because months start at 0.
        SolarDate solar = LunarConverter.lunarToSolar(new LunarDate(today.getYear(), 7, 15));
        next = nextOccurrence(LocalDate.of(solar.year, solar.month + 1, solar.day));
        assertEquals("乙 " + (next.getYear() - 1990) + " " + ChronoUnit.DAYS.between(today, next) + " 一九九零年八月十五",
                personRows(1).get(1));

        addPerson("甲", 0, false, 1995, 0, 1);
        assertEquals("添加失败，昵称重复", ShadowToast.getTextOfLatestToast());
        // A leading space still counts as a duplicate, so nicknames are trimmed before they are
        // compared.
        addPerson(" 甲", 0, false, 1995, 0, 1);
        assertEquals("添加失败，昵称重复", ShadowToast.getTextOfLatestToast());
        // Neither refused entry reached group 0.
        assertEquals(0, personRows(0).size());
    }

    @Test
    public void addPersonWithNoGroupAsksForGroupFirst() {
        // Deleting the only group, the empty default one, leaves no groups at all.
        longPressGroup(0);
        clickInPopup(R.id.btn_pop_list_delete);
        clickInDialog(R.id.btn_dialog_warn_ok);
        click(activity.findViewById(R.id.iv_add));
        clickInPopup(R.id.add_items);
        assertEquals("请先添加分组", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editPersonFillsDialogAndShowsChanges() {
        addGroup("同学");
        addPerson("甲", 1, true, 1990, 7, 15);
        // Tapping a person row opens a popup with update and delete entries.
        tapPerson(1, 0);
        clickInPopup(R.id.btn_pop_list_update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修改个人信息", dialogText(R.id.text_dialog_add_item_header));
        assertEquals("甲", dialogText(R.id.dialog_item_edit));
        // The switch is checked for solar, so a lunar person shows it unchecked.
        assertFalse(((Switch) dialog.findViewById(R.id.switch_dialog_person_birth_style)).isChecked());
        assertEquals("同学", ((Spinner) dialog.findViewById(R.id.dialog_item_group)).getSelectedItem());
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.dialog_item_datepicker);
        // The picker shows the lunar date exactly as it was entered, with its zero-based month.
        assertArrayEquals(new int[]{1990, 7, 15}, new int[]{picker.getYear(), picker.getMonth(), picker.getDayOfMonth()});

        fillPerson("甲乙", 0, false, 1991, 4, 20);
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        // Choosing group 0 in the edit moves the person out of group 1.
        assertEquals(List.of(), personRows(1));
        // A regex is used because the age and day count depend on today's date.
        assertTrue(personRows(0).get(0), personRows(0).get(0).matches("甲乙 \\d+ \\d+ 1991年5月20日"));

        addPerson("乙", 1, false, 1992, 0, 1);
        tapPerson(1, 0);
        clickInPopup(R.id.btn_pop_list_update);
        // Renaming 乙 to an existing nickname is refused and the row keeps its old name.
        fillPerson("甲乙", 1, false, 1992, 0, 1);
        assertEquals("添加失败，昵称重复", ShadowToast.getTextOfLatestToast());
        assertEquals("乙", personRows(1).get(0).split(" ")[0]);
    }

    @Test
    public void deletePersonRemovesRowAndLaterItsRecentEntry() {
        LocalDate soon = today.plusDays(2);
        // The birthday is two days ahead, so it belongs in the recent list once that list
        // refreshes.
        addPerson("甲", 0, false, 1990, soon.getMonthValue() - 1, soon.getDayOfMonth());
        // The recent list updates after a delay, so the clock is moved forward instead of only
        // draining the queue.
        idleFor(300);
        assertEquals(1, recentRows().size());
        tapPerson(0, 0);
        clickInPopup(R.id.btn_pop_list_delete);
        clickInDialog(R.id.btn_dialog_warn_ok);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), personRows(0));
        idleFor(300);
        assertEquals(List.of("近7天内没有人过生"), recentRows());
    }

    @Test
    public void recentListHoldsBirthdaysUnderSevenDaysNearestFirstAndFollowsChanges() {
        // The offsets are in days from today. Offset 7 lies outside the window, so only 0, 3 and 6
        // should show, sorted nearest first.
        int[] offsets = {6, 7, 0, 3};
        String[] names = {"六", "七", "零", "三"};
        for (int i = 0; i < offsets.length; i++) {
            LocalDate d = today.plusDays(offsets[i]);
            addPerson(names[i], 0, false, 1990, d.getMonthValue() - 1, d.getDayOfMonth());
        }
        idleFor(300);
        click(activity.findViewById(R.id.iv_recent));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.iv_recent).isSelected());
        List<String> rows = recentRows();
        assertEquals(3, rows.size());
        // For a birthday today, the third field is today's year minus 1991; in 2025 that gives "零
        // 0 34".
        assertEquals("零 0 " + (today.getYear() - 1990 - 1), rows.get(0));
        assertTrue(rows.get(1).startsWith("三 3 "));
        assertTrue(rows.get(2).startsWith("六 6 "));

        // Child 1 of group 0 is 七, seven days away. Moving its birthday to tomorrow brings it into
        // the list, second after today's.
        tapPerson(0, 1);
        clickInPopup(R.id.btn_pop_list_update);
        LocalDate d = today.plusDays(1);
        fillPerson("七", 0, false, 1990, d.getMonthValue() - 1, d.getDayOfMonth());
        idleFor(300);
        assertTrue(recentRows().get(1).startsWith("七 1 "));
        assertEquals(4, recentRows().size());
    }

    @Test
    public void tabsSwipesMenuBackAndExitMoveAround() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
        click(activity.findViewById(R.id.iv_recent));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.findViewById(R.id.iv_person).isSelected());
        // A swipe to page 1 must move the selection back to the people icon, just as a tab click
        // does.
        pager.setCurrentItem(1, true);
        idle();
        assertTrue(activity.findViewById(R.id.iv_person).isSelected());
        assertFalse(activity.findViewById(R.id.iv_recent).isSelected());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        click(activity.findViewById(R.id.iv_menu));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The first back press closes the open drawer without finishing; the second back press
        // finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second activity is used because the first is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(other.findViewById(R.id.btn_exit));
        assertTrue(other.isFinishing());
    }

    @Test
    public void lunarNoticeSelectsExplainIconUntilDismissed() {
        click(activity.findViewById(R.id.iv_add));
        clickInPopup(R.id.add_items);
        View icon = ShadowDialog.getLatestDialog().findViewById(R.id.image_dialog_person_switch_explain);
        click(icon);
        PopupWindow notice = latestPopup();
        assertTrue(notice.isShowing());
        // The explain icon stays selected only while its notice popup is showing.
        assertTrue(icon.isSelected());
        notice.dismiss();
        assertFalse(icon.isSelected());
    }

    @Test
    public void reminderSwitchSchedulesDailyAlarmAndCancelsIt() {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // The alarm that an earlier run of the app set before it was stopped.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(activity, 0, new Intent("BIRTHDAY_NOTICE"), 0));
        // The preference starts switched on, so the first tap turns reminders off and must cancel
        // the matching alarm.
        tapPreference("check_query_remind");
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Switching on schedules a wake-up alarm that repeats daily.
        tapPreference("check_query_remind");
        assertEquals("开启成功，请将此软件加入清理白名单，以便及时提醒您", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(alarm.triggerAtTime);
        // The first trigger is set for today at hour 1, even when that hour has already passed.
        assertEquals(today.getDayOfYear(), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(1, start.get(Calendar.HOUR_OF_DAY));
        assertEquals("BIRTHDAY_NOTICE", shadowOf(alarm.operation).getSavedIntent().getAction());
        tapPreference("check_query_remind");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void birthdayNoticeNamesTodaysBirthdaysAndOpensApp() throws Exception {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.sendBroadcast(new Intent("BIRTHDAY_NOTICE"));
        idle();
        // With no birthdays, the broadcast posts nothing under notification id 1.
        assertNull(shadowOf(notifications).getNotification(1));

        addPerson("甲", 0, false, 1990, today.getMonthValue() - 1, today.getDayOfMonth());
        addPerson("乙", 0, false, 2001, today.getMonthValue() - 1, today.getDayOfMonth());
        LocalDate later = today.plusDays(1);
        addPerson("丙", 0, false, 2001, later.getMonthValue() - 1, later.getDayOfMonth());
        activity.sendBroadcast(new Intent("BIRTHDAY_NOTICE"));
        idle();
        Notification notice = shadowOf(notifications).getNotification(1);
        assertEquals("生日提醒", notice.extras.getString(Notification.EXTRA_TITLE));
        // Only today's birthdays appear, in the order they were added, each followed by "、";
        // tomorrow's 丙 is left out.
        assertEquals("今天生日：甲、乙、", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void backupAndRestoreAskForStorageAndCopyTheDatabase() throws Exception {
        tapPreference("backup_pre_data");
        // Backup asks for storage permission with request code 1; restore uses code 2 below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File backup = new File(BackupUtil.externalBackupPath);
        // Any earlier backup file is removed so the restore below has nothing to copy.
        backup.delete();

        tapPreference("restore_pre_data");
        // Permission is granted by now, so restore runs at once and fails because the backup file
        // is missing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("操作失败"));

        // Delivering the result for code 1 makes the app carry on with the pending backup.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Bdrmd.db", backup.getName());
        File database = activity.getDatabasePath("Bdrmd.db");
        byte[] saved = Files.readAllBytes(database.toPath());
        // The backup is a byte-for-byte copy of the app's database file.
        assertArrayEquals(saved, Files.readAllBytes(backup.toPath()));

        // Adding a group changes the live database, so a byte-equal result afterwards shows that
        // restore copied the backup over it.
        addGroup("同学");
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("恢复成功,请重启", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(database.toPath()));
    }

    @Test
    public void helpAndAboutDialogsCloseWithOk() {
        tapPreference("help_pre_more");
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        click(help.findViewById(R.id.btn_dialog_help_ok));
        assertFalse(help.isShowing());

        tapPreference("about_pre_more");
        Dialog about = ShadowDialog.getLatestDialog();
        // The about dialog shows the app name and version together in one text view.
        assertEquals("生日提醒 1.0", ((TextView) about.findViewById(R.id.text_dialog_about_sfinfo)).getText().toString());
        click(about.findViewById(R.id.btn_dialog_about_ok));
        assertFalse(about.isShowing());
    }

    @Test
    public void colorStateListOfColourResource() {
        assertEquals(activity.getResources().getColor(R.color.color_status_bar),
                android.support.v7.c.a.b.a(activity, R.color.color_status_bar).getDefaultColor());
    }

    // ---- what a user does ----

    private void addGroup(String name) {
        click(activity.findViewById(R.id.iv_add));
        clickInPopup(R.id.add_groups);
        typeAndClick(R.id.dialog_groups_edit, name, R.id.dialog_groups_ok);
    }

    /** Opens the add dialog and fills it in; month is zero-based as the date picker's. */
    private void addPerson(String name, int group, boolean lunar, int year, int month, int day) {
        click(activity.findViewById(R.id.iv_add));
        clickInPopup(R.id.add_items);
        fillPerson(name, group, lunar, year, month, day);
    }

    private void fillPerson(String name, int group, boolean lunar, int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Switch solar = (Switch) dialog.findViewById(R.id.switch_dialog_person_birth_style);
        // The switch is checked for solar, so it is clicked only when its state equals the wanted
        // lunar flag. For example, lunar=true with the switch checked gives one click, which
        // unchecks it.
        if (solar.isChecked() == lunar) click(solar);
        ((Spinner) dialog.findViewById(R.id.dialog_item_group)).setSelection(group);
        ((DatePicker) dialog.findViewById(R.id.dialog_item_datepicker)).updateDate(year, month, day);
        // The nickname is typed last, and the OK click submits every field together.
        typeAndClick(R.id.dialog_item_edit, name, R.id.dialog_item_ok);
    }

    private void tapPerson(int group, int child) {
        // The group is expanded first so that the child row is laid out and can be passed to the
        // click.
        expand(group);
        ExpandableListView list = people();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A tap on a child row goes through the list's item click, which opens the person popup.
        list.performItemClick(row(flat), flat, list.getItemIdAtPosition(flat));
        idle();
    }

    private void longPressGroup(int group) {
        ExpandableListView list = people();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The registered long-click listener is called directly with the group's header row.
        list.getOnItemLongClickListener().onItemLongClick(list, row(flat), flat, list.getItemIdAtPosition(flat));
        idle();
    }

    private void tapPreference(String key) {
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content_pref);
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // The list positions of the settings screen line up one-to-one with the top-level
        // preferences, so a key match at position i clicks row i.
        for (int i = 0; i < list.getCount(); i++)
            if (screen.getPreference(i).getKey().equals(key)) list.performItemClick(null, i, i);
        idle();
    }

    private void typeAndClick(int field, String text, int button) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
        clickInDialog(button);
    }

    private void clickInPopup(int id) {
        click(latestPopup().getContentView().findViewById(id));
    }

    private void clickInDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private void click(View view) {
        // After the click, the main looper is drained so that posted work, such as a popup, dialog
        // or toast, has run before anything is checked.
        view.performClick();
        idle();
    }

    // ---- what the screen shows ----

    private ExpandableListView people() {
        return (ExpandableListView) activity.findViewById(R.id.list_person);
    }

    private void expand(int group) {
        // Clicking a header toggles it, so the click happens only when the group is collapsed;
        // clicking an open group would close it.
        if (!people().isGroupExpanded(group)) {
            int flat = people().getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            people().performItemClick(row(flat), flat, people().getItemIdAtPosition(flat));
        }
    }

    private List<String> groups() {
        List<String> headers = new ArrayList<>();
        for (int g = 0; g < people().getExpandableListAdapter().getGroupCount(); g++) {
            int flat = people().getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            // Headers are read from the rendered rows, so they show what the screen displays
            // rather than what the adapter holds.
            headers.add(Start.text(row(flat)));
        }
        return headers;
    }

    private List<String> personRows(int group) {
        // Child rows exist only while their group is expanded.
        expand(group);
        List<String> rows = new ArrayList<>();
        for (int c = 0; c < people().getExpandableListAdapter().getChildrenCount(group); c++)
            rows.add(Start.text(row(people().getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c)))));
        return rows;
    }

    private List<String> recentRows() {
        ListView list = (ListView) activity.findViewById(R.id.pager_recent_items);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(Start.text(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** The list's row at a flat position, as laid out on the screen. */
    private View row(int flat) {
        // Draining the looper first lets any pending layout pass run after expanding or editing.
        idle();
        ExpandableListView list = people();
        // getChildAt counts only laid-out children, so the flat position is offset by the first
        // visible one.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private SQLiteDatabase database() {
        // Flag 0 is OPEN_READWRITE, and the file is the one the activity itself uses.
        return SQLiteDatabase.openDatabase(activity.getDatabasePath("Bdrmd.db").getPath(), null, 0);
    }

    private LocalDate nextOccurrence(LocalDate birthday) {
        LocalDate next = birthday.withYear(today.getYear());
        // A birthday today is not before today, so it stays this year; a passed one moves on a
        // year. For example, 1990-05-20 with today 2025-06-01 gives 2026-05-20.
        return next.isBefore(today) ? next.plusYears(1) : next;
    }

    /** Lets the drawer's slide run to its end. */
    private static void settle(DrawerLayout drawer) {
        // Each round moves the clock 200 ms and then lets the drawer's scroller advance, which is
        // enough rounds for the slide to finish.
        for (int i = 0; i < 3; i++) {
            idleFor(200);
            drawer.computeScroll();
        }
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward, running delayed tasks as they come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
