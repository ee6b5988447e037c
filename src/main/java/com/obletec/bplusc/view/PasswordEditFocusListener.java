package com.obletec.bplusc.view;

import android.view.View;

final class PasswordEditFocusListener implements View.OnFocusChangeListener{

    final PasswordEditCombinationView passwordView;
    
    PasswordEditFocusListener(PasswordEditCombinationView passwordEditCombinationView){
        passwordView = passwordEditCombinationView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Passes every focus change, gained or lost, to refreshClearButton with the new state.
        PasswordEditCombinationView.refreshClearButton(passwordView, hasFocus);
        
    }

}
