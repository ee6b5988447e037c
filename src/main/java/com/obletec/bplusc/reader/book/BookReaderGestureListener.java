/*
 * Turns gestures on the reading page into reader actions by reading and changing fields of the
 * BookReader it was built with. A long press on text starts text selection and locks the flip
 * widget's touch input. A long press elsewhere in the visible area takes a screenshot, opens the
 * toolbar and records the press point. A single tap shows the speech panel while speech is
 * playing, or else toggles the toolbar, and in selection mode it resets the page flip. Flings and
 * scrolls return false, leaving those gestures unconsumed.
 */
package com.obletec.bplusc.reader.book;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.taltato.prein.R;

/**
 * 阅读页手势监听器
 */
final class BookReaderGestureListener implements GestureDetector.OnGestureListener {
    /**
     * The owning reader. Every callback works only on its fields and methods, so the listener
     * keeps no state of its own.
     */
    final BookReader bookReader;
    
    BookReaderGestureListener(BookReader bookReader) {
        this.bookReader = bookReader;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true claims the down event, so the view keeps receiving the gesture and the
        // detector can go on to report taps and long presses.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Long presses are ignored while the seek bar, a shown speech panel or text selection is
        // active. && binds tighter than ||, so the speech test needs both a controller and a shown
        // panel.
        if (bookReader.isSeekbarVisible
                || bookReader.speechController != null
                && bookReader.speechController.isShown()
                || bookReader.selectionMode) {
            return;
        }
        
        // Nothing happens while a page turn is in progress.
        if (bookReader.pageFlipWidget != null && bookReader.pageFlipWidget.isIdle())
        {      
            // The outer gate passes with no toolbar, a collapsed one, or a press inside its
            // content rect. The inner branches then call toolsBar.isToolsHidden() directly.
            if (bookReader.toolsBar == null || bookReader.toolsBar.isToolsHidden() || 
                            bookReader.toolsBar.getContentRect().contains((int)event.getX(), (int)event.getY()))
            {
                 // With the toolbar hidden and no bookmark touch or chapter list active, a press
                 // on text enters selection, and the flip widget's touch is locked.
                 if (bookReader.pageFlipWidget.isIdle() 
                    && bookReader.toolsBar.isToolsHidden() 
                     && !bookReader.bookmarkView.isTouchActive()
                     && !bookReader.chapterListView.isShowing()
                     && bookReader.isTextLongClicked(event))                 
                {
                    bookReader.processSelectedText();
                    bookReader.pageFlipWidget.setTouchLocked(true);
                }      
                else if (bookReader.pageFlipWidget.isIdle() 
                    && bookReader.toolsBar.isToolsHidden() 
                    && !bookReader.bookmarkView.isTouchActive()
                    && !bookReader.chapterListView.isShowing()
                    && !bookReader.isTextLongClicked(event)
                    && bookReader.visibleRect.contains((int) event.getX(), (int) event.getY()))
                {
                    // A press on a non-text spot inside visibleRect instead captures the screen
                    // and opens the toolbar. It keeps the press point in touchDownX/Y and then
                    // shows the share guide toast.
                    bookReader.onScreenshot();
                    bookReader.showToolsBar();
                    bookReader.touchDownX = event.getX();
                    bookReader.touchDownY = event.getY();
                    Toast.makeText(bookReader, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();                
                }                
            }   
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // Scrolls are left to other handlers of the same events.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Taps are left unconsumed while the seek bar is up.
        if (bookReader.isSeekbarVisible)
        {
            return false;
        }
        
        // Taps are also left unconsumed while a page turn animates.
        if (bookReader.currentPage != null && bookReader.pageFlipWidget.isAnimating())
        {
            return false;
        }
        
        // 点击阅读区域：显示语音控制栏或切换工具栏
        if (bookReader.pageFlipWidget.isIdle()
                && bookReader.toolsBar.isToolsHidden()
                && !bookReader.chapterListView.isShowing()
                && bookReader.currentChapter != null
                && !bookReader.selectionMode
                && bookReader.visibleRect != null
                && bookReader.visibleRect.contains((int)event.getX(), (int)event.getY()))
        {
            bookReader.toolsBar.getVisibility();
            // While speech plays unpaused with its menu closed, a tap only reveals the speech
            // panel and arms its auto-hide. If the panel is already shown, the tap still returns
            // true but changes nothing.
            if (bookReader.speaking && !bookReader.speechPaused && !bookReader.speechMenuOpen &&
                    bookReader.speechController != null)
            {
                if (!bookReader.speechController.isShown())
                {
                    bookReader.speechController.showPanel();
                    bookReader.scheduleTtsAutoHide();
                }
            }
            else if (bookReader.speechController == null || !bookReader.speechController.isShown())
            {
                // With no speech panel on screen, the tap toggles the toolbar.
                if (bookReader.toolsBar.isToolsHidden()) bookReader.showToolsBar(); else bookReader.toolsBar.hide();
            }
            else
            {
                // The speech panel is shown but speech is paused or its menu is open, so the tap
                // is left unconsumed.
                return false;
            }
            return true;
        }
        
        else if (bookReader.selectionMode && !bookReader.contentView.isInShareToolBar(event)
                && bookReader.visibleRect.contains((int) event.getX(), (int) event.getY()))
        {
            // In selection mode, a tap inside visibleRect but outside the share toolbar calls
            // resetPageFlip and consumes the tap.
            bookReader.resetPageFlip();
            return true;   
        }
        
        // Any other tap is left unconsumed.
        return false;
    }
}
