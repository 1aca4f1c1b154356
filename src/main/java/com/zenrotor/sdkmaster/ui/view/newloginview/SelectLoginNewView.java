/*
 * Builds a full-screen login chooser. init casts its context to FragmentActivity and sets the
 * background drawable. It then creates the buttons, the checkbox, the clickable agreement text and
 * the health announcement. setupLayout places these views using sizes computed from the display,
 * and the buttons are then wired to onClick. Every button tap first goes through checkAgreement,
 * which shows a toast and stops unless the checkbox is ticked. Otherwise the tap is forwarded as a
 * LoginType to the OnLoginActionListener. Taps on the two bracketed phrases of the agreement text
 * go to the OnAgreementActionListener.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenrotor.sdkmaster.ui.view.BasicView;
import com.zenrotor.sdkmaster.ui.view.ResizableCheckBox;
import com.zenrotor.sdkmaster.utils.Decorator;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

// 登录视图
public class SelectLoginNewView extends BasicView implements View.OnClickListener {

	private static final String TAG = "LoginNewView";
	private FragmentActivity mContext;
	private Button btnOneClickLogin;
	private Button btnAccountLogin;
	private Button btnThirdPartyLogin;
	private ResizableCheckBox agreeCheckBox;
	private TextView agreementText;
	private TextView announcementText;  // 公告文本视图
	private LinearLayout mainLayout;
	private LinearLayout agreementLayout;
	public View view;
	private ResizableCheckBox agreeChckBox;
	private LoginPagerAdapter adapter;
	private SlideViewPager mViewPager;
	private ImageView imageView_logo;
	LinearLayout hlinearLayout;
	LinearLayout mlinearLayout;
	LinearLayout mlinearLayout_2;
	private OnLoginActionListener loginActionListener;
	private OnAgreementActionListener agreementActionListener;

	private TextView msgText;
	/**
	 * Static, so one value is shared by every instance of this view in the process.
	 */
	public static boolean isLogin;  // 是否已登录
	private Button tryPlayButton;
	private Button tryPlayButton_2;
	private Button tryPlayButton_3;


	// 尺寸常量
	private static final int BUTTON_HEIGHT_DIP = 45;
	/**
	 * Heights in dip chosen by setupButtonSize: a device whose screen size class is LARGE or above
	 * gets the tablet value.
	 */
	private static final int BUTTON_HEIGHT_PHONE = 45;
	private static final int BUTTON_HEIGHT_TABLET = 55;
	/**
	 * Maximum button widths in dip, converted through MetricUtil.getDip before they are applied as
	 * pixels.
	 */
	private static final int MAX_BUTTON_WIDTH_LANDSCAPE = 600;
	private static final int MAX_BUTTON_WIDTH_PORTRAIT = 400;
	private static final int TEXT_SIZE_ANNOUNCEMENT = 14;
	private static final int TEXT_SIZE_AGREEMENT = 13;
	/**
	 * Used as the line-spacing multiplier with no extra spacing added, so each line takes 1.05
	 * times its normal height.
	 */
	private static final float HEALTH_TEXT_LINE_SPACING = 1.05F;
	private static final int HEALTH_TEXT_PADDING_LEFT = 15;
	private static final int HEALTH_TEXT_SIZE_DIP = 14;
	/**
	 * A heading line followed by four lines, separated by \n, shown in msgText.
	 */
	private static final String HEALTH_ANNOUNCEMENT_TEXT =
			"《健康游戏公告》\n 抵制不良游戏,  拒绝盗版游戏。\n 注意自我保护,  谨防上当受骗。\n 适度游戏益脑,  沉迷游戏伤身。\n 合理安排时间,  享受健康生活。";



	public SelectLoginNewView(FragmentActivity activity) {
		super(activity);
	}

	public SelectLoginNewView(FragmentActivity activity, AttributeSet attrs) {
		super(activity, attrs);
	}

	public SelectLoginNewView(FragmentActivity activity, AttributeSet attrs, int defStyleAttr) {
		super(activity, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context) {
		// The cast throws ClassCastException for any context that is not a FragmentActivity;
		// setupLayout needs mContext as an activity to reach its WindowManager.
		this.mContext = (FragmentActivity) context;
		setupBackground();
		// 初始化各个视图组件
		initViews(context);
		// 初始化健康公告视图
		this.initHealthAnnouncementView();

		// setupLayout must run after initViews and initHealthAnnouncementView, because it adds the
		// views those methods create; setupListeners needs the buttons to exist as well.
		setupLayout();
		setupListeners();
	}

	private void setupBackground() {
		// The drawable is looked up by resource name through RUtils.
		setBackgroundResource(RUtils.drawable(mContext, "huo_bg_img"));
		setAlpha(1.0f);
	}

	/**
	 * Only creates the views; setupLayout decides where they go. The third-party button has empty
	 * text, so only its background image shows.
	 */
	private void initViews(Context context) {
		// 创建一键登录按钮
		btnOneClickLogin = createButton(context, "本机号码一键登录", "btn_3.png");

		// 创建账号登录按钮
		btnAccountLogin = createButton(context, "账号登录", "btn_3");

		// 创建第三方登录按钮
		btnThirdPartyLogin = createButton(context, "", "btn_4.png");


		// 创建协议勾选框
		agreeCheckBox = createCheckBox(context);


		// 创建协议文本视图
		agreementText = createAgreementText(context);

	}


	private void initHealthAnnouncementView() {
		// 检查mContext是否为null
		if (mContext == null) {
			Log.w(TAG, "上下文为空，跳过健康公告初始化");
			return;
		}

		msgText = new TextView(mContext);
		msgText.setId(ID.next());
		msgText.setText(HEALTH_ANNOUNCEMENT_TEXT);
		msgText.setTypeface(Typeface.create("cursive", Typeface.NORMAL));
		msgText.setLineSpacing(0, HEALTH_TEXT_LINE_SPACING);
		msgText.setTextColor(Color.BLACK);
		// This dip size is temporary: setupLayout replaces it with an sp size scaled to the screen
		// width.
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEALTH_TEXT_SIZE_DIP);
		// The 15 is passed as raw pixels; it is not converted through MetricUtil like the margins
		// below.
		msgText.setPadding(HEALTH_TEXT_PADDING_LEFT, 0, 0, 0);
		msgText.setGravity(Gravity.CENTER);

		// LinearLayout params because msgText is later added to healthLayout, a vertical
		// LinearLayout. The margins are 10dip above and 5dip below.
		LinearLayout.LayoutParams healthTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		healthTextParams.setMargins(0, MetricUtil.getDip(mContext, 10), 0, MetricUtil.getDip(mContext, 5));
		msgText.setLayoutParams(healthTextParams);
	}

	private void setupLayout() {
		// 获取屏幕尺寸信息
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;

		// 记录屏幕参数用于调试
		Log.d(TAG, "屏幕参数 - 宽:" + screenWidth + " 高:" + screenHeight + " 密度:" + dm.density);

		// 按屏幕尺寸计算动态尺寸参数
		int sidePadding = (int) (screenWidth * 0.04);
		int verticalSpacing = (int) (screenHeight * 0.02);
		int buttonHeight = Math.max((int) (screenHeight * 0.11), MetricUtil.getDip(mContext, 50));
		int checkboxSize = Math.max((int) (screenWidth * 0.065), MetricUtil.getDip(mContext, 22));
		int contentTopPadding = Math.max((int) (screenHeight * 0.10), MetricUtil.getDip(mContext, 60));

		// 调试信息：输出计算出的尺寸
		Log.d(TAG, "计算尺寸 - 按钮高:" + buttonHeight + " checkbox:" + checkboxSize + " sidePadding:" + sidePadding);

		// 创建根布局
		RelativeLayout rootLayout = new RelativeLayout(mContext);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		int rootPadding = MetricUtil.getDip(mContext, 3);
		// 设置合适的内边距
		rootLayout.setPadding(rootPadding, contentTopPadding, rootPadding, rootPadding);

		// 创建按钮容器
		LinearLayout buttonContainer = new LinearLayout(mContext);
		buttonContainer.setId(ID.next());
		buttonContainer.setPadding(sidePadding, 0, sidePadding, 0);
		buttonContainer.setOrientation(LinearLayout.VERTICAL);
		buttonContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// This cast succeeds because the params were set as RelativeLayout.LayoutParams just
		// above; the rule is added to that same object.
		RelativeLayout.LayoutParams buttonContainerParams = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
		buttonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(buttonContainer);

		// 设置按钮尺寸和间距
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		// LinearLayout margins add rather than overlap: this bottom margin plus the third-party
		// button's top margin leaves two verticalSpacing gaps between the two buttons.
		btnParams.setMargins(0, 0, 0, verticalSpacing);
		btnOneClickLogin.setLayoutParams(btnParams);
		buttonContainer.addView(btnOneClickLogin);


		LinearLayout.LayoutParams thirdPartyParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		thirdPartyParams.setMargins(0, verticalSpacing, 0, verticalSpacing);
		btnThirdPartyLogin.setLayoutParams(thirdPartyParams);
		buttonContainer.addView(btnThirdPartyLogin);

		// 创建协议容器
		LinearLayout agreementContainer = new LinearLayout(mContext);
		agreementContainer.setId(ID.next());
		agreementContainer.setOrientation(LinearLayout.HORIZONTAL);
		agreementContainer.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams agreementContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// BELOW refers to the sibling by id, which is why the button container was given an id
		// from ID.next().
		agreementContainerParams.addRule(RelativeLayout.BELOW, buttonContainer.getId());
		agreementContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		agreementContainerParams.setMargins(sidePadding, verticalSpacing, sidePadding, 0);
		agreementContainer.setLayoutParams(agreementContainerParams);
		rootLayout.addView(agreementContainer);

		// 设置协议复选框 - 使用绝对尺寸而不是权重
		LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
				checkboxSize, checkboxSize);
		checkboxParams.setMargins(0, 0, 0, 0);
		checkboxParams.gravity = Gravity.CENTER_VERTICAL;
		agreeCheckBox.setLayoutParams(checkboxParams);
		agreementContainer.addView(agreeCheckBox);

		// 设置协议文本
		LinearLayout.LayoutParams agreementParams = new LinearLayout.LayoutParams(
				0, checkboxSize, 1);
		// The negative 5dip left margin pulls the text back over the checkbox's right edge,
		// narrowing the gap between them.
		agreementParams.setMargins(-MetricUtil.getDip(mContext, 5), 0, 0, 0);
		agreementText.setLayoutParams(agreementParams);
		agreementText.setPadding(0, 0, 0, 0);  // 强制移除任何可能的padding
		agreementText.setIncludeFontPadding(false); // 关键：移除字体额外空间
		agreementText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		// screenWidth / 28 is clamped to 12–16 sp. For example, 1080 gives 38.6, clamped to 16;
		// 360 gives about 12.9; 300 gives 10.7, raised to 12.
		float textSize = Math.min(Math.max(screenWidth / 28f, 12), 16); // 字体大小调整
		agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		agreementContainer.addView(agreementText);

		// 创建健康公告容器
		LinearLayout healthLayout = new LinearLayout(mContext);
		healthLayout.setId(ID.next());
		healthLayout.setOrientation(LinearLayout.VERTICAL);
		healthLayout.setGravity(Gravity.BOTTOM);  // 核心：让子元素靠底部排列
		healthLayout.setPadding(0, 0, 0, MetricUtil.getDip(mContext, 6)); // 底部留出小边距
		// With no position rule, this container covers the same area as the button and agreement
		// containers. Gravity.BOTTOM keeps the announcement at the bottom, below them.
		RelativeLayout.LayoutParams healthContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT); // 使用 MATCH_PARENT 填充剩余空间
		healthContainerParams.setMargins(MetricUtil.getDip(mContext, 8), 0, MetricUtil.getDip(mContext, 8), 0);
		healthContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		healthLayout.setLayoutParams(healthContainerParams);
		rootLayout.addView(healthLayout);

		// 动态调整健康公告字体大小并添加到容器中
		if (msgText != null) {
			// screenWidth / 32 is clamped to 12–15 sp. For example, 1080 gives 33.75, cut to 15;
			// 400 gives 12.5.
			float msgTextSize = Math.min(Math.max(screenWidth / 32f, 12), 15);
			msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
			healthLayout.addView(msgText);
		}

		// 添加到根视图
		addView(rootLayout);
	}

	private boolean checkAgreement() {
		// Called for every button tap before any login type is dispatched.
		if (!agreeCheckBox.isChecked()) {
			Toast.makeText(getContext(), "请先阅读并同意用户政策和隐私协议", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;

	}

	private void setupAdaptiveLayout() {
		// Tablet detection depends on the screen size class, not on density or pixel counts.
		boolean isTablet = DeviceUtil.isTablet(mContext);
		int orientation = getResources().getConfiguration().orientation;

		// 根据设备类型和方向设置容器大小
		setupButtonSize(btnOneClickLogin, isTablet, orientation);
		setupButtonSize(btnAccountLogin, isTablet, orientation);
		setupButtonSize(btnThirdPartyLogin, isTablet, orientation);

		// 平板横屏使用特殊布局
		if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupTabletLandscapeLayout();
		} else {
			setupDefaultLayout();
		}
	}

	/**
	 * Replaces the button's layout params with RelativeLayout params: WRAP_CONTENT width, a height
	 * of 45 or 55 dip, and margins of 8 or 16 dip on every side. Orientation caps the width at 600
	 * dip in landscape and 400 dip otherwise.
	 */
	private void setupButtonSize(Button button, boolean isTablet, int orientation) {
		int height = MetricUtil.getDip(mContext,
				isTablet ? BUTTON_HEIGHT_TABLET : BUTTON_HEIGHT_PHONE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height);

		// 设置最大宽度
		int maxWidth = orientation == Configuration.ORIENTATION_LANDSCAPE ?
				MAX_BUTTON_WIDTH_LANDSCAPE : MAX_BUTTON_WIDTH_PORTRAIT;
		button.setMaxWidth(MetricUtil.getDip(mContext, maxWidth));

		// 设置边距
		int margin = MetricUtil.getDip(mContext, isTablet ? 16 : 8);
		params.setMargins(margin, margin, margin, margin);

		button.setLayoutParams(params);
	}

	private void setupTabletLandscapeLayout() {
		// 设置主布局为横向
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		// With a weight sum of 3, the weights 1 and 2 given below split the width into one third
		// for the buttons and two thirds for the content.
		mainLayout.setWeightSum(3);

		// 创建按钮区域（占 1/3）
		LinearLayout buttonArea = new LinearLayout(mContext);
		buttonArea.setOrientation(LinearLayout.VERTICAL);
		buttonArea.setLayoutParams(new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		buttonArea.addView(btnOneClickLogin);
		buttonArea.addView(btnAccountLogin);

		// 创建内容区域（占 2/3）
		LinearLayout contentArea = new LinearLayout(mContext);
		contentArea.setOrientation(LinearLayout.VERTICAL);
		contentArea.setLayoutParams(new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
		contentArea.addView(agreementLayout);

		// 重新组织主布局
		mainLayout.removeAllViews();
		mainLayout.addView(buttonArea);
		mainLayout.addView(contentArea);
	}

	private void setupDefaultLayout() {
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// 恢复默认布局
		mainLayout.removeAllViews();
		mainLayout.addView(btnOneClickLogin);
		mainLayout.addView(btnAccountLogin);
		mainLayout.addView(btnThirdPartyLogin);
		// agreementLayout and msgText are optional here; either one left null is skipped.
		if (agreementLayout != null) {
			mainLayout.addView(agreementLayout);
		}

		// 添加健康公告视图
		if (msgText != null) {
			mainLayout.addView(msgText);
		}
	}

	private void setupListeners() {
		btnOneClickLogin.setOnClickListener(this);
		btnAccountLogin.setOnClickListener(this);
		btnThirdPartyLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 统一处理协议验证逻辑
		if (!checkAgreement()) return;

		// 按点击的按钮分发登录类型
		if (v == btnOneClickLogin) {
			handleLoginAction(LoginType.ONE_CLICK);
		} else if (v == btnAccountLogin) {
			handleLoginAction(LoginType.ACCOUNT);
		} else if (v == btnThirdPartyLogin) {
			handleLoginAction(LoginType.THIRD_PARTY);
		}
	}

	private void handleLoginAction(LoginType type) {
		// With no listener registered, a tap that passes the agreement check has no further
		// effect.
		if (loginActionListener != null) {
			loginActionListener.onLoginAction(type);
		}
	}

	private Button createButton(Context context, String text, String bgImgName) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		// The background image is loaded from assets using the given name.
		setupButtonBackground(button, bgImgName);
		return button;
	}

	private void setupButtonBackground(Button button, String bgImgName) {
		Drawable bitmapDrawable = ResourceLoader.getBitmapDrawableFromAssets(mContext, bgImgName);

		// The same drawable object goes in the first and third positions, and a separately loaded
		// copy in the second; setBackground then applies the first drawable directly.
		Decorator.setStateImage(
				button,
				bitmapDrawable,
				ResourceLoader.getBitmapDrawableFromAssets(mContext, bgImgName),
				bitmapDrawable);
		button.setBackground(bitmapDrawable);
	}

	private ResizableCheckBox createCheckBox(Context context) {
		ResizableCheckBox checkBox = new ResizableCheckBox(context);
		// The checkbox button image is looked up by resource name through RUtils.
		int drawable = RUtils.drawable(mContext, "huo_select_a_img_s");
		checkBox.setButtonDrawable(drawable);
		return checkBox;
	}

	private TextView createAgreementText(Context context) {
		// The span offsets count characters of the literal text: 5–11 covers 《用户协议》 and 12–18
		// covers 《隐私政策》. Any change to the wording needs these offsets updated. The lambdas read
		// agreementActionListener only when tapped, so the listener may be set after this runs.
		TextView textView = new TextView(context);

		// 创建可点击的文本
		SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml("阅读并同意《用户协议》和《隐私政策》"));
		// 设置用户协议可点击
		setClickableSpan(ssb, 5, 11, () -> agreementActionListener.onUserAgreementClick());
		// 设置隐私政策可点击
		setClickableSpan(ssb, 12, 18, () -> agreementActionListener.onPrivacyPolicyClick());

		// Without the LinkMovementMethod set next, taps would not reach the ClickableSpans.
		textView.setText(ssb);
		// 设置文本可点击
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// 设置文本大小
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_AGREEMENT);
		// 设置文本垂直居中
		textView.setGravity(Gravity.CENTER_VERTICAL);
		
		return textView;
	}

	// 创建健康公告文本视图
	private TextView createAnnouncementText(Context context) {
		TextView textView = new TextView(context);
		// 设置文本大小（使用 DP）
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_ANNOUNCEMENT);
		textView.setLineSpacing(0, HEALTH_TEXT_LINE_SPACING);
		
		return textView;
	}

	private void setClickableSpan(SpannableStringBuilder ssb, int start, int end,
								  Runnable action) {
		// Because of SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either end of the range is not
		// added to the span. A null action makes the tap do nothing.
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (action != null) {
					action.run();
				}
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void setLoginActionListener(OnLoginActionListener listener) {
		// Holds a single listener; a later call replaces it, and null stops taps from being
		// forwarded.
		this.loginActionListener = listener;
	}

	public void setAgreementActionListener(OnAgreementActionListener listener) {
		this.agreementActionListener = listener;
	}

	// 设备类型判断工具类
	private static class DeviceUtil {
		static boolean isTablet(Context context) {
			// Masking screenLayout leaves the size class, so LARGE and anything above it count as
			// a tablet.
			return (context.getResources().getConfiguration().screenLayout &
					Configuration.SCREENLAYOUT_SIZE_MASK) >=
					Configuration.SCREENLAYOUT_SIZE_LARGE;
		}
	}

	/**
	 * One value per login button; onClick maps each button to its value.
	 */
	public enum LoginType {
		ONE_CLICK, ACCOUNT, THIRD_PARTY
	}

	// 接口定义
	public interface OnLoginActionListener {
		void onLoginAction(LoginType loginType);
	}

	public interface OnAgreementActionListener {
		void onUserAgreementClick();

		void onPrivacyPolicyClick();
	}
}
