/*
 * Opens HelpMainPage from the owner activity when clicked, ignoring clicks for which
 * PrefsUtil.isCalledTooSoon returns true.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;

final class OpenHelpMainClickListener implements View.OnClickListener {
    final HelpAbout owner;

    OpenHelpMainClickListener(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!PrefsUtil.isCalledTooSoon()) {
            Intent intent = new Intent(owner, HelpMainPage.class);
            owner.startActivity(intent);
        }
    }
}
