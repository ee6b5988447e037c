/*
 * Holds one article's id, image directory and list of image sources, and passes each source, in
 * list order, to the owning PaperImageLoader's cacheImage, which copies and records the file.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

final class ImageDownloadTask
{
    private String articleId = null;
    private String basePath = null;

    /**
     * setSource stores the caller's list itself, so the loader's later changes to that list show
     * here.
     */
    ArrayList urls = null;
    
    final PaperImageLoader owner;
    
    ImageDownloadTask(PaperImageLoader owner)
    {
        this.owner = owner;
    }
    
    public final void setSource(String articleId, String basePath,
            ArrayList urls)
    {
        this.articleId = articleId;
        this.basePath = basePath;
        this.urls = urls;
    }
    
    public final void downloadAll()
    {
        if (urls != null)
        {
            for (String urlAddress : (ArrayList<String>) urls)
            {
            	owner.cacheImage(articleId, basePath, urlAddress);
            }
        }
    }
}
