/*
 * Fetches an image through the DOWNLOAD_IMAGE_HTTP download request and reports only the reply
 * code and the requested URL to the handler, replacing the parent's reply handling entirely.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public final class DownloadImagePresenter
    extends DownloadContentPresenter
{
    /**
     * Returned under url in the message data when it is non-empty; visible within the package.
     */
    String url;

    public DownloadImagePresenter(Handler handler, String url)
    {
        super(handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
        this.url = url;
    }

    @Override
    public final synchronized void handleResult(String reply, Bundle data)
    {
        // When inactive, the handler is dropped for good and the reply is ignored.
        if (!AbsPresenter.active)
        {
            this.handler = null;
            return;
        }

        Message msg = Message.obtain();
        try
        {
            // parseInt throws for a null or non-numeric reply, and the catch then drops the
            // message.
            msg.arg1 = Integer.parseInt(reply);
            // The same code 1 that the parent uses for image downloads.
            msg.what = 1;

            Bundle b = new Bundle();
            if (this.url != null && this.url.length() > 0)
            {

                b.putString("url", this.url);
            }
            msg.setData(b);
            if (this.handler != null)
            {
                this.handler.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
