/*
 * Robolectric tests of paying, order checks and role upload as the game sees them through its
 * listeners. openCashier logs in (unless given null), calls openPay with one fixed set of
 * parameters and returns the cashier intent. That intent is built as a MasterActivity, and pay
 * ways are clicked by view tag. The player's return from a web pay page or pay app is played by
 * comeBack, which drives lifecycle and focus, waits for a new entry in got and requires the screen
 * to close. installWeChat and installPayApp register activities with Robolectric's package
 * manager, so the SDK can find them.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taptap.sdk.core.TapTapEvent;
import com.zenrotor.backend.BackendStandIn;
import com.zenrotor.gamesdk.listener.OnCheckUserOrderListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.QueryOrderInfo;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;


public class PayTest extends SdkTestBase {

    /**
     * Results are recorded as "paymentSuccess:msg money" or "paymentError:code msg money", so each
     * assertion compares one whole string.
     */
    private final OnPaymentListener pay = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo i) {
            got.add("paymentSuccess:" + i.msg + " " + i.money);
        }

        @Override
        public void paymentError(PaymentErrorMsg e) {
            got.add("paymentError:" + e.code + " " + e.msg + " " + e.money);
        }
    };

    @Test
    public void payGoesFromTheCashierToTheWebPageAndReportsThePaidOrder() {
        backend.failNext("help/youhui"); // no discount data: the cashier opens without it
        Intent cashierIntent = openCashier("ann");
        // With the discount request failed, the cashier intent carries a cp_id of 0, meaning no
        // coupon.
        assertEquals(0, cashierIntent.getIntExtra("cp_id", -1));
        MasterActivity cashier = build(cashierIntent);
        // The cashier shows the product name and the price from param(), formatted as 6.00.
        assertTrue(texts(cashier).contains("商品：60钻石") && texts(cashier).contains("金额：6.00元"));
        // WeChat is installed before the click; without it the wxpay page cancels, as
        // weChatPayWithoutWeChatCancels shows.
        installWeChat();
        click(cashier, "pay_way_wxpay");
        Intent web = nextStarted();
        assertEquals("com.xdw.hs.wxpay", web.getAction());
        BackendStandIn.PayOrder order = backend.orders().get(0);
        // The page's money extra is the float 6.0 from the 6f price.
        assertEquals(order.orderId + " 6.0", web.getStringExtra("orderId") + " " + web.getFloatExtra("money", 0));
        assertEquals("https://paysvc.example/pay/wx?order_id=" + order.orderId, web.getStringExtra("url"));
        assertEquals("gem60 r1 勇者", order.productId + " " + order.roleId + " " + order.roleName);
        backend.payOrder(order.orderId, "wxpay", true);
        comeBack(web);
        settle();
        // The web page gains focus twice in comeBack, yet the game must get exactly one
        // paymentSuccess and the backend exactly one order query.
        assertEquals(List.of("paymentSuccess:支付成功 6.0"), got.stream().filter(g -> g.startsWith("payment")).collect(Collectors.toList()));
        assertEquals(1, backend.requests().stream().filter("/pay/query"::equals).count());
        // The backend must receive a pay event with status 2 for this order, and its content must
        // include the CP order id.
        String content = awaitPayEvent("2 " + order.orderId);
        assertTrue(content, content.contains("\"cp_order_id\":\"cp1\""));
    }

    @Test
    public void pluginPayAsksAboutTheOrderWhenThePlayerComesBackFromThePayApp() throws Exception {
        installPayApp("alipay");
        ActivityController<MasterActivity> c = Robolectric.buildActivity(MasterActivity.class, openCashier("kim")).setup();
        click(c.get(), "pay_way_alipay");
        // The pay way starts the installed pay app through an intent with the alipay scheme.
        assertEquals("alipay", nextStarted().getScheme());
        settle(); // the player is in the pay app: nothing is decided yet
        assertTrue(got.toString(), got.stream().noneMatch(g -> g.startsWith("payment")));
        backend.payOrder(backend.orders().get(0).orderId, "alipay", true);
        // Resuming the cashier is the return from the pay app; it queries the now paid order and
        // reports success.
        comeBack(c);
        assertEquals("paymentSuccess:支付成功 6.0", last());

        // The second round reuses the login and never marks the order paid, so the return ends in
        // error -1.
        Thread.sleep(350);
        c = Robolectric.buildActivity(MasterActivity.class, openCashier(null)).setup();
        click(c.get(), "pay_way_alipay");
        comeBack(c);
        assertEquals("paymentError:-1 支付失败 6.0", last());
    }

    @Test
    public void pluginPayFromAPayPageIsAnsweredOnceWhenThePlayerComesBack() throws Exception {
        installWeChat();
        installPayApp("alipay");
        click(build(openCashier("ivy")), "pay_way_wxpay");
        Intent web = nextStarted();
        ActivityController<FloatMenuWebActivity> c = Robolectric.buildActivity(FloatMenuWebActivity.class, web).setup();
        String orderId = web.getStringExtra("orderId");
        // The wxpay page itself asks for plugin pay with an alipay pay URL, which starts the pay
        // app.
        huo(c.get()).huoGood("{\"order_id\":\"" + orderId + "\",\"real_amount\":6,\"pay_url\":\"alipay://pay?order_id=" + orderId + "\"}");
        settle();
        assertEquals("alipay", nextStarted().getScheme());
        backend.payOrder(orderId, "wxpay", true);
        // The page goes through a full trip away and back, focus included; the result must still
        // be one success, one query and one TapTap purchase event.
        c.windowFocusChanged(false).pause().stop().restart().start().resume().windowFocusChanged(true);
        settle();
        settle();
        assertTrue(c.get().isFinishing());
        assertEquals(List.of("paymentSuccess:支付成功 6.0"), got.stream().filter(g -> g.startsWith("payment")).collect(Collectors.toList()));
        assertEquals(1, backend.requests().stream().filter("/pay/query"::equals).count());
        assertEquals(1, TapTapEvent.getPurchasedEvents().size());
    }

    @Test
    public void otherWebPayOpensFromTheCashierAndTheEventNamesItsPayWay() {
        // Union pay opens the web page with the other-pay action and the backend's union pay URL
        // for the order.
        click(build(openCashier("lea")), "pay_way_unionpay");
        Intent web = nextStarted();
        BackendStandIn.PayOrder order = backend.orders().get(0);
        assertEquals("com.xdw.hs.otpay https://paysvc.example/pay/union?order_id=" + order.orderId,
                web.getAction() + " " + web.getStringExtra("url"));
        backend.payOrder(order.orderId, "unionpay", true);
        comeBack(web);
        assertEquals("paymentSuccess:支付成功 6.0", last());
        // The TapTap purchase event names the pay way that was used.
        assertEquals("unionpay", TapTapEvent.getPurchasedEvents().get(0).getPayway());
    }

    @Test
    public void unpaidDeliveryPendingPluginPayAndCancel() throws Exception {
        installWeChat();
        click(build(openCashier("bob")), "pay_way_wxpay");
        comeBack(nextStarted());
        // The order was never paid, so the return reports error -1.
        assertEquals("paymentError:-1 支付失败 6.0", last());

        Thread.sleep(350);
        click(build(openCashier(null)), "pay_way_wxpay");
        Intent web = nextStarted();
        // The order is marked paid but not delivered, which the game receives as a success with a
        // pending message.
        backend.payOrder(web.getStringExtra("orderId"), "wxpay", false);
        comeBack(web);
        assertEquals("paymentSuccess:支付成功，等待处理 6.0", last());

        Thread.sleep(350);
        clickAndAwait(build(openCashier(null)), "pay_way_alipay"); // plugin pay: no pay app here, the order decides
        assertEquals("paymentError:-1 未安装支付应用 6.0", last());

        Thread.sleep(350);
        // Closing the cashier cancels with -2. The backend receives a pay event with status 1 and
        // the code and message as its context.
        clickAndAwait(build(openCashier(null)), "cashier_close");
        assertEquals("paymentError:-2 用户取消支付 6.0", last());
        awaitPayEvent("1 code=-2_msg=用户取消支付");
    }

    @Test
    public void weChatPayWithoutWeChatCancels() {
        // Without WeChat the wxpay page toasts and the game receives a -2 cancellation.
        click(build(openCashier("cat")), "pay_way_wxpay");
        Robolectric.buildActivity(FloatMenuWebActivity.class, nextStarted()).setup();
        await(() -> last().startsWith("paymentError"));
        assertEquals("您未安装微信，请先安装微信后使用微信支付", ShadowToast.getTextOfLatestToast());
        assertEquals("paymentError:-2 用户取消支付 6.0", last());
    }

    @Test
    public void cashierShowsTheCouponThePayPageNames() throws Exception {
        // The backend gives dan coupon 7, titled "满6减1" and worth 1. The cashier intent carries
        // its id, title and price, and the shown amount drops from 6 to 5.00.
        backend.giveCoupon("dan", 7, "满6减1", 1f);
        Intent intent = openCashier("dan");
        assertEquals(7, intent.getIntExtra("cp_id", 0));
        assertEquals("满6减1", intent.getStringExtra("title"));
        assertEquals(1f, intent.getFloatExtra("price", 0), 0);
        String shown = texts(build(intent));
        assertTrue(shown, shown.contains("优惠券：满6减1 -1.0") && shown.contains("金额：5.00元"));

        Thread.sleep(350);
        // If the coupon list request fails, openPay itself reports a 500 error to the game, and
        // its money here is 5.0.
        backend.failNext("coupon/list");
        YLSDK.getInstance().openPay(param(), pay);
        await(() -> last().startsWith("paymentError"));
        assertEquals("paymentError:500 服务器错误 5.0", last());
    }

    @Test
    public void payChecksItsParameters() throws Exception {
        startGame();
        // Before any login, pay is refused with a toast and a parameter error.
        openPay(param(), "请先登录！");
        logIn("eve");
        String[] toasts = {"订单号不能为空！", "商品价格不能为空！", "商品id不能为空！", "商品名称不能为空！"};
        // Each turn breaks one field: turn 0 clears the order id, 1 sets the price to 0, 2 clears
        // the product id and 3 clears the product name; each must give its own toast.
        for (int i = 0; i < toasts.length; i++) {
            CustomPayParam p = param();
            if (i == 0) p.setCp_order_id(null);
            if (i == 1) p.setProduct_price(0);
            if (i == 2) p.setProduct_id(null);
            if (i == 3) p.setProduct_name(null);
            Thread.sleep(350);
            openPay(p, toasts[i]);
        }
        // None of the refused calls may create an order at the backend.
        assertTrue(backend.orders().isEmpty());
    }

    @Test
    public void checkUserOrderReportsThePaidOrder() {
        openCashier("gus");
        BackendStandIn.PayOrder order = backend.orders().get(0);
        backend.payOrder(order.orderId, "wxpay", true);
        QueryOrderInfo info = checkOrder(order.orderId);
        // The queried order carries the backend order id, the values from param() and role(), and
        // the player's uuid and mem_id.
        assertEquals(order.orderId + " cp1 r1 勇者 gem60 60钻石 6.0 " + player.uuid + " " + player.mem_id,
                info.getOrderId() + " " + info.getCp_order_id() + " " + info.getRole_id() + " " + info.getRole_name()
                        + " " + info.getProductId() + " " + info.getProductName() + " " + info.getRealAmount()
                        + " " + info.getUuid() + " " + info.getMem_id());
    }

    @Test
    public void checkUserOrderFailsForUnpaidAndUnknownOrders() {
        openCashier("hal");
        // An unpaid order and an unknown order id both end in checkError -1 with a null result.
        assertNull(checkOrder(backend.orders().get(0).orderId));
        assertEquals("checkError:支付失败 -1", last());
        assertNull(checkOrder("ZR99999999"));
        assertEquals("checkError:支付失败 -1", last());
    }

    @Test
    public void uploadRoleReachesTheBackendWhichMayRefuseIt() {
        startGame();
        logIn("ivy");
        // The ddm value set on the manager is sent along with the uploaded role.
        InnerSdkManager.getInstance().setDdm("dm7");
        uploadRole(role());
        assertEquals("submitSuccess", last());
        JsonObject sent = backend.roles().get(0);
        assertEquals("s1 r1 勇者 dm7", sent.get("server_id").getAsString() + " " + sent.get("role_id").getAsString()
                + " " + sent.get("role_name").getAsString() + " " + sent.get("ddm").getAsString());
        // The upload carries an online time greater than zero.
        assertTrue(sent.get("onlineTime").getAsLong() > 0);
        RoleInfo bad = role();
        // A role without a server id is refused with "角色信息不完整", and the backend keeps only the
        // first role.
        bad.setServer_id(null);
        uploadRole(bad);
        assertEquals("submitFail:角色信息不完整", last());
        // setRole with cut-off JSON ends in a format error; the wait polls because the callback
        // may arrive later.
        InnerSdkManager.getInstance().setRole("{\"server_id\":");
        await(() -> "submitFail:角色信息格式错误".equals(last()));
        assertEquals(1, backend.roles().size());
    }

    @Test
    public void uploadRoleBeforeASuccessfulInitIsRefused() {
        // The backend no longer knows the game, so init fails. A later uploadRole only toasts, and
        // no /role request reaches the backend.
        backend.forgetGame("6001");
        startGame();
        assertTrue(last().startsWith("initError"));
        YLSDK.getInstance().uploadRole(role(), null);
        settle();
        assertEquals("初始化失败，请重新打开应用", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().stream().noneMatch(r -> r.startsWith("/role")));
    }

    // ---- helpers ----

    /** Logs in (unless name is null), opens pay and returns the cashier the SDK started. */
    private Intent openCashier(String name) {
        // Passing null skips startGame and logIn, so an earlier login in the same test is reused.
        if (name != null) {
            startGame();
            logIn(name);
        }
        YLSDK.getInstance().openPay(param(), pay);
        Intent intent = awaitStarted();
        assertEquals("com.xdw.hs.pay", intent.getAction());
        return intent;
    }

    private void openPay(CustomPayParam p, String toast) {
        // The size of got is taken first, so the wait ends only on the callback this call
        // produces.
        int before = got.size();
        YLSDK.getInstance().openPay(p, pay);
        await(() -> got.size() > before);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(last(), last().startsWith("paymentError:-1 参数错误："));
    }

    /**
     * The player returns to the web pay page, whose window may gain focus more than once; it asks
     * the backend about the order after 2 s.
     */
    private void comeBack(Intent web) {
        int before = got.size();
        ActivityController<FloatMenuWebActivity> c = Robolectric.buildActivity(FloatMenuWebActivity.class, web).setup();
        // Focus is gained twice on purpose, so the tests can check that the order is answered only
        // once.
        c.pause().resume().windowFocusChanged(true).windowFocusChanged(true);
        await(() -> got.size() > before);
        assertTrue(c.get().isFinishing());
    }

    /** The player returns from the pay app to the cashier */
    private void comeBack(ActivityController<MasterActivity> cashier) {
        int before = got.size();
        // Pausing and resuming the cashier stands for the player leaving for the pay app and
        // coming back.
        cashier.pause().resume();
        await(() -> got.size() > before);
        assertTrue(cashier.get().isFinishing());
    }

    /** Waits for the backend to receive a pay event with this status and context; returns its content */
    private static String awaitPayEvent(String statusAndContext) {
        String[] content = new String[1];
        // The assignment inside the predicate keeps the matching event's content; an event whose
        // content is null does not count as a match.
        await(() -> backend.events().stream().anyMatch(e -> "pay".equals(e.get("event"))
                && statusAndContext.equals(e.get("status") + " " + e.get("context")) && (content[0] = e.get("content")) != null));
        return content[0];
    }

    private QueryOrderInfo checkOrder(String orderId) {
        // found stays null when the listener reports an error, which is what the failing-order
        // test asserts.
        QueryOrderInfo[] found = new QueryOrderInfo[1];
        int before = got.size();
        YLSDK.getInstance().checkUserOrder(orderId, new OnCheckUserOrderListener() {
            @Override
            public void paymentSuccess(QueryOrderInfo info) {
                found[0] = info;
                got.add("checkSuccess");
            }

            @Override
            public void paymentError(String msg, int code) {
                got.add("checkError:" + msg + " " + code);
            }
        });
        await(() -> got.size() > before);
        return found[0];
    }

    private void uploadRole(RoleInfo role) {
        int before = got.size();
        YLSDK.getInstance().uploadRole(role, new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
                got.add("submitSuccess");
            }

            @Override
            public void submitFail(String msg) {
                got.add("submitFail:" + msg);
            }
        });
        await(() -> got.size() > before);
    }

    private static MasterActivity build(Intent intent) {
        return Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
    }

    private static void click(Activity a, String tag) {
        // findViewWithTag returns null for an unknown tag, so a missing tag ends in
        // NullPointerException here.
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private void clickAndAwait(Activity a, String tag) {
        int before = got.size();
        click(a, tag);
        await(() -> got.size() > before);
    }

    private static String texts(Activity a) {
        // Depth-first, each TextView's text is appended followed by a newline; buttons are
        // TextViews too, so their labels are included.
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        // The instanceof check in the loop condition keeps the cast off views that are not
        // ViewGroups, so leaves end the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private void installWeChat() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.Pay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")), info);
    }

    private static void installPayApp(String scheme) throws Exception {
        ComponentName app = new ComponentName("com.example.pay", "com.example.pay.Pay");
        // The filter has ACTION_VIEW, the DEFAULT category and the given scheme, because an
        // implicit activity start resolves only to filters that carry the DEFAULT category.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private static RoleInfo role() {
        RoleInfo r = new RoleInfo();
        r.setServer_id("s1");
        r.setServer_name("一区");
        r.setRole_id("r1");
        r.setRole_name("勇者");
        r.setRole_level(3);
        return r;
    }

    private static CustomPayParam param() {
        // These values produce the cp1, gem60, 60钻石 and 6.0 that the assertions above expect.
        CustomPayParam p = new CustomPayParam();
        p.setCp_order_id("cp1");
        p.setProduct_price(6f);
        p.setProduct_id("gem60");
        p.setProduct_name("60钻石");
        p.setRole(role());
        return p;
    }
}
