/*
 * Click listener that dismisses the controller's current dialog; the dialog field must be set
 * before a click arrives, or a NullPointerException is thrown.
 */
package com.obletec.bplusc.httpservice.service;

import android.view.View;

final class DismissClickListener
    implements android.view.View.OnClickListener
{

    final DownloadContentController controller;

    DismissClickListener(DownloadContentController controller)
    {
        this.controller = controller;
    }

    public final void onClick(View view)
    {
        controller.dialog.dismiss();
    }
}
