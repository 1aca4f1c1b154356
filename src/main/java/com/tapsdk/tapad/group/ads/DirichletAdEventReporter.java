/*
 * Turns ad lifecycle callbacks (render, video, download, click, show, close, fill and bidding
 * outcomes) into telemetry. Most callbacks build a flat HashMap of ad attributes through
 * buildAdParams or buildDownloadParams and send it to the AdEventTracker singleton under a numeric
 * event id. Click, show, close, fill, win and media win/loss events also build a typed event
 * through buildEventData and pass it to the AdTracker singleton first. Bidding callbacks then
 * settle the outcome on the ad itself, via innerWin or innerLoss, depending on the global
 * mediaBidding flag.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tapsdk.tapad.AdBuilder;
import com.tapsdk.tapad.AdEventData;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.AdTracker;
import com.tapsdk.tapad.EventType;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.config.AdConfigManager2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Abstract base listener whose callbacks report events and whose final methods fix fill, show,
 * codebit and bidding reporting so that subclasses cannot change it. Subclasses may still override
 * the non-final callbacks to add behaviour.
 */
public abstract class DirichletAdEventReporter<T extends DirichletAd<T, B>, B extends AdBuilder<T, B>> implements IDirichletAdListener<T, B> {
    /**
     * Collects the attributes shared by every report. It dereferences ad.config, its space config,
     * its network and bidding types and the ad slot, so none of these may be null on the ad.
     * Activity and view are optional extras, and both are null for most callers.
     */
    public static HashMap buildAdParams(DirichletAd ad, int errorCode, String errorMsg, Activity activity, View view) {
        HashMap adParams = new HashMap<>();
        adParams.put("ad_type", ad.getAdType().getName());
        adParams.put("ad_request_id", ad.requestId);
        adParams.put("ad_space_id", ad.config.getSpaceConfig().spaceId);
        adParams.put("ad_codebit_id", ad.config.getNetworkSpaceId());
        adParams.put("ad_network_type", ad.config.networkType.getValue());
        adParams.put("ad_track_id", ad.trackId);
        adParams.put("ad_origin_track_id", ad.getAdnTrackId());
        adParams.put("ad_space_type", ad.config.spaceType.getName());
        adParams.put("bidding_type", ad.config.biddingType.name());

        adParams.put("price", ad.getBp());
        adParams.put("first_price", ad.getFp());
        adParams.put("second_price", ad.getSp());

        // Error code 0 means no error, so the key is left out of the map rather than sent as 0.
        if (errorCode != 0) {
            adParams.put("error_code", errorCode);
        }
        // The message is sent when it has text or when a nonzero code exists. For example, code 0
        // with message "" adds neither key, while code 5 with message "" adds error_code 5 and an
        // empty error_msg.
        if (!TextUtils.isEmpty(errorMsg) || errorCode != 0) {
            adParams.put("error_msg", errorMsg);
        }

        if (activity != null) {
            // Only the activity's class name is recorded, taken from its component name.
            adParams.put("activity_name", activity.getComponentName().getClassName());
        }

        if (view != null) {
            // Measured sizes are whatever the last layout pass produced, so a view that has not
            // been measured yet reports 0 for both width and height.
            adParams.put("width", view.getMeasuredWidth());
            adParams.put("height", view.getMeasuredHeight());
            // The accepted express sizes come from the ad slot and are added only when a view is
            // given, next to the measured sizes, so the two can be compared.
            adParams.put("express_view_width", ad.getAdSlot().expressViewAcceptedWidth);
            adParams.put("express_view_height", ad.getAdSlot().expressViewAcceptedHeight);
        }

        return adParams;
    }

    public static HashMap buildDownloadParams(DirichletAd ad, long apk_size, long download_total_bytes, long download_curr_bytes, String app_name, String file_name, int errorCode, String errorMsg) {
        // Starts from the common attributes with no activity and no view, so download reports
        // never carry size or activity keys. Error keys follow the same rules as in buildAdParams.
        final HashMap adParams = buildAdParams(ad, errorCode, errorMsg, null, null);
        adParams.put("apk_size", apk_size);
        adParams.put("download_app_name", app_name);
        adParams.put("download_total_bytes", download_total_bytes);
        adParams.put("download_total_curr_bytes", download_curr_bytes);
        adParams.put("download_file_name", file_name);
        return adParams;
    }

    /**
     * 构建统一事件数据
     */
    public static AdEventData.AdEventDataBuilder buildEventData(DirichletAd ad) {
        // Returns a new builder on each call with the event time stamped now. eventType is left
        // unset, so each caller must assign it before calling build.
        AdEventData.AdEventDataBuilder adEventDataBuilder = new AdEventData.AdEventDataBuilder();
        adEventDataBuilder.trackId = ad.trackId;
        adEventDataBuilder.spaceKey = ad.config.getSpaceConfig().spaceKey;
        adEventDataBuilder.requestOffset = ad.requestOffset;
        adEventDataBuilder.winOffset = ad.winOffset;
        adEventDataBuilder.eventTime = System.currentTimeMillis();
        adEventDataBuilder.mediaId = AdConfigManager2.getInstance().mediaId;
        adEventDataBuilder.spaceId = ad.config.getSpaceConfig().spaceId;
        adEventDataBuilder.networkSpaceId = ad.config.getNetworkSpaceId();
        adEventDataBuilder.fillTime = ad.fillTime;
        adEventDataBuilder.networkType = ad.config != null ? ad.config.networkType : AdNetworkType.AD_UNKOWN;
        adEventDataBuilder.bbb = ad.getBBB();
        adEventDataBuilder.bidPrice = ad.getBp();
        adEventDataBuilder.startRequestTime = ad.startRequestTime;
        adEventDataBuilder.priority = (int) ad.config.priority;
        adEventDataBuilder.adnTrackId = ad.getAdnTrackId();
        adEventDataBuilder.minaId = ad.getAdSlot().minaId;
        return adEventDataBuilder;
    }

    @Override
    public void onAdTimeOver(DirichletAd<T, B> ad) {
        // Reports the same event id that onClose sends.
        AdEventTracker.getInstance().report(42, buildAdParams(ad, 0, "", null, null));
    }

    @Override
    public void onDestroy(DirichletAd<T, B> ad) {
        AdEventTracker.getInstance().report(43, buildAdParams(ad, 0, "", null, null));
    }

    @Override
    public void onDownloadComplete(DirichletAd<T, B> ad, long apk_size, long download_total_bytes, String app_name, String file_name) {
        // Completion passes 0 as the current byte count, so only the total bytes are meaningful in
        // this report.
        AdEventTracker.getInstance().report(37, buildDownloadParams(ad, apk_size, download_total_bytes, 0, app_name, file_name, 0, ""));
    }

    @Override
    public void onDownloadError(DirichletAd<T, B> ad, long apk_size, long download_total_bytes, long download_curr_bytes, String app_name, String file_name, int errorCode, String errorMsg) {
        // Only the download error carries an error code and message into the download report.
        AdEventTracker.getInstance().report(40, buildDownloadParams(ad, apk_size, download_total_bytes, download_curr_bytes, app_name, file_name, errorCode, errorMsg));

    }

    @Override
    public void onDownloadPause(DirichletAd<T, B> ad, long apk_size, long download_total_bytes, long download_curr_bytes, String app_name, String file_name) {
        AdEventTracker.getInstance().report(38, buildDownloadParams(ad, apk_size, download_total_bytes, download_curr_bytes, app_name, file_name, 0, ""));
    }

    /**
     * Both progress overloads are no-ops, so progress updates produce no report unless a subclass
     * overrides them.
     */
    @Override
    public void onDownloadProgress(DirichletAd<T, B> ad, long download_total_bytes, long download_curr_bytes, int progress, String app_name) {

    }

    @Override
    public void onDownloadProgress(DirichletAd<T, B> ad, long apk_size, long download_total_bytes, long download_curr_bytes, String app_name, String file_name) {

    }

    @Override
    public void onDownloadStart(DirichletAd<T, B> ad, long apk_size, String app_name, String file_name) {
        // At start the total and current byte counts are sent as 0; only the APK size and names
        // are known.
        AdEventTracker.getInstance().report(36, buildDownloadParams(ad, apk_size, 0, 0, app_name, file_name, 0, ""));
    }

    @Override
    public void onInstalled(DirichletAd<T, B> ad, long apk_size, String app_name, String file_name) {
        // Install is reported with zeroed byte counts, like start.
        AdEventTracker.getInstance().report(39, buildDownloadParams(ad, apk_size, 0, 0, app_name, file_name, 0, ""));
    }

    @Override
    public void onRenderFail(DirichletAd<T, B> ad, View view, int errorCode, String errorMsg) {
        // Passing the view adds its measured and accepted sizes to the failure report. The
        // renderWidth and renderHeight arguments of onRenderSuccess are not used.
        AdEventTracker.getInstance().report(24, buildAdParams(ad, errorCode, errorMsg, null, view));
    }

    @Override
    public void onRenderSuccess(DirichletAd<T, B> ad, View view, float renderWidth, float renderHeight) {
        AdEventTracker.getInstance().report(23, buildAdParams(ad, 0, "", null, view));
    }

    @Override
    public void onRewardVerify(DirichletAd<T, B> ad, boolean isReward, int amount, String rewardName, int errorCode, String errorMsg) {
        // 上报当前的状态
        HashMap adParams = buildAdParams(ad, errorCode, errorMsg, null, null);
        adParams.put("reward_amount", amount);
        adParams.put("reward_name", rewardName);
        adParams.put("reward_verify", isReward);
        AdEventTracker.getInstance().report(51, adParams);
    }

    @Override
    public void onSkip(DirichletAd<T, B> ad) {
        AdEventTracker.getInstance().report(41, buildAdParams(ad, 0, "", null, null));
    }

    @Override
    public void onVideoComplete(DirichletAd<T, B> ad, long duration) {
        // The duration is passed through unchanged under video_duration.
        HashMap adParams = buildAdParams(ad, 0, "", null, null);
        adParams.put("video_duration", duration);
        AdEventTracker.getInstance().report(30, adParams);
    }

    @Override
    public void onVideoError(DirichletAd<T, B> ad, int errorCode, String errorMsg) {
        AdEventTracker.getInstance().report(31, buildAdParams(ad, errorCode, errorMsg, null, null));
    }

    /**
     * These four video callbacks are final and empty, so they can never produce reports, even from
     * subclasses.
     */
    @Override
    public final void onVideoInit(DirichletAd<T, B> ad) {

    }

    @Override
    public final void onVideoLoading(DirichletAd<T, B> ad) {

    }

    @Override
    public final void onVideoPageClose(DirichletAd<T, B> ad) {

    }

    @Override
    public final void onVideoPageOpen(DirichletAd<T, B> ad) {

    }

    @Override
    public void onVideoPause(DirichletAd<T, B> ad) {
        AdEventTracker.getInstance().report(28, buildAdParams(ad, 0, "", null, null));
    }

    @Override
    public void onVideoPrepared(DirichletAd<T, B> ad) {
        AdEventTracker.getInstance().report(26, buildAdParams(ad, 0, "", null, null));
    }

    @Override
    public final void onVideoResume(DirichletAd<T, B> ad) {
        // Resume is final yet, unlike the empty final video callbacks, still reports.
        AdEventTracker.getInstance().report(29, buildAdParams(ad, 0, "", null, null));
    }

    @Override
    public void onVideoStart(DirichletAd<T, B> ad) {
        AdEventTracker.getInstance().report(27, buildAdParams(ad, 0, "", null, null));
    }

    @Override
    public void onClick(DirichletAd<T, B> ad, View view, MotionEvent event) {
        // A click goes to two channels: first a typed click event to AdTracker, then a flat report
        // carrying the view sizes.
        AdTracker tracker = AdTracker.getInstance();
        AdEventData.AdEventDataBuilder eventData = buildEventData(ad);
        eventData.eventType = EventType.EventType_click;
        tracker.track(eventData.build());
        final HashMap adParams = buildAdParams(ad, 0, "", null, view);
        // A null MotionEvent is allowed. In that case the report simply lacks the click
        // coordinates.
        if (event != null) {
            adParams.put("click_up_x", event.getX());
            adParams.put("click_up_y", event.getY());
        }
        AdEventTracker.getInstance().report(25, adParams);
    }

    @Override
    public void onClose(DirichletAd<T, B> ad) {
        // 关闭广告页被调用
        AdTracker tracker = AdTracker.getInstance();
        // The close event and report are built before ad.destroy, so that all ad fields can still
        // be read while the parameters are assembled.
        AdEventData.AdEventDataBuilder eventData = buildEventData(ad);
        eventData.eventType = EventType.EventType_close;
        tracker.track(eventData.build());
        AdEventTracker.getInstance().report(42, buildAdParams(ad, 0, "", null, null));
        ad.destroy();
    }

    @Override
    public final void onFill(DirichletAd<T, B> ad, AdRequest adRequest) {
        // A null ad produces nothing. adRequest is not checked and is read on every non-null fill.
        if (ad != null) {
            AdTracker tracker = AdTracker.getInstance();
            AdEventData.AdEventDataBuilder eventData = buildEventData(ad);
            // The fill event is the only one that copies the ad's own extra info. The bidding
            // events below replace it with their own JSON.
            eventData.extraInfo = ad.getExtraInfo();
            eventData.eventType = EventType.EventType_fill;
            tracker.track(adRequest, eventData.build());
            // 上报填充成功事件
            HashMap adParams = new HashMap();
            adParams.put("ad_request_id", adRequest.requestId);
            adParams.put("ad_track_id", ad.trackId);
            AdEventTracker.getInstance().report(56, adParams);
        }
    }

    @Override
    public void onShow(DirichletAd<T, B> ad, View view) {
        // 广告展示
        AdTracker tracker = AdTracker.getInstance();
        // A show is recorded as a view event on the typed channel before the flat report, which
        // includes the view sizes.
        AdEventData.AdEventDataBuilder eventData = buildEventData(ad);
        eventData.eventType = EventType.EventType_view;
        tracker.track(eventData.build());
        AdEventTracker.getInstance().report(22, buildAdParams(ad, 0, "", null, view));
    }

    @Override
    public final void spaceShow(DirichletAd<T, B> ad, Activity activity) {
        // Space and codebit show reports include the activity name. The get-view variants below
        // report view sizes instead.
        AdEventTracker.getInstance().report(65, buildAdParams(ad, 0, "", activity, null));
    }

    @Override
    public final void spaceGetView(DirichletAd<T, B> ad, View view) {
        AdEventTracker.getInstance().report(67, buildAdParams(ad, 0, "", null, view));
    }

    @Override
    public final void codebitShow(DirichletAd<T, B> ad, Activity activity) {
        AdEventTracker.getInstance().report(66, buildAdParams(ad, 0, "", activity, null));
    }


    @Override
    public final void codebitGetView(DirichletAd<T, B> ad, View view) {
        AdEventTracker.getInstance().report(68, buildAdParams(ad, 0, "", null, view));
    }

    @Override
    public final void innerWin(DirichletAd<T, B> ad) {
        // The win is always tracked and reported first; the result report and settlement depend on
        // who runs the bidding.
        AdTracker tracker = AdTracker.getInstance();
        AdEventData.AdEventDataBuilder eventData = buildEventData(ad);
        eventData.eventType = EventType.EventType_win;
        tracker.track(eventData.build());
        AdEventTracker.getInstance().report(20, buildAdParams(ad, 0, "", null, null));

        // Without media bidding the win is settled here, using the ad's own second price sp. With
        // media bidding, settlement waits for mediaWin, which receives the price from the media.
        if (!AdConfigManager2.getInstance().mediaBidding) {
            HashMap adParams = buildAdParams(ad, 0, "", null, null);
            adParams.put("is_win", true);
            AdEventTracker.getInstance().report(80, adParams);
            ad.innerWin(ad.sp, ad.getBBB());
        }
    }

    @Override
    public final void mediaWin(DirichletAd<T, B> ad, long price) {
        // This report carries only the track id and the price, not the common attributes.
        HashMap params = new HashMap<>();
        params.put("ad_track_id", ad.trackId);
        params.put("second_price", price);

        String extraInfo = "";
        // The extra info becomes, for example, {"media_win":{"second_price":150}} for price 150.
        // Any JSON exception is swallowed and leaves extraInfo empty, and the event is tracked
        // anyway.
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("second_price", price);
            object.put("media_win", jsonObject);
            extraInfo = object.toString();
        } catch (Exception e) {
        }


        AdTracker tracker = AdTracker.getInstance();
        AdEventData.AdEventDataBuilder eventData = buildEventData(ad);
        eventData.extraInfo = extraInfo;
        eventData.eventType = EventType.EventType_media_win;
        tracker.track(eventData.build());

        AdEventTracker.getInstance().report(58, params);

        // Under media bidding, the result report and the ad's settlement use the media's price in
        // place of the ad's own second price.
        if (AdConfigManager2.getInstance().mediaBidding) {
            HashMap adParams = buildAdParams(ad, 0, "", null, null);
            adParams.put("is_win", true);
            // This put replaces the second_price value that buildAdParams took from ad.getSp().
            adParams.put("second_price", price);
            AdEventTracker.getInstance().report(80, adParams);
            ad.innerWin(price, ad.getBBB());
        }
    }

    @Override
    public final void mediaLoss(DirichletAd<T, B> ad, long price,
                                String lossReason,
                                String winBidder) {
        // The flat report uses the key win_bidder, while the JSON extra info below uses winBidder.
        final HashMap params = new HashMap<>();
        params.put("ad_track_id", ad.trackId);
        params.put("win_price", price);
        params.put("loss_reason", lossReason);
        params.put("win_bidder", winBidder);

        String extraInfo = "";
        // For example, price 200, reason "low" and bidder "x" give
        // {"media_loss":{"win_price":200,"loss_reason":"low","winBidder":"x"}}. On an exception
        // the text stays empty.
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("win_price", price);
            jsonObject.put("loss_reason", lossReason);
            jsonObject.put("winBidder", winBidder);
            object.put("media_loss", jsonObject);
            extraInfo = object.toString();
        } catch (Exception e) {
        }

        AdTracker tracker = AdTracker.getInstance();
        AdEventData.AdEventDataBuilder eventData = buildEventData(ad);
        eventData.extraInfo = extraInfo;
        eventData.eventType = EventType.EventType_media_loss;
        tracker.track(eventData.build());
        AdEventTracker.getInstance().report(59, params);

        // As in mediaWin, the loss is settled only under media bidding, so with the flag off this
        // method only tracks and reports.
        if (AdConfigManager2.getInstance().mediaBidding) {
            HashMap adParams = buildAdParams(ad, 0, "", null, null);
            adParams.put("is_win", false);
            // The winning price replaces the first_price value that came from ad.getFp().
            adParams.put("first_price", price);
            adParams.put("win_bidder", winBidder);
            adParams.put("loss_reason", lossReason);
            AdEventTracker.getInstance().report(80, adParams);
            ad.innerLoss(price, lossReason, winBidder);
        }
    }

    @Override
    public final void innerLoss(DirichletAd<T, B> ad, String reason, AdNetworkType winnerType) {
        // Unlike innerWin, this runs regardless of mediaBidding: it always reports the loss, the
        // result, and settles on the ad.
        AdEventTracker.getInstance().report(21, buildAdParams(ad, 0, "", null, null));

        HashMap adParams = buildAdParams(ad, 0, "", null, null);
        adParams.put("is_win", false);
        adParams.put("loss_reason", reason);
        // A null winner type becomes an empty bidder name, both in the report and in the
        // settlement call.
        adParams.put("win_bidder", winnerType != null ? winnerType.getName() : "");
        AdEventTracker.getInstance().report(80, adParams);

        // The ad is settled with its own first price. The reason argument appears only in the
        // report; ad.innerLoss gets an empty string instead.
        ad.innerLoss(ad.fp, "", winnerType != null ? winnerType.getName() : "");
    }
}
