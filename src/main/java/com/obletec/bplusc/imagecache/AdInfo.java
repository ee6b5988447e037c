/*
 * Holds one ad entry (its source, click address, image address and exposure data) as a
 * Serializable value, so SpecialConfigManager can write entries to its cache file and read them
 * back. equals and hashCode both use all seven fields, which lets the manager's queue skip
 * duplicate entries when adding. The instance methods link an entry to ImageCache, checking and
 * deleting its image by address, and pass the click address to TaskRunner to open.
 */
package com.obletec.bplusc.imagecache;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告信息条目
 */
public class AdInfo implements Serializable
{
    /**
     * 广告来源类型
     */
    public String adSrc = "";
    
    public String biExposureUrl = "";
    
    /**
     * Address opened by open(); open() does nothing when StringUtils.isEmpty reports this value
     * empty.
     */
    public String actionUrl = "";
    
    /**
     * 广告图片地址
     */
    public String imageUrl = "";
    
    public String exposureCode = "";
    
    public String adType = "";
    
    /**
     * 广告的 曝光数据上报地址
     */
    public ArrayList exposureUrls = new ArrayList();;

    /**
     * Leaves every string field empty and exposureUrls an empty list, so no field starts out null.
     */
    public AdInfo()
    {
    }

    /**
     * Stores the arguments as given, so nulls can replace the empty defaults; equals and hashCode
     * accept null fields, but isImageCached needs a non-null imageUrl.
     */
    public AdInfo(String adSrc, String biExposureUrl, String actionUrl,
            String imageUrl, String exposureCode, String adType,
            ArrayList exposureUrls)
    {
        super();
        this.adSrc = adSrc;
        this.biExposureUrl = biExposureUrl;
        this.actionUrl = actionUrl;
        this.imageUrl = imageUrl;
        this.exposureCode = exposureCode;
        this.adType = adType;
        this.exposureUrls = exposureUrls;
    }

    /**
     * Reports only the source and image address, for example "src: 3, image: <url>".
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("src: ").append(this.adSrc)
                .append(", image: ").append(this.imageUrl);
        return buffer.toString();
    }

    /**
     * Folds each field into a running value with multiplier 31 and uses 0 for a null field, so two
     * entries that are equal under equals always get the same hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((adSrc == null) ? 0 : adSrc.hashCode());
        result = prime * result + ((biExposureUrl == null) ? 0 : biExposureUrl.hashCode());
        result = prime * result + ((actionUrl == null) ? 0 : actionUrl.hashCode());
        result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
        result = prime * result + ((exposureCode == null) ? 0 : exposureCode.hashCode());
        result = prime * result + ((adType == null) ? 0 : adType.hashCode());
        result = prime * result + ((exposureUrls == null) ? 0 : exposureUrls.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requiring an exact class match means an AdInfo and a subclass instance are never equal,
        // even when their field values match.
        if (getClass() != obj.getClass())
            return false;
        AdInfo other = (AdInfo) obj;
        if (adSrc == null)
        {
            if (other.adSrc != null)
                return false;
        }
        else if (!adSrc.equals(other.adSrc))
            return false;
        if (biExposureUrl == null)
        {
            if (other.biExposureUrl != null)
                return false;
        }
        else if (!biExposureUrl.equals(other.biExposureUrl))
            return false;
        if (imageUrl == null)
        {
            if (other.imageUrl != null)
                return false;
        }
        else if (!imageUrl.equals(other.imageUrl))
            return false;
        if (actionUrl == null)
        {
            if (other.actionUrl != null)
                return false;
        }
        else if (!actionUrl.equals(other.actionUrl))
            return false;
        if (exposureCode == null)
        {
            if (other.exposureCode != null)
                return false;
        }
        else if (!exposureCode.equals(other.exposureCode))
            return false;
        if (adType == null)
        {
            if (other.adType != null)
                return false;
        }
        else if (!adType.equals(other.adType))
            return false;
        // ArrayList equality compares elements in order, so the same exposure addresses in a
        // different order make two entries unequal.
        if (exposureUrls == null)
        {
            if (other.exposureUrls != null)
                return false;
        }
        else if (!exposureUrls.equals(other.exposureUrls))
            return false;
        return true;
    }
    
    /**
     * 判断图片是否已经缓存在手机上
     * @return true - 图片已经缓存， false - 图片尚未缓存
     */
    public boolean isImageCached()
    {
        // Checks the length first so an empty address never reaches ImageCache; imageUrl must not
        // be null here.
        return (imageUrl.length() > 0) && ImageCache.isCached(imageUrl);
    }
    
    /**
     * 获取图片在手机上的缓存路径
     * @return 图片在手机上的缓存路径
     */
    public final String getImagePath()
    {
        // ImageCache derives the path from the address alone, so the file at that path may not
        // exist yet.
        return ImageCache.getImagePath(imageUrl);
    }

    /**
     * 打开广告链接
     */
    public void open()
    {
        // The click address is handed to TaskRunner as an OpenUrlTask for the current activity
        // instead of being opened in place, so this method returns before the address is loaded.
        if(!StringUtils.isEmpty(actionUrl))
            TaskRunner.execute(new OpenUrlTask(CMActivity.getCurrentActivity(), actionUrl));
    }
    
    /**
     * 删除Ad图片
     */
    public final void deleteImage()
    {
    	// With a null address there is no path to look up, so storage is left untouched.
    	if(null != imageUrl)
    	{
    		String imagePath = ImageCache.getImagePath(imageUrl);
    		try
    		{
    			File imgFile = new File(imagePath);
    			// A missing file is not treated as an error, and the result of delete is ignored,
    			// so a failed delete leaves the file in place without any report.
    			if(imgFile.exists())
    				imgFile.delete();
    		}
    		catch(Exception e)
    		{
    			// Any exception from building the path or deleting the file is printed and
    			// swallowed, so callers never see a failure.
    			e.printStackTrace();
    		}
    	}
    }

}
