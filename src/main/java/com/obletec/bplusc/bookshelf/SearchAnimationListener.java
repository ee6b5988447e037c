/*
 * Animation listener for the popup's shadow enter animation. When that animation ends, it reveals
 * the search bar and plays the layout animation if one loaded. It then schedules the soft keyboard
 * to appear after 100 ms and loads the merged shelf books into searchResults.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;

final class SearchAnimationListener implements Animation.AnimationListener {
    final LocalSearchBarPopup popup;
    private final Animation layoutAnimation;

    SearchAnimationListener(LocalSearchBarPopup popup,
            Animation layoutAnimation) {
        this.popup = popup;
        this.layoutAnimation = layoutAnimation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        popup.searchLayout.setVisibility(View.VISIBLE);
        if (layoutAnimation != null) {
            popup.searchLayout.startAnimation(layoutAnimation);
        }
        // Timer runs the task on its own background thread after 100 ms.
        new Timer().schedule(new ShowInputTask(this), 100);
        popup.searchResults = popup.dataProvider.getMergedBooks();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
