/*
 * Routes download results to a GexinView: a message with what 1 passes its "image_path" string to
 * showDownloadedImage.
 */
package com.obletec.bplusc.gexin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler
{
    final GexinView layout;

    ImageLoadHandler(GexinView layout)
    {
        this.layout = layout;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // A nonzero arg2 discards the message; other what values are ignored too.
        if (msg.arg2 != 0)
        {
            return;
        }

        int what = msg.what;
        Bundle bundle = msg.getData();

        switch (what)
        {
            case 1:
                String imagePath = bundle.getString("image_path");
                layout.showDownloadedImage(imagePath);
                break;
            default:
                break;
        }
    }
}
