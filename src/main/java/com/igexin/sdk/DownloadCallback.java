/*
 * Receives the result of one popup resource download. It decrements the shared counter of
 * outstanding downloads and, on a full or partial success, points the resource at the local file.
 * When a successful download leaves the counter at zero, it sends feedback with the value "1" for
 * the task through the service.
 */
package com.igexin.sdk;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadCallback
  implements sdk.push.core.main.task.download.DownloadListener
{
  final SdkMainService service;
  final AtomicInteger pendingCount;
  final sdk.push.core.main.model.PopupResource resource;
  final String appId;
  final String taskId;
  final String clientId;

  DownloadCallback(SdkMainService service, AtomicInteger pendingCount, sdk.push.core.main.model.PopupResource resource, String appId, String taskId, String clientId)
  {
    this.service = service;
    this.pendingCount = pendingCount;
    this.resource = resource;
    this.appId = appId;
    this.taskId = taskId;
    this.clientId = clientId;
  }

  public final void onDownloaded(sdk.push.core.main.task.download.DownloadResult result, String path)
  {
    // Decremented for every result, failures included, so a failure counts toward completion but
    // cannot trigger feedback itself. Example: with 2 pending, an OK result leaves 1 and sends
    // nothing; a failed result then leaves 0 and still nothing is sent.
    this.pendingCount.getAndDecrement();
    if ((result == sdk.push.core.main.task.download.DownloadResult.OK) || (result == sdk.push.core.main.task.download.DownloadResult.OK_SOME_RES_FAILED))
    {
      // The path is turned into a file URL so the popup can load the local copy.
      this.resource.setLocalUrl("file://" + path);
      if (this.pendingCount.get() == 0)
      {
        try
        {
          // lets the checked catch below compile
          if (false)
            throw (UnsupportedEncodingException)null;
          this.service.sendFeedback(this.appId, this.taskId, "1", this.clientId);
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
