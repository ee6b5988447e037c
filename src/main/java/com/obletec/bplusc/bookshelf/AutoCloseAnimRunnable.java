/*
 * Runnable that, when run, logs a message and then releases the activity's current touchLock
 * launcher if one exists.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.util.Logger;

final class AutoCloseAnimRunnable implements Runnable
{

	AutoCloseAnimRunnable(LocalMainActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public final void run()
    {
    	Logger.info("zxc", "zxc autoCloseOpenAnim()");
        if (activity.touchLock != null)
        {
        	activity.touchLock.release();
        	// The field is cleared after release so later code sees no launcher and does not
        	// release it again.
        	activity.touchLock = null;
        }
    }
    
    private final LocalMainActivity activity;
}
