/*
 * Subclasses supply only init, and it runs exactly once per instance, whichever of the three
 * constructors is used.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 代码搭建的界面基类：每个构造方法都在父类构造完成后调用 init 创建子视图。
 * init 运行时子类的字段初始化尚未执行，子类应在 init 里给字段赋值。
 */
public abstract class BasicView extends RelativeLayout {

    public BasicView(Context context) {
        super(context);
        init(context);
    }

    public BasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * An explicit initializer on a field assigned here would run after init and overwrite the
     * value.
     */
    protected abstract void init(Context context);
}
