/*
 * Runs a search when a hot-word button is tapped: the view's Integer tag indexes the shared button
 * array, that button's label becomes the activity's keyword, and the activity then searches for
 * it.
 */
package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.Button;

import com.obletec.bplusc.util.StatisticsHelper;

/**
 * HotWord Button Click Listener
 */
final class HotWordClickListener implements View.OnClickListener {

    HotWordClickListener(WebSearchActivity action, Button[] buttons) {
        activity = action;
        this.buttons = buttons;
    }

    @Override
    public final void onClick(View view) {
        // Starts the same named timer that SearchResultWebClient.onPageFinished stops, so the
        // measured span runs from the tap to the end of a result page load.
        StatisticsHelper.startTimer("time_searchResult_load");
        
        // Each button must carry its own index into buttons as an Integer tag.
        int position = (Integer)view.getTag();

        // A bad index or a failing search is caught and only printed, so the tap then has no
        // further effect.
        try {
            activity.keyword = buttons[position].getText().toString();
            activity.search(activity.keyword);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final WebSearchActivity activity;

    private final Button[] buttons;

}
