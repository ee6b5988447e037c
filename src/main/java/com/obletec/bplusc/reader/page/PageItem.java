/*
 * Describes one laid-out reader page. It records the page's kind (text, picture or interactive,
 * set through pageType by each subclass constructor), its position in the chapter, and an optional
 * MebPageEntry that answers content queries. Most queries delegate to the entry and fall back to a
 * fixed answer when it is null, so their results depend on whether setPageEntry has been called.
 * Subclasses override onPageShown, handleTouch and release, and clone copies the page with its own
 * textSpan.
 */
package com.obletec.bplusc.reader.page;

import android.view.MotionEvent;

import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.reader.book.PageOffset;
import com.obletec.bplusc.reader.book.ReaderInteractiveHandler;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.layout.nodes.MebPageEntry;

public class PageItem implements Cloneable
{
    public static final int DEFAULT_PAGE = 0;
    public static final int PICTURE_PAGE = 1;
    public static final int INTERACTIVE_PAGE = 2;
    
    /**
     * isTextPage, isImagePage and isInteractivePage each compare against this field, so while it
     * holds one of the three constants exactly one of them is true.
     */
    protected int pageType = PageItem.DEFAULT_PAGE;

    /**
     * Set through setClientInteraction and cleared by release. InteractivePage and
     * PageAreaCallback read it to decide whether taps are handled.
     */
    protected ReaderInteractiveHandler clientInteraction;
    private String pageId;
    private int paragraphIndex;
    private int lineIndex;
    private String anchor;
    private int charStart;
    private boolean startOfChapter;
    private boolean endOfChapter;
    private PageOffset selectionHandler;
    public int startOffset;
    public int lineEnd;
    public int pageIndex;
    public int endOffset;
    public int spanIndex;
    public Object document;
    public Chapter textSpan;
    private String textContent = "";
    private boolean valid = true;
    private boolean preloaded = false;
    private boolean interactive = true;
    private boolean renderable = true;
    private String sourceUrl;
    private boolean footnote = false;
    private MebPageEntry pageEntry;
    public int rowIndex;
    public int columnIndex;
    private boolean highlighted = false;
    private boolean bookmarked = false;
  
    public final boolean hasImage(String src)
    {
        return pageEntry != null && pageEntry.hasImage(src);
    }
    
    public final void setSourceUrl(String url)
    {
        sourceUrl = url;
    }
    
    public final String getSourceUrl()
    {
        return sourceUrl;
    }
    
    public final void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }
    
    public final int getPageIndex()
    {
        return pageIndex;
    }
    
    public final void setEndOffset(int endOffset)
    {
        this.endOffset = endOffset;
    }
    
    public final int getEndOffset()
    {
        return endOffset;
    }
    
    public final void setTextContent(String textContent)
    {
        this.textContent  = textContent;
    }
    
    public final String getTextContent()
    {
        return textContent;
    }
    
    public final void invalidate()
    {
        valid = false;
    }
    
    public final boolean isValid()
    {
        return valid;
    }
    
    public final boolean isPreloaded()
    {
        return preloaded;
    }
    
    public final void setPreloaded(boolean preloaded)
    {
        this.preloaded = preloaded;
    }
    
    /**
     * Returns the span's url when it is non-empty, otherwise its chapterOffset as text, so 12
     * gives "12". With no textSpan the result is the empty string.
     */
    public final String getDisplayText()
    {
        String displayText = "";
        if (textSpan != null)
        {
            if (textSpan.url != null && textSpan.url.length() > 0)
            {
                displayText = textSpan.url;
            } else
            {
                displayText += textSpan.chapterOffset;
            }
        }
        return displayText;
    }
    
    public final int getCharacterCount()
    {
        int num = (pageEntry != null) ? pageEntry.getCharacterCount() : 0;
        return num;
    }
    
    public final void setSelectionHandler(PageOffset h)
    {
        selectionHandler = h;
    }
    
    public final PageOffset getSelectionHandler()
    {
        return selectionHandler;
    }

    public final void setStartOffset(int startOffset)
    {
        this.startOffset = startOffset;
    }

    public final void setLineEnd(int lineEnd)
    {
        this.lineEnd = lineEnd;
    }

    public final int getStartOffset()
    {
        return startOffset;
    }

    public final int getLineEnd()
    {
        return lineEnd;
    }

    /**
     * Only text pages can be non-blank, so picture and interactive pages return true. A text page
     * with no entry is not blank. With an entry, it is blank when the entry reports a non-text
     * page or when removing the characters in the class below from its trimmed text leaves
     * nothing.
     */
    public final boolean isBlank()
    {
        boolean result = true;
        if (isTextPage())
        {
            if (pageEntry != null)
            {
                String text = pageEntry.getPageCharacterContent().trim();
                if (!(pageEntry.isNoneTextPage())
                        && !"".equals(text.replaceAll("[\u201c\uff08{\u3010\u2018\u300a\u3008\u300c\uff5b(\uff0c\u3002 \u3001\uff1b\uff1a\uff1f\uff01\uff09}\u3011\u2026\uff5e\u2014\u2019\u300b\u201d,.;:?!\uff0e)\u3009\uff5d\uff3d\u300d\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]", "")))
                {
                    result = false;
                }
            }
            else
            {
                // a text page without an entry is not treated as blank
                result = false;
            }
        }
        return result;
    }
    
    /**
     * True for any picture or interactive page, and for a text page whose entry reports a media
     * page.
     */
    public final boolean isMediaOrNonText()
    {
        boolean result = !isTextPage();
        if (result
                || (pageEntry != null && pageEntry.isMediaPage()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Only an HtmlDocumentRsp document maps the offset. For a null or other document the offset is
     * returned unchanged.
     */
    public final int transformOffset(int offset)
    {
        return document != null && document instanceof HtmlDocumentRsp
                ? ((HtmlDocumentRsp) document).transformOffset(offset, true)
                : offset;
    }
       
    public final void setInteractive(boolean interactive)
    {
        this.interactive  = interactive;
    }
    
    public final boolean isInteractive()
    {
        return interactive;
    }
    
    public final void setRenderable(boolean renderable)
    {
        this.renderable = renderable;
    }
    
    public final boolean isRenderable()
    {
        return renderable;
    }
    
    public void onPageShown()
    {
        
    }
    
    /**
     * With no entry the page counts as ended. Otherwise the result is whether pageIndex equals
     * endOffset, so 4 and 4 give true.
     */
    public final boolean isEndReached()
    {
        if (pageEntry == null || pageEntry == null)
        {
            return true;
        }
        return pageIndex == endOffset;
    }
    
    /**
     * The base page passes the event to its entry and reports false when there is none.
     */
    public boolean handleTouch(MotionEvent event)
    {
        boolean result = false;
        if (pageEntry != null)
        {
            result = pageEntry.onTouchEvent(event);
        }
        return result;
    }
    
    public final void setFootnote(boolean isFootnote)
    {
        footnote  = isFootnote;
    }
    
    public final boolean isFootnote()
    {
        return footnote;
    }
    
    /**
     * True when the entry is an IMGPAGE or the page is interactive. A picture page with no entry,
     * or with an entry of another type, returns false.
     */
    public final boolean isImageLike()
    {
        boolean result = false;
        if (pageEntry != null)
        {
            result = pageEntry.getPageType() == PageType.IMGPAGE;
        }
        return result || isInteractivePage();
    }
       
    /**
     * The handler is pushed only into the entry present at this moment. An entry set later with
     * setPageEntry does not receive it, so set the entry first.
     */
    public final void setClientInteraction(ReaderInteractiveHandler clientInteraction)
    {
        this.clientInteraction = clientInteraction;
        if (pageEntry != null)
        {
            pageEntry.setClientInteractive(this.clientInteraction);
        }
    }
    
    /**
     * Clears and drops the entry, nulls the document and interaction handler, and sets valid back
     * to true, undoing invalidate. BitmapPage and InteractivePage call this before freeing their
     * own fields.
     */
    public void release()
    {
        valid = true;
        if (pageEntry != null)
        {
            pageEntry.clear();
            pageEntry = null;
        }
        document  = null;
        clientInteraction = null;
    }
    
    public final void setHighlighted(boolean isHighlighted)
    {
        highlighted = isHighlighted;
    }
    
    public final boolean isHighlighted()
    {
        return highlighted;
    }

    public final void setBookmarked(boolean isBookmarked)
    {
        bookmarked = isBookmarked;
    }
    
    public final boolean isImagePage()
    {
        return pageType == PICTURE_PAGE?true:false;
    }
    
    public final boolean isInteractivePage()
    {
        return pageType == INTERACTIVE_PAGE?true:false;
    }
    
    public final boolean isTextPage()
    {
        return pageType == DEFAULT_PAGE?true:false;
    }
   
    public final void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    public final void setParagraphIndex(int paragraphIndex)
    {
        this.paragraphIndex = paragraphIndex;
    }

    public final void setLineIndex(int lineIndex)
    {
        this.lineIndex = lineIndex;
    }

    public final void setAnchor(String anchor)
    {
        this.anchor = anchor;
    }

    public final void setCharStart(int offset)
    {
        this.charStart = offset;
    }

    public final void setStartOfChapter(boolean isStartOfChapter)
    {
        this.startOfChapter = isStartOfChapter;
    }

    public final void setEndOfChapter(boolean isEndOfChapter)
    {
        this.endOfChapter = isEndOfChapter;
    }
    
    public final String getPageId()
    {
        return this.pageId;
    }

    public final int getParagraphIndex()
    {
        return this.paragraphIndex;
    }

    public final int getLineIndex()
    {
        return this.lineIndex;
    }

    public final int getCharStart()
    {
        return this.charStart;
    }

    public final boolean isStartOfChapter()
    {
        return startOfChapter;
    }

    public final boolean isEndOfChapter()
    {
        return endOfChapter;
    }
    
    public final void setPageEntry(MebPageEntry entry)
    {
        this.pageEntry = entry;
    }
    
    public final MebPageEntry getPageEntry()
    {
        return pageEntry;
    }
    
    /**
     * Object.clone gives a field-by-field copy, so pageEntry, document and selectionHandler stay
     * shared with the original while textSpan gets its own copy. Because PageItem implements
     * Cloneable, the catch cannot be reached and the result is non-null.
     */
    private PageItem copyPage()
    {
        PageItem newPage = null;
        try
        {
            newPage = (PageItem) super.clone();
            if (textSpan != null)
            {
                newPage.textSpan = textSpan.copy();
            }
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return newPage;
    }
    
    @Override
    public Object clone()
    {
        return copyPage();
    }
}
