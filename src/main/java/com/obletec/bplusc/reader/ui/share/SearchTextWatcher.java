package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

/**
 * SearchTextWatcher.
 * 
 */
final class SearchTextWatcher implements TextWatcher {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    SearchTextWatcher(final ContactsActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after) {
    }

    /**
     * A running search is interrupted and dropped first, and then hands over no results (see
     * SearchRunnable); dataReady false makes SearchResultHandler ignore messages until a new search
     * starts, and message -1 falls to its default case.
     */
    @Override
    public synchronized void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
        // stop thread if the thread is running
        if (activity.contactThread != null) {
            activity.dataReady = false;
            activity.contactThread.interrupt();
            activity.contactThread = null;
            if (activity.searchHandler != null) {
                activity.searchHandler.sendEmptyMessage(-1);
            }
        }
        // when the input is not empty then change the visibility of clear button from GONE to VISIBLE
        // return the original contacts when the input content is empty
        // and the changes include the phone number with three digits and less
        if (s.length() == 0) {
            activity.searchClearIcon.setVisibility(View.GONE);
            activity.searchResultListView.setVisibility(View.GONE);
            // display the contact list if the all contact are not empty
            if (activity.contacts != null && activity.contacts.size() > 0) {
                activity.contactListView.setVisibility(View.VISIBLE);
                activity.emptyResultView.setVisibility(View.GONE);
            } else {
                activity.contactListView.setVisibility(View.GONE);
                activity.emptyResultView.setVisibility(View.VISIBLE);
            }
        } else {
            final String numberString = s.toString();
            // match the empty spaces
            String convertNumberString = numberString.replaceAll("\\s*", "");
            // match the pure number
            final Pattern pattern = Pattern.compile("[0-9]*");
            // fewer than three digits keep showing the all contacts
            if ((convertNumberString.length() < 3 && pattern.matcher(convertNumberString)
                    .matches())) {
                // display the all contacts
                activity.searchResultListView.setVisibility(View.GONE);
                if (activity.contacts != null && activity.contacts.size() > 0) {
                    activity.contactListView.setVisibility(View.VISIBLE);
                    activity.emptyResultView.setVisibility(View.GONE);
                } else {
                    activity.contactListView.setVisibility(View.GONE);
                    activity.emptyResultView.setVisibility(View.VISIBLE);
                }
            } else {
                // find the matching contacts in a new thread
                activity.keyword = convertNumberString;
                // keyword must be set before the thread starts, since SearchRunnable reads it.
                activity.contactThread = new Thread(new SearchRunnable(this));
                activity.contactThread.start();
                activity.dataReady = true;
            }
            activity.searchClearIcon.setVisibility(View.VISIBLE);
        }
    }
}
