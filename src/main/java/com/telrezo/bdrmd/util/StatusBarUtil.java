/*
 * Colours the status bar for an activity whose root is a DrawerLayout, on Android 4.4 and later;
 * on earlier versions it does nothing. It makes the system bar transparent (5.0 and later) or
 * translucent (4.4). It then inserts a StatusBarView of status-bar height as the first child of
 * the drawer's main child, or recolours the one already there. Finally it lays a black bar, with
 * mask as its alpha, over the activity content. The drawer's first two children must be
 * ViewGroups.
 */
package com.telrezo.bdrmd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 注入StatusBar的工具类
 */
public class StatusBarUtil {

    public static void applyStatusBarTint(Activity activity, DrawerLayout drawerLayout,
                                          int color, int mask) {
        //android版本大于4.4时，通过设置FLAG，实现半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //android版本大于5.0时，直接使用透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Drawing system bar backgrounds is needed for setStatusBarColor to apply, and the
                // translucent flag must be cleared because it would override that colour.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //DrawerLayout中的第一个子View
            ViewGroup drawerTempChild = (ViewGroup) drawerLayout.getChildAt(0);
            // Because the first child's type is checked, repeated calls only change the colour
            // instead of stacking more bars.
            if (drawerTempChild.getChildCount() > 0
                    && drawerTempChild.getChildAt(0) instanceof StatusBarView) {//若已设置颜色，则直接修改颜色值，不需重复绘制
                drawerTempChild.getChildAt(0)
                        .setBackgroundColor(color);
            } else {//重新创建新的statusBarView
                // Inserting at index 0 moves the existing content down, so it becomes child 1,
                // which the padding step below targets.
                drawerTempChild.addView(StatusBarUtil.createTintBar(activity, color), 0);
            }
            // 如果不是最初嵌套的LinearLayout，重新设置mContent的Padding
            if (!(drawerTempChild instanceof LinearLayout)
                    && (drawerTempChild.getChildAt(1) != null)) {
                // Top padding is the status bar height plus the parent's own top padding, so the
                // content starts below the bar; the parent's side and bottom padding are copied as
                // well.
                drawerTempChild.getChildAt(1)
                        .setPadding(drawerTempChild.getPaddingLeft(),
                                StatusBarUtil.getStatusBarHeight(activity)
                                        + drawerTempChild.getPaddingTop(),
                                drawerTempChild.getPaddingRight(),
                                drawerTempChild.getPaddingBottom());
            }
            //找出DrawerLayout中的内容区
            ViewGroup contentLayout = (ViewGroup) drawerLayout.getChildAt(1);
            //避免错位，关闭fitsSystemWindows
            drawerLayout.setFitsSystemWindows(false);
            // With fitsSystemWindows off, the system adds no inset padding of its own, which would
            // otherwise add to the padding set above.
            drawerTempChild.setFitsSystemWindows(false);
            drawerTempChild.setClipToPadding(true);
            // contentLayout is the drawer's second child, the sliding pane, which is also kept
            // from taking system insets.
            contentLayout.setFitsSystemWindows(false);
            // 设置遮罩
            StatusBarUtil.applyMask(activity, mask);
        }
    }

    /**
     * 添加状态栏遮盖
     */
    private static void applyMask(Activity activity, int mask) {
        // android.R.id.content holds the activity layout at index 0, so a child at index 1 is
        // taken to be a mask bar added by an earlier call.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentView.getChildCount() > 1) {
            // 如果已经为 ChildView 设置过了状态栏颜色，则不再重复设置
            contentView.getChildAt(1).setBackgroundColor(Color.argb(mask, 0, 0, 0));
        } else {
            // 向 ChildView 中添加 statusBarView
            contentView.addView(StatusBarUtil.createMaskBar(activity, mask));
        }
    }

    /**
     * 状态栏着色
     */
    private static StatusBarView createTintBar(Activity activity, int color) {
        //绘制一个和状态栏一样高的矩形
        StatusBarView tintBar = new StatusBarView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(activity));
        // The bar is as wide as its parent and exactly as tall as the status bar, so it fills the
        // area the transparent bar leaves.
        tintBar.setLayoutParams(layoutParams);
        tintBar.setBackgroundColor(color);//设置状态栏着色颜色
        return tintBar;
    }

    /**
     * 状态栏遮罩
     */
    private static StatusBarView createMaskBar(Activity activity, int mask) {
        StatusBarView maskBar = new StatusBarView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(activity));
        // The mask bar uses the same size as the tint bar, so it covers only the status bar area.
        maskBar.setLayoutParams(layoutParams);
        maskBar.setBackgroundColor(Color.argb(mask, 0, 0, 0));//设置遮罩颜色
        return maskBar;
    }

    /**
     * StatusBar的高度
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name, and getDimensionPixelSize
        // converts it to pixels for the current screen.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

}
