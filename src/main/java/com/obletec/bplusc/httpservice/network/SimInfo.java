package com.obletec.bplusc.httpservice.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取SIM卡信息
 */
final class SimInfo
{
    /**
     * @return SIM卡的IMSI，没有SIM卡或无权读取时为null
     */
    static String getSimInformation(Context context)
    {
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSubscriberId();
        }
        catch (SecurityException e)
        {
            return null;
        }
    }
}
