/*
 * Full-screen activity that plays a book-cover animation between the bookshelf and a reader.
 * onCreate reads the item's position, cover image and flags from the launching intent and places a
 * BookCoverView there, sharing its handler with the view. onResume either plays the open animation
 * or refreshes the shelf item and then moves or restarts the cover. onPause starts the matching
 * reader, chosen by content type and file extension, unless one was already started, and finishes
 * in every case. Key events are dropped.
 */
package com.obletec.bplusc.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.BookshelfView;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.BookCoverView;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;

public class BookOpenAnimation extends Activity {

    private BookCoverView openView;

    Handler handler = new OpenHandler(this);

    private String imagePath;

    private String fileType;

    private int[] location;

    private boolean openAnimation;

    private boolean needUpdateShelf;

    private DisplayMetrics displayMetrics;

    Intent intent;

    /**
     * Set by markReaderStarted; once set, onPause does not start a second reader.
     */
    boolean readerStarted;

    void markReaderStarted() {
        readerStarted = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        intent = getIntent();
        // onCreate needs this extra to hold x at index 0 and y at index 1.
        location = intent.getIntArrayExtra("bookshelf_item_location");
        fileType = LocalFileUtil.getExtension(intent.getStringExtra(LocalBookReader.EXTRA_BOOK_PATH));
        imagePath = intent.getStringExtra("image_path");
        openAnimation = intent.getBooleanExtra("open_book_animation", false);
        needUpdateShelf = intent.getBooleanExtra("need_update_shelf_item", false);
        float startX = location[0];
        float startY = location[1];
        // y is shifted up by the status bar height before the view is placed: 400 with a 50-pixel
        // bar becomes 350.
        startY -= AppPreferences.getStatusBarHeight();
        openView = new BookCoverView(this, (int)startX, (int)startY, displayMetrics.widthPixels, displayMetrics.heightPixels, this.imagePath, fileType, handler);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        addContentView(openView, param);
    }

    /**
     * Returns null for a null intent. Content type 1 goes to LocalBookReader for txt, epub or umd
     * and to BookReader otherwise; types 2 and 6 go to ComicReader and type 3 to MagazineReader.
     * txt and epub match in any case, but umd must be lowercase. The posted extras are copied,
     * then the shelf flag and the item location are added.
     */
    final Intent createReaderIntent(Intent postedIntent) {
        if (postedIntent == null) {
            return null;
        }
        Intent readerIntent = null;
        final int contentType = postedIntent.getIntExtra("CONTENT_TYPE_TAG", 0);

        switch (contentType) {
        case 1: {
            if ("txt".equalsIgnoreCase(fileType)
                    || "epub".equalsIgnoreCase(fileType) || "umd".equals(fileType)) {
                readerIntent = new Intent(this, LocalBookReader.class);
            } else {
                readerIntent = new Intent(this, BookReader.class);
            }
            readerIntent.putExtras(postedIntent);
            break;
        }
        case 2:
        case 6: {
            readerIntent = new Intent(this, ComicReader.class);
            readerIntent.putExtras(postedIntent);
            break;
        }
        case 3: {
            readerIntent = new Intent(this, MagazineReader.class);
            readerIntent.putExtras(postedIntent);
            break;
        }
        default: {
            break;
        }
        }
        readerIntent.putExtra("from_bookshelf", true);
        readerIntent.putExtra("bookshelf_item_location", location);
        return readerIntent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A reader is started only after the open animation, and the activity finishes on every
        // pause, so it never outlives leaving the foreground.
        if (openAnimation && !readerStarted) {
            Intent bookReaderIntent = createReaderIntent(intent);
            startActivity(bookReaderIntent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Open plays forward; otherwise the shelf item is refreshed first, then the cover moves to
        // the shelf's start point or restarts.
        if (openAnimation) {
            openView.playOpen();
        } else if (needUpdateShelf) {
            BookshelfManager theMgr = BookshelfManager.getInstance();
            // Assumes LocalMainActivity is alive; the opened item is redrawn first, and the close
            // animation ends where the open one started.
            BookshelfView shelf = LocalMainActivity.getInstance().bookshelf;
            shelf.refreshItem();
            Point p = new Point();
            p.x = shelf.getAnimStartX();
            p.y = shelf.getAnimStartY();
            openView.moveTo(p.x, p.y);
        } else {
            BookshelfManager theMgr = BookshelfManager.getInstance();
            LocalMainActivity.getInstance().bookshelf.refreshItem();
            openView.restartAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cover view and drops the intent, path and metrics so the finished activity
        // holds no reference to them.
        if(openView != null){
            openView.release();
            openView.destroyDrawingCache();
            openView = null;
        }
        this.imagePath = null;
        this.fileType = null;
        this.intent = null;
        this.displayMetrics = null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
