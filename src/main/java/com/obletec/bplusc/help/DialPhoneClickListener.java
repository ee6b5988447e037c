/*
 * Opens the phone dialer filled in with the number currently shown in the owner's
 * serviceNumberText, ignoring clicks for which PrefsUtil.isCalledTooSoon returns true.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;

final class DialPhoneClickListener implements View.OnClickListener {
    final HelpAbout owner;

    DialPhoneClickListener(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!PrefsUtil.isCalledTooSoon()) {
            // ACTION_DIAL only fills in the dialer; the user still has to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + owner.serviceNumberText.getText().toString()));
            owner.startActivity(intent);
        }
    }
}
