/*
 * Click listener for a dialog button that dismisses the dialog and then opens the system
 * developer-options screen through Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DeveloperSettingsClickListener implements View.OnClickListener
{

    DeveloperSettingsClickListener(LocalMainActivity activity, CustomAlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
	{
        dialog.dismiss();
        // The activity, not the dialog, starts the settings screen, so the launch does not depend
        // on the dialog that was just dismissed.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
	}
    
    private final LocalMainActivity activity;
    private final CustomAlertDialog dialog;
    
}
