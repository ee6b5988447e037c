/*
 * Turns replies posted to the comment page's handler into UI steps: msg.arg1 carries the result
 * code and msg.what picks the branch. Codes -1 and 7071 open a resend-capable error dialog, and -2
 * shows the server message, whatever the branch. The other branches hide the loading dialog and
 * then either finish the page or show a follow-up dialog. That dialog's listeners reach back
 * through the issue field to send a share request or open a bind page. Messages with what 0 are
 * ignored.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;

/**
 * Handles the results of the comment, feedback and weibo share requests.
 */
final class CommentIssueHandler extends Handler {
	
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);

		// String.valueOf on an int never yields null, so errorCode is always a decimal string such
		// as "-1" or "0", and the null checks below always pass.
		String errorCode = String.valueOf(msg.arg1);

		// A message with what 0 does nothing at all, not even hide the loading dialog.
		if (msg.what != 0) {
			if ((null != errorCode && (errorCode.equalsIgnoreCase("-1")
					|| errorCode.equalsIgnoreCase("7071")))) {
				CommentIssue.hideLoadingDialog(this.issue);
				// The error dialog appears only when dismissDialogs returns false. Its
				// CommentResendListener shows the loading dialog again and resubmits the comment.
				if (!ErrorDialogManager.dismissDialogs(CommentIssue.instance)) {
					new ErrorDialogManager(CommentIssue.instance).showError(
							errorCode, new CommentResendListener(this));
				}
			} else if (null != errorCode && errorCode.equals("-2")) {
				CommentIssue.hideLoadingDialog(this.issue);
				Toast.makeText(CommentIssue.instance, AppConfig.getServerResponseMessage(errorCode), Toast.LENGTH_SHORT)
					.show();
			} else {
				switch (msg.what) {

				// This branch ignores errorCode: it always hides loading, toasts feedback success
				// and closes the page.
				case 70:

					// 进程条对话框取消
					CommentIssue.hideLoadingDialog(this.issue);
					Toast.makeText(this.issue,
							R.string.toast_feedback_success,
							Toast.LENGTH_SHORT).show();
					this.issue.finish();
					break;

				case 71:
					{
						CommentIssue.hideLoadingDialog(this.issue);
						if (null != errorCode && errorCode.equalsIgnoreCase("0")) {
							try {
								CommentIssue.hideLoadingDialog(this.issue);
								// 是否分享到微博
								if ("".equals(this.issue.pendingText)) {
									Toast.makeText(this.issue,
											R.string.comment_issue_success,
											Toast.LENGTH_SHORT).show();
									this.issue.finish();
								} else {
									// 弹出是否继续分享对话框
									CustomAlertDialog messageDialog = new CustomAlertDialog(
											CommentIssue.instance, 2);
									String str = this.issue
											.getString(R.string.comment_issue_success)
											+ this.issue
													.getString(R.string.comment_issue_comma)
											+ ShareWeiboActivity
													.getPlatformName(
															CommentIssue.instance,
															this.issue.pendingText)
											+ this.issue
													.getString(R.string.comment_issue_success_is_share);
									messageDialog
											.setMessageText(str)
											.setConfirmButton(
													R.string.button_confirm,
													new ShareCommentConfirmListener(
															this, messageDialog))
											.setCancelButton(
													R.string.button_cancel,
													new ShareCommentCancelListener(
															this, messageDialog));
									messageDialog.show();
								}
							} catch (Exception e) {
								// 进程条对话框取消
								CommentIssue.hideLoadingDialog(this.issue);
								// Any exception while building the prompt stores a fresh
								// ErrorDialogManager in pageLayout and shows its generic error
								// toast.
								this.issue.pageLayout = new ErrorDialogManager(this.issue);
								this.issue.pageLayout.showErrorToast();

								e.printStackTrace();
							}
						} else {
							String errorMsg = AppConfig.getServerResponseMessage(errorCode);
							// The server message is shown only if it is non-null, not blank after
							// trimming, and not the text "null".
							if (errorMsg != null && !"".equals(errorMsg.trim()) && !"null".equalsIgnoreCase(errorMsg)) {
								Toast.makeText(CommentIssue.instance, errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				// Same as the branch above, except that it needs a non-null XmlDocument in
				// msg.obj. Its confirm listener sends the share through issue.presenter rather
				// than secondPresenter.
				case 72:
				{
					CommentIssue.hideLoadingDialog(this.issue);
					if (null == errorCode || !errorCode.equalsIgnoreCase("0")) {
						String errorMsg = AppConfig.getServerResponseMessage(errorCode);
						if (errorMsg != null && !"".equals(errorMsg.trim()) && !"null".equalsIgnoreCase(errorMsg)) {
							Toast.makeText(CommentIssue.instance, errorMsg, Toast.LENGTH_SHORT).show();
						}
						// This break leaves the switch, so a failed code never reaches the share
						// prompt.
						break;
					}
					try {
						// If obj is not an XmlDocument, the cast throws and the catch below shows
						// the error toast.
						XmlDocument xmlDocument = (XmlDocument) msg.obj;
						if (null == xmlDocument) {
							// 进程条对话框取消
							CommentIssue.hideLoadingDialog(this.issue);
							break;
						}
						// 进程条对话框取消
						CommentIssue.hideLoadingDialog(this.issue);
						// 是否分享到微博
						if ("".equals(this.issue.pendingText)) {
							Toast.makeText(this.issue,
									R.string.comment_issue_success,
									Toast.LENGTH_SHORT).show();
							this.issue.finish();
						} else {
							// 弹出是否继续分享对话框
							CustomAlertDialog messageDialog = new CustomAlertDialog(
									CommentIssue.instance, 2);
							String str = this.issue
									.getString(R.string.comment_issue_success)
									+ this.issue
											.getString(R.string.comment_issue_comma)
									+ ShareWeiboActivity.getPlatformName(
											CommentIssue.instance,
											this.issue.pendingText)
									+ this.issue
											.getString(R.string.comment_issue_success_is_share);
							messageDialog
									.setMessageText(str)
									.setConfirmButton(
											R.string.button_confirm,
											new ShareWeiboConfirmListener(this,
													messageDialog))
									.setCancelButton(
											R.string.button_cancel,
											new ShareWeiboCancelListener(this,
													messageDialog));
							messageDialog.show();
						}
					} catch (Exception e) {
						// 进程条对话框取消
						CommentIssue.hideLoadingDialog(this.issue);
						this.issue.pageLayout = new ErrorDialogManager(this.issue);
						this.issue.pageLayout.showErrorToast();
						e.printStackTrace();
					}
				}
				break;
				
				case 64: {
					CommentIssue.hideLoadingDialog(this.issue);
					if (null == errorCode || !errorCode.equalsIgnoreCase("0")) {
						
						// Code 9006 asks whether to go bind the platform. Confirming opens the web
						// page through ShareWeiboViewListener, and cancelling closes the comment
						// page.
						if(errorCode.equalsIgnoreCase("9006")){
							CustomAlertDialog messageDialog = new CustomAlertDialog(
									CommentIssue.instance, 2);
							String str = this.issue
									.getString(R.string.platform_bind_affirm1)
									+ ShareWeiboActivity.getPlatformName(
											CommentIssue.instance,
											this.issue.pendingText)
									+ this.issue
											.getString(R.string.platform_bind_affirm2);
							messageDialog
									.setMessageText(str)
									.setConfirmButton(
											R.string.button_confirm,
											new ShareWeiboViewListener(this,
													messageDialog))
									.setCancelButton(
											R.string.button_cancel,
											new ShareWeiboDismissListener(this,
													messageDialog));
							messageDialog.show();
							
							break;
						} else {
						
						String errorMsg = AppConfig
								.getServerResponseMessage(errorCode);
						// Unlike the other branches, this check does not trim, so a message of
						// only spaces is still toasted.
						if (errorMsg != null && !"".equals(errorMsg)
								&& !"null".equalsIgnoreCase(errorMsg)) {
							Toast.makeText(CommentIssue.instance, errorMsg,
									Toast.LENGTH_SHORT).show();
						}
						break;
						}
					}
					// Reached only with code "0": share success is toasted and the page closes.
					Toast.makeText(CommentIssue.instance,
							R.string.sharewibo_success, Toast.LENGTH_SHORT)
							.show();
					this.issue.finish();
				}
				break;
				default:
					break;
				}
			}
		}

	}

	CommentIssueHandler(final CommentIssue issue) {
		this.issue = issue;
	}
	
	/**
	 * The comment activity whose dialogs, pending share text and finish this handler drives. Each
	 * listener built here reaches it through this field.
	 */
	final CommentIssue issue;
}
