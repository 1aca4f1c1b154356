/*
 * Checks that the SDK passes game events on to each third-party analytics and TapTap SDK it has
 * initialised, and to none it has not. Each test starts the game through SdkTestBase, makes SDK
 * calls, and runs the main looper's queued tasks with idle before reading the call logs that
 * TurboAgent, AppLog, BaiduAction and the TapTap classes keep. The helpers pay and uploadRole wait
 * on the backend or on the got list, so every later assert sees finished work.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.bytedance.applog.AppLog;
import com.game.sdk.SdkNativeConstant;
import com.kwai.monitor.log.TurboAgent;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.moment.TapTapMoment;
import com.taptap.sdk.share.TapTapShareBuilder;
import com.taptap.sdk.update.TapTapUpdate;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.listener.TapMomentCallback;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HandOffTest extends SdkTestBase {
    private final YLSDK sdk = YLSDK.getInstance();

    /** The TapTap stand-ins keep their state for the whole run; leave them uninitialised. */
    @After
    public void forgetTapTap() {
        TapTapSdk.init(null, null);
        TapTapMoment.setCallback(null);
    }

    @Test
    public void tapTapInitMomentShareAndUpdateReachTapTap() {
        startGame();
        sdk.initTapTapSDK(game, "tap-id", "tap-token");
        sdk.initTapConnect(game, "tap-id", "tap-token", moments());
        sdk.openTapMoment();
        sdk.setTapFloatEntryVisible(false);
        sdk.setTapFloatEntryVisible(true);
        sdk.shareToTap("tpl", "Title", "Body", "{\"k\":1}");
        sdk.updateGameInTapTap(game, "tap-id");
        // The SDK posts its work to the main looper, so the queue is run here before anything is
        // read.
        idle();
        assertEquals("tap-id tap-token", TapTapSdk.getClientId() + " " + TapTapSdk.getOptions().getClientToken());
        assertEquals("{\"firstActive\":\"firstActive\"}", TapTapEvent.getDeviceInitializes().get(0).toString());
        // got holds startGame's init answer followed by the three moment events, in the order they
        // were raised.
        assertEquals(List.of("initSuccess:200 初始化成功！", "momentAppear:moment appear",
                "momentDisappear:moment disappear", "momentAppear:moment appear"), got);
        assertEquals("Title|Body|{\"k\":1}", TapTapShareBuilder.getLastTitle() + "|"
                + TapTapShareBuilder.getLastContents() + "|" + TapTapShareBuilder.getLastGroupLabelId());
        assertEquals(game, TapTapUpdate.getLastActivity());
    }

    @Test
    public void eachMomentCodeReachesItsCallback() {
        startGame();
        sdk.initTapMoment(moments());
        idle();
        // Clearing got drops the init answer so only the moment events are compared.
        got.clear();
        // Nine codes give eight callbacks: 40000 is in the input but not in the expected list, so
        // it must reach no callback.
        for (int code : new int[]{10000, 10100, 10200, 20000, 20100, 30000, 30100, 40000, 60000}) {
            TapTapMoment.onMomentEvent(code, "m" + code);
        }
        assertEquals(List.of("publishSuccess:m10000", "publishFail:m10100", "publishCancel:m10200",
                "getNoticeSuccess:m20000", "getNoticeFail:m20100", "momentAppear:m30000",
                "momentDisappear:m30100", "momentLoginSuccess:m60000"), got);
    }

    @Test
    public void initialisedSdksHearLoginPayRoleAndLifecycle() {
        startGame();
        sdk.initKuaiShouSDK(game, "ks-app", "Game", "ks-ch");
        sdk.initHeadlineSDK(game, "tt-app", "tt-ch", false);
        sdk.initBaiduSDK(game, 42L, "bd-key");
        idle();
        assertEquals(List.of("init:ks-app,Game,ks-ch," + HuoApplication.getOaid()), TurboAgent.getCalls());
        assertEquals(List.of("setEncryptAndCompress:true", "init:tt-app,tt-ch"), AppLog.getCalls());
        assertEquals(List.of("setPrintLog:true", "init:42,bd-key", "setActivateInterval:7", "setPrivacyStatus:1"),
                BaiduAction.getCalls());
        // Resetting the logs after the init asserts means the later asserts see only login, pay,
        // role and lifecycle calls.
        TurboAgent.reset();
        AppLog.reset();
        BaiduAction.reset();

        // A fresh account name, so the login registers a new player, which shows up as onRegister
        // and REGISTER.
        logIn("hand1");
        pay(6);
        // Event 2 maps to role creation and event 3 to upgrade, as the expected
        // onGameCreateRole:Hero and onGameUpgradeRole:7 show.
        uploadRole(2);
        uploadRole(3);
        lifecycle();
        // Pause and resume are reported under the game Activity's class name.
        String page = game.getClass().getName();
        assertEquals(List.of("onRegister:", "onPay:6", "onGameCreateRole:Hero", "onGameUpgradeRole:7",
                "onPagePause:" + page, "onPageResume:" + page), TurboAgent.getCalls());
        assertEquals(List.of("logAction:REGISTER", "logAction:PURCHASE,{\"purchase_money\":6}",
                "logAction:CREATE_ROLE", "logAction:UPGRADE"), BaiduAction.getCalls());
        // AppLog receives only lifecycle calls and the custom attribute map from lifecycle(), none
        // of the login, pay or role events.
        assertEquals(List.of("onPause:" + page, "onResume:" + page, "setHeaderInfo:{vip=3}"), AppLog.getCalls());
        assertEquals(player.mem_id, TapTapEvent.getUserId());
        TapTapPurchasedEvent bought = TapTapEvent.getPurchasedEvents().get(0);
        // The amount 600.0 is the 6 from pay(6) times 100, and "wxpay" is the pay way that pay()
        // hands to backend.payOrder.
        assertEquals("gem|Gems|600.0|CNY|wxpay", bought.getProductId() + "|" + bought.getProductName() + "|"
                + bought.getAmount() + "|" + bought.getCurrency() + "|" + bought.getPayway());
    }

    @Test
    public void sdksNotInitialisedHearNothingAndHumeChannelSetsTheAgent() {
        startGame();
        Bundle meta = new Bundle();
        meta.putInt("hume_channel", 77);
        // The metadata has to be in place before initHeadlineSDK runs, since that call reads
        // hume_channel into the channel constants.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        sdk.initHeadlineSDK(game, "tt-app", "tt-ch", true);
        idle();
        // The int meta value 77 is stored in SdkNativeConstant.channel as the string "77".
        assertEquals("77", SdkNativeConstant.channel);
        assertEquals("toutiao_600177", SdkNativeConstant.agent);
        logIn("hand2");
        uploadRole(2);
        lifecycle();
        // Only the headline SDK was initialised, so the KuaiShou and Baidu logs stay empty through
        // login, role and lifecycle.
        assertEquals(List.of(), TurboAgent.getCalls());
        assertEquals(List.of(), BaiduAction.getCalls());
        assertEquals("setHeaderInfo:{vip=3}", AppLog.getCalls().get(AppLog.getCalls().size() - 1));
    }

    @Test
    public void checkPermissionReportsGrantedAndDeniedLists() {
        startGame();
        // Pre-granting this permission leaves only the two storage permissions for the SDK to
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        sdk.checkPermission(new PermissionUtils.FullCallback() {
            public void onGranted(List<String> granted) { got.add("granted:" + granted); }
            public void onDenied(List<String> forever, List<String> denied) { got.add("denied:" + denied); }
        });
        idle();
        // nextStarted gives the intent the SDK started; building UtilsTransActivity from it is
        // what makes the permission request.
        UtilsTransActivity asking = Robolectric.buildActivity(UtilsTransActivity.class, nextStarted()).setup().get();
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertEquals("[android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE]",
                Arrays.toString(asked));
        // Denying both storage permissions sends them to onDenied, while the pre-granted one goes
        // to onGranted.
        asking.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("granted:[android.permission.READ_PHONE_STATE]", "denied:" + Arrays.toString(asked)),
                got.subList(1, got.size()));
    }

    @Test
    public void sdkVersionAndBuildDate() {
        // Compares both values as exact strings.
        assertEquals("1.0.1", sdk.getSdkVersion());
        assertEquals("2025-02-21", sdk.getSdkVersionTime());
    }

    private static void idle() {
        // Runs every task already due on the main looper, which is where the SDK delivers its
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void lifecycle() {
        sdk.onPause();
        sdk.onResume();
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("vip", 3);
        // The attribute map reaches AppLog as setHeaderInfo:{vip=3}.
        sdk.setCustomAttribute(attrs);
        idle();
    }

    /** Opens the cashier, lets the backend mark the order paid and queries it as the pay page does. */
    private void pay(float price) {
        CustomPayParam p = new CustomPayParam();
        p.setCp_order_id("cp-1");
        p.setProduct_price(price);
        p.setProduct_id("gem");
        p.setProduct_name("Gems");
        sdk.openPay(p, new OnPaymentListener() {
            public void paymentSuccess(PaymentCallbackInfo info) { got.add("paymentSuccess:" + info.money); }
            public void paymentError(PaymentErrorMsg error) { got.add("paymentError:" + error.msg); }
        });
        // The backend holds an order only after openPay has created one, so waiting here keeps
        // payOrder from running too early.
        await(() -> !backend.orders().isEmpty());
        String orderId = backend.orders().get(0).orderId;
        // The order is marked paid with "wxpay" before the query, so queryOrder finds it paid.
        backend.payOrder(orderId, "wxpay", true);
        InnerSdkManager.getInstance().queryOrder(game, orderId, price, "");
        // Waits for either paymentSuccess or paymentError, then requires success; with price 6 the
        // entry is "paymentSuccess:6.0".
        await(() -> last().startsWith("payment"));
        assertEquals("paymentSuccess:" + price, last());
    }

    private void uploadRole(int event) {
        RoleInfo role = new RoleInfo();
        role.setServer_id("s1");
        role.setRole_id("r1");
        role.setRole_name("Hero");
        role.setRole_level(7);
        role.setEvent(event);
        // Counting before the call lets the wait below end on this call's own callback.
        int before = got.size();
        sdk.uploadRole(role, new SubmitRoleInfoCallBack() {
            public void submitSuccess() { got.add("submitSuccess"); }
            public void submitFail(String msg) { got.add("submitFail:" + msg); }
        });
        await(() -> got.size() > before);
        assertEquals("submitSuccess", last());
    }

    /**
     * Each callback records its name and message, for example "momentAppear:moment appear".
     */
    private TapMomentCallback moments() {
        return new TapMomentCallback() {
            public void publishSuccess(String msg) { got.add("publishSuccess:" + msg); }
            public void publishFail(String msg) { got.add("publishFail:" + msg); }
            public void publishCancel(String msg) { got.add("publishCancel:" + msg); }
            public void getNoticeSuccess(String msg) { got.add("getNoticeSuccess:" + msg); }
            public void getNoticeFail(String msg) { got.add("getNoticeFail:" + msg); }
            public void momentAppear(String msg) { got.add("momentAppear:" + msg); }
            public void momentDisappear(String msg) { got.add("momentDisappear:" + msg); }
            public void momentLoginSuccess(String msg) { got.add("momentLoginSuccess:" + msg); }
        };
    }
}
