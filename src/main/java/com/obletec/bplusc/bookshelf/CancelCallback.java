/*
 * Cancellable that, on cancel, first stops the owner's pending authentication through its
 * loginManager and then runs the owner's login-failed handling.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.Cancellable;

final class CancelCallback implements Cancellable
{

    CancelCallback(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void cancel()
    {
    	owner.loginManager.cancelAuthenticate();
    	owner.onLoginFailed();
    }
    
    private final LocalLoginUtil owner;
    
}
