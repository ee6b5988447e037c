/*
 * Turns seek bar drags into page numbers for SeekControlPanel, whose fields it reads and writes
 * directly. While the user drags, it shows the target page in the page label and in a floating tip
 * kept over the thumb. On release it either commits the page through the controller or puts the
 * bar back and shows a network error toast. The panel's page count and width must be set before
 * dragging.
 */
package com.obletec.bplusc.reader.panel;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final SeekControlPanel panel;
	
	SeekBarListener(SeekControlPanel panel) {
		this.panel = panel;
		// Holds the last dragged page; until a drag reports progress, a release commits page 1.
		this.seekPage = 1;
	}

	/** 经由拖动, seekbar 想要移动到的页面 */
	private int seekPage;

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Progress set by the panel itself through setProgress is ignored, so only drags change
		// the target page.
		if (!fromUser) {
			return;
		}

		// With max 100 and 10 pages, progress 55 gives 550 / 100 + 1 = 6, and full progress gives
		// 11, which is clamped to 10 below; maxProgress must not be zero.
		seekPage = (progress * panel.pageCount / panel.maxProgress + 1);

		seekPage = seekPage > panel.pageCount ? panel.pageCount : seekPage;

		// The label follows the drag only under the same condition that lets the release commit:
		// online, or a full book flagged "1".
		if (NetState.getInstance().isConnected() || (!panel.previewOnly && "1".equalsIgnoreCase(panel.chargeFlag))) {
			panel.pageText.setText(new StringBuilder(String.valueOf(seekPage))
					.append("/").append(panel.pageCount).toString());
		}

		int page = progress * panel.pageCount / panel.maxProgress + 1;

		page = (page > panel.pageCount) ? panel.pageCount : page;

		// 设置提示条
		panel.tipsText.setText(new StringBuilder(String.valueOf(page))
				.toString());

		// 根据拖动seekbar的进度，动态设置提示条的位置，使其始终跟着seekbar
		int tipsWidth = (int)panel.context.getResources().getDimension(R.dimen.seek_bar_thumb_width);
		int paddingLeft = Math.round(panel.seekBar.getPaddingLeft());
		int std_width = panel.seekBar.getWidth() - paddingLeft * 2;
		int tipWidth = panel.tipsText.getWidth();
		int seekBarMax = panel.seekBar.getMax();
		if (seekBarMax > 0) {
			// Centers the tip over the thumb: the thumb's offset inside the padded track, minus
			// half the tip's width, shifted right by the previous button's width.
			int left = paddingLeft + std_width * progress / panel.seekBar.getMax() - tipWidth/2 + panel.prevButton.getWidth();
			int maxLeft = panel.panelWidth - tipWidth - panel.nextButton.getWidth();
			// The right limit depends on panelWidth from setPanelWidth and lets the tip overhang
			// by half the thumb width.
			int leftMax = maxLeft + tipsWidth/2;
			if (left < 0) {
				left = 0;
			}
			if (left > leftMax) {
				left = leftMax;
			} 
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) panel.tipsText.getLayoutParams();
			lp.setMargins(left, lp.topMargin, lp.rightMargin, lp.bottomMargin);
			panel.tipsText.setLayoutParams(lp);
		}

	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Remembers where the bar was so a refused release can restore it.
		panel.savedProgress = panel.seekBar.getProgress();
		panel.tipsText.setVisibility(View.VISIBLE);
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		panel.tipsText.setVisibility(View.GONE);
		//网络无法连接时恢复拖动前的进度并提示
	    if (!NetState.getInstance().isConnected() && (panel.previewOnly || !"1".equalsIgnoreCase(panel.chargeFlag))) {
	        panel.seekBar.setProgress(panel.savedProgress);
	        Toast.makeText(panel.context, panel.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
	        return;
        } else {
            // The controller gets the new page and the old currentPage, so currentPage is
            // overwritten only afterwards; updateProgress then snaps the thumb to the middle of
            // the chosen page.
            panel.controller.onPageRangeChanged(seekPage, panel.currentPage);
            panel.updateProgress(seekPage);
            panel.currentPage = seekPage;
        }
	}

}
