/*
 * Receives request replies for the search activity and writes them into its shared state. Code 203
 * carries suggestion text: on success, with arg1 zero, it is parsed into tipList, tipCount is
 * updated and the adapter refreshed; otherwise a toast reports no tips. Codes 204 and 205 carry
 * hot-word data, which goes to the activity as a stream and as text and is also parsed into search
 * URLs that the activity then shows. Other codes are ignored, and any exception is printed and
 * dropped.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;

import java.io.ByteArrayInputStream;

/**
 * SearchMessageHandler
 */
final class SearchMessageHandler extends Handler {

    SearchMessageHandler(WebSearchActivity action) {
        activity = action;
    }

    @Override
    public final void handleMessage(Message msg) {
        // While the activity's messageHandler is null, every reply is ignored, late ones included.
        if (null == activity.messageHandler) {
            return;
        }

        try {
            switch (msg.what) {
            case 203:
                if (0 == msg.arg1) {
                    // The bytes are decoded with the platform default charset.
                    String searchTips = new String((byte[])msg.obj);
                    activity.tipList = WebSearchActivity.resultList(searchTips);
                    // tipCount must be set before the change notice, because
                    // SearchTipsAdapter.getCount returns it, not the list size.
                    activity.tipCount = activity.tipList.size();
                    activity.tipAdapter.notifyDataSetChanged();
                    activity.tipListView.setAdapter(activity.tipAdapter);
                    // With an empty tip list, hintView is hidden when it exists.
                    if (activity.tipCount == 0 && activity.hintView != null) {
                        activity.hintView.setVisibility(View.GONE);
                    }
                }
                else {
                    Toast.makeText(activity.getApplicationContext(),
                                   R.string.no_tips,
                                   Toast.LENGTH_SHORT).show();
                }
                break;
            case 204:
            case 205:
                if (0 == msg.arg1) {
                    byte[] hotWord = (byte[]) msg.obj;
                    // A null payload ends handling with no state changed.
                    if (null == hotWord) {
                        return;
                    }
                    // The same bytes are read three times, first as a stream for readTipStream,
                    // then as text for handleResponse and parseSearchUrls.
                    ByteArrayInputStream is =
                            new ByteArrayInputStream((byte[]) msg.obj);
                    activity.readTipStream(is);
					String searchTips = new String((byte[])msg.obj);
                    activity.handleResponse(searchTips);
                    
                    activity.searchUrls = WebSearchActivity.parseSearchUrls(searchTips);
                    // Runs after searchUrls is replaced, so the new list is shown.
                    activity.showSearchUrls();
                }
                break;
            default:
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Parent activity thru which tips are generated and displayed */
    final WebSearchActivity activity;
}
