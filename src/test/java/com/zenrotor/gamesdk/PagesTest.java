/*
 * Robolectric tests for the pages, dialogs and floating ball the SDK shows around login and pay.
 * Pages are built from the intents the SDK starts through page(), which first asserts that the
 * intent targets FloatMenuWebActivity. Their title bar is found as the MasterTitleView in the
 * window, and views on the game's window are found by content description. The tests check the web
 * pages' close, back and reload handling and the real-name page's lock. They also cover the pay
 * pages' app check and order query, the huo bridge's calls into the SDK, the float ball's tips and
 * survey, the exit dialog and sharing.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.db.impl.MemberFlagDao;
import com.taptap.sdk.share.TapTapShareBuilder;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.event.ReloadEvent;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.activity.SelectShareTypeActivity;
import com.zenrotor.sdkmaster.ui.view.MasterTitleView;
import com.zenrotor.sdkweb.js.JSCommonApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;

public class PagesTest extends SdkTestBase {

    private View onGame(String desc) {
        // String.valueOf turns a missing description into "null", so the search never throws on
        // views without one; the tests expect null when no view matches.
        return find(game.getWindow().getDecorView(), x -> desc.equals(String.valueOf(x.getContentDescription())));
    }

    private static FloatMenuWebActivity page(Intent i) {
        assertEquals(FloatMenuWebActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(FloatMenuWebActivity.class, i).setup().get();
    }

    private static View title(FloatMenuWebActivity a) {
        return find(a.getWindow().getDecorView(), x -> x instanceof MasterTitleView);
    }

    private static String titleText(FloatMenuWebActivity a) {
        // The title text is the first TextView inside the title bar.
        return ((TextView) find(title(a), x -> x instanceof TextView)).getText().toString();
    }

    @Test
    public void loginScreenPagesHaveTitleCloseBackAndReload() {
        startGame();
        YLSDK.getInstance().openLogin();
        settle();
        MasterActivity login = Robolectric.buildActivity(MasterActivity.class, nextStarted()).setup().get();

        login.OnAccountForgetListener();
        FloatMenuWebActivity forget = page(nextStarted());
        assertEquals("https://sdkapi.example/forget", shadowOf(web(forget)).getLastLoadedUrl());
        assertEquals("忘记密码", titleText(forget));
        // The first ImageView in the title bar is the close button; clicking it finishes the page.
        find(title(forget), x -> x instanceof ImageView).performClick();
        assertTrue(forget.isFinishing());

        login.OnAgreeListener();
        FloatMenuWebActivity agree = page(nextStarted());
        assertEquals("用户协议", titleText(agree));
        WebView w = web(agree);
        // Two history entries let the web view go back, so the back key is spent on history.
        shadowOf(w).pushEntryToHistory("https://sdkapi.example/agreement/user");
        shadowOf(w).pushEntryToHistory("https://sdkapi.example/agreement/privacy");
        // With history present, the back key calls goBack once and leaves the page open;
        // onBackPressed afterwards closes it.
        agree.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(agree.isFinishing());
        agree.onBackPressed();
        assertTrue(agree.isFinishing());

        login.OnAgreeListener();
        FloatMenuWebActivity again = page(nextStarted());
        // Posting a ReloadEvent on the default EventBus closes the open agreement page.
        EventBus.getDefault().post(new ReloadEvent());
        assertTrue(again.isFinishing());
    }

    @Test
    public void realNamePageForbidsBackCloseUntilThePageReportsTheIdentity() {
        startGame();
        backend.requireRealName("rn_user");
        logIn("rn_user", "register");
        settle();
        FloatMenuWebActivity p = page(nextStarted());
        assertTrue(shadowOf(web(p)).getLastLoadedUrl().startsWith("https://sdkapi.example/realname?mem_id="));
        // The real-name page has no title bar and ignores back, so the player stays null until the
        // page reports an identity.
        assertNull(title(p));
        p.onBackPressed();
        assertFalse(p.isFinishing());
        assertNull(player);

        huo(p).authIdentify("{\"status\":2,\"realName\":\"张三\",\"id_card\":\"110101199006011234\",\"birthday\":\"1990-06-01\"}");
        await(() -> player != null && p.isFinishing());
        assertTrue(player.authInfo.isAuthentication);
        assertEquals("张三", player.authInfo.realname);
    }

    @Test
    public void payPagesNeedWeChatOrQueryTheOrderWhenThePlayerComesBack() {
        startGame();
        // One base intent carries the URL, order id and money; it is copied with each pay action
        // so both pages get the same extras.
        Intent i = new Intent(game, FloatMenuWebActivity.class).putExtra("url", "https://paysvc.example/pay/wx?order_id=ZR404")
                .putExtra("orderId", "ZR404").putExtra("money", 6f);
        // No WeChat is installed in this test, so the wxpay page toasts and closes at once.
        FloatMenuWebActivity wx = page(new Intent(i).setAction("com.xdw.hs.wxpay"));
        assertEquals("您未安装微信，请先安装微信后使用微信支付", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());

        FloatMenuWebActivity other = page(new Intent(i).setAction("com.xdw.hs.otpay"));
        assertEquals("支付", titleText(other));
        // Losing and then regaining window focus is how the page sees the player return; it then
        // toasts that it is querying and asks the backend about the order.
        other.onWindowFocusChanged(false);
        other.onWindowFocusChanged(true);
        assertEquals("查询支付结果...", ShadowToast.getTextOfLatestToast());
        await(other::isFinishing);
        assertTrue(backend.requests().contains("/pay/query"));
    }

    @Test
    public void bridgeHandsPageCallsToTheSdk() {
        startGame();
        logIn("js_user", "register");
        settle();
        FloatMenuWebActivity p = page(new Intent(game, FloatMenuWebActivity.class).putExtra("url", "https://sdkapi.example/center"));
        JSCommonApi huo = huo(p);
        String token = huo.getToken();
        // The bridge's token is the SDK user's user_token; setToken replaces it, resetToken makes
        // it empty, and the original is restored so later bridge calls still carry it.
        assertEquals(InnerSdkManager.getInstance().user.user_token, token);
        huo.setToken("page-token");
        assertEquals("page-token", huo.getToken());
        huo.resetToken();
        assertEquals("", huo.getToken());
        huo.setToken(token);
        assertEquals("2001", huo.getClientId());
        assertEquals("b7c1e5a93f2d4c68", huo.getClientKey());
        assertEquals("1001", huo.getAppId());
        RoleInfo role = new RoleInfo();
        role.setRole_id("r1");
        role.setServer_id("s1");
        role.setRole_name("勇者");
        // The role is uploaded with no callback, and the bridge then reports it in getRoleInfo.
        YLSDK.getInstance().uploadRole(role, null);
        settle();
        assertTrue(huo.getRoleInfo().contains("勇者"));

        // switchFloat(1) adds the float ball to the game's window and switchFloat(0) removes it.
        huo.switchFloat(1);
        settle();
        assertNotNull(onGame("float_ball"));
        huo.switchFloat(0);
        settle();
        assertNull(onGame("float_ball"));

        // A huoGood call with an order and pay URL ends with the page closing and the backend
        // being asked about that order.
        huo.huoGood("{\"real_amount\":6,\"order_id\":\"ZR404\",\"pay_url\":\"zrpay://pay?o=ZR404\"}");
        await(p::isFinishing);
        assertTrue(backend.requests().contains("/pay/query"));

        huo.switchFloat(1);
        settle();
        FloatMenuWebActivity q = page(new Intent(game, FloatMenuWebActivity.class).putExtra("url", "https://sdkapi.example/center"));
        // The bridge's logout reports logoutSuccess to the game, closes the page and removes the
        // float ball that was switched on just before.
        huo(q).logout();
        await(() -> last().startsWith("logout"));
        assertTrue(last().startsWith("logoutSuccess:"));
        assertTrue(q.isFinishing());
        assertNull(onGame("float_ball"));
    }

    @Test
    public void floatBallFollowsCountsAndLeavesOnceTheSurveyIsDone() {
        startGame();
        // The backend marks this user for the float ball, so logging in shows it without a
        // showFloatView call.
        backend.setShowFloat("ball_user", true);
        logIn("ball_user", "register");
        settle();
        assertNotNull(onGame("float_ball"));
        String uuid = InnerSdkManager.getInstance().user.uuid;
        // Two unread messages and one coupon make both tips visible once showFloatView refreshes
        // the counts.
        backend.setUnread(uuid, 2);
        backend.setUncoupon(uuid, 1);
        YLSDK.getInstance().showFloatView();
        settle();
        await(() -> onGame("coupon_tips").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, onGame("unread_tips").getVisibility());
        backend.setUnread(uuid, 0);
        backend.setUncoupon(uuid, 0);
        // With both counts back to zero, showRed refreshes them and both tips hide.
        InnerSdkManager.getInstance().showRed();
        await(() -> onGame("coupon_tips").getVisibility() == View.GONE);
        assertEquals(View.GONE, onGame("unread_tips").getVisibility());
        backend.setUnread(uuid, 2);
        YLSDK.getInstance().onResume();
        // After onResume the ball must have a negative horizontal translation, that is, be shifted
        // to the left.
        assertTrue(onGame("float_ball").getTranslationX() < 0);

        onGame("float_ball").performClick();
        FloatMenuWebActivity survey = page(nextStarted());
        assertEquals("问卷调查", titleText(survey));
        assertEquals(View.GONE, onGame("unread_tips").getVisibility());
        WebView w = web(survey);
        // A survey URL that is not the completion page keeps the page open, even three seconds
        // later, and the ball stays.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request("https://survey.example/vm/form.aspx#q2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(survey.isFinishing());
        assertNotNull(onGame("float_ball"));

        // The completion URL toasts and closes the page after two seconds. It removes the ball and
        // sets the member's flag, so the next login of this member shows no ball.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request("https://survey.example/vm/complete.aspx"));
        assertEquals("感谢您的参与，界面即将自动关闭。", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(survey.isFinishing());
        assertNull(onGame("float_ball"));
        assertTrue(new MemberFlagDao(game).getFlag(InnerSdkManager.getInstance().user.mem_id));

        logIn("ball_user", "login");
        settle();
        assertNull(onGame("float_ball"));
    }

    private static WebResourceRequest request(String url) {
        // The proxy answers getUrl with the parsed URI and returns null for every other method; a
        // method with a primitive return type, such as isForMainFrame, would therefore throw
        // NullPointerException on unboxing.
        return (WebResourceRequest) Proxy.newProxyInstance(PagesTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (o, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void exitDialogTellsTheGameTheChoice() {
        startGame();
        OnDialogListener listener = new OnDialogListener() {
            @Override
            public void onExit() {
                got.add("exit");
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }
        };
        YLSDK.getInstance().showExitDialog(game, listener);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf would turn a null title into "null", so this requires the untitled dialog
        // to have an empty title rather than none.
        assertEquals("", String.valueOf(shadowOf(d).getTitle()));
        // The positive button must reach onExit and the negative one onCancel; the looper is idled
        // so the click handlers have run before last() is read.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit", last());

        YLSDK.getInstance().showExitDialog(game, "退出游戏", listener);
        d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", String.valueOf(shadowOf(d).getTitle()));
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", last());
    }

    @Test
    public void shareHandsTheTextToTapTapOrTheSystemSheet() {
        startGame();
        YLSDK.getInstance().share("来玩吧");
        settle();
        // Sharing starts an activity whose intent carries the text under "msgText".
        Intent i = nextStarted();
        assertEquals("来玩吧", i.getStringExtra("msgText"));

        // A separate activity is built from the same intent for each button, since each click may
        // close its activity.
        SelectShareTypeActivity tap = Robolectric.buildActivity(SelectShareTypeActivity.class, i).setup().get();
        find(tap.getWindow().getDecorView(), x -> x instanceof Button && ((Button) x).getText().equals("TapTap")).performClick();
        assertEquals("来玩吧", TapTapShareBuilder.getLastContents());

        SelectShareTypeActivity sys = Robolectric.buildActivity(SelectShareTypeActivity.class, i).setup().get();
        find(sys.getWindow().getDecorView(), x -> x instanceof Button && ((Button) x).getText().equals("系统分享")).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // System sharing starts a chooser whose wrapped intent carries the text as EXTRA_TEXT.
        assertEquals("来玩吧", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }
}
