/*
 * Touch listener that starts folder-name editing on every touch event it receives and returns
 * false, so the touched view still gets its own handling.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class OuterTouchListener implements View.OnTouchListener
{
    
    OuterTouchListener(final LocalFolderPopupWindow owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
    	owner.startEditingName();
        return false;
    }
    
    private final LocalFolderPopupWindow owner;
}
