/*
 * Touch listener that never consumes events: onTouch returns false, so the view's own touch
 * handling still runs.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class BookshelfTouchListener implements View.OnTouchListener {
  final BookshelfView fragment;

  BookshelfTouchListener(BookshelfView bookshelfView) {
    fragment = bookshelfView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }
}
