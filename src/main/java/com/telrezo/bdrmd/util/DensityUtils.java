/*
 * Static helpers that read the context's display metrics, giving the screen width in pixels and
 * converting dp values to pixels.
 */
package com.telrezo.bdrmd.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算的工具类
 */
public class DensityUtils {

    /**
     * 屏幕宽度，单位为像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转换为像素
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; for
        // example, 3dp at density 1.5 gives 4.5, plus 0.5 makes 5.0, which casts to 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
