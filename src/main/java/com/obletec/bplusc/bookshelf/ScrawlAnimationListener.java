/*
 * Animation-end listener that logs the end of the scrawl animation and, when the activity has a
 * bookStoreView, tells it that the scrawl has been shown.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.OnAnimationEndListener;
import com.obletec.bplusc.util.Logger;

final class ScrawlAnimationListener implements OnAnimationEndListener
{
    
    ScrawlAnimationListener(LocalMainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onAnimationEnd()
	{
        Logger.debug("LocalMainActivity",
                "ShowScrawl, finished show sign");
        if (activity.bookStoreView != null)
		{
			activity.bookStoreView.onScrawlShown();
		}
	}
    
    private final LocalMainActivity activity;

}
