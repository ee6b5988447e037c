/*
 * Ad of type "3" whose open sends two requests through TaskRunner, each an OpenUrlTask for the
 * current activity: one for the first entry of exposureUrls and one for the value held in adType.
 * isImageCached adds checks that both are non-empty.
 */
package com.obletec.bplusc.imagecache;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;

/**
 * 类型3的广告
 */
public final class TypeThreeTask extends AdInfo {

    public TypeThreeTask(String adSrc, String biExposureUrl,
            String linkAddr, String iconUrl, String adId,
            ArrayList exposureUrls) {
        super("3", adSrc, biExposureUrl, linkAddr, iconUrl,
                adId, exposureUrls);
    }

    /**
     * exposureUrls must hold at least one entry, or get(0) throws IndexOutOfBoundsException;
     * isImageCached has the same need.
     */
    @Override
    public final void open() {
        // 发送曝光监测
        String exposureUrl = (String) exposureUrls.get(0);
        TaskRunner.execute(new OpenUrlTask(CMActivity.getCurrentActivity(), exposureUrl));
        
        // 发送点击监测
        String clickUrl = adType;
        TaskRunner.execute(new OpenUrlTask(CMActivity.getCurrentActivity(), clickUrl));
    }

    @Override
    public final boolean isImageCached() {
        // Also requires StringUtils.isEmpty to be false for adType and for the first exposure URL.
        return super.isImageCached() &&
        !StringUtils.isEmpty(adType)
                        && !StringUtils.isEmpty((String)exposureUrls.get(0));
    }

}
