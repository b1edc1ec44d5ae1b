/*
 * Launches MainActivity through its full lifecycle under Robolectric and prints the state of the
 * main screen: which tab is selected, every group and person row of the people list, and every row
 * of the recent list. The shared text helper flattens a row's view tree into one string, and
 * MainActivityTest reuses it to read rows.
 */
package com.telrezo.bdrmd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrezo.bdrmd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does (Robolectric stands for the device) and prints what the main
 * screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // setup() drives create, start and resume, so the lists have adapters and data before they
        // are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the people icon's selected state is checked; when it is not selected, the recent
        // tab is reported.
        System.out.println("selected tab: " + (activity.findViewById(R.id.iv_person).isSelected() ? "people" : "recent"));
        ExpandableListView people = (ExpandableListView) activity.findViewById(R.id.list_person);
        ExpandableListAdapter adapter = people.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Passing null as convertView makes the adapter build a fresh row, and isExpanded is
            // given as true for every group.
            System.out.println("people list group: " + text(adapter.getGroupView(g, true, null, people)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                System.out.println("  row: " + text(adapter.getChildView(g, c, false, null, people)));
        }
        // The recent page's ListView is found on the activity itself, whichever page the pager
        // shows.
        ListView recent = (ListView) activity.findViewById(R.id.pager_recent_items);
        for (int i = 0; i < recent.getAdapter().getCount(); i++)
            System.out.println("recent list row: " + text(recent.getAdapter().getView(i, null, recent)));
    }

    /** The texts that a view shows, joined by spaces. */
    public static String text(View view) {
        // A TextView ends the recursion with its own text. Any other view that is not a ViewGroup
        // yields an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View runs zero iterations and
        // the cast is never reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            s.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
        // trim removes only the outer spaces. An empty child between two texts still leaves a
        // double space; for example, TextView "a", ImageView, TextView "b" gives "a  b".
        return s.toString().trim();
    }
}
