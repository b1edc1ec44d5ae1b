/*
 * When the add menu is dismissed, restores full window opacity, undoing the 0.7 dim. If
 * MainActivity has not cached the window attributes yet, they are fetched first.
 */
package com.telrezo.bdrmd.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final MainActivity activity;

    PopupDismissListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onDismiss() {
        if (activity.windowParams == null)
            activity.windowParams = activity.getWindow().getAttributes();
        activity.windowParams.alpha = 1f;
        activity.getWindow().setAttributes(activity.windowParams);
    }
}
