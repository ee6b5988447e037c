/*
 * Sets the owner's stepCount back to zero, restarting the seven-tap count used by
 * BackupDatabaseClickListener.
 */
package com.obletec.bplusc.help;

final class ResetClickCountTask implements Runnable {
    final HelpAbout owner;

    ResetClickCountTask(HelpAbout owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.stepCount = 0;
    }
}
