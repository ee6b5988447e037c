/*
 * Lists the bookmarked pages of the open PDF in a ListView dialog. show rebuilds the list each
 * time from the activity's bookmark store and keeps only pages below the count given by
 * setDocument. A click dismisses the dialog and moves the activity's gallery to that page.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.foxit.service.FoxitDoc;
import com.obletec.bplusc.reader.parser.Chapter;
import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF书签列表：按添加时间列出加过书签的页，点一项跳到该页
 */
public final class PdfBookmarkDialog extends Dialog implements AdapterView.OnItemClickListener {
	private final PDFMainActivity activity;
	private final ListView listView;
	/**
	 * Holds 0-based page numbers parallel to the shown labels, so a list position maps back to its
	 * page.
	 */
	private final List pages = new ArrayList();
	/**
	 * Zero until setDocument runs, so show lists nothing before then.
	 */
	private int pageCount;

	PdfBookmarkDialog(PDFMainActivity activity) {
		super(activity);
		this.activity = activity;
		setTitle(R.string.abstract_contentlist);
		listView = new ListView(activity);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	public final void setDocument(FoxitDoc document) {
		pageCount = document.CountPages();
	}

	public final void setNightMode(boolean night) {
		listView.setBackgroundColor(night ? Color.BLACK : Color.WHITE);
	}

	@Override
	public final void show() {
		pages.clear();
		List labels = new ArrayList();
		for (Object o : activity.bookmarkChecker.getBookmarks()) {
			int page = ((Chapter) o).index;
			// Drops bookmarks beyond the document's last page. In a 10-page document, page 4 is
			// labelled "5 / 10".
			if (page < pageCount) {
				pages.add(page);
				labels.add((page + 1) + " / " + pageCount);
			}
		}
		listView.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, labels));
		super.show();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		dismiss();
		activity.gallery.setSelection((Integer) pages.get(position));
		activity.refreshPageInfo(activity);
	}
}
