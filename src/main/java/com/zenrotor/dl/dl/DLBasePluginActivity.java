/*
 * Base activity for SDK screens. It stores itself in that during onCreate and lets callers choose
 * whether a back action closes the screen.
 */
package com.zenrotor.dl.dl;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 界面的基类
 */
public class DLBasePluginActivity extends Activity {

    /**
     * 当前界面本身，onCreate 后可用
     */
    protected Activity that;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // that is set only after super.onCreate returns, so code that reads it before then sees
        // null.
        that = this;
    }

    /**
     * 处理返回键：true 像普通返回一样关闭界面，false 留在当前界面
     */
    public void setBackFinish(boolean backFinish) {
        // With false the method does nothing, so the screen stays open.
        if (backFinish) {
            finish();
        }
    }
}
