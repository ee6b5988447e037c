/*
 * Closes the long-press menu on click and does nothing else; the menu keeps one as
 * dismissClickListener.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener
{
    final BookshelfLongPressDialog dialog;

    DismissClickListener(BookshelfLongPressDialog bookshelfLongPressDialog)
    {
        dialog = bookshelfLongPressDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
