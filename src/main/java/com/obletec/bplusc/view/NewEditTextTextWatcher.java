/*
 * After every edit, including ones that empty the field and setText calls, passes userIcon, or
 * null when it is unset, to applyDrawables with a null second drawable; the other two hooks do
 * nothing.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;

final class NewEditTextTextWatcher implements TextWatcher {
    
    final NewEditTextWithDel editText;
    
    NewEditTextTextWatcher(NewEditTextWithDel editText){
        this.editText = editText;
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
        
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
        // The text itself is not read; only whether userIcon is set decides the call.
        if (editText.userIcon != null)
        {
            editText.applyDrawables(editText.userIcon, null);
        }
        else
        {
            editText.applyDrawables(null, null);
        }

    }
}
