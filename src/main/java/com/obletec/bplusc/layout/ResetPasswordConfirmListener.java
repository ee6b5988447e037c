/*
 * Confirm-button listener for a ResetPasswordMain dialog. It dismisses the dialog, then either
 * opens WLanRegister when no LoginActivity exists or sets a result for the caller. In both cases
 * it finishes the active reset screen. The phone number is forwarded only when the account was
 * entered as a phone number.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ResetPasswordConfirmListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog dialog;
	
    final ResetPasswordMain owner;

    ResetPasswordConfirmListener(ResetPasswordMain activity, CustomAlertDialog dialog)
    {
        super();
        owner = activity;
        
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        // If the static activeInstance is already gone, nothing runs beyond the dismiss, which
        // also keeps setResult and finish below from dereferencing null.
        if (ResetPasswordMain.activeInstance == null)
        {
            return;
        }
        if (LoginActivity.getInstance() == null)
        {
            // 跳转注册
            Intent intent = new Intent(owner,
                WLanRegister.class);
            // 判断是否手机号码跳转过来的，是的话把手机号码保存起来
            if (owner.isPhoneAccount)
            {
                intent.putExtra("PhoneNumber", owner.accountName);
            }
            owner.startActivity(intent);
        }
        else
        {
            Intent data = new Intent();
            // 判断是否手机号码跳转过来的，是的话把手机号码保存起来
            if (owner.isPhoneAccount)
            {
                data.putExtra("AccountName", owner.accountName);
            }
            // Result code 2 is set on activeInstance, not on owner, so the result goes to
            // whichever reset screen is currently registered.
            ResetPasswordMain.activeInstance.setResult(2, data);
        }
        ResetPasswordMain.activeInstance.finish();
    }
}
