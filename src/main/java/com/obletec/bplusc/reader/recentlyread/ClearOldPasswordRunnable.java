/*
 * Posted by PasswordChangeHandler on status 7074 to blank the old-password field of its
 * WlanModifyPassword.
 */
package com.obletec.bplusc.reader.recentlyread;

final class ClearOldPasswordRunnable implements Runnable {
    final PasswordChangeHandler handler;

    ClearOldPasswordRunnable(final PasswordChangeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
    	this.handler.activity.oldPasswordView.setPassword("");
    }
}
