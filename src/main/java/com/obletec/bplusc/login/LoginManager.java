package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.util.Logger;

/**
 * The purpose of this class is to manage the authentication status of the user
 * (logged in or not) AND ALSO hold the callback result during login action.
 */
public final class LoginManager {
    /**
     * Only one pending callback is kept. Each login or open call replaces it, so an earlier
     * waiting action is dropped without running.
     */
    private static LoginRequiredAction pendingCallback = null;

    /**
     * 此方法用于需要登录的操作，例如，阅读
     * <p>
     * Login the user if necessary
     * 
     * @param ctx Can be null. If ctx is null, this method will try to use
     *            CMActivity.getCurrentActivity() as context.
     * @param callback The callback is executed right away if no login is needed.
     *         Otherwise it is kept as the pending callback while the
     *         LoginActivity is shown.
     */
    public static void loginIfNeeded(Context ctx, LoginRequiredAction callback) {
        Context context = (ctx != null) ? ctx : CMActivity.getCurrentActivity();
        // With no LocalMainActivity, or with an offline download requested, this returns without
        // calling the callback at all: neither onNeedLogin nor execute runs.
        if (LocalMainActivity.getInstance() == null || LocalMainActivity.getInstance().isOfflineDownloadRequested())
            return;

        if (needsLogin()) {
            callback.onNeedLogin();
            Logger.error("loginmgr", "open LoginActivity activity LoginManager:28");
            // Any login screen already open is finished before a new one is started.
            if (LoginActivity.getInstance() != null) {
                LoginActivity.getInstance().finish();
            }
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets the intent start from a non-Activity context, such as the fallback
            // context above.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The callback is stored only after startActivity returns. If the start throws, the
            // previous pending callback stays.
            pendingCallback = callback;
        } else {
            // Clearing here keeps a callback left from an earlier login attempt from running
            // later.
            pendingCallback = null;
            callback.execute();
        }
    }

    /**
     * This method is similar to loginIfNeeded, but does not check
     * LocalMainActivity and does not finish an existing LoginActivity. The
     * callback would not be executed here if need login; it is kept as the
     * pending callback.
     * 
     * @param ctx
     * @param callback
     */
    public static void loginForResult(Context ctx, LoginRequiredAction callback) {
        if (needsLogin()) {
            callback.onNeedLogin();
            Logger.error("loginmgr", "open LoginActivity activity LoginManager:45");
            Intent intent = new Intent(ctx, LoginActivity.class);
            // setFlags replaces all flags, unlike addFlags above. On a fresh intent the result is
            // the same.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            pendingCallback = callback;
        } else {
            pendingCallback = null;
            callback.execute();
        }
    }

    /**
     * 是否需要登录
     * 
     * @see #loginIfNeeded(Context, LoginRequiredAction)
     */
    private static boolean needsLogin() {
        return !LoginModel.hasUserPermission();
    }

    /** 返回等待中的回调 */
    public static LoginRequiredAction getPendingCallback() {
        return pendingCallback;
    }

    /** 如果用户没登录，就获取OPTION_LOGIN，否则获取OPTION_LOGOUT */
    public static LoginOption getLoginOption() {
        return !LoginModel.hasUserPermission() ? LoginOption.OPTION_LOGIN : LoginOption.OPTION_LOGOUT;
    }

    /** 打开登录页面 */
    public static void openLoginPage(Context context, LoginRequiredAction callback) {
        Logger.error("loginmgr", "open LoginActivity activity LoginManager:88");
        // No NEW_TASK flag is added, so context should be an Activity.
        context.startActivity(new Intent(context, LoginActivity.class));
        pendingCallback = callback;
    }

    /** 账号切换时，打开登录页面 */
    public static void openSwitchAccountPage(Context context, LoginRequiredAction callback) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("switchPhoneAccount", true);
        intent.putExtra("clearEditText", true);
        context.startActivity(intent);
        pendingCallback = callback;
    }
}
