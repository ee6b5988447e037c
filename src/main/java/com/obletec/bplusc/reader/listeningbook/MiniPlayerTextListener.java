/*
 * Turns chapter-loading results into mini player updates. A loaded or locally played chapter
 * updates the shown details and controls, and the content url is kept as the big logo. Each
 * failure, subscription or order result calls setPlaying(false), and the remaining events are only
 * logged.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.util.Logger;

/**
 * Chapter results for the mini player: a loaded chapter is shown, a failure stops the play state.
 */
final class MiniPlayerTextListener implements PlayerEventListener {
    final MiniPlayerView view;

    MiniPlayerTextListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onChapterInfoLoaded(ChapterInfo chapter) {
        showChapter(chapter);
    }

    @Override
    public void onContentUrlLoaded(String url) {
        // Only stored on the view; nothing is redrawn here.
        view.bigLogoUrl = url;
    }

    @Override
    public void onLocalPlay(ChapterInfo chapter) {
        showChapter(chapter);
    }

    @Override
    public void onOnlinePlay() {
        Logger.debug("MINI_PLAYER_VIEW", "online play");
    }

    @Override
    public void onImageLoaded(String path) {
        Logger.debug("MINI_PLAYER_VIEW", "cover " + path);
    }

    @Override
    public void onBookmarkAdded(ChapterInfo chapter, String status) {
        Logger.debug("MINI_PLAYER_VIEW", "bookmark " + status);
    }

    @Override
    public void onFailed(String status) {
        view.setPlaying(false);
    }

    @Override
    public void onNeedSubscribe(Object data, String chapterId, ChapterInfo chapter) {
        view.setPlaying(false);
    }

    @Override
    public void onOrderFailed(String chapterId, ChapterInfo chapter) {
        view.setPlaying(false);
    }

    @Override
    public void onRequestError(ChapterInfo chapter, int what, String status) {
        view.setPlaying(false);
    }

    @Override
    public void onSubscribeFailed(ChapterInfo chapter, String chapterId) {
        view.setPlaying(false);
    }

    private void showChapter(ChapterInfo chapter) {
        // Null chapters are ignored, so the previously shown title stays on screen.
        if (chapter != null) {
            MiniPlayerView.updateChapterInfo(view, chapter);
            view.refreshControls();
        }
    }
}
