/*
 * Dismiss callback that forwards every refresh notification to the controller's refreshContent and
 * keeps no state of its own.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.view.OnDismissCallback;

final class ContentRefreshListener
    implements OnDismissCallback
{

    final DownloadContentController controller;

    ContentRefreshListener(DownloadContentController controller)
    {
        this.controller = controller;
    }

    public final void onRefresh()
    {
        controller.refreshContent();
    }
}
