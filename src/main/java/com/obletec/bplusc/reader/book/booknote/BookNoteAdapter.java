/*
 * Feeds a list of BookNote objects to an Android list view, building one BookReaderBookNoteItem
 * per row and reusing rows that the view recycles. The list is held by reference, so clearNotes
 * and release also empty the caller's list. setNotes and replaceNotes only swap the reference, so
 * call refresh afterwards to redraw.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 笔记适配器。
 **/
public final class BookNoteAdapter extends BaseAdapter {

	/**
	 * 初始化笔记适配器;
	 */
	public BookNoteAdapter(Context context, List notes) {
		this.context = context;
		this.notes = notes;
	}

	/** 需要显示的笔记列表。 */
	private List notes;
	/** 所属应用上下文。 */
	private Context context;
	
	/**
	 * 设置当前显示的笔记列表。
	 * @param notes
	 */
	public final void setNotes(List notes) {
		this.notes = notes;
	}

	public final int getCount() {
		return notes == null ? 0 : notes.size();
	}

	public final Object getItem(int position) {
		return notes != null ? notes.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		BookReaderBookNoteItem item = null;
		if (convertView == null) {//第一次添加到列表时为空
			item= new BookReaderBookNoteItem(context);
			BookReaderBookNoteItem tag = item;
			item.setTag(tag);
		}else{
			// When a row is created, its tag is set to the item itself, so this cast gets the
			// recycled row back.
			item = (BookReaderBookNoteItem) convertView.getTag();
		}

		item.bindNote((BookNote)notes.get(position));
		return item;
	}

	/**
	 * 释放资源
	 **/
	public final void release() {
		if (notes != null) {
			notes.clear();
			notes = null;
		}
	}

	/**
	 * 把所用笔记清空
	 **/
	public final void clearNotes() {
		if (notes != null) {
			notes.clear();
		}

	}

	public final void refresh() {
		super.notifyDataSetChanged();
	}

	public final void replaceNotes(List notes) {
		this.notes = notes;
	}
}
