/*
 * Starts login through LoginManager.loginForResult with the owner activity and its
 * loginStateListener, unless PrefsUtil.isCalledTooSoon returns true.
 */
package com.obletec.bplusc.help;

import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.login.LoginManager;

final class LoginClickListener implements View.OnClickListener {
    final HelpAbout owner;

    LoginClickListener(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!PrefsUtil.isCalledTooSoon()) {
            LoginManager.loginForResult(owner, owner.loginStateListener);
        }
    }
}
