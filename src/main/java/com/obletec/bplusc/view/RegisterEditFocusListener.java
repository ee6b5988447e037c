/*
 * Stores the new focus state in hasFocusedOnce, so it is false after focus is lost. A focused
 * empty field passes deleteIcon as the middle drawable to updateDrawables; every other case calls
 * showUserIcon.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class RegisterEditFocusListener implements View.OnFocusChangeListener{

    final RegisterEditTextWithDel editText;
    
    RegisterEditFocusListener(RegisterEditTextWithDel editText){
        this.editText = editText;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        editText.hasFocusedOnce = hasFocus;
        if(hasFocus && !editText.hasText()){
            editText.updateDrawables(null, editText.deleteIcon,null);
        }else{
            editText.showUserIcon();
        }
    }

}
