/*
 * Turns one chapter's pre-split page documents into displayable PageItems and pages through them.
 * setChapterPageData must run first: it fetches or parses the HtmlDocumentRsp for one page index,
 * derives the offsets every later step uses, and clears the window of built pages. The turn, step
 * and seek methods then ask HtmlViewer for layout entries before or after a relative character
 * offset. createPageFromEntry converts each entry into a PageItem held in a small list whose
 * oldest items are recycled. A zero-width InteractivePage can be injected at an anchor offset, and
 * loadPageAt prebuilds the first page of another page document for reuse.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.reader.page.InteractivePage;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlParseType;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChapterPageManager {
	private HtmlViewer viewer = null;
	protected ChapterInfo2Rsp chapter = null;
	/**
	 * Index of the page document inside the chapter that document was taken from; it is also
	 * stamped on each PageItem as rowIndex and compared with anchorStart.
	 */
	protected int pageIndex = -2;
	private ReadMode readMode;
	private MebParser listener;
	/**
	 * Chapter-wide offset of the first character of document; every PageItem offset reported
	 * outward is this plus a position relative to document, e.g. 1000 + 250 = 1250.
	 */
	private int chapterStart = 0;
	private int pageLength = 0;
	/**
	 * Relative position in document where paging resumes when there is no current page; the turn
	 * and seek methods move it to the start or end of the page they produce.
	 */
	private int charOffset = 0;
	private boolean isLastPage = false;
	/**
	 * Chapter end offset
	 */
	private int chapterEnd = 0;
	/**
	 * Length of the laid-out content of document and the upper bound of all relative offsets;
	 * reaching it means no further page in this document.
	 */
	private int contentLength = 0;
	private HtmlDocumentRsp document = null;
	private Context context = null;
	/**
	 * Window of built pages in reading order; insertPage trims it so at most keepCount + 1 items
	 * remain, and clearPageList sets it back to null.
	 */
	private List pages = null;
	private final int dirForward = 1;
	private final int dirBackward = 2;
	private ChapterImageLoader pageLoader = null;
	private PageItem currentPage = null;
	/**
	 * Current page at the time of the last setChapterPageData call, recycled once the new document
	 * builds its first page.
	 */
	private PageItem previousPage = null;
	private boolean hasLayout = false;
	private DecimalFormat percentFormat = new DecimalFormat("#0.0");
	private ReaderInteractiveHandler readStyle = null;
	private final int keepCount = 2;
	/**
	 * First page of another page document built by loadPageAt; turning forward from offset 0
	 * adopts it instead of asking the viewer again.
	 */
	private PageItem prefetchPage = null;

	/**
	 * anchorStart is a page index and anchorEnd a relative offset in that page document where the
	 * cached InteractivePage is shown; -1 matches no non-negative index, so it turns the injection
	 * off after a chapter change.
	 */
	private int anchorStart = -1;
	private int anchorEnd = -1;
	/**
	 * cacheEnabled and paused gate the injection; useCachedPage lets buildCachedPage hand back the
	 * existing cached page once, and bypassCache skips injection for exactly one turn.
	 */
	private boolean cacheEnabled = false;
	private boolean paused = false;
	private InteractivePage cachedPage = null;
	private boolean useCachedPage = false;
	private boolean bypassCache = false;
	
	public ChapterPageManager(HtmlViewer htmlViewer, BookReader reader) {
		// The reader serves as the Context for the image loader; pageIndex starts at -2 and the
		// anchors at -1, so no anchor matches until one is set.
		context = reader;
		this.chapter = null;
		pageIndex = -2;
		viewer = htmlViewer;
		pageLoader = new ChapterImageLoader(context);
	}
	
	public synchronized void setSource(ReadMode mode, MebParser l) {
		// The read mode decides the title rule and the offline flag passed to the parser in
		// setChapterPageData; the parser is handed on to the image loader.
		readMode = mode;
		listener = l;
	}
	
	/**
	 * Set chapter page data
	 */
	public synchronized void setChapterPageData(ChapterInfo2Rsp chapter,
										 String chapterId,
										 int pageIndex,
										 int charOffset,
										 boolean inXHTMLFormat) {
		// A null chapter leaves all state untouched.
		if (chapter == null) {
			return;
		}

		// Reset the anchor when the chapter changes
		if (this.chapter == null ||
			(this.chapter.getChapterId() != null && !this.chapter.getChapterId().equals(chapter.getChapterId()))) {
			// A current chapter whose id is null keeps its anchor, because the condition needs a
			// non-null id to compare.
			anchorStart = -1;
			anchorEnd = -1;
		}

		// Remember the outgoing page so the first page built for the new document can recycle it;
		// currentPage is then nulled so paging restarts from charOffset.
		previousPage = currentPage;
		this.chapter = chapter;
		this.pageIndex = pageIndex;
		
		// Initialize
		chapterEnd = this.chapter.getTotalCount();
		// These are the chapter's nominal values; once the document is known, pageLength is
		// replaced by its real content length and, on the last page, chapterEnd by chapterStart +
		// pageLength.
		pageLength = this.chapter.getPageLength(this.pageIndex);
		chapterStart = this.chapter.getPageStartOffset(this.pageIndex);
		Logger.debug("", "zxc ad setChapterPageData mDataStartPos = " + chapterStart);
		isLastPage = (this.pageIndex == (this.chapter.getTotalPage() - 1));
		currentPage = null;
		
	    // Reuse the document already parsed for this page index; a cached document whose colours
	    // are marked dirty only gets its font colours reset rather than a reparse.
	    document = chapter.getPageHtml(pageIndex);
		if(document == null) {
			String tempContent = chapter.getContent();
			// Missing chapter text is reported through TrackLogger and then paged as an empty
			// string, so parsing still yields a document.
			if (tempContent == null) {
				StringBuilder sbStatus = new StringBuilder();
				sbStatus.append(AppConstants.CODE_PREFIX);
				sbStatus.append(AppConstants.ERROR_CODE_BASE + 4);
	            String strEvent = "MebAndOnlinePageDataProvider.setChapterPageData() entered: content=" + tempContent;
				TrackLogger.getInstance().logEvent(new ErrorInfo("Service", sbStatus.toString()), null, strEvent);
				tempContent = "";
			}

			// Replace special glyph characters with spaces
			tempContent = tempContent.replaceAll("[\\ue618\\ue011\\ue10b]"," ");
			
			// Only the first page gets the chapter name as title
			String mebInputContent = null;

			// For page 0, offline, the name is dropped only when extra info parses to 2 or more;
			// online, also when extra info is null. A value that fails to parse is caught before
			// the assignment, so the name is kept.
			if (pageIndex == 0) {
				String chapterName = chapter.getChapterName();
				try {
					if (readMode != ReadMode.ONLINE) {
						if (chapter.getExtraInfo() != null && Integer.parseInt(chapter.getExtraInfo()) >= 2) {
							chapterName = null;
						}
					} else {
						if (chapter.getExtraInfo() == null || Integer.parseInt(chapter.getExtraInfo()) >= 2) {
							chapterName = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mebInputContent = chapterName;
			}

			// Parse chapter content
			document = HtmlViewer.getIntance().parseHtmlDocument(tempContent,
					HtmlParseType.PARSE_MEB_BOOK,
					readMode != ReadMode.ONLINE,
					chapterStart,
					mebInputContent);
			// Store the parse result so later calls for the same page index skip the parse.
			chapter.setPageHtml(pageIndex, document);
		} else if (document.isColorDirty()) {
			viewer.resetFontColor(document);
		}

		if (document != null) {
			// The document's images go to the image loader, with the online flag passed as its
			// format flag.
			setPageContent(chapter.getChapterId(), chapterId, document, readMode == ReadMode.ONLINE, listener);
			contentLength = document.mContentLength;
			pageLength = contentLength;
			if (isLastPage) {
				chapterEnd = chapterStart + pageLength;
			}

			Logger.debug("", "zxc setChapterPageData mCharacterOffset = " + charOffset);
			
			// -1 requests the end of the document: it becomes contentLength and the clamp below
			// turns it into the last character, e.g. 500 becomes 499. Other offsets are
			// chapter-wide, optionally converted by transformOffset, and made relative, e.g. 1250
			// with chapterStart 1000 gives 250.
			if (charOffset == -1) {
				this.charOffset = contentLength;
			} else {
				if (inXHTMLFormat) {
					int tranformLayoutOffset = document.transformOffset(charOffset, false);
					Logger.debug("", "zxc setChapterPageData() tranformLayoutOffset = " + tranformLayoutOffset);
					charOffset = tranformLayoutOffset;
				}
				this.charOffset = charOffset - chapterStart;
			}

			// Clamp into 0..contentLength - 1; pageLength equals contentLength at this point, so
			// both bounds refer to the same length.
			if (this.charOffset < 0) {
				this.charOffset = 0;
			} else if (this.charOffset >= contentLength) {
				this.charOffset = pageLength - 1;
			}
			
			// Clean up the page list
			clearPageList();
		}
	}

	/**
	 * Step forward a page
	 * @return Current page
	 */
	public synchronized PageItem turnToNextPage() {
		// bypassCache is read and reset before anything else, so one setBypassFlag call suppresses
		// the cached page for this turn only.
		boolean isBypassed = bypassCache;
		bypassCache = false;
		
		PageItem page = null;
		// The next page starts where the current page ends; with no current page, at charOffset.
		int pageOffset = charOffset;
		if (currentPage != null) {
			pageOffset = currentPage.spanIndex;
		}
		
		// The cached InteractivePage replaces a regular page when injection is enabled and not
		// paused, the current page is regular, and its end lies exactly at the anchor of this page
		// document. The window is not touched, so the following turn resumes from the anchor.
		if (!isBypassed && cacheEnabled && !paused && (currentPage == null || !currentPage.isInteractivePage())
				&& pageIndex == anchorStart && anchorEnd == pageOffset) {
			InteractivePage interactivePage = buildCachedPage();
			if (interactivePage != null) {
				currentPage = interactivePage;
				return currentPage;
			}
		}
		
		// At the end of the document null is returned and no state changes.
		if (pageOffset < contentLength) {
			if (pages == null || pages.size() == 0) {
				// Recycle previous references
				recyclePage(previousPage);
				// An adopted prefetch page must start at offset 0 and belong to this same
				// document.
				if (pageOffset == 0 && prefetchPage != null && 
					!prefetchPage.isValid() && prefetchPage.document == document) {
					currentPage = prefetchPage;
					prefetchPage = null;
				}
				// Feed first page
				if (currentPage == null || currentPage.isInteractivePage()) {
					// Build the page at pageOffset and, through getNextPageAfter, the page after
					// it, so the window holds a lookahead.
					MebPageEntry tempEntryNxt = this.viewer.nextPage(document, pageOffset, false);
					currentPage = createPageFromEntry(tempEntryNxt);
					insertPage(currentPage, dirForward);
					getNextPageAfter(currentPage);
				} else {
					// A regular current page, including an adopted prefetch page, is put into the
					// empty window as it is.
					insertPage(currentPage, dirForward);
				}
				charOffset = currentPage.columnIndex;
				page = currentPage;
			} else {
				int nextIndex = -1;
				boolean isAnchored = false;
				// Coming off the injected page, resume at the first window page starting at or
				// after the anchor; if none does, the plain step below runs, and indexOf returns
				// -1 for the injected page, which selects the first window entry.
				if (currentPage != null && currentPage.isInteractivePage()) {
					int dataCount = pages.size();
					for (int i = 0; i < dataCount; i++) {
						PageItem anchorPage = (PageItem)pages.get(i);
						if (anchorPage.columnIndex >= anchorEnd) {
							currentPage = anchorPage;
							isAnchored = true;
							break;
						}
					}
				}
				if (!isAnchored) {
					// At the end of the window the page after the current one is laid out and
					// appended; if the viewer returns no entry, currentPage stays as it was and is
					// returned again.
					nextIndex = pages.indexOf(currentPage) + 1;
					if (nextIndex == pages.size()) {
						MebPageEntry tempEntryNxt = this.viewer.nextPage(document, currentPage.spanIndex, false);
						if (tempEntryNxt != null) {
							currentPage = createPageFromEntry(tempEntryNxt);
							insertPage(currentPage, dirForward);
						}
					} else {
						currentPage = (PageItem)pages.get(nextIndex);
					}
				}
				page = currentPage;
			}
		}
		return page;
	}

	/**
	 * Step backward a page
	 * @return Current page
	 */
	public synchronized PageItem turnToPrevPage() {
		// bypassCache is one-shot, as in turnToNextPage.
		boolean isBypassed = bypassCache;
		bypassCache = false;

		// Going back, the current page's start is what must meet the anchor.
		int pageOffset = charOffset;
		if (currentPage != null) {
			pageOffset = currentPage.columnIndex;
		}
		
		// This check runs before the offset-0 test below, so on page index 0 with anchorEnd 0, as
		// reloadCurrentPage sets it, turning back from the first page yields the cached page
		// instead of null.
		if (!isBypassed && cacheEnabled && !paused
				&& (currentPage == null || !currentPage.isInteractivePage())
				&& pageIndex == anchorStart
				&& pageOffset == anchorEnd) {
			InteractivePage interactivePage = buildCachedPage();
			if (interactivePage != null) {
				currentPage = interactivePage;
				return currentPage;
			}
		}
		
		// Nothing precedes offset 0 in this document, so null is returned.
		if (pageOffset <= 0) {
			return null;
		}

		PageItem page = null;
		if (pages == null || pages.size() == 0) {
			// Recycle previous references
			recyclePage(previousPage);
			// Feed first page
			MebPageEntry tempEntryPre = this.viewer.prePage(document, pageOffset, false);

			// The page ending at pageOffset is built, getNextPageAfter appends its successor, and
			// charOffset moves to this page's end.
			currentPage = createPageFromEntry(tempEntryPre);
			insertPage(currentPage, dirBackward);
			getNextPageAfter(currentPage);
			charOffset = currentPage.spanIndex;
			page = currentPage;
		} else {
			int nextIndex = -1;
			boolean isAnchored = false;
			// Coming off the injected page, resume at the last window page ending at or before the
			// anchor.
			if (currentPage != null && currentPage.isInteractivePage()) {
				for (int i = pages.size() - 1; i >= 0; i--) {
					PageItem anchorPage = (PageItem)pages.get(i);
					if (anchorPage.spanIndex <= anchorEnd) {
						currentPage = anchorPage;
						isAnchored = true;
						break;
					}
				}
			}
			if (!isAnchored) {
				// Before the window's first entry, the viewer lays out the page ending at
				// pageOffset and it is prepended, trimming the tail.
				nextIndex = pages.indexOf(currentPage) - 1;
				if (nextIndex < 0) {
					MebPageEntry tempEntryPre = this.viewer.prePage(document, pageOffset, false);
					currentPage = createPageFromEntry(tempEntryPre);
					insertPage(currentPage, dirBackward);
				} else {
					currentPage = (PageItem)pages.get(nextIndex);
				}
			}
			page = currentPage;
		}
		return page;
	}
	
	/**
	 * Step forward a page without changing the current page
	 * @return Next page
	 */
	public PageItem stepForward() {
		// currentPage is not reassigned, but pages may still be added to the window and, on an
		// empty window, charOffset moves. Null when the current page already ends at
		// contentLength.
		PageItem page = currentPage;
		int pageOffset = charOffset;
		if (page != null) {
			pageOffset = page.spanIndex;
			if (pageOffset >= contentLength) {
				return null;
			}
		}

		// On an empty window this follows the first-page path of turnToNextPage, including
		// prefetch adoption; a regular current page is inserted and returned itself.
		if (pages == null || pages.size() == 0) {
			// Recycle previous references
			recyclePage(previousPage);
			if (pageOffset == 0 && prefetchPage != null && 
				!prefetchPage.isValid() && prefetchPage.document == document) {
				page = prefetchPage;
				prefetchPage = null;
			}
			// Feed first page
			if (page == null || page.isInteractivePage()) {
				MebPageEntry tempEntryNxt = this.viewer.nextPage(document, pageOffset, false);
				page = createPageFromEntry(tempEntryNxt);
				insertPage(page, dirForward);
				getNextPageAfter(page);
			} else {
				insertPage(page, dirForward);
			}
			charOffset = page.columnIndex;
		} else {
			// A null currentPage gives indexOf -1, so the first window entry is returned; at the
			// window end a new page is laid out, and a null entry from the viewer returns the
			// current page.
			int nextIndex = pages.indexOf(page) + 1;
			if (nextIndex == pages.size()) {
				MebPageEntry tempEntryNxt = this.viewer.nextPage(document, page.spanIndex, false);
				if (tempEntryNxt != null) {
					page = createPageFromEntry(tempEntryNxt);
					insertPage(page, dirForward);
				}
			} else {
				page = (PageItem)pages.get(nextIndex);
			}
		}
		return page;
	}

	/**
	 * Step backward a page without changing the current page
	 * @return Previous page
	 */
	public PageItem stepBackward() {
		PageItem page = currentPage;
		int pageOffset = charOffset;
		if (page != null) {
			pageOffset = page.columnIndex;
			// Null when the current page already starts at offset 0.
			if (pageOffset <= 0) {
				return null;
			}
		}

		if (pages == null || pages.size() == 0) {
			// Recycle previous references
			recyclePage(previousPage);
			// Feed first page
			MebPageEntry tempEntryPre = this.viewer.prePage(document, pageOffset, false);

			// On an empty window the page ending at pageOffset is laid out, its successor
			// appended, and charOffset moved to its end.
			page = createPageFromEntry(tempEntryPre);
			insertPage(page, dirBackward);
			getNextPageAfter(page);
			charOffset = page.spanIndex;
		} else {
			// Mirrors the forward lookup: before the first entry a page ending at pageOffset is
			// laid out and prepended.
			int nextIndex = pages.indexOf(page) - 1;
			if (nextIndex < 0) {
				MebPageEntry tempEntryPre = this.viewer.prePage(document, pageOffset, false);
				page = createPageFromEntry(tempEntryPre);
				insertPage(page, dirBackward);
			} else {
				page = (PageItem)pages.get(nextIndex);
			}
		}
		return page;
	}

	/**
	 * Seek to page by character offset
	 * @return Current page
	 */
	public synchronized PageItem seekToOffset(int offset,
											  boolean toEnd,
											  int direction,
											  boolean inXHTMLFormat) {
		// The window is discarded and a single page is rebuilt at the requested position, with the
		// bypass flag cleared.
		bypassCache = false;
		clearPageList();
		if (inXHTMLFormat) {
			offset = document.transformOffset(offset, false);
		}
		// toEnd ignores offset and targets the document end.
		if (toEnd) {
			charOffset = contentLength;
		} else {
			charOffset = offset - chapterStart;
		}
		// Out-of-range targets also fix the direction: before the start forces a forward layout
		// from 0, at or past the end a backward layout from contentLength. E.g. chapterStart 1000,
		// contentLength 400 and offset 1500 give 500, clamped to 400, so the last page is built.
		if (charOffset < 0) {
			charOffset = 0;
			direction = dirForward;
		} else if (charOffset >= contentLength) {
			charOffset = contentLength;
			direction = dirBackward;
		}
		// Recycle the page
		recyclePage(previousPage);
		if (direction == dirForward) {
			MebPageEntry tempEntryNxt = this.viewer.nextPage(document,
					this.charOffset,
					false);
			currentPage = createPageFromEntry(tempEntryNxt);
		} else {
			MebPageEntry tempEntryPre = this.viewer.prePage(document,
					this.charOffset,
					false);
			currentPage = createPageFromEntry(tempEntryPre);
		}

		// The window was just cleared, so the direction passed here trims nothing and only places
		// the single page.
		insertPage(currentPage, dirForward);
		getNextPageAfter(currentPage);
		// charOffset records the side the search came from: the page start after a forward layout,
		// the page end after a backward one.
		if (direction == dirForward) {
			this.charOffset = currentPage.columnIndex;
		} else {
			this.charOffset = currentPage.spanIndex;
		}
		return currentPage;
	}
	
	/**
	 * Reload current page
	 * @return PageItem
	 */
	public synchronized PageItem reloadCurrentPage() {
		// The current page's start is kept, so the re-laid-out page begins at the same character.
		int curCharacterOffset = charOffset;

		if (currentPage != null) {
			curCharacterOffset = currentPage.columnIndex;
		}

		clearPageList();//清除页面链表中的数据
		recyclePage(previousPage);//回收上一页
		document.setIsDirty(true);
		// Prefetch
		if (prefetchPage != null && prefetchPage.document != null) {
			HtmlDocumentRsp prefetchDocument = (HtmlDocumentRsp)prefetchPage.document;//获取页面的内容
			prefetchDocument.setIsDirty(true);
			prefetchPage.document = null;
			clearPrefetch();
			prefetchPage = null;
		}
		// Feed first page
		MebPageEntry tempEntryNxt = this.viewer.nextPage(document,
				curCharacterOffset,
				true);
		currentPage = createPageFromEntry(tempEntryNxt);
		insertPage(currentPage, dirForward);//向页面链表中插入第一页的数据
		getNextPageAfter(currentPage);//获取下一页信息
		charOffset = currentPage.columnIndex;//更新字符偏移
		// The anchor moves to offset 0 of page index 0.
		anchorStart = 0;
		anchorEnd = 0;
		
		return currentPage;
	}

	/**
	 * Release resource
	 */
	public void release() {
		clearPageList();
		// The window is cleared first; the current page is recycled separately, except an injected
		// InteractivePage, which is left alone here.
		if (currentPage != null && !currentPage.isInteractivePage()) {
			recyclePage(currentPage);
			currentPage = null;
		}
		recyclePage(previousPage);
		previousPage = null;
		// document must already be set, that is, setChapterPageData has run; the prefetch page is
		// released as in reloadCurrentPage.
		document.setIsDirty(true);
		if (prefetchPage != null && prefetchPage.document != null) {
			HtmlDocumentRsp prefetchDocument = (HtmlDocumentRsp)prefetchPage.document;
			prefetchDocument.setIsDirty(true);
			prefetchPage.document = null;
			clearPrefetch();
			prefetchPage = null;
		}
	}


	/**
	 * Build the cached page
	 * @return Page
	 */
	private InteractivePage buildCachedPage() {
		// Returns null without a chapter or when the pool yields no page, and callers then fall
		// back to regular paging.
		InteractivePage interactivePage = null;
		if (chapter != null) {
			// setUseCachedPage(true) makes the next call return the existing cached page
			// unchanged, once; otherwise the old one is released and a fresh page is filled.
			if (useCachedPage && cachedPage != null) {
				useCachedPage = false;
				interactivePage = cachedPage;
			} else {
				if (cachedPage != null) {
					cachedPage.release();
					cachedPage = null;
				}

				PageRecordPool pageRecordPool = PageRecordPool.getInstance();
				InteractivePage page = pageRecordPool.obtainInteractivePage();

				if (page != null) {
					page.setPageId(chapter.getChapterName());
					boolean hasNextChapter = chapter.getNextChapterId() != null
							&& chapter.getNextChapterId().length() > 0;
					page.setStartOfChapter(hasNextChapter);
					boolean hasPrevChapter = chapter.getPrevChapterId() != null
							&& chapter.getPrevChapterId().length() > 0;
					page.setEndOfChapter(hasPrevChapter);
					// Both bounds are taken from the anchor end
					int columnStart = anchorEnd;
					int spanEnd = anchorEnd;
					// The page has zero width: start and end are both the anchor, made
					// chapter-wide by adding chapterStart.
					int columnOffset = chapterStart + columnStart;
					int spanOffset = chapterStart + spanEnd;
					page.setPageIndex(columnOffset);
					page.setEndOffset(spanOffset);

					// The progress base is chapterEnd, or the end of this document when the page
					// reaches past chapterEnd; the position used is the end when that reaches the
					// base, else the start. E.g. chapterStart 1000, anchorEnd 250 and chapterEnd
					// 5000 give 1250 / 5000 = 25.0%.
					int pageCount = chapterEnd;
					if (spanOffset >= chapterEnd) {
						pageCount = chapterStart + contentLength;
					}
					int startPos = spanOffset >= pageCount ? spanOffset : columnOffset;

					page.document = document;
					page.setLineIndex(pageCount);
					page.setCharStart(startPos);
					page.columnIndex = columnStart;
					page.spanIndex = spanEnd;
					page.rowIndex = pageIndex;
					
					boolean lastPart = spanEnd == contentLength;
					page.setPreloaded(lastPart);
					// The footnote flag is set only on the chapter's last page document when the
					// page reaches contentLength.
					if (chapter.pageOrder == chapter.getTotalPage() - 1) {
						if (spanEnd == contentLength) {
							page.setFootnote(true);
						} else {
							page.setFootnote(false);
						}
					} else {
						page.setFootnote(false);
					}

					page.setInteractive(false);
					page.setRenderable(false);
					String originalString = "";
					float percentOriginal = 0.0f;

					// A base of 0 reads as fully read; negative ratios clamp to 0, and any ratio
					// of 1 or more shows exactly 100%.
					if (page.getLineIndex() == 0) {
						percentOriginal = 1.0f;
					} else {
						percentOriginal = (float)(page.getCharStart() * 1.0 / page.getLineIndex());

						if (percentOriginal < 0) {
							percentOriginal = 0f;
						}
					}
					float percent = 100 * percentOriginal;

					originalString = percentFormat.format(percent) + "%";

					if (percentOriginal >= 1.0f) {
						originalString = "100%";
					}
					// The chapter-wide offsets are converted through transformOffset with true and
					// stored as the page's start and line-end positions.
					int startLinePosition = document.transformOffset(columnOffset,
							true);
					int endLinePosition = document.transformOffset(spanOffset, true);
					page.setSelectionHandler(new PageOffset(startLinePosition, columnOffset));
					page.setStartOffset(startLinePosition);
					page.setLineEnd(endLinePosition);
					page.setTextContent(originalString);
					page.invalidate();
					// Highlighting is on for online and cached-chapter sources; the bookmark flag
					// is set only when bookId equals "1".
					page.setHighlighted(chapter.readMode == ChapterSourceType.online
							|| chapter.readMode == ChapterSourceType.cache_chapter);
					page.setBookmarked(chapter.bookId != null && chapter.bookId.equals("1"));
					page.setClientInteraction(readStyle);
					cachedPage = page;
					interactivePage = cachedPage;
				}
			}
		}
		return interactivePage;
	}

	/**
	 * Create page from page entry
	 * @param entry
	 * @return Page item
	 */
	private synchronized PageItem createPageFromEntry(MebPageEntry entry) {
		// Fills a new PageItem from a viewer entry for the current document; relative bounds come
		// from getStartInData and getEndInData, and chapter-wide bounds add chapterStart.
		PageItem pageItem = new PageItem();
		pageItem.setPageId(chapter.getChapterName());
		boolean hasNextChapter = chapter.getNextChapterId() != null
				&& chapter.getNextChapterId().length() > 0;
		pageItem.setStartOfChapter(hasNextChapter);
		boolean hasPrevChapter = chapter.getPrevChapterId() != null
				&& chapter.getPrevChapterId().length() > 0;
		pageItem.setEndOfChapter(hasPrevChapter);
		int columnStart = entry.getStartInData();
		int columnEnd = entry.getEndInData();
		int columnOffset = chapterStart + columnStart;
		int spanOffset = chapterStart + columnEnd;
		pageItem.setPageIndex(columnOffset);
		pageItem.setEndOffset(spanOffset);

		// Determine the end offset
		int pageCount = chapterEnd;
		if (spanOffset >= chapterEnd) {
			pageCount = chapterStart + contentLength;
		}
		int startPos = spanOffset >= pageCount ? spanOffset : columnOffset;

		pageItem.document = document;
		pageItem.setLineIndex(pageCount);
		pageItem.setCharStart(startPos);
		pageItem.columnIndex = columnStart;
		pageItem.spanIndex = columnEnd;
		pageItem.rowIndex = pageIndex;
		pageItem.setPageEntry(entry);
		
		boolean lastPart = columnEnd == contentLength;
		pageItem.setPreloaded(lastPart);
		// The entry is tagged with the chapter id.
		entry.setChapterId(chapter.getChapterId());
		if (chapter.pageOrder == chapter.getTotalPage() - 1) {
			if (columnEnd == contentLength) {
				pageItem.setFootnote(true);
			} else {
				pageItem.setFootnote(false);
			}
		} else {
			pageItem.setFootnote(false);
		}
		// Determine interactive and renderable flags
		if (document.mExtralTitle == null) {
			if (document.mHasPageImage) {
				if (pageIndex == 0 && columnStart == 1) {
					pageItem.setInteractive(true);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			} else {
				if (pageIndex == 0 && columnStart == 0) {
					pageItem.setInteractive(true);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			}
		} else {
			if (document.mHasPageImage) {
				if (pageIndex == 0 && columnStart == 1) {
					pageItem.setInteractive(false);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			} else {
				if (pageIndex == 0 && columnStart == 0) {
					pageItem.setInteractive(false);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			}
		}
		// The percentage text follows the same rule as in buildCachedPage.
		String originalString = "";
		float percentOriginal = 0.0f;
		if (pageItem.getLineIndex() == 0) {
			percentOriginal = 1.0f;
		} else {
			percentOriginal = (float) (pageItem.getCharStart() * 1.0 / pageItem.getLineIndex());

			if (percentOriginal < 0) {
				percentOriginal = 0f;
			}
		}
		float percent = 100 * percentOriginal;
		
		originalString = percentFormat.format(percent) + "%";

		if (percentOriginal >= 1.0f) {
			originalString = "100%";
		}
		
		int mStartLinePosition = document.transformOffset(columnOffset, true); 
		int mEndLinePosition = document.transformOffset(spanOffset, true); 
		pageItem.setSelectionHandler(new PageOffset(mStartLinePosition, columnOffset));
		pageItem.setStartOffset(mStartLinePosition);
		pageItem.setLineEnd(mEndLinePosition);
		pageItem.setTextContent(originalString);
		pageItem.invalidate();
		pageItem.setHighlighted(chapter.readMode == ChapterSourceType.online
				|| chapter.readMode == ChapterSourceType.cache_chapter);
		pageItem.setBookmarked(chapter.bookId != null && chapter.bookId.equals("1"));
		pageItem.setClientInteraction(readStyle);
		return pageItem;
	}

	/**
	 * Step current page reset
	 */
	public synchronized void stepPageReset() {
		// Unlike clearPageList, the current page is recycled too; previousPage is kept.
		clearPageList();
		recyclePage(currentPage);
		currentPage = null;
		clearPrefetch();
	}

	/**
	 * Insert page to page array
	 * @param page
	 * @param direction
	 */
	private synchronized void insertPage(PageItem page, int direction) {
		// Forward removes from the front until keepCount remain, then appends; backward removes
		// everything from index keepCount on, then prepends. E.g. forward [a,b,c] + d gives
		// [b,c,d], and backward [a,b,c] + z gives [z,a,b].
		if (pages == null) {
			pages = new ArrayList();
		}
		int dataCount = pages.size();

		switch (direction) {
		case dirForward:
			for (int i = 0; i < dataCount - keepCount; i++) {
				PageItem oldPage = (PageItem)pages.get(0);
				// Removed pages are recycled, so a caller must not keep using them.
				recyclePage(oldPage);
				pages.remove(oldPage);
			}
			pages.add(page);
			break;
		case dirBackward:
			for (int i = keepCount; i < dataCount; i++) {
				PageItem oldPage = (PageItem)pages.get(keepCount);
				recyclePage(oldPage);
				pages.remove(oldPage);
			}
			pages.add(0, page);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Recycle page
	 * @param page
	 */
	private synchronized void recyclePage(PageItem page) {
		if (page != null) {
			// The entry's custom nodes are cleared in the shared HtmlViewer, when one exists, and
			// the entry itself is cleared before the page is released.
			MebPageEntry pageEntry = page.getPageEntry();
			if (pageEntry != null) {
				if (HtmlViewer.getIntance() != null) {
					HtmlViewer.getIntance().clearCustomizeNode(pageEntry);
				}
				pageEntry.clear();
			}
			page.release();
		}
	}

	/**
	 * Clear page list
	 */
	private synchronized void clearPageList() {
		if (pages != null) {
			// Exclude current item
			if(currentPage != null){
				pages.remove(currentPage);
			}
			for (Iterator it = pages.iterator(); it.hasNext();) {
				PageItem page = (PageItem)it.next();
				recyclePage(page);
			}
			// The list is set to null, which the paging methods treat like an empty window.
			pages.clear();
			pages = null;
		}
	}
	
	/**
	 * Clear the one-shot cache bypass flag
	 */
	public void clearBypassFlag() {
		bypassCache = false;
	}
	
	/**
	 * Skip the cached page on the next page turn
	 */
	public void setBypassFlag() {
		// This is read and reset by the next turnToNextPage or turnToPrevPage.
		bypassCache = true;
	}
	
	/**
	 * Clear all contents
	 */
	public synchronized void releasePages() {
		// Unlike clearPageList, this recycles the current page along with the rest and resets
		// charOffset to 0, but only when a window exists; the prefetch page is cleared either way.
		if (pages != null) {
			for (Iterator it = pages.iterator(); it.hasNext();) {
				PageItem page = (PageItem)it.next();
				recyclePage(page);
			}
			pages.clear();
			recyclePage(currentPage);
			currentPage = null;
			charOffset = 0;
		}
		clearPrefetch();
	}
	
	/**
	 * Returns the page after the given one, taken from the window or newly laid out and appended.
	 * A page from another document gives null, as does reaching contentLength; a null page means
	 * starting from offset 0. The window must already exist, so callers insert a page first.
	 */
	public synchronized PageItem getNextPageAfter(PageItem page) {
		PageItem item = null;

		if (page == null || page.document == document) {
			int pageOffset = 0;
			if (page != null) {
				pageOffset = page.spanIndex;
			}
			if (pageOffset < contentLength) {
				int nextIndex = pages.indexOf(page) + 1;
				if (nextIndex == pages.size()) {
					MebPageEntry tempEntryNxt = this.viewer.nextPage(document, pageOffset, false);
					if (tempEntryNxt != null) {
						item = createPageFromEntry(tempEntryNxt);
						insertPage(item, dirForward);
					}
				} else {
					item = (PageItem)pages.get(nextIndex);
				}
			}
		}
		return item;
	}

	/**
	 * Set the page content
	 */
	public void setPageContent(String cid,
							   String id,
							   HtmlDocumentRsp tempDocument,
							   boolean inXHTMLFormat,
							   MebParser timeListener) {
		// Delegates the document's images to the ChapterImageLoader created in the constructor.
		pageLoader.processImages(cid, id, tempDocument, inXHTMLFormat, timeListener);
	}
	
	/**
	 * Load page at index
	 * @return Page
	 */
	public PageItem loadPageAt(ChapterInfo2Rsp chapter2, int index) {
		// Builds the first page of another page document of chapter2 and stores it as
		// prefetchPage, without touching the current document, offsets or window. Returns null
		// when that document has not been parsed, or when the viewer returns no entry, which also
		// drops the old prefetch.
		HtmlDocumentRsp tempDocument = chapter2.getPageHtml(index);
		if (tempDocument == null) {
			return null;
		}

		if (tempDocument.isColorDirty()) {
			viewer.resetFontColor(tempDocument);
		}
		// For the same document the stored prefetch page is returned rather than laid out again.
		if (prefetchPage != null && prefetchPage.document == tempDocument) {
			return prefetchPage;
		}

		MebPageEntry temPage = this.viewer.seekToPageByOffset(tempDocument,
				0,
				true,
				false);

		if (temPage == null) {
			prefetchPage = null;
			return null;
		}

		PageItem pageItem = new PageItem();
		pageItem.document = tempDocument;
		pageItem.setPageId(chapter2.getChapterName());
		boolean hasNextChapter = chapter2.getNextChapterId() != null
				&& chapter2.getNextChapterId().length() > 0;
		pageItem.setStartOfChapter(hasNextChapter);
		boolean hasPrevChapter = chapter2.getPrevChapterId() != null
				&& chapter2.getPrevChapterId().length() > 0;
		pageItem.setEndOfChapter(hasPrevChapter);
		
		int columnStart = temPage.getStartInData();
		int columnEnd = temPage.getEndInData();
		// Offsets are made chapter-wide with that document's own start offset rather than
		// chapterStart.
		int itemBlockOffset = chapter2.getPageStartOffset(index);
		int columnOffset = itemBlockOffset
				+ columnStart;
		int spanOffset = itemBlockOffset + columnEnd;
		pageItem.setPageIndex(columnOffset);
		pageItem.setEndOffset(spanOffset);
		
		boolean lastPart = columnEnd == tempDocument.mContentLength;
		if (index == chapter2.getTotalPage() - 1) {
			if (columnEnd == tempDocument.mContentLength) {
				pageItem.setFootnote(true);
			} else {
				pageItem.setFootnote(false);
			}
		} else {
			pageItem.setFootnote(false);
		}
		// Determine interactive and renderable flags
		if (tempDocument.mExtralTitle == null) {
			if (tempDocument.mHasPageImage) {
				if (index == 0 && columnStart == 1) {
					pageItem.setInteractive(true);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			} else {
				if (index == 0 && columnStart == 0) {
					pageItem.setInteractive(true);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			}
		} else {
			if (tempDocument.mHasPageImage){
				if (index == 0 && columnStart == 0) {
					pageItem.setInteractive(false);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			} else {
				if (index == 0 && columnStart == 0) {
					pageItem.setInteractive(false);
					pageItem.setRenderable(false);
				} else {
					pageItem.setInteractive(true);
					pageItem.setRenderable(true);
				}
			}
		}
		// The progress base is the chapter total, or the end of this document when it is the last
		// page document or the page reaches past the total.
		int pageCount = chapter2.getTotalCount();
		boolean ispageEnd = index == chapter2.getTotalPage() - 1;
		int contentLength = tempDocument.mContentLength;
		if(ispageEnd){
        	pageCount = itemBlockOffset + contentLength;
        }
        if(spanOffset >= pageCount){
        	pageCount = itemBlockOffset + contentLength ;
        }
        int startPos = spanOffset >= pageCount ? spanOffset : columnOffset;
        
		pageItem.setLineIndex(pageCount);
		pageItem.setCharStart(startPos);
		pageItem.columnIndex = (columnStart);
		pageItem.spanIndex = (columnEnd);
		pageItem.rowIndex = (index);
		pageItem.setPageEntry(temPage);
		
		pageItem.setPreloaded(lastPart);
		temPage.setChapterId(chapter2.getChapterId());
		String originalString = "";
		float percentOriginal = 0.0f;
		if (pageItem.getLineIndex() == 0) {
			percentOriginal = 1.0f;
		} else {
			percentOriginal = (float) (pageItem.getCharStart() * 1.0
					/ pageItem.getLineIndex());
			if (percentOriginal < 0) {
				percentOriginal = 0f;
			}
		}
		float percent = 100 * percentOriginal;

		originalString = percentFormat.format(percent) + "%";

		if (percentOriginal >= 1.0f) {
			originalString = "100%";
		}
		int mStartLinePosition = tempDocument.transformOffset(columnOffset, true); 
		int mEndLinePosition = tempDocument.transformOffset(spanOffset, true); 
		pageItem.setSelectionHandler(new PageOffset(mStartLinePosition, columnOffset));
		pageItem.setStartOffset(mStartLinePosition);
		pageItem.setLineEnd(mEndLinePosition);
		pageItem.setTextContent(originalString);
		pageItem.invalidate();
		// highlight and bookmark
		pageItem.setHighlighted(chapter2.readMode == ChapterSourceType.online
				|| chapter2.readMode == ChapterSourceType.cache_chapter);
		pageItem.setBookmarked(chapter2.bookId != null && chapter2.bookId.equals("1"));
		pageItem.setClientInteraction(readStyle);
		prefetchPage = pageItem;
		return pageItem;
	}
	
	/**
	 * Clear the extra annotations on the cached pages
	 */
	public void clearExtraAnnotations() {
		// Only window pages are touched, not the prefetch or injected pages.
		if (pages != null) {
			for (Iterator it = pages.iterator(); it.hasNext();) {
				PageItem page = (PageItem)it.next();
				MebPageEntry pageEntry = page.getPageEntry();
				if (pageEntry != null) {
					pageEntry.clearExtraAnnotations();
				}
			}
		}
	}
	
	/**
	 * Clear the prefetch page
	 */
	public void clearPrefetch() {
		// recyclePage ignores null, so this may be called when no prefetch page exists.
		recyclePage(prefetchPage);
		prefetchPage = null;
	}
	
	/**
	 * Set read style
	 * @param readStyle
	 */
	public void setReadStyle(ReaderInteractiveHandler readStyle) {
		this.readStyle = readStyle;
	}
	
	/**
	 * Disable reverse color
	 */
	public void disableReverseColor() {
		// The reverse-colour setting is static on HtmlViewer; only the current document is reset
		// immediately.
		HtmlViewer.setNeedReverseColor(false);
		if (viewer != null && document != null) {
			viewer.resetFontColor(document);
		}
	}
	
	/**
	 * Enable reverse color
	 */
	public void enableReverseColor() {
		HtmlViewer.setNeedReverseColor(true);
		if (viewer != null && document != null) {
			viewer.resetFontColor(document);
		}
	}
	
	/**
	 * Refresh the font size
	 */
	public void refreshFontSize() {
		if (viewer != null && document != null) {
			viewer.resetFontSize(document);
		}
	}
	
	/**
	 * Refresh font family
	 */
	public void refreshFontFamily() {
		if (viewer != null && document != null) {
			viewer.resetFontFamily(document);
		}
	}
	
	/**
	 * Set anchor
	 */
	public void setAnchor(int startIndex, int endIndex) {
		// Takes effect on the next page turn, which compares these values with pageIndex and the
		// current page's bound.
		anchorStart = startIndex;
		anchorEnd = endIndex;
	}

	/**
	 * Flag to enable cached page creation
	 * @param isEnabled
	 */
	public void setCacheEnabled(boolean isEnabled) {
		cacheEnabled = isEnabled;
	}

	public void setPaused(boolean isPause) {
		// While paused, no cached page is injected.
		paused = isPause;
	}
	
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public void setUseCachedPage(boolean use) {
		// Consumed by the next buildCachedPage call.
		useCachedPage = use;
	}
}
