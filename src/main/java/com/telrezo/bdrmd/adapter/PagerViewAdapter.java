/*
 * Shows a fixed, caller-supplied list of already built views as ViewPager pages: the pager adds
 * the view at a position when it needs that page and removes it when the page is destroyed, and
 * the view itself serves as the page key.
 */
package com.telrezo.bdrmd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @project bdrmd
 * @title PagerViewAdapter
 * @package com.telrezo.bdrmd.adapter
 * @description ViewPager 适配器
 */

public class PagerViewAdapter extends PagerAdapter {

    private List<View> views;

    public PagerViewAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * 获取数据个数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added as the
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
