/*
 * Receives the page-flip widget's events and keeps BookReader's page state in step with them.
 * onFlipRequested decides whether a flip may start, moves the reader a page and records the target
 * slot in reader.flipAnimator. onFlipSettled redraws the page for the current day or night theme.
 * onFlipComplete and onFlipCommitted reset flipAnimator to CUR_PAGE and then refresh bookmarks and
 * layout. The state the four methods share on the reader is flipAnimator, flipDone and
 * pageChanging.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.page.PageItem;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageChangeListener;
import com.neusoft.reader.ui.pageflip.PageSlot;

final class PageFlipCallback implements PageChangeListener {

    final BookReader reader;

    PageFlipCallback(BookReader bookReader) {
	    this.reader = bookReader;
    }

    /**
     * Lazily built lookup from PageSlot ordinal: PRE_PAGE to 1, CUR_PAGE to 2, NEXT_PAGE to 3.
     * Any other constant stays 0 and matches no case below.
     */
    private static int[] flipStateMap;

    /**
     * Builds the map on first use and caches it in the static field. A NoSuchFieldError for any
     * constant is swallowed, which leaves that entry at 0.
     */
    private static int[] getFlipStateMap() {
    	int[] map=flipStateMap;
    	if(map==null){
    		int i=PageSlot.values().length;
    		map=new int[i];
    		try{
    			map[PageSlot.CUR_PAGE.ordinal()]=2;
    		}catch(NoSuchFieldError ignored){
    			
    		}
    		try{
    			map[PageSlot.NEXT_PAGE.ordinal()]=3;
    		}catch(NoSuchFieldError ignored){
    			
    		}
    	
    		try{
    			map[PageSlot.PRE_PAGE.ordinal()]=1;
    		}catch(NoSuchFieldError ignored){
    			
    		}
    		flipStateMap=map;
    	}
    	return map;
    	
    }

	@Override
    public void onFlipComplete(PageSlot newPage, boolean challenge) {
		// flipAnimator equal to CUR_PAGE means no flip is pending, so a repeated or stray
		// completion returns here.
		if (reader.finishing || reader.flipAnimator == PageSlot.CUR_PAGE) {
			return;
		}
	
		// Set before any other work so that a re-entrant call, or a following onFlipCommitted,
		// takes the early return above.
		reader.flipAnimator = PageSlot.CUR_PAGE;
		if (null != reader.pageFlipWidget) {
			reader.pageFlipWidget.doNothing();
		}
	
		// When challenge is true, it moves the opposite way from onFlipRequested for the same
		// slot. For example, PRE_PAGE maps to 1 and calls goToNextPage.
		if (challenge) {
        	if(reader.pageManager!=null){
		    reader.pageManager.setBypassFlag();
        	}
		switch (getFlipStateMap()[newPage.ordinal()]) {
		case 1:
			    reader.goToNextPage();
			break;
		case 3:
			reader.goToPreviousPage();
			break;
		}
		} else {
		// Passes whether the flip went forward to the bitmap manager, then finishes with false;
		// onFlipCommitted passes true.
		PageBitmapManager.getInstance().mapPageTypes(newPage == PageSlot.NEXT_PAGE);
		BookReader.onFlipFinished(reader, false);
		}
		if(LoginModel.hasUserPermission())
		{
			reader.refreshBookmarkState();
		}
		
		// 刷新layout
		if (reader.layoutDirty) {
			reader.refreshLayout();
		}
		
		// The bottom Mrc is shown only on a valid, non-blank page that has reached its end and is
		// not a chapter start, with a bottom menu that is loaded and enabled. A null, blank or
		// invalid page leaves it as it was.
		if (!(reader.currentPage == null || reader.currentPage.isBlank()) && reader.currentPage.isValid()) {
			if (!reader.currentPage.isEndReached() || reader.currentPage.isStartOfChapter() || (reader.bottomMenu == null || !reader.bottomMenu.isDataLoaded() || !reader.bottomMenu.isEnabled())) {
			    reader.contentView.hideBottomMrc();
			} else {
			    reader.contentView.showBottomMrc();
			}
			}
		reader.flipDone = true;
    }

	@Override
    public boolean onFlipRequested(PageSlot flipPage) {
		// With no page shown or the reader finishing, the flip is refused without touching any
		// state.
		if (reader.currentPage == null || reader.finishing) {
			return false;
		}
	
		PageItem shown = reader.currentPage;
		reader.flipDone = false;
		reader.isSpeaking = false;
		// For example, NEXT_PAGE maps to 3, so pageChanging is set, NEXT_PAGE is recorded and
		// goToNextPage runs. CUR_PAGE only records the slot, and an unmapped slot (0) leaves
		// flipAnimator unchanged.
		switch (getFlipStateMap()[flipPage.ordinal()]) {
		case 1:
			reader.pageChanging = true;
			reader.flipAnimator = PageSlot.PRE_PAGE;
			reader.goToPreviousPage();
			break;
		case 2:
			reader.flipAnimator = PageSlot.CUR_PAGE;
			break;
		case 3:
			reader.pageChanging = true;
			reader.flipAnimator = PageSlot.NEXT_PAGE;
			reader.goToNextPage();
			break;
		}
	
		// A refused flip goes back to the idle state: CUR_PAGE with flipDone set. A move that shows no
		// page and fetches no chapter (at either end of the book) turns nothing.
		if ((reader.isSpeaking && reader.flipAnimator != PageSlot.CUR_PAGE) || (reader.pageOverlay != null && reader.pageOverlay.isShowing())
				|| (reader.flipAnimator != PageSlot.CUR_PAGE && reader.currentPage == shown && reader.loadState != LoadState.EWaitingData)) {
			reader.pageChanging = false;
			reader.flipDone = true;
			reader.flipAnimator = PageSlot.CUR_PAGE;
			return false;
		} else {
			// An accepted flip hands the chosen slot to applyFlipState and tells the widget to go
			// ahead.
			BookReader.applyFlipState(reader, reader.flipAnimator);
			return true;
		}
    }

	@Override
    public void onFlipSettled(PageSlot askingPage, int currentState) {
		if (reader.currentPage == null || reader.finishing) {
			return;
		}
	
		// Only states 1 and 2 redraw; any other state returns before flipAnimator is changed.
		if (currentState != 2
			    && currentState != 1) {
			return;
		}
	
		switch (getFlipStateMap()[askingPage.ordinal()]) {
		case 1:
			    reader.flipAnimator = PageSlot.PRE_PAGE;
			break;
		case 2:
			reader.flipAnimator = PageSlot.CUR_PAGE;
			break;
		case 3:
			    reader.flipAnimator = PageSlot.NEXT_PAGE;
			break;
		}
	
		// The theme read here drives the layout and bar visibility and the animation below; the
		// page manager branch reads it again.
		boolean userNightTheme = AppPreferences.isNightTheme();
		BookReader.setFlipLayoutVisible(reader, !userNightTheme);
		BookReader.setReaderBarsVisible(reader, !userNightTheme);
	
		// Without a page manager, nothing is redrawn: there is no colour change, no bitmap
		// clearing and no displayRefreshed flag.
		if (reader.pageManager!=null) {
			reader.enableChapterFlags();
		if (AppPreferences.isNightTheme()) {
			reader.pageManager.enableReverseColor();
		} else {
			reader.pageManager.disableReverseColor();
		}
		if((PageBitmapManager.getInstance())!=null){
		PageBitmapManager.getInstance().clearContents();
		}
		reader.refreshPage();
		reader.displayRefreshed = true;
		}
	
        // Day theme plays night-to-day and night theme plays day-to-night, following the theme
        // just read.
        if (!userNightTheme) {
            reader.progressView.playNightToDay();
        } else {
            reader.progressView.playDayToNight();
        }
		BookReader.applyFlipState(reader, reader.flipAnimator);
    }

	@Override
    public void onFlipCommitted(PageSlot newPage) {
		// Uses the same guard as onFlipComplete, but always maps page types and finishes with
		// true. There is no challenge branch and no bottom Mrc update.
		if (reader.finishing || reader.flipAnimator == PageSlot.CUR_PAGE) {
			return;
		}
	
		reader.flipAnimator = PageSlot.CUR_PAGE;
	
		if (null != reader.pageFlipWidget) {
			reader.pageFlipWidget.doNothing();
		}
		PageBitmapManager.getInstance().mapPageTypes(newPage == PageSlot.NEXT_PAGE);
		BookReader.onFlipFinished(reader, true);
	
		if(LoginModel.hasUserPermission()){
			reader.refreshBookmarkState();
		}
		
		// 刷新layout
		if (reader.layoutDirty) {
			reader.refreshLayout();
		}
    }
}
