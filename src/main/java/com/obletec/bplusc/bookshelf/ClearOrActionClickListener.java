/*
 * Click listener for the folder popup. While a name is being edited it empties the name field;
 * otherwise it starts editing the folder name.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class ClearOrActionClickListener implements View.OnClickListener
{

    ClearOrActionClickListener(LocalFolderPopupWindow owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View v)
    {
        if (owner.editing)
        {
        	owner.nameEdit.setText("");
        }
        else
        {
        	owner.startEditingName();
        }
    }

    private final LocalFolderPopupWindow owner;
}
