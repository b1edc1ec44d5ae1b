/*
 * PopupWindow that closes when the user touches outside it or presses Back. The one-argument form
 * sizes the popup to its content.
 */
package com.telrezo.bdrmd.model;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单的自由关闭的类
 */
public class DismissablePopup extends PopupWindow {

    public DismissablePopup(View contentView) {
        this(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DismissablePopup(View contentView, int width, int height) {
        super(contentView, width, height);
        // init runs after super, so every instance gets the dismiss behaviour whichever
        // constructor is used.
        init();
    }

    private void init() {
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹出框
        // 设置为一个空的BitmapDrawable就可达到点击外部区域以及Back键关闭PopupWindow
        setFocusable(true);
        // Outside touches only dismiss the popup because a background drawable is also set below.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Applies the changed flags to the popup's current state.
        update();
    }
}
