/*
 * Reacts to the sleep timer that TimerButtonClickListener starts and registers with
 * ListeningBookManager. Each onPositionChanged formats the given value with
 * TimeFormatUtil.formatDuration, writes it into the label of the option that matches the manager's
 * playState, and highlights that option's button. onPlaybackInfo stops the manager's dialog if one
 * exists, clears ready, and resets the timer's texts.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class ListeningBookTimerListener implements PositionListener
{
	final ListeningBookTimer timer;

	ListeningBookTimerListener(ListeningBookTimer listeningbooktimer)
	{
		timer = listeningbooktimer;
	}

	@Override
	public final void onPlaybackInfo(TickTimer tickTimer)
	{
		if (ListeningBookManager.getInstance().getDialog() != null) {
			ListeningBookManager.getInstance().getDialog().stop();
		}
		// With ready false, the next tap on an option starts a new timer instead of cancelling
		// one.
		ListeningBookManager.getInstance().ready = false;
		if (timer.timerView != null) {
			timer.resetTexts();
		}
	}

	@Override
	public final void onPositionChanged(long l)
	{
		// playState holds the option chosen in TimerButtonClickListener. For example, 30 updates
		// timer30Text and timer30Button, while any value outside 10, 20, 30, 60, 90 and 120, such
		// as 0, updates nothing.
		if (ListeningBookManager.getInstance().playState == 10)
		{
			// Each branch checks its label and button first, so a missing view skips the update
			// rather than throwing.
			if (timer.timer10Text != null && timer.timer10Button != null)
			{
				timer.timer10Text.setText(TimeFormatUtil.formatDuration(l));
				timer.timer10Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().playState == 20)
		{
			if (timer.timer20Text != null && timer.timer20Button != null)
			{
				timer.timer20Text.setText(TimeFormatUtil.formatDuration(l));
				timer.timer20Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().playState == 30)
		{
			if (timer.timer30Text != null && timer.timer30Button != null)
			{
				timer.timer30Text.setText(TimeFormatUtil.formatDuration(l));
				timer.timer30Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().playState == 60)
		{
			if (timer.timer60Text != null && timer.timer60Button != null)
			{
				timer.timer60Text.setText(TimeFormatUtil.formatDuration(l));
				timer.timer60Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().playState == 90)
		{
			if (timer.timer90Text != null && timer.timer90Button != null)
			{
				timer.timer90Text.setText(TimeFormatUtil.formatDuration(l));
				timer.timer90Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().playState == 120)
		{
			if (timer.timer120Text != null && timer.timer120Button != null)
			{
				timer.timer120Text.setText(TimeFormatUtil.formatDuration(l));
				timer.timer120Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
			}
		}
	}
}
