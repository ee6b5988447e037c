/*
 * Closes the timer popup of the RadioMainView reached through its PopupTouchListener and restores
 * the normal timer icon.
 */
package com.obletec.bplusc.reader.fm;

import com.taltato.prein.R;

/**
 * 隐藏提示面板的任务
 */
final class PopupDismissTask implements Runnable {
    final PopupTouchListener touchListener;

    PopupDismissTask(PopupTouchListener popUpTouchListener) {
        touchListener = popUpTouchListener;
    }

    @Override
    public final void run() {
    	// The popup may already be closed or never built when this delayed task runs, so the state
    	// is checked again here.
    	if (touchListener.mainView.timerPopup != null && touchListener.mainView.timerPopup.isShowing()) {
    		touchListener.mainView.timerImage.setBackgroundDrawable(touchListener.mainView.getResources().getDrawable(R.drawable.radio_timer_background));
    		touchListener.mainView.timerPopup.dismiss();
        }
    }
}
