/*
 * Overlays a book-cover view at a bookshelf item's position and drives the book-open transition
 * from it. The constructor reads the item location, file format, cover path and flags from the
 * launching intent, then adds the cover view full-screen over the activity. The cover view gets a
 * LauncherHandler bound to this object, which opens the reader on message 1 and calls release on
 * message 2, reading this object's package-private fields. finishOpen chooses the transition, and
 * release detaches the view, drops the intent and notifies the DismissListener.
 */
package com.obletec.bplusc.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.BookshelfView;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.BookCoverView;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

public final class BookOpenLauncher {
	
    private BookCoverView bookView;
    
    private DismissListener listener;

    /**
     * Package-private, like intent, bookFormat, itemLocation, handler and opened, because
     * LauncherHandler reads or sets them.
     */
    Activity activity;
    
    Intent intent;
    
    String bookFormat;
    
    private String imagePath;
    private boolean animated;
    int[] itemLocation;
    private DisplayMetrics metrics;
    private boolean needUpdateShelfItem;
    Handler handler = new LauncherHandler(this);
    /**
     * Set to true by LauncherHandler when it handles a message.
     */
    boolean opened;
    
    public BookOpenLauncher(final Activity act, final Intent in) {
        this.intent = in;
        this.activity = act;
        metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        intent = in;
        // Expects an array holding at least x then y; if the extra is absent, the reads below
        // fail.
        itemLocation = intent
                .getIntArrayExtra("bookshelf_item_location");
        bookFormat = LocalFileUtil.getExtension(intent
                .getStringExtra(LocalBookReader.FILE_PATH_KEY));
        imagePath = intent.getStringExtra("image_path");
        animated = intent.getBooleanExtra("open_book_animation", false);
        needUpdateShelfItem = intent.getBooleanExtra("need_update_shelf_item", false);
        float bookLeft = itemLocation[0];
        // The top is shifted up by the status bar height before the cover view is placed.
        float bookTop = itemLocation[1] - AppPreferences.getStatusBarHeight();
       
        bookView = new BookCoverView(activity, (int) bookLeft, (int) bookTop,
                metrics.widthPixels, metrics.heightPixels, imagePath,
                bookFormat, handler);
        activity.addContentView(bookView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    public void finishOpen() {
        
        if (animated) {
            if (bookView != null) {
                bookView.playOpen();
            }
        } else {
            // After the shelf item is refreshed and scrolled to the top, the cover view moves to
            // the shelf's animation start point.
            if (needUpdateShelfItem) {
                if (BookshelfManager.getInstance() != null) {
                    BookshelfManager.getInstance();
                    BookshelfView sv = LocalMainActivity.getInstance().shelfPresenter.getShelfView();
                    sv.refreshItem();
                    BookshelfView.autoScrollPaused = true;
                    sv.scrollToTop();
                    Point off = new Point();
                    off.x = sv.getAnimStartX();
                    off.y = sv.getAnimStartY();
                    if (LocalMainActivity.getInstance() != null) {
                        LocalMainActivity.getInstance().relayoutMainScreen();
                    }
                    if (bookView != null) {
                        bookView.moveTo(off.x, off.y);
                    }
                }
            } else {
                if (BookshelfManager.getInstance() != null) {
                    BookshelfManager.getInstance();
                    BookshelfView.autoScrollPaused = true;
                }
                if (LocalMainActivity.getInstance() != null) {
                    LocalMainActivity.getInstance().relayoutMainScreen();
                }
                if (bookView != null) {
                    bookView.restartAnimation();
                }
            }
        }
    }

    public void release() {
        if (bookView != null && bookView.getParent() != null) {
            ((ViewGroup) bookView.getParent()).removeView(bookView);
        }
        if (bookView != null) {
            bookView.release();
            bookView.destroyDrawingCache();
            bookView = null;
        }
        imagePath = null;
        bookFormat = null;
        // With intent null, a later message 1 to LauncherHandler finds no intent and starts no
        // reader.
        intent = null;
        metrics = null;
        if(listener != null) {
            listener.onDismiss();
        }
    }
    
    public void setDismissListener(DismissListener l) {
        listener = l;
    }
}
