/*
 * Login callback that repeats, after a successful login, the operation named by the request code
 * it was built with, reaching the download controller through the handler's controller field.
 * Codes 20, 8 and 82 first restart the batch or single download. After that, 20 sends a rebuilt
 * request bundle through a new GENERALIZATION_HTTP presenter and 8 starts the download task. 94
 * resends the current request and 77 resumes. A failed login or any other code does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;

//重新下载的回调
final class ResendListener 
    implements LoginCallback
{
    /**
     * Fixed at construction; it selects the branch taken in resendRequest.
     */
    private final int requestCode;
    final DownloadContentHandler controller;

    ResendListener(DownloadContentHandler controller, int requestCode)
    {
        this.controller = controller;
        this.requestCode = requestCode;
    }

    public final void resendRequest(boolean flag)
    {
        if (!flag)
        {
            return;
        }
        Logger.debug("DownloadDebug", "resendRequest , request is "+requestCode);
        if (requestCode == 20){
        	if (controller.controller.isBatchDownload)
            {
                controller.controller.startBatchDownload();
            } else
            {
                controller.controller.startSingleDownload();
            }
            // The controller's download callback goes to the presenter only when
            // useDownloadCallback is set; otherwise null is passed.
            if (controller.controller.useDownloadCallback)
            {
                controller.controller.presenter = new DownloadContentPresenter(controller.controller.handler, DownloadAction.GENERALIZATION_HTTP, controller.controller.downloadCallback);
            } else
            {
                controller.controller.presenter = new DownloadContentPresenter(controller.controller.handler, DownloadAction.GENERALIZATION_HTTP, null);
            }
            // Rebuilt from scratch: the stored listen-book quality goes in as voiceCodeRate text
            // next to downloadData.
            if (controller.controller.requestBundle != null)
            {
                controller.controller.requestBundle.clear();
                String s = String.valueOf(AppPreferences.getListenbookDownloadQuality());
                controller.controller.requestBundle.putString("voiceCodeRate", s);
                controller.controller.requestBundle.putSerializable("downloadData", controller.controller.downloadData);
            }
            // Sent after the bundle is rebuilt, through the presenter replaced above.
            controller.controller.presenter.send(controller.controller.requestBundle);
        }else if (requestCode == 8){
        	 if (controller.controller.isBatchDownload)
             {
                 controller.controller.startBatchDownload();
             } else
             {
                 controller.controller.startSingleDownload();
             }
        	 // Code 8 adds startDownloadTask after the restart, which code 82 does not.
        	 controller.controller.startDownloadTask();
         }else if (requestCode == 82){
        	
             if (controller.controller.isBatchDownload)
             {
                 controller.controller.startBatchDownload();
             } else
             {
                 controller.controller.startSingleDownload();
             }
         }else if (requestCode == 94){
        	    controller.controller.sendRequest(controller.controller.currentRequest);
         }else if (requestCode == 77){
        	
             controller.controller.resumeRequest();
         }
        
        
    }
}
