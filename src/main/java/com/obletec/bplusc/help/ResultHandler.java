/*
 * Handles an update-check result, keyed by the code in msg.arg1. Codes -1 and 7071 lead to an
 * error dialog that can resend the request, and -2 and 7016 show toasts. Code 0 reads the update
 * info from the XmlDocument in msg.obj, saves its client key as the update URL and opens the
 * upgrade dialog. Each handled case hides the loading dialog; other codes leave it showing.
 */
package com.obletec.bplusc.help;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

final class ResultHandler extends Handler {
    final HelpAbout owner;

    ResultHandler(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        XmlDocument doc = null;
        // arg1 is turned into text, so 7016 is compared as "7016"; equalsIgnoreCase behaves like
        // equals for digits.
        String retCode = String.valueOf(msg.arg1);
        if (retCode != null) {
            if (retCode.equalsIgnoreCase("-1") || retCode.equalsIgnoreCase("7071")) {
                HelpAbout.hideLoadingDialog(owner);
                // When dismissDialogs returns true, no new error dialog is shown; otherwise one
                // opens with a callback that can resend the request.
                if (!ErrorDialogManager.dismissDialogs(owner)) {
                    new ErrorDialogManager(owner).showError(retCode, new ResendRequestCallback(this));
                }
            } else if (retCode.equals("-2")) {
                HelpAbout.hideLoadingDialog(owner);
                // For -2, the toast text comes from AppConfig's server message lookup.
                Toast.makeText(owner, AppConfig.getServerResponseMessage(retCode), Toast.LENGTH_SHORT).show();
            } else if (retCode.equalsIgnoreCase("7016")) {
                HelpAbout.hideLoadingDialog(owner);
                Toast.makeText(owner, owner.getResources().getString(R.string.help_abort_not_have_update), Toast.LENGTH_SHORT).show();
            } else if (retCode.equalsIgnoreCase("0")) {
                doc = (XmlDocument) msg.obj;
                if (doc == null) {
                    HelpAbout.hideLoadingDialog(owner);
                } else {
                    Register_ClientInfo clientInfo = HttpUtils.parseUpdateInfo(doc);
                    // The update URL is the parsed info's client key. A null key is logged, and
                    // the flow stops without any dialog.
                    owner.updateUrl = clientInfo.getClientKey();
                    if (owner.updateUrl == null) {
                        Logger.error(owner.tag, "send URL is null!");
                        HelpAbout.hideLoadingDialog(owner);
                    } else {
                        // The URL is saved and committed before the upgrade dialog is shown.
                        AppPreferences.setUpdateUrl(owner.updateUrl);
                        AppPreferences.commit();
                        HelpAbout.hideLoadingDialog(owner);
                        // isEnabled chooses the dialog argument: 1 when true, 3 when false.
                        if (clientInfo.isEnabled()) {
                            HelpAbout.startUpgradeDialog(owner, 1);
                        } else {
                            HelpAbout.startUpgradeDialog(owner, 3);
                        }
                    }
                }
            }
        }
    }
}
