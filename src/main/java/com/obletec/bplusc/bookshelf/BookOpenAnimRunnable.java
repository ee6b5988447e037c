/*
 * Runnable that marks the intent as having played the book-open animation, then replaces the
 * activity's touchLock with a new BookOpenLauncher built from that intent, sets the activity's
 * lifecycleListener as its dismiss listener and calls finishOpen.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;

import com.obletec.bplusc.util.BookOpenLauncher;

final class BookOpenAnimRunnable implements Runnable
{
	
	BookOpenAnimRunnable(LocalMainActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}
	
    @Override
    public final void run()
    {
        intent.putExtra("book_open_anim_played", true);
        if (activity.touchLock != null)
        {
        	// The previous launcher is released before the field is overwritten with the new one.
        	activity.touchLock.release();
        }
        activity.touchLock = new BookOpenLauncher(activity, intent);
        activity.touchLock.setDismissListener(activity.lifecycleListener);
        activity.touchLock.finishOpen();
    }
    
    private final LocalMainActivity activity;
    private final Intent intent;
    
}
