/*
 * Turns a local epub, umd, txt or other document file into a sequence of laid-out pages for
 * HtmlViewer and keeps the reading position. open() records the file and starts OpenBookThread,
 * which creates the parser. PageMessageHandler then starts ParseThread, whose loadChapterList()
 * marks chapter-based books as paginated, while txt books are read as one stream through
 * startTextLoading(). nextPage() and prevPage() read lines at charOffset, lay them out with an
 * observer that shares charOffset, wrap the result in a PageItem through createPage, and keep a
 * cache of at most three pages around currentPage. Chapter moves, seeks and release() all clear
 * that cache.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.constants.DocumentTypes;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.reader.page.PageRecord;
import com.obletec.bplusc.reader.parser.AbstractTextParser;
import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.reader.epub.EpubParser;
import com.obletec.bplusc.reader.text.TextChapterParser;
import com.obletec.bplusc.reader.umd.UmdParser;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.pagelayout.TextPageEntry;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Local book page refresh data provider <br>
 *
 *
 */
public final class PageDataProvider {
    private final String TAG = "PageDataProvider";
    /**
     * Context
     */
    protected Context context;

    /**
     * Book file parser
     */
    protected AbstractTextParser bookParser;

    /**
     * Filepath
     */
    protected String filePath;
    
    /**
     * Current page
     */
    protected PageItem currentPage = null;

    /**
     * Absolute byte position of the next line to read; nextPage and prevPage set it, and the page
     * observers move it as HtmlViewer pulls lines.
     */
    int charOffset;

    /**
     * Chapter-relative start used when there is no current page; open, the seeks, chapter changes
     * and reloadNextPage set it.
     */
    private int pageOffset = 0;

    /**
     * Book type
     */
    String bookType;

    /**
     * Chapter list
     */
    List chapters = null;

    /**
     * Current chapter
     */
    Chapter currentChapter;

    /**
     * Parse thread
     */
    Thread parseThread;

    /**
     * Txt content load thread
     */
    Thread txtThread;

    /**
     * Parse listener
     */
    ParseStatusListener progressListener;

    /**
     * Parse result update Handler
     */
    Handler msgHandler;

    /**
     * UI thread Handler
     */
    Handler uiHandler;

    /**
     * Progress percentage format <br>
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.0");

    /**
     * Whether paragraphs are laid out as HTML.
     */
    boolean htmlLayout = true;

    /**
     * Chapter parsing status
     */
    private boolean chapterReady = false;

    /**
     * htmlViewer
     */
    private HtmlViewer htmlViewer;

    /**
     * Cached pages <br>
     * 
     *
     */
    private List pageCache = null;
    /**
     * Pre-read page quantity <br>
     */
    private final int PREV_CACHE_LIMIT = 1;
    /**
     * Pre-read page quantity <br>
     */
    private final int NEXT_CACHE_LIMIT = 2;
    /**
     * Max allow cached page quantity <br>
     */
    private final int KEEP_CACHE_LIMIT = 2;

    /**
     * Whether the chapter offset is applied (txt books)
     */
    public boolean useChapterOffset = false;

    /**
     * 
     * @param htmlViewer
     * @param context
     */
    public PageDataProvider(HtmlViewer htmlViewer, Context context) {
        // The handler is created on the constructing thread, so the messages that OpenBookThread
        // posts are handled on that thread's looper.
        uiHandler = new PageMessageHandler(this);
        this.context = context;
        this.bookParser = null;
        this.htmlViewer = htmlViewer;
    }

    /**
     * @param filePath
     * @param chapter
     * @param initOffset
     */
    public final void open(String filePath, Chapter chapter, int initOffset) {
        // The book counts as one unpaginated stream until the background parse marks it as
        // chapter-based.
        this.paginated = false;
        this.filePath = filePath;
        pageOffset = initOffset;
        currentChapter = chapter;
        // The extension decides every later type check, and many of those call
        // bookType.equalsIgnoreCase without a null check, so open must run before paging.
        this.bookType = LocalFileUtil.getExtension(this.filePath);
        new OpenBookThread(this).start();
    }

    /**
     * @param listener
     */
    public final void setListener(ParseStatusListener listener) {
        this.progressListener = listener;
    }

    /**
     * Returns the page before currentPage. It takes it from the cache when it can; at a chapter
     * start in a paginated book it opens the previous chapter at its end; otherwise it lays out
     * backward from the current page's start.
     */
    public final PageItem prevPage() {
        if (isAtStart() || bookParser == null || currentChapter == null) {
            return null;
        }

        int offset = pageOffset;
        if (currentPage != null) {
            offset = currentPage.startOffset;
            if (pageCache != null) {
                int index = pageCache.indexOf(currentPage);
                // Index 0 or -1 (current page not cached) means no cached page comes before, so
                // the code falls through to reading.
                if (index > 0) {
                    index--;
                    currentPage = (PageItem) pageCache.get(index);
                    if (currentPage != null) {
                        return currentPage;
                    }
                }
            }
        }

        // The offset is chapter-relative, so reaching 0 in a paginated book means the previous
        // chapter must be opened and read from its end.
        if (paginated && offset <= 0) {
            return openChapter(currentChapter.getParent(), false);
        }
        else {
            // The chapter base offset turns the page offset into an absolute parser position; for
            // example, page start 400 in a txt chapter with chapterOffset 1000 reads back from
            // 1400.
            charOffset = offset + (int) currentChapter.endOffset;

            PageRecord line = bookParser.readLine(charOffset, false);
            if (line == null) {
                return null;
            }
            // A backward read leaves charOffset at the start of the line read, so PrevPageObserver
            // continues further back from there.
            charOffset = line.getOffset();

            TextPageEntry pageEntry = htmlViewer.layoutParagraph(line, false,
                    htmlLayout, new PrevPageObserver(this));
            currentPage = createPage(currentChapter, pageEntry, offset, false);
            if (currentPage == null) {
                return null;
            }
            // A page that lands exactly at offset 0 is rebuilt forward from the top through
            // seekToPercent(0), which clears the cache and calls nextPage.
            if (currentPage.startOffset == 0) {
                return seekToPercent(0, false);
            }

            // Backward pages go to the front of the cache, and entries beyond KEEP_CACHE_LIMIT at
            // the back are released.
            cachePage(currentPage, 2);
            return currentPage;
        }
    }

    /**
     * Returns the page after currentPage. It uses the cached follower if there is one, opens the
     * next chapter when this one is exhausted, and otherwise lays out a new page from
     * currentPage's end, or from pageOffset when there is no current page.
     */
    public final PageItem nextPage() {
        if (isAtEnd() || bookParser == null || currentChapter == null) {
            return null;
        }

        // Next page
        int offset = pageOffset;
        if (currentPage != null) {
            offset = currentPage.endOffset;

            if (pageCache != null) {
                int index = pageCache.indexOf(currentPage);
                // The -1 check keeps an uncached current page from stepping to element 0.
                if (index < pageCache.size() - 1 && index != -1) {
                    index++;
                    currentPage = (PageItem) pageCache.get(index);
                    if (currentPage != null) {
                        return currentPage;
                    }
                }
            }
        }

        // End of chapter: continue with the next chapter.
        if (paginated && offset >= currentChapter.startOffset) {
            // The page end has reached the chapter length held in startOffset, so the next chapter
            // opens at its first page.
            return openChapter(currentChapter.getNext(), true);
        }
        else {
            // This uses the same base-offset mapping as prevPage; for example, page end 2048 in a
            // chapter with base 0 reads from byte 2048.
            charOffset = offset + (int) currentChapter.endOffset;
            PageRecord line = bookParser.readLine(charOffset, true);
            if (line == null) {
                return null;
            }
            // The position moves past the first line, and NextPageObserver continues from here as
            // the layout asks for more lines.
            charOffset = line.getOffset() + line.getContentLength();

            TextPageEntry pageEntry = htmlViewer.layoutParagraph(line, true,
                    htmlLayout, new NextPageObserver(this));

            currentPage = createPage(currentChapter, pageEntry, offset, true);

            // Forward pages are appended, and the oldest entries beyond KEEP_CACHE_LIMIT are
            // released first.
            cachePage(currentPage, 1);
            return currentPage;
        }
    }

    /**
     * Reload nextPage
     * @return
     */
    public final PageItem reloadNextPage() {
        // Drops the cache and rebuilds the page starting where currentPage started; with no
        // current page it simply continues with nextPage.
        if (currentPage != null) {
            pageOffset = currentPage.startOffset;
            clearPageCache();
            currentPage = null;
        }
        return nextPage();
    }

    public final boolean isAtStart() {
        // A paginated book is at its start on a page at offset 0 whose end-of-chapter flag is
        // false, and createPage sets that flag from the chapter having a parent. A txt stream is
        // at its start on a page at offset 0 with paragraph index 0, which is the chapter base
        // offset.
        return paginated && currentPage != null && !currentPage.isEndOfChapter()
                && currentPage.startOffset == 0
                || !paginated && bookType.equalsIgnoreCase("txt")
                && currentPage != null && currentPage.startOffset == 0
                && currentPage.getParagraphIndex() == 0;
    }

    public final boolean isAtEnd() {
        // A paginated book is at its end when the page end has reached lineIndex (the length used
        // by createPage) and the start-of-chapter flag, set from the chapter having a next
        // chapter, is false. A txt stream is at its end when the page was marked preloaded because
        // it reached the file's total length.
        return paginated && currentPage != null && !currentPage.isStartOfChapter()
                && currentPage.getEndOffset() >= currentPage.getLineIndex()
                || !paginated && bookType.equalsIgnoreCase("txt")
                && currentPage != null
                && currentPage.isPreloaded();
    }

    public final PageItem nextChapter() {
        // Chapter jumps need the parsed chapter list, so until paginated is set the method shows a
        // toast and returns null.
        if (!paginated) {
            Toast.makeText(context, context.getString(R.string.parsing_chapter), Toast.LENGTH_SHORT)
                    .show();
            return null;
        }
        if (currentChapter == null || currentChapter.getNext() == null) {
            return null;
        }

        // The reset makes nextPage start at the new chapter's first page, and clearing
        // chapterReady makes updateChapterLinks reload its length.
        pageOffset = 0;
        clearPageCache();
        currentPage = null;
        chapterReady = false;

        currentChapter = currentChapter.getNext();
        updateChapterLinks();

        return nextPage();
    }

    public final PageItem prevChapter() {
        if (!paginated) {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.parsing_chapter),
                        Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        // Unlike a backward page turn, this opens the previous chapter at its first page, not its
        // last.
        if (currentChapter == null || currentChapter.getParent() == null) {
            return null;
        }

        pageOffset = 0;
        clearPageCache();
        currentPage = null;
        chapterReady = false;

        currentChapter = currentChapter.getParent();
        updateChapterLinks();
        return nextPage();
    }

    /**
     * Seeking offset
     *
     * @param offset
     * @return
     */
    public final PageItem seekToOffset(int offset) {
        // The cache and page are cleared before the reload, so an exception returns null rather
        // than the old page.
        try {
            clearPageCache();
            currentPage = null;
            pageOffset = offset;
            return nextPage();
        }
        catch (Exception e) {
            return currentPage;
        }
    }

    /**
     * Seek by percent
     * @param percent
     * @param inclusive
     * @return
     */
    public final PageItem seekToPercent(int percent, boolean inclusive) {
        try {
            Chapter theChapter = currentChapter;
            // startOffset holds the chapter length taken from the parser in updateChapterLinks; a
            // value of 0 is shown as an empty chapter when inclusive is true.
            long chapterlCh = theChapter.startOffset;
            if (chapterlCh == 0 && inclusive) {
                Toast.makeText(context, context.getString(R.string.empty_chapter),
                        Toast.LENGTH_SHORT).show();
            }
            int offset = 0;
            boolean forward = false;
            // 100% lays out backward from the chapter end; 0% lays out forward from offset 0.
            if (percent == 100) {
                offset = (int) chapterlCh;
            }
            else if (percent == 0) {
                forward = true;
            }
            else {
                byte[] data = null;
                // For example, a 10000-byte chapter at 25% gives offset 2500.
                offset = (int) ((chapterlCh) * percent / 100);
                // Txt parser positions are absolute, so the chapter base offset is added.
                if (bookType.equalsIgnoreCase("txt")) {
                    data = bookParser.readBytes((int) (offset + theChapter.endOffset));
                }
                else {
                    data = bookParser.readBytes(offset);
                }

                String content = new String(data, bookParser.getEncoding());

                // With fewer than two decoded characters, the offset drops back by the whole read,
                // data.length bytes.
                if (content.length() < 2) {
                    offset = offset - data.length;
                    forward = true;
                }
                else {
                    forward = true;
                    content = content.substring(0, content.length() - 2);
                    // The offset moves back by the encoded size of the last two decoded
                    // characters: the new offset is offset minus data.length plus the byte length
                    // of the trimmed text. For example, offset 2500 with 100 bytes read and
                    // trimmed text of 96 bytes gives 2496.
                    offset = content.getBytes(bookParser.getEncoding()).length + (offset - data.length);

                    // For epub, when the bytes read for the new offset contain unequal counts of
                    // '<' and '>', the offset moves back before the last '<' so the page does not
                    // start inside a tag.
                    if (bookType.equalsIgnoreCase("epub")) {
                        data = bookParser.readBytes(offset);
                        content = new String(data, bookParser.getEncoding());
                        String[] xmlStart = content.split("<");
                        String[] xmlEnd = content.split(">");
                        if (xmlStart != null || xmlEnd != null) {
                            if (xmlStart.length == xmlEnd.length) {

                            }
                            else {
                                // Unbalanced tags: step back before the last '<'
                                int index = content.lastIndexOf("<");
                                if (index >= 0 && index <= content.length()) {
                                    offset = offset
                                            - content.substring(index).getBytes(
                                                    bookParser.getEncoding()).length;
                                }

                                Logger.debug(TAG, "< num:" + xmlStart.length + ", > num: " +
                                        xmlEnd.length);
                            }
                        }
                    }
                }
            }

            clearPageCache();
            currentPage = null;
            pageOffset = offset;

            // Only 100% lays out backward, so the last page ends at the chapter end; every other
            // percentage lays out forward from the offset.
            return forward ? nextPage() : prevPage();
        }
        catch (Exception e) {
            // A failure before the reset returns the current page unchanged; a failure after it
            // returns null.
            return currentPage;
        }
    }

    public final void release() {
    	// Stops and frees the parser, with txt parsers also stopped through stop2. It removes
    	// pending messages 3 and 4 and drops every reference. Because uiHandler becomes null, a
    	// later open() starts an OpenBookThread that does nothing.
    	currentChapter=null;
        if (bookParser != null) {
        	bookParser.stop();
    		if("txt".equalsIgnoreCase(bookType)){
    			((TextChapterParser) bookParser).stop2();
    		}
    		bookParser.release();
    	    bookParser=null;
        }
        if (msgHandler != null) {
            Logger.debug(TAG, "remove the msg");
            msgHandler.removeMessages(3);
            msgHandler.removeMessages(4);
            msgHandler = null;
        }
        uiHandler = null;
        clearPageCache();
        currentPage = null;

        bookType = null;
        currentChapter = null;
        filePath = null;

        context = null;
        if (chapters != null) {
            chapters.clear();
            chapters = null;
        }

        parseThread = null;

        txtThread = null;
        progressListener = null;
        percentFormat = null;
        htmlViewer = null;
    }

    /**
     * @param chapter
     * @param forward
     * @return
     */
    public final PageItem openChapter(Chapter chapter, boolean forward) {
        // Makes the chapter current and returns its first page when going forward or its last page
        // when going backward; a null chapter returns null and leaves all state unchanged.
        PageItem page = null;
        if (chapter != null) {
            currentChapter = chapter;
            clearPageCache();
            currentPage = null;
            chapterReady = false;

            updateChapterLinks();

            // Chapters with a length of 0 or less are skipped in the travel direction until a
            // non-empty one or the end of the list is reached. For example, going forward from
            // empty chapter 3 to chapter 4 of length 800 opens chapter 4; each step reloads the
            // length through updateChapterLinks.
            if (currentChapter.startOffset <= 0 && chapters != null) {
                while (currentChapter.startOffset <= 0) {
                    Chapter nchaper = null;
                    if (forward) {
                        nchaper = currentChapter.getNext();
                    }
                    else {
                        nchaper = currentChapter.getParent();
                    }
                    if (nchaper == null) {
                        break;
                    }

                    currentChapter = nchaper;
                    chapterReady = false;
                    updateChapterLinks();
                }
            }

            if (forward) {
                pageOffset = 0;
                page = nextPage();
            }
            else {
                // Going backward starts at the chapter length, so prevPage lays out the chapter's
                // last page.
                pageOffset = (int) currentChapter.startOffset;
                page = prevPage();
            }
        }
        return page;
    }

    /**
     * Links the current chapter to its neighbours and refreshes its offsets.
     */
    final void updateChapterLinks() {
        // Takes the chapter object from bookParser.nextChapter and relinks its parent and next to
        // its list neighbours. It copies the chapter data into currentPage, loads the chapter
        // length for non-txt books once per chapterReady cycle, and sets the base offset.
        if (currentChapter != null) {
            if (chapters != null && chapters.size() > 0) {
                try {
                    currentChapter = bookParser.nextChapter(chapters, currentChapter);

                    int index = chapters.indexOf(currentChapter);
                    int size = chapters.size();
                    // The links are cleared first so the first chapter has no parent and the last
                    // has no next; for example, index 0 of 5 gets only next, which is chapters[1].
                    currentChapter.setNext(null);
                    currentChapter.setParent(null);

                    if (index > 0) {
                        currentChapter.setParent((Chapter) chapters.get(index - 1));
                    }
                    if (index < size - 1) {
                        currentChapter.setNext((Chapter) chapters.get(index + 1));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (currentPage != null && currentChapter != null) {
                currentPage.setPageId(currentChapter.title);
                currentPage.setLineIndex((int) currentChapter.startOffset);
                currentPage.setEndOfChapter(currentChapter.getParent() != null);
                currentPage.setStartOfChapter(currentChapter.getNext() != null);
            }

            // Load chapter byte offset
            if (!chapterReady && currentChapter != null
                    && !bookType.equalsIgnoreCase("txt")) {
                // After parseRandomChapter, the parser's total length is stored in startOffset,
                // which the paging and seek code treat as the chapter length.
                bookParser.parseRandomChapter(currentChapter);
                currentChapter.startOffset = bookParser.getTotalLength();
                chapterReady = true;
            }

            if (currentChapter != null) {
                // The base offset follows the mode chosen in OpenBookThread: chapterOffset for
                // txt, 0 for the other types.
                if (useChapterOffset) {
                    currentChapter.endOffset = currentChapter.chapterOffset;
                }
                else {
                    currentChapter.endOffset = 0L;
                }
            }
        }
    }

    public final AbstractTextParser createBookParser() {
        // Reuses the current parser when its book id equals the file path, ignoring case;
        // otherwise it builds one for the type. An unrecognised type returns bookParser unchanged,
        // and any exception leaves it null, which OpenBookThread treats as having no parser.
        if (bookType != null) {
            try {
                if (bookType.equalsIgnoreCase("epub")) {
                    if (bookParser == null) {
                        bookParser = new EpubParser(filePath);
                    }
                    else {
                        if (!(filePath.equalsIgnoreCase(bookParser.getBookId()))) {
                            bookParser = null;
                            bookParser = new EpubParser(filePath);
                        }
                    }
                }
                else if (bookType.equalsIgnoreCase("txt")) {
                    if (bookParser == null) {
                        Logger.info("PageDataProvider", "PageDataProvider will create new txt reader");
                        bookParser = new TextChapterParser(context, filePath);
                    }
                    else {
                        if (!(filePath.equalsIgnoreCase(bookParser.getBookId()))) {
                            bookParser = null;
                            bookParser = new TextChapterParser(context, filePath);
                        }
                    }
                }
                else if (bookType.equalsIgnoreCase("umd")) {
                    if (bookParser == null) {
                        bookParser = new UmdParser(filePath);
                    }
                    else {
                        Logger.info("PageDataProvider", "PageDataProvider mBookParser filePath="
                                + bookParser.getBookId());
                        if (!(filePath.equalsIgnoreCase(bookParser.getBookId()))) {
                            bookParser = null;
                            bookParser = new UmdParser(filePath);
                        }
                    }
                }
                
                // Each extension in DocumentTypes.documentExtensions is also read with UmdParser.
                for(int i=0; i<DocumentTypes.documentExtensions.length; i++)
                    if(bookType.equalsIgnoreCase(DocumentTypes.documentExtensions[i])){
                    	if (bookParser == null) {
                            bookParser = new UmdParser(filePath);
                        }else {
                            Logger.info("PageDataProvider", "PageDataProvider mBookParser filePath="
                                    + bookParser.getBookId());
                            if (!(filePath.equalsIgnoreCase(bookParser.getBookId()))) {
                                bookParser = null;
                                bookParser = new UmdParser(filePath);
                            }
                        }
                    }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
                bookParser = null;
            }
            catch (Exception e) {
                e.printStackTrace();
                bookParser = null;
            }
        }
        return bookParser;
    }

    /**
     * @param filePath
     * @return
     */
    public static String readBookInfo(String filePath) {
        // Only epub and umd files yield an embedded title. The loop returns null for a missing
        // extension, txt, pdf or a listed document extension, provided that list has entries.
        String title = null;
        String bookType = LocalFileUtil.getExtension(filePath);
        // Types without an embedded title
        for(int i=0; i<DocumentTypes.documentExtensions.length; i++){
	        if (bookType == null
	                || bookType.equalsIgnoreCase("txt")
	                || bookType.equalsIgnoreCase("pdf")
	                || bookType.equalsIgnoreCase(DocumentTypes.documentExtensions[i])) {
	            return title;
	        }
        }
        AbstractTextParser bookParser = null;
        if (bookType.equalsIgnoreCase("epub")) {
            bookParser = new EpubParser(filePath);
        }
        else if (bookType.equalsIgnoreCase("umd")) {
            bookParser = new UmdParser(filePath, (byte) 0);
        }
        title = bookParser.getTitle();
        return title;
    }

    /**
     * @param chapter
     * @param paragraph
     * @param pageOffset
     * @param isNext
     * @return
     */
    private synchronized PageItem createPage(Chapter chapter, TextPageEntry paragraph,
            int pageOffset, boolean isNext) {
        // Wraps a laid-out page in a PageItem. Its offsets come from the byte length of its plain
        // text in the book encoding, measured forward or backward from pageOffset. For
        // chapter-based books, the page's percentage of the chapter length is stored as its text
        // content.
        if (paragraph == null) {
            return null;
        }

        PageItem page = new PageItem();
        page.setPageEntry(paragraph);

        String paragraphStr = paragraph.getPlainText();
        int bytesLen = byteLength(paragraphStr);

        page.setAnchor(paragraphStr);

        // Forward pages span from pageOffset to pageOffset plus the length; backward pages end at
        // pageOffset. For example, 300 bytes backward from 200 gives a start of -100.
        int index = pageOffset;
        int endOffset = index + bytesLen;
        if (!isNext) {
            index = pageOffset - bytesLen;
            endOffset = pageOffset;
        }

        // A backward txt page that runs before the chapter base is moved to a whole-file position.
        // With start -100 and chapterOffset 1000 the page spans 900 to 1200, and the chapter base
        // resets to 0, so later offsets are absolute.
        if (!paginated && index < 0 && bookType.equalsIgnoreCase("txt")) {
            chapter.title = "";
            index = index + (int) currentChapter.chapterOffset;
            endOffset = index + bytesLen;
            currentChapter.chapterOffset = 0;
            currentChapter.endOffset = 0;
        }

        page.startOffset = index;
        page.setEndOffset(endOffset);

        page.textSpan = chapter;
        page.setParagraphIndex((int) chapter.endOffset);
        page.setSourceUrl(chapter.url);
        page.setEndOfChapter(chapter.getParent() != null);
        page.setStartOfChapter(chapter.getNext() != null);

        long totallen = 0;
        if (bookType.equalsIgnoreCase("txt")) {
            // Txt streams stop here with no percentage; the preloaded flag marks the page that
            // reaches the file's total length, which isAtEnd checks.
            if (!paginated) {
                if (endOffset >= bookParser.getTotalLength()) {
                    page.setPreloaded(true);
                }
                else {
                    page.setPreloaded(false);
                }
                
                page.setLineIndex(0);
                return page;
            }
            else {
                totallen = (int) chapter.startOffset;
                page.setLineIndex((int) totallen);
            }
        }
        else {
            totallen = bookParser.getTotalLength();
            page.setLineIndex((int) totallen);
        }

        int charOffset = page.startOffset;

        // A page that reaches the length reports that length as its position, so it shows 100%.
        page.setCharStart(page.endOffset >= totallen ? (int) totallen : charOffset);
        page.setPageId(chapter.title);

        float percent = 0.0f;

        // For example, charStart 2500 of lineIndex 10000 gives 0.25, shown as 25.0%; a length of 0
        // shows 100%.
        if (page.getLineIndex() == 0) {
            percent = 1.0f;
        }
        else {
            percent = (float) (page.getCharStart() * 1.0 / page.getLineIndex());
            if (percent < 0) {
                percent = 0;
            }
        }

        String percentStr = percentFormat.format(percent * 100) + "%";
        if (percent >= 1) {
            percentStr = "100%";

        }

        page.setTextContent(percentStr);

        page.invalidate();
        
        if (endOffset >= page.getLineIndex()) {
            page.setPreloaded(true);
        }
        else {
            page.setPreloaded(false);
        }

        return page;
    }

    /**
     * Loads the chapter list of epub and umd books.
     */
    final boolean loadChapterList() {
        // Runs on ParseThread. It parses the chapter list once for epub and umd, and an empty list
        // reports failure. Epub and umd are marked paginated even when the list is empty, while
        // other types return true with chapters left unset.
        boolean success = true;
        if (chapters == null && bookType != null
                && (bookType.equalsIgnoreCase("epub") || bookType.equalsIgnoreCase("umd"))) {
            if (bookType.equalsIgnoreCase("epub")) {
                chapters = bookParser.parseChapters();
                success = chapters.size() > 0;
            }
            else  if (bookType.equalsIgnoreCase("umd")) {
              chapters = bookParser.parseChapters();
              success = chapters.size() > 0;
            }
            if (success) {
                updateChapterLinks();
            }
        }
        if (bookType.equalsIgnoreCase("epub")
        		|| bookType.equalsIgnoreCase("umd")) {
            paginated = true;
        }
        return success;
    }

    /**
     * Starts loading txt content in the background; other book types are marked as paginated.
     */
    final boolean startTextLoading() {
        // Non-txt books become paginated. For txt, a running ParseChapterThread is interrupted and
        // dropped; otherwise a new one starts at minimum priority with paginated false. Two calls
        // in a row therefore start and then stop the loader.
        if (bookParser != null) {
            if (!bookType.equalsIgnoreCase("txt")) {
                paginated = true;
            }
            else if (txtThread != null) {
                txtThread.interrupt();
                txtThread = null;
            }
            else {
                paginated = false;
                txtThread = new ParseChapterThread(this);
                txtThread.setPriority(1);
                txtThread.start();
            }
        }
        return true;
    }

    /**
     * @param page
     */
    private synchronized void releasePage(PageItem page) {
        // Frees a page's layout by clearing HtmlViewer's custom nodes for its entry, then the
        // entry itself, then the page.
        if (page != null) {
            MebPageEntry pageEntry = page.getPageEntry();
            if (pageEntry != null) {
                HtmlViewer.getIntance().clearCustomizeNode(pageEntry);
                pageEntry.clear();
            }
            page.release();
        }
    }

    /**
     * Whether the book is paged by parsed chapters
     */
    public boolean paginated;

    /**
     * @param line
     * @return
     */
    private int byteLength(String line) {
        // Encoded size of the line in the parser's encoding; null, empty text or an unsupported
        // encoding give 0. For example, "abc" in UTF-8 gives 3.
        int len = 0;
        try {
            if (line != null && line.length() != 0) {
                len = line.getBytes(bookParser.getEncoding()).length;
            }
        }
        catch (UnsupportedEncodingException ignored) {
        }

        return len;

    }

    /**
     * @param page
     * @param dir 1 appends after the cached pages, 2 inserts before them
     */
    private synchronized void cachePage(PageItem page, int dir) {
        // With dir 1, the oldest pages are released until at most KEEP_CACHE_LIMIT remain, then
        // the page is appended. With dir 2, the first KEEP_CACHE_LIMIT pages are kept, the rest
        // released, and the page inserted at the front. The cache therefore never holds more than
        // three pages; for example, [A,B,C] plus D going forward gives [B,C,D].
        if (pageCache == null) {
            pageCache = new ArrayList();
        }

        int cacheLen = pageCache.size();
        switch (dir) {
            case 1:
                for (int i = 0; i < cacheLen - KEEP_CACHE_LIMIT; i++) {
                    PageItem rmpage = (PageItem) pageCache.get(0);
                    releasePage(rmpage);
                    pageCache.remove(rmpage);
                }
                pageCache.add(page);
                break;
            case 2:
                for (int i = KEEP_CACHE_LIMIT; i < cacheLen; i++) {
                    PageItem rmpage = (PageItem) pageCache.get(KEEP_CACHE_LIMIT);
                    releasePage(rmpage);
                    pageCache.remove(rmpage);
                }
                pageCache.add(0, page);
                break;
            default:
                break;
        }
    }

    private synchronized void clearPageCache() {
        // Releases every cached page and drops the list; the next cachePage call creates a new
        // one.
        if (pageCache != null) {
            for (Object element : pageCache) {
                releasePage((PageItem) element);
            }
            pageCache.clear();
            pageCache = null;
        }
    }

    /**
     * @param chapter
     * @param currentPage
     * @return
     */
    public final synchronized PageItem getCachedNextPage(Chapter chapter, PageItem currentPage) {
        // Returns the page after the given one without changing currentPage, and a null page
        // counts as offset 0. It returns null at the end of a txt stream or a chapter, and null
        // when there is no cache yet.
        int offset = 0;
        if (currentPage == null) {
            offset = 0;
        }
        else {
            offset = currentPage.endOffset;
        }

        // End of page
        if (!paginated && offset >= bookParser.getTotalLength()) {
            return null;
        }
        if (paginated && currentPage != null && offset >= currentPage.getLineIndex()) {
            return null;
        }
        
        if(pageCache != null){
            int index = pageCache.indexOf(currentPage);
            // Next page is not cached yet.
            if (index + 1 == pageCache.size()) {
                charOffset = offset + (int) chapter.endOffset;
                PageRecord line = bookParser.readLine(charOffset, true);
                if (line == null) {
                    return null;
                }
                charOffset = line.getOffset() + line.getContentLength();
                TextPageEntry pageEntry = htmlViewer.layoutParagraph(line, true, htmlLayout,
                        new HtmlPageObserver(this, chapter));

                PageItem nextPage = createPage(chapter, pageEntry, offset, true);
                cachePage(nextPage, 1);
                return nextPage;
            }
            return (PageItem) pageCache.get(index + 1);
        }
        return null;
    }

    /**
     * Reset font color
     */
    public final synchronized void resetFontColor() {
        htmlViewer.resetFontColor(null);
    }
}
