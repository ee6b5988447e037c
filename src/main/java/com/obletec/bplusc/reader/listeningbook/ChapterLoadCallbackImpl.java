/*
 * Runs after ChapterInfoLoader reports a successful save for a clicked download button. It records
 * the clicked row's chapter on the block, then starts a login whose result goes to the block's
 * loginObserver.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

final class ChapterLoadCallbackImpl implements OnSaveSucceededListener {
    final DownloadButtonClickListener owner;
    private final int position;

    ChapterLoadCallbackImpl(DownloadButtonClickListener downloadbuttonclicklistener,
            int pos) {
        owner = downloadbuttonclicklistener;
        position = pos;
    }

    @Override
    public final void onSaveSucceeded() {
        // The position was captured at click time, so it is checked against the current list. If
        // it is out of range, the previous chapter fields are kept, but login still starts.
        if (position < owner.owner.chapterItems.size()) {
            owner.owner.chapterId = ((ChapterListRsp_ChapterInfo) owner.owner.chapterItems.get(
                    position)).getTitle();
            owner.owner.chapterName = ((ChapterListRsp_ChapterInfo) owner.owner.chapterItems.get(
                    position)).getUrl();
        }
        LoginManager.loginForResult(owner.owner.context,
                owner.owner.loginObserver);
    }
}
