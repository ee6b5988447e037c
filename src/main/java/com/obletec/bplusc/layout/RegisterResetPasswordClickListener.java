/*
 * Click handler that closes a dialog, finishes the register activity and opens the password reset
 * screen. The typed user name is passed, trimmed, as the Username extra.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class RegisterResetPasswordClickListener implements View.OnClickListener
{
    final WLanRegister register;
    private final CustomAlertDialog dialog;

    RegisterResetPasswordClickListener( WLanRegister wLanRegister, CustomAlertDialog dialog )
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
        ( (Activity) this.register.context ).finish();
        // The intent can still be built and started after finish(), because finish only schedules
        // the end of the activity.
        Intent intent = new Intent( this.register.context, ResetPasswordMain.class );
        intent.putExtra( "Username", this.register.userNameEdit.getText().toString().trim() );
        this.register.startActivity( intent );

    }
}
