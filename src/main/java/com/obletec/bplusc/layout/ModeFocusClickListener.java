/*
 * Click handler that closes a dialog and, only in verification-code mode, puts focus back on the
 * code field. In every other mode focus is not moved.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ModeFocusClickListener implements View.OnClickListener
{
    final WLanRegister register;
    private final CustomAlertDialog dialog;

    ModeFocusClickListener( WLanRegister wLanRegister, CustomAlertDialog dialog )
    {
        this.register = wLanRegister;
        this.dialog = dialog;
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
            // Phone-number mode has no case here, unlike DialogFocusClickListener, so its focus is
            // left alone.
            case VERIFICATION_CODE:
                this.register.verificationCodeEdit.requestFocus();
                break;
            default:
        }

    }
}
