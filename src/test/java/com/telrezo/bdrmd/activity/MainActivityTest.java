package com.telrezo.bdrmd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telrezo.bdrmd.R;
import com.telrezo.bdrmd.settings.SettingsFragment;
import com.telrezo.bdrmd.util.StatusBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's jobs, each run from MainActivity as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void startShowsPeoplePageWithDefaultGroupAndEmptyRecentList() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("Bdrmd.db").getPath(), null, 0);
        Cursor tables = db.rawQuery("select name from sqlite_master where type='table' and name in ('mperson','mgroup')", null);
        assertEquals(2, tables.getCount());
        tables.close();

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.iv_person).isSelected());
        ExpandableListView people = (ExpandableListView) activity.findViewById(R.id.list_person);
        assertEquals(1, people.getExpandableListAdapter().getGroupCount());
        assertEquals("默认分组", people.getExpandableListAdapter().getGroup(0));
        ListView recent = (ListView) activity.findViewById(R.id.pager_recent_items);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("近7天内没有人过生", recent.getAdapter().getItem(0));

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_pref) instanceof SettingsFragment);
        assertTrue(((ViewGroup) drawer.getChildAt(1)).indexOfChild(activity.findViewById(R.id.btn_exit)) >= 0);
        ViewGroup content = (ViewGroup) drawer.getChildAt(0);
        assertTrue(content.getChildAt(0) instanceof StatusBarView);
        assertEquals(activity.getResources().getColor(R.color.color_status_bar),
                ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }
}
