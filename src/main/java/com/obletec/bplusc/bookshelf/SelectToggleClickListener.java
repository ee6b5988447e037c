/*
 * Click listener for the folder popup's select-all button. It compares the button's current label
 * with the select string: on a match it relabels the button to cancel and selects all items, and
 * otherwise it relabels it to select and clears the selection.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.taltato.prein.R;

final class SelectToggleClickListener implements View.OnClickListener
{

    SelectToggleClickListener(LocalFolderPopupWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v)
	{
        // The cast requires getText() to return a plain String; a styled label would fail the
        // cast.
        final String current = (String) ((android.widget.Button) v).getText();
        if (v.getContext().getResources().getString(R.string.arranger_bookshelf_select).equals(current))
	{
            owner.selectButton.setText(owner.ownerContext.getResources().getString(R.string.arranger_bookshelf_cancel));
            owner.arranger.setAllSelected(true);
        }
	else
	{
		owner.selectButton.setText(owner.ownerContext.getResources().getString(R.string.arranger_bookshelf_select));
		owner.arranger.setAllSelected(false);
	}
	}
    
    private final LocalFolderPopupWindow owner;
}
