/*
 * A LinearLayout fixed to horizontal, so subclasses' tabs sit left to right in the order they are
 * added.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 横向标签栏的基类
 */
public abstract class ViewPagerTabHead extends LinearLayout {

    public ViewPagerTabHead(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * 标签点击监听
     */
    public interface IOnItemClickListener {
        void onItemClick(int position);
    }
}
