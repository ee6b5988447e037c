/*
 * Handles the reply to an update check, reading arg1 as a status string. Status -1 or 7071 shows
 * an error dialog whose callback can repeat the check. Status -2 shows the server's message for
 * that status as a toast. Status 0 parses the XmlDocument in obj and offers an upgrade using the
 * returned client key.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;

final class ErrorDialogLoginResultHandler extends Handler {

    final ErrorDialogManager dialog;

    ErrorDialogLoginResultHandler(ErrorDialogManager errorDialogManager)
    {
        super();
        dialog = errorDialogManager;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        String status = String.valueOf(message.arg1);
        if (status != null)
        {
            if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
            {
                // A new error dialog, on a fresh ErrorDialogManager, is shown only when
                // dismissDialogs returns false.
                if (!ErrorDialogManager.dismissDialogs(dialog.context))
                {
                    (new ErrorDialogManager(dialog.context)).showError(status, new ErrorDialogResendCallback(this));
                }
            } else
            if (status.equals("-2"))
            {
                Toast.makeText(dialog.context, AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT).show();
            } else
            if (!status.equalsIgnoreCase("7016") && status.equalsIgnoreCase("0"))
            {
                XmlDocument obj = (XmlDocument)message.obj;
                if (obj != null)
                {
                    Register_ClientInfo info = HttpUtils.parseUpdateInfo(obj);
                    String clientKey = info.getClientKey();
                    if (clientKey != null)
                    {
                        // Example: enabled client info opens upgrade dialog type 1, otherwise type
                        // 3; a null client key or a null obj shows nothing.
                        if (info.isEnabled())
                        {
                            dialog.showUpgradeDialog(1, clientKey);
                        } else
                        {
                            dialog.showUpgradeDialog(3, clientKey);
                        }
                    }
                }
            }
        }
    }
}
