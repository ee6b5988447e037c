/*
 * When a page transition animation ends, replaces the reader's current views with a multi-touch
 * view that fits the reader's mode.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.Animation;

final class PageAnimationListener implements Animation.AnimationListener {
	final PageFlipView reader;
	final Bitmap bitmap;

	PageAnimationListener(PageFlipView view, Bitmap bmp) {
		reader = view;
		bitmap = bmp;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// A page qualifies only if currentPage indexes into pages and that page's state differs
		// from stateSingle. The size comparison before the range checks is already implied by
		// them.
		boolean hasPage = reader.pages != null && reader.pages.size() > 0;
		if(hasPage) {
			hasPage = reader.pages.size() >= reader.currentPage;
			if(hasPage) {
				hasPage = reader.currentPage >= 0;
				if(hasPage) {
					hasPage = reader.currentPage < reader.pages.size();
					if(hasPage) {
						int state = ((PageInfo)reader.pages.get(reader.currentPage)).state;
						if(state != reader.stateSingle) {
							hasPage = true;
						} else {
							hasPage = false;
						}
					}
				}
			}
		}
		// In whole-page mode the bitmap is shown in a page view, but only for a qualifying page;
		// otherwise nothing changes. Outside whole-page mode the frame view is rebuilt whatever
		// the page.
		if(reader.wholePageMode && hasPage) {
			reader.removeStaleFrameView();
			reader.removePageView();
			PageFlipView.showMultiTouchPageView(reader, bitmap);
			return;
		}
		if(!reader.wholePageMode) {
			reader.removePageView();
			reader.removeStaleFrameView();
			PageFlipView.showMultiTouchFrameView(reader);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
