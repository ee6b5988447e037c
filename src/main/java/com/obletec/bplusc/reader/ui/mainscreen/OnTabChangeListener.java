package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Told when a navigation bar or page switches: the tab tag of a bottom navigation bar, or the
 * address or title a page moves to.
 */
public interface OnTabChangeListener {

    /**
     * target is a tab tag for a bottom bar, otherwise the address or title a page moves to.
     */
    void onNavigate(String target);
}
