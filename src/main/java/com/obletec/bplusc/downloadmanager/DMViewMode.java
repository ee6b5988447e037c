package com.obletec.bplusc.downloadmanager;

/**
 * {@link DMView} mode types.
 *
 */
enum DMViewMode {
    /**
     * Decides which adapter DMView shows and how the click and broadcast handlers branch.
     */
    START_VIEW, COMPLETED_VIEW
}
