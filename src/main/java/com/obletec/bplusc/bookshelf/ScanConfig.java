/*
 * Shelf item that carries a ShelfBook and a scan mode, which defaults to 3.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookmark.model.ShelfBook;

public final class ScanConfig extends ShelfItem {
	public ShelfBook scanConfig;
	public int scanMode = 3;
}
