package com.obletec.bplusc.util;

/**
 * Invoked at the end of BookOpenLauncher.release, after the cover view is detached.
 */
public interface DismissListener {
    public void onDismiss();
}
