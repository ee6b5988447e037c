/*
 * Posts MSG_ACTIVITY_CLOSE to the cover view's handler when the shrink set it is attached to ends;
 * start and repeat events are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

final class CloseAnimEndListener implements Animation.AnimationListener
{

	final BookCoverView owner;

	 CloseAnimEndListener(BookCoverView view)
	{
		owner = view;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{

	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		owner.handler.sendEmptyMessage(BookCoverView.MSG_ACTIVITY_CLOSE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{

	}

}
