/*
 * Sets the owner's clickCount back to zero, restarting the three-tap count used by
 * ShowDialogClickListener.
 */
package com.obletec.bplusc.help;

final class ResetTapCountTask implements Runnable {
    final HelpAbout owner;

    ResetTapCountTask(HelpAbout owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.clickCount = 0;
    }
}
