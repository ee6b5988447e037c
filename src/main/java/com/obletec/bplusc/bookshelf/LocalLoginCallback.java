/*
 * Login-required action bound to a LocalLoginUtil. On success it calls loginCallback.loginSuccess
 * and dismisses the login dialog, on failure it only dismisses the dialog, and on cancel it runs
 * the owner's login-failed handling.
 */
package com.obletec.bplusc.bookshelf;

final class LocalLoginCallback extends com.obletec.bplusc.login.LoginRequiredAction
{

    LocalLoginCallback(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void execute()
    {
    	// Success is reported here only when there is no pending intent or no main activity
    	// instance, and only if a loginCallback is set.
    	if (owner.pendingIntent == null || LocalMainActivity.getInstance() == null)
        {
            if (owner.loginCallback != null)
            {
            	owner.loginCallback.loginSuccess();
            	owner.dismissLoginDialog();
            }
        }
    }

    @Override
    public void onLoginFail(String errorCode)
    {
    	owner.dismissLoginDialog();
    }

    @Override
    public void onCancel()
    {
    	owner.onLoginFailed();
    }
    
    private final LocalLoginUtil owner;
    
}
