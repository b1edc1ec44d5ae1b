/*
 * Records a tapped person row in MainActivity's shared selection fields, marking the popup target
 * as a person rather than a group, then opens the update and delete popup beside the row.
 * Returning false leaves the click unconsumed.
 */
package com.telrezo.bdrmd.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.telrezo.bdrmd.util.DensityUtils;

/**
 * A tap on a person makes it the target of the update and delete popup.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final MainActivity activity;

    ChildClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        activity.childSelected = true;
        activity.childView = view;
        activity.childPosition = childPosition;
        activity.groupPosition = groupPosition;

        // The x offset is three fifths of the screen width in integer math, multiplied before
        // dividing: a 1080 px screen gives 1080 * 3 / 5 = 648.
        activity.listControlPopup.showAsDropDown(view, DensityUtils.getScreenWidth(activity) * 3 / 5, 0);
        return false;
    }
}
