/*
 * The single callback the bookmark handler uses to close a pending dialog.
 */
package com.obletec.bplusc.bookshelf;

public interface ShelfDialogHost {
    public void dismissDialog();
}
