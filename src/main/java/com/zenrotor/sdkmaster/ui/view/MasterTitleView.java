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
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The title view fills its parent, while the
		// inner bar is only as tall as its tallest child.
		setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		RelativeLayout rl_background = new RelativeLayout(context);
		rl_background.setId(ID.next());
		RelativeLayout.LayoutParams rl_backgroundParams = new RelativeLayout.LayoutParams(-1, -2);
		rl_backgroundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl_background.setLayoutParams(rl_backgroundParams);
		addView(rl_background);
		this.tl_flg = new TextView(context);
		this.tl_flg.setId(ID.next());
		this.tl_flg.setTextColor(Color.BLACK);
		this.tl_flg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);

		RelativeLayout.LayoutParams tl_flgParams = new RelativeLayout.LayoutParams(-2, -2);
		tl_flgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.tl_flg.setLayoutParams(tl_flgParams);
		rl_background.addView(this.tl_flg);
		this.tl_img = new ImageView(context);
		// Top and right padding of 5dp shrink the icon inside its fixed 40dp box, keeping it off
		// the top-right corner.
		this.tl_img.setPadding(
				0,
				MetricUtil.getDip(context, 5),
				MetricUtil.getDip(context, 5),
				0);

		// The close button is a fixed 40dp square pinned to the right edge and centred vertically.
		// The title stays centred on the whole bar regardless of this button.
		RelativeLayout.LayoutParams tl_imgParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 40),
				MetricUtil.getDip(context, 40));
		tl_imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tl_imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tl_imgParams.setMargins(MetricUtil.getDip(context, 5),
				0,
				0,
				0);
		this.tl_img.setLayoutParams(tl_imgParams);
		Drawable draw = ResourceLoader.getBitmapDrawableFromAssets(context, "close.png");
		this.tl_img.setImageDrawable(draw);
		this.tl_img.setOnClickListener(this);
		rl_background.addView(this.tl_img);
	}

	@Override
	public void onClick(View v) {
		// Only the close image uses this view as its listener. With no close listener set, the
		// click is ignored.
		if (v == tl_img) {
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

	private MasterTitleView.OnMTitleCloseListener onMTitleCloseListener;

	public void setOnMTitleCloseListener(OnMTitleCloseListener onMTitleCloseListener) {
		this.onMTitleCloseListener = onMTitleCloseListener;
	}

	TextView tl_flg;
	private ImageView tl_img;

	public MasterTitleView(Activity activity) {
		super(activity);
	}

	// 设置文字
	public void setText(CharSequence sequence) {
		this.tl_flg.setText(sequence);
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
