package com.telrezo.bdrmd.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.telrezo.bdrmd.util.DensityUtils;

/**
 * A tap on a person makes it the target of the update and delete popup. i is the group position
 * and i1 the child position.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final MainActivity activity;

    ChildClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        activity.childSelected = true;
        activity.childView = view;
        activity.childPosition = i1;
        activity.groupPosition = i;

        activity.listControlPopup.showAsDropDown(view, DensityUtils.getScreenWidth(activity) * 3 / 5, 0);
        return false;
    }
}
