/*
 * Opens a search entry in a CommonWebPage when a list row is tapped. Row n maps to searchEntries
 * index n - 2, whose SearchUrl and SearchName values become the page URL and the activity keyword;
 * the activity's extraUrl and choiceType go along as extras, and suggestions are hidden once the
 * page is started.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * SearchResultClickListener.java
 */
final class SearchResultClickListener implements AdapterView.OnItemClickListener {

    SearchResultClickListener(WebSearchActivity action) {
        activity = action;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent,
                                  View view,
                                  int position,
                                  long id) {
        // the first two positions are not search entries
        if (0 == position || 1 == position) {
            return;
        }

        // The same named load timer that a hot-word tap starts.
        StatisticsHelper.startTimer("time_searchResult_load");
        // Example: a tap on position 2 reads searchEntries.get(0), and position 5 reads get(3);
        // the list must hold at least position - 1 entries.
        String searchUrl =
                activity.searchEntries.get(position - 2).get("SearchUrl");
        activity.keyword =
                activity.searchEntries.get(position - 2).get("SearchName");
        // The keyword is stored on the activity before the intent is built, so both hold the same
        // value.
        Intent intent = new Intent(activity, CommonWebPage.class);
        intent.putExtra("URL", searchUrl);
        intent.putExtra("Keyword", activity.keyword);
        intent.putExtra("ExtraUrl", activity.extraUrl);
        intent.putExtra("ChoiceType", activity.choiceType);
        activity.startActivity(intent);
        activity.hideSuggestions();
    }

    final WebSearchActivity activity;
}
