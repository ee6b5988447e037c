/*
 * Posted by PasswordChangeHandler on status 4008 to blank both new-password fields of its
 * WlanModifyPassword.
 */
package com.obletec.bplusc.reader.recentlyread;

final class ClearNewPasswordsRunnable implements Runnable {
    final PasswordChangeHandler handler;

    ClearNewPasswordsRunnable(final PasswordChangeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
    	this.handler.activity.newPasswordView.setPassword("");
    	this.handler.activity.againPasswordView.setPassword("");
    }
}
