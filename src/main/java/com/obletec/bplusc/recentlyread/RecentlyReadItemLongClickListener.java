/*
 * Opens the owning block's long-press action dialog for the entity stored as the pressed view's
 * tag.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;

import com.obletec.bplusc.daoframework.BookmarkEntity;

/**
 * 最近阅读列表项长按监听器
 * 
 */
final class RecentlyReadItemLongClickListener implements View.OnLongClickListener {
	final RecentlyReadBlock owner;

	/**
	 * 构造函数
	 */
	RecentlyReadItemLongClickListener(RecentlyReadBlock instance) {
		owner = instance;
	}

	/**
	 * 列表项长按
	 */
	public final boolean onLongClick(View view) {
		BookmarkEntity mInfoEntity = (BookmarkEntity) view.getTag();
		owner.showActionDialog(mInfoEntity);
		// Returning true consumes the long press, so the click listener does not also fire.
		return true;
	}
}
