/*
 * build adds a phone input, a row of code input plus request button, a login button and three
 * links. Each click reads both trimmed inputs and dispatches on the tag. get_code sends the SMS
 * request itself through InnerSdkManager and also tells the listener. Login requires both fields
 * to be non-empty before handing them over.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Sms;

/**
 * 手机号登录页：手机号 + 短信验证码（未注册的号码由服务端直接注册）。
 * 控件 tag：phone、code、get_code、login；链接 voice_code、agreement、quick。
 */
public class PhoneRegisterFragment extends FormFragment {

    private OnMasterGlobalListener listener;
    private EditText phoneEdit;
    private EditText codeEdit;

    /**
     * @param isLogin whether a player is already signed in (LoginView.isLogin); the form is the
     *                same either way
     */
    public static PhoneRegisterFragment getInstance(boolean isLogin) {
        return new PhoneRegisterFragment();
    }

    public void setOnMasterGlobalListener(OnMasterGlobalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void build(LinearLayout root) {
        // The phone keypad type limits the keyboard only; the number's length and format are not
        // checked.
        phoneEdit = edit(root, "请输入手机号", "phone", InputType.TYPE_CLASS_PHONE);
        LinearLayout codeRow = row(root);
        codeEdit = edit(codeRow, "请输入验证码", "code", InputType.TYPE_CLASS_NUMBER);
        button(codeRow, "获取验证码", "get_code");
        button(root, "登录", "login");
        links(root, new String[]{"语音验证码", "用户协议", "快速注册"},
                new String[]{"voice_code", "agreement", "quick"});
    }

    @Override
    public void onClick(View v) {
        // 没有监听的表单什么也不做
        if (listener == null) {
            return;
        }
        // Read on every click, even for links that ignore the values.
        String phone = value(phoneEdit);
        String code = value(codeEdit);
        Context context = v.getContext();
        switch ((String) v.getTag()) {
            // Requesting a code needs only the phone; the code field may be empty.
            case "get_code":
                if (phone.isEmpty()) {
                    toast(context, "请输入手机号");
                    return;
                }
                // Only onSuccess is overridden here, so this page shows a toast only on success.
                InnerSdkManager.getInstance().send(new Sms(phone, null), new BaseServerCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        toast(context, "验证码已发送");
                    }
                });
                // Called right after the request is issued, before the server answers, so it
                // signals that a code was requested, not that one was sent.
                listener.onGetCodeListener();
                break;
            case "login":
                if (phone.isEmpty() || code.isEmpty()) {
                    // Example: phone filled and code empty shows the code message; both empty
                    // shows the phone message first.
                    toast(context, phone.isEmpty() ? "请输入手机号" : "请输入验证码");
                } else {
                    listener.onMasterRegisterNumberListener(phone, code);
                }
                break;
            // The link cases hand off without using the inputs.
            case "voice_code":
                listener.onGetVoiceCodeListener();
                break;
            case "agreement":
                listener.onCheckProtocolListener();
                break;
            case "quick":
                listener.onMasterQuickLoginListener();
                break;
        }
    }

    public interface OnMasterGlobalListener {
        void onGetCodeListener();  //已请求短信验证码

        void onGetVoiceCodeListener();  //语音验证码

        void onCheckProtocolListener();  //查看用户协议

        void onMasterQuickLoginListener();  //快速注册

        void onMasterRegisterNumberListener(String phoneNo, String code);  //手机号 + 验证码登录
    }
}
