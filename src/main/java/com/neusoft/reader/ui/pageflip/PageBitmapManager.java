/*
 * Caches two page bitmaps and records which PageSlot each one currently holds, so page images can
 * be rendered once and reused. getBitmap returns the entry for a slot, or claims a free entry or a
 * non-current one. mapPageTypes relabels the entries after a page turn, and resize and release
 * discard the bitmaps. The most recently constructed manager becomes the shared instance returned
 * by getInstance.
 */
package com.neusoft.reader.ui.pageflip;

public final class PageBitmapManager {

	private static PageBitmapManager instance;
	
	private final int capacity;
	private final PageBitmap[] bitmaps = new PageBitmap[2];
	private final PageSlot[] pageTypes = new PageSlot[2];
	
	// 页面宽度
	int width; 
	// 页面高度
	int height;

	public PageBitmapManager(int width, int height) {
		this.capacity = 2;
		this.width = width;
		this.height = height;
		if (instance != this)
			instance = null;
		instance = this;
	}

	/**
	 * Creates a 480x800 manager when none exists or the last one was released.
	 */
	public static PageBitmapManager getInstance() {
		if (instance == null) {
			instance = new PageBitmapManager(480, 800);
		}
		return instance;
	}

	public final boolean isEmpty() {
		
		if (bitmaps == null) {
			return true;
		}
		
		try {
			for (int i = 0; i < 2; ++i) {
				if (bitmaps[i] != null) {
					return false;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

	public final void resize(int width, int height) {

		if (this.width == width && this.height == height) {
			return;
		}

		this.width = width;
		this.height = height;
		for (int i = 0;i < 2;i++) {
			if (bitmaps[i] != null) {
				bitmaps[i].recycle();
			}
			bitmaps[i] = null;
			pageTypes[i] = null;
		}
		System.gc();
	}

	public final PageBitmap getBitmap(PageSlot pageType) {
		for (int i = 0; i < 2; ++i) {
			if (pageType == pageTypes[i]) {
				return bitmaps[i];
			}
		}
		
		int index = -1;

		for (int i = 0; i < 2; ++i) {
			if (pageTypes[i] == null) {
				index = i;
				break;
			}
		}
		// 没有空位时复用第一个不是当前页的位置
		if (index == -1) {
			for (int i = 0; i < 2; ++i) {
				if (pageTypes[i] != PageSlot.CUR_PAGE) {
					index = i;
					break;
				}
			}
		}

		pageTypes[index] = pageType;
		
		if (bitmaps[index] == null) {
			bitmaps[index] = new PageBitmap(this);
		}
		return bitmaps[index];
	}

	/**
	 * Moves each entry's label one slot through previousSlot or nextSlot, so the bitmaps stay in
	 * place while their labels follow the turned page.
	 */
	public final void mapPageTypes(boolean mapPrevious) {
		for (int i = 0; i < 2; ++i) {
			if (pageTypes[i] != null) {
				pageTypes[i] = (mapPrevious ? pageTypes[i].previousSlot() : pageTypes[i].nextSlot());
			}
		}
	}

	public final void clearContents() {
		for (int i = 0; i < 2; ++i) {
			if ( bitmaps[i] != null) {
				bitmaps[i].tag =  null;
			}
		}
	}

	public final void release() {
		if (bitmaps != null) {
			for (int i = 0; i < 2; ++i) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
				}
				bitmaps[i] = null;
			}
		}
		if (instance == this) {
			instance = null;
		}
	}

}
