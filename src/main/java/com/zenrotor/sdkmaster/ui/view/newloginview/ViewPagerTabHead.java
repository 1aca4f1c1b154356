package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 横向标签栏的基类：保存标签点击监听，子类在标签被点击时调用 performItemClick。
 */
public abstract class ViewPagerTabHead extends LinearLayout {

    private IOnItemClickListener onItemClickListener;

    public ViewPagerTabHead(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    protected void performItemClick(int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }
}
