/*
 * Connects the page indicator to the reader. Seeking jumps the player to a page and updates the
 * back button and page number, while dragging only previews the number.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.util.Logger;

final class PageJumpListener implements IndicatorListener {
    final MagazineReader reader;

    PageJumpListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onSeekTo(int page, int totalPage) {
        // 向后退/向前进时，更新mCurPageBak
        if(reader.playerView != null) {
            // The page is read before jumpToPage, so curPageBak holds the page being left.
            reader.curPageBak = reader.playerView.getCurPage();
            Logger.debug(reader.logTag, "page before jump: " + reader.curPageBak);
            reader.playerView.jumpToPage(page);
        }
        if(reader.pageIndicator != null) {
            // Back is enabled only when the target differs from startPage.
            if(reader.startPage != page) {
                reader.pageIndicator.setBackEnabled(true);
            } else {
                reader.pageIndicator.setBackEnabled(false);
            }
        }
        reader.showPageNumber(page);
    }

    @Override
    public final void onReaderChanged(ReaderMenuItem item) {
    }
    
    @Override
	public final void onPageSelected(int progress) {
		if(reader.pageIndicator.getMaxProgress() >0){
			// Maps progress to a 1-based page using integer division. With 40 pages and a max of
			// 100, progress 50 gives 1 + 2000/100 = 21.
			int curPageNum = (1+(reader.totalPages*progress/reader.pageIndicator.getMaxProgress()));
			reader.showPageNumber(curPageNum);
		}
	}
}
