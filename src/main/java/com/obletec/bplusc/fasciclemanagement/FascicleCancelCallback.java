/*
 * Acts as the view's Cancellable by showing a short toast with the download-cancel text, using the
 * fascicle view's context for both the string and the toast.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.view.Cancellable;

final class FascicleCancelCallback implements Cancellable
{
    final FascicleListView fascicleView;
    
    FascicleCancelCallback(FascicleListView view)
    {
        fascicleView = view;
    }

    @Override
    public final void cancel()
    {
        Toast.makeText(fascicleView.context, fascicleView.context.getResources().getString(R.string.download_cancel), Toast.LENGTH_SHORT).show();
    }
}
