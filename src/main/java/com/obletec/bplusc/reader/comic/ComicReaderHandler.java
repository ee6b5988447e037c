/*
 * Handler that applies comic-reader load results on the thread whose Looper it is bound to,
 * choosing its work by msg.what: 1 finishes a successful load, 2 and 3 show the load-error and
 * timeout screens, and 4 refreshes the page. All state it touches lives on the ComicReader passed
 * in. The reader's menu widgets may be null, so each widget access is null-checked first. Case 1
 * sets title-bar and bottom-menu controls from the file extension and read mode, then commits the
 * reading record and updates the menu state.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.util.StatisticsHelper;

/**
 * @ClassName: ComicReaderHandler
 */
public final class ComicReaderHandler extends Handler
{
    final ComicReader reader;

    /**
     * @param reader reader instance
     */
    public ComicReaderHandler(ComicReader reader)
    {
        this.reader = reader;
    }

	@Override
	public final void handleMessage(Message msg)
	{
		// Codes other than 1 to 4 fall to default and are ignored.
		switch(msg.what)
		{
			case 1:
				if (reader.readerMenu != null && reader.readerMenu.loadingView != null)
				{
					// The loading view is marked loaded and swapped for the comic view only when
					// it exists. The online success event, the load report and the end of the
					// timing event are sent only in that case too.
					reader.readerMenu.loadingView.setLoaded(true);
					reader.readerMenu.loadingView.setVisibility(View.GONE);
		    		reader.comicView.setVisibility(View.VISIBLE);
		    		if (reader.isOnlineReading) {
		    			reader.startTrackOnEvent("rate_loadComicReadS", "");
		    			reader.reportLoadSuccess();
		    		}
		    		reader.onKVEventEnd("time_comicReader", "ccr_comicReader");
				}
				// The page-load callback receives the reader's current page index after the
				// loading view has been handled.
				if (reader.pageLoadListener != null)
				{
                    reader.pageLoadListener.onPageLoaded(reader.currentPage);
                }
				if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.loadingIcon != null)
				{
    				reader.readerMenu.titleBar.loadingIcon.setVisibility(View.GONE);
				}
				if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.imageModeButton != null)
				{
    				// This show is not final: each extension branch below sets imageModeButton
    				// again.
    				reader.readerMenu.titleBar.imageModeButton.setVisibility(View.VISIBLE);
				}

		        // Show the mode controls that match the file format
		        if ((reader.fileExtension != null) && (".p2f".equalsIgnoreCase(reader.fileExtension)))
		        {
		            if (reader.bottomMenu != null && reader.bottomMenu.imageModeView != null)
		            {
		                reader.bottomMenu.imageModeView.setVisibility(View.GONE);
		            }
		            if (reader.bottomMenu != null && reader.bottomMenu.p2fModeView != null)
		            {
		                reader.bottomMenu.p2fModeView.setVisibility(View.VISIBLE);
		            }

		        	// In .p2f files, read mode "2" hides the p2f mode button, and any other or
		        	// null mode shows it. The image mode button is hidden in this branch whatever
		        	// the mode.
		        	if (reader.readMode != null && "2".equalsIgnoreCase(reader.readMode)) {
		            	if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.p2fModeButton != null)
		            	{
		            		reader.readerMenu.titleBar.p2fModeButton.setVisibility(View.GONE);
		            	}
		            } else {
		            	if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.p2fModeButton != null)
		            	{
		            		reader.readerMenu.titleBar.p2fModeButton.setVisibility(View.VISIBLE);
		            	}
		            }
		            if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.imageModeButton != null)
		            {
		            	reader.readerMenu.titleBar.imageModeButton.setVisibility(View.GONE);
		            }
		        }
		        else if ((reader.fileExtension != null) && (".dmh".equalsIgnoreCase(reader.fileExtension)))
		        {
		            if (reader.bottomMenu != null && reader.bottomMenu.p2fModeView != null)
		            {
		                reader.bottomMenu.p2fModeView.setVisibility(View.GONE);
		            }
		            if (reader.bottomMenu != null && reader.bottomMenu.imageModeView != null)
		            {
		                reader.bottomMenu.imageModeView.setVisibility(View.VISIBLE);
		            }

		            if (reader.readMode != null && "2".equalsIgnoreCase(reader.readMode)) {
		            	if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.imageModeButton != null)
		            	{
		            		reader.readerMenu.titleBar.imageModeButton.setVisibility(View.GONE);
		            	}
		            } else {
		            	if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.imageModeButton != null)
		            	{
		            		reader.readerMenu.titleBar.imageModeButton.setVisibility(View.VISIBLE);
		            	}
		            }
		            if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.p2fModeButton != null)
		            {
		            	reader.readerMenu.titleBar.p2fModeButton.setVisibility(View.GONE);
		            }
		        }
		        else
		        {
		            if (reader.bottomMenu != null && reader.bottomMenu.p2fModeView != null)
		            {
		                reader.bottomMenu.p2fModeView.setVisibility(View.GONE);
		            }
		            if (reader.bottomMenu != null && reader.bottomMenu.imageModeView != null)
		            {
		                reader.bottomMenu.imageModeView.setVisibility(View.VISIBLE);
		            }
		            
		            if (reader.readMode != null && "2".equalsIgnoreCase(reader.readMode)) {
		            	if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.imageModeButton != null)
		            	{
		            		reader.readerMenu.titleBar.imageModeButton.setVisibility(View.GONE);
		            	}
		            } else {
		            	if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.imageModeButton != null)
		            	{
		            		reader.readerMenu.titleBar.imageModeButton.setVisibility(View.VISIBLE);
		            	}
		            }
		            if (reader.readerMenu != null && reader.readerMenu.titleBar != null && reader.readerMenu.titleBar.p2fModeButton != null)
		            {
		            	reader.readerMenu.titleBar.p2fModeButton.setVisibility(View.GONE);
		            }
		        }
		        
		        // Read mode "1" sets source type "2" and mode "2" sets "6". Any other mode leaves
		        // the record's source type as it was before the commit.
		        if (reader.readRecord != null) {
            		if (reader.readMode != null && reader.readMode.equalsIgnoreCase("1")) {
            			reader.readRecord.setSourceType("2");
            		} else if (reader.readMode != null && reader.readMode.equalsIgnoreCase("2")) {
            			reader.readRecord.setSourceType("6");
            		}
		            reader.readRecord.commit();
		        }
		        // Menu state is refreshed last, after all the visibility changes above.
		        reader.updateMenuState();
		        
		        break;
					
			// Errors and timeouts leave the loading view and mode controls untouched and let the
			// reader show its own screen.
			case 2:
				reader.showLoadError();
				break;

		    case 3:
		        reader.showLoadTimeout();
		        break;

			case 4:
                // firstOnlineLoad is cleared after the check, so the online success statistic is
                // sent only for the first message 4 seen while the flag is true. Later refreshes
                // skip it.
                if (reader.firstOnlineLoad){
                    StatisticsHelper.onEventWithValue(reader.context, "successRate_comic_online", "true");
                    
                }
                reader.firstOnlineLoad = false;
			    reader.refreshPage();
	            break;
	            
			default:
				break;
		}
	}
}
