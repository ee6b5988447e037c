package com.obletec.bplusc.shakelottery;

/**
 * Told by ShakeDetector when the phone is shaken.
 */
interface ShakeListener {
    /**
     * Called for each detected shake; a tap on the picture calls it too.
     */
    void onShake();
}
