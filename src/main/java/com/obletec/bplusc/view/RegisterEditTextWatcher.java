/*
 * Updates the field's drawables through updateDrawables after each edit, choosing by whether
 * userIcon is set and whether text remains; the other two hooks are empty.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterEditTextWatcher implements TextWatcher{
    final RegisterEditTextWithDel editText;
    
    RegisterEditTextWatcher(RegisterEditTextWithDel editText){
        this.editText = editText;
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if(editText.userIcon != null){
            editText.updateDrawables(editText.userIcon, null,editText.deleteIcon);
        }else{
            if(!editText.hasText()){
                editText.updateDrawables(null,editText.deleteIcon,null);
            }
        }
        
        // Runs last, so an empty field always ends with all three slots null, overriding the
        // deleteIcon set just above when userIcon is null.
        if(s.length() <= 0){
            editText.updateDrawables(null,null, null);
        }
    }

}
