package com.igexin.sdk;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One callback per resource, all sharing one counter. Feedback "1" is sent only by a successful
 * callback that brings the counter to zero.
 */
final class DownloadCallback
  implements sdk.push.core.main.task.download.DownloadListener
{
  final SdkMainService service;
  final AtomicInteger pendingCount;
  final sdk.push.core.main.model.PopupResource resource;
  final String appId;
  final String taskId;
  final String clientId;

  DownloadCallback(SdkMainService paramSdkMainService, AtomicInteger paramAtomicInteger, sdk.push.core.main.model.PopupResource paramPaperTracker, String paramString1, String paramString2, String paramString3)
  {
    this.service = paramSdkMainService;
    this.pendingCount = paramAtomicInteger;
    this.resource = paramPaperTracker;
    this.appId = paramString1;
    this.taskId = paramString2;
    this.clientId = paramString3;
  }

  public final void onDownloaded(sdk.push.core.main.task.download.DownloadResult paramDownloadResult, String paramString)
  {
    // Every result decrements the counter, failures included. With 3 resources the counter starts
    // at 3; if the third to finish fails, it reaches 0 but no feedback is sent.
    this.pendingCount.getAndDecrement();
    if ((paramDownloadResult == sdk.push.core.main.task.download.DownloadResult.OK) || (paramDownloadResult == sdk.push.core.main.task.download.DownloadResult.OK_SOME_RES_FAILED))
    {
      this.resource.setLocalUrl("file://" + paramString);
      if (this.pendingCount.get() == 0)
      {
        try
        {
          // lets the checked catch below compile
          if (false)
            throw (UnsupportedEncodingException)null;
          this.service.sendFeedback(this.appId, this.taskId, "1", this.clientId);
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          localUnsupportedEncodingException.printStackTrace();
        }
      }
    }
  }
}
