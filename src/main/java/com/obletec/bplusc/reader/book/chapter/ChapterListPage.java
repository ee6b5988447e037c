/*
 * Contract for a screen showing a chapter list: it reports loading state, handles refresh and
 * load-more triggers, and renders a ChapterListRsp with three flags. It also selects positions and
 * shows two-button messages.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.DialogActionListener;

public interface ChapterListPage {
    public void showMessage(String strTitle, String strMsg, String btnFisrt, String btnSecond);

    public boolean isLoading();

    public void onLoadMore();

    public void onRefresh();

    public void onLoadComplete();

    public void showChapterList(ChapterListRsp rsp, boolean alter, boolean b, boolean isUp);

    public void selectChapter(int position);

    public void setScrollListener(DialogActionListener listener);
}
