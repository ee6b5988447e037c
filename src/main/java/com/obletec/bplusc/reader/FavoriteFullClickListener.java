package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Confirm button of the "favourites are full" notice: it only closes the notice.
 */
final class FavoriteFullClickListener implements View.OnClickListener {
    final BookChapterList list;
    private final CustomAlertDialog dialog;

    FavoriteFullClickListener(BookChapterList list, CustomAlertDialog dialog) {
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only the notice closes; the chapter list and its favourites are left untouched.
        dialog.dismiss();
    }
}
