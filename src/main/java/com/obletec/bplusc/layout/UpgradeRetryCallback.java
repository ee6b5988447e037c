/*
 * Retry callback that UnloginMyPageUpgradeHandler gives to the error dialog: on a true retry it
 * shows a new non-cancelable loading dialog on the page and resends the update request through the
 * page's presenter.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.view.LoadingDialog;

final class UpgradeRetryCallback implements LoginCallback
{
    final UnloginMyPageUpgradeHandler owner;

    UpgradeRetryCallback(UnloginMyPageUpgradeHandler handler)
    {
        super();
        owner = handler;
    }

	@Override
	public final void resendRequest(boolean retry)
	{
		if (retry)
		{
		    owner.owner.progressDialog = new LoadingDialog(owner.owner.mParent, false);
			owner.owner.progressDialog.setCancelable(false);
			owner.owner.progressDialog.show();
			
			owner.owner.presenter.send((Bundle) null);
		}
	}
}
