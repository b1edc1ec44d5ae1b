/*
 * Plain View with no drawing of its own; StatusBarUtil checks for this type to recognise a bar it
 * has already inserted.
 */
package com.telrezo.bdrmd.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 插在mContent的第一个子View的位置，用于填充StatusBar进行着色
 */
public class StatusBarView extends View {

    // 构造函数
    public StatusBarView(Context context, AttributeSet attrs) {
        // 调用View类的构造方法
        super(context, attrs);
    }
    /**
     * This constructor is the one StatusBarUtil uses when it creates bars in code.
     */
    public StatusBarView(Context context) {
        super(context);
    }
}
