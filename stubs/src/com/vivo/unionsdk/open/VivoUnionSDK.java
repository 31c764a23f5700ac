/*
 * Keeps the signed-in account in one static field that login creates once and then reuses, so its
 * random openId and authToken stay the same until reset clears it; getRealNameInfo and
 * doAuthentication read or update that same account. Only one account callback is kept, and a
 * later registration replaces the earlier one. Privacy consent and role reports are only logged
 * here.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

/**
 * Stand-in for vivo's union SDK (sign-in, exit dialog, real-name info and authentication), which
 * no package registry serves. It keeps one local account; where the real SDK shows its own screen
 * it shows a plain AlertDialog whose positive button succeeds and negative button cancels. Nothing
 * goes over the network.
 */
public final class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";
    private static final int VERIFY_CANCELLED = 1;
    private static final int VERIFY_NOT_LOGGED_IN = 2;
    private static final int VERIFY_BAD_AGE = 3;

    private static VivoAccountCallback accountCallback;
    /** The signed-in account, or null when signed out. */
    private static Account account;

    private VivoUnionSDK() {
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "privacy agreed, SDK ready");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("vivo 帐号登录")
                .setMessage("使用 vivo 帐号登录游戏")
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    if (account == null) {
                        account = new Account();
                    }
                    if (accountCallback != null) {
                        accountCallback.onVivoAccountLogin(account.userName, account.openId, account.authToken);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (accountCallback != null) {
                        accountCallback.onVivoAccountLoginCancel();
                    }
                })
                .show();
    }

    /** Signs the account out. */
    public static void reset() {
        account = null;
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        Account current = account;
        if (current == null) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(current.realName, current.age);
        }
    }

    /**
     * Asks for the player's age; confirming marks the signed-in account as verified with that age.
     */
    public static void doAuthentication(AuthenticCallback callback, Activity activity, String authKey) {
        EditText ageInput = new EditText(activity);
        ageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ageInput.setHint("年龄");
        new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(ageInput)
                .setCancelable(false)
                .setPositiveButton("认证", (dialog, which) -> {
                    if (account == null) {
                        callback.verifyFailed(VERIFY_NOT_LOGGED_IN);
                        return;
                    }
                    try {
                        account.age = Integer.parseInt(ageInput.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        callback.verifyFailed(VERIFY_BAD_AGE);
                        return;
                    }
                    account.realName = true;
                    callback.verifyOk();
                })
                .setNegativeButton("取消", (dialog, which) -> callback.verifyFailed(VERIFY_CANCELLED))
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    private static final class Account {
        final String userName = "vivo玩家";
        final String openId = UUID.randomUUID().toString();
        final String authToken = UUID.randomUUID().toString();
        boolean realName;
        int age;
    }
}
