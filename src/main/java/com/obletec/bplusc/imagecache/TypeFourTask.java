/*
 * Ad of type "4", built entirely by AdInfo with this type code; open only calls the AdInfo
 * behaviour.
 */
package com.obletec.bplusc.imagecache;

import java.util.ArrayList;

/**
 * 类型4的广告
 */
public final class TypeFourTask extends AdInfo {
    
    public TypeFourTask(String adSrc, String biExposureUrl,
            String linkAddr, String iconUrl, String adId,
            ArrayList exposureUrls){
        super("4", adSrc, biExposureUrl, linkAddr, iconUrl,
                adId, exposureUrls);
    }
    
    @Override
    public final void open(){
        super.open();
    }

}
