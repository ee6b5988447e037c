/*
 * Reacts to text-selection events from the HTML view by updating the owning ContentDisplayView. It
 * shows and places the two selection pickers, shows, hides or moves the share toolbar, redraws the
 * page, and reports a cleared selection to the content listener. It reads and writes the view's
 * fields directly, so those fields are state shared by the two classes.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.neusoft.html.SelectStatusNotify;

final class SelectionStatusListener implements SelectStatusNotify {
    final ContentDisplayView displayView;

    SelectionStatusListener(ContentDisplayView displayView) {
        this.displayView = displayView;
    }

    @Override
    public final void showSharePopup(PointF beginPointF, float beginAnchorOffset, PointF endPointF, float endAnchorOffset) {
        this.displayView.screenDensity = endAnchorOffset;
        ContentDisplayView.markSelectable(this.displayView);
        this.displayView.pageContentView.setFooterText(this.displayView.context.getString(R.string.share_hint_text));
        this.displayView.beginPicker.setVisibility(View.VISIBLE);
        this.displayView.endPicker.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams beginParams = (RelativeLayout.LayoutParams) this.displayView.beginPicker.getLayoutParams();
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) this.displayView.endPicker.getLayoutParams();
        int[] location = this.displayView.layoutView.getLocation();
        // Each picker is pickerOffset taller than its anchor offset. Margins are measured from
        // location, the layout view's on-screen origin.
        this.displayView.beginPickerHeight = (int) (this.displayView.pickerOffset + beginAnchorOffset);
        this.displayView.endPickerHeight = (int) (this.displayView.pickerOffset + endAnchorOffset);
        beginParams.height = this.displayView.beginPickerHeight;
        endParams.height = this.displayView.endPickerHeight;
        // Both pickers sit pickerWidth to the left of their anchor x. The begin picker's bottom
        // lands on the begin point. The end picker starts endAnchorOffset above the end point and
        // extends pickerOffset below it. Example: location y 100, end y 400, endAnchorOffset 30,
        // pickerOffset 20 gives height 50 and topMargin 100 + 400 − 30 = 470.
        beginParams.leftMargin = (((int) beginPointF.x) + location[0]) - this.displayView.pickerWidth;
        beginParams.topMargin = (((int) beginPointF.y) + location[1]) - this.displayView.beginPickerHeight;
        endParams.leftMargin = (((int) endPointF.x) + location[0]) - this.displayView.pickerWidth;
        endParams.topMargin = (location[1] + ((int) endPointF.y)) - (this.displayView.endPickerHeight - this.displayView.pickerOffset);
        this.displayView.beginPicker.setLayoutParams(beginParams);
        this.displayView.endPicker.setLayoutParams(endParams);
        // The toolbar is moved only if it is already visible. A hidden bar
        // stays hidden.
        if (this.displayView.shareToolBar.getVisibility() == View.VISIBLE) {
            ContentDisplayView.positionShareToolBar(this.displayView);
        }
    }

    @Override
    public final void hideHandles() {
        // 8 equals View.GONE.
        this.displayView.shareToolBar.changeVisibility(8);
    }

    @Override
    public final void showHandles() {
        // The bar is positioned before it is made visible. The argument 0 equals View.VISIBLE.
        ContentDisplayView.positionShareToolBar(this.displayView);
        this.displayView.shareToolBar.changeVisibility(0);
        this.displayView.shareToolBar.applyTheme();
    }

    @Override
    public final void refreshContent() {
        this.displayView.pageContentView.invalidate();
    }

    @Override
    public final void notifySelectionCleared() {
        // Without a listener, a cleared selection is not reported.
        if (this.displayView.contentListener != null) {
            this.displayView.contentListener.onCancel();
        }
    }
}
