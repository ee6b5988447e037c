/*
 * Gesture handling for the welcome page, fed by WelcomePageTouchListener. A tap on first launch
 * hides the go button and opens the welcome image link when one is set. A leftward fling ends the
 * countdown early. Every callback returns false.
 */
package com.obletec.bplusc.bookshelf;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StringUtils;

final class WelcomePageGestureListener implements GestureDetector.OnGestureListener {
  final WelcomePageActivity activity;

  WelcomePageGestureListener(WelcomePageActivity activity) {
    this.activity = activity;
  }

  public final boolean onDown(MotionEvent e) {
    return false;
  }

  public final void onShowPress(MotionEvent event) {
  }

  /**
   * Only acts on first launch. A tap hides the go button, and a non-empty welcome image link is
   * opened and its click reported.
   */
  public final boolean onSingleTapUp(MotionEvent event) {
    if (activity.firstLaunch) {
      WelcomePageActivity.hideGoButton(activity);
      String link = AppPreferences.getWelcomeImageLink();
      if (!StringUtils.isEmpty(link)) {
        WelcomePageActivity.openLink(activity, link);
        WelcomePageActivity.reportAdClick();
      }
    }
    return false;
  }

  public final boolean onScroll(MotionEvent event1,
      MotionEvent event2,
      float distanceX,
      float distanceY) {
    return false;
  }

  public final void onLongPress(MotionEvent event) {
  }

  public final boolean onFling(MotionEvent event1,
      MotionEvent event2,
      float velocityX,
      float velocityY) {
    // Negative velocityX means a right-to-left fling. The timer is cancelled and its onFinish is
    // called by hand so the same navigation choice runs at once, then finishWelcome follows; with
    // no timer the fling does nothing.
    if (velocityX < 0) {
      if (activity.startupTimer != null) {
        activity.startupTimer.cancel();
        activity.startupTimer.onFinish();
        WelcomePageActivity.finishWelcome(activity);
      }
    }
    return false;
  }
}
