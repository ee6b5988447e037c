/*
 * Third-party ad entry whose source is always 1; opening it also calls every impression address.
 * open first runs the base click handling, then submits one OpenUrlTask per exposureUrls entry to
 * TaskRunner.
 */
package com.obletec.bplusc.imagecache;

import com.obletec.bplusc.app.CMActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class ThirdPartyAdInfo extends AdInfo
{
    public ThirdPartyAdInfo(String biExposureUrl, String actionUrl, String imageUrl,
            String exposureCode, String adType, ArrayList exposureUrls)
    {
        super("1", biExposureUrl, actionUrl, imageUrl, exposureCode, adType, exposureUrls);
    }

    @Override
    public final void open()
    {
        super.open();
        // An empty impression list sends nothing beyond the click.
        Iterator iterator = exposureUrls.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            String url = (String)iterator.next();
            TaskRunner.execute(new OpenUrlTask(CMActivity.getCurrentActivity(), url));
        } while(true);
    }
    
    /**
     * 判断图片是否已经缓存在手机上
     * @return true - 图片已经缓存， false - 图片尚未缓存
     */
    @Override
    public final boolean isImageCached()
    {
        return (imageUrl.length() > 0) && ImageCache.isCached(imageUrl);
    }

}
