/*
 * Handles replies to the share requests on the handler's thread. arg1 holds a result code, and any
 * non-zero code closes the activity, some after a toast or an error dialog. With code 0,
 * message.what picks the reply: recommendation text, a resource fetch or the share link. The three
 * branches share waitingRequestCount in the activity, and the last reply dismisses the wait and
 * sends the share.
 */
package com.taltato.prein.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.parser.ShareLinkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ShareReplyHandler extends Handler {
	final WXEntryActivity activity;

	ShareReplyHandler(WXEntryActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		// Replies that arrive after finish has been called are dropped.
		if (message != null && !activity.finishCalled) {
			final String errorCodeStr = String.valueOf(message.arg1);
			// For "7071" an error dialog with a no-op resend callback is shown only when
			// ErrorDialogManager.dismissDialogs returns false; there is no return, so the non-zero
			// check below also finishes the activity.
			if (errorCodeStr != null
					&& errorCodeStr.equalsIgnoreCase("7071")) {
				activity.dismissWaitingDialog();
				if (!ErrorDialogManager.dismissDialogs(this.activity)) {
					final ErrorDialogManager mErrorDialogManager = new ErrorDialogManager(
							activity);
					mErrorDialogManager.showError(errorCodeStr,
							new ResendIgnoreListener(this));
				}
			}
			// Codes "9009", "-1" and "-2" end the same way: they close the wait, finish, and toast
			// the message AppConfig gives for the code.
			if (errorCodeStr != null
					&& errorCodeStr.equalsIgnoreCase("9009")) {
				activity.dismissWaitingDialog();
				activity.finish();
				Toast.makeText(
						activity,
						AppConfig
								.getServerResponseMessage(errorCodeStr),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (errorCodeStr != null
					&& (errorCodeStr
							.equalsIgnoreCase("-1") || 
							errorCodeStr
							.equalsIgnoreCase("-2"))) {
				activity.dismissWaitingDialog();
				activity.finish();
				Toast.makeText(activity,
						AppConfig.getServerResponseMessage(errorCodeStr),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Any other non-zero code finishes silently, so only "0" reaches the switch.
			if (errorCodeStr != null
					&& !errorCodeStr.equalsIgnoreCase("0")) {
				activity.dismissWaitingDialog();
				activity.finish();
				return;
			}

			switch (message.what) {
			case 118: // ID_GET_WX_RECOMMEND_WORD
				
				if (message.obj == null) {
					activity.dismissWaitingDialog();
					Logger.info(activity.TAG,	"Handler ID_GET_WX_RECOMMEND_WORD obj = "
									+ (message.obj == null));
					activity.finish();
					return;
				}

				byte[] bytes = (byte[]) message.obj;
				if (bytes != null) {
					// The body is copied stream to stream and decoded by
					// ByteArrayOutputStream.toString, which uses the platform default charset.
					InputStream is = new ByteArrayInputStream(bytes);
					OutputStream os = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					try {
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
						String result = new String(os.toString());
						activity.shareDescription = activity
								.parseRecommendJson(result);
						// Counter rule used by all three branches: at 0 the share is sent at once,
						// and otherwise the counter is decremented and the share is sent when it
						// reaches 0. Example: starting at 2, the first reply leaves 1, and the
						// second reaches 0 and sends.
						if (activity.waitingRequestCount == 0) {
							activity.dismissWaitingDialog();
							activity.sendToWeixin();
						} else {
							activity.waitingRequestCount--;
							if (activity.waitingRequestCount == 0) {
								activity.dismissWaitingDialog();
								activity.sendToWeixin();
							}
						}
						Logger.info(activity.TAG,	"Handler ID_GET_WX_RECOMMEND_WORD mWaitingRequestCount = "
										+ activity.waitingRequestCount);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							is.close();
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 1: // GET_RESOURCES
				// Only this immediate path, with the counter already at 0, caches the cover image
				// before sending.
				if (activity.waitingRequestCount == 0) {
					activity.dismissWaitingDialog();
					activity.cacheCoverImage(activity.coverUrl);
					activity.sendToWeixin();
				} else {
					activity.waitingRequestCount--;
					if (activity.waitingRequestCount == 0) {
						activity.dismissWaitingDialog();
						activity.sendToWeixin();
					}
				}
				Logger.info(activity.TAG,"Handler GET_RESOURCES mWaitingRequestCount = "+ activity.waitingRequestCount);
				break;
			case 115: // GETSHARELINK
				XmlDocument doc = (XmlDocument) message.obj;
				if (doc == null) {
					activity.dismissWaitingDialog();
					Logger.info(activity.TAG, "Handler doc = "+ (doc == null));
					activity.finish();
					return;
				}
				// The link is stored before the counter check, so sendToWeixin sees it when this
				// is the last reply.
				activity.shareUrl = ShareLinkParser.getInstance().parseShareUrl(doc);
				Logger.info(activity.TAG, "shareURL = "+ activity.shareUrl);

				if (activity.waitingRequestCount == 0) {
					activity.dismissWaitingDialog();
					activity.sendToWeixin();
				} else {
					activity.waitingRequestCount--;
					if (activity.waitingRequestCount == 0) {
						activity.dismissWaitingDialog();
						activity.sendToWeixin();
					}
				}
				Logger.info(activity.TAG,"Handler GETSHARELINK mWaitingRequestCount = "+ activity.waitingRequestCount);
				break;
			}
		}
	}

}
