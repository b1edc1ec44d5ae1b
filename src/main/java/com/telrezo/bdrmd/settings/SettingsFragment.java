/*
 * Settings screen built from the preferences XML. onCreate also builds the help and about bottom
 * dialogs and wires each OK button to a listener that dismisses it. Between onResume and onPause
 * the fragment listens for preference changes, and it turns the daily reminder alarm on or off
 * when the reminder switch flips. Taps on other preferences run backup or restore, or open a
 * dialog. setContext must be called before onCreate, because the dialogs are built from that
 * context.
 */
package com.telrezo.bdrmd.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telrezo.bdrmd.R;
import com.telrezo.bdrmd.model.BottomDialog;
import com.telrezo.bdrmd.util.BackupUtil;
import com.telrezo.bdrmd.util.BirthdayAlarm;

/**
 * 设置界面的Fragment
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Used for the dialogs, inflation, toasts, the alarm and backup. On Android 6 and later
     * BackupUtil casts it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Package-private so HelpDismissListener can dismiss it.
     */
    BottomDialog helpDialog;
    private Button helpOkButton;
    /**
     * Package-private so AboutDismissListener can dismiss it.
     */
    BottomDialog aboutDialog;
    private Button aboutOkButton;
    public TextView aboutInfoView;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        //初始化帮助信息的的对话框，并把其中的“确定”按钮加上监听器
        if (helpDialog == null) {
            // Because of the null checks, each dialog is built only once per fragment instance.
            helpDialog = new BottomDialog(context);
            View dialogMainView = LayoutInflater.from(context).inflate(R.layout.dialog_help, null);
            helpDialog.setDialogView(dialogMainView);
            helpOkButton = (Button) dialogMainView.findViewById(R.id.btn_dialog_help_ok);
            HelpDismissListener listener = new HelpDismissListener(this);
            helpOkButton.setOnClickListener(listener);
        }

        //初始化关于信息的对话框，并把其中的“确定”按钮加上监听器
        if (aboutDialog == null) {
            aboutDialog = new BottomDialog(context);
            View dialogMainView = LayoutInflater.from(context).inflate(R.layout.dialog_about_me, null);
            aboutDialog.setDialogView(dialogMainView);
            aboutOkButton = (Button) dialogMainView.findViewById(R.id.btn_dialog_about_ok);
            AboutDismissListener listener = new AboutDismissListener(this);
            aboutOkButton.setOnClickListener(listener);
            aboutInfoView = (TextView) dialogMainView.findViewById(R.id.text_dialog_about_sfinfo);
            // Shows the app name followed by " 1.0".
            aboutInfoView.setText(this.getResources().getString(R.string.app_name)+" 1.0");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so changes are handled only while the
        // screen is visible.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the reminder switch is handled here; changes to any other key are ignored.
        switch (key) {
            //点击闹钟提醒，设定或取消定时任务
            case "check_query_remind":
                // The new value is read back from the shared preferences; true is used if the key
                // is missing.
                boolean checkState = getPreferenceScreen().getSharedPreferences()
                        .getBoolean("check_query_remind", true);
                if (checkState) {
                    // Scheduling with the same PendingIntent replaces any alarm already set, so
                    // switching the reminder on twice still leaves one daily alarm.
                    BirthdayAlarm.scheduleDaily(context);
                    Toast.makeText(context, "开启成功，请将此软件加入清理白名单，以便及时提醒您", Toast.LENGTH_LONG).show();
                } else {
                    BirthdayAlarm.cancelDaily(context);
                    Toast.makeText(context, "关闭成功", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Dispatches on the tapped preference's key; keys not listed here do nothing.
        switch (preference.getKey()) {
            case "backup_pre_data":
                BackupUtil.backup(context);
                break;
            case "restore_pre_data":
                BackupUtil.restore(context);
                break;
            case "help_pre_more":
                helpDialog.show();
                break;
            case "about_pre_more":
                aboutDialog.show();
                break;
        }
        // Returning true marks every tap as handled, including taps on keys not listed above.
        return true;
    }
}
