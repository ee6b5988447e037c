package com.obletec.bplusc.login;

/**
 * An action that needs a logged-in user. LoginManager runs execute at once when the user has
 * permission; otherwise it calls onNeedLogin, keeps the callback while the login page shows, and
 * the page runs execute after a login or onCancel when the user gives up.
 */
public abstract class LoginRequiredAction {

    public abstract void execute();

    /**
     * Before the login page opens; nothing to do unless a subclass needs it.
     */
    public void onNeedLogin() {
    }

    /**
     * When the login is given up; the action is then simply not run.
     */
    public void onCancel() {
    }

    /**
     * When the login fails with the server's code: as with a cancel, the action is not run.
     */
    public void onLoginFail(String code) {
        // This calls onCancel, so a subclass that overrides only onCancel covers failed logins as
        // well.
        onCancel();
    }
}
