/*
 * Builds a title bar that fills its parent: a bar pinned to the top holds a centred black 18dip
 * title and a 40dip close icon, loaded from the asset "close.png", at its right edge. init creates
 * both child views and makes this view the icon's click listener. onClick passes a tap on the icon
 * to the single registered OnMTitleCloseListener, if one is set. setText writes into the title
 * view, so it only works after init has created that view.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

public class MasterTitleView extends BasicView implements View.OnClickListener {
	@Override
	protected void init(Context context) {
		// The title view fills its parent, while the inner bar is only as tall as its tallest child.
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setId(ID.next());
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the top with WRAP_CONTENT height, so the bar is as tall as the taller of the
		// 40dip icon and the one-line title.
		titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleBar.setLayoutParams(titleBarParams);
		addView(titleBar);
		this.titleText = new TextView(context);
		this.titleText.setId(ID.next());
		this.titleText.setTextColor(Color.BLACK);
		this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);

		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.titleText.setLayoutParams(titleTextParams);
		titleBar.addView(this.titleText);
		this.closeImage = new ImageView(context);
		// Top and right padding of 5dip shrink the area the drawable is drawn in, moving the image
		// away from the box's top-right corner.
		this.closeImage.setPadding(
				0,
				MetricUtil.getDip(context, 5),
				MetricUtil.getDip(context, 5),
				0);

		RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 40),
				MetricUtil.getDip(context, 40));
		closeImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The 5dip left margin keeps a gap between the icon and anything to its left, while
		// ALIGN_PARENT_RIGHT holds it against the right edge.
		closeImageParams.setMargins(MetricUtil.getDip(context, 5),
				0,
				0,
				0);
		this.closeImage.setLayoutParams(closeImageParams);
		Drawable closeDrawable = ResourceLoader.getBitmapDrawableFromAssets(context, "close.png");
		this.closeImage.setImageDrawable(closeDrawable);
		this.closeImage.setOnClickListener(this);
		titleBar.addView(this.closeImage);
	}

	@Override
	public void onClick(View v) {
		// Only the close icon is registered with this listener; with no listener set, the tap does
		// nothing.
		if (v == closeImage) {
			if (onMTitleCloseListener != null) {
				onMTitleCloseListener.onMTClose();
			}
		}

	}

	/**
	 * 关闭按钮监听事件
	 */
	public interface OnMTitleCloseListener {
		public void onMTClose();
	}

	/**
	 * Holds at most one listener: each call to the setter replaces it, and passing null turns off
	 * close handling.
	 */
	private MasterTitleView.OnMTitleCloseListener onMTitleCloseListener;

	public void setOnMTitleCloseListener(OnMTitleCloseListener onMTitleCloseListener) {
		this.onMTitleCloseListener = onMTitleCloseListener;
	}

	TextView titleText;
	private ImageView closeImage;

	public MasterTitleView(Activity activity) {
		super(activity);
	}

	// 设置文字
	public void setText(CharSequence sequence) {
		// titleText is only assigned in init, so calling this before init has run throws a
		// NullPointerException.
		this.titleText.setText(sequence);
	}

	public MasterTitleView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
	}

	public MasterTitleView(Activity activity, AttributeSet attrs, int defStyleAttr) {
		super(activity, attrs, defStyleAttr);
	}

	public MasterTitleView(Context context) {
		super(context);
	}

}
