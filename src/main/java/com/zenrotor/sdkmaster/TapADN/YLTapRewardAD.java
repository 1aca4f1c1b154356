/*
 * Loads and shows TapAd rewarded video ads through one shared instance that keeps one loaded ad
 * for the horizontal placement and one for the vertical placement. A load call stores its request
 * parameters and listener in fields, creates an ad native for the activity, and caches the ad once
 * the SDK reports it loaded. showRewardAD picks the orientation set by the latest load. Showing
 * starts an ad_rewarded event, forwards the ad's callbacks to the caller's listener and clears the
 * cache; on reward verification it reloads the same orientation with the stored parameters and
 * ends the event with the reward details.
 */
package com.zenrotor.sdkmaster.TapADN;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.gamesdk.listener.OnTapADRewardListener;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

public class YLTapRewardAD {
    /**
     * Replaced on every load, so only the ad native from the latest load call is held.
     */
    private TapAdNative tapAdNative;
    /**
     * Shared by both orientations and replaced on every load; callbacks read this field when they
     * fire, so they reach the listener from the latest load even for an ad loaded earlier.
     */
    private OnTapADRewardListener mOnTapADRewardListener;
    private String TAG = "YLTapRewardAD";
    /**
     * Set when a vertical load succeeds and cleared right after that ad is shown, so each loaded
     * ad is shown at most once.
     */
    private TapRewardVideoAd verticalCachedAdInfo;
    private TapRewardVideoAd horizontalCachedAdInfo;
    /**
     * Holds "Vertical" or "Horizontal", whichever load ran last; it stays null until the first
     * load call.
     */
    private String verticalOrHorizontal;
    /**
     * Message from the last failed load, reset to empty on success and shared by both
     * orientations; it is null until a load answers.
     */
    private String loadADErrorInfo;
    /**
     * These five fields hold the parameters of the latest load, reused for the automatic reload
     * after a reward.
     */
    private int mSpaceId;
    private String mRewardName;
    private int mRewardAmount;
    private String mExtra_info;
    private String mUserId;

    /**
     * The JVM initializes the holder class once, on first access, so every call returns the same
     * instance.
     */
    public static YLTapRewardAD getInstance() {
        return YLTapRewardAD.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final YLTapRewardAD instance = new YLTapRewardAD();
    }

    /**
     * 上传广告信息
     */
    private void reportAdEvent(boolean reward, int amount, String rewardName) {
        // Example: reward true, amount 10, name coin gives "reward:true amount:10
        // rewardName:coin"; the event is ended with success true even when the reward flag is
        // false.
        String rewardExtra = "reward:" + reward + " amount:" + amount + " rewardName:" + rewardName;
        EventManager.getInstance().endEvent(EventManager.EVENT_AD_REWARDED, true, rewardExtra, new BaseServerCallback() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.e("ad_rewarded fail code=" + code
                        + " msg=" + msg);
            }

            @Override
            public void onSuccess(Object data, String message) {
                Log.d(TAG, "ad_rewarded message:" + message);
            }
        });
    }

    /**
     * The event is started before the cache check, so it is also started on the branch where no ad
     * is cached.
     */
    private void showHorizontalAD(Activity activity) {
        EventManager.getInstance().startEvent(EventManager.EVENT_AD_REWARDED, null);
        if (horizontalCachedAdInfo != null) {
            horizontalCachedAdInfo.showRewardVideoAd(activity);
            // 设置 RewardVideoAd 广告交互监听器
            horizontalCachedAdInfo.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d(TAG, "onAdShow");
                    mOnTapADRewardListener.onAdShow();
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "onAdClose");
                    mOnTapADRewardListener.onAdClose();
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "onVideoComplete");
                    mOnTapADRewardListener.onVideoComplete();
                }

                @Override
                public void onVideoError() {
                    Log.d(TAG, "onVideoError");
                    mOnTapADRewardListener.onVideoError();
                }

                @Override
                public void onRewardVerify(boolean reward, int amount,
                                           String rewardName, int error_code, String error_msg) {
                    Log.d(TAG, "onRewardVerify");
                    mOnTapADRewardListener.onRewardVerify(reward, amount, rewardName, error_code, error_msg);
                    // Reloads with the parameters of the latest load of either orientation, and
                    // this load sets the orientation flag back to Horizontal.
                    loadHorizontalRewardAD(activity, mSpaceId, mRewardName, mRewardAmount,
                            mExtra_info, mUserId, mOnTapADRewardListener);
                    // The report is sent after the reload request has been issued, and it does not
                    // wait for the reload to finish.
                    reportAdEvent(reward, amount, rewardName);

                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG, "onSkippedVideo");
                    mOnTapADRewardListener.onSkippedVideo();
                }
            });
            // A second show before the reload's ad arrives falls through to the branch below.
            horizontalCachedAdInfo = null; // 广告只能展示一次，下次展示前需重新加载
        } else {
            // Example: if the last load failed with msg "no fill", the toast ends with "no fill";
            // if the last load succeeded and its ad was already shown, the message part is empty.
            Toast.makeText(activity, "广告展示失败:" + loadADErrorInfo, Toast.LENGTH_SHORT).show();
            // The caller learns of the missing ad through the same callback used for playback
            // errors.
            mOnTapADRewardListener.onVideoError();
        }
    }

    /**
     * Same flow as the horizontal show, but it uses the vertical cache and reloads through the
     * vertical load.
     */
    private void showVerticalAD(Activity activity) {
        EventManager.getInstance().startEvent(EventManager.EVENT_AD_REWARDED, null);
        if (verticalCachedAdInfo != null) {
            verticalCachedAdInfo.showRewardVideoAd(activity);
            // 设置 RewardVideoAd 广告交互监听器
            verticalCachedAdInfo.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d(TAG, "onAdShow");
                    mOnTapADRewardListener.onAdShow();
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "onAdClose");
                    mOnTapADRewardListener.onAdClose();
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "onVideoComplete");
                    mOnTapADRewardListener.onVideoComplete();
                }

                @Override
                public void onVideoError() {
                    Log.d(TAG, "onVideoError");
                    mOnTapADRewardListener.onVideoError();
                }

                @Override
                public void onRewardVerify(boolean reward, int amount,
                                           String rewardName, int error_code, String error_msg) {
                    Log.d(TAG, "onRewardVerify");
                    mOnTapADRewardListener.onRewardVerify(reward, amount, rewardName, error_code, error_msg);
                    // Reloads the vertical placement so that the next show has an ad; this sets
                    // the orientation flag back to Vertical.
                    loadVerticalRewardAD(activity, mSpaceId, mRewardName, mRewardAmount,
                            mExtra_info, mUserId, mOnTapADRewardListener);
                    reportAdEvent(reward, amount, rewardName);
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG, "onSkippedVideo");
                    mOnTapADRewardListener.onSkippedVideo();
                }
            });
            verticalCachedAdInfo = null; // 广告只能展示一次，下次展示前需重新加载
        } else {
            Toast.makeText(activity, "广告展示失败:" + loadADErrorInfo, Toast.LENGTH_SHORT).show();
            mOnTapADRewardListener.onVideoError();
        }
    }

    /**
     * 加载所需的广告位
     *
     * @param mOnTapADRewardListener 需监听的事件
     */
    public void loadHorizontalRewardAD(Activity activity, int mSpaceId, String mRewardName, int mRewardAmount, String mExtra_info, String mUserId, OnTapADRewardListener mOnTapADRewardListener) {
        // A new ad native is created for the given activity on every call rather than being
        // reused.
        tapAdNative = TapAdManager.get().createAdNative(activity);
        // The flag is set before the request completes, so a show called right after this still
        // picks horizontal and reaches the branch with no cached ad if nothing is loaded yet.
        verticalOrHorizontal = "Horizontal";
        this.mOnTapADRewardListener = mOnTapADRewardListener;
        this.mSpaceId = mSpaceId;
        this.mRewardName = mRewardName;
        this.mRewardAmount = mRewardAmount;
        this.mExtra_info = mExtra_info;
        this.mUserId = mUserId;
        /**
         * 创建 RewardVideoAd 请求信息
         */
        AdRequest request = new AdRequest.Builder()
                .withSpaceId(mSpaceId)
                .withRewardName(mRewardName)  // 设置激励奖励名称
                .withRewardAmount(mRewardAmount)  // 设置激励奖励数量
                .withExtra1(mExtra_info)  // 透传参数
                .withUserId(mUserId)  // 标识登录用户的 id
                .build();

        // 加载 RewardVideoAd 广告
        tapAdNative.loadRewardVideoAd(request, new TapAdNative.RewardVideoAdListener() {
            /**
             * 广告加载失败
             * @param code 错误码
             * @param msg 错误信息
             */
            @Override
            public void onError(int code, String msg) {
                // The listener is notified before the message is stored, so a show made from
                // inside onLoadAdError still sees the previous message.
                YLTapRewardAD.this.mOnTapADRewardListener.onLoadAdError(code, msg);
                loadADErrorInfo = msg;
            }

            /**
             * 广告加载成功
             * @param tapRewardVideoAd 视频广告实体
             */
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd tapRewardVideoAd) {
                loadADErrorInfo = "";
                // Overwrites any horizontal ad that was loaded but not yet shown.
                horizontalCachedAdInfo = tapRewardVideoAd;
                YLTapRewardAD.this.mOnTapADRewardListener.onRewardVideoAdLoad(tapRewardVideoAd);
            }

            /**
             * 广告缓存成功
             */
            @Override
            public void onRewardVideoCached(TapRewardVideoAd tapRewardVideoAd) {
                // Only forwarded; the ad was already cached when it loaded.
                YLTapRewardAD.this.mOnTapADRewardListener.onRewardVideoCached(tapRewardVideoAd);
            }
        });
    }

    public void loadVerticalRewardAD(Activity activity, int mSpaceId, String mRewardName, int mRewardAmount, String mExtra_info, String mUserId, OnTapADRewardListener mOnTapADRewardListener) {
        // Same steps as the horizontal load, except for the flag value and the cache field that is
        // filled on success.
        verticalOrHorizontal = "Vertical";
        tapAdNative = TapAdManager.get().createAdNative(activity);
        this.mOnTapADRewardListener = mOnTapADRewardListener;
        this.mSpaceId = mSpaceId;
        this.mRewardName = mRewardName;
        this.mRewardAmount = mRewardAmount;
        this.mExtra_info = mExtra_info;
        this.mUserId = mUserId;
        /**
         * 创建 RewardVideoAd 请求信息
         */
        AdRequest request = new AdRequest.Builder()
                .withSpaceId(mSpaceId)
                .withRewardName(mRewardName)  // 设置激励奖励名称
                .withRewardAmount(mRewardAmount)  // 设置激励奖励数量
                .withExtra1(mExtra_info)  // 透传参数
                .withUserId(mUserId)  // 标识登录用户的 id
                .build();

        // 加载 RewardVideoAd 广告
        tapAdNative.loadRewardVideoAd(request, new TapAdNative.RewardVideoAdListener() {
            /**
             * 广告加载失败
             * @param code 错误码
             * @param msg 错误信息
             */
            @Override
            public void onError(int code, String msg) {
                YLTapRewardAD.this.mOnTapADRewardListener.onLoadAdError(code, msg);
                loadADErrorInfo = msg;
            }

            /**
             * 广告加载成功
             * @param tapRewardVideoAd 视频广告实体
             */
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd tapRewardVideoAd) {
                loadADErrorInfo = "";
                // Overwrites any vertical ad that was loaded but not yet shown.
                verticalCachedAdInfo = tapRewardVideoAd;
                YLTapRewardAD.this.mOnTapADRewardListener.onRewardVideoAdLoad(tapRewardVideoAd);
            }

            /**
             * 广告缓存成功
             */
            @Override
            public void onRewardVideoCached(TapRewardVideoAd tapRewardVideoAd) {
                YLTapRewardAD.this.mOnTapADRewardListener.onRewardVideoCached(tapRewardVideoAd);
            }
        });
    }

    public void showRewardAD(Activity activity) {
        // Requires an earlier load, since the flag is null until then; any value other than
        // "Vertical" takes the horizontal branch, e.g. a vertical load followed by a horizontal
        // load shows the horizontal ad.
        if (verticalOrHorizontal.equals("Vertical")) {
            showVerticalAD(activity);
        } else {
            showHorizontalAD(activity);
        }
    }

}
