/*
 * Records analytics events for runtime permission prompts and an ad's compliance panel, and
 * forwards each event to TrackerHub. Once registered for activity lifecycle callbacks, the shared
 * instance tracks the latest started or resumed activity. On each resume it also drops pending
 * permission records older than 60 seconds. A permission request stores a pending record, and the
 * matching result call removes that record to time the dialog and classify each answer. For
 * compliance panels, private view fields are read by reflection to report which items are visible
 * and to wrap click listeners, so a click is reported before the existing listener runs.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.tapsdk.tapad.internal.ui.views.compliance.ComplianceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 权限和应用合规信息埋点追踪器
 * 负责追踪权限请求/结果和应用合规信息展示/点击
 */
public final class PermissionComplianceTracker implements Application.ActivityLifecycleCallbacks {

    // ==================== 单例实现 ====================
    public static volatile PermissionComplianceTracker instance;

    /**
     * Lazily creates the shared instance with double-checked locking; the field is volatile, so a
     * thread that sees it non-null also sees it fully constructed.
     */
    public static PermissionComplianceTracker getInstance() {
        if (instance == null) {
            synchronized (PermissionComplianceTracker.class) {
                if (instance == null) {
                    instance = new PermissionComplianceTracker();
                }
            }
        }
        return instance;
    }

    // ==================== 权限请求相关 ====================
    public final ConcurrentHashMap<Integer, RequestRecord> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Time of the latest request for each permission name; a repeated request for the same
     * permission overwrites the earlier time.
     */
    public final ConcurrentHashMap<String, Long> requestTimes = new ConcurrentHashMap<>();

    /**
     * A pending permission request: the time it was recorded plus the ad identifiers later passed
     * along with its result, both of which trackPermissionRequest leaves null.
     */
    public static final class RequestRecord {

        public long timestamp;
        public String trackBackId;
        public String adTrackId;
    }

    /**
     * 权限类型到权限组的映射
     */
    public static final HashMap<String, String> permissionGroups = new HashMap<>();

    static {
        // Both location permissions share one group, as do both storage permissions; any
        // permission not listed in this static block is reported with the group "other".
        permissionGroups.put("android.permission.POST_NOTIFICATIONS", "notification");
        permissionGroups.put("android.permission.ACCESS_FINE_LOCATION", "location");
        permissionGroups.put("android.permission.ACCESS_COARSE_LOCATION", "location");
        permissionGroups.put("android.permission.READ_PHONE_STATE", "phone_state");
        permissionGroups.put("android.permission.WRITE_EXTERNAL_STORAGE", "storage");
        permissionGroups.put("android.permission.READ_EXTERNAL_STORAGE", "storage");
    }

    /**
     * Weak references keyed by the view's hashCode, so tracking a panel does not keep it from
     * being collected; a second panel with the same hash code replaces the first entry.
     */
    public final ConcurrentHashMap<Integer, WeakReference<ComplianceView>> complianceViews = new ConcurrentHashMap<>();

    // ==================== 生命周期相关 ====================
    public final AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Held weakly so a finished activity can still be collected; it is set on start and resume and
     * cleared on destroy.
     */
    public WeakReference<Activity> currentActivity;

    // ==================== 构造函数 ====================
    public PermissionComplianceTracker() {
    }

    // ==================== Activity 生命周期回调 ====================
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = new WeakReference<>(activity);
        long currentTime = System.currentTimeMillis();
        // Example: a record made at 0 ms is removed on a resume at 61000 ms, because 61000 >
        // 60000, but it is kept on a resume at exactly 60000 ms.
        long timeoutThreshold = 60 * 1000L;

        // 清理超时的权限请求记录
        for (Map.Entry<Integer, RequestRecord> entry : pendingRequests.entrySet()) {
            if (currentTime - entry.getValue().timestamp > timeoutThreshold) {
                // Removing entries while iterating is allowed because ConcurrentHashMap iterators
                // are weakly consistent and never throw ConcurrentModificationException.
                pendingRequests.remove(entry.getKey());
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the activity currently tracked clears the reference; destroying any other activity
        // leaves it in place.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    // ==================== 注册 ====================
    public final void register(@NonNull Context context) {
        // compareAndSet lets exactly one call proceed even when calls run concurrently; the flag
        // stays set even when no Application is found, so later calls never retry.
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
        }
    }

    // ==================== 权限请求追踪 ====================

    /**
     * 记录权限请求
     */
    public final void trackPermissionRequest(String[] permissions) {
        // Null or empty input records nothing, not even a pending entry.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        try {
            RequestRecord record = new RequestRecord();
            record.timestamp = System.currentTimeMillis();
            record.trackBackId = null;
            record.adTrackId = null;
            // The record is stored under the fixed key 10001, not a caller-supplied code, so
            // trackPermissionResult finds it only when given request code 10001; each call
            // replaces the previous pending record.
            pendingRequests.put(10001, record);

            for (String permission : permissions) {
                String permissionGroup = permissionGroups.get(permission);
                if (permissionGroup == null) {
                    permissionGroup = "other";
                }

                // Each permission gets its own timestamp, taken after the pending record's
                // timestamp.
                long timestamp = System.currentTimeMillis();
                requestTimes.put(permission, timestamp);

                TrackerHub.getInstance().trackPermissionRequest(permissionGroup, permission);
            }
        } catch (Exception e) {
            TapADLogger.e("PermissionComplianceTracker: Error tracking permission request", e);
        }
    }

    /**
     * 记录权限请求结果
     */
    public final void trackPermissionResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        // Missing or mismatched arrays report nothing and leave any pending record in place.
        if (permissions == null || grantResults == null || permissions.length != grantResults.length) {
            return;
        }

        try {
            // remove both fetches and consumes the record, so a second result for the same code
            // falls back to a fresh record.
            RequestRecord record = pendingRequests.remove(requestCode);
            if (record == null) {
                record = new RequestRecord();
                // Without a pending record the dialog is treated as open for about 1000 ms, and
                // the ad identifiers stay null.
                record.timestamp = System.currentTimeMillis() - 1000;
            }

            // Example: a record stamped at 5000 ms with the result arriving at 7500 ms gives 2500
            // ms, and that duration is reported for every permission in this result.
            long dialogShowDuration = System.currentTimeMillis() - record.timestamp;

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                String permissionGroup = permissionGroups.get(permission);
                if (permissionGroup == null) {
                    permissionGroup = "other";
                }

                String trackType;
                if (isGranted) {
                    trackType = "allow";
                } else {
                    // A denied permission is classified by whether a rationale should still be
                    // shown: true gives "deny" and false gives "never_ask_again". The activity
                    // argument is used only here, so it matters only when a permission was denied.
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, permission);

                    if (shouldShowRationale) {
                        trackType = "deny";
                    } else {
                        trackType = "never_ask_again";
                    }
                }

                TrackerHub.getInstance().trackPermissionResult(
                        record.trackBackId,
                        record.adTrackId,
                        permissionGroup,
                        permission,
                        isGranted,
                        dialogShowDuration,
                        trackType
                );
            }
        } catch (Exception e) {
            TapADLogger.e("PermissionComplianceTracker: Error tracking permission result", e);
        }
    }

    // ==================== 合规信息追踪（使用反射） ====================

    /**
     * 通过反射检查 View 是否可见
     */
    public static boolean isViewVisible(ComplianceView complianceView, String fieldName) {
        // Any failure, such as a missing field or a value that is not a View, yields false, so the
        // item is simply left out.
        try {
            Field field = ComplianceView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            View view = (View) field.get(complianceView);
            return view != null && view.getVisibility() == View.VISIBLE;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 获取当前可见的合规项
     */
    @NonNull
    public static ArrayList<String> getVisibleItems(ComplianceView complianceView) {
        // Items are added in a fixed order; a hidden or missing field leaves its name out, and a
        // panel with everything hidden gives an empty list.
        ArrayList<String> items = new ArrayList<>();

        try {
            if (isViewVisible(complianceView, "privacyTextView")) {
                items.add("privacy_policy");
            }
            if (isViewVisible(complianceView, "permissionTextView")) {
                items.add("permissions");
            }
            if (isViewVisible(complianceView, "describeTextView")) {
                items.add("app_info");
            }
            if (isViewVisible(complianceView, "privacyVersionTextView")) {
                items.add("app_version");
            }
            if (isViewVisible(complianceView, "supplierTextView")) {
                items.add("developer_info");
            }
        } catch (Exception e) {
            TapADLogger.e("PermissionComplianceTracker: Error getting compliance show items", e);
        }

        return items;
    }

    /**
     * 记录合规信息展示
     */
    public final void trackComplianceShow(ComplianceView complianceView, AdInfo adInfo) {
        if (complianceView == null || adInfo == null) {
            return;
        }

        try {
            complianceViews.put(complianceView.hashCode(), new WeakReference<>(complianceView));

            ArrayList<String> items = getVisibleItems(complianceView);
            // A missing trackBackData yields a null id instead of an exception.
            String trackBackId = adInfo.trackBackData != null ? adInfo.trackBackData.id : null;
            String adTrackId = adInfo.trackId;

            TrackerHub.getInstance().trackComplianceShow(trackBackId, adTrackId, items);

            try {
                // Only three fields get click tracking, and their item names differ from the show
                // names, for example "permission_info" here versus "permissions" above.
                // bindClickListener handles its own errors, so one failing field does not stop the
                // others. Calling this again for the same panel wraps the earlier wrapper, so each
                // later click is then reported once per binding.
                bindClickListener(complianceView, "privacyTextView", adInfo, "privacy_policy");
                bindClickListener(complianceView, "permissionTextView", adInfo, "permission_info");
                bindClickListener(complianceView, "describeTextView", adInfo, "app_description");
            } catch (Exception e) {
                TapADLogger.e("PermissionComplianceTracker: Error setting up compliance click listeners", e);
            }
        } catch (Exception e) {
            TapADLogger.e("PermissionComplianceTracker: Error tracking compliance view show", e);
        }
    }

    public final void bindClickListener(ComplianceView complianceView, String fieldName, AdInfo adInfo, String itemName) {
        try {
            Field field = ComplianceView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null field means there is no view to track, so nothing is wrapped.
            View clickedView = (View) field.get(complianceView);
            if (clickedView == null) {
                return;
            }

            View.OnClickListener originalListener = null;

            // 通过反射取出已设置的点击监听，以便点击时继续调用
            try {
                // Reads the listener already set through View internals so it can still run after
                // tracking. If any step fails, the view keeps its own listener and is not tracked.
                Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
                getListenerInfo.setAccessible(true);
                Object listenerInfo = getListenerInfo.invoke(clickedView);

                Field mOnClickListenerField = listenerInfo.getClass().getDeclaredField("mOnClickListener");
                mOnClickListenerField.setAccessible(true);
                originalListener = (View.OnClickListener) mOnClickListenerField.get(listenerInfo);
            } catch (Exception ignored) {
                return;
            }

            final View.OnClickListener listener = originalListener;
            // The new listener reports the click and then calls the listener captured above, which
            // is null when the view had no listener.
            clickedView.setOnClickListener(v -> trackComplianceClick(adInfo, itemName, listener, v));
        } catch (Exception e) {
            TapADLogger.e("PermissionComplianceTracker: Error setting click listener for " + fieldName, e);
        }
    }

    private void trackComplianceClick(AdInfo adInfo, String itemName,
            View.OnClickListener originalListener, View v) {
        try {
            String trackBackId = adInfo.trackBackData != null ? adInfo.trackBackData.id : null;
            String adTrackId = adInfo.trackId;

            // "app_description" is matched but reports nothing, and any other name also falls
            // through without reporting.
            switch (itemName) {
                case "privacy_policy":
                    String privacyUrl = adInfo.appInfo != null ? adInfo.appInfo.privacyUrl : null;
                    TrackerHub.getInstance().trackPrivacyPolicyClick(trackBackId, adTrackId, privacyUrl);
                    break;
                case "permission_info":
                    String permissionInfoUrl = adInfo.appInfo != null ? adInfo.appInfo.permissionInfoUrl : null;
                    TrackerHub.getInstance().trackPermissionInfoClick(trackBackId, adTrackId, permissionInfoUrl);
                    break;
                case "app_description":
                    break;
            }
        } catch (Exception e) {
            TapADLogger.e("PermissionComplianceTracker: Error tracking compliance click", e);
        }

        // This runs after the try block, so the existing click behaviour still happens even when
        // tracking throws.
        if (originalListener != null) {
            originalListener.onClick(v);
        }
    }
}
