package com.obletec.bplusc.reader.localbook;

import android.view.View;

/**
 * The chapter list's menu: picking it closes the menu and goes back to the page.
 */
final class MenuDialogListener implements View.OnClickListener {
    final LocalBookChapterList list;

    MenuDialogListener(LocalBookChapterList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        // The menu is closed before the list is hidden, and the cast holds only while the list's
        // context is a LocalBookReader.
        list.dismissMenuDialog();
        ((LocalBookReader) list.context).hideChapterList();
    }
}
