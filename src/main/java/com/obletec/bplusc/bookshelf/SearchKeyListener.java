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
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
    {
        // Returning true consumes both the search key's down and up events. All other keys, back
        // included, pass through.
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
