/*
 * A shelf entry standing for a folder: it holds the folder record and its child shelf items and
 * can report which children are selected.
 */
package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.daoframework.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架分类：文件夹
 * 
 *
 */
public final class BookshelfFolder extends ShelfItem
{
	public Folder info;
	public List children = new ArrayList();

	/**
	 * 文件夹中选中的书列表
	 */
	public final List getCheckedChildren()
	{
		// Builds a new list in child order, so callers can change it without touching children;
		// every child must be a ShelfItem.
		List checked = new ArrayList();
		for (ShelfItem child : (List<ShelfItem>) children)
		{
			if (child.selected)
			{
				checked.add(child);
			}
		}

		return checked;
	}
}
