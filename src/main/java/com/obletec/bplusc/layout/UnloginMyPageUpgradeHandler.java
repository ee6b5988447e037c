/*
 * Main-thread handler for the update check started from UnloginMyPageView. It reads arg1 as a
 * status string. Each known status hides the owner's loading dialog and then shows an error dialog
 * with retry, a toast, or the UpgradeDialog activity. On status 0, the XmlDocument in obj is
 * parsed into Register_ClientInfo, and its client key becomes owner.upgradeUrl. The enabled flag
 * then picks UpgradeDialog type 1, otherwise type 3; unknown statuses leave the dialog showing.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppConfig;

final class UnloginMyPageUpgradeHandler extends Handler
{
    final UnloginMyPageView owner;

	UnloginMyPageUpgradeHandler(UnloginMyPageView view)
    {
        super();
        owner = view;
    }

	
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		String status = String.valueOf(message.arg1);
		// String.valueOf on an int never returns null, so this check always passes.
		if (status != null)
		{
			if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
			{
				if (owner.progressDialog != null && owner.progressDialog.isShowing())
				{
					owner.progressDialog.dismiss();
				}

				// A new error dialog is shown only when dismissDialogs returns false; the retry
				// callback gets this handler so it can reach the owner view and its presenter.
				if(!ErrorDialogManager.dismissDialogs(owner.mParent))
				{
				    ErrorDialogManager manage = new ErrorDialogManager(owner.mParent);
                    manage.showError(status, new UpgradeRetryCallback(this));
				}
			}
			else if (status.equals("-2"))
			{
				if (owner.progressDialog != null && owner.progressDialog.isShowing())
				{
					owner.progressDialog.dismiss();
				}

				Toast.makeText(owner.mParent, AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT).show();
			}
			else if (status.equalsIgnoreCase("7016"))
			{
				if (owner.progressDialog != null && owner.progressDialog.isShowing())
				{
					owner.progressDialog.dismiss();
				}
				Toast.makeText(owner.mParent, owner.getResources().getString(R.string.help_abort_not_have_update), Toast.LENGTH_SHORT).show();
			}
			else if (status.equalsIgnoreCase("0"))
			{
				// The cast expects the sender to put an XmlDocument or null into obj for status 0;
				// any other type throws.
				XmlDocument xmlDocument = (XmlDocument) message.obj;

				if (xmlDocument == null)
				{
					if (owner.progressDialog != null && owner.progressDialog.isShowing())
					{
						owner.progressDialog.dismiss();
					}
					return;
				}

				Register_ClientInfo clientInfo = HttpUtils.parseUpdateInfo(xmlDocument);
				// upgradeUrl is assigned before the null check, so a null key also wipes any
				// earlier URL stored on the owner.
				owner.upgradeUrl = clientInfo.getClientKey();

				if (owner.upgradeUrl == null)
				{
					if (owner.progressDialog != null && owner.progressDialog.isShowing())
					{
						owner.progressDialog.dismiss();
					}
					return;
				}
				if (owner.progressDialog != null && owner.progressDialog.isShowing())
				{
					owner.progressDialog.dismiss();
				}
				// upgrade
				if (clientInfo.isEnabled())
				{
					// Nothing is launched while UpgradeDialog.instanceActive is true, in either
					// branch.
					if (!UpgradeDialog.instanceActive)
					{
						
						Intent intent = new Intent(owner.mParent, UpgradeDialog.class);
						intent.putExtra(UpgradeDialog.dialogTypeKey, 1);
						intent.putExtra("update_url", owner.upgradeUrl);
						owner.mParent.startActivity(intent);
					}
				}
				else
				{
					if (!UpgradeDialog.instanceActive)
					{
						Intent intent = new Intent(owner.mParent, UpgradeDialog.class);
						intent.putExtra(UpgradeDialog.dialogTypeKey, 3);
						intent.putExtra("update_url", owner.upgradeUrl);
						owner.mParent.startActivity(intent);
					}
				}
			}
		}
	}
}
