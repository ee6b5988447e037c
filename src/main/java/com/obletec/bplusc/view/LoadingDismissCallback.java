package com.obletec.bplusc.view;

import com.obletec.bplusc.app.BackKeyHandler;

/**
 * Back key handler for the two-argument constructor; it closes via dismiss.
 */
final class LoadingDismissCallback implements BackKeyHandler
{
	final LoadingDialog owner;
	
	LoadingDismissCallback(LoadingDialog owner){
		this.owner = owner;
	}
	
    @Override
    public final void onBackKey()
    {
        owner.dismiss();
    }


}
