/*
 * Opens VersionInfoDialog on the third tap. The first tap posts the owner's resetRunnable on its
 * handler 1500 ms later, and the count lives in the owner's clickCount.
 */
package com.obletec.bplusc.help;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final HelpAbout owner;

    ShowDialogClickListener(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.clickCount == 0) {
            this.owner.handler.postDelayed(this.owner.resetRunnable, 1500);
        }
        this.owner.clickCount++;
        // Only the third tap shows the dialog; later taps fail this test until clickCount returns
        // to zero.
        if (this.owner.clickCount == 3) {
            new VersionInfoDialog().show(owner.getSupportFragmentManager(), "dialog");
        }
    }
}
