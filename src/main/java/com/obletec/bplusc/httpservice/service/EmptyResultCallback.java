/*
 * Implements MebEventListener with empty onStatus and onUpdate bodies, so every status and update
 * event passed to it is ignored; the service reference is only stored.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.file.listener.MebEventListener;

final class EmptyResultCallback implements MebEventListener {
    final DownloadContentService service;
    
    EmptyResultCallback(DownloadContentService service)
    {
        this.service = service;
    }

    @Override
    public void onStatus(int what, int req_id, String bookid)
    {
    }

    @Override
    public void onUpdate(Object obj, int isLocal)
    {
    }
    
}
