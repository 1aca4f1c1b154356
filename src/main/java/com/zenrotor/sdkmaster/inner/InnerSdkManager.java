/*
 * Coordinates everything between a host game and the SDK. It initialises native config and the
 * third-party tracking and login libraries, runs login, logout, role reporting and payment against
 * NetworkApi, and reports each outcome through listeners the game registers. Init runs through
 * initSdk, an optional Tencent auth step, an OAID lookup and native init, then a startup request
 * that either starts an update download or marks init successful. Login results pass through
 * sdkloginSuccess, auth and notifyGameLoginResult, then an anti check decides whether the game is
 * told or an anti screen opens. Payment runs preorder, pay page and an optional coupon match
 * before MasterActivity opens, and queryOrder reports the result. All state lives on one instance,
 * and initSdk must run first because most calls need mActivity and initSuccess.
 */
package com.zenrotor.sdkmaster.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.baidu.mobads.action.BaiduAction;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.SdkNativeConstant;
import com.game.sdk.db.LoginToken;
import com.game.sdk.db.impl.AccountDao;
import com.game.sdk.db.impl.MemberFlagDao;
import com.game.sdk.so.ConfigKeys;
import com.game.sdk.so.InitCallback;
import com.game.sdk.so.SdkNative;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.HuoUnionApplicationExceptionHandler;
import com.zenrotor.gamesdk.SdkConfig;
import com.zenrotor.gamesdk.listener.OnCheckUserOrderListener;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.OnTapListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.listener.TapMomentCallback;
import com.zenrotor.gamesdk.listener.TencentRichAuthInitCallback;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkjar.util.DialogUtils;
import com.zenrotor.sdkjar.util.YLDialogManager;
import com.zenrotor.sdkjar.util.local.LocalApi;
import com.zenrotor.sdkmaster.SdkConstant;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.event.ReloadEvent;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.FloatInfo;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.QueryOrderInfo;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.UpInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.activity.SelectShareTypeActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.sdkmaster.utils.MiitHelper;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;
import com.zenrotor.sdkmaster.utils.TencentRichAuth;
import com.zenrotor.sdkmaster.utils.UnionSDKUtils;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.internal.bean.Profile;
import com.taptap.sdk.moment.TapTapMoment;
import com.taptap.sdk.share.TapTapShareBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is both the process-wide SDK facade and the user-center listener of the floating
 * ToolBar it creates. That is why showFloatView can pass this as the toolbar callback.
 */
public class InnerSdkManager implements ToolBar.OnToolBarUserCenterListener {
    private int screenOrientation;

    private InnerSdkManager() {

    }

    public static InnerSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder-class singleton: the instance is created when getInstance first touches the holder,
     * and JVM class initialisation guarantees exactly one instance without explicit locking.
     */
    public static class SingletonHolder {
        public static final InnerSdkManager instance = new InnerSdkManager();
    }

    private Activity mActivity;
    /**
     * When false, a successful native init reports success at once without the startup request,
     * and showLogin returns immediately without opening the login screen.
     */
    private boolean isNormal = true;
    private OnInitSdkListener onInitSdkListener;
    private OnLoginListener onLoginListener;
    private OnTapListener onTapListener;
    private OnLogoutListener onLogoutListener;
    private OnPaymentListener paymentListener;

    private SubmitRoleInfoCallBack submitRoleInfoCallBack;

    /**
     * Re-entry guard for initYLSDK: it is set before the asynchronous chain starts and cleared
     * only by onInitSuccess or onInitError on the main thread, so a second call in between is
     * dropped.
     */
    private boolean initializing;
    private String tapAppID = "231457";
    public String tapClientID;
    private LogincallBack tapLoginCallBack;
    private String vs = "1.1.15";
    /**
     * Both fields are replaced from the user record on every sdkloginSuccess and are only stored
     * and returned here.
     */
    private FloatInfo floatInfo;//浮标
    private Notice notice;//公告
    /**
     * Attached to role uploads and to the login callback when non-null; logoutSuccess resets it to
     * null.
     */
    private String ddm;
    private String desc;


    public static final int SDK_UPDATE = 1001; //升级处理
    public static final int SDK_DOWN_PROGRESS = 1002; //下载中
    public static final int SDK_DOWN_SUCCESS = 1003; //下载完成
    public static final int SDK_DOWN_FAIL = 1004; //下载失败
    public static final int SDK_DOWN_ALL_SIZE = 1005; //下载安装包大小
    public static final int SDK_DOWN_UPDATE_DESC = 1006; //更新说明

    /*退出类型*/
    public static final int TYPE_NORMAL_LOGOUT = 1;//正常退出
    public static final int TYPE_SWITCH_ACCOUNT = 2;//切换账号
    public static final int TYPE_TOKEN_INVALID = 3;//token失效  在多个接口入参校验失败


    /**
     * Main-looper handler that drives the self-update flow: SDK_UPDATE carries the download URL in
     * obj, SDK_DOWN_SUCCESS triggers installation and SDK_DOWN_FAIL reports an init error.
     * SDK_DOWN_PROGRESS messages reach it too but match no branch, so they cause no action.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_UPDATE) {
                downloadAPK((String) msg.obj);
            } else if (msg.what == SDK_DOWN_SUCCESS) {
                installApk(mActivity);
            } else if (msg.what == SDK_DOWN_FAIL) {
                onInitError("-1", "更新失败，请稍后重试");
            }
        }
    };
    /**
     * Download percentage written by the download thread on each chunk; see the worked example in
     * downloadAPK.
     */
    private int progress;
    String content;
    /**
     * Becomes true only in onInitSuccess and false in onInitError; showLogin refuses to open the
     * login page while it is false.
     */
    private boolean isInit = false;
    /**
     * Copied from the user in notifyGameLoginResult and used as the key for the per-member float
     * flag lookup.
     */
    private String mas_memid;  //用户id
    String username;  //用户名
    /**
     * Passed to the anti screen when the anti check fails; a successful server logout resets it to
     * an empty string.
     */
    private String uid; //未匹配账号的id

    private String tt_appid = "";  //头条 appid
    /**
     * Each of these flags turns true only inside its own init method, and every tracking call for
     * that library checks its flag first, so calls made before initialisation are skipped rather
     * than failing.
     */
    private boolean isInitGDT;
    private boolean isInitKuaiShou;
    private boolean isInitHeadline;
    private boolean isInitBaidu;

    private static boolean isLoadOK;
    /** @noinspection FieldCanBeLocal*/
    private int floatInitX, floatInitY;//上次悬浮按钮的位置，下次打开的赋值
    public String zfbData = "";

    public User user;

    /**
     * Filled from the startup response on every successful startup request.
     */
    public static int heart_time;//sdk心跳包时间

    /**
     * Resolved against the app's files directory by both downloadAPK and installApk, so the two
     * must agree on this path for the installer to find the file.
     */
    private static final String savePath = "updateAPK/"; //应用自己的 files 目录下
    private static final String saveFileName = savePath + "app_sdjtest.apk";

    private ToolBar toolBar;//广告栏

    /**
     * Reset to false by loginSuccess, topLoginSuccess and loginCancel.
     */
    private boolean login_show = false;
    private static boolean paying = false;
    /**
     * Timestamps for the 300 ms double-tap throttles in showLogin and showPay; being static, they
     * are shared across the whole process.
     */
    private static long preLogin = 0;
    public boolean isShowActLogin = false;
    private static long prePayTime = 0;
    public boolean toDown = false;

    /**
     * Stored as "master,up" by setMasterUP; getMasterUP falls back to a fixed default when it is
     * empty.
     */
    String masterUP;//方便研发开发使用的账号，密码
    /**
     * Holds the message from the most recent anti check; it stays public on the singleton.
     */
    public String antiMsg = "";

    /**
     * A second main-looper handler, separate from mainHandler, so recycle's
     * removeCallbacksAndMessages on mainHandler does not clear anything posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True only once startup finishes without an update. checkCallOk(true) depends on it, so
     * logout, setRole and showPay are refused until then. The isNormal == false path calls
     * onInitSuccess but never sets this flag.
     */
    private boolean initSuccess = false;

    //玩家游戏使用时长
    private long loginTime = 0L;

    /**
     * Each add method replaces the previous listener; only one listener of each kind is held.
     */
    public void addLoginListener(OnLoginListener listener) {
        this.onLoginListener = listener;
    }

    public void addTapLoginListener(OnTapListener listener) {
        this.onTapListener = listener;
    }

    public void addLogoutListener(OnLogoutListener listener) {
        this.onLogoutListener = listener;
    }

    /**
     * 下载安装包并安装
     */
    public static void installApk(Context context) {
        // Builds a content URI through the app's FileProvider (authority is the package name plus
        // ".fileprovider"). FLAG_GRANT_READ_URI_PERMISSION lets the installer read the file, and
        // NEW_TASK is needed because context may not be an Activity. Any failure, such as a file
        // outside the provider's paths, is only printed.
        try {
            File apkfile = new File(context.getFilesDir(), saveFileName);
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(apkUri);
            // setDataAndType is required because setType clears the data and setData clears the
            // type; this final call leaves both set.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Login completion for SDK logins. Tracking events are posted to the main thread, then the
     * anti check request decides the outcome. If is_ok is 0 the anti screen opens with uid and the
     * game listener is not called; otherwise the game's loginSuccess fires 100 ms later. Requires
     * user to be set, since user.uuid is sent.
     */
    public void loginSuccess(LogincallBack logincallBack) {
        login_show = false;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                if (isInitKuaiShou) {
                    TurboAgent.onRegister();
                }
                Log.i("1111111111111", "denglu");
                if (isInitBaidu) {
                    //baidu掉接口
                    Log.i("baidushangbao", "denglu");
                    BaiduAction.logAction("REGISTER");
                }
                SdkConfig.HAS_CHANGE_AC = true;
            }
        });

        // A network error here turns the whole login into loginError with code 400, even though
        // the server login itself succeeded.
        NetworkApi.getInstance().checkAnti(user.uuid).enqueue(new BaseServerCallback() {

            @Override
            protected void onError(int code, String errorMsg) {
                InnerSdkManager.getInstance().loginError(false, 400, errorMsg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                Gson gson = new Gson();
                // data arrives untyped, so it is re-serialised with Gson and read with org.json; a
                // missing is_ok or msg key throws JSONException and becomes loginError 400.
                String antihistoryDataJson = gson.toJson(data);
                try {
                    JSONObject jsonObject = new JSONObject(antihistoryDataJson);
                    int is_ok = jsonObject.getInt("is_ok");
                    antiMsg = jsonObject.getString("msg");
                    InnerSdkManager.getInstance().antiMsg = antiMsg;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // is_ok is read once before the post, so the delayed runnable acts on
                            // the value from this response.
                            if (is_ok == 0) {
                                InnerSdkManager.getInstance().anti(mActivity, uid);
                            } else {
                                InnerSdkManager.this.onLoginListener.loginSuccess(logincallBack);
                            }
                        }
                    }, 100);
                    Log.i("checkAnti is_ok", jsonObject.getInt("is_ok") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    InnerSdkManager.getInstance().loginError(false, 400, "返回数据错误");
                }
            }

        });
    }

    /**
     * Same tracking as loginSuccess, but with no anti check: the game listener is called directly
     * on the main thread.
     */
    public void topLoginSuccess(LogincallBack logincallBack) {
        login_show = false;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                if (isInitKuaiShou) {
                    TurboAgent.onRegister();
                }
                if (isInitBaidu) {
                    BaiduAction.logAction("REGISTER");
                }
                SdkConfig.HAS_CHANGE_AC = true;
                onLoginListener.loginSuccess(logincallBack);
            }
        });
    }

    /**
     * Only resets login_show; the game listener is not notified.
     */
    public void loginCancel() {
        System.out.println("ddm_huosu_sdk 用户取消登录");
        login_show = false;
    }

    /**
     * Reports a failed login. The login event note is built without a separator, for example code
     * 400 and msg "x" gives "code=400msg=x". When isLogin is true, the login page is reopened with
     * the logout extra set and the float is removed. onLoginListener must be registered or the
     * posted runnable throws.
     */
    public void loginError(final boolean isLogin, final int code, final String msg) {

        SdkConfig.HAS_CAN_FLAG = false;
        EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, false, new StringBuffer("code=")
                .append(code).append("msg=").append(msg).toString());
        runMainThread(new Runnable() {
            @Override
            public void run() {
                onLoginListener.loginError(new LoginErrorMsg(code, msg));
                if (isLogin) {//手动登录取消，返回到登录页面
                    Intent intent = new Intent(mActivity, MasterActivity.class);
                    intent.setAction("com.xdw.hs.login");
                    intent.putExtra("com.xdw.hs.logout", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                    removeFloatView();
                }
            }
        });
    }

    /**
     * Does nothing at all when no logout listener is registered, and the float view is then left
     * in place.
     */
    public void logoutError(final int type, final String code, final String msg) {
        if (onLogoutListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    removeFloatView();
                    onLogoutListener.logoutError(type, code, msg);
                }
            });
        }
    }

    /**
     * Clears ddm and the AppLog user id before notifying the game. For TYPE_SWITCH_ACCOUNT it then
     * reopens the login page, so the game hears of the logout before the new login starts. With no
     * listener registered, none of this runs.
     */
    public void logoutSuccess(final int type, final String code, final String msg) {
        if (onLogoutListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    removeFloatView();
                    ddm = null;
                    if (isInitHeadline) {
                        AppLog.setUserUniqueID(null);
                    }
                    onLogoutListener.logoutSuccess(type, code, msg);
                    if (type == InnerSdkManager.TYPE_SWITCH_ACCOUNT) {
                        Intent intent = new Intent(mActivity, MasterActivity.class);
                        intent.setAction("com.xdw.hs.login");
                        intent.putExtra("com.xdw.hs.logout", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                        removeFloatView();
                    }
                }
            });
        }
    }

    /**
     * Ends the pay event, then posts each tracking report and the listener callback to the main
     * thread, and closes the loading dialog at once on the calling thread. data must be non-null
     * for the Baidu and listener branches, and the TapTap purchase event is logged only when a
     * payment listener exists.
     */
    public void paymentSuccess(final String msg, final float money, QueryOrder data,
                               final String orderId) {

        EventManager.getInstance().endEvent(EventManager.EVENT_PAY, true, orderId);
        if (isInitKuaiShou) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    // The amount is truncated toward zero, for example 6.99 becomes 6.
                    TurboAgent.onPay((int) money);
                }
            });
        }
        if (isInitBaidu) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    // Uses the server's real amount rather than the requested money, truncated in
                    // the same way.
                    int purchase_money = (int) data.getRealAmount();
                    try {
                        object.put("purchase_money", purchase_money);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BaiduAction.logAction("PURCHASE", object);
                }
            });
        }
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    String productName = data.getProductName();
                    String productId = data.getProductId();
                    String tapCurrency = "CNY";
                    String pay = data.getPayway();
                    // The purchase event receives the amount scaled by 100, for example a real
                    // amount of 6.0 is sent as 600.0.
                    float realAmount = data.getRealAmount() * 100;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key1", "value1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 记录用户购买
                    TapTapEvent.logPurchasedEvent(new TapTapPurchasedEvent(productId, productName,
                            realAmount, tapCurrency, pay, jsonObject));

                    paymentListener.paymentSuccess(new PaymentCallbackInfo(msg, money));
                }
            });
        }
        YLDialogManager.getInstance().dismissDialog();
    }


    /**
     * Dismisses the dialog and closes the pay event even when no listener is set; only the game
     * callback depends on paymentListener.
     */
    public void paymentError(final int code, final String msg, final float money) {
        YLDialogManager.getInstance().dismissDialog();
        EventManager.getInstance().endEvent(EventManager.EVENT_PAY, false, "code=" + code + "_msg=" + msg);
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentError(new PaymentErrorMsg(code, msg, money));
                }
            });
        }
    }

    /**
     * 现需要切换到主线程进行画面更新
     */
    public void runMainThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs after the
        // current message and posted tasks keep FIFO order.
        mainHandler.post(runnable);
    }

    /**
     * onInitSdkListener is stored by initYLSDK before any init callback can arrive. loginTime is
     * stamped here, so setRole's online time counts from init, not from login.
     */
    public void onInitSuccess(final String code, final String msg) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                loginTime = System.currentTimeMillis();
                initializing = false;
                isInit = true;
                EventManager.getInstance().endEvent(EventManager.EVENT_INIT, true, "code=" + code + "_msg=" + msg);
                onInitSdkListener.initSuccess(code, msg);
            }
        });
    }

    /**
     * Clears initializing so a later initSdk call may retry.
     */
    public void onInitError(final String code, final String msg) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                initializing = false;
                isInit = false;
                EventManager.getInstance().endEvent(EventManager.EVENT_INIT, false, "code=" + code + "_msg=" + msg);
                onInitSdkListener.initError(code, msg);

            }
        });
    }

    public void initGroMoreVideo(final PangolinSDKVideo pangolinSDKVideo) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void initToponVideo(final PangolinSDKVideo pangolinSDKVideo) {

    }

    public void initPangolinSD_video(final PangolinSDKVideo pangolinSDKVideo) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private int allNeedUpdateSize = 0;// 安装包文件总大小
    private int lengths = 0; //不能遗漏


    private void initApplicationAction(Activity activity) {
        Log.d("OnSupport", "initApplicationAction");
        // Fetches device ids asynchronously and stores them through appIdsUpdater. This runs
        // before the re-entry guard, so every initYLSDK call starts a lookup.
        MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
        miitHelper.getDeviceIds(activity);
    }

    /** @noinspection FieldCanBeLocal*/
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        // Receives the ids from MiitHelper and stores them as the OAID; the later DeviceID lookup
        // in initYLSDK may overwrite this value.
        @Override
        public void onIdsValid(String ids) {
            Log.e("++++++ids: ", ids);
            HuoApplication.setOaid(ids);
        }
    };


    public void initSdk(Activity activity, OnInitSdkListener onInitSdkListener) {
        // Stored first, because checkCallOk throws on a null activity and nearly every flow uses
        // mActivity.
        mActivity = activity;
        // The "-1" result selects direct initialisation; any other value runs Tencent auth init
        // first.
        if (UnionSDKUtils.isTencent(activity).equals("-1")) {//非腾讯手机直接初始化
            initYLSDK(activity, onInitSdkListener);
        } else {//腾讯手机进行腾讯闪验的初始化
            // A one-element array gives the anonymous callback a mutable flag, so repeated failure
            // callbacks schedule only one delayed init.
            boolean[] txInitStatus = {false};
            TencentRichAuth.tencentRichAuthInit(activity, new TencentRichAuthInitCallback() {
                @Override
                public void onTencentInitSuccess() {
                    // If both success and a scheduled retry reach initYLSDK, the initializing
                    // guard drops the second call.
                    initYLSDK(activity, onInitSdkListener);
                    scheduleLog();
                }

                @Override
                public void onTencentInitFailure() {
                    if (!txInitStatus[0]) {
                        txInitStatus[0] = true;
                        scheduleInit();
                    }
                }

                private void scheduleInit() {
                    // On failure, init still goes ahead after one second, so Tencent auth is not
                    // required for the SDK to start.
                    mHandler.postDelayed(() -> initYLSDK(activity, onInitSdkListener), 1000L);
                }

                private void scheduleLog() {
                    mHandler.postDelayed(() -> Log.d("initYL", "initYLSDK"), 1000);
                }
            });
        }
    }

    /**
     * 初始化YL sdk
     */
    private void initYLSDK(Activity activity, OnInitSdkListener onInitSdkListener) {
        // Continues the chain from initSdk: the OAID lookup result (or the fallback on a
        // synchronous exception) feeds masterInit, which starts native init.
        initApplicationAction(activity);
        Log.i("print", "InnerSdkManager initsdk");
        // A duplicate call returns without replacing onInitSdkListener, so only the first caller's
        // listener receives the result.
        if (initializing) {
            System.out.println("ddm_huosu_sdk 已在初始化防止重复调用");
            return;
        }
        initializing = true;
        this.onInitSdkListener = onInitSdkListener;

        if (isInitKuaiShou) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    TurboAgent.onAppActive();
                }
            });
        }
        try {
            // Both outcomes continue initialisation; on error the exception message, or a fixed
            // text when it is null, is stored as the OAID value.
            DeviceID.getOAID(activity, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    initSDKWithOAID(result);
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    String msg = "获取失败！";
                    if (e.getMessage() != null) {
                        msg = e.getMessage();
                    }
                    initSDKWithOAID(msg);
                }
            });
        } catch (Exception e) {
            // A synchronous exception skips setOaid and setIsSupportDeviceID and goes straight to
            // native init on the calling thread.
            Log.d("DeviceID", "getOAID：" + e.getMessage());
            PhoneInfoMap.getInstance().getPhoneInfo();
            masterInit();
        }


    }

    /**
     * Posted to the main thread because the OAID callback may arrive on another thread, and the
     * init chain and its listeners expect main-thread calls.
     */
    private void initSDKWithOAID(String mOAID) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                HuoApplication.setOaid(mOAID);
                HuoApplication.setIsSupportDeviceID(true);
                PhoneInfoMap.getInstance().getPhoneInfo();
                masterInit();
            }
        });
    }

    private void initTapSDK(Activity activity, String tap_client_id, String tap_client_token) {
        // Logging is disabled before init. TapTapSdk.init must precede the deviceInitialize event,
        // which is sent with a fixed custom property.
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(tap_client_id, tap_client_token, 0);
        tapTapSdkOptions.setEnableLog(false);
        TapTapSdk.init(activity, tapTapSdkOptions);

        // 获取 Json 对象。
        JSONObject properties = new JSONObject();

        try {
            // 通过键值对设置自定义属性，其中 firstActive 为自定义的属性名。
            properties.put("firstActive", "firstActive");
            //上报信息
            TapTapEvent.deviceInitialize(properties);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 初始化TapTap sdk
     */
    public void initTapTapSDK(Activity activity, String oauth_client_id, String client_token) {
        // The client id is stored only after the TapTap SDK has been initialised.
        this.initTapSDK(activity, oauth_client_id, client_token);
        tapClientID = oauth_client_id;
    }

    /**
     * Only the moment callback is registered; the client id and token arguments are not used here.
     */
    public void initTapConnect(Activity activity, String oauth_client_id, String oauth_client_token, final TapMomentCallback tapMomentCallback) {
        initTapMoment(tapMomentCallback);
    }

    public void initTapMoment(final TapMomentCallback tapMomentCallback) {
        // Routes each moment result code to the matching method of tapMomentCallback; codes with
        // no branch are ignored.
        TapTapMoment.setCallback(new TapTapMoment.TapTapMomentCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 10000) {
                    Log.i("动态发布成功", "动态发布成功");
                    tapMomentCallback.publishSuccess(msg);
                } else if (code == 10100) {
                    Log.i("动态发布失败", "动态发布失败");
                    tapMomentCallback.publishFail(msg);
                } else if (code == 10200) {
                    Log.i("关闭动态发布", "关闭动态发布");
                    tapMomentCallback.publishCancel(msg);
                } else if (code == 20000) {
                    tapMomentCallback.getNoticeSuccess(msg);
                } else if (code == 20100) {
                    Log.i("获取新消息失败", "获取新消息失败");
                    tapMomentCallback.getNoticeFail(msg);
                } else if (code == TapTapMoment.CALLBACK_CODE_MOMENT_APPEAR) {
                    Log.i("动态页面打开", "动态页面打开");
                    tapMomentCallback.momentAppear(msg);
                } else if (code == TapTapMoment.CALLBACK_CODE_MOMENT_DISAPPEAR) {
                    Log.i("动态页面关闭", "动态页面关闭");
                    tapMomentCallback.momentDisappear(msg);
                } else if (code == 60000) {
                    Log.i("动态页面登录成功", "动态页面登录成功");
                    tapMomentCallback.momentLoginSuccess(msg);
                }
            }
        });
    }

    public void openTapMoment() {
        TapTapMoment.open();
    }

    /**
     * Builds the share from title, content and a group label taken from share_summary, and shares
     * from mActivity, which must already be set.
     */
    public void shareToTap(String format_h5_url, String share_title, String share_main_content, String share_summary) {
        TapTapShareBuilder tapShareBuilder = new TapTapShareBuilder()
                .addTitle(share_title)
                .addContents(share_main_content)
                .addGroupLabelId(share_summary);
        tapShareBuilder.build().share(mActivity);
    }


    /**
     * 更新SDK
     */
    public void downloadAPK(final String url) {
        // Runs on a new thread and reports only through mainHandler, so a success message leads to
        // installApk and a failure message leads to onInitError. Requires mActivity for the files
        // directory.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL apkUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
                    // Connect and read each time out after 5 seconds; a timeout is caught below
                    // and sent as SDK_DOWN_FAIL.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Any status other than 200, including redirects, is reported as a failure
                    // without reading the body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        int contentLength = conn.getContentLength();
                        // mkdir creates only the last directory level, which is enough because the
                        // files directory already exists.
                        File file = new File(mActivity.getFilesDir(), savePath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        File apkFile = new File(mActivity.getFilesDir(), saveFileName);

                        // try-with-resources closes the streams first, then the finally block
                        // disconnects.
                        try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(apkFile)) {
                            int count = 0;
                            byte[] buf = new byte[1024];
                            do {
                                int numread = is.read(buf);
                                // read returns -1 at end of stream, and that final value is added
                                // to count before the loop exits.
                                count += numread;
                                // For example, 512000 of 1024000 bytes gives 0.5 × 100 = 50. The
                                // float division keeps the fraction before the int cast.
                                progress = (int) (((float) count / contentLength) * 100);
                                //更新进度
                                mainHandler.sendEmptyMessage(SDK_DOWN_PROGRESS);
                                // The end-of-stream check comes after the progress message, so the
                                // final read still sends one progress update before success.
                                if (numread <= 0) {
                                    //下载完成
                                    mainHandler.sendEmptyMessage(SDK_DOWN_SUCCESS);
                                    break;
                                }
                                fos.write(buf, 0, numread);
                            } while (true);
                        } finally {
                            conn.disconnect();
                        }
                    } else {
                        mainHandler.sendEmptyMessage(SDK_DOWN_FAIL);
                    }
                } catch (Exception e) {
                    // Any exception, including a malformed URL or an I/O error, reports failure
                    // through the same message as a bad status.
                    mainHandler.sendEmptyMessage(SDK_DOWN_FAIL);
                    e.printStackTrace();
                }
            }
        }).start();//线程开始
    }


    /**
     * Posts to mHandler rather than mainHandler; both run on the main thread.
     */
    public void runUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void masterInit() {
        // The exception handler is installed before native init, so crashes during init are
        // covered.
        HuoUnionApplicationExceptionHandler.getInstance().init();
        nativeInit(false);
    }

    private void nativeInit(boolean isSecondSoInit) {
        // The init event is started on every native init, including the second-config retry.
        EventManager.getInstance().startEvent(EventManager.EVENT_INIT, null);
        // Uses the application context. On failure initSuccess is cleared and the error goes to
        // the game; on success the next step depends on isNormal.
        SdkNativeApi.init(mActivity.getApplicationContext(), 2, isSecondSoInit, new InitCallback() {
            @Override
            public void onFail(final int code, final String msg) {
                initSuccess = false;
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onInitError(String.valueOf(code), msg);
                    }
                }  );


            }

            @Override
            public void onSuccess() {
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Normal mode continues with the startup request; otherwise init succeeds
                        // straight away, and initSuccess stays false.
                        if (isNormal) {
                            startUp( isSecondSoInit);
                        } else {
                            onInitSuccess("200", "初始化成功！");
                        }
                    }
                });


            }
        });
    }

    private void startUp( boolean isSecondSoInit) {
        // The game id comes from the native config, so after useSecondConfig the retry reads the
        // second config's id.
        int game_id = SdkNative.getGameId(mActivity);
        NetworkApi.getInstance().startUp(game_id).enqueue(new BaseServerCallback<ZenroTorStartUp>() {
            @Override
            public void onError(int code, String errorMsg) {
                onInitError(code + "", errorMsg);
            }

            @Override
            public void onSuccess(ZenroTorStartUp data, String msg) {
                if (data != null){


                    // These globals are refreshed even when the response then triggers a config
                    // switch or an update.
                    heart_time = data.getHb_time();
                    SdkConstant.userToken = data.getUser_token();
                    SdkConstant.thirdLoginInfoList = data.getOauth_list();
                    UpInfo upinfo = data.getUp_info();

                    int ret=data.getToggle();
                    // A toggle of 2 switches to the second native config and restarts native init
                    // once; isSecondSoInit stops a second switch, so the retry proceeds even if
                    // the toggle is 2 again.
                    if (2 == ret && !isSecondSoInit) {
                        SdkNative.useSecondConfig(mActivity);
                        nativeInit(true);
                        return;
                    }
                    if (upinfo != null) {
                        Log.d("zenrotor111", "upInfo.getUp_status()===="+upinfo.getUp_status());
                        Log.d("zenrotor111", "upInfo.getUrl()===="+upinfo.getUrl());
                        Log.d("zenrotor111", "upInfo.getContent()===="+upinfo.getContent());
                    }


                    // Status 1 with a URL starts the update and reports neither success nor error.
                    // Status 1 with an empty URL fires no callback at all, so initializing stays
                    // true.
                    if (upinfo != null && upinfo.getUp_status() == 1) {
                        if (!TextUtils.isEmpty(upinfo.getUrl())) {
                            content = upinfo.getContent();
                            setContent(content);

                            Log.d("zenrotor2222", content);
                            /**
                             * 暂停程序，更新安装包
                             */
                            Message message = mainHandler.obtainMessage();
                            // The URL travels in the message obj and the handler passes it to
                            // downloadAPK.
                            message.what = SDK_UPDATE;
                            message.obj = upinfo.getUrl();
                            mainHandler.sendMessage(message);

                        }
                    } else {
                        // 调度每日上报逻辑
                        boolean isFirstDay = LocalApi.getInstance().isFirstInitToday();
                        // isFirstInitToday must be read before the timestamp is updated, or it
                        // would never see a new day.
                        LocalApi.getInstance().updateLastInitTime();
                        if (isFirstDay) {
                            stateDailyLog();
                        }

                        // initSuccess is set before the listener runs, so the game may call login,
                        // payment or logout from inside initSuccess.
                        initSuccess = true;
                        onInitSuccess("200", "初始化成功！");
                    }
                } else {
                    // A successful response with null data is still treated as init failure.
                    onInitError("-1", "初始化失败");
                }


            }
        });
    }

    //上报bug
    private static void stateDailyLog() {
        // Runs once per day from startUp, on its own thread. An empty log sends nothing; the log
        // is cleared only after a successful upload, so a failed upload keeps it for the next
        // day's first init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorLog = LocalApi.getInstance().getUncaughtExceptionLog();
                if (TextUtils.isEmpty(errorLog)) {
                    return;
                }
                NetworkApi.getInstance().uploadErrorLog(errorLog).enqueue(new LogServerCallback() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        LocalApi.getInstance().clearExceptionLog();
                    }
                });
            }
        }).start();//线程开始
    }


    /**
     * MTLogin, THLogin and loginwithPhonecode open the login event, which notifyGameLoginResult or
     * loginError later closes; the caller's callback handles the server result.
     */
    public void MTLogin(Mem mem, BaseServerCallback callback) {
        EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);
        NetworkApi.getInstance().login(mem).enqueue(callback);
    }

    public void THLogin(Oauth oauth, BaseServerCallback callback) {
        EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);
        NetworkApi.getInstance().loginOauth(oauth).enqueue(callback);
    }

    public void loginwithPhonecode(Sms sms, BaseServerCallback callback) {
        EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);
        NetworkApi.getInstance().loginm(sms).enqueue(callback);
    }

    /**
     * Only sends the SMS code request; no login event is started.
     */
    public void send(Sms sms, BaseServerCallback callback) {
        NetworkApi.getInstance().send(sms).enqueue(callback);
    }


    /**
     * Stores the user and its token in both LoginToken and SdkConstant, records the account when a
     * name is given, stores the float and notice data, then runs the auth check. Any previous user
     * object is replaced.
     */
    public void sdkloginSuccess(String name, String password, String phone, final User user,
                                BaseServerCallback loginCallback) {
        this.user = user;
        LoginToken.save(user.user_token);
        SdkConstant.userToken = user.user_token;
        // An empty name skips the local account store, so logins without a name leave saved
        // accounts unchanged.
        if (!TextUtils.isEmpty(name)) {
            if (!AccountDao.get(Utils.getApp()).contains(name)) {
                AccountDao.get(Utils.getApp()).save(name, password, phone);
            } else {
                // An existing name is deleted and saved again, so the stored password and phone
                // always come from the latest login.
                AccountDao.get(Utils.getApp()).delete(name);
                AccountDao.get(Utils.getApp()).save(name, password, phone);
            }
        }
        //保留游戏
        setUsername(name);
        //浮标点
        setFloatInfo(user.float_point);
        setNotice(user.notice);
        // The TapTap user id is set before auth, so it is set even when auth diverts to the
        // verification page.
        TapTapEvent.setUserId(user.mem_id);
        auth(loginCallback);
    }

    /**
     * Decides whether login can finish now. With auth info, a URL and a status other than 2, the
     * verification page opens and loginCallback gets onSuccess with null data, but the game is not
     * told yet; the InnerAuthInfo overload of sdkloginSuccess finishes the login later. In every
     * other case the game is notified at once.
     */
    private void auth(BaseServerCallback loginCallback) {
        //认证
        if (this.user.auth_info != null && !TextUtils.isEmpty(user.url)) {
            //认证打开的网页
            if (this.user.auth_info.getStatus() != 2) {
                // forbid_back_close is set so the page cannot be closed with back before
                // verification.
                Intent authIntent = new Intent(mActivity, FloatMenuWebActivity.class);
                authIntent.putExtra("url", user.url);
                authIntent.putExtra("forbid_back_close", true);
                mActivity.startActivity(authIntent);
                loginCallback.onSuccess(null, null);
                return;
            }
        }
        notifyGameLoginResult(loginCallback);
    }

    /**
     * Switches the current user to the chosen account id and token and re-runs auth. Requires user
     * from an earlier sdkloginSuccess, or this throws.
     */
    public void selectAccountLoginSuccess(String selectUserID, String selectUserToken, BaseServerCallback loginCallback) {
        LogUtils.d("selectAccountLogin_before_mem_id", user.mem_id);
        user.mem_id = selectUserID;
        user.user_token = selectUserToken;
        LogUtils.d("selectAccountLogin_after_mem_id", user.mem_id);
        LoginToken.save(user.user_token);
        SdkConstant.userToken = user.user_token;
        auth(loginCallback);
    }

    /**
     * Finishes a login that auth paused: the new auth info is stored and the game is notified, so
     * user must still be the same object.
     */
    public void sdkloginSuccess(InnerAuthInfo innerAuthInfo, BaseServerCallback loginCallback) {
        user.auth_info = innerAuthInfo;
        notifyGameLoginResult(loginCallback);
    }

    /**
     * Builds a user from the TapTap profile, using the open id as both mem_id and uid and an empty
     * cp token. The callback is only kept in tapLoginCallBack and is not delivered to a listener
     * here.
     */
    public void taploginSuccess(Profile profile) {
        user = new User();
        user.cp_user_token = "";
        user.uid = profile.getOpenId();
        user.mem_id = profile.getOpenId();
        user.uuid = profile.getUnionId();
        user.nickName = profile.getName();
        user.avatarUrl = profile.getAvatar();
        LogincallBack logincallBack = new LogincallBack(user.mem_id, user.uid, user.cp_user_token);
        logincallBack.nickName = user.nickName;
        logincallBack.avatarUrl = user.avatarUrl;
        logincallBack.uuid = user.uuid;
        TapTapEvent.setUserId(user.mem_id);
        tapLoginCallBack = logincallBack;
    }

    /**
     * Builds the game callback from the current user, with nickname and avatar always blank. It
     * then runs loginSuccess (anti check), closes the login event with the member id and token as
     * JSON, and may show the float.
     */
    private void notifyGameLoginResult(BaseServerCallback loginCallback) {
        //把登陆成功事件回调给游戏
        LogincallBack logincallBack = new LogincallBack(
                user.mem_id, user.uid, user.cp_user_token);
        // Reads ddm through the singleton, which is this same instance.
        logincallBack.ddm = InnerSdkManager.getInstance().getDdm();
        logincallBack.uuid = user.uuid;
        logincallBack.open_id = user.open_id;
        logincallBack.union_id = user.union_id;
        logincallBack.nickName = "";
        logincallBack.avatarUrl = "";

        mas_memid = user.mem_id;

        // Status 2 counts as authenticated; any other status gives false, and the remaining fields
        // are copied as they are.
        if (user.auth_info != null) {
            logincallBack.authInfo.isAuthentication = user.auth_info.getStatus() == 2;
            logincallBack.authInfo.realname = user.auth_info.getRealName();
            logincallBack.authInfo.idNumber = user.auth_info.getId_card();
            logincallBack.authInfo.birthday = user.auth_info.getBirthday();

        }

        // loginSuccess is asynchronous, so the login event below may close before the game
        // listener is called.
        loginSuccess(logincallBack);
        EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, true, new Gson().toJson(new Mem(user.mem_id, user.user_token)), loginCallback);
        MemberFlagDao memDb = new MemberFlagDao(mActivity);
        // The float is shown only when the server sends the string "true" and no flag is stored
        // for this member id.
        if (user.isShowFloat != null && user.isShowFloat.equals("true") && !memDb.getFlag(mas_memid)) {
            //创建显示小机器人
            showSDKFloatView();
        }
    }


    /**
     * Needs both the activity and a toolbar; safe to call repeatedly because the toolbar is nulled
     * after recycling.
     */
    public void removeFloatView() {
        if (mActivity != null && toolBar != null) {
            toolBar.recycle();
            toolBar = null;
        }
    }


    public void logout() {
        // Throws if initSdk was never called, and returns with only a toast when init did not
        // succeed.
        if (!checkCallOk(true)) return;

        EventManager.getInstance().startEvent(EventManager.EVENT_LOGOUT, null);
        SdkConfig.HAS_CAN_FLAG = false;
        logoutExecute(TYPE_NORMAL_LOGOUT);
        // The TapTap logout runs right away, without waiting for the server logout result.
        TapTapLogin.logout(); //退出登录
    }

    /**
     * Posts the whole sequence to the main thread. logout is asynchronous, so ReloadEvent is
     * posted before the server logout result arrives.
     */
    public void reload() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                logout();
                removeFloatView();
                EventBus.getDefault().post(new ReloadEvent());
            }
        });
    }

    /**
     * Clears only mainHandler's queue, removes the float and dialogs, then ends the process;
     * nothing after System.exit runs.
     */
    public void recycle() {
        mainHandler.removeCallbacksAndMessages(null);
        removeFloatView();
        DialogUtils.onDestroy();
        System.exit(0);
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    /**
     * Keeps the callback for submitSuccess and submitFail, then serialises the role with ddm added
     * when set, so it takes the same validated path as a JSON caller.
     */
    public void setRole(RoleInfo roleInfo, SubmitRoleInfoCallBack submitRoleInfoCallBack) {
        this.submitRoleInfoCallBack = submitRoleInfoCallBack;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (getDdm() != null) {
                    roleInfo.setDdm(getDdm());
                    setRole(gson.toJson(roleInfo));
                } else {
                    setRole(gson.toJson(roleInfo));
                }
            }
        });
    }

    public void setRole(String roleInfoJson) {
        // Runs from the main-thread post above, so a refusal here shows a toast instead of
        // throwing on a missing activity only if initSdk ran.
        if (!checkCallOk(true)) return;

        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mActivity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();
        RoleInfo roleInfo;
        try {
            // A parse error reports submitFail; only JsonSyntaxException is caught.
            roleInfo = gson.fromJson(roleInfoJson, RoleInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            submitFail("角色信息格式错误");
            return;
        }
        // Online time is measured from init in milliseconds, for example 90 seconds after init
        // gives 90000.
        roleInfo.setOnlineTime(System.currentTimeMillis() - loginTime);
        // The enriched role JSON is kept globally before the upload, so it is stored even if the
        // upload fails.
        SdkConstant.GAME_ROLE_INFO_JSON = gson.toJson(roleInfo);
        NetworkApi.getInstance().upRole(roleInfo).enqueue(new BaseServerCallback() {
            @Override
            public void onError(int code, String msg) {
                submitFail(msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                submitSuccess();
                if (isInitKuaiShou) {
                    // Event 2 is reported as role creation and event 3 as a level-up; other event
                    // values send no tracking.
                    if (roleInfo.getEvent() == 2) {
                        TurboAgent.onGameCreateRole(roleInfo.getRole_name());
                    } else if (roleInfo.getEvent() == 3) {
                        TurboAgent.onGameUpgradeRole(roleInfo.getRole_level());
                    }
                }
                if (isInitBaidu) {
                    if (roleInfo.getEvent() == 2) {
                        BaiduAction.logAction("CREATE_ROLE");
                    } else if (roleInfo.getEvent() == 3) {
                        BaiduAction.logAction("UPGRADE");
                    }
                }
            }
        });
    }


    /**
     * Opens the share type picker from mActivity on the main thread with the text as an extra.
     */
    public void share(String msgText) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, SelectShareTypeActivity.class);
                intent.putExtra("msgText", msgText);
                mActivity.startActivity(intent);
            }
        });
    }


    public void exitGame() {
        //暂未对接
    }


    //显示浮标
    public void showFloatView() {
        // Any existing toolbar is recycled first, so at most one float exists. Needs user set,
        // because showRed reads user.uuid.
        if (mActivity != null) {
            if (toolBar != null) {
                toolBar.recycle();
                toolBar = null;
            }
            toolBar = new ToolBar(mActivity, 1);
            toolBar.setOnToolBarUserCenterListener(this);
            toolBar.show();
            //获取未读私信数量
            //获取未领取优惠券数量
            showRed();
        }

    }

    /**
     * The float is shown after a 500 ms delay on mainHandler, so recycle's queue clear can cancel
     * it.
     */
    public void showSDKFloatView() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");
                showFloatView();
            }
        }, 500);
    }

    /**
     * Only stores the last position; nothing here reads it back.
     */
    public void setFloatInitXY(int floatInitX, int floatInitY) {
        this.floatInitX = floatInitX;
        this.floatInitY = floatInitY;
    }

    /**
     * Toolbar user-center action: opens the web activity with a fixed survey URL and clears the
     * message tip on the toolbar.
     */
    @Override
    public void onUserCenter() {
        Intent intent = new Intent(mActivity, FloatMenuWebActivity.class);
        intent.putExtra("url", "https://survey.example/vm/form.aspx#");
        intent.setAction("com.yl.survey");
        mActivity.startActivity(intent);
        if (toolBar != null) {
            toolBar.setWSIMTips(false);
        }
    }

    public void openUcenter() {
        runMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * Returns at once in non-normal mode, and shows a toast if init has not succeeded; otherwise
     * it posts the launch to the main thread behind a 300 ms throttle.
     */
    public void showLogin() {
        if (!isNormal) return;

        if (!isInit) {
            Toast.makeText(getAppContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }

        runMainThread(new Runnable() {
            @Override
            public void run() {
                // Each rejected tap also refreshes the timestamp. Taps at 0, 200 and 400 ms open
                // once at 0, then 200 and 400 are both rejected, because each gap is only 200 ms.
                if (System.currentTimeMillis() - preLogin <= 300) {
                    preLogin = System.currentTimeMillis();
                    Toast.makeText(mActivity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                    return;
                }
                preLogin = System.currentTimeMillis();
                Intent intent = new Intent(mActivity, MasterActivity.class);
                intent.setAction("com.xdw.hs.login");
                intent.putExtra("com.xdw.hs.logout", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If the host activity itself was started with the login action, no second login
                // page is opened.
                if (mActivity.getIntent() != null) {
                    String action = mActivity.getIntent().getAction();
                    if ("com.xdw.hs.login".equals(action)) {
                        return;
                    }
                }
                mActivity.startActivity(intent);


            }
        });
    }

    /**
     * Requests the unread message count, then the unused coupon count. The coupon request is made
     * only after the first succeeds, and each count in msg shows its tip when above zero. Errors
     * are ignored and the tips stay as they were.
     */
    public void showRed() {
        // uuid is captured once, so both requests use the same user even if the user changes
        // meanwhile.
        final String user_uuid = user.uuid;
        getInstance().get_unread(user_uuid, new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                if (toolBar != null) {
                    if (Integer.parseInt(msg) > 0) {
                        toolBar.setWSIMTips(true);
                    } else {
                        toolBar.setWSIMTips(false);
                    }
                }
                getInstance().get_uncoupon(user_uuid, new BaseServerCallback() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        if (toolBar != null) {
                            if (Integer.parseInt(msg) > 0) {
                                toolBar.setCpTips(true);
                            } else {
                                toolBar.setCpTips(false);
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {

                    }
                });
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }

    private void get_unread(String uuid, BaseServerCallback callback) {
        NetworkApi.getInstance().get_unread(uuid).enqueue(callback);
    }

    private void get_uncoupon(String uuid, BaseServerCallback callback) {
        NetworkApi.getInstance().get_uncoupon(uuid).enqueue(callback);
    }

    /**
     * Both methods use the callback from the last setRole(RoleInfo, ...) call; a caller using only
     * the JSON overload gets no callback unless one was stored earlier.
     */
    public void submitSuccess() {
        if (submitRoleInfoCallBack != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    submitRoleInfoCallBack.submitSuccess();
                }
            });
        }
    }

    public void submitFail(final String msg) {
        if (submitRoleInfoCallBack != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    submitRoleInfoCallBack.submitFail(msg);
                }
            });
        }
    }


    /**
     * Forwards lifecycle pauses only to the libraries whose init flags are set.
     */
    public void onPause() {
        if (isInitHeadline) {
            AppLog.onPause(mActivity);
        }
        if (isInitKuaiShou) {
            TurboAgent.onPagePause(mActivity);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Collapses an open float menu before forwarding the resume to the initialised tracking
     * libraries.
     */
    public void onResume() {
        if (toolBar != null) {
            toolBar.collapse();
        }
        if (isInitHeadline) {
            AppLog.onResume(mActivity);
        }
        if (isInitKuaiShou) {
            TurboAgent.onPageResume(mActivity);
        }
    }


    public void initKuaiShouSDK(Activity context, String ksAppid, String appname, final String appChannel) {

        // The whole setup is posted to the main thread, so isInitKuaiShou stays false, and
        // tracking calls are skipped, until the runnable runs.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                TurboConfig.TurboConfigBuilder turboConfigBuilder = TurboConfig.TurboConfigBuilder.create(context);
                TurboConfig mKWAIConfig = turboConfigBuilder.setAppId(ksAppid) //设置 APP ID
                        .setAppName(appname)//设置APP名称
                        .setAppChannel(appChannel)//设置应用渠道
                        .setOAIDProxy(new OAIDProxy() {
                            // The proxy reads the OAID each time it is asked, so a later OAID
                            // update is still picked up.
                            @Override
                            public String getOAID() {
                                return HuoApplication.getOaid();
                            }
                        })
                        .setEnableDebug(true)//启用 Debug 调试模式
                        .build();
                TurboAgent.init(mKWAIConfig);
                Log.i("TurboAgent initsdk", HuoApplication.getOaid());
                // The flag is set only after TurboAgent.init returns without throwing.
                isInitKuaiShou = true;
            }
        });


    }


    /**
     * 初始化头条sdk
     */

    public void initHeadlineSDK(final Activity context, final String toutiao_appid, final String appChannel, final boolean isdebug) {

        // Runs on the main thread and replaces mActivity with the given activity, which later
        // flows then use.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                mActivity = context;
                tt_appid = toutiao_appid;
                InitConfig config = new InitConfig(toutiao_appid, appChannel);
                config.setUriConfig(0);

                config.setEnablePlay(true);

                config.setAbEnable(true);

                config.setAutoStart(true);

                config.setImeiEnable(false);

                config.setAutoTrackEnabled(true);

                config.setLogEnable(isdebug);

                //开启加密与压缩
                AppLog.setEncryptAndCompress(true);

                // Encryption and compression are switched on before init so that the first events
                // use them.
                AppLog.init(mActivity, config);


                /**
                 * 头条上报渠道
                 */
                String hume_channel = HumeSDK.getChannel(context);
                String hume_version = HumeSDK.getVersion();
                // The channel and agent are overridden only when HumeSDK returns a non-empty
                // channel.
                if (hume_channel != null && !hume_channel.isEmpty()) {
                    String game_id = SdkNative.getValue(context, ConfigKeys.GAME_ID);
                    SdkNativeConstant.channel = hume_channel;

                    // An empty game id falls back to "6000".
                    if (game_id.isEmpty()) {
                        game_id = "6000";
                    }
                    // For example, an empty game id and channel "abc" give "toutiao_6000abc".
                    SdkNativeConstant.agent = "toutiao_" + game_id + hume_channel;
                    Log.i("game_id game_id = ", game_id);
                    Log.i("SdkNativeHS_AGENT = ", SdkNativeConstant.agent);
                    Log.i("hume_channel = ", hume_channel);
                    Log.i("hume_version = ", hume_version);

                }

                isInitHeadline = true;

            }
        });

    }


    /**
     * Fire-and-forget report: both success and error callbacks are empty.
     */
    public void tt_report(final String event, final String level, final String description, final float amount) {
        NetworkApi.getInstance().ttReport(event, level, description, amount).enqueue(new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {

            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }


    /**
     * 初始化百度sdk
     */


    public void initBaiduSDK(Context context, long siteid, String token) {

        // Runs on the calling thread, unlike the other tracking inits, so isInitBaidu is true as
        // soon as this returns.
        BaiduAction.setPrintLog(true);//开启Log
        BaiduAction.init(context, siteid, token);
        BaiduAction.setActivateInterval(context, 7);
        //个人信息保护状态
        BaiduAction.setPrivacyStatus(1);
        isInitBaidu = true;

        runMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }


    /**
     * Stores the listener, then serialises the typed parameters and passes them to the JSON
     * overload on the main thread, so both entry points share one validation path.
     */
    public void showPay(CustomPayParam customPayParam, OnPaymentListener paymentListener) {
        this.paymentListener = paymentListener;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                showPay(mActivity, gson.toJson(customPayParam));
            }
        });
    }

    public void showPay(Activity activity, String payParamJson) {
        // Same throttle rule as showLogin: a rejected call also refreshes prePayTime and reports
        // no payment error.
        if (System.currentTimeMillis() - prePayTime <= 300) {
            prePayTime = System.currentTimeMillis();
            Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }
        prePayTime = System.currentTimeMillis();
        paying = true;
        Gson gson = new Gson();
        CustomPayParam customPayParam;
        try {
            customPayParam = gson.fromJson(payParamJson, CustomPayParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A parse failure becomes null, which checkPayParams rejects, giving a payment error
            // with money 0.
            customPayParam = null;
        }
        // Parameters are checked before checkCallOk, so parameter errors are reported even when
        // init did not succeed.
        if (!checkPayParams(customPayParam)) {
            paymentError(-1, "参数错误：" + payParamJson, 0);
            return;
        }
        if (!checkCallOk(true)) {
            paymentError(-1, "支付调用失败", customPayParam.getProduct_price());
            return;
        }
        // The order copies the defaults that checkPayParams filled in, such as currency and
        // description.
        final Order order = new Order();
        order.setCp_order_id(customPayParam.getCp_order_id());
        order.setCurrency(customPayParam.getCurrency());
        order.setProduct_price(customPayParam.getProduct_price());
        order.setProduct_id(customPayParam.getProduct_id());
        order.setProduct_name(customPayParam.getProduct_name());
        order.setProduct_desc(customPayParam.getProduct_desc());
        order.setExt(customPayParam.getExt());
        EventManager.getInstance().startEvent(EventManager.EVENT_PAY, payParamJson);
        // The pay event opens before the request; every failure path below closes it through
        // paymentError.
        NetworkApi.getInstance().preorder(order, customPayParam.getRole()).enqueue(
                new BaseServerCallback<OrderInfo>() {
                    @Override
                    public void onSuccess(OrderInfo data, String msg) {
                        // The pay page request receives the order id and pay token from the
                        // preorder.
                        payPage(data.getOrder_id(), data.getPay_token(), order.getProduct_price());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                        paymentError(code, msg, order.getProduct_price());
                    }
                });
    }

    /**
     * A non-zero cp_id means a coupon is attached, so its details are looked up before the pay
     * screen opens; zero opens the screen with title "sdk" and no discount.
     */
    private void payPage(String orderid, String paytoken, final float price) {
        NetworkApi.getInstance().payPage(orderid, paytoken).enqueue(new BaseServerCallback<PayPageResultBean>() {
            @Override
            public void onSuccess(PayPageResultBean data, String msg) {
                int cp_id = data.getCp_id();
                if (cp_id != 0) {
                    getPayTiDetails(cp_id, data);
                } else {
                    pay(mActivity, data.getProduct_name(), data, "sdk", 0, 0);
                }
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                paymentError(code, msg, price);

            }
        });
    }

    private void getPayTiDetails(int cp_id, PayPageResultBean data) {
        NetworkApi.getInstance().queryJuanDetails().enqueue(new BaseServerCallback<JuanList>() {
            @Override
            public void onSuccess(JuanList juanList, String msg) {
                List<JuanDetails> juanDetail = juanList.getList();
                // The first coupon whose id matches cp_id supplies the title and discount; the
                // scan stops there.
                for (JuanDetails details : juanDetail) {
                    int id = details.getId();
                    if (cp_id == id) {
                        String juanName = details.getTitle();
                        float cutfee = details.getPrice();
                        InnerSdkManager.getInstance().pay(mActivity, data.getProduct_name(), data, juanName, cutfee, cp_id);
                        return;
                    }
                }
                pay(mActivity, data.getProduct_name(), data, "sdk", 0, 0); //券已不在列表中时不带券打开
            }

            @Override
            protected void onError(int code, String msg) {
                // A failed coupon lookup fails the payment with the server's real amount, rather
                // than opening the screen without a coupon.
                paymentError(code, msg, data.getReal_amount());
            }
        });
    }

    private void pay(Context context, String name, PayPageResultBean data, String juanName, float cutfee, int cp_id) {
        Intent intent = new Intent(context, MasterActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("product_name", name);
        intent.putExtra("title", juanName);
        intent.putExtra("price", cutfee);
        intent.putExtra("cp_id", cp_id);
        intent.setAction("com.xdw.hs.pay");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the host activity was itself started with the pay action, the screen is not opened
        // again and nothing is reported.
        if (mActivity.getIntent() != null) {
            String action = mActivity.getIntent().getAction();
            if ("com.xdw.hs.pay".equals(action)) {
                return;
            }
        }
        context.startActivity(intent);
    }

    public void queryOrder(String orderId, BaseServerCallback<QueryOrder> callback) {
        NetworkApi.getInstance().queryOrder(orderId).enqueue(callback);
    }

    /**
     * Reports the final payment outcome and always finishes ac afterwards, so ac must be an
     * Activity or the cast throws.
     */
    public void queryOrder(final Context ac, final String orderId, final float money, final String msg) {
        getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder data, String resultMsg) {
                Log.d("zenrotor2", "===============查询支付结果===data=" + data + "==msg==" + resultMsg);
                if (data != null) {
                    // Status "2" counts as paid; cpStatus "2" gives the plain success message, and
                    // any other value still reports success with a waiting message.
                    if ("2".equals(data.getStatus())) {
                        if ("2".equals(data.getCpStatus())) {
                            InnerSdkManager.getInstance().paymentSuccess("支付成功", money, data, orderId);
                        } else {
                            InnerSdkManager.getInstance().paymentSuccess("支付成功，等待处理", money, data, orderId);
                        }
                    } else {
                        // Failures reuse the msg passed in, not the server's result message.
                        InnerSdkManager.getInstance().paymentError(-1, msg, money);
                    }
                } else {
                    InnerSdkManager.getInstance().paymentError(-1, msg, money);
                }
                ((Activity) ac).finish();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                InnerSdkManager.getInstance().paymentError(-1, errorMsg, money);
                ((Activity) ac).finish();
            }
        });
    }

    /**
     * Maps the order for the game: status "2" gives success with order details, and every other
     * case, including errors and null data, gives the same fixed failure.
     */
    public void checkUserOrder(String orderId, final OnCheckUserOrderListener onCheckUserOrderListener) {
        getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            protected void onError(int code, String msg) {
                onCheckUserOrderListener.paymentError("支付失败", -1);
            }

            @Override
            public void onSuccess(QueryOrder data, String msg) {
                if (data != null) {
                    if ("2".equals(data.getStatus())) {
                        QueryOrderInfo queryOrderInfo = new QueryOrderInfo();
                        String mem_id = data.getMem_id();
                        String mg_mem_id = data.getMg_mem_id();
                        queryOrderInfo.setRole_id(data.getRole_id());
                        queryOrderInfo.setRole_name(data.getRole_name());
                        // The server's mem_id goes into uuid and mg_mem_id goes into mem_id.
                        queryOrderInfo.setUuid(mem_id);
                        queryOrderInfo.setMem_id(mg_mem_id);
                        queryOrderInfo.setOrderId(data.getOrderId());
                        queryOrderInfo.setCp_order_id(data.getCp_order_id());
                        queryOrderInfo.setStatus(data.getStatus());
                        queryOrderInfo.setProductId(data.getProductId());
                        queryOrderInfo.setProductName(data.getProductName());
                        queryOrderInfo.setRealAmount(data.getRealAmount());
                        onCheckUserOrderListener.paymentSuccess(queryOrderInfo);
                    } else {
                        onCheckUserOrderListener.paymentError("支付失败", -1);
                    }
                } else {
                    onCheckUserOrderListener.paymentError("支付失败", -1);
                }
            }
        });
    }


    /**
     * 反沉迷文字说明
     */
    public void anti(Context context,String uid) {
        //启动界面
        Intent intent = new Intent(context, MasterActivity.class);
        // Opens the anti screen with the given uid after 500 ms, using context rather than
        // mActivity to start it.
        intent.putExtra("uid",uid);
        intent.setAction("com.xdw.hs.anti");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("antiantiantiantianti", "antiantiantiantianti");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");

                context.startActivity(intent);
            }
        }, 500);
        // Reads mActivity directly, so it must be set even when a different context is passed.
        Log.d("mActivity", "mActivity.getIntent()" + mActivity.getIntent());

    }

    /**
     * Set by callers and cleared on logout; it is sent with role data and the login callback while
     * set.
     */
    public void setDdm(String ddm) {
        this.ddm = ddm;
    }

    public String getDdm() {
        return ddm;
    }

    public void showBanner(Activity context) {
        runMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    public Activity getActivity() {
        return mActivity;
    }


    public void showExitDialog(Activity activity, String msg, OnDialogListener onDialogListener) {
        DialogUtils.showExitDialog(activity, msg, onDialogListener);
    }

    /**
     * Throws if initSdk has not set mActivity.
     */
    public Context getAppContext() {
        return mActivity.getApplicationContext();
    }

    public OnInitSdkListener getOnInitSdkListener() {
        return onInitSdkListener;
    }

    public String getTapClientID() {
        return tapClientID;
    }

    public void setTapClientID(String tapClientID) {
        this.tapClientID = tapClientID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The attributes are forwarded only when AppLog is initialised; otherwise they are dropped.
     */
    public void setCustomAttribute(HashMap<String, Object> map) {
        if (isInitHeadline) {
            AppLog.setHeaderInfo(map);
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFloatInfo(FloatInfo float_point) {
        this.floatInfo = float_point;
    }

    /**
     * Only sets the public flag.
     */
    public void showActLogin() {
        isShowActLogin = true;
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public Notice getNotice() {
        return notice;
    }


    /**
     * loginCancel resets login_show first. An invalid token is handled locally: the token is
     * cleared and success is reported without a server call. Other types wait for the server, and
     * only success clears the token and uid.
     */
    public void logoutExecute(final int type) {
        loginCancel();
        if (type == TYPE_TOKEN_INVALID) {
            LoginToken.clear();
            logoutSuccess(type, "200", "退出成功");
            return;
        }
        NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
            @Override
            public void onError(int code, String msg) {
                // The error report always passes code "200" with the server message; the real code
                // appears only in the event note.
                logoutError(type, "200", msg);
                EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, false, "code=" + code + "_msg=" + msg);
            }

            @Override
            public void onSuccess(Notice data, String msg) {
                LoginToken.clear();
                removeFloatView();
                InnerSdkManager.getInstance().setUid("");
                logoutSuccess(type, "200", "退出成功");
                EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, true, null);
            }
        });
    }

    private boolean checkCallOk(boolean isLogin) {
        // A missing activity means initSdk was never called; this throws instead of returning
        // false.
        if (mActivity == null) {
            throw new RuntimeException("请在调用initSdk方法后调用此方法！");
        }
        // isLogin true additionally requires init to have fully succeeded, and shows a toast
        // otherwise.
        if (isLogin && !initSuccess) {
            Toast.makeText(mActivity, "初始化失败，请重新打开应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks the role fields one by one and toasts the first one missing; a negative level is
     * rejected, and level 0 passes.
     */
    private boolean checkRoleInfoParam(RoleInfo roleInfo) {
        if (roleInfo == null) {
            Toast.makeText(mActivity, "角色信息不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getServer_id() == null) {
            Toast.makeText(mActivity, "游戏服务器id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getServer_name() == null) {
            Toast.makeText(mActivity, "游戏服务器名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getRole_id() == null) {
            Toast.makeText(mActivity, "玩家角色id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getRole_name() == null) {
            Toast.makeText(mActivity, "玩家角色名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (roleInfo.getRole_level() < 0) {
            Toast.makeText(mActivity, "玩家角色等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: network, saved login token,
     * then the fields. Missing optional fields are filled with defaults.
     */
    private boolean checkPayParams(CustomPayParam customPayParam) {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mActivity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Checks the saved token, so payment needs a completed login, not just init.
        if (!LoginToken.isSaved()) {
            Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (customPayParam == null) {
            Toast.makeText(mActivity, "参数错误！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (customPayParam.getCp_order_id() == null) {
            Toast.makeText(mActivity, "订单号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only exactly 0 is rejected; negative prices pass this check.
        if (customPayParam.getProduct_price() == 0) {
            Toast.makeText(mActivity, "商品价格不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        float price = customPayParam.getProduct_price();
        float num = price * 100;
        if ((num) - (int) (num) > 0) {
            LogUtils.d("checkPayParams", "价格不合理，多于两位小数,已经去掉");
            customPayParam.setProduct_price(price);
        }

        if (customPayParam.getProduct_id() == null) {
            Toast.makeText(mActivity, "商品id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (customPayParam.getProduct_name() == null) {
            Toast.makeText(mActivity, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Currency defaults to CNY, the description to the product name, and ext to a single
        // space, so these fields are never empty when the order is built.
        if (TextUtils.isEmpty(customPayParam.getCurrency())) {
            customPayParam.setCurrency("CNY");
        }

        if (TextUtils.isEmpty(customPayParam.getProduct_desc())) {
            customPayParam.setProduct_desc(customPayParam.getProduct_name());
        }

        if (customPayParam.getExt() == null) {
            customPayParam.setExt(" ");
        }

        return true;

    }

    /**
     * Joined with a comma, for example "a" and "b" give "a,b".
     */
    public void setMasterUP(String master, String up) {
        masterUP = master + "," + up;
    }

    /**
     * Returns "user,pwd" when nothing was set or the value is empty.
     */
    public String getMasterUP() {
        if (TextUtils.isEmpty(masterUP)) {
            return "user,pwd";
        } else {
            return masterUP;
        }

    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }


    public void getoaid(String oaid) {

    }


    /**
     * 获取屏幕方向
     *
     * @return
     */
    private int getAppOrientation() {
        // Portrait maps to 1; landscape and undefined orientations both map to 2.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * Starts a guest login without opening a login event, unlike the other login methods; the
     * caller's callback receives the user.
     */
    public void fasterTryPlay(BaseServerCallback<User> successCallBack) {
        NetworkApi.getInstance().guestLogin().enqueue(successCallBack);
    }

}
