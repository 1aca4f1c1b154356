/*
 * Loads and shows one mediated rewarded video ad at a time through a shared singleton.
 * loadAdWithCallback records the activity, unit id and load listener. initAdLoader then builds the
 * loader and slot from those fields, and loadAd requests the ad, storing it and setting
 * mLoadSuccess when a load or cache callback arrives. showRewardAd shows the stored ad only while
 * mLoadSuccess is true and the mediation manager reports ready. It attaches a fresh interaction
 * listener that forwards each event to the caller and closes the matching analytics event opened
 * just before the show. The flag is cleared after a show, so each loaded ad is shown at most once.
 */
package com.zenrotor.sdkmaster.GROMore;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.zenrotor.gamesdk.listener.OnGMAdLoadRewardListener;
import com.zenrotor.gamesdk.listener.OnGMAdRewardListener;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.TToast;

public class GroMoreADManager {

    /**
     * Set by each load call; initAdLoader, getAppOrientation and the toasts read it, so a load
     * must come first.
     */
    private Activity mActivity;
    private AdSlot adSlot;
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Stays null until the first load; showRewardAd uses that to decide whether a reload is
     * possible.
     */
    private String mAdUnitId;
    private int mOrientation;
    private String errorMessage;
    private String mExtra;
    /**
     * True from a successful load or cache callback until an ad is shown or a later load fails.
     */
    private boolean mLoadSuccess;
    private boolean mIsLoadedAndShow;
    // 开启自动加载广告
    public boolean isAutoLoadAd = false;
    public boolean isShowError = false;

    /**
     * Holds the last non-empty unit id passed in, starting from a built-in default, and is used
     * when a caller passes an empty id.
     */
    private String mAdUnitVerticalId = "102059393";
    private OnGMAdLoadRewardListener onGMAdLoadRewardListener;
    private OnGMAdRewardListener onGMAdRewardListener;
    private TTAdNative adNativeLoader;

    private TTRewardVideoAd.RewardAdInteractionListener mTTRewardedAdListener;

    private int getAppOrientation() {
        // Portrait maps to VERTICAL; landscape or an undefined orientation maps to HORIZONTAL.
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? TTAdConstant.VERTICAL : TTAdConstant.HORIZONTAL;
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, which the JVM does once
         * and thread-safely, so every caller shares this instance and its load state.
         */
        private static final GroMoreADManager instance = new GroMoreADManager();
    }

    public static GroMoreADManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 加载广告
     */
    private void loadAd() {

        // Uses the loader and slot built by initAdLoader, so it must run after it; the load
        // listener must be non-null, since each callback calls it.
        adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onGMAdLoadRewardListener.onError(code, message);
                // A failed load clears any earlier success, and errorMessage keeps the message for
                // the toast in showRewardAd.
                mLoadSuccess = false;
                errorMessage = message;
                isShowError = false;
                Log.i("loadRewardVideoAd", "onError: " + "code == " + code + "error == " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Keeps the ad and marks the load before notifying, so the listener can already
                // show it.
                mTTRewardVideoAd = ad;
                mLoadSuccess = true;
                isShowError = false;
                onGMAdLoadRewardListener.onRewardVideoAdLoad();
                Log.i("loadRewardVideoAd", "onRewardVideoAdLoad: " + mLoadSuccess);
            }

            @Override
            public void onRewardVideoCached() {
                isShowError = false;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                // Both this and onRewardVideoAdLoad store the ad and set the flag, so the load
                // listener can be told twice for one load, once on load and once when cached.
                mTTRewardVideoAd = ttRewardVideoAd;
                mLoadSuccess = true;
                isShowError = false;
                onGMAdLoadRewardListener.onRewardVideoCached();

            }
        });
    }


    private void reportAdEvent(boolean isReward, int rewardAmount, String rewardName, String eventName) {
        // For example, reportAdEvent(true, 500, "coin", ...) yields "reward:true amount:500
        // rewardName:coin".
        String rewardExtra = "reward:" + isReward + " amount:" + rewardAmount + " rewardName:" + rewardName;
        // Ends an event that showRewardAd opened with startEvent just before the show; the server
        // result is only logged.
        EventManager.getInstance().endEvent(eventName, true, rewardExtra, new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                LogUtils.e("ad_rewarded message=" + message);
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.e("ad_rewarded fail" + " code=" + code + " msg=" + error);
            }
        });
    }

    /**
     * 展示广告
     */
    private void showTTAd() {
        // Dereferences the stored ad, so callers must check it is non-null first, as showRewardAd
        // does.
        getTTRewardVideoAd().showRewardVideoAd(mActivity);
    }

    /**
     * 获取当前加载的激励视频广告
     */
    public TTRewardVideoAd getTTRewardVideoAd() {
        return mTTRewardVideoAd;
    }

    public void initAdLoader(String unitId, String extra, int orientation) {


        //创建TTAdNative对象,用于调用广告请求接口
        adNativeLoader = TTAdSdk.getAdManager().createAdNative(mActivity);

        // The code id comes from the mAdUnitId field, not from the unitId argument, so a load sets
        // that field before calling here; the same extra string fills the user id, the media extra
        // and each network's extra object.
        adSlot = new AdSlot.Builder()
                // 广告位id
                .setCodeId(mAdUnitId)
                // 请求广告数量
                .setAdCount(1)
                // 用户id
                .setUserID(extra)
                // 请求广告方向
                .setOrientation(orientation)
                // 用户的透传信息
                .setMediaExtra(extra)
                // GroMore 聚合参数
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                /* baidu appsid */
                                .setExtraObject("key_baidu_appsid", extra)

                                /* baidu  跳过时是否弹出提示框 */
                                .setExtraObject("key_baidu_show_dialog_on_skip", true)

                                /* baidu  是否使用激励倒计时 */
                                .setExtraObject("key_baidu_use_reward_countdown", false)

                                /* Mintegral */
                                .setExtraObject("mintegral", extra)

                                /* SigMob */
                                .setExtraObject("sigmob", extra)

                                /*广点通*/
                                .setExtraObject("gdt", extra)

                                /*快手*/
                                .setExtraObject("ks", extra)

                                /*穿山甲*/
                                .setExtraObject("pangle", extra)

                                /*GroMore*/
                                .setExtraObject("gromoreExtra", extra)

                                /* 是否使用SurfaceView播放视频广告 */
                                .setUseSurfaceView(false)

                                /* 静音 */
                                .setMuted(true)

                                /* rewarded_video_ad音量大小 */
                                .setVolume(0.7f)

                                .setBidNotify(true)
                                .setScenarioId("scenarioid")
                                .setRewardName("rewardname") //奖励的名称
                                .setRewardAmount(500)  //奖励的个数
                                .build()
                )
                .build();
    }

    /**
     * 加载广告
     *
     * @param mActivity                 使用的Activity
     * @param mAdUnitId                 广告位ID
     * @param extra                     扩展信息
     * @param onGMAdLoadRewardListener  加载广告回调
     */
    public void loadAdWithCallback(Activity mActivity, String mAdUnitId, String extra,
                                   OnGMAdLoadRewardListener onGMAdLoadRewardListener) {
        // Both load overloads run the same steps; this one takes the orientation from the SDK
        // settings, while the other takes it from its caller.
        this.mActivity = mActivity;
        this.onGMAdLoadRewardListener = onGMAdLoadRewardListener;

        // A null id throws here. An empty id reuses the last non-empty one: loading "A" and then
        // "" requests "A" again, and only an empty id before any non-empty one gets the built-in
        // default.
        if (mAdUnitId.isEmpty()) {
            this.mAdUnitId = mAdUnitVerticalId;
        } else {
            this.mAdUnitId = mAdUnitId;
            mAdUnitVerticalId = mAdUnitId;
        }
        // 获取SDK配置的屏幕方向。
        mOrientation = InnerSdkManager.getInstance().getScreenOrientation();
        // Passes the argument, which may be empty, but initAdLoader builds the slot from the field
        // set above.
        initAdLoader(mAdUnitId, extra, mOrientation);
        loadAd();
        this.mExtra = extra;
    }


    public void showRewardAd(OnGMAdRewardListener onGMAdRewardListener, String extra) {
        // The next load callback clears this again.
        isShowError = true;
        mExtra = extra;
        // Showing needs a successful load, a stored ad and a mediation manager that reports ready;
        // otherwise the caller gets onVideoError.
        if (mLoadSuccess) {
            // 展示广告
            if (getTTRewardVideoAd() != null
                    && mTTRewardVideoAd.getMediationManager().isReady()) {
                // A new listener is attached on every show, so its callbacks use this call's
                // listener and extra.
                getTTRewardVideoAd().setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onGMAdRewardListener.onAdShow();
                        reportAdEvent(false, 1, "onAdShow", EventManager.EVENT_AD_SHOW);
                        // With auto load on, the next ad is requested as soon as this one appears,
                        // reusing the current unit id, extra and orientation.
                        if (isAutoLoadAd) {
                            loadAdWithCallback(mActivity, mAdUnitId,extra, mOrientation, onGMAdLoadRewardListener);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onGMAdRewardListener.onAdVideoBarClick();
                        reportAdEvent(false, 1, "onAdVideoBarClick", EventManager.EVENT_AD_CLICK);
                    }

                    @Override
                    public void onAdClose() {
                        onGMAdRewardListener.onAdClose();
                        reportAdEvent(false, 1, "onAdClose", EventManager.EVENT_AD_CLOSE);

                    }

                    @Override
                    public void onVideoComplete() {
                        onGMAdRewardListener.onVideoComplete();
                        reportAdEvent(true, 1, "onVideoComplete", EventManager.EVENT_AD_COMPLETE);
                    }

                    @Override
                    public void onVideoError() {
                        onGMAdRewardListener.onVideoError();

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        onGMAdRewardListener.onRewardVerify(rewardVerify, rewardAmount, rewardName, code, msg);
                        reportAdEvent(rewardVerify, rewardAmount, rewardName, EventManager.EVENT_AD_REWARDED);

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        onGMAdRewardListener.onRewardArrived(isRewardValid, rewardType, extraInfo);
                        // rewardType is passed as the amount, with an empty reward name.
                        reportAdEvent(isRewardValid, rewardType, "", EventManager.EVENT_AD_REWARDED);
                    }

                    @Override
                    public void onSkippedVideo() {
                        onGMAdRewardListener.onSkippedVideo();
                    }
                });

                // The five events are opened before the show so that the listener's reportAdEvent
                // calls can end them.
                EventManager.getInstance().startEvent(EventManager.EVENT_AD_SHOW, null);
                EventManager.getInstance().startEvent(EventManager.EVENT_AD_CLICK, null);
                EventManager.getInstance().startEvent(EventManager.EVENT_AD_CLOSE, null);
                EventManager.getInstance().startEvent(EventManager.EVENT_AD_REWARDED, null);
                EventManager.getInstance().startEvent(EventManager.EVENT_AD_COMPLETE, null);
                showTTAd();
                // Clears the flag so this ad is not shown twice; the next show needs another load
                // callback.
                mLoadSuccess = false;
            } else {
                // The ready check failed even though loading succeeded, and mLoadSuccess stays
                // true here.
                TToast.show(mActivity, "当前广告不满足show的条件");
                onGMAdRewardListener.onVideoError();
            }
        } else {
            // Starts a reload when an earlier load gave the unit id and activity, but this request
            // still fails immediately; the caller must ask again after the load callback.
            if (mAdUnitId != null) {
                loadAdWithCallback(mActivity, mAdUnitId, extra, mOrientation, onGMAdLoadRewardListener);
                // errorMessage holds the message from the last failed load, and stays null if no
                // load has failed, for example while one is still pending.
                TToast.show(mActivity, "广告未加载成功！\n errorMsg: " + errorMessage);
            }
            onGMAdRewardListener.onVideoError();
        }
    }


    /**
     * The auto reload and the retry in showRewardAd call this with the orientation stored earlier,
     * so the SDK orientation setting is not read again.
     */
    public void loadAdWithCallback(Activity mActivity, String mAdUnitId, String extra, int orientation,
                                   OnGMAdLoadRewardListener onGMAdLoadRewardListener) {
        this.mActivity = mActivity;
        this.onGMAdLoadRewardListener = onGMAdLoadRewardListener;

        if (mAdUnitId.isEmpty()) {
            this.mAdUnitId = mAdUnitVerticalId;
        } else {
            this.mAdUnitId = mAdUnitId;
            mAdUnitVerticalId = mAdUnitId;
        }
        mOrientation = orientation;
        initAdLoader(mAdUnitId, extra, orientation);
        loadAd();
        this.mExtra = extra;
    }

}
