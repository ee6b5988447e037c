/*
 * Login-gated action that, when run, repeats the controller's last operation as chosen by its
 * requestType. 94 resends the current request, 82 restarts the batch or single download and 77
 * resumes. 20 restarts the download and then sends the request bundle through a new
 * GENERALIZATION_HTTP presenter. Other request types do nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

//按请求类型重新执行请求
final class DownloadStepTask extends LoginRequiredAction
{
    final DownloadContentController controller;

    DownloadStepTask(DownloadContentController controller)
    {
        this.controller = controller;
    }

    public final void execute()
    {
        switch (controller.requestType)
        {
        default:
            break;

        case 94:
            controller.sendRequest(controller.currentRequest);
            break;

        case 82:
            if (controller.isBatchDownload)
            {
                controller.startBatchDownload();
            } else
            {
                controller.startSingleDownload();
            }
            break;

        case 77:
            controller.resumeRequest();
            break;

        case 20:
            if (controller.isBatchDownload)
            {
                controller.startBatchDownload();
            } else
            {
                controller.startSingleDownload();
            }
            if (controller.requestBundle != null)
            {
                // The bundle is cleared first, so only downloadData goes out with the resend.
                controller.requestBundle.clear();
                controller.requestBundle.putSerializable("downloadData", controller.downloadData);
            }
            // A new presenter replaces the controller's one before the bundle is sent.
            controller.presenter = new DownloadContentPresenter(controller.handler, DownloadAction.GENERALIZATION_HTTP);
            controller.presenter.send(controller.requestBundle);
            break;
        }
    }

    public final void onCancel()
    {
    }
}
