/*
 * Watches the magazine reader's layout passes to spot the soft keyboard showing or hiding. It
 * compares the root view's height with the height the reader stored at the previous pass.
 */
package com.obletec.bplusc.reader.mag;

import android.view.ViewTreeObserver;

import com.obletec.bplusc.util.Logger;

final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MagazineReader reader;

    LayoutChangeListener(MagazineReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onGlobalLayout() {
		Logger.info(reader.tag, "onGlobalLayout");
        if (null != reader.rootView) {
            int keyHeight = MagazineReader.getKeyboardHeight(reader.context);
            int h = reader.rootView.getHeight();
            int delta = 0;
            // delta is the absolute height change. The new height is stored before the check so
            // the next pass compares against it.
            if (reader.lastRootHeight > h) { // 判断是否键盘切换显隐
                delta = reader.lastRootHeight - h;
            } else {
                delta = h - reader.lastRootHeight;
            }
            reader.lastRootHeight = h;
            // Only a change exactly equal to a nonzero keyboard height counts: 1920 to 1100 with
            // an 820 keyboard updates the views, while a 300 change does not.
            if (keyHeight != 0 && delta == keyHeight) { // 高度变化等于键盘高度时更新界面
                reader.updateViews(reader.inputState);
            }
        }
        // Runs on every pass, even when rootView is null.
        reader.menuController.relayout();
	}

}
