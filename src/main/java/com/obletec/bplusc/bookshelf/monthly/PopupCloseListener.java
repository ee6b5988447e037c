/*
 * Sends clicks on the popup's second shadow view to onDismissed, which starts the animated close
 * and ignores clicks while one is running.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.view.View;

final class PopupCloseListener implements android.view.View.OnClickListener
{
    final MonthlyPopupWindow popup;

    PopupCloseListener(MonthlyPopupWindow popup)
    {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v)
    {
        popup.onDismissed();
    }
}
