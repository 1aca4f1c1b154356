/*
 * Tabs are the children, and child index equals page index. setViewPager builds them from the
 * adapter and subscribes pageListener, so it must run after setAdapter. Text size and selected
 * colour are stored for later tabs and also applied to existing ones. Before setViewPager there
 * are no tabs, so onClick never runs with a null pager.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 与 ViewPager 联动的标签栏：每页一个标签（文字取适配器的 getPageTitle），
 * 点标签切到那一页，翻页后选中标签换成选中颜色。
 */
public class TabViewPagerHead extends ViewPagerTabHead implements View.OnClickListener {

    /**
     * Colour of unselected tabs.
     */
    private static final int TEXT_COLOR = 0xFF888888;

    private float textSize = 16;
    private int textSelColor = Color.BLACK;
    private ViewPager viewPager;

    /**
     * A single instance kept in a field, so it can be removed from the previous pager.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public TabViewPagerHead(Context context) {
        super(context);
    }

    /** 标签文字大小，单位 sp */
    public void setTextSize(float sp) {
        textSize = sp;
        // Every child is cast to TextView, so a child of any other type would throw
        // ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setTextSelColor(int color) {
        textSelColor = color;
        // With no pager yet, the colour is only stored; setViewPager applies it through select.
        if (viewPager != null) {
            select(viewPager.getCurrentItem());
        }
    }

    /**
     * Builds one tab per page of the pager's current adapter, so call it after setAdapter. A
     * later call rebuilds the tabs and moves the page listener to the new pager.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A null adapter gives zero tabs, but the listener is still attached.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = MetricUtil.dip2px(getContext(), 10);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(this);
            // Zero width with weight 1 splits the bar equally, e.g. three tabs on 300px get 100px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(pageListener);
        // Highlights the page the pager already shows, e.g. page 1 highlights the second tab.
        select(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Tabs were added in page order, so the child index is the page to open.
        int position = indexOfChild(v);
        viewPager.setCurrentItem(position);
    }

    /**
     * A position outside the tabs, such as -1, leaves every tab unselected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? textSelColor : TEXT_COLOR);
        }
    }
}
