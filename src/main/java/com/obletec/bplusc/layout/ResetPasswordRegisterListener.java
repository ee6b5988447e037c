/*
 * Dialog button listener that dismisses the dialog, finishes the currently registered
 * ResetPasswordMain if there is one, and opens WLanRegister from owner.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ResetPasswordRegisterListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog dialog;
	
    final ResetPasswordMain owner;

    ResetPasswordRegisterListener(ResetPasswordMain activity, CustomAlertDialog dialog)
    {
        super();
        owner = activity;
        
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        // 关闭
        if (ResetPasswordMain.activeInstance != null)
        {
            ResetPasswordMain.activeInstance.finish();
        }
        // 跳转注册
        Intent intent = new Intent(owner,
            WLanRegister.class);
        // Launching from owner still works after the finish above, because finish only schedules
        // teardown; unlike the confirm listener, no phone number is passed.
        owner.startActivity(intent);
    }
}
