/*
 * Filters each password change and keeps the clear button in step with the text.
 * removeInvalidChars runs only when clearEnabled is set and the text is 1 to 20 characters long. A
 * changed result is written back and the cursor moved to its end. Every call then refreshes the
 * clear button with the field's current focus.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordEditTextWatcher implements TextWatcher
{

    final PasswordEditCombinationView passwordView;

    PasswordEditTextWatcher(PasswordEditCombinationView passwordEditCombinationView){
        passwordView = passwordEditCombinationView;
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String tmp = s.toString();
        if (tmp.length() > 0 && tmp.length() <= 20)
        {
            // 只要密码不合法，就进行过滤
            if(passwordView.clearEnabled){
                String newStr = PasswordEditCombinationView.removeInvalidChars(tmp);
                if (!newStr.equals(tmp))
                {// 如果最终的结果和输入的不一样的时候,
                    // setText calls this watcher again with newStr. The loop ends once removeInvalidChars
                    // returns its input unchanged.
                    passwordView.passwordEdit.setText(newStr);
                    // setText moves the cursor, so it is placed after the last kept character and
                    // typing continues there.
                    passwordView.passwordEdit.setSelection(newStr.length());
                }
            }
        }


        PasswordEditCombinationView.refreshClearButton(passwordView, passwordView.passwordEdit.hasFocus());
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
        
    }
}
