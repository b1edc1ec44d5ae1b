/*
 * Handles long presses on the person list. Only group header rows react: the group becomes the
 * popup target, its name is stored, and the update and delete popup opens beside the row.
 */
package com.telrezo.bdrmd.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.telrezo.bdrmd.R;
import com.telrezo.bdrmd.util.DensityUtils;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final MainActivity activity;
    private final FloatingGroupExpandableListView listView;

    GroupItemLongClickListener(MainActivity act, FloatingGroupExpandableListView list) {
        this.activity = act;
        this.listView = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        long packedPosition = listView.getExpandableListPosition(pos);
        // The flat position is converted to a packed position. A child index of -1 marks a group
        // header, so a long press on a person row does nothing.
        if (ExpandableListView.getPackedPositionChild(packedPosition) == -1) {
            activity.groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);

            activity.groupView = view;
            // Clearing childSelected makes the popup buttons act on this group instead of a
            // person.
            activity.childSelected = false;
            activity.listControlPopup.showAsDropDown(view, DensityUtils.getScreenWidth(activity) * 3 / 5, 0);

            // The name is read from the row's text view and later keys the group's rename, delete
            // and member check.
            activity.groupName = ((TextView) activity.groupView.findViewById(R.id.sample_activity_list_group_item_text))
                    .getText().toString();
        }
        return false;
    }
}
