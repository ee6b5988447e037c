/*
 * Receives contact query results on the handler's thread and, while a query is pending, loads them
 * into the search adapter and shows the result panel.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

final class ContactsResultHandler extends Handler {

    final /*
     * package
     */ShareSMSActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */ContactsResultHandler(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // PhoneNumberWatcher clears pendingFlag when it abandons a query, so results that arrive
        // afterwards are ignored.
        if (activity.pendingFlag) {
            ArrayList<AddressInfo> adapter = null;
            // what is 0 for a result and -1 for a failed or abandoned query; only 0 is acted on.
            int headCount = msg.what;
            adapter = msg.getData().getParcelableArrayList("result");

            switch (headCount) {
                case 0:
                try {
                    // The panel is made visible only for a non-empty list; an empty list still
                    // replaces the items but leaves the panel's visibility unchanged.
                    if (adapter != null && adapter.size() > 0) {
                        activity.searchResultLayout.setVisibility(View.VISIBLE);
                    }

                    activity.searchAdapter.items = adapter;
                    // The adapter highlights the current query string.
                    activity.searchAdapter.highlightText = activity.phoneNumber;
                    activity.searchAdapter.notifyDataSetChanged();
                    activity.searchListView.invalidate();
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }

                    break;
            }
        }
    }
}
