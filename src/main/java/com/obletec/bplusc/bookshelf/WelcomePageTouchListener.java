/*
 * Passes each welcome page touch to the activity's gesture detector when one exists, and returns
 * true for every event so the view keeps receiving the rest of each gesture after the down event.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class WelcomePageTouchListener implements View.OnTouchListener {
  final WelcomePageActivity activity;

  WelcomePageTouchListener(WelcomePageActivity activity) {
    this.activity = activity;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    if (activity.gestureDetector != null) {
      activity.gestureDetector.onTouchEvent(event);
    }
    return true;
  }
}
