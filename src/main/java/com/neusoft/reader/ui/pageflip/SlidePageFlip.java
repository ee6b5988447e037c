/*
 * Cover-style page turn: the moving page slides over a page that stays still, with a gradient
 * shadow along its edge. Touch events or setTargetPage pick a direction, load the two page bitmaps
 * and set downX and touchPoint, and drawPage places the pages from the offset touchPoint.x minus
 * downX. After release, startScrollAnimation drives that offset with a Scroller, and onIdleDraw
 * copies each step into touchPoint and redraws. When the scroller stops, onIdleDraw calls
 * onFlipEnd with the finished flag.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 覆盖(推进)
 * 
 */
public final class SlidePageFlip extends PageFlipAnimation {

  /**
   * Shadow colours from left to right, with alpha falling from 0x35 to zero, so the darkest part
   * touches the moving page's edge.
   */
  private final int gradientColors[];
  private int shadowWidth;
  private GradientDrawable shadowDrawable;

  public SlidePageFlip(Context context, PageFlipListener listener) {
    super(context, listener);

    gradientColors = (new int[] { 0x35333333, 0x01333333, 0x00333333 });
    shadowWidth = 30;

    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);

    dragScroller = new Scroller(context, new DecelerateInterpolator(1.1F));
    touchPoint.x = 0.01F;
    touchPoint.y = 0.01F;
    // Left-to-right orientation matches the order of gradientColors; 0 is GradientDrawable's
    // linear gradient type.
    shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
    shadowDrawable.setGradientType(0);

    // Replaces the 30 set above with 35 dp in pixels, for example 105 px at density 3.
    shadowWidth = (int) (35F * context.getResources().getDisplayMetrics().density);
    // Time in ms for a slide across the full width; startScrollAnimation scales it by the real
    // distance.
    animDuration = 500;
  }

  @Override
  public final AnimType getAnimType() {
    return AnimType.ANIM_SLIDE;
  }

  /**
   * Nothing moves until the finger travels touchSlop sideways. The sign of downX - curX then picks
   * the direction, with leftward meaning the next page. If canFlipTo refuses, touchEnabled goes
   * false and later moves return false until the next ACTION_DOWN.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    int curX = (int) event.getX();
    int curY = (int) event.getY();
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Stops any running flip so a new drag starts from the finger rather than from a
      // half-finished animation.
      stopAnimation();
      touchPoint.x = event.getX();
      touchPoint.y = event.getY();
      downX = curX;
      downY = curY;
      dragging = false;
      touchEnabled = true;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (!touchEnabled) {
        return false;
      }
      if (!dragging) {
        if (Math.abs(downX - curX) < touchSlop) {
          return true;
        }
        if (downX - curX >= touchSlop) {
          if (!canFlipTo(PageSlot.NEXT_PAGE)) {
            touchEnabled = false;
            return false;
          }
          flipDirection = PageSlot.NEXT_PAGE;
          dragging = true;
          startX = curX;
          startY = curY;
          // curBitmap always holds the page that moves and nextBitmap the page lying still; in a
          // forward flip the current page is the one that moves.
          setBitmaps(getPageBitmap(PageSlot.CUR_PAGE), getPageBitmap(flipDirection));
        } else if (downX - curX <= -touchSlop) {
          if (!canFlipTo(PageSlot.PRE_PAGE)) {
            touchEnabled = false;
            return false;
          }
          flipDirection = PageSlot.PRE_PAGE;
          dragging = true;
          startX = curX;
          startY = curY;
          // In a backward flip the previous page slides in over the current one, so the two slots
          // are swapped.
          setBitmaps(getPageBitmap(flipDirection), getPageBitmap(PageSlot.CUR_PAGE));
        }
      }
      // startX follows the farthest point reached in the flip direction. Once the finger comes
      // back by more than flingThreshold, finished becomes true and the release animation returns
      // to the current page instead of completing the turn.
      if (flipDirection == PageSlot.NEXT_PAGE) {
        if (curX < startX) {
          startX = curX;
        }
        if ((curX - startX) > flingThreshold) {
          finished = true;
        } else {
          finished = false;
        }
      } else if (flipDirection == PageSlot.PRE_PAGE) {
        if (curX > startX) {
          startX = curX;
        }
        if ((startX - curX) > flingThreshold) {
          finished = true;
        } else {
          finished = false;
        }
      }
      touchPoint.x = event.getX();
      touchPoint.y = event.getY();
      notifyListener();

    } else if ((event.getAction() == MotionEvent.ACTION_UP)
        || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
      // A touch that never started a drag is handed to the base class.
      if (!dragging) {
        return super.onTouchEvent(event);
      }
      // Repeats the reversal check with the release position, so a last backward movement still
      // counts.
      if (flipDirection == PageSlot.NEXT_PAGE) {
        if (curX < startX) {
          startX = curX;
        }
        if ((curX - startX) > flingThreshold) {
          finished = true;
        } else {
          finished = false;
        }

      } else if (flipDirection == PageSlot.PRE_PAGE) {
        if (curX > startX) {
          startX = curX;
        }
        if ((startX - curX) > flingThreshold) {
          finished = true;
        } else {
          finished = false;
        }
      }
      startScrollAnimation(animDuration);
      notifyListener();

      dragging = false;
      touchEnabled = true;
    }
    return true;
  }

  private void setBitmaps(Bitmap cur, Bitmap next) {
    curBitmap = cur;
    nextBitmap = next;
  }

  @Override
  public final void drawPage(Canvas canvas) {
    // deltaX is the finger's offset from downX; a negative value means the finger was dragged
    // left.
    int deltaX = (int) (touchPoint.x - downX);
    // The still page is drawn first. The current page goes over it, shifted by deltaX, with the
    // shadow at its right edge for as long as any of the shadow can be seen.
    if (flipDirection == PageSlot.NEXT_PAGE) {
      if ((nextBitmap != null) && !nextBitmap.isRecycled()) {
        canvas.drawBitmap(nextBitmap, 0, 0, paint);
      }

      if (deltaX < 0) {
        if ((curBitmap != null) && !curBitmap.isRecycled()) {
          canvas.drawBitmap(curBitmap, deltaX, 0, paint);
        }
        if (deltaX > -width - shadowWidth) {
          shadowDrawable.setBounds(width + deltaX, 0, deltaX + width + shadowWidth, height);
          shadowDrawable.draw(canvas);
        }
      } else {
        if ((curBitmap != null) && !curBitmap.isRecycled()) {
          canvas.drawBitmap(curBitmap, 0, 0, paint);
        }
        shadowDrawable.setBounds(deltaX, 0, shadowWidth + deltaX, height);
      }
    } else {
      // In a backward flip the previous page enters from the left at -width + deltaX, so its right
      // edge sits at deltaX, which is where the shadow starts. Neither is drawn once deltaX
      // reaches -shadowWidth or below.
      if ((nextBitmap != null) && !nextBitmap.isRecycled()) {
        canvas.drawBitmap(nextBitmap, 0, 0, paint);
      }
      if (deltaX > -shadowWidth) {
        if ((curBitmap != null) && !curBitmap.isRecycled()) {
          canvas.drawBitmap(curBitmap, -width + deltaX, 0, paint);
        }
        shadowDrawable.setBounds(deltaX, 0, shadowWidth + deltaX, height);
        shadowDrawable.draw(canvas);
      }
    }
  }

  @Override
  public final void onIdleDraw() {
    // pressed is set by startScrollAnimation. Each call moves touchPoint one scroller step and
    // redraws, and the first call after the scroller stops reports the outcome.
    if (pressed) {
      if ((dragScroller != null) && dragScroller.computeScrollOffset()) {
        float x = dragScroller.getCurrX();
        float y = dragScroller.getCurrY();
        touchPoint.x = x;
        touchPoint.y = y;
        notifyListener();
      } else if (pressed) {
        onFlipEnd(finished);
      }
    }
  }

  /**
   * Scrolls touchPoint so that the final deltaX is either width or -width - shadowWidth. A final
   * deltaX of width puts the current page back for a forward flip, or brings the previous page
   * fully in for a backward one. A final deltaX of -width - shadowWidth moves the moving page and
   * its shadow off the left edge. Example: width 1080, shadow 105, a forward flip from downX 900
   * released at 400 without reversal gives distance -685, ending at deltaX -1185.
   */
  private void startScrollAnimation(int duration) {
    int distanceX;
    if (flipDirection == PageSlot.PRE_PAGE)
      if (!finished) {
        distanceX = (int) (width + downX - touchPoint.x);
      } else {
        distanceX = (int) (-width + downX - touchPoint.x - shadowWidth);
      }
    else if (finished) {
      distanceX = (int) (width + downX - touchPoint.x);
    } else {
      distanceX = (int) (-width + downX - touchPoint.x - shadowWidth);
    }
    // Duration grows with distance, so a full width takes animDuration; the example above takes
    // 685 * 500 / 1080 = 317 ms, and a zero distance takes zero.
    int deltaX = (int) ((1.0F * Math.abs(distanceX) * duration) / width);
    dragScroller.startScroll((int) touchPoint.x, (int) touchPoint.y, distanceX, 0, deltaX);
    pressed = true;
  }

  /**
   * Flips without touch. CUR_PAGE, or a refusal from the listener, returns before any state
   * changes. Setting downX and touchPoint.x to the same edge makes deltaX start at 0.
   */
  @Override
  protected final void setTargetPage(PageSlot targetPage) {

    if ((targetPage == PageSlot.CUR_PAGE)
        || ((listener != null) && !listener.canFlip(targetPage))) {
      return;
    }
    flipDirection = targetPage;
    switch (targetPage) {
      case NEXT_PAGE:
        downX = width;

        touchPoint.x = width;
        setBitmaps(this.getPageBitmap(PageSlot.CUR_PAGE), this.getPageBitmap(flipDirection));
        startScrollAnimation(animDuration);
        break;
      case PRE_PAGE:
        downX = 0;

        touchPoint.x = 0;
        setBitmaps(this.getPageBitmap(flipDirection), this.getPageBitmap(PageSlot.CUR_PAGE));
        startScrollAnimation(animDuration);
        break;
      default:
        break;
    }
    notifyListener();
  }
}
