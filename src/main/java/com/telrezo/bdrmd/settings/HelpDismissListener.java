/*
 * Click listener that dismisses the help dialog held by the given SettingsFragment; it reads the
 * field at click time.
 */
package com.telrezo.bdrmd.settings;

import android.view.View;

/**
 * 主要用于“帮助信息”关闭对话框
 */
class HelpDismissListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    HelpDismissListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        settingsFragment.helpDialog.dismiss();
    }
}
