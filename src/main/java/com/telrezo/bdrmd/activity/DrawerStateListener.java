/*
 * Keeps MainActivity.drawerOpen in step with the drawer, including opens and closes done by
 * swiping, so the menu button and back press see the real state; slide and state-change events are
 * ignored.
 */
package com.telrezo.bdrmd.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    private final MainActivity activity;

    DrawerStateListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.drawerOpen = true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.drawerOpen = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
