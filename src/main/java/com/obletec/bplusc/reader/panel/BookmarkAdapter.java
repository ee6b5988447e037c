/*
 * Binds a list of bookmark maps to list rows, each row showing the map's "chapterName" and a
 * position line built from its "location". getView picks the row layout and the title color from
 * the type of the hosting Context. The display mode given to the constructor decides whether the
 * position line is a page label, a clock value, the raw location or blank. Rows are recycled
 * through a BookmarkViewHolder kept in the view tag, so every bind must reset what an earlier row
 * set. release and clearItems empty the same list object the caller passed in.
 */
package com.obletec.bplusc.reader.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderThemeColors;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.ArrayList;
import java.util.Map;

public final class BookmarkAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;
	
	private ArrayList items;

	private String displayMode;
	
	private int highlightIndex;

	/**
	 * Stores the index and asks the list to redraw its visible rows.
	 */
	public void setHighlightIndex(int index) {
		highlightIndex = index;
		notifyDataSetChanged();
	}

	public BookmarkAdapter(Context context, ArrayList items, String displayMode) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		this.displayMode = displayMode;
	}

	/**
	 * Swaps the backing list without notifying the list view, so the new rows appear only after
	 * notifyDataSetChanged runs.
	 */
	public void setItems(ArrayList list) {
		items = list;
	}

	public final int getCount() {
		// Returns 0 once release has set the list to null, so a released adapter shows an empty
		// list.
		return null == items ? 0 : items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		BookmarkViewHolder view = null;
		if (null == convertView) {
			view = new BookmarkViewHolder(this);

			// Comic and listening-book screens use their own row layout, and every other host uses
			// the default one; both layouts must contain R.id.text and R.id.addtime.
			if ((context instanceof ComicReader) || (context instanceof ListeningBookActivity)) {
				convertView = inflater.inflate(R.layout.bookmark_list_one_item_comic_listen, null);
			} else {
				convertView = inflater.inflate(R.layout.bookmark_list_one_item, null);
			}

			view.titleView = (TextView) convertView.findViewById(R.id.text);
			view.timeView = (TextView) convertView.findViewById(R.id.addtime);
			convertView.setTag(view);
		} else {
			view = (BookmarkViewHolder) convertView.getTag();
		}

		if (position < items.size()) {
			view.titleView.setText((CharSequence) ((Map) items.get(position))
					.get("chapterName"));
		}
		
		// The title color is reset on every bind because a recycled row keeps the color from its
		// previous use; a BookReader host then overrides it.
		view.titleView.setTextColor(ResourceHelper.getColor(R.color.booklist_title_unclick_color));

		if (context instanceof BookReader) {
			boolean isNight = AppPreferences.isNightTheme();
			int theme = AppPreferences.getReaderTheme();
			if (isNight) {
				// The night theme always uses entry 5 of the color table, whatever reader theme is
				// saved.
				theme = 5;
			}
			// An out-of-range theme index is caught here, leaving the default title color and the
			// time color a recycled row already had.
			try {
				view.titleView.setTextColor(ReaderThemeColors.buttonColors[theme]);
				view.timeView.setTextColor(ReaderThemeColors.buttonColors[theme]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (position < items.size()) {
				// Stored locations are zero-based, so a location of "41" gives page 42, shown
				// between the two page-name strings; a missing or non-numeric location is caught
				// below and leaves the time text unchanged.
				int page = Integer.parseInt(((Map) items.get(position)).get(
						"location").toString()) + 1;
				String timeFlag = new StringBuilder(context
						.getString(R.string.book_mark_page_name_1)).append(
						Integer.toString(page)).append(
						context.getString(R.string.book_mark_page_name_2))
						.toString();
				
				if (this.displayMode != null) {
					// Mode "1" blanks the line, mode "5" passes the page divided by 1000 to the
					// clock formatter after three spaces (location 90000 gives 90001 / 1000 = 90),
					// and mode "3" shows the location without the added one.
					if (this.displayMode.equalsIgnoreCase("1")) {
						timeFlag = "";
					}
					if (this.displayMode.equalsIgnoreCase("5")) {
						timeFlag = "   " + TimeFormatUtil.formatClock(page/1000);
					}
					// 按未加一的位置值显示页码
					if (this.displayMode.equalsIgnoreCase("3")) {
						timeFlag = new StringBuilder(context.getString(R.string.book_mark_page_name_1))
							.append(Integer.toString(page - 1))
							.append(context.getString(R.string.book_mark_page_name_2)).toString();
					}
					// With a null display mode this is skipped, so the time view keeps whatever a
					// recycled row left in it.
					view.timeView.setText(timeFlag);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * The list was stored by reference, so clearing it also empties the caller's list; afterwards
	 * getCount returns 0, but getView must not be called.
	 */
	public final void release() {
		if (items != null) {
			items.clear();
			items = null;
		}
		context = null;
		inflater = null;
		displayMode = null;
	}

	/**
	 * Empties the list but keeps the reference, so the adapter stays usable for items added to
	 * that list later.
	 */
	public void clearItems() {
		if (null != items) {
			items.clear();
		}
	}
}
