/*
 * Handles the share dialog's contacts button. When online it opens ShareSMSActivity with the
 * dialog's share data and a message text chosen below; otherwise it shows a network-error toast.
 * In both cases the dialog is dismissed.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.share.ShareSMSActivity;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.StringUtils;

/**
 * 分享对话框分享给通迅录按钮点击事件的监听者
 */
final class PhoneBookShareListener implements View.OnClickListener {
	final ShareDialog dialog;

	PhoneBookShareListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.reportShareClick("telBook");

		if (NetState.getInstance().isConnected()) {
			// Built by hand rather than through buildShareIntent so the content extra can be
			// replaced; it carries no chapter name, remark URL or author name extras.
			Intent intent = new Intent(dialog.context, ShareSMSActivity.class);
			intent.putExtra("contentID", dialog.contentId);
			intent.putExtra("chapterID", dialog.chapterId);

			intent.putExtra(IntentKeys.bookName, dialog.bookName);

			intent.putExtra(IntentKeys.bigLogo, dialog.bookAuthor);
			intent.putExtra(IntentKeys.shareObj, dialog.contentType);

			intent.putExtra(IntentKeys.rtid, dialog.shareTitle);
			intent.putExtra(IntentKeys.ppid, dialog.shareSubtitle);
			intent.putExtra(IntentKeys.std, dialog.extraM);
			intent.putExtra(IntentKeys.type, dialog.bookType);

			intent.putExtra(IntentKeys.status, dialog.shareUrl);
			intent.putExtra(IntentKeys.extend, dialog.shareImage);
			
			intent.putExtra(IntentKeys.code, dialog.fCode);

			// With no excerpt a default message is used: the app text when there is no book name,
			// the listen template when bookType is "5", otherwise the book template.
			if (dialog.shareContent == null) {
				String shareName = null;
				if (dialog.bookName == null) {
					// App
					shareName = dialog.context.getString(R.string.share_sms_default_from_app);
				} else if (!StringUtils.isEmpty(dialog.bookType)
						&& dialog.bookType
								.equalsIgnoreCase("5")) {
					// 听书
					shareName = String.format(dialog.context
							.getString(R.string.share_sms_default_from_listen),
							dialog.bookName);
				} else {
					// 小说
					shareName = String.format(dialog.context
							.getString(R.string.share_sms_default_from_book),
							dialog.bookName);
				}

				intent.putExtra(IntentKeys.content, shareName);
			} else if (dialog.contentType != null
					&& dialog.contentType
							.equalsIgnoreCase("7")
					&& dialog.bookName != null) {
				String shareName = String.format(
						dialog.context.getString(R.string.share_sms_content),
						dialog.bookName);
				// 限制短信内容总长度
				int len = 38 - shareName.length();
				// Cuts the excerpt so excerpt plus template stay within 38 characters. For a
				// 20-character template len is 18, so a 30-character excerpt keeps its first 18,
				// and a template of 38 or more drops the excerpt. The cut is written back to
				// dialog.shareContent.
				if (dialog.shareContent.length() > len) {
					if (len > 0) {
						dialog.shareContent = dialog.shareContent.substring(0,
								len);
					} else {
						dialog.shareContent = "";
					}
				}
				
				// An empty excerpt leaves the template alone; otherwise the excerpt is wrapped in
				// curly quotes and placed before it.
				if (dialog.shareContent.length() > 0) {
					shareName = "\u201c" + dialog.shareContent
							+ "\u201d" + shareName;
				}
				intent.putExtra(IntentKeys.content, shareName);
			} else {
				intent.putExtra(IntentKeys.content, dialog.shareContent);
			}
			dialog.context.startActivity(intent);
		} else {
			// 无网络连接给与用户提示
			Toast toast = Toast.makeText(dialog.context,
					dialog.context.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
			toast.show();
		}
		dialog.dismiss();
		if (dialog.context instanceof BookReader) {
			((BookReader) dialog.context).resetPageFlip();
		}
	}
}
