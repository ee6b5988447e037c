package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancellable;

final class SetMiguPwdCancelListener
	implements Cancellable
{
    final SetMiguPwdActivity owner;

    SetMiguPwdCancelListener(SetMiguPwdActivity activity)
    {
        super();
        owner = activity;
    }

    /**
     * Called when the progress dialog is cancelled; cancels the request first, then drops the
     * presenter.
     */
    public final void cancel()
    {
        Logger.info("CMActivity", "Cancel progress dialog");
        owner.cancelRequest();
        Logger.info("CMActivity", "Destory presenter");
        owner.presenter = null;
    }
}
