/*
 * Click listener that dismisses the about dialog held by the given SettingsFragment; it reads the
 * field at click time.
 */
package com.telrezo.bdrmd.settings;

import android.view.View;

/**
 * 主要用于“关于”关闭对话框
 */
class AboutDismissListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;

    AboutDismissListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        settingsFragment.aboutDialog.dismiss();
    }
}
