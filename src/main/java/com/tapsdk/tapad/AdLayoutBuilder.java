/*
 * Builds a landscape ad layout into a black RelativeLayout and stores the views it creates in the
 * AdViewHolder for later binding. A full-height video frame sits on the left, a content column
 * fills the strip to its right, and a badge row is overlaid at the top-left corner. The content
 * column stacks the icon, title, description, tag row, action bar and an optional info panel, and
 * is centered vertically. The type passed to the constructor is only stored and returned by
 * getType.
 */
package com.tapsdk.tapad;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class AdLayoutBuilder implements AdLayoutStrategy {
    public final int type;

    public AdLayoutBuilder(int type) {
        this.type = type;
    }

    @Override
    public final int getType() {
        return type;
    }

    /**
     * Each call adds new children without clearing the container and overwrites the holder's view
     * fields, so it expects an empty container and a holder that is not shared with a live layout.
     */
    @Override
    public final void buildLayout(Context context, RelativeLayout container, AdViewHolder holder,
                                  AdInfo adInfo) {
        container.setBackgroundColor(Color.BLACK);

        // 左侧 frame（宽高比 9:16）
        holder.videoContainer = new FrameLayout(context);
        // A generated id is needed because the content area below is placed RIGHT_OF this frame,
        // and that rule can only anchor to a view with an id.
        holder.videoContainer.setId(View.generateViewId());
        holder.videoContainer.setBackgroundColor(Color.BLACK);
        AdViewFactory.setupVideoContainer(context, holder.videoContainer, holder);
        // Width is 0.5625, which is 9/16, of the screen height, so the full-height frame keeps a
        // 9:16 portrait shape; a 1080 px tall screen gives 607.5, truncated to 607 px.
        int frameWidth = (int) (DisplayUtils.screenHeight * 0.5625f);
        // The left margin is 226/812 of the screen width; a 2400 px wide screen gives 226 × 2400 /
        // 812 ≈ 667.98, cast down to 667 px.
        int frameMarginStart = (int) (226 * DisplayUtils.screenWidth / 812f); // 左侧初始边距
        RelativeLayout.LayoutParams frameLp = new RelativeLayout.LayoutParams(frameWidth, MATCH_PARENT);
        frameLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frameLp.leftMargin = frameMarginStart;
        container.addView(holder.videoContainer, frameLp);

        // 右侧内容区域
        FrameLayout contentRoot = new FrameLayout(context);
        contentRoot.setBackground(new ColorDrawable(Color.parseColor("#000000")));

        ViewGroup contentLayout = new FrameLayout(context);
        LinearLayout innerContent = new LinearLayout(context);
        innerContent.setOrientation(LinearLayout.VERTICAL);
        innerContent.setGravity(Gravity.CENTER);
        // The 58 dp side padding narrows the text and buttons, and the 60 dp bottom padding
        // against a 16 dp top shifts the vertically centered column upward.
        innerContent.setPadding(DisplayUtils.dpToPx(58f), DisplayUtils.dpToPx(16f), DisplayUtils.dpToPx(58f), DisplayUtils.dpToPx(60f));

        LinearLayout topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.VERTICAL);
        topContainer.setGravity(Gravity.CENTER);

        holder.iconView = AdViewFactory.createIconView(context, 72);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(72f), DisplayUtils.dpToPx(72f));
        topContainer.addView(holder.iconView, iconLayoutParams);
        // The same icon view is stored under both holder fields, so binding through either one
        // changes the view shown here.
        holder.appIconView = holder.iconView;

        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleContainerParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        titleContainerParams.topMargin = DisplayUtils.dpToPx(12f);
        topContainer.addView(titleContainer, titleContainerParams);

        LinearLayout titleWrapper = new LinearLayout(context);
        titleWrapper.setOrientation(LinearLayout.VERTICAL);
        titleWrapper.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleWrapperParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        titleContainer.addView(titleWrapper, titleWrapperParams);

        holder.titleView = new TextView(context);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        holder.titleView.setTextColor(Color.WHITE);
        holder.titleView.setTypeface(null, Typeface.BOLD);
        holder.titleView.setGravity(Gravity.CENTER);
        // Title and description are each held to one line and ellipsized at the end, so long text
        // cannot push the action bar down.
        holder.titleView.setMaxLines(1);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleWrapper.addView(holder.titleView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        holder.descriptionView = new TextView(context);
        holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        // White at alpha 0xB3, about 70% opaque, which dims the description relative to the title.
        holder.descriptionView.setTextColor(0xB3FFFFFF);
        holder.descriptionView.setGravity(Gravity.CENTER);
        holder.descriptionView.setMaxLines(1);
        holder.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        descLp.topMargin = DisplayUtils.dpToPx(4f);
        titleWrapper.addView(holder.descriptionView, descLp);

        holder.tagContainer = new LinearLayout(context);
        // The tag row is left empty here and wraps its content, so with no children it contributes
        // only its 6 dp top margin.
        holder.tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        holder.tagContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tagRowParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tagRowParams.topMargin = DisplayUtils.dpToPx(6f);
        titleContainer.addView(holder.tagContainer, tagRowParams);

        innerContent.addView(topContainer, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // 操作栏
        LinearLayout buttonsLayout = AdViewFactory.createActionBar(context, holder);
        // The action bar has a fixed 40 dp height and sits 30 dp below the title block.
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(MATCH_PARENT, DisplayUtils.dpToPx(40f));
        buttonsParams.topMargin = DisplayUtils.dpToPx(30f);
        innerContent.addView(buttonsLayout, buttonsParams);

        // 信息面板（操作栏下方）
        if (InfoPanelPolicy.isEnabled(adInfo)) {
            // The info panel is built only when the policy allows it for this ad; otherwise
            // holder.infoPanel is not assigned and nothing follows the action bar.
            AdInfoPanel.Options options = new AdInfoPanel.Options();
            options.bordered = false;
            options.paddingHorizontal = 0;
            options.paddingVertical = 0;
            holder.infoPanel = new AdInfoPanel(context, options, adInfo);
            // With no border, no padding and a transparent background, the panel lines up with the
            // action bar edges over the black content root.
            holder.infoPanel.rootView.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams infoPanelParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            infoPanelParams.topMargin = DisplayUtils.dpToPx(12f);
            innerContent.addView(holder.infoPanel.rootView, infoPanelParams);
        }

        // WRAP_CONTENT height with CENTER_VERTICAL centers the whole column in the available
        // height instead of stretching it.
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        centerParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(innerContent, centerParams);

        contentRoot.addView(contentLayout, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        LogoViewFactory.Options logoOptions = new LogoViewFactory.Options();
        logoOptions.style = 0;
        logoOptions.showBackground = false;
        LinearLayout dynamicLogo = LogoViewFactory.createLogoView(context, adInfo, logoOptions);
        // The logo factory can return null, in which case no top-right logo is added.
        if (dynamicLogo != null) {
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            logoParams.gravity = Gravity.END | Gravity.TOP;
            logoParams.topMargin = DisplayUtils.dpToPx(20f);
            logoParams.rightMargin = DisplayUtils.dpToPx(20f);
            contentRoot.addView(dynamicLogo, logoParams);
        }

        // 将右侧内容区添加到容器
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // Aligning to both the parent's right edge and the frame's right edge makes the content
        // area fill exactly the strip between them, whatever width the margin and 9:16 frame
        // leave.
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, holder.videoContainer.getId());
        container.addView(contentRoot, contentParams);

        // 记录引用以便后续绑定
        holder.contentView = innerContent;
        // The whole content column is both the bound content view and the clickable view, so a
        // listener set through clickableView covers the entire column but not the video frame.
        holder.clickableView = innerContent;

        // 广告标识与 logo
        LinearLayout logoContainer = new LinearLayout(context);
        logoContainer.setOrientation(LinearLayout.HORIZONTAL);
        logoContainer.setGravity(Gravity.CENTER_VERTICAL);
        holder.logoFrame = AdViewFactory.createBadgeFrame(context);
        holder.logoView = new ImageView(context);
        // The ad tag image stays local and is not stored in the holder, so it is reachable only
        // through adTagFrame.
        AdViewFactory.attachLogo(holder.logoFrame, holder.logoView);
        holder.adTagFrame = AdViewFactory.createBadgeFrame(context);
        ImageView adLogo = new ImageView(context);
        AdViewFactory.attachAdTag(holder.adTagFrame, adLogo);
        // The third argument is a weight of 0, so both 24 dp badges keep their fixed size; the ad
        // tag comes first and the logo sits 8 dp to its right.
        LinearLayout.LayoutParams adTagParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(24f), DisplayUtils.dpToPx(24f), 0);
        logoContainer.addView(holder.adTagFrame, adTagParams);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(24f), DisplayUtils.dpToPx(24f), 0);
        logoParams.leftMargin = DisplayUtils.dpToPx(8f);
        logoContainer.addView(holder.logoFrame, logoParams);

        // 顶部 logo 布局左上角
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowParams.topMargin = DisplayUtils.dpToPx(20f);
        rowParams.leftMargin = DisplayUtils.dpToPx(20f);
        // The badge row is added last, so RelativeLayout draws it over the video frame at the
        // top-left, 20 dp in from both edges.
        container.addView(logoContainer, rowParams);
    }
}
