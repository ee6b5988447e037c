/*
 * Click listener that starts voice search from the popup and records a statistics event. The
 * shared JSWebView.vs_OpenFlag gates it: a click proceeds only while the flag is false, and it
 * then sets the flag to true. Repeat clicks therefore do nothing until the flag is reset, which
 * the popup constructor does.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.web.JSWebView;

final class VoiceSearchClickListener implements View.OnClickListener {
    final LocalSearchBarPopup popup;

    VoiceSearchClickListener(LocalSearchBarPopup popup) {
        this.popup = popup;
    }
    @Override
    public final void onClick(View v) {
        if (JSWebView.vs_OpenFlag == false) {
            JSWebView.vs_OpenFlag = true;
            popup.voiceSearch.startVoiceSearch();
            StatisticsHelper.onEvent(ContextUtil.context,
                    "bookstore_sound_search");
            Logger.info("DevLog", "VoiceSearchFrom--LocalSearchPopWindow");
        }
    }
}
