/*
 * Editor action listener that finishes folder-name editing on any editor action from the name
 * field. Returning false leaves the event unconsumed, so default handling still runs.
 */
package com.obletec.bplusc.bookshelf;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener
{

    EditorActionListener(LocalFolderPopupWindow owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
    {
    	owner.finishEditingName();
        return false;
    }
    
    private final LocalFolderPopupWindow owner;
}
