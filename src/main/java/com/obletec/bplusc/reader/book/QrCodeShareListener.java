/*
 * Opens ShareQRCodeActivity with the dialog's common share extras, then dismisses the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;

/**
 * 分享对话框扫描二维码按钮点击事件的监听者： 这个不验证网络。
 */
final class QrCodeShareListener implements View.OnClickListener {
	final ShareDialog dialog;

	QrCodeShareListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// Recorded before launching; reportShareClick sends nothing unless the host is a
		// BookReader.
		dialog.reportShareClick("qrCode");
		Intent intent = dialog.buildShareIntent(dialog.context,
				ShareQRCodeActivity.class);
		dialog.context.startActivity(intent);
		dialog.dismiss();
		// resetPageFlip is called only when the host context is a BookReader.
		if (dialog.context instanceof BookReader) {
			((BookReader) dialog.context).resetPageFlip();
		}
	}
}
