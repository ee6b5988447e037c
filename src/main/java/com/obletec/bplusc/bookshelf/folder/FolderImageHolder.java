/*
 * Draws a folder's cover as a grid of up to four book covers inside a FrameLayout. bindFolder
 * removes old views, derives the cell size from the configured cover size and screen width, and
 * adds one FolderImageCell view for each of the first four children. onLayout then places each
 * child at the column and row stored in its tag. Cell sizes and gaps stay zero until bindFolder
 * sets them.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.obletec.bplusc.bookshelf.BookshelfLayoutConfig;
import com.obletec.bplusc.bookshelf.ShelfItem;

/**
 * 书架上文件夹封面展示容器类，用于放置最多4本书封
 * 
 *
 */
public class FolderImageHolder extends FrameLayout
{
	public final String tag;
	private Context context;

	private int gridWidth;
	private int gridHeight;
	/**
	 * Package-visible so FolderImageCell can size its views; set only in bindFolder.
	 */
	int cellWidth;
	int cellHeight;
	private int horizontalGap;
	private int verticalGap;

	public FolderImageHolder(Context context)
	{
		super(context);
		tag = "FolderImageHolder";
		this.gridWidth = 0;
		this.gridHeight = 0;
		this.cellWidth = 0;
		this.cellHeight = 0;
		this.horizontalGap = 0;
		this.verticalGap = 0;
	}

	public FolderImageHolder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		tag = "FolderImageHolder";
		this.gridWidth = 0;
		this.gridHeight = 0;
		this.cellWidth = 0;
		this.cellHeight = 0;
		this.horizontalGap = 0;
		this.verticalGap = 0;
	}

	public FolderImageHolder(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		tag = "FolderImageHolder";
		this.gridWidth = 0;
		this.gridHeight = 0;
		this.cellWidth = 0;
		this.cellHeight = 0;
		this.horizontalGap = 0;
		this.verticalGap = 0;
	}

	public final void bindFolder(Context context, BookshelfFolder folder)
	{
		// 初始化
		removeAllViews();
		this.context = context;
		this.gridWidth = BookshelfLayoutConfig.getInstance().getCoverWidth();
		this.gridHeight = BookshelfLayoutConfig.getInstance().getCoverHeight();
		// 根据屏幕宽度来修改cellWidth，保证在图片间显示间隙
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Three screen-width bands pick the margins. Example: a 200x260 cover on a 480-pixel-wide
		// screen gives cells of (200-39)/2=80 by (260-48)/2=106, with integer division dropping
		// remainders.
		if (dm.widthPixels <= 320)
		{
			this.cellWidth = (this.gridWidth - 26) / 2;
			this.cellHeight = (this.gridHeight - 32) / 2;
		}
		else if (320 < dm.widthPixels && dm.widthPixels <= 480)
		{
			this.cellWidth = (this.gridWidth - 39) / 2;
			this.cellHeight = (this.gridHeight - 48) / 2;
		}
		else
		{
			this.cellWidth = (this.gridWidth - 52) / 2;
			this.cellHeight = (this.gridHeight - 64) / 2;
		}
		// horizontalGap，verticalGap表示的是2本书之间的间隙
		this.horizontalGap = 12;
		this.verticalGap = 12;

		int size = folder.children.size();
		for (int i = 0; i < size; i++)
		{
			// Folders with more than four children show only the first four.
			if (i >= 4)
				break;
			FolderImageCell imageCell = new FolderImageCell(this, this.context, i,
					(ShelfItem) folder.children.get(i));
			addView(imageCell.image);
		}
		// Asks for a new layout pass so onLayout positions the views just added.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int left = 0;
		int top = 0;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The starting offsets use the same width bands as bindFolder.
		if (dm.widthPixels <= 320)
		{
			left = 8;
			top = 10;
		}
		else if (320 < dm.widthPixels && dm.widthPixels <= 480)
		{
			left = 14;
			top = 21;
		}
		else
		{
			left = 20;
			top = 32;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View view = getChildAt(i);
			// Every child must be a view added by bindFolder, because its tag is cast to
			// FolderImageCell to get its column and row.
			FolderImageCell cell = (FolderImageCell) view.getTag();
			if (view.getVisibility() != View.GONE)
			{
				view.measure(view.getMeasuredWidth(), view.getMeasuredHeight());
				// Example: with left 14, top 21, 80x106 cells and 12-pixel gaps, the cell at
				// column 1, row 1 spans x 106 to 186 and y 139 to 245.
				view.layout(left + cell.column * (cellWidth + horizontalGap), top + cell.row
						* (cellHeight + verticalGap), left + cell.column * (cellWidth + horizontalGap) + cellWidth,
						top + cell.row * (cellHeight + verticalGap) + cellHeight);
			}
		}
	}
}
