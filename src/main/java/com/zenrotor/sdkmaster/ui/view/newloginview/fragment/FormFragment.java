/*
 * onCreateView makes a padded vertical LinearLayout and lets the subclass fill it through build.
 * The helpers create tagged widgets, and buttons and links register this fragment as their click
 * listener, so each subclass's onClick switches on the tag. Inputs and plain texts get no
 * listener. fill picks layout params from the parent's orientation, so the same helper works in
 * the form and in rows.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 登录表单页的公共部分：页面是代码搭建的竖排 LinearLayout，
 * 按钮和链接的点击都交给子类的 onClick，子类按控件的 tag 区分。
 */
abstract class FormFragment extends Fragment implements View.OnClickListener {

    private static final int LINK_COLOR = 0xFF1E88E5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built from the inflater's context; the fragment manager attaches the returned view, so
        // container is not used.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, dp(8), pad, pad);
        // onCreateView can run more than once per fragment instance, e.g. on returning from the
        // back stack, so build must cope with rebuilding and its view fields are replaced each
        // time.
        build(root);
        return root;
    }

    /** 往 root 里加表单控件 */
    protected abstract void build(LinearLayout root);

    protected int dp(float dip) {
        // requireContext throws IllegalStateException when the fragment is not attached; this
        // helper is meant for view building, when it is.
        return MetricUtil.dip2px(requireContext(), dip);
    }

    /** 输入框；inputType 不含多行标志时即为单行（密码类型显示为圆点） */
    protected EditText edit(LinearLayout parent, String hint, String tag, int inputType) {
        EditText edit = new EditText(parent.getContext());
        // The tag only labels the input; inputs never reach onClick.
        edit.setTag(tag);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setTextColor(Color.BLACK);
        edit.setHintTextColor(Color.GRAY);
        parent.addView(edit, fill(parent));
        return edit;
    }

    protected Button button(LinearLayout parent, String text, String tag) {
        Button button = new Button(parent.getContext());
        button.setTag(tag);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        // The subclass's onClick receives this button as its view argument.
        button.setOnClickListener(this);
        parent.addView(button, fill(parent));
        return button;
    }

    /**
     * Plain text gets no click listener, and its tag may be null.
     */
    protected TextView text(LinearLayout parent, String text, String tag) {
        TextView view = new TextView(parent.getContext());
        view.setTag(tag);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Added without params, so LinearLayout's defaults wrap the content in both directions.
        parent.addView(view);
        return view;
    }

    protected LinearLayout row(LinearLayout root) {
        LinearLayout row = new LinearLayout(root.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Centring vertically lines up views of different heights, such as the code input and its
        // button.
        row.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** 底部一排链接文字，texts 与 tags 一一对应，平分宽度 */
    protected void links(LinearLayout root, String[] texts, String[] tags) {
        LinearLayout row = row(root);
        row.setPadding(0, dp(8), 0, 0);
        // Loops over texts, so a shorter tags array throws ArrayIndexOutOfBoundsException and
        // extra tags are ignored.
        for (int i = 0; i < texts.length; i++) {
            TextView link = new TextView(row.getContext());
            link.setTag(tags[i]);
            link.setText(texts[i]);
            link.setTextColor(LINK_COLOR);
            link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            link.setGravity(Gravity.CENTER);
            link.setPadding(0, dp(6), 0, dp(6));
            link.setOnClickListener(this);
            // Weight 1 with zero width, e.g. three links in a 300px row get 100px each.
            row.addView(link, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    protected static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected static String value(TextView view) {
        // Example: " 138 " becomes "138", and all-space input becomes empty.
        return view.getText().toString().trim();
    }

    /** Inputs and buttons fill a vertical form's width and share a horizontal row equally. */
    private static LinearLayout.LayoutParams fill(LinearLayout parent) {
        // In the phone page's code row, the input and the button each take half the width.
        return parent.getOrientation() == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
