/*
 * Click handler that closes a dialog and gives keyboard focus back to an input field, chosen by
 * the register screen's current mode.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogFocusClickListener implements View.OnClickListener
{
    final WLanRegister register;
    private final CustomAlertDialog dialog;
    /**
     * This is the field to refocus in phone-number mode. It may be null, and then no view gets
     * focus.
     */
    private final View focusView;

    DialogFocusClickListener( WLanRegister wLanRegister, CustomAlertDialog dialog, View focusView )
    {
        this.register = wLanRegister;
        this.dialog = dialog;
        this.focusView = focusView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public final void onClick( View v )
    {
        this.dialog.dismiss();
        // 重新获取焦点
        switch ( this.register.registerType )
        {
            // In phone mode the caller-supplied view is refocused and in verification-code mode
            // the code field is. Any other mode leaves focus where the closed dialog left it.
            case PHONE_NUMBER_REGISTER:
                if ( focusView != null )
                {
                    focusView.requestFocus();
                }
                break;
            case VERIFICATION_CODE:
                this.register.verificationCodeEdit.requestFocus();
                break;
            default:
        }
    }
}
