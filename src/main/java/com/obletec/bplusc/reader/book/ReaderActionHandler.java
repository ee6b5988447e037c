/*
 * Handles menu and progress-view events for a BookReader, reading and writing the reader's fields
 * directly. A progress selection goes to gotoDestinationPage while isChapterLoaded is false and to
 * gotoGlobalProgress otherwise. The page from before a run of seek-bar jumps is saved so the reset
 * button can restore it. onAttach dispatches the chapter buttons, the day/night toggle and the
 * auto-flip speed buttons. Most actions hide the tools bar afterwards.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: ReaderActionHandler</p>
 * <p>Description: 集中处理菜单栏的事件消息</p>
 */
final class ReaderActionHandler implements ProgressViewListener {
    final BookReader reader;

    ReaderActionHandler(final BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onDismiss() {
        if (reader.toolsBar != null) {
            reader.toolsBar.hide();
        }
    }

    @Override
    public final void onItemSelected(final int currentTag) {
        if (!reader.isChapterLoaded){
        	// On an interactive page, the progress view is rebound to that page instead of
        	// jumping, and the method returns early.
        	if(reader.currentPage != null && reader.currentPage.isInteractivePage()){
        		reader.progressView.bindReaderState(reader.currentPage, true, false);
        		if (reader.toolsBar != null) {
					this.reader.toolsBar.hide();
				}
        		return;
        	}
        	
        	// Saves the current page only on the first seek-bar jump in a row, so RESETBUTTON
        	// later restores the position from before the whole run of jumps.
        	if(ReaderMenuItem.SEEKBAR != reader.lastProgressButton){
        	    if(reader.currentPage != null){
        	    	reader.bookStatus = reader.currentPage;
        	    }
        	}
        	reader.lastProgressButton = ReaderMenuItem.SEEKBAR;
        	reader.gotoDestinationPage(currentTag);
        } else {
            reader.gotoGlobalProgress(currentTag);
        }
        if (null != reader.toolsBar){
            reader.toolsBar.hide();
        }
    }

    @Override
    public final void onAttach(final ReaderMenuItem menuItem) {
    	// Recorded for every item, including ones the switch does not handle.
    	reader.lastMenuItem = menuItem;
        Map<String, String> map;
        boolean isNight;
        switch (menuItem) {
            case PREBUTTON:
                map = new HashMap<String, String>();
                map.put("clickContents", "preChapter");
                StatisticsHelper.sendEvent(reader, "bookReaderPage_clickContents", map, 0);
                reader.pageEndFlipToPreviousChapter();
                reader.updateNavigationButtons();
                reader.loadTargetChapter();
                reader.gotoPreviousChapter();
                if (reader.toolsBar != null) {
                    reader.toolsBar.hide();
                }
                break;
            case NEXTBUTTON:
                map = new HashMap<String, String>();
                map.put("clickContents", "nextChapter");
                StatisticsHelper.sendEvent(reader, "bookReaderPage_clickContents", map, 0);
                // On an interactive page, the next button moves one page instead of handling the
                // chapter end.
                if(reader.currentPage != null && reader.currentPage.isInteractivePage()){
                	reader.goToNextPage();
                } else {
                	reader.tryHandleChapterEnd();
                }
                if (reader.toolsBar != null) {
                    reader.toolsBar.hide();
                }
                break;
            case DAYMODEBUTTON:
                // Ignored while a page flip animation is running.
                if(null != reader.pageFlipWidget && !reader.pageFlipWidget.isAnimating()){
                    isNight = AppPreferences.isNightTheme();
                    map = new HashMap<String, String>();
                    if(!isNight){
                        map.put("dayNight_click", "Night");
                        reader.setNightTheme(true);
                    }else{
                        map.put("dayNight_click", "Day");
                        reader.setNightTheme(false);
                    }
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_clickDayNight", map, 0);
                }
                break;
            case DECREASEBUTTON:
            case INCREASEBUTTON:
                reader.autoFlip(menuItem);
                break;
            case RESETBUTTON:
                // Restores only when the last progress action was a seek-bar jump, using the page
                // saved in onItemSelected.
                if (ReaderMenuItem.SEEKBAR == reader.lastProgressButton) {
                	reader.restoreProgress(reader.bookStatus);
                }
                break;
            default:
                break;
        }
    }
}
