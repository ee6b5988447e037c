/*
 * Handles the set-password response for SetMiguPwdActivity. Status 0 stores the new password,
 * returns a result and closes the screen. 4008 and 4014 each show their own server message string.
 * Any other status only hides the progress dialog.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

final class SetMiguPwdResultHandler extends Handler
{
    final SetMiguPwdActivity owner;

    SetMiguPwdResultHandler(SetMiguPwdActivity activity)
    {
        super();
        owner = activity;
    }

    public final void handleMessage(Message message)
    {
        owner.dismissProgressDialog();
        String status = String.valueOf(message.arg1);
        if ("0".equals(status))
        {
            AppPreferences.setEptPassword(owner.newPassword);
            AppPreferences.commit();
            Intent intent = new Intent();
            intent.putExtra("migu_upgrade_result", status);
            // -1 is Activity.RESULT_OK, and the extra repeats the status string, so the caller
            // receives "0".
            owner.setResult(-1, intent);
            owner.finish();
        }
        else if ("4008".equals(status))
        {
            SetMiguPwdActivity.showErrorDialog(owner, "", owner.getString(R.string.server_response_4008));
        }
        else if ("4014".equals(status))
        {
            SetMiguPwdActivity.showErrorDialog(owner, "", owner.getString(R.string.server_response_4014));
        }
    }
}
