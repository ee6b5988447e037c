package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.CheckBox;

/**
 * A click anywhere on the row of the delete dialog's checkbox ("delete the downloaded files
 * too") flips it.
 */
final class DeleteCheckListener implements View.OnClickListener {
    final BookshelfDeleteHelper helper;
    private final CheckBox checkBox;

    DeleteCheckListener(BookshelfDeleteHelper helper, CheckBox checkBox) {
        this.helper = helper;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // Same result as tapping the box itself, so the whole row acts as its target.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
