/*
 * Robolectric tests that drive the SDK's login flows end to end and check what the game, the
 * backend and the account store see afterwards. Each test starts the game and asks the SDK to open
 * login. It then builds a MasterActivity from the intent the SDK started and presses views reached
 * through private fields or through view tags inside the form fragments. The helpers chain:
 * openLogin yields the activity, choose ticks the agreement box and picks a button, and fill types
 * credentials and presses a form button. awaitLogin waits for the game's loginSuccess and the
 * screen's finish, checks the player against the backend account and clears got. Because
 * awaitLogin empties got, every later wait reacts only to newer callbacks.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.game.sdk.db.LoginToken;
import com.game.sdk.db.impl.AccountDao;
import com.taptap.sdk.login.TapTapLogin;
import com.zenrotor.backend.BackendStandIn;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.HuoFastLoginView;
import com.zenrotor.sdkmaster.ui.view.newloginview.LoginView;
import com.zenrotor.sdkmaster.ui.view.newloginview.SelectLoginNewView;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.AccountRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.PhoneRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.QuickRegisterFragment;
import com.zenrotor.sdkweb.js.JSCommonApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LoginTest extends SdkTestBase {

    @Test
    public void choiceScreenNeedsTheAgreementAndLinksToIt() throws Exception {
        startGame();
        MasterActivity a = openLogin();
        SelectLoginNewView choice = (SelectLoginNewView) screen(a);
        // Each of the three choice buttons is pressed while the agreement box is still unchecked;
        // each must toast and leave the choice screen in place.
        for (String button : new String[]{"btnOneClickLogin", "btnAccountLogin", "btnThirdPartyLogin"}) {
            // The toast is reset on every turn, so the assertion reads this click's toast and not
            // one left by the previous button.
            ShadowToast.reset();
            ((View) field(choice, button)).performClick();
            assertEquals("请先阅读并同意用户政策和隐私协议", ShadowToast.getTextOfLatestToast());
            assertTrue(screen(a) instanceof SelectLoginNewView);
        }
        TextView links = (TextView) field(choice, "agreementText");
        // Every clickable span in the agreement text must open FloatMenuWebActivity with the agree
        // action. nextStarted takes one started intent per span, so each span must start exactly
        // one page for the check to line up.
        for (ClickableSpan span : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
            span.onClick(links);
            Intent web = nextStarted();
            assertEquals(FloatMenuWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("com.xdw.hs.agree", web.getAction());
        }
    }

    @Test
    public void accountRegistrationAndPasswordLogin() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        MasterActivity a = choose(openLogin(), "btnAccountLogin");
        // The forget link's intent is consumed here, so it cannot be mistaken for a later start.
        form(a, AccountRegisterFragment.class, "forget").performClick();
        assertEquals("com.xdw.hs.forget", nextStarted().getAction());
        // Registration logs alice in directly; the local account store must then hold the name and
        // password exactly as typed, and the login token must be saved.
        awaitLogin(fill(a, "alice", "secret1", "register"), "alice");
        assertEquals("alice", AccountDao.get(a).latest().name);
        assertEquals("secret1", AccountDao.get(a).latest().password);
        assertTrue(LoginToken.isSaved());

        // The second round goes through the after-logout screen and uses the login button with the
        // same credentials instead of registering.
        awaitLogin(fill(choose(afterLogout(), "btnAccountLogin"), "alice", "secret1", "login"), "alice");
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        startGame();
        MasterActivity a = choose(openLogin(), "btnAccountLogin");
        type(a, PhoneRegisterFragment.class, "phone", "13800138000");
        form(a, PhoneRegisterFragment.class, "get_code").performClick();
        // The code request is answered asynchronously, so the test polls until the backend has
        // recorded an SMS code for this number before typing it.
        await(() -> backend.lastSmsCode("13800138000") != null);
        type(a, PhoneRegisterFragment.class, "code", backend.lastSmsCode("13800138000"));
        form(a, PhoneRegisterFragment.class, "login").performClick();
        // After the code login is pressed, the pager is required to hold a single page.
        assertEquals(1, ((ViewPager) field(screen(a), "mViewPager")).getAdapter().getCount());
        awaitLogin(a, "13800138000");
        assertEquals("13800138000", AccountDao.get(a).latest().phone);

        YLSDK.getInstance().logout(); // the next login is the saved account's fast login
        await(() -> last() != null);
        // Clearing got drops the logout callback, so the awaitLogin below waits for the new
        // loginSuccess and not the earlier logout.
        got.clear();
        Thread.sleep(350);
        MasterActivity fast = openLogin();
        // With a saved account, login opens the fast login view, and that view logs in without any
        // typing.
        assertTrue(screen(fast) instanceof HuoFastLoginView);
        awaitLogin(fast, "13800138000");
    }

    @Test
    public void quickRegistrationShowsAndUsesGeneratedCredentials() throws Exception {
        startGame();
        MasterActivity a = choose(openLogin(), "btnAccountLogin");
        form(a, PhoneRegisterFragment.class, "quick").performClick();
        // The generated name and password are read from the quick form as shown. The backend
        // account created under that name must carry the same password.
        String name = ((TextView) form(a, QuickRegisterFragment.class, "quick_name")).getText().toString();
        String pwd = ((TextView) form(a, QuickRegisterFragment.class, "quick_pwd")).getText().toString();
        form(a, QuickRegisterFragment.class, "enter").performClick();
        assertEquals(pwd, awaitLogin(a, name).password);
        assertEquals(name, AccountDao.get(a).latest().name);
    }

    @Test
    public void fastLoginWithTheSavedAccountAndChangeAccount() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        // register leaves dave logged in and saved, which is what makes the next openLogin land on
        // the fast login view.
        register("dave");
        Thread.sleep(350);
        MasterActivity a = openLogin();
        assertTrue(screen(a) instanceof HuoFastLoginView);
        awaitLogin(a, "dave");

        Thread.sleep(350);
        // created only: its login's answer waits, as nothing runs the looper before the click
        MasterActivity b = Robolectric.buildActivity(MasterActivity.class, loginIntent()).create().get();
        // The change-account view is looked up by its resource name, because this activity was
        // only created and no field lookup is used here.
        b.findViewById(b.getResources().getIdentifier("huo_sdk_tv_fastChangeAccount", "id", b.getPackageName()))
                .performClick();
        settle();
        assertTrue(screen(b) instanceof SelectLoginNewView);
        assertFalse(b.isFinishing());
        // The fast login's answer must never reach the game once the player switched accounts: got
        // stays empty after settling.
        assertTrue(got.toString(), got.isEmpty());
        assertTrue(screen(afterLogout()) instanceof SelectLoginNewView);
    }

    @Test
    public void tapTapLogin() throws Exception {
        startGame();
        // TapTap is initialised after startGame. The third-party button then logs in with the
        // current Tap account, whose backend username is "taptap_" followed by its open id.
        YLSDK.getInstance().initTapTapSDK(game, "tap-client", "tap-token");
        MasterActivity a = choose(openLogin(), "btnThirdPartyLogin");
        String openId = TapTapLogin.getCurrentTapAccount().getProfile().getOpenId();
        awaitLogin(a, "taptap_" + openId);
        assertEquals(openId, player.open_id);
    }

    @Test
    public void oneClickLeadsToThePhoneCodeForm() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        MasterActivity a = choose(openLogin(), "btnOneClickLogin");
        assertTrue(screen(a) instanceof LoginView);
        // One-click login opens LoginView on pager page 0, which is the page holding the phone
        // code form in the tests above.
        assertEquals(0, ((ViewPager) field(screen(a), "mViewPager")).getCurrentItem());
    }

    @Test
    public void minorGetsTheAntiAddictionNoticeInsteadOfLogin() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        // The backend flags erin as a minor, so registering ends in the anti-addiction notice
        // intent instead of a login.
        backend.markMinor("erin");
        fill(choose(openLogin(), "btnAccountLogin"), "erin", "pw", "register");
        Intent anti = awaitStarted();
        assertEquals("com.xdw.hs.anti", anti.getAction());
        MasterActivity notice = Robolectric.buildActivity(MasterActivity.class, anti).setup().get();
        String msg = ((TextView) notice.getWindow().getDecorView().findViewWithTag("anti_msg")).getText().toString();
        assertTrue(msg, msg.contains("未成年人"));
        settle();
        // After the notice is shown and the looper settles, no loginSuccess may have reached the
        // game.
        assertFalse(got.toString(), got.toString().contains("loginSuccess"));
    }

    @Test
    public void realNamePageCompletesTheLogin() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        backend.requireRealName("fay");
        fill(choose(openLogin(), "btnAccountLogin"), "fay", "pw", "register");
        Intent page = awaitStarted();
        // The real-name page URL carries the mem_id the backend gave fay.
        assertEquals("https://sdkapi.example/realname?mem_id=" + backend.account("fay").memId, page.getStringExtra("url"));
        FloatMenuWebActivity web = Robolectric.buildActivity(FloatMenuWebActivity.class, page).setup().get();
        web.onBackPressed();
        // Back is ignored on this page; the player cannot leave before identifying.
        assertFalse(web.isFinishing());
        // The page reports a verified identity (status 2) through its bridge. That report
        // completes the login: player is set with the real name and the authentication flag, and
        // then the page closes.
        bridge(web).authIdentify("{\"status\":2,\"realName\":\"张三\",\"id_card\":\"110101199001011234\",\"birthday\":\"1990-01-01\"}");
        await(() -> player != null);
        assertEquals("张三", player.authInfo.realname);
        assertTrue(player.authInfo.isAuthentication);
        await(web::isFinishing);
    }

    @Test
    public void logoutTellsTheGameAndRemovesTheFloatBall() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        register("gus");
        YLSDK.getInstance().showFloatView();
        settle();
        // After showFloatView the float ball is the only child added to the game's content view.
        assertEquals(1, gameScreen().getChildCount());
        YLSDK.getInstance().logout();
        await(() -> last() != null);
        assertEquals("logoutSuccess:1 200 退出成功", last());
        assertEquals(0, gameScreen().getChildCount());
        // A successful logout also clears the saved login token.
        assertFalse(LoginToken.isSaved());
    }

    @Test
    public void pageBridgeLogsOut() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        register("hal");
        YLSDK.getInstance().showFloatView();
        settle();
        // Clicking the float ball starts a web page; that page's bridge changeAccount logs out and
        // closes the page.
        gameScreen().getChildAt(0).performClick();
        FloatMenuWebActivity web = Robolectric.buildActivity(FloatMenuWebActivity.class, nextStarted()).setup().get();
        bridge(web).changeAccount();
        await(() -> last() != null);
        assertEquals("logoutSuccess:1 200 退出成功", last());
        assertTrue(web.isFinishing());
    }

    @Test
    public void tryPlayGetsAGuestAccount() {
        startGame();
        User[] guest = new User[1];
        // Try-play asks the backend for a guest account; the mem_id and password it returns must
        // match the backend account stored under the returned username.
        InnerSdkManager.getInstance().fasterTryPlay(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User data, String msg) {
                guest[0] = data;
            }
        });
        await(() -> guest[0] != null);
        assertEquals(backend.account(guest[0].username).memId, guest[0].mem_id);
        assertEquals(backend.account(guest[0].username).password, guest[0].password);
    }

    @Test
    public void wrongPasswordOrCodeEndsInTheBackendsMessage() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        register("ivy");
        MasterActivity a = fill(choose(afterLogout(), "btnAccountLogin"), "ivy", "wrong", "login");
        await(() -> last() != null);
        // The backend's wrong-password message reaches the game as a 400 loginError and is also
        // shown as a toast.
        assertEquals("loginError:400 密码错误", last());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        type(a, PhoneRegisterFragment.class, "phone", "13900139000");
        form(a, PhoneRegisterFragment.class, "get_code").performClick();
        await(() -> backend.lastSmsCode("13900139000") != null);
        int code = Integer.parseInt(backend.lastSmsCode("13900139000"));
        // Adding one and wrapping at a million always gives a six-digit code that differs from the
        // real one: 123456 becomes 123457, and 999999 becomes 000000.
        type(a, PhoneRegisterFragment.class, "code", String.format("%06d", (code + 1) % 1000000));
        form(a, PhoneRegisterFragment.class, "login").performClick();
        // The wait is for the verification-code error specifically, because last() still holds the
        // earlier password error until the new callback arrives.
        await(() -> last().contains("验证码"));
        assertEquals("loginError:400 验证码错误", last());
        settle();
        // A failed code login keeps the screen open on LoginView so the player can retry.
        assertFalse(a.isFinishing());
        assertTrue(screen(a) instanceof LoginView);
    }

    @Test
    public void logoutErrorReachesTheGame() throws Exception {
        YLSDK.getInstance().showActLogin();
        startGame();
        register("jon");
        // Only the next logout request fails; the game gets logoutError, and the token stays saved
        // because the logout did not complete.
        backend.failNext("user/logout");
        YLSDK.getInstance().logout();
        await(() -> last() != null);
        assertEquals("logoutError:1 200 服务器错误", last());
        assertTrue(LoginToken.isSaved());
    }

    // ---- helpers ----

    private MasterActivity openLogin() {
        return Robolectric.buildActivity(MasterActivity.class, loginIntent()).setup().get();
    }

    private Intent loginIntent() {
        // The SDK starts the login screen from a posted task, so the main looper is idled before
        // the started intent is taken; the intent must carry the login action.
        YLSDK.getInstance().openLogin();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals("com.xdw.hs.login", intent.getAction());
        return intent;
    }

    /** The login screen the SDK shows after a logout */
    private MasterActivity afterLogout() {
        // Built directly rather than through the SDK, with the logout extra set to true, as the
        // SDK sends it after a logout.
        Intent intent = new Intent(game, MasterActivity.class).setAction("com.xdw.hs.login")
                .putExtra("com.xdw.hs.logout", true);
        return Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
    }

    private MasterActivity choose(MasterActivity a, String button) throws Exception {
        // The agreement box is ticked before the click; otherwise the choice screen only toasts,
        // as the first test shows. The looper is idled afterwards so the switch to the chosen
        // screen has happened before returning.
        SelectLoginNewView choice = (SelectLoginNewView) screen(a);
        ((CheckBox) field(choice, "agreeCheckBox")).setChecked(true);
        ((View) field(choice, button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void register(String name) throws Exception {
        // Each registered name gets the password "pw-" plus the name, for example "pw-dave".
        awaitLogin(fill(choose(openLogin(), "btnAccountLogin"), name, "pw-" + name, "register"), name);
    }

    /** Fills the account form and presses its login or register button */
    private static MasterActivity fill(MasterActivity a, String name, String pwd, String button) {
        type(a, AccountRegisterFragment.class, "account", name);
        type(a, AccountRegisterFragment.class, "password", pwd);
        form(a, AccountRegisterFragment.class, button).performClick();
        return a;
    }

    /** Waits for the game's loginSuccess and the screen's closing; the backend's account */
    private BackendStandIn.Account awaitLogin(MasterActivity a, String username) {
        // String.valueOf turns a null last() into "null" so the poll does not throw. Any callback
        // starting with "login" ends the wait; the next line then fails with that callback's text
        // if it was not a success.
        await(() -> String.valueOf(last()).startsWith("login"));
        assertTrue(last(), last().startsWith("loginSuccess:"));
        await(a::isFinishing);
        BackendStandIn.Account account = backend.account(username);
        // The player's mem_id and uid must both equal the backend's memId, and its CP token must
        // equal the backend's cpToken.
        assertEquals(account.memId, player.mem_id);
        assertEquals(account.memId, player.uid);
        assertEquals(account.cpToken, player.cp_user_token);
        // got is cleared so each later wait in the test sees only callbacks that arrive after this
        // login.
        got.clear();
        return account;
    }

    private ViewGroup gameScreen() {
        return game.findViewById(android.R.id.content);
    }

    private static View screen(MasterActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The current login screen is taken as the first child of the first child of the content
        // view; if the layout adds a wrapper, every screen check breaks.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static View form(MasterActivity a, Class<? extends Fragment> form, String tag) {
        // The first fragment of the requested class wins, and the tag is searched in its view. If
        // no such fragment is attached, an AssertionError names the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (form.isInstance(f)) {
                return f.getView().findViewWithTag(tag);
            }
        }
        throw new AssertionError("no " + form.getSimpleName());
    }

    private static void type(MasterActivity a, Class<? extends Fragment> form, String tag, String text) {
        ((TextView) form(a, form, tag)).setText(text);
    }

    private static JSCommonApi bridge(FloatMenuWebActivity web) throws Exception {
        return (JSCommonApi) shadowOf((android.webkit.WebView) field(web, "webview")).getJavascriptInterface("huo");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException here.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
