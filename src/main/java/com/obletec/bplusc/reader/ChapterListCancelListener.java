package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

/** Inner class that listens cancel commands for chapter list manager.
 * 
 */
final class ChapterListCancelListener implements Cancellable 
{
	final ChapterListView view;

	ChapterListCancelListener(ChapterListView aView)
	{
		this.view = aView;
	}

	@Override
	public final void cancel() 
	{
		// Cancelling sets pageIndex to targetPage, then brings the page view and navigation in
		// line with it.
		this.view.pageIndex = this.view.targetPage;
		
		this.view.pageView.setCurrentPage(this.view.pageIndex);
		
		this.view.updatePageNav();
	}
}
