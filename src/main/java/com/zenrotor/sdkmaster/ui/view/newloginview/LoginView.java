/*
 * Builds a login panel in code: a title row holding a close icon, then a vertical area with a tab
 * header above a swipeable pager of login fragments. init lays out the views and creates the
 * phone, account and quick fragments. The phone fragment is always added to the pager, and the
 * account fragment only when InnerSdkManager's isShowActLogin flag is set. Fragment callbacks
 * arrive through the listener interfaces this class implements and are passed on, after a null
 * check, to one of three host listeners set through the setters. A tap on the close icon goes to
 * OnLoginBackListener.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.view.BasicView;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.AccountRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.PhoneRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.QuickRegisterFragment;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * @function 未登录界面
 */

public class LoginView extends BasicView implements View.OnClickListener, ViewPagerTabHead.IOnItemClickListener,
        PhoneRegisterFragment.OnMasterGlobalListener,AccountRegisterFragment.AccountRegisterGlobalListener, QuickRegisterFragment.QuickRegisterGlobalListener{
    private String TAG = "LoginView";

    /**
     * Typed as FragmentActivity because init needs its support fragment manager for the pager
     * adapter; it is assigned only in init, not in the constructors.
     */
    private FragmentActivity mContext;

    private LoginPagerAdapter adapter;
    private SlideViewPager mViewPager;
    TabViewPagerHead viewPagerTabHead;
    private ImageView tl_img,closeImage;
    private ImageView imageView_logo;
    /**
     * Static, so one value is shared by every LoginView. init passes its current value to the
     * phone and quick fragment factories as a copied primitive, so later changes do not reach
     * fragments that already exist.
     */
    public static boolean isLogin ;

    LinearLayout contentLayout;

    private OnLoginBackListener onLoginBackListener;
    public LoginView(FragmentActivity context) {
        super(context);
    }

    public LoginView(FragmentActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(FragmentActivity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

@Override
    protected void init(Context context) {
        // The cast requires a FragmentActivity; any other Context throws ClassCastException here,
        // before any view is built.
        mContext = (FragmentActivity) context;
        LayoutParams pagerParams;
            LayoutParams tabHeadParams;
            LayoutParams contentParams;
            int contentTopPadding;
            int sidePadding;

                // The view fills the width and takes the height its content needs.
                setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                this.setBackground(this.mContext.getResources().getDrawable(RUtils.drawable(this.mContext, "huo_login_bg")));
                sidePadding = MetricUtil.getDip(this.mContext, 3.0F);
                // The top padding is the literal 3, while the other three sides use
                // MetricUtil.getDip with 3.0F, so only the top skips that conversion.
                this.setPadding(sidePadding, 3, sidePadding, sidePadding);
                RelativeLayout title = new RelativeLayout(context);
                // The title bar needs a generated id so that contentLayout can be placed BELOW it.
                title.setId(ID.next());
                // The title row's 30 height goes through MetricUtil.getDip, and the row is pinned
                // to the parent's top so the content area can hang below it.
                LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 30));
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                title.setLayoutParams(param);
                addView(title);

                closeImage = new ImageView(context);
                LayoutParams closeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The top and right margins of 10 each go through getDip, which insets the icon
                // from the title row's top-right corner that ALIGN_PARENT_RIGHT anchors it to.
                closeParams.setMargins(0, MetricUtil.getDip(context, 10), MetricUtil.getDip(context, 10), 0);
                // These fixed 40 raw pixel sizes replace the MATCH_PARENT values passed to the
                // constructor, so the close icon does not scale with screen density.
                closeParams.width = 40;
                closeParams.height = 40;
                closeImage.setLayoutParams(closeParams);
                Drawable closeDrawable = ResourceLoader.getBitmapDrawableFromAssets(context,"icon_close.png");
                closeImage.setImageDrawable(closeDrawable);
                closeImage.setOnClickListener(this);
                title.addView(closeImage);

                contentTopPadding = MetricUtil.getDip(this.mContext, 4.0F);
                contentLayout = new LinearLayout(this.mContext);
                contentLayout.setPadding(0, contentTopPadding, 0, 0);
                // MATCH_PARENT height together with the BELOW rule lets the content fill the space
                // under the title row instead of overlapping it.
                contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                contentParams.addRule(RelativeLayout.BELOW, title.getId());
                contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setLayoutParams(contentParams);
                addView(contentLayout);

                LinearLayout tabArea = new LinearLayout(this.mContext);
                LayoutParams tabAreaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tabArea.setOrientation(LinearLayout.VERTICAL);
                tabArea.setLayoutParams(tabAreaParams);
                contentLayout.addView(tabArea);

                // A generated id gives the tab head a distinct identity among the sibling views
                // built here.
                this.viewPagerTabHead = new TabViewPagerHead(this.mContext);
                this.viewPagerTabHead.setId(ID.next());
                tabHeadParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                tabHeadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The 40.0F size goes through DimensionUtil.pxToSp before it reaches the tab head.
                this.viewPagerTabHead.setTextSize(DimensionUtil.pxToSp(this.mContext, 40.0F));
                this.viewPagerTabHead.setSoundEffectsEnabled(false);
                this.viewPagerTabHead.setLayoutParams(tabHeadParams);
                tabArea.addView(viewPagerTabHead);

                this.mViewPager = new SlideViewPager(this.mContext);
                this.mViewPager.setId(ID.next());
                // Only a 1-unit top gap, converted by getDip, separates the pager from the tab
                // area above it.
                this.mViewPager.setPadding(0, MetricUtil.getDip(this.mContext, 1.0F), 0, 0);
                pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mViewPager.setLayoutParams(pagerParams);
                contentLayout.addView(mViewPager);
                mViewPager.setOffscreenPageLimit(3);

                // The labels are added in page order, phone first and account second, matching the
                // order fragments are added to fragmentList below.
                List<String> titles = new ArrayList<>();
                List<Fragment> fragmentList = new ArrayList<>();
                titles.add("手机登录");
                titles.add("账号登录");
                PhoneRegisterFragment mLoginPhoneFragment = PhoneRegisterFragment.getInstance(isLogin);
                // The account fragment is always created with true, unlike the other two, which
                // receive the shared isLogin value.
                AccountRegisterFragment mAccountRegisterFragment = AccountRegisterFragment.getInstance(true);
                QuickRegisterFragment mQuickLoginFragment = QuickRegisterFragment.getInstance(isLogin);

                //手机登录
                fragmentList.add(mLoginPhoneFragment);

                //判断是否打开账号登录
                if(InnerSdkManager.getInstance().isShowActLogin){ //  打开账号登录
                    fragmentList.add(mAccountRegisterFragment);
                }

                // This view becomes the callback target of each fragment it created, so their
                // events pass through the forwarding methods below.
                mLoginPhoneFragment.setOnMasterGlobalListener(this);
                mAccountRegisterFragment.setAccountRegisterListener(this);
                mQuickLoginFragment.setQuickRegisterGlobalListener(this);

                // The adapter draws on the activity's support fragment manager, which is why
                // mContext must be a FragmentActivity.
                this.adapter = new LoginPagerAdapter(this.mContext.getSupportFragmentManager(), fragmentList, titles);
                this.mViewPager.setAdapter(adapter);
                this.viewPagerTabHead.setTextSelColor(Color.BLACK);
                // The adapter is set on the pager first, so the pager already has its pages when
                // the tab head is bound to it.
                this.viewPagerTabHead.setViewPager(mViewPager);
        }

    @Override
    public void onGetCodeListener() {

    }

    @Override
    public void onLoginQuickRegisterListener(String userName, String password) {
        // Forwards the quick fragment's user name and password unchanged; with no
        // quickRegisterListener set, the event is dropped.
        if(quickRegisterListener!=null){
            quickRegisterListener.onLoginRandomRegisterListener(userName,password);
        }

    }

    @Override
    public void onGetVoiceCodeListener() {
        // The phone fragment's voice-code request goes to the mobile listener; it is ignored when
        // that listener is null.
        if(mobileRegisterListener!=null){
            mobileRegisterListener.onMLoginGetVoiceCodeListener();
        }
    }

    @Override
    public void onCheckProtocolListener() {
        // OnAgreeListener is not declared in MobileRegisterListener itself, so it must come from
        // BaseInterface, which all three host interfaces extend.
        if(mobileRegisterListener!=null){
            mobileRegisterListener.OnAgreeListener();
        }
    }

    @Override
    public void onMasterQuickLoginListener() {
        // Quick login chosen from the phone fragment reaches the mobile listener, not
        // quickRegisterListener; each fragment's events stay with its own host listener.
        if(mobileRegisterListener!=null){
            mobileRegisterListener.OnQuickLoginListener();
        }
    }

    @Override
    public void onAccountAgreementListener() { //获取用户协议
        // Agreement requests from the account fragment go to the account listener's inherited
        // OnAgreeListener.
        if(accountRegisterListener!=null){
            accountRegisterListener.OnAgreeListener();
        }
    }

    @Override
    public void onAccountForgetPAWListener() { // 忘记密码
        if(accountRegisterListener!=null){
            accountRegisterListener.OnAccountForgetListener();
        }
    }

    @Override
    public void onAccountQuickListener() { //快速登录
        // Quick login chosen from the account fragment is routed to the account listener, matching
        // the per-fragment routing used above.
        if(accountRegisterListener!=null){
            accountRegisterListener.OnQuickLoginListener();
        }
    }

    /**
     * The phone number and SMS code go to onMLoginRegisterListener.
     */
    @Override
    public void onMasterRegisterNumberListener(String phoneNo,String code) {
        if(mobileRegisterListener!=null){
            mobileRegisterListener.onMLoginRegisterListener(phoneNo,code);
        }
    }

 /**
  * Host contract for phone login; implementers also receive the agree and quick-login calls
  * through BaseInterface.
  */
 public interface MobileRegisterListener extends  BaseInterface{ //手机号登录
        void onMLoginRegisterListener(String phone,String code);  //注册
        void onMLoginGetVoiceCodeListener(); //验证码
 }

    public MobileRegisterListener mobileRegisterListener;
    /**
     * Each setter replaces any earlier listener, and passing null makes the matching forwarding
     * methods do nothing.
     */
    public void setMobileRegisterListener(MobileRegisterListener mLoginGlobalListener) {
        this.mobileRegisterListener = mLoginGlobalListener;
    }

    public interface AccountRegisterListener extends  BaseInterface{
        void onRegAccountListener(String account, String pwd);  //账号注册
        void OnLoginAccountListener(String account, String pwd);  //账号登录密码
        /**
         * An overload of the two-argument login that also carries a type string, passed through
         * untouched from the account fragment.
         */
        void OnLoginAccountListener(String account, String pwd, String type);  //账号登录密码
        void OnAccountForgetListener();  //忘记密码
    }
    public AccountRegisterListener accountRegisterListener;
    public void setAccountRegisterListener(AccountRegisterListener mAccountRegisterListener) {
        this.accountRegisterListener = mAccountRegisterListener;
    }

    @Override
    public void onRegAccountListener(String account, String pwd) {
        if(accountRegisterListener!=null){
            accountRegisterListener.onRegAccountListener(account,pwd);
        }
    }

    @Override
    public void onLoginAccountListener(String account, String pwd) {
        if(accountRegisterListener!=null){
            accountRegisterListener.OnLoginAccountListener(account,pwd);
        }
    }

    @Override
    public void onLoginAccountListener(String account, String pwd,String type) {
        if(accountRegisterListener!=null){
            accountRegisterListener.OnLoginAccountListener(account,pwd,type);
        }
    }
    /**
     * 快速注册
     */
    public interface QuickRegisterListener extends  BaseInterface{
        /**
         * Receives the account and password produced by the quick fragment's registration.
         */
        void onLoginRandomRegisterListener(String account,String pwd);
    }

    @Override
    public void onLoginAgreementRegisterListener() {  //查看协议
        // The quick fragment's agreement view request goes to the quick listener's inherited
        // OnAgreeListener.
        if(quickRegisterListener!=null){
            quickRegisterListener.OnAgreeListener();
        }
    }


    @Override
    public void onQuickLoginListener() {  //快速登录方式
        if(quickRegisterListener!=null){
            quickRegisterListener.OnQuickLoginListener();
        }
    }


    public QuickRegisterListener quickRegisterListener;
    public void setQuickRegisterListener(QuickRegisterListener mQuickRegisterListener) {
        this.quickRegisterListener = mQuickRegisterListener;
    }

    @Override
    public void onClick(View v) {
        // A reference comparison against closeImage, the only view in this class that registers
        // this object as its click listener.
        if(v == closeImage){
            if(this.onLoginBackListener!=null){
                this.onLoginBackListener.onLoginBack();
            }
        }
    }
    public interface OnLoginBackListener {
        void onLoginBack();
    }
    /**
     * Until this is set, tapping the close icon has no effect.
     */
    public void setOnLoginBackListener(OnLoginBackListener onLoginBackListener) {
        this.onLoginBackListener = onLoginBackListener;
    }

    @Override
    public void onItemClick(int position) {

    }
}
