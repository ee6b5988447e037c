/*
 * Builds a horizontal row: a back icon, title text stretched over the free width, a text button
 * and the bookmark icon. Each of the three clickable views carries its ReaderMenuItem as a tag and
 * shares one TitleBarClickListener built with this bar. setListener stores the ToolsListener in a
 * field, and setBookmarked switches the icon between its two drawables.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;
import com.taltato.prein.R;

/**
 * PDF阅读器顶部工具条：返回、书名、书签列表、添加书签
 */
public final class TitleBar extends LinearLayout {
	boolean bookmarked;
	ToolsListener listener;
	private final ImageView bookmarkButton;

	public TitleBar(Context context, String title) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Alpha 230 of 255 gives a dark grey that is about 90% opaque.
		setBackgroundColor(Color.argb(230, 30, 30, 30));
		TitleBarClickListener clickListener = new TitleBarClickListener(this);

		ImageView back = new ImageView(context);
		back.setImageResource(R.drawable.title_bar_back);
		back.setTag(ReaderMenuItem.LEAVEREADERPAGE);
		back.setOnClickListener(clickListener);
		addView(back);

		TextView titleText = new TextView(context);
		titleText.setText(title);
		titleText.setTextColor(Color.WHITE);
		titleText.setSingleLine(true);
		// Width 0 with weight 1 gives the title all the space left over, which pushes the two
		// buttons to the right end.
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView list = new TextView(context);
		list.setText(R.string.abstract_contentlist);
		list.setTextColor(Color.WHITE);
		// Padding is in pixels, 16 on each side.
		list.setPadding(16, 16, 16, 16);
		list.setTag(ReaderMenuItem.CHAPTERANDBOOKMARK);
		list.setOnClickListener(clickListener);
		addView(list);

		bookmarkButton = new ImageView(context);
		bookmarkButton.setImageResource(R.drawable.bookmark_unclick);
		bookmarkButton.setTag(ReaderMenuItem.ADDBOOKMARK);
		bookmarkButton.setOnClickListener(clickListener);
		addView(bookmarkButton);
	}

	public final void setListener(ToolsListener listener) {
		this.listener = listener;
	}

	/** 当前页是否已有书签 */
	public final void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
		bookmarkButton.setImageResource(bookmarked ? R.drawable.bookmark_click : R.drawable.bookmark_unclick);
	}
}
