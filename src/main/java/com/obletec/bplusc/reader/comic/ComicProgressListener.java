/*
 * Progress-bar listener for the comic reader. It ignores reader changes and page selections, and
 * on a seek it moves the controller to the chosen page.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;

/**
 * 拖动进度条监听器
 *
 */
final class ComicProgressListener implements IndicatorListener
{
    final ComicReaderController controller;

    ComicProgressListener(ComicReaderController controller){
        this.controller = controller;
    }
	@Override
	public final void onReaderChanged(ReaderMenuItem item)
	{
	}
	
	@Override
	public final void onPageSelected(int pageNumber)
	{
	}

	@Override
	public final void onSeekTo(int progress, int percent)
	{
		// Seeks are ignored until a comic book is loaded.
		if(controller.comicBook != null)
		{
			// The bar's progress is 1-based while currentPage is 0-based, so progress 5 becomes
			// page 4.
			controller.currentPage=progress - 1;
			controller.seekToPage(controller.currentPage);
		}
	}
}
