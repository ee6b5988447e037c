package com.obletec.bplusc.httpservice.network;

import android.telephony.PhoneStateListener;

import com.obletec.bplusc.util.AppConfig;

/**
 * PhoneSignalListener listens to the Telephony signal and updates the AppConfig flag while not on WIFI.
 */
final class PhoneSignalListener extends PhoneStateListener
{
    final PhoneStateManager owner;

    /**
     * Constructor for PhoneSignalListener
     */
    PhoneSignalListener(PhoneStateManager owner)
    {
        this.owner = owner;
    }

    /**
     * Reload the function onSignalStrengthChanged() if the Telephony signal strength changed.
     * @param signalStrength the Telephony signal strength
     */
    public final void onSignalStrengthChanged(int signalStrength)
    {
        super.onSignalStrengthChanged(signalStrength);
        NetworkType networkType = NetState.getInstance().getNetworkType();
        // On WI-FI the flag keeps its last value. Otherwise a strength of 7 or lower sets
        // AppConfig.loggable, and anything above 7 clears it.
        if (networkType != NetworkType.WIFI)
        {
            if (signalStrength <= 7)
            {
                AppConfig.loggable = true;
            }
            else
            {
                AppConfig.loggable = false;
            }
        }
    }
}
