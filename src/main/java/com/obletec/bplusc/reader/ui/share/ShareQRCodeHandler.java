/*
 * Handles replies to the QR code share request for ShareQRCodeActivity. Each message carries the
 * request code in what and the status in arg1. Statuses -1, 7071, 9002 and 9003 raise an error
 * dialog backed by a QRCodeRetryCallback. For request 115 the handler draws a QR code on
 * qrImageView or closes the activity. When the reply fails or carries no link, share type "5"
 * falls back to a code of defaultUrl, and other types show a toast and finish.
 */
package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.parser.ShareLinkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

/**
 * 分享二维码Activity消息处理类
 */
final class ShareQRCodeHandler extends Handler {

    final /*
     * package
     */ShareQRCodeActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */ShareQRCodeHandler(final ShareQRCodeActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        int request = msg.what;
        // arg1 is an int, so status is its decimal text, e.g. -1 becomes "-1".
        final String status = String.valueOf(msg.arg1);

        // hide progress when callback returned
        ShareQRCodeActivity.hideProgress(activity);

        Logger.info("ShareQRCodeActivity", "request:" + request + ", status:" + status);
        // Messages with request 0 are ignored apart from hiding the progress indicator.
        if (request != 0 && status != null) {
            if (status.equals("-1")
                || status.equalsIgnoreCase("7071")
                || status.equalsIgnoreCase("9002")
                || status.equalsIgnoreCase("9003")) {
                ShareQRCodeActivity.hideProgress(activity);
                // The callback keeps the request code, so a retry knows which request to send
                // again.
                LoginCallback callback = new QRCodeRetryCallback(this, request);
                // A new error dialog is shown only when ErrorDialogManager.dismissDialogs returns
                // false.
                if (!ErrorDialogManager.dismissDialogs(ShareQRCodeActivity.instance)) {
                    (new ErrorDialogManager(ShareQRCodeActivity.instance)).showError(status, callback);
                }
            }
            else {
                switch (request) {
                    case 115:
                        if (status.equalsIgnoreCase("0")) {
                            XmlDocument responseXmlDocument = (XmlDocument) msg.obj;
                            // The link is parsed from the XML reply; a null result is handled
                            // below according to share type.
                            String shareUrl = ShareLinkParser.getInstance().parseShareUrl(responseXmlDocument);
                            Logger.info("ShareQRCodeActivity", "shareurl:" + shareUrl);
                            if (shareUrl == null) {
                                // Types other than "5" need the server link, so without one they
                                // show the network toast and close the activity.
                                if (!activity.shareType.equalsIgnoreCase("5")) {
                                    Toast toast = Toast.makeText(activity,
                                        activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                                    toast.show();
                                    activity.finish();
                                    break;
                                }
                                Bitmap qrBitmap = activity.createQrBitmap(activity.defaultUrl);
                                activity.qrImageView.setBackgroundDrawable(new BitmapDrawable(qrBitmap));
                                break;
                            }
                            // For status 0 with a link, the code encodes that link.
                            Bitmap qrBitmap = activity.createQrBitmap(shareUrl);
                            activity.qrImageView.setBackgroundDrawable(new BitmapDrawable(qrBitmap));
                        }
                        else {
                            // For a non-zero status that is not an error code, type "5" falls back
                            // to defaultUrl, while other types show the server's message for that
                            // status and close.
                            if (activity.shareType.equalsIgnoreCase("5")) {
                                Bitmap qrBitmap = activity.createQrBitmap(activity.defaultUrl);
                                activity.qrImageView.setBackgroundDrawable(new BitmapDrawable(qrBitmap));
                            }
                            else {
                                Toast mToast =
                                    Toast.makeText(ShareQRCodeActivity.instance,
                                        AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT);
                                mToast.show();
                                activity.finish();
                            }
                            break;
                        }
                }
            }
        }
    }
}
