/*
 * Shows a dimmed full-screen overlay with a white panel of three buttons for sharing the text
 * passed in the "msgText" extra. TapTap hands the text to InnerSdkManager.shareToTap, system share
 * opens Android's chooser for a plain-text ACTION_SEND, and cancel does nothing. Every button ends
 * by finishing the activity, so the overlay closes after a single choice. If the extra is missing,
 * msgText is null and both share paths pass it on unchanged.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 选择分享方式：TapTap 或系统分享，分享内容为 extra "msgText"
 */
public class SelectShareTypeActivity extends Activity {

    private String msgText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgText = getIntent().getStringExtra("msgText");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The colour is black at alpha 0x99, a semi-transparent backdrop around the centred panel.
        root.setBackgroundColor(Color.parseColor("#99000000"));

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = MetricUtil.dip2px(this, 16);
        panel.setPadding(padding, padding, padding, padding);
        // The panel is a fixed 260dp wide, and its height wraps whatever buttons are added.
        root.addView(panel, new LinearLayout.LayoutParams(MetricUtil.dip2px(this, 260),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        addButton(panel, "TapTap").setOnClickListener(v -> {
            // Only msgText comes from the intent; the other three arguments are fixed. The
            // activity finishes right away, whatever the share call goes on to do.
            InnerSdkManager.getInstance().shareToTap("", "分享", msgText, "");
            finish();
        });
        addButton(panel, "系统分享").setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, msgText);
            // The chooser is started from this activity before it finishes, so the user still
            // picks a target app.
            startActivity(Intent.createChooser(send, "分享"));
            finish();
        });
        addButton(panel, "取消").setOnClickListener(v -> finish());

        setContentView(root);
    }

    /**
     * Buttons stack in call order (TapTap, system, cancel) at full panel width; the button is
     * returned so the caller can attach its listener.
     */
    private Button addButton(LinearLayout panel, String text) {
        Button button = new Button(this);
        button.setText(text);
        panel.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
