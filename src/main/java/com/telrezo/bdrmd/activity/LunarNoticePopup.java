/*
 * Notice popup that clears the selected state of MainActivity's explain icon whenever it is
 * dismissed, undoing the selection made when the popup was opened.
 */
package com.telrezo.bdrmd.activity;

import android.view.View;

import com.telrezo.bdrmd.model.DismissablePopup;

class LunarNoticePopup extends DismissablePopup {
    private final MainActivity activity;

    LunarNoticePopup(MainActivity act, View contentView, int width, int height) {
        super(contentView, width, height);
        this.activity = act;
    }

    @Override
    public void dismiss() {
        activity.switchExplainIcon.setSelected(false);
        super.dismiss();
    }
}
