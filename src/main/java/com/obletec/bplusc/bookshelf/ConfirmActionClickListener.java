/*
 * Click listener that finishes folder-name editing on the owning popup, but only while editing is
 * in progress; clicks made outside edit mode do nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class ConfirmActionClickListener implements View.OnClickListener
{

    ConfirmActionClickListener(LocalFolderPopupWindow owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View v)
    {
        if (owner.editing)
        {
        	owner.finishEditingName();
        }
    }
    
    private final LocalFolderPopupWindow owner;
    
}
