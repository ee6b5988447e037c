/*
 * Applies chapter results to PlayerService state. Loaded chapters go through
 * PlayerService.setPlayingChapter, and the content URL and cover path are stored in service
 * fields. A chapter that needs buying opens the charge page, and all four failure callbacks show
 * the same network-error toast.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.util.Logger;

/**
 * Chapter results while only the service plays (no listening screen): it keeps the notification's
 * chapter details and opens the charge page when a chapter must be bought.
 */
final class ServiceEventHandler implements PlayerEventListener
{
    final PlayerService service;

    ServiceEventHandler(PlayerService service)
    {
        this.service = service;
    }

    @Override
    public void onChapterInfoLoaded(ChapterInfo chapter)
    {
        // A null chapter leaves the playing chapter as it was; onLocalPlay passes its chapter on
        // without this check.
        if (chapter != null)
        {
            PlayerService.setPlayingChapter(service, chapter);
        }
    }

    @Override
    public void onContentUrlLoaded(String url)
    {
        service.coverUrl = url;
    }

    @Override
    public void onLocalPlay(ChapterInfo chapter)
    {
        PlayerService.setPlayingChapter(service, chapter);
    }

    @Override
    public void onOnlinePlay()
    {
        Logger.debug("PlayerService", "online play");
    }

    @Override
    public void onImageLoaded(String path)
    {
        service.coverPath = path;
    }

    @Override
    public void onBookmarkAdded(ChapterInfo chapter, String status)
    {
        Logger.debug("PlayerService", "bookmark added, status " + status);
    }

    @Override
    public void onFailed(String status)
    {
        // The failure callbacks ignore their status, request code and chapter arguments, so the
        // user sees only the generic hint.
        showError();
    }

    @Override
    public void onNeedSubscribe(Object data, String chapterId, ChapterInfo chapter)
    {
        // Any other payload leaves the previous productInfo in place, yet the charge page still
        // opens.
        if (data instanceof ContentProductInfo)
        {
            service.productInfo = (ContentProductInfo) data;
        }
        PlayerService.startChargeActivity(service, chapter, chapterId);
    }

    @Override
    public void onOrderFailed(String chapterId, ChapterInfo chapter)
    {
        showError();
    }

    @Override
    public void onRequestError(ChapterInfo chapter, int what, String status)
    {
        showError();
    }

    @Override
    public void onSubscribeFailed(ChapterInfo chapter, String chapterId)
    {
        showError();
    }

    private void showError()
    {
        // With no context on the service the failure passes silently.
        if (service.context != null)
        {
            Toast.makeText(service.context, com.taltato.prein.R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
