/*
 * Receives the reply to the ad request made by SpecialConfigManager.requestSpecialConfig and
 * routes it by the reply's Adsrc field. Sources 3 and 4 carry an ad list, which the manager parses
 * and adds to its queue. Source 1 instead replaces the shared exposure address and starts the
 * third-party ad request.
 */
package com.obletec.bplusc.imagecache;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

final class AdResponseHandler extends Handler
{
    final SpecialConfigManager manager;

    AdResponseHandler(SpecialConfigManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        // This code must match the one requestSpecialConfig attaches to its request; messages with
        // any other code are ignored.
        case 7079:
            // Only a byte-array payload is parsed; any other payload falls through to break.
            if(msg.obj != null && (msg.obj instanceof byte[]))
            {
                byte responsedata[] = (byte[]) msg.obj;
                String s = new String(responsedata);
                try
                {
                    JSONObject jsonOutObject = new JSONObject(s);

                    // getString throws JSONException if a key is missing, and the catch below
                    // prints it and drops the reply.
                    String adSrc = jsonOutObject.getString("Adsrc");
                    if((adSrc.equalsIgnoreCase("3") || adSrc
                            .equalsIgnoreCase("4")))
                    {
                        manager.parseAdList(jsonOutObject);
                    }
                    else if(adSrc.equalsIgnoreCase("1"))
                    {
                        String newExposureUrl = jsonOutObject.getString("BIExposureUrl");
                        if(newExposureUrl != null)
                            SpecialConfigManager.exposureUrl = newExposureUrl;
                        SpecialConfigManager.requestThirdPartyAds();
                    }
                    
                }
                catch(JSONException e1)
                {
                    e1.printStackTrace();
                }

            }
            break;
        }
    }

}
