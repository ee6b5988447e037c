/*
 * Routes a service reply to its presenter: codes 2005, 6000 and 9011 show an error dialog instead,
 * unless the request is exempt or no activity is current, and code 0 first releases the shared
 * native service when it is ready.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.util.Logger;

final class ResponseCallback implements ICallBack
{
	final AbsPresenter presenter;

	ResponseCallback(AbsPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void notifyResult(String responseCode, Bundle extras)
	{
		// Extras must be non-null; a missing name leaves function null, which matches no
		// exemption. Example: getToken with 2005 skips the dialog and reaches its presenter, while
		// getUserInfo with 2005 shows the dialog.
		String function = extras.getString("reqInterfaceName");
		// these codes show an error dialog unless the request is one of the exempt ones
		if(!("authenticate4".equals(function)) && !("installSoftAck".equals(function)) 
				&& !"getDescriptions".equalsIgnoreCase(function) && !"uploadTerminalInfo".equalsIgnoreCase(function) 
				&& !"getToken".equals(function)
				&& (("2005".equals(responseCode)) || ("6000".equals(responseCode)) 
				|| "9011".equals(responseCode))
				&& CMActivity.getCurrentActivity() != null)
		{
			ErrorDialogManager errorDialogManager = new ErrorDialogManager(CMActivity.getCurrentActivity());
			errorDialogManager.showError(responseCode, null);
			// After a dialog the presenter never gets this result.
			return;
		}

		if(AbsPresenter.nativeService != null && AbsPresenter.nativeService.isReady() && "0".equals(responseCode))
			AbsPresenter.nativeService.release();

			try
			{
				Logger.debug("AbsPresenter", "dev.tester StreamDownloadHelper onresponse!");
				// Exceptions from the presenter are printed, so they do not reach the caller.
				presenter.handleResult(responseCode, extras);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	}
}
