package com.obletec.bplusc.bookshelf;

import android.view.ViewTreeObserver;

import com.obletec.bplusc.util.Logger;
import com.nineoldandroids.view.ViewHelper;

final class BottomBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LocalFolderPopupWindow folderPopup;
	BottomBarLayoutListener(LocalFolderPopupWindow folderPopup) {
		this.folderPopup = folderPopup;
	}

	/**
	 * Runs on every layout pass of the bottom bar. It resizes only when the value from ViewHelper.getY
	 * changes, then stores that value so it does not fire again.
	 */
	@Override
	public void onGlobalLayout() {
        try {
            if(folderPopup.bottomBar != null) {
                float h = ViewHelper.getY(folderPopup.bottomBar);
                if(h != folderPopup.bottomBarHeight) {
                    folderPopup.adjustHeight(folderPopup.bottomBar);
                    folderPopup.update(folderPopup.getWidth(), folderPopup.getHeight());
                    folderPopup.bottomBarHeight = h;
                }
            }
        } catch (Exception e) {
            // Errors are logged so they do not escape the layout callback.
            Logger.error("xr", (new StringBuilder()).append("[LocalFolderPopupWindow] bottomBarOnGlobalLayoutListener e = ").toString() + e.toString());
        }
	}
}
