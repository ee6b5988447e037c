/*
 * Receives GetContentNotesPresenter replies for one BookNoteLoader and drives its paging. An arg1
 * of 0 means success; any other value clears the loaded notes and reports that code through
 * onLoadFailed. On success the parsed page is appended, and then either the next page is requested
 * or onLoadFinished receives the whole list. Any exception thrown while handling is printed and
 * dropped, with no callback.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

import java.util.ArrayList;
import java.util.List;

final class LoadHandler extends Handler {
	LoadHandler(BookNoteLoader loader) {
		owner = loader;
	}

	public final void handleMessage(Message msg) {
		// 跳过已释放的载入器
		if (owner.released) {
			return;
		}

		BookNoteLoader loader = owner;
		String ret = String.valueOf(msg.arg1);
		int presnterId = msg.what;
		try {
			if (ret == null || !ret.equals("0")) {				
				owner.loading = false;
				owner.finished = false;
				if (owner.notes != null) {
					owner.notes.clear();
				}

				if (loader.callback != null) {
					loader.callback.onLoadFailed(ret);
				}
				return;
			}
			//第一次查询笔记
			if (loader.notes == null) {
				loader.notes = new ArrayList();
			}
			List notes = (List) loader.parseNotes((XmlDocument) msg.obj);
			loader.notes.addAll(notes);

			// Counts the accumulated list, so the next request starts after every note received so
			// far.
			loader.loadedCount = loader.notes.size();
			// 继续加载下一页
			if (loader.loadedCount < loader.totalCount) {
				loader.loadPage(loader.loadedCount, loader.totalCount
						- loader.loadedCount);
			} else { // 所有页已加载完成，回调接口加载完成
				loader.loading = false;
				loader.finished = true;
				if (loader.callback != null) {
					loader.callback.onLoadFinished(loader.notes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final BookNoteLoader owner;
}
