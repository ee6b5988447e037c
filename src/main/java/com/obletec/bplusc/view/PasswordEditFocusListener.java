package com.obletec.bplusc.view;

import android.view.View;

final class PasswordEditFocusListener implements View.OnFocusChangeListener{

    final PasswordEditCombinationView passwordView;
    
    PasswordEditFocusListener(PasswordEditCombinationView passwordEditCombinationView){
        passwordView = passwordEditCombinationView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Passes every focus change, gained or lost, to access$700 with the new state.
        PasswordEditCombinationView.access$700(passwordView, hasFocus);
        
    }

}
