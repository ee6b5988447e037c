/*
 * Click listener that finishes folder-name editing while editing is active, and otherwise treats
 * the click as closing the popup by calling onDismissed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class ToggleActionClickListener implements View.OnClickListener
{

    ToggleActionClickListener(LocalFolderPopupWindow owner)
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
        else
        {
        	owner.onDismissed();
        }
    }

    private final LocalFolderPopupWindow owner;
}
