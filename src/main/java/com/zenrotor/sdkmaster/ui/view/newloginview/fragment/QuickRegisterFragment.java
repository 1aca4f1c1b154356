/*
 * On first build, creates an account of "yl" plus 8 digits and an 8-character password, then shows
 * both with an enter button and two links. The pair lives in instance fields, so a rebuilt view
 * shows the same values. The fields are not saved to a Bundle, so a re-created fragment instance
 * makes a new pair. Enter passes the shown values unchanged to the listener.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.view.View;
import android.widget.LinearLayout;

import java.security.SecureRandom;

/**
 * 快速注册页：生成随机账号（"yl" + 8 位数字）和 8 位字母数字密码并显示给玩家，点“进入游戏”用它们注册登录。
 * 一个实例只生成一次。控件 tag：quick_name、quick_pwd、enter；链接 agreement、other_login。
 */
public class QuickRegisterFragment extends FormFragment {

    /**
     * Contains 56 characters and omits l, o, I, O, 0 and 1.
     */
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /**
     * One generator shared by all instances.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private QuickRegisterGlobalListener listener;
    private String name;
    private String pwd;

    /**
     * @param isLogin whether a player is already signed in; the form is the same either way
     */
    public static QuickRegisterFragment getInstance(boolean isLogin) {
        return new QuickRegisterFragment();
    }

    public void setQuickRegisterGlobalListener(QuickRegisterGlobalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void build(LinearLayout root) {
        // name is null only before the first build, so later builds keep the pair.
        if (name == null) {
            // Example: "yl04718293"; the digits may start with 0, and the name is always 10
            // characters.
            name = "yl" + random("0123456789", 8);
            pwd = random(CHARS, 8);
        }
        LinearLayout nameRow = row(root);
        text(nameRow, "账号：", null);
        text(nameRow, name, "quick_name");
        LinearLayout pwdRow = row(root);
        text(pwdRow, "密码：", null);
        text(pwdRow, pwd, "quick_pwd");
        text(root, "请记住账号和密码", null).setPadding(0, dp(6), 0, dp(6));
        button(root, "进入游戏", "enter");
        links(root, new String[]{"用户协议", "其他方式登录"}, new String[]{"agreement", "other_login"});
    }

    @Override
    public void onClick(View v) {
        // 没有监听的表单什么也不做
        if (listener == null) {
            return;
        }
        switch ((String) v.getTag()) {
            case "enter":
                // Passes exactly the values shown on screen.
                listener.onLoginQuickRegisterListener(name, pwd);
                break;
            case "agreement":
                listener.onLoginAgreementRegisterListener();
                break;
            case "other_login":
                listener.onQuickLoginListener();
                break;
        }
    }

    /**
     * Each character is drawn uniformly, since nextInt(n) returns a value from 0 to n-1.
     */
    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public interface QuickRegisterGlobalListener {
        void onLoginQuickRegisterListener(String userName, String password);  //用生成的账号注册并登录

        void onLoginAgreementRegisterListener();  //查看用户协议

        void onQuickLoginListener();  //其他方式登录
    }
}
