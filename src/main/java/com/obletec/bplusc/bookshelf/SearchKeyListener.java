package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener
    implements android.content.DialogInterface.OnKeyListener
{
    final BookshelfLongPressDialog dialog;

    SearchKeyListener(BookshelfLongPressDialog bookshelfLongPressDialog)
    {
        dialog = bookshelfLongPressDialog;
    }

    // 屏蔽搜索键
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
    {
        // 84 is KeyEvent.KEYCODE_SEARCH. Returning true consumes both its down and up events. All
        // other keys, back included, pass through.
        return i == 84;
    }
}
