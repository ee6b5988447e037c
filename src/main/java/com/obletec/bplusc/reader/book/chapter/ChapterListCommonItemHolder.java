/*
 * Caches the views of one recycled chapter-list row as its tag. type records which item type the
 * row was inflated for, and only the fields that row's layout has get set.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ChapterListCommonItemHolder
{
	final ChapterListCommonAdapter adapter;

	Button downloadButton;

	LinearLayout divider;

	RelativeLayout itemLayout;

	int type;

	CheckBox checkBox;

	ImageView icon;

	ImageView newIcon;

	TextView title;

	TextView sizeText;

	TextView downloadStatus;

	TextView updateTime;

	ChapterListCommonItemHolder(ChapterListCommonAdapter listAdapter, int itemType)
	{
		adapter = listAdapter;
		type = itemType;
	}
}
