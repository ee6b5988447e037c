/*
 * Caches the views of one inflated chapter-list row and is stored as that row's tag. type records
 * which row layout was inflated, and a recycled row is reused only when its type equals the
 * chapter's type.
 */
package com.obletec.bplusc.reader;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Chapter layout item holder.
 * 
 */
final class ChapterItemHolder
{
	final ChapterListAdapter adapter;
	
	int type;
	
	ImageView icon;
	
	TextView title;
	
	ImageView newIcon;
	
	TextView sizeText;
	
	RelativeLayout layoutRoot;
	
	TextView downloadStatusText;
	
	LinearLayout separatorLine;
	
	CheckBox checkBox;
	
	/**
	 * Chapter item data mode.
	 */
	ChapterItemHolder(ChapterListAdapter aChapterListAdapter, int aType)
	{
		this.adapter = aChapterListAdapter;
		this.type = aType;
	}
}
