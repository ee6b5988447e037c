package com.obletec.bplusc.view;

import android.view.View;

final class PasswordEditClickListener implements View.OnClickListener
{

    final PasswordEditCombinationView passwordView;

    PasswordEditClickListener(PasswordEditCombinationView passwordView){
        this.passwordView = passwordView;
    }

    @Override
    public final void onClick(View v)
    {
        // The clicked view's tag must be an Integer, and a null tag throws. 100 toggles the
        // password visibility, 200 clears the password, and any other value does nothing.
        switch ((Integer) v.getTag())
        {
            case 100:
                PasswordEditCombinationView.togglePasswordVisibility(passwordView);
                break;
            case 200:
                passwordView.clearPassword();
                break;
            default:
                break;
        }
    }
}
