/*
 * Callbacks for the outcome of a chapter request: loaded details, content URL, cover image or
 * bookmark on success, or one of several distinct failures, one of them a chapter that must be
 * bought first.
 */
package com.obletec.bplusc.reader.listeningbook;

/**
 * Results of the chapter requests made by ListeningChapterManager.
 */
public interface PlayerEventListener
{
    void onChapterInfoLoaded(ChapterInfo chapter);

    void onContentUrlLoaded(String url);

    void onLocalPlay(ChapterInfo chapter);

    void onOnlinePlay();

    void onImageLoaded(String path);

    void onBookmarkAdded(ChapterInfo chapter, String status);

    void onFailed(String status);

    /**
     * data is untyped; ServiceEventHandler keeps it only when it is a ContentProductInfo.
     */
    void onNeedSubscribe(Object data, String chapterId, ChapterInfo chapter);

    void onOrderFailed(String chapterId, ChapterInfo chapter);

    void onRequestError(ChapterInfo chapter, int what, String status);

    void onSubscribeFailed(ChapterInfo chapter, String chapterId);
}
