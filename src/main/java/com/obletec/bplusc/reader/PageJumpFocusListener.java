/*
 * Hides the soft keyboard when the page-number field loses focus. Gaining focus leaves the
 * keyboard as it is. The boolean parameter is the new focus state.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PageJumpFocusListener implements View.OnFocusChangeListener{
    final PageJumpAlertDialog dialog;
    
    PageJumpFocusListener(PageJumpAlertDialog dialog){
        super();
        this.dialog = dialog;
    }
    
    public final void onFocusChange(View view , boolean pressed) {
        InputMethodManager mgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!pressed) {
            mgr.hideSoftInputFromWindow(view.getWindowToken() , 0);
        }
    }
    
}
