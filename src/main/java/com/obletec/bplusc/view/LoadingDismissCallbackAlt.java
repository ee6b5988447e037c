package com.obletec.bplusc.view;

import com.obletec.bplusc.app.BackKeyHandler;

/**
 * Back key handler for the one-argument constructor; it closes via dismiss.
 */
final class LoadingDismissCallbackAlt implements BackKeyHandler
{
	final LoadingDialog owner;

	LoadingDismissCallbackAlt(LoadingDialog owner){
		this.owner = owner;
	}
    @Override
    public final void onBackKey()
    {
        owner.dismiss();
    }


}
