/*
 * Dismisses the dialog and opens the share view. It passes the continue-share tag, the bound
 * microblog list, the message or a fallback text, the content id and the recommend origin. It then
 * finishes the recommend screen.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.web.BSView;

final class RecommendShareListener implements OnClickListener {
	final RecommendBook book;

	private final CustomAlertDialog dialog;

	RecommendShareListener(RecommendBook book, CustomAlertDialog dialog) {
		this.book = book;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();// 关闭对话框

		Intent i = new Intent(book, BSView.class);
		// 标志自动持续分享
		i.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
		// 添加用户已经绑定的微薄列表
		i.putExtra("WEIBO_LIST_TAG", book.shareContent);
		// 添加微博内容
		if ("".equals(book.message.trim())) {
			// With a blank message, style 0 sends the book name. Any other style sends the two
			// hint strings joined, plus the style value.
			if (book.style == 0) {
				i.putExtra("BOOKNAME_TAG", book.bookName);
			} else {
				i.putExtra("CONTENT_TAG", book.getString(R.string.share_service_hint)
						+ book.getString(R.string.share_wibo_hint));
				i.putExtra("style", book.style);
			}
		} else {
			i.putExtra("CONTENT_TAG", book.message);
		}
		i.putExtra("CONTENT_ID_TAG", book.contentId);
		i.putExtra("BIND_FROM_TAG", "FROM_RECOMMEND_TAG");
		book.startActivity(i);
		book.finish();
	}
}
