package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * A view that keeps a focused tab, whose tag the activity saves with its pages.
 */
public interface FocusTabHolder {

    /**
     * The tag of the tab in focus, saved together with the pages.
     */
    String getFocusTab();
}
