/*
 * Shows search outcomes on the main thread. Message 0 fills and shows the result list with a title
 * giving the count, and message 1 shows the empty view. Both are ignored while dataReady is false,
 * which SearchTextWatcher sets when the text changes and sets true again only after starting a new
 * search.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.taltato.prein.R;

/**
 * Handle the result of searching contact.
 * 
 */
final class SearchResultHandler extends Handler {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    SearchResultHandler(final ContactsActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        int id = msg.what;
        if (activity.dataReady) {
            switch (id) {
                case 0:
                    try {
                        // The count is formatted into the title, then every occurrence of its
                        // digits is wrapped in a colored font tag for Html.fromHtml. With 12
                        // results, each "12" in the title becomes <font color='#12bfc2'>12</font>.
                        String indicate = String.format(activity.getResources().getString(R.string.search_contact_result_title),
                                activity.searchResults.size());
                        indicate = indicate.replace(String.valueOf(activity.searchResults.size()), 
                                "<font color='#12bfc2'>" 
                                            + activity.searchResults.size() + "</font>");
                        activity.searchHeaderView.setTitle(Html.fromHtml(indicate));
                        // The adapter takes the same list object; SearchRunnable puts each later
                        // search's results in a new one.
                        activity.searchAdapter.items = activity.searchResults;
                        activity.searchAdapter.notifyDataSetChanged();

                        // The results take the place of the full contact list and the empty view.
                        activity.contactListView.setVisibility(View.GONE);
                        activity.searchResultListView.setVisibility(View.VISIBLE);
                        activity.emptyResultView.setVisibility(View.GONE);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        activity.contactListView.setVisibility(View.GONE);
                        activity.searchResultListView.setVisibility(View.GONE);
                        // Both lists are hidden. Other ids, including the -1 sent on failure or
                        // interruption, fall to the default case and change nothing.
                        activity.emptyResultView.setVisibility(View.VISIBLE);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
