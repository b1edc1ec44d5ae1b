/*
 * Dialog that always uses the app's bottom style unless another theme is given. Callers supply its
 * content through setDialogView after construction.
 */
package com.telrezo.bdrmd.model;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.telrezo.bdrmd.R;

/**
 * 使用底部样式的对话框
 */
public class BottomDialog extends Dialog {

    private Window window;

    public BottomDialog(Context context) {
        // Both constructors end in the two-argument form, so the window is always captured.
        this(context, R.style.MyDialogStyleBottom);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    /**
     * 获取对话框的窗口
     */
    private void initWindow() {
        window = this.getWindow();
    }

    /**
     * Just sets the dialog's content view; the caller keeps the view so it can look up and wire
     * buttons inside it.
     */
    public void setDialogView(View dialogMainView) {
        setContentView(dialogMainView);
    }

}
