package com.obletec.bplusc.reader.book.booknote;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示电子书笔记列表信息
 *
 */
public final class BookNoteList {

	/** 
	 * 添加笔记
	 *@param note 要添加的笔记对象
	 **/
	public final void addNote(BookNote note) {
		// notes is package-visible and assignable, so it is recreated here when null.
		if (notes == null) {
			notes = new ArrayList();
		}
		notes.add(note);
	}

	/**
	 * 根据下标获得电子书笔记
	 * @param index 书笔记下标
	 **/
	public final BookNote getNote(int index) {
		//捕获异常
		try {
			// A null list or an out-of-range index returns null instead of throwing.
			return (BookNote) notes.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * 获得笔记数量
	 **/
	public final int getNoteCount() {
		if (notes != null) {
			return notes.size();
		} else {
			return 0;
		}
	}

	/** 电子书标题 */
	String title;

	/** 笔记列表 */
	List notes = new ArrayList();
	
	/**
	 * 设置书名
	 * @param title 电子书名
	 **/
	public final void setTitle(String title) {
		this.title = title;		
	}

	/**
	 * 设置副标题
	 * @param subtitle 副标题
	 **/
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * 获得副标题
	 * @return subtitle  副标题
	 **/
	public final String getSubtitle() {
		return subtitle;
	}

	/**
	 * 获得电子书书名
	 * @return title  书名
	 **/
	public final String getTitle() {
		return title;
	}

	/** 副标题 */
	String subtitle;
}
