/*
 * Handles the reply to the SMS share-link request (request 115) for ShareSMSActivity. Unless a
 * send was cancelled, statuses -1 and 7071 open an error dialog with an SmsShareRetryCallback, and
 * -2 shows the server message. Status 0 with a reply document passes the reply to
 * handleShareResponse and then sends the messages through sendViaService. The loading dialog is
 * dismissed on each of these outcomes and when a message is skipped.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;

/**
 * 短信分享Activity消息处理类
 */
final class SmsShareHandler extends Handler {

    final /*
     * package
     */ShareSMSActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */SmsShareHandler(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        int request = msg.what;
        // arg1 is an int, so status is its decimal text and is never null.
        final String status = String.valueOf(msg.arg1);

        // When sendInProgress is set by a cancel, or request is 0, the reply is skipped and only
        // the loading dialog is closed.
        if (!activity.sendInProgress && request != 0 && status != null) {
            if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")) {
                ShareSMSActivity.dismissLoadingDialog(activity);
                LoginCallback callback = new SmsShareRetryCallback(this, request);
                // The error dialog is built on CMActivity's current activity, and only when
                // dismissDialogs returns false.
                if (!ErrorDialogManager.dismissDialogs(activity.getBaseContext())) {
                    final ErrorDialogManager errorDialog = new ErrorDialogManager(CMActivity.getCurrentActivity());
                    errorDialog.showError(status, callback);
                }
            }
            else if (status.equals("-2")) {
                ShareSMSActivity.dismissLoadingDialog(activity);
                Toast toast = Toast.makeText(activity.getBaseContext(), AppConfig.getServerResponseMessage(status),
                    Toast.LENGTH_SHORT);
                toast.show();
            }
            else {
                switch (request) {
                    case 115:
                        // Hide progress spinner
                        if (status.equals("0")) {
                            XmlDocument responseXmlDocument = (XmlDocument) msg.obj;
                            // A successful status with no document is treated like a network
                            // error, and nothing is sent.
                            if (responseXmlDocument == null) {
                                ShareSMSActivity.dismissLoadingDialog(activity);
                                Toast hint = Toast.makeText(activity.getBaseContext(),
                                    activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                                hint.show();
                            }
                            else {
                                ShareSMSActivity.dismissLoadingDialog(activity);
                                // handleShareResponse runs before sendViaService, so the reply is
                                // applied to the activity before the messages go out.
                                ShareSMSActivity.handleShareResponse(activity, responseXmlDocument);
                                activity.sendViaService();
                            }
                        }
                        else {
                            ShareSMSActivity.dismissLoadingDialog(activity);
                            // A toast appears only when AppConfig has a non-empty message for the
                            // status; otherwise the dialog just closes.
                            if (null != AppConfig.getServerResponseMessage(status)
                                && !"".equals(AppConfig.getServerResponseMessage(status))) {
                                Toast toast = Toast.makeText(activity.getBaseContext(),
                                    AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                        break;
                }
            }
        }
        else {
            // Hide progress spinner
            ShareSMSActivity.dismissLoadingDialog(activity);
        }

    }
}
