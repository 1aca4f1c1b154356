/*
 * Gives the game a single entry object whose methods forward to the InnerSdkManager singleton, to
 * third-party SDK classes or to HttpClientUtils. Most calls are wrapped in a Runnable and handed
 * to InnerSdkManager.runMainThread through runUiThread. Listener registration, pause and resume,
 * orientation, exit dialogs, showActLogin, setNotNormal, openPay and initBaiduSDK instead call
 * straight through on the caller's thread. No SDK state is kept here: the class holds only fixed
 * version constants and the lazily created instance.
 */
package com.zenrotor.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.baidu.mobads.action.BaiduAction;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenrotor.gamesdk.listener.OnCheckUserOrderListener;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.listener.TapMomentCallback;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.taptap.sdk.moment.TapTapMoment;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import java.util.HashMap;

public class YLSDK {
    /**
     * 横屏
     */
    public static final int Landscape = 2;

    /**
     * 竖屏
     */
    public static final int Portrait = 1;

    /**
     * Returned by getSdkVersion; it is separate from SdkConfig.SDK_VERSION, and neither reads the
     * other.
     */
    private static final String APP_VERSION_NAME = "1.0.1";
    private static final String BUILD_DATE = "2025-02-21";
    private static final String APP_VERSION_CODE = "2";

    /**
     * The JVM initialises this holder once, on the first getInstance call, so exactly one YLSDK
     * exists without explicit locking.
     */
    private static class SingletonHolder {
        private static final YLSDK instance = new YLSDK();
    }

    /**
     * Returns the one shared instance; every method works through other singletons, so the
     * instance carries no fields of its own.
     */
    public static YLSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 非APP开发者禁止调用
     *
     * @param runnable
     */
    private void runUiThread(Runnable runnable) {
        //线程管理
        InnerSdkManager.getInstance().runMainThread(runnable);
    }

    /**
     * 注册回调状态的接口,开发者需要在游戏的主界面onCreate里调用，以便初始化SDK，也只有先调用了这个方法初始化SDK之后，其它的方法和接口才能调用。
     * 必须在主线程调用
     * !!! 融合调用方法
     *
     * @param onInitSdkListener 初始化回调
     */
    public void initSDK(final Activity context, final OnInitSdkListener onInitSdkListener) {
        // initSdk receives the listener unchanged; results reach the game only through it, not
        // through a return value.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().initSdk(context, onInitSdkListener);
            }
        });
    }

    /**
     * 注册登录注销回调接口，添加一个登录成功后游戏响应的监听器。!!!注：如果想让监听支持多个，可以多次调用add，支持后续添加的监听器在前的思路
     * 必须在主线程调用
     *
     * @param onLoginListener 登录回调
     */
    public void addLoginListener(final OnLoginListener onLoginListener) {
        // Runs on the caller's thread, not through runUiThread, so the InnerSdkManager call
        // completes before this method returns.
        InnerSdkManager.getInstance().addLoginListener(onLoginListener);
    }

    /**
     * 将权限申请结果转给百度SDK
     * @apiNote 融合调用接口
     * @param requestCode 权限申请返回码
     * @param permissions 权限数数组
     * @param grantResults 权限结果
     */
    public void baiduPermissions(final int requestCode,final String[] permissions,final int[] grantResults){
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The arguments reach BaiduAction.onRequestPermissionsResult unchanged, on the
                // main-thread runner.
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }
    /**
     * 实名认证权限申请
     * @apiNote 融合调用接口
     * @param permissionUtilsFullCallback 权限回调 {@link PermissionUtils.FullCallback}
     */
    public void checkPermission(final PermissionUtils.FullCallback permissionUtilsFullCallback){
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for the storage permission group plus READ_PHONE_STATE in one request;
                // grant and denial results arrive only through the given FullCallback.
                PermissionUtils.permission(PermissionConstants.STORAGE, "android.permission.READ_PHONE_STATE")
                        .callback(permissionUtilsFullCallback)
                        .theme( activity -> {
                            // Before the permission screen shows, its window gets the fullscreen
                            // and no-layout-limits flags, so the status bar stays hidden while it
                            // is shown.
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        })
                        .request();
            }
        });

    }

    /**
     * 注册登录注销回调接口，添加一个登录成功后游戏响应的监听器。!!!注：如果想让监听支持多个，可以多次调用add，支持后续添加的监听器在前的思路
     * 必须在主线程调用
     *
     * @param onLogoutListener 注销回调
     * @see YLSDK#addLoginListener(OnLoginListener)
     */
    public void addLogoutListener(final OnLogoutListener onLogoutListener) {
        // Like addLoginListener, this registers directly on the caller's thread.
        InnerSdkManager.getInstance().addLogoutListener(onLogoutListener);
    }

    /**
     * 登录游戏界面，登录成功后会在有{@link #addLoginListener(OnLoginListener)}的回调。如果是切换账号，可能还会需要开发者还会需要调用{@link #uploadRole(RoleInfo, SubmitRoleInfoCallBack)}
     * 必须在主线程中调用 主动登录
     */
    public void openLogin() {
        // openLogin and showActLogin both start a login flow, but only this one goes through the
        // main-thread runner.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().showLogin();
            }
        });
    }

    /**
     * 上传角色信息，需要在角色登录游戏或者角色信息发生变化的时候调用。必须在主线程中调用。因为这个方法会影响到服务端的信息，所以请一定要注意，
     * 不能调用这个方法去创建角色。
     *
     * @param role    SDK定义的角色实体
     * @param submitRoleInfoCallBack 请求成功以后返回的回调接口
     */
    public void uploadRole(
            final RoleInfo role,
            final SubmitRoleInfoCallBack submitRoleInfoCallBack) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().setRole(role, submitRoleInfoCallBack);
            }
        });
    }

    /**
     * 调用唤醒登录方法。
     */
    public void showActLogin() {
        // Not wrapped in runUiThread, so it runs on whatever thread calls it.
        InnerSdkManager.getInstance().showActLogin();
    }

    /**
     * 调用登出方法，可以注销当前已经登录的账号。
     * 必须在主线程中调用。
     */
    public void logout() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().logout();
            }
        });
    }

    /**
     * 调用支付方法，游戏里面调用起游戏内的充值界面
     * 必须在主线程中调用。
     *
     * @param onPaymentListener 支付
     */
    public void openPay(CustomPayParam cpp, OnPaymentListener onPaymentListener) {
        // Goes straight to HttpClientUtils on the caller's thread, bypassing InnerSdkManager and
        // runUiThread; payment results reach the game through onPaymentListener.
        HttpClientUtils.getInstance().getZhiFuBaoJianMian(cpp, onPaymentListener);

    }


    /**
     * 设置为非常规设置，某些第三方SDK有区分国内外SDK 的配置的时候，在国内初始化多次，对于有这些要求的SDK来说如国外SDK一样，
     * 回传多一次服务端。所以我们需要区分一下是否是国外的。需要在初始化SDK之前调用，如果是国内SDK可以不调用
     */
    public void setNotNormal() {
        // Passes false to setNormal; no method here sets it back to true.
        InnerSdkManager.getInstance().setNormal(false);
    }

    /**
     * 设置屏幕横竖方向。在初始化SDK之前调用
     *
     * @param direction
     */
    public void setScreenOrientation(int direction) {
        // direction is forwarded unchecked, so any int reaches setScreenOrientation; Landscape (2)
        // and Portrait (1) are the values this class declares.
        InnerSdkManager.getInstance().setScreenOrientation(direction);
    }

    /**
     * 展示移动悬浮窗口 通过Activity继承SplitActivity事件传递
     * 必须在主线程中调用
     */
    public void showFloatView() {
        // No Activity is passed here, unlike showBanner.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().showSDKFloatView();
            }
        });
    }

    /**
     * Activity 显示banner在布局顶部
     *
     * @param activity
     */
    public void showBanner(Activity activity) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The Activity is captured by the Runnable and reaches showBanner when the runner
                // executes it.
                InnerSdkManager.getInstance().showBanner(activity);
            }
        });
    }

    /**
     * From Activity Event Life
     * 必须在主线程中调用
     */
    public void onPause() {
        // Pause and resume run directly on the caller's thread, while onDestroy goes through the
        // main-thread runner.
        InnerSdkManager.getInstance().onPause();
    }

    /**
     * From Activity Event Life
     * 必须在主线程中调用
     */
    public void onResume() {
        InnerSdkManager.getInstance().onResume();
    }

    /**
     * From Activity Event Life
     * 必须在主线程中调用
     */
    public void onDestroy() {
        //回收
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls InnerSdkManager.recycle; nothing here checks which Activity is ending.
                InnerSdkManager.getInstance().recycle();
            }
        });
    }


    /**
     * 弹出退出窗口，不带标题
     *
     * @param activity
     * @param onDialogListener OnDialogListener
     */
    public void showExitDialog(Activity activity, OnDialogListener onDialogListener) {
        // Delegates to the same InnerSdkManager.showExitDialog as the titled overload, with a null
        // title.
        InnerSdkManager.getInstance().showExitDialog(activity, null, onDialogListener);
    }

    /**
     * 弹出退出窗口 如需使用，可以呼起该方法
     * .show() 让用户选择操作。
     * 必须在主线程中调用
     * !!!热容游戏分包使用，融合是重写Activity的方法
     *
     * @param activity
     * @param title
     * @param onDialogListener OnDialogListener
     */
    public void showExitDialog(Activity activity, String title, OnDialogListener
            onDialogListener) {
        InnerSdkManager.getInstance().showExitDialog(activity, title, onDialogListener);
    }

    /**
     * 查看交易订单
     */
    public void checkUserOrder(String code, OnCheckUserOrderListener onCheckUserOrderListener) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The code and the listener are captured as they are; checking the order and
                // reporting back happen inside InnerSdkManager.
                InnerSdkManager.getInstance().checkUserOrder(code, onCheckUserOrderListener);
            }
        });

    }

    /**
     * 返回当前SDK的版本号
     *
     * @return
     */
    public String getSdkVersion() {
        // Returns a fixed constant, not a value read from the server or from SdkConfig.
        return APP_VERSION_NAME;
    }

    /**
     * 返回当前SDK的构建时间
     *
     * @return
     */
    public String getSdkVersionTime() {
        // Also a fixed constant compiled into the class.
        return BUILD_DATE;
    }

    /**
     * 设置自定义参数
     *
     * @param map
     */
    public void setCustomAttribute(final HashMap<String, Object> map) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's map object is passed on as is; this method makes no copy of it.
                InnerSdkManager.getInstance().setCustomAttribute(map);
            }
        });
    }

    /**
     * @param context
     * @apiNote 快手初始化
     */
    public void initKuaiShouSDK(Activity context, String appID, String appName, String channel) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // All four values are captured and forwarded unchanged on the main-thread runner.
                InnerSdkManager.getInstance().initKuaiShouSDK(context, appID, appName, channel);
            }
        });
    }

    /**
     * @param context
     * @apiNote 头条初始化
     */
    public void initHeadlineSDK(Activity context, String appId, String project_key, boolean state) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // state is passed through as a boolean; this class attaches no meaning to it.
                InnerSdkManager.getInstance().initHeadlineSDK(context, appId, project_key, state);
            }
        });
    }


    /**
     * @param context
     * @apiNote 百度初始化
     */
    public void initBaiduSDK(final Context context, long appID, String app) {
        // Unlike the other third-party init methods, this calls InnerSdkManager directly on the
        // caller's thread.
        InnerSdkManager.getInstance().initBaiduSDK(context, appID, app);
        runUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * 穿山甲和GroMore都使用
     *
     * @param bean
     */
    //支持 ( 穿山甲 , GroMore ) SDK : 激活接口 + event统计接口
    public void initPangolinSD_video(PangolinSDKVideo bean) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The same PangolinSDKVideo bean type serves this method, initGroMore_video and
                // initTopon_video; each routes to its own InnerSdkManager method.
                InnerSdkManager.getInstance().initPangolinSD_video(bean);
            }
        });
    }

    /**
     * 穿山甲和GroMore都使用
     *
     * @param bean
     */
    //支持 ( 穿山甲 , GroMore ) SDK : 激活接口 + event统计接口
    public void initGroMore_video(PangolinSDKVideo bean) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().initGroMoreVideo(bean);
            }
        });
    }

    /**
     * TopOn穿山甲
     *
     * @param bean
     */
    //支持 TopOn穿山甲 SDK : 激活接口 + event统计接口
    public void initTopon_video(PangolinSDKVideo bean) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().initToponVideo(bean);
            }
        });
    }

    /**
     * 自动更新初始化
     */
    public void initTapTapSDK(Activity context, String clientID, String clientToken) {

        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the Activity and both TapTap credentials to InnerSdkManager on the
                // main-thread runner.
                InnerSdkManager.getInstance().initTapTapSDK(context, clientID, clientToken);
            }
        });

    }

    /**
     * 注册TapTap登陆回调
     *
     * @param context
     * @param clientID
     * @param clientToken
     * @param tapMomentCallback
     */
    public void initTapConnect(Activity context, String clientID, String clientToken, TapMomentCallback tapMomentCallback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Differs from initTapMoment by also taking the Activity, client ID and token;
                // both hand the same callback type to InnerSdkManager.
                InnerSdkManager.getInstance().initTapConnect(context, clientID, clientToken, tapMomentCallback);
            }
        });
    }

    /**
     * 游戏内检测游戏更新
     *
     * @param context  上下文
     * @param clientID
     */
    public void updateGameInTapTap(Activity context, String clientID) {

        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls TapTapUpdate.updateGame directly rather than through InnerSdkManager; its
                // onCancel is empty, so a cancelled update is not reported to the game.
                TapTapUpdate.updateGame(context, new TapTapUpdateCallback() {
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

    }

    public void initTapMoment(TapMomentCallback tapMomentCallback) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Registers the moment callback with InnerSdkManager; openTapMoment and
                // setTapFloatEntryVisible take no callback of their own.
                InnerSdkManager.getInstance().initTapMoment(tapMomentCallback);
            }
        });
    }

    /**
     * 唤醒taptap动态
     */
    public void openTapMoment() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.getInstance().openTapMoment();
            }
        });
    }

    /**
     * 控制悬浮窗显隐
     */
    public void setTapFloatEntryVisible(boolean state) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // true calls TapTapMoment.open and false calls TapTapMoment.close, both directly
                // without InnerSdkManager.
                if (state) {
                    TapTapMoment.open();
                } else {
                    TapTapMoment.close();
                }
            }
        });
    }

    /**
     * tap分享
     */
    public void shareToTap(String templateId, String title, String contents, String jsonParams) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The four strings, including jsonParams as raw text, pass through unparsed.
                InnerSdkManager.getInstance().shareToTap(templateId, title, contents, jsonParams);
            }
        });
    }


    /**
     * 分享，必须在主线程调用
     * !!! 融合调用方法
     *
     * @param params
     */
    public void share(String params) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // params is passed as one string; any structure in it is left to
                // InnerSdkManager.share.
                InnerSdkManager.getInstance().share(params);
            }
        });
    }
}
