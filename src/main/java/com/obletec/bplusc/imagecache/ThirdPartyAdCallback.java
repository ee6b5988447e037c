/*
 * Parses the third-party ad reply, turns each data item into a ThirdPartyAdInfo with its image,
 * click and impression addresses, and adds them to the manager's queue. While the queue stays
 * below its threshold it sends another third-party request, so requests keep chaining until enough
 * ads are held or a reply fails.
 */
package com.obletec.bplusc.imagecache;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ThirdPartyAdCallback implements DownloadCallback
{

    ThirdPartyAdCallback()
    {
        super();
    }

    /**
     * Errors are ignored and no retry follows, so the chain of requests stops here.
     */
    @Override
    public final void onError(int error)
    {
    }

    @Override
    public final void onSuccess(String rspStr)
    {
        try
        {
            JSONObject jsonOutObject = new JSONObject(rspStr);

            int retCode = jsonOutObject.getInt("c");

            // A nonzero c means failure; the reply is only logged and no further request is made.
            if(0 == retCode)
            {
                ArrayList ads = new ArrayList();
                
                Logger.debug("SpecialConfigManager", "on third request success: " + rspStr);
                JSONArray array = jsonOutObject.getJSONArray("data");
                for(int i = 0; i < array.length(); ++i)
                {
                    JSONObject obj = array.getJSONObject(i);
                    if(obj != null)
                    {
                        // optString returns an empty string when img or click is missing, but a
                        // missing imp array throws, and the catch then drops the whole reply.
                        String imageUrl = obj.optString("img");
                        String actionUrl = obj.optString("click");
                        ArrayList urls = new ArrayList();
                        JSONArray imps = obj.getJSONArray("imp");
                        for(int k = 0; k < imps.length(); ++k)
                        {
                            urls.add(imps.optString(k));
                        }
                        AdInfo adInfo = new ThirdPartyAdInfo("1", SpecialConfigManager.exposureUrl,
                                imageUrl, actionUrl, "", urls);
                        ads.add(adInfo);
                    }
                }
                
                // New entries are added before the threshold check, so duplicates that addConfigs
                // rejects do not count toward filling the queue.
                SpecialConfigManager.getInstance().addConfigs(ads);
                if(SpecialConfigManager.getInstance().needsMoreAds())
                {
                    Logger.debug("SpecialConfigManager", "request more third AD");
                    SpecialConfigManager.requestThirdPartyAds();
                }
            }
            else
            {
                Logger.warn("SpecialConfigManager", "third request failed: " + rspStr);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
