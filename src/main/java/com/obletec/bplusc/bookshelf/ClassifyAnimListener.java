package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.d.a.a_2;
import com.d.a.b_2;

final class ClassifyAnimListener implements b_2 {
  final BookshelfView fragment;

  ClassifyAnimListener(BookshelfView bookshelfView) {
    fragment = bookshelfView;
  }

  @Override
  public void a() {
    Logger.log("classifyAnim", "anim cancel ");
  }

  @Override
  public void a(a_2 animator) {
    // Clears the background and hides the text once the animation ends.
    fragment.animText.setBackgroundResource(0);
    fragment.animText.setVisibility(View.GONE);
    Logger.log("classifyAnim", "anim end ");
  }

  @Override
  public void b(a_2 animator) {
    // Drops any earlier view animation when this one starts.
    fragment.animText.clearAnimation();
    Logger.log("classifyAnim", "anim start ");
  }
}
