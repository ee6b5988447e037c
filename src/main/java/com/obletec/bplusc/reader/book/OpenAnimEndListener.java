/*
 * Posts MSG_ACTIVITY_OPEN to the cover view's handler when the grow set it is attached to ends;
 * start and repeat events are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

final class OpenAnimEndListener implements Animation.AnimationListener
{
		final BookCoverView owner;

   OpenAnimEndListener(BookCoverView view)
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
			owner.handler.sendEmptyMessage(BookCoverView.MSG_ACTIVITY_OPEN);
		}

		@Override
		public final void onAnimationRepeat(Animation animation)
		{

		}

}
