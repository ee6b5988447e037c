/*
 * Text watcher on the folder name field. After each change it shows a long toast with the
 * maximum-name-length message whenever the field holds 10 or more characters.
 */
package com.obletec.bplusc.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.taltato.prein.R;

final class NameLengthWatcher implements TextWatcher
{
    NameLengthWatcher(LocalFolderPopupWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The text is read from owner.nameEdit rather than from s, so this watcher only makes
        // sense attached to that field.
        final String input = owner.nameEdit.getText().toString();
        if (input != null)
	{
    		// The toast repeats on every edit at length 10 or more; nothing here truncates the
    		// text.
    		if (input.length() >= 10)
		{
			Toast.makeText(owner.ownerContext, owner.ownerContext.getResources().getString(R.string.local_folder_name_max_text), Toast.LENGTH_LONG).show();
		}
	}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
    
    private final LocalFolderPopupWindow owner;
}
