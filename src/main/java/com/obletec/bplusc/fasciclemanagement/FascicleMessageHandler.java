/*
 * Processes replies for downloads started with the view's handler. A message whose what is 0x14
 * closes any loading dialog and counts a failure when its success flag is false. When a batch has
 * started and at least one failure has been counted, it shows a single warning toast.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;

final class FascicleMessageHandler extends Handler
{
    final FascicleListView fascicleView;
    
    FascicleMessageHandler(FascicleListView view)
    {
        fascicleView = view;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0x14:
                if ((fascicleView.loadingDialog != null) && fascicleView.loadingDialog.isShowing())
                {
                    fascicleView.loadingDialog.dismiss();
                }
                
                // A missing success key reads as false and is also counted as a failure.
                if (!message.getData().getBoolean("success")) {
                    fascicleView.failCount += 1;
                }
                
                if (fascicleView.batchStarted && fascicleView.failCount > 0) {
                    Toast.makeText(fascicleView.context, fascicleView.getResources().getString(R.string.have_unorder_book),
                            Toast.LENGTH_LONG).show();
                    // Cleared so the warning appears once per batch; BatchDownloadTask sets it
                    // again on its next run.
                    fascicleView.batchStarted = false;
                }
                break;
            default:
                break;
        }
    }
}
