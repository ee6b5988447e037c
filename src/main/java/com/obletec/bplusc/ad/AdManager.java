package com.obletec.bplusc.ad;

/**
 * Stand-in for the ad service, which is not rebuilt here. The launcher asks it to prepare ads when
 * the portal's description switches them on; with no ad service there is nothing to fetch, so no
 * ad is ever prepared or shown.
 */
public final class AdManager {
    /**
     * Built eagerly, so getInstance never returns null.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Returns at once and fetches nothing.
     */
    public void prepareAds() {
    }
}
