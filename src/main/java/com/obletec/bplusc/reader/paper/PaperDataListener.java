/*
 * Routes article data to a lazily created PaperImageLoader, but only in offline mode; status
 * events are ignored.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.file.listener.MebEventListener;
import com.obletec.bplusc.file.meta.MebBookInfo;

final class PaperDataListener implements MebEventListener
{
    final MnPaperReader reader;

    PaperDataListener(MnPaperReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
    public void onStatus(int status, int what, String url)
    {
    }

    @Override
    public void onUpdate(Object data, int handle)
    {
        if (reader.offlineMode)
        {
            // Created on the first update and reused afterwards, so later articles share its
            // state.
            if (reader.cacheHelper == null)
            {
            	reader.cacheHelper = new PaperImageLoader(reader.webListener, reader.paperLoader);
            }
            
            // While a page is loading, the handle is ignored; otherwise it is passed as the what
            // code that onArticleLoaded checks.
            if (reader.pageLoading)
            {
                reader.cacheHelper.processArticle((MebBookInfo) data);
            }
            else
            {
                reader.cacheHelper.onArticleLoaded((MebBookInfo) data, handle);
            }
        }
    }
}
