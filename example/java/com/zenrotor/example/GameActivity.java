/*
 * A minimal game screen for the SDK: onCreate builds a column of buttons, each running one SDK
 * call, then sets portrait orientation, starts init and registers the login and logout listeners.
 * Every callback, including those handed to uploadRole, openPay and showExitDialog, goes through
 * print, which appends to the public heard list and writes to standard output, so a test can poll
 * heard to learn which callback arrived. ExampleStart finds these buttons by their exact text, so
 * changing a label breaks it.
 */
package com.zenrotor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: what a game does with the SDK. Every SDK callback it receives is printed.
 */
public class GameActivity extends Activity {

    /**
     * Set on each loginSuccess and never cleared, not even on logout; null before the first login.
     */
    public LogincallBack player;
    /** Every SDK callback heard, as printed */
    public final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "登录", () -> YLSDK.getInstance().openLogin());
        addButton(buttons, "上传角色", this::uploadRole);
        addButton(buttons, "支付", this::pay);
        addButton(buttons, "悬浮球", () -> YLSDK.getInstance().showFloatView());
        addButton(buttons, "退出游戏", this::exit);
        addButton(buttons, "注销", () -> YLSDK.getInstance().logout());
        // Nothing here disables the buttons until initSuccess, so a click can reach the SDK before
        // init has finished.
        setContentView(buttons);

        YLSDK sdk = YLSDK.getInstance();
        sdk.setScreenOrientation(YLSDK.Portrait);
        sdk.initSDK(this, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                print("initSuccess " + code + " " + msg);
            }

            @Override
            public void initError(String code, String msg) {
                print("initError " + code + " " + msg);
            }
        });
        // Login and logout results arrive only through these listeners; openLogin and logout take
        // no callback.
        sdk.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                player = logincallBack;
                print("loginSuccess mem_id=" + logincallBack.mem_id + " uid=" + logincallBack.uid);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                print("loginError " + loginErrorMsg.code + " " + loginErrorMsg.msg);
            }
        });
        sdk.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                print("logoutSuccess " + type + " " + code + " " + msg);
            }

            @Override
            public void logoutError(int type, String code, String msg) {
                print("logoutError " + type + " " + code + " " + msg);
            }
        });
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // The listener ignores the clicked view and just runs the action on the main thread.
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /**
     * A new RoleInfo on each call, so uploadRole and pay send the same server and role values.
     */
    private RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServer_id("1");
        role.setServer_name("一区");
        role.setRole_id("r1001");
        role.setRole_name("勇者");
        role.setRole_level(1);
        role.setEvent(2);
        return role;
    }

    private void uploadRole() {
        YLSDK.getInstance().uploadRole(role(), new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
                print("submitSuccess");
            }

            @Override
            public void submitFail(String msg) {
                print("submitFail " + msg);
            }
        });
    }

    private void pay() {
        CustomPayParam param = new CustomPayParam();
        // Milliseconds since the epoch make each order id different, unless two payments start in
        // the same millisecond.
        param.setCp_order_id("cp" + System.currentTimeMillis());
        param.setProduct_price(6);
        param.setProduct_id("gem60");
        param.setProduct_name("60钻石");
        param.setRole(role());
        // Success and error both print the message and amount, so the heard entry shows which one
        // the SDK chose.
        YLSDK.getInstance().openPay(param, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                print("paymentSuccess " + info.msg + " " + info.money);
            }

            @Override
            public void paymentError(PaymentErrorMsg error) {
                print("paymentError " + error.code + " " + error.msg + " " + error.money);
            }
        });
    }

    private void exit() {
        // onExit finishes this activity, while onCancel only records that play goes on.
        YLSDK.getInstance().showExitDialog(this, new OnDialogListener() {
            @Override
            public void onExit() {
                print("exit chosen");
                finish();
            }

            @Override
            public void onCancel() {
                print("continue chosen");
            }
        });
    }

    private void print(String line) {
        // heard only grows, in arrival order, for the life of the activity.
        heard.add(line);
        System.out.println("[game] " + line);
    }
}
