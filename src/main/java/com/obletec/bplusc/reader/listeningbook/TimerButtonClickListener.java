/*
 * Handles taps on the six sleep-timer options, each identified by its ReaderMenuItem tag. Tapping
 * the option that is already active while the manager is ready cancels it: the dialog stops, ready
 * clears and the texts reset. Any other tap resets the texts, marks the manager ready, highlights
 * the tapped view and records the option in playState. It then starts the sleep timer with the
 * matching millis value from the timer and registers timerListener for its updates.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class TimerButtonClickListener implements android.view.View.OnClickListener
{
	final ListeningBookTimer timer;

	TimerButtonClickListener(ListeningBookTimer listeningbooktimer)
	{
		timer = listeningbooktimer;
	}

	@Override
	public final void onClick(View view)
	{
		// Stays 0 if the tag matches none of the six options. In that case setSleepTimer(0) is
		// still called and playState is left unchanged.
		long l = 0L;
		// Tags are compared with ==, so a tag must be the very same ReaderMenuItem constant.
		// Example: with playState 30 and ready true, tapping TIMER30 cancels, while tapping
		// TIMER60 switches to 60.
		if (ListeningBookManager.getInstance().ready && (view.getTag() == ReaderMenuItem.TIMER10 && ListeningBookManager.getInstance().playState == 10 || view.getTag() == ReaderMenuItem.TIMER20 && ListeningBookManager.getInstance().playState == 20 || view.getTag() == ReaderMenuItem.TIMER30 && ListeningBookManager.getInstance().playState == 30 || view.getTag() == ReaderMenuItem.TIMER60 && ListeningBookManager.getInstance().playState == 60 || view.getTag() == ReaderMenuItem.TIMER90 && ListeningBookManager.getInstance().playState == 90 || view.getTag() == ReaderMenuItem.TIMER120 && ListeningBookManager.getInstance().playState == 120))
		{
			// Relies on getDialog returning a dialog whenever ready is true.
			ListeningBookManager.getInstance().getDialog().stop();
			ListeningBookManager.getInstance().ready = false;
			timer.resetTexts();
		} else
		{
			timer.resetTexts();
			ListeningBookManager.getInstance().ready = true;
			view.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
			if (view.getTag() == ReaderMenuItem.TIMER10)
			{
				ListeningBookManager.getInstance().playState = 10;
				l = timer.millis10;
			} else
			if (view.getTag() == ReaderMenuItem.TIMER20)
			{
				ListeningBookManager.getInstance().playState = 20;
				l = timer.millis20;
			} else
			if (view.getTag() == ReaderMenuItem.TIMER30)
			{
				ListeningBookManager.getInstance().playState = 30;
				l = timer.millis30;
			} else
			if (view.getTag() == ReaderMenuItem.TIMER60)
			{
				ListeningBookManager.getInstance().playState = 60;
				l = timer.millis60;
			} else
			if (view.getTag() == ReaderMenuItem.TIMER90)
			{
				ListeningBookManager.getInstance().playState = 90;
				l = timer.millis90;
			} else
			if (view.getTag() == ReaderMenuItem.TIMER120)
			{
				ListeningBookManager.getInstance().playState = 120;
				l = timer.millis120;
			}
			ListeningBookManager.getInstance().setSleepTimer(l);
			ListeningBookManager.getInstance().setPlaybackCallback(timer.timerListener);
		}
	}
}
