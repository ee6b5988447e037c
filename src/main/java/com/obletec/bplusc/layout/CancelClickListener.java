/*
 * Click handler for a register-screen dialog button that closes the dialog and then finishes the
 * register activity, which ends the registration flow.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CancelClickListener implements View.OnClickListener
{
    final WLanRegister register;
    private final CustomAlertDialog dialog;

    CancelClickListener( WLanRegister wLanRegister, CustomAlertDialog dialog )
    {
        this.register = wLanRegister;
        this.dialog = dialog;
    }

    public final void onClick( View view )
    {
        // The dialog is dismissed first so that its window is not left attached to an activity
        // that is about to finish.
        this.dialog.dismiss();
        // finishes the activity
        ( (Activity) this.register.context ).finish();
    }

}
