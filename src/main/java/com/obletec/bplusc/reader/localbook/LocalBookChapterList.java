/*
 * Shows a local book's table of contents in a RelativeLayout inflated from a layout resource. Its
 * colors come from ReaderThemeColors arrays indexed by a theme index, which is read from
 * preferences or forced to 5 in night mode. The hosting LocalBookReader passes chapters to
 * setChapters, which copies them, hides the loading text and, unless a selection is pending, sets
 * the page counters and posts message 1 to a handler. updatePage computes the page window, gives
 * the list to a LocalBookChapterListBlock and sets the SeekControlPanel's page and button states.
 * A chapter click ends in startLocalBookReader, which hides this list and hands the reader an
 * intent for that chapter.
 */
package com.obletec.bplusc.reader.localbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.MenuDialog;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.panel.SeekControlPanel;
import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.reader.book.ReaderThemeColors;
import com.obletec.bplusc.reader.widget.TrackingCallback;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocalBookChapterList extends RelativeLayout
{
    private final  String TAG = "LocalBookChapterList";
    
    /**
     * Number of chapters per page in updatePage's window: page 3 covers indexes 400 up to but
     * excluding 600, clipped to the list size.
     */
    private final int PAGE_SIZE = 200;

    /**
     * Built in the constructor with this view as argument and handed to the pager, which reports
     * page changes through it.
     */
    private TrackingCallback pageChangeListener;

    private View.OnClickListener backClickListener;

    /**
     * Set true only when setChapters pages a list in, and set false by reset.
     */
    private boolean chaptersLoaded;
    
    /**
     * whether need to update first layout pageCount
     */
    private boolean firstLayout = false;

    /**
     * Menu text color taken from ReaderThemeColors.menuTextColors at themeIndex; set in the
     * constructor and in setTheme, and passed to the block each time.
     */
    protected int textColor;

    private int backgroundColor;

    /**
     * Unused.
     */
    private String unusedTextA = null;
    private String unusedTextB = null;

    /**
     * Draws the chapter rows and reports clicks to blockListener; this class supplies its list,
     * showName flag, text color and selected chapter.
     */
    LocalBookChapterListBlock mBlock;

    /**
     * Page control pinned to the bottom of mainPage; every visibility change made in this class
     * sets it INVISIBLE, yet updatePage still keeps its page count, current page and button states
     * in step.
     */
    private SeekControlPanel mPager;

    /**
     * chapter begin count in one page when multipage
     */
    private int chapterStart = 0;
    
    /**
     * chapter end count in one page when multipage
     */
    private int chapterEnd = 0;
    
    /**
     * current page count in multipage
     */
    int pageCount = 0;

    /**
     * start display page is page 1
     */
    int currentPage = 1;
    
    /**
     * min page 0
     */
    private final int minPage = 0;
    /**
     * start page 1
     */
    private final int startPage = 1;

    /**
     * Private copy of the list given to setChapters, so clearing it in reset leaves the caller's
     * list intact; it is null before the first setChapters and after reset, and updatePage and
     * selectChapter test for that.
     */
    List<Chapter> chapters;


    /**
     * Receives message 1 from setChapters; it is created with this view as its argument.
     */
    private Handler handler;

    /**
     * Once markPendingSelection sets this, nothing in this class clears it, reset included, so
     * every later setChapters stores the list without paging it in.
     */
    boolean pendingSelection = false;

    /**
     * When true, startLocalBookReader blanks the chapter's title before it is sent to the reader.
     */
    boolean hideChapterTitles = false;

    /**
     * Cast to Activity in the constructor and to LocalBookReader in startLocalBookReader and
     * reload, so this view must be created with a LocalBookReader as its context.
     */
    Context context;
    
    /**
     * Visible after construction and after reset; hidden by setChapters.
     */
    private TextView loadingText;

    private RelativeLayout mainPage;

    LinearLayout pageLayout;

    TextView titleText;

    private RelativeLayout titleBar;

    private TextView bottomText;

    /**
     * Filled from the default display; its pixel width sets the pager width.
     */
    private DisplayMetrics displayMetrics;

    private TextView underLineTitle;

    private ImageView backButton;

    private ImageView belowLine;

    /**
     * Created by showMenuDialog and set to null by dismissMenuDialog, so each show builds a new
     * MenuDialog.
     */
    Dialog menuDialog;

    /**
     * Read once from preferences in the constructor; setTheme leaves it unchanged.
     */
    private boolean nightMode;

    /**
     * reader theme
     */
    public int themeIndex;

    private ChapterSelectListener blockListener;

    /**
     * The context must be an Activity because of the display-metrics cast. The theme index is
     * resolved before any color lookup, since every color array is indexed by it. firstLayout is
     * set so that the first updatePage decides the pager and bottom-text visibility.
     */
    public LocalBookChapterList(Context context)
    {
        super(context);
        this.handler = new ChapterMessageHandler(this);
        this.pageChangeListener = new ReaderEventListener(this);
        this.blockListener = new ChapterClickListener(this);
        this.backClickListener = new BackClickListener(this);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.readlocal_chapter_main_page, this);
        
        firstLayout = true;
        
        this.displayMetrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        mainPage = (RelativeLayout) findViewById(R.id.localbook_chapterlist_main_page);
        pageLayout = (LinearLayout) findViewById(R.id.localbook_chapterlist_page_layout);
        titleText = (TextView) findViewById(R.id.read_chapter_list);
        belowLine = (ImageView) findViewById(R.id.read_chapter_list_below_line);
        underLineTitle = (TextView) findViewById(R.id.title_under_line);
        bottomText = (TextView)findViewById(R.id.localbook_chapterlist_page_bottom);
        
        // Night mode forces index 5 whatever reader theme is stored; the chosen index must be a
        // valid position in panelColors, menuTextColors and dividerColors.
        this.nightMode = AppPreferences.isNightTheme();
        if (nightMode){
            this.themeIndex = 5;
        }else{
            this.themeIndex = AppPreferences.getReaderTheme();
        }
        this.backgroundColor = ReaderThemeColors.panelColors[this.themeIndex];
        this.textColor = ReaderThemeColors.menuTextColors[this.themeIndex];
        
        this.mBlock = new LocalBookChapterListBlock(this.context);
        this.mBlock.setTextColor(textColor);
        this.mBlock.setChapterSelectListener(blockListener);

        this.underLineTitle.setBackgroundColor(ReaderThemeColors.dividerColors[this.themeIndex]);

        this.mPager = new SeekControlPanel(this.context, pageChangeListener);
        this.mPager.setPreviewOnly(true);
        this.mPager.setCurrentPage(1);
        // Copies the pager's own layout params, so the pager must already carry them, then pins it
        // to the bottom of mainPage.
        final LayoutParams layoutParams = new LayoutParams(mPager.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainPage.addView(mPager, layoutParams);
        int mOrientation = this.context.getResources().getConfiguration().orientation;
        this.mPager.showButtons();
        // The panel spans the full display width in pixels.
        int w = this.displayMetrics.widthPixels;
        float density = this.displayMetrics.density;
        this.mPager.setPanelWidth(w);
        this.mPager.setVisibility(View.INVISIBLE);

        this.titleBar = (RelativeLayout) findViewById(R.id.title_bar_layout);
        this.backButton = (ImageView)findViewById(R.id.back_to_reader);
        this.backButton.setOnClickListener(this.backClickListener);

        loadingText = (TextView)findViewById(R.id.localbook_chapterlist_loading_text);
        loadingText.setVisibility(View.VISIBLE);
        
        // The day icon is used only when the theme is not 4 and night mode is off; theme 4 also
        // takes the night icon.
        if (this.themeIndex != 4 && !this.nightMode)
        {
        	backButton.setBackgroundResource(R.drawable.back_to_reader_day);
        }else
        {
        	backButton.setBackgroundResource(R.drawable.back_to_reader_night);
        }
    }

    /**
     * Marks that a chapter selection is pending, so loaded chapters are not paged in.
     */
    void markPendingSelection() {
        this.pendingSelection = true;
    }

    /**
     * setChapters
     * @param chapters the chapter list
     */
    public final void setChapters(List<Chapter> chapters) {

        // Hides the loading text even when the list passed in is null or empty.
        if(this.loadingText != null){
            this.loadingText.setVisibility(View.GONE);
        }
        
        // A null argument leaves an empty list rather than null, so updatePage still runs on it.
        this.chapters = new ArrayList<Chapter>();
        
        if(null != chapters){
          this.chapters.addAll(chapters);
        }

        // While a selection is pending, the copied list is kept, but pageCount and currentPage
        // stay as they were and no message is posted.
        if (!pendingSelection){
          this.chaptersLoaded = true;
          this.pageCount = computePageCount();
          this.currentPage = startPage;
          // The page is not drawn here; message 1 is handed to the handler instead.
          this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Shows the next page, unless the last page is displayed.
     */
    void nextPage() {
        // pageCount becomes 1 whenever chapters are set, and currentPage starts at 1, so this
        // moves only if pageCount is larger.
        if (this.currentPage != this.pageCount) {
            this.currentPage++;
            updatePage();
        }
    }

    /**
     * Shows the previous page, unless the first page is displayed.
     */
    void previousPage() {
        if (this.currentPage != startPage) {
            this.currentPage--;
            updatePage();
        }
    }

    /**
     * Goto the display page by index
     * @param page, the page index
     */
    final void goToPage(int page){
        // No range check is made, so callers must pass a page from 1 to pageCount. Asking for the
        // page already shown skips the redraw.
        if(this.currentPage != page){
            this.currentPage = page;
            updatePage();
        }
    }

    /**
     * Update the page by currentPage
     */
    final void updatePage(){
        // Does nothing before the first setChapters or after reset, while chapters is null.
        if(this.chapters != null){
            
            // Only the first update after construction or reset sets visibility; the bottom text
            // shows only when pageCount exceeds 1.
            if(true == firstLayout){
                if (this.pageCount <= 1){
                    this.mPager.setVisibility(View.INVISIBLE);
                    this.bottomText.setVisibility(View.GONE);
                }
                else{
                    this.mPager.setVisibility(View.INVISIBLE);
                    this.bottomText.setVisibility(View.VISIBLE);
                }
                firstLayout = false;
            }
            
            mPager.setPageCount(pageCount);
            // Window of the current page: with PAGE_SIZE 200, currentPage 2 and 350 chapters,
            // chapterStart is 200 and chapterEnd is min(400, 350) = 350.
            this.chapterStart = (this.currentPage - 1)*this.PAGE_SIZE;
            this.chapterEnd = ((this.chapterStart + this.PAGE_SIZE) < this.chapters.size()) ?
                    (this.chapterStart + this.PAGE_SIZE) : this.chapters.size();
            List<Chapter> books = null;
            books = chapters;

            boolean needShowName = false;
            // Only page 1 sets the block's showName flag.
            if (currentPage == startPage){
                needShowName = true;
            }
            mBlock.showName = needShowName;

            mBlock.setChapters(books);
            
            this.mPager.setCurrentPage(currentPage);
            if(mPager!= null){
                // Page 1 or below passes false then true; the last page passes true then false;
                // any other page passes true twice. With pageCount 1 the first branch wins.
                if(currentPage <= startPage) {
                    this.mPager.setButtonsEnabled(false, true);
                } else if (currentPage == this.pageCount){
                    this.mPager.setButtonsEnabled(true, false);
                } else {
                    this.mPager.setButtonsEnabled(true, true);
                }
            }
        }
    }

    /**
     * Returns 1 when chapters are present, otherwise 0.
     * @return page number
     */
    private int computePageCount() {
        if(this.chapters == null){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * Builds a new MenuDialog on every call and gives it a listener that holds this view.
     */
    void showMenuDialog() {
        this.menuDialog = new MenuDialog(this.context);
        ((MenuDialog) this.menuDialog).setListener(new MenuDialogListener(this));
        this.menuDialog.show();
    }

    /**
     * Dismisses the dialog only if it is showing, but always drops the reference, so a second call
     * does nothing.
     */
    void dismissMenuDialog() {
        if (this.menuDialog != null) {
            if (this.menuDialog.isShowing()) {
                this.menuDialog.dismiss();
            }
            this.menuDialog = null;
        }
    }

    /**
     * Opens the given chapter in the local book reader.
     * @param tocEntry the chapter to open
     */
    void startLocalBookReader(Chapter tocEntry) {
        // Blanking writes to the Chapter object that the list also holds, so the title stays empty
        // in the list afterwards.
        if (this.hideChapterTitles) {
            tocEntry.title = "";
        }
        // The intent is not started with startActivity; it carries the href, the offset cast to
        // int and the title, and goes to openChapter after the list is hidden.
        Intent intent = new Intent(this.context, LocalBookReader.class);
        intent.putExtra(LocalBookReader.EXTRA_FROM, "LocalBookChapterListBlock");
        intent.putExtra(LocalBookReader.EXTRA_HREF, tocEntry.url);
        intent.putExtra(LocalBookReader.EXTRA_CHAPTER_OFFSET, (int) tocEntry.chapterOffset);
        intent.putExtra(LocalBookReader.EXTRA_CHAPTER_TITLE, tocEntry.title);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Logger.debug(TAG, "LocalBookChapterList startLocalBookReader mChapter.href=" + tocEntry.url);
        Logger.debug(TAG, "LocalBookChapterList startLocalBookReader mChapter.chapterOffset=" + tocEntry.chapterOffset);
        ((LocalBookReader) this.context).hideChapterList();
        ((LocalBookReader) this.context).openChapter(intent);
        Logger.debug(TAG, " startLocalBookReader");
    }
    
    /**
     * Reloads the chapter list from the reader.
     */
    public final void reloadPager(){
        reload();
    }
    
    /**
     * Selects the given chapter and shows the first page.
     * @param chapter the Chapter 
     */
    public final void selectChapter(Chapter chapter) {
        // chapterStart gets the chapter's list index, found with equals, or -1 if it is absent.
        // goToPage(1) redraws only when another page was shown, and any redraw overwrites
        // chapterStart with the page window. The selection is set on the block after that.
        if(this.mBlock != null){
            if(this.chapters != null){
                this.chapterStart = this.chapters.indexOf(chapter);
                this.pageCount = computePageCount();
                goToPage(startPage);
                this.mBlock.setSelectedChapter(chapter);
            }
        }
    }

    /**
     * Asks the reader for its chapter list again.
     */
    final void reload() {
        // reset runs first, so the list is null and firstLayout is set again before onLoadFinished
        // is called on the reader.
        reset();
        ((LocalBookReader) this.context).onLoadFinished();
    }

    /**
     * Sets the background of the button back to the page.
     */
    final void setBackButtonResource(int resId) {
        this.backButton.setBackgroundResource(resId);
    }

    /**
     * Clears the chapters and shows the loading text again.
     */
    public final void reset() {
        if(this.loadingText != null){
            this.loadingText.setVisibility(View.VISIBLE);
        }
        
        // The list is cleared and then dropped; because it is a private copy, the caller's list is
        // untouched.
        if (this.chapters != null) {
            this.chapters.clear();
            this.chapters = null;
        }
        if (this.mBlock != null){
            this.mBlock.clear();
        }
        this.chaptersLoaded = false;
        
        // Lets the next updatePage set the pager and bottom-text visibility again.
        this.firstLayout = true;
        this.mPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies the colors of the given theme.
     * @param backgroundIndex the index to set
     */
    public final void setTheme(final int backgroundIndex) {
        Logger.debug(TAG, "setBackGround()");
        final Integer[] themeBackground = ReaderThemeColors.bgImagesNoFrame;
        // backgroundIndex must be a valid index into the color arrays; nightMode is not updated,
        // so the back icon chosen in the constructor stays.
        this.themeIndex = backgroundIndex;
        this.backgroundColor = ReaderThemeColors.panelColors[this.themeIndex];
        this.textColor = ReaderThemeColors.menuTextColors[this.themeIndex];
        this.mainPage.setBackgroundColor(this.backgroundColor);
        this.titleBar.setBackgroundColor(Color.TRANSPARENT);
        this.pageLayout.setBackgroundColor(Color.TRANSPARENT);
        this.titleText.setTextColor(this.textColor);
        // Only index 5 gives the line below the title the night color.
        if (this.themeIndex == 5)
        {
            belowLine.setBackgroundColor(this.context.getResources().getColor(R.color.booklist_title_click_night_color));
        }
        else
        {
            belowLine.setBackgroundColor(this.context.getResources().getColor(R.color.booklist_title_click_color));
        }
        this.underLineTitle.setBackgroundColor(ReaderThemeColors.dividerColors[this.themeIndex]);
        
        if (this.mBlock != null) {
            this.mBlock.setTextColor(this.textColor);
        }
    }

    /**
     * setTitle
     * @param title the string to set
     */
    public final void setTitle(String title){
        titleText.setText(title);
    }
    
}
