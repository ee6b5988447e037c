package com.obletec.bplusc.util;

/**
 * The action of a track log and its two dimensions, as TrackLogger sends them.
 */
public final class ActionInfo {
    public final String action;

    public final String dimension1;

    public final String dimension2;

    /**
     * Nothing is checked; null values are stored as given.
     */
    public ActionInfo(String action, String dimension1, String dimension2) {
        this.action = action;
        this.dimension1 = dimension1;
        this.dimension2 = dimension2;
    }
}
