/*
 * Listens to the classify animation and manages the bookshelf's animText view around it, logging
 * each start, end and cancel under the tag classifyAnim.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.nineoldandroids.animation.Animator;

final class ClassifyAnimListener implements Animator.AnimatorListener {
  final BookshelfView fragment;

  ClassifyAnimListener(BookshelfView bookshelfView) {
    fragment = bookshelfView;
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    Logger.info("classifyAnim", "anim cancel ");
  }

  @Override
  public void onAnimationRepeat(Animator animator) {
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Background resource 0 removes the background, and GONE hides the view without keeping its
    // layout space.
    fragment.animText.setBackgroundResource(0);
    fragment.animText.setVisibility(View.GONE);
    Logger.info("classifyAnim", "anim end ");
  }

  @Override
  public void onAnimationStart(Animator animator) {
    // Drops any View animation still attached to animText as the animator starts.
    fragment.animText.clearAnimation();
    Logger.info("classifyAnim", "anim start ");
  }
}
