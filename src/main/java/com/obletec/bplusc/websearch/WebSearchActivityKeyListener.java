/*
 * Starts a search when Enter is pressed in the search field: on key down it stores the field's
 * text as the activity keyword and searches, or shows a no-text toast when StringUtils reports the
 * text empty.
 */
package com.obletec.bplusc.websearch;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

final class WebSearchActivityKeyListener implements View.OnKeyListener {

    WebSearchActivityKeyListener(WebSearchActivity val) {
        activity = val;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down event acts, so one press runs one search and not a second one on key up.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.keyword = activity.searchEdit.getText().toString();
            if (!StringUtils.isEmpty(activity.keyword)) {
                activity.search(activity.keyword);
            }
            else {
                Toast.makeText(activity.getApplicationContext(),
                               R.string.no_search_text,
                               Toast.LENGTH_SHORT).show();
            }
        }
        // Always false, so every key, Enter included, goes on to the view's default handling.
        return false;
    }

    final WebSearchActivity activity;
}
