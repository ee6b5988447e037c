/*
 * Creates the image view for one book in a folder's two-column cover grid and records the column
 * and row it occupies. The view carries this cell as its tag, which FolderImageHolder reads in
 * onLayout to place it.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.controls.ImageLoader;

/**
 * 文件夹封面中逐个书封的容器类
 * 
 *
 */
final class FolderImageCell
{
	final FolderImageHolder holder;
	int column;
	int row;
	ScanConfig scanConfig;
	ImageView image;

	public FolderImageCell(FolderImageHolder holder, Context context, int index, ShelfItem item)
	{
		this.holder = holder;
		this.column = -1;
		this.row = -1;
		this.scanConfig = (ScanConfig) item;
		// Indexes fill the grid row by row, as (column,row): 0 gives (0,0), 1 gives (1,0), 2 gives
		// (0,1) and 3 gives (1,1).
		this.column = index % 2;
		this.row = index / 2;
		this.image = new ImageView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.holder.cellWidth, this.holder.cellHeight);
		this.image.setLayoutParams(lp);

		// Loads the image named by the book's title field at the cell size; when the loader
		// reports failure, a type-based placeholder showing bookId2 is used instead.
		if (!ImageLoader.getInstance().loadImage(scanConfig.scanConfig.title, this.image,
				this.holder.cellWidth, this.holder.cellHeight))
		{
			this.image.setImageDrawable(BookCoverHelper.getDefaultCover(scanConfig.scanConfig.contentKey,
					scanConfig.scanConfig.bookId2));
		}
		this.image.setTag(this);
	}
}
