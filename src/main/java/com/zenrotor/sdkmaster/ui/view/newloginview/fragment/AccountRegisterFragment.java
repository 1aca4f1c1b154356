/*
 * build adds two inputs, a row with the login and register buttons, and a row of three links. Each
 * click reads both trimmed inputs and dispatches on the clicked view's tag to the listener. Login
 * and register share one check that both fields are non-empty, and no format is checked.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 账号登录页：账号 + 密码，可登录也可注册。
 * 控件 tag：account、password、login、register；链接 agreement、forget、quick。
 */
public class AccountRegisterFragment extends FormFragment {

    private AccountRegisterGlobalListener listener;
    private EditText accountEdit;
    private EditText pwdEdit;

    /**
     * @param isLogin whether a player is already signed in; the form is the same either way
     */
    public static AccountRegisterFragment getInstance(boolean isLogin) {
        return new AccountRegisterFragment();
    }

    public void setAccountRegisterListener(AccountRegisterGlobalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void build(LinearLayout root) {
        // The EditText fields are set in build, which runs from onCreateView, so they exist before
        // any click can arrive.
        accountEdit = edit(root, "请输入账号", "account", InputType.TYPE_CLASS_TEXT);
        pwdEdit = edit(root, "请输入密码", "password",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The row is horizontal, so the two buttons share its width equally.
        LinearLayout buttons = row(root);
        button(buttons, "登录", "login");
        button(buttons, "注册", "register");
        links(root, new String[]{"用户协议", "忘记密码", "快速注册"},
                new String[]{"agreement", "forget", "quick"});
    }

    @Override
    public void onClick(View v) {
        // 没有监听的表单什么也不做
        if (listener == null) {
            return;
        }
        // Both values are read on every click, links included; trimming makes whitespace-only
        // input count as empty.
        String account = value(accountEdit);
        String pwd = value(pwdEdit);
        // Every view that gets this listener has a tag; switching on a null string would throw
        // NullPointerException.
        String tag = (String) v.getTag();
        switch (tag) {
            case "login":
            case "register":
                // Example: an account of "  " trims to "", so the toast shows and the listener is
                // not called.
                if (account.isEmpty() || pwd.isEmpty()) {
                    toast(v.getContext(), "请输入账号和密码");
                } else if (tag.equals("login")) {
                    listener.onLoginAccountListener(account, pwd);
                } else {
                    listener.onRegAccountListener(account, pwd);
                }
                break;
            case "agreement":
                listener.onAccountAgreementListener();
                break;
            case "forget":
                listener.onAccountForgetPAWListener();
                break;
            case "quick":
                listener.onAccountQuickListener();
                break;
        }
    }

    /**
     * Implementers receive the trimmed text as typed, with only the non-empty check applied.
     */
    public interface AccountRegisterGlobalListener {
        void onRegAccountListener(String account, String pwd);  //账号注册

        void onLoginAccountListener(String account, String pwd);  //账号密码登录

        /** 带登录方式的账号登录；本页的登录按钮用两参数版本 */
        void onLoginAccountListener(String account, String pwd, String type);

        void onAccountAgreementListener();  //查看用户协议

        void onAccountForgetPAWListener();  //忘记密码

        void onAccountQuickListener();  //快速注册
    }
}
