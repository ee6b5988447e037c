/*
 * Drives page flipping by answering the flip widget's callbacks and keeping
 * reader.requestedPageType in step with them. onFlipRequested checks the book bounds, loads the
 * neighbouring page and records the pending slot. onFlipComplete and onFlipCommitted then reset
 * the slot to CUR_PAGE, remap the cached page bitmaps and run any pending refresh. onFlipSettled
 * reacts to settle code 1 or 2 by switching the theme and redrawing. Every callback does nothing
 * while reader.flipLocked is set.
 */
package com.obletec.bplusc.reader.localbook;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageChangeListener;
import com.neusoft.reader.ui.pageflip.PageSlot;

/**
 * 分页监听器对象
 *
 */
final class LocalBookPageFlipListener implements PageChangeListener
{
    final LocalBookReader reader;

    LocalBookPageFlipListener(LocalBookReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onFlipComplete(PageSlot pRequestedType, boolean isFlipPrev)
    {
        if (reader.flipLocked) return;
        // Only a flip left pending by onFlipRequested or onFlipSettled is finished; a repeated
        // callback finds CUR_PAGE and does nothing.
        if (reader.requestedPageType != PageSlot.CUR_PAGE)
        {
        	reader.requestedPageType = PageSlot.CUR_PAGE;
            if (!isFlipPrev)
            {
                // Tells the bitmap manager whether the move went to the next page, then redraws
                // the current page.
                PageBitmapManager.getInstance().mapPageTypes(pRequestedType == PageSlot.NEXT_PAGE);
                if (reader.pageController != null && reader.currentPage != null)
                {
                	reader.showPage(reader.currentPage);
                }
            }
            else {
                // With isFlipPrev set, a requested previous page triggers loadNextPage and a
                // requested next page triggers loadPrePage, the opposite of the load made in
                // onFlipRequested.
                switch (pRequestedType)
                {
                    case PRE_PAGE:
                        reader.loadNextPage();
                        break;
                    case NEXT_PAGE:
                        reader.loadPrePage();
                        break;
                    default:
                        break;
                }
            }
            if (reader.refreshPending)
            {
            	reader.refreshPage();
            }
        }
    }

    @Override
    public final boolean onFlipRequested(PageSlot pRequestedType)
    {
        // Returning false refuses the flip; both boundary branches also reset the slot to
        // CUR_PAGE, so a later completion callback does nothing.
        if (reader.currentPage == null || reader.flipLocked) return false;
        switch (pRequestedType)
        {
            case PRE_PAGE:
                if(reader.pageController != null && !reader.pageController.isAtStart())
                {
                	reader.beforePageFlip();
                	reader.requestedPageType = PageSlot.PRE_PAGE;
                	reader.loadPrePage();
                }// 上一页
                else
                {
                    reader.showAlertDialog(reader.getString(R.string.bookreader_reach_head));
                	reader.requestedPageType = PageSlot.CUR_PAGE;
                    return false;
                }
                break;
            case CUR_PAGE:
            	reader.requestedPageType = PageSlot.CUR_PAGE;
                break;
            case NEXT_PAGE:
                if(reader.pageController != null && !reader.pageController.isAtEnd())
                {
                	reader.beforePageFlip();
                	reader.requestedPageType = PageSlot.NEXT_PAGE;
                	reader.loadNextPage();
                }// 下一页
                else
                {
                    // At the last page, the next chapter is downloaded when allowed; otherwise an
                    // end-of-book alert is shown.
                    if (reader.canDownloadNextChapter)
                    {
                        reader.downloadNextChapter();
                    }
                    else
                    {
                        reader.showAlertDialog(reader.getString(R.string.bookreader_reach_end));
                    }
                    reader.requestedPageType = PageSlot.CUR_PAGE;
                    return false;
                }
                break;
            default:
                break;
        }
        // A CUR_PAGE request loads nothing but still updates the page info.
        reader.updatePageInfo(reader.requestedPageType);
        return true;
    }

	@Override
	public void onFlipSettled(PageSlot pReqeustedType, int transFlipSettle) {
		if (reader.currentPage == null || reader.flipLocked) return;
		// Settle codes other than 1 and 2 are ignored.
		switch (transFlipSettle) {
		case 2:
		case 1:
			switch (pReqeustedType) {
			case PRE_PAGE:
				reader.requestedPageType = PageSlot.PRE_PAGE;
				break;
			case CUR_PAGE:
				reader.requestedPageType = PageSlot.CUR_PAGE;
				break;
			case NEXT_PAGE:
				reader.requestedPageType = PageSlot.NEXT_PAGE;
				break;
			default:
				break;
			}
			boolean isNightTheme = AppPreferences.isNightTheme();
			// The theme passed is the inverse of the stored night setting; cached bitmaps are
			// cleared so redrawPages renders with the reset font colour, and pagesReset records
			// that this happened.
			reader.updateTheme(!isNightTheme);
			if (reader.pageController != null) {
				reader.pageController.resetFontColor();
				if (PageBitmapManager.getInstance() != null) {
					PageBitmapManager.getInstance().clearContents();
				}
				reader.redrawPages();
				reader.pagesReset = true;
			}
			// The content view gets the saved reader theme when the night setting was off, and
			// theme 4 otherwise.
			if (!isNightTheme) {
				reader.contentView.applyTheme(AppPreferences.getReaderTheme());
			} else {
				reader.contentView.applyTheme(4);
			}
			reader.updatePageInfo(reader.requestedPageType);
			break;
		default:
			break;
		}
	}

    @Override
    public final void onFlipCommitted(PageSlot pRequestedType)
    {
        if (reader.flipLocked) return;
        // Unlike onFlipComplete, a committed flip only remaps the bitmaps, without loading or
        // showing a page.
        if (reader.requestedPageType != PageSlot.CUR_PAGE)
        {
        	reader.requestedPageType = PageSlot.CUR_PAGE;
            if (reader.pageFlipWidget != null)
            {
            	reader.pageFlipWidget.doNothing();
            }
            PageBitmapManager.getInstance().mapPageTypes(pRequestedType == PageSlot.NEXT_PAGE);
            if (reader.refreshPending)
            {
            	reader.refreshPage();
            }
        }
    }
}
