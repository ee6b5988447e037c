/*
 * Click handler for the book store's search icon. It records two statistics events, then opens
 * WebSearchActivity with channel "1" and a slide transition. mainView.context must be an Activity,
 * because the transition call casts it.
 */
package com.obletec.bplusc.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.websearch.WebSearchActivity;

final class SearchClickListener implements View.OnClickListener {
    final BookStoreMainView mainView;

    SearchClickListener(BookStoreMainView bookStoreMainView) {
        mainView = bookStoreMainView;
    }

    /**
     * 搜索图标点击监听
     */
    @Override
    public final void onClick(View v) {
        StatisticsHelper.onEvent(mainView.context, "bookstore_clickSearch_recommend");
        StatisticsHelper.onEvent(mainView.context, "bookstore_clickSearch_total");
        Intent intent = new Intent(mainView.context, WebSearchActivity.class);
        intent.putExtra("channel", "1");
        // overridePendingTransition only takes effect when it is called right after startActivity,
        // so these two calls must stay in this order.
        mainView.context.startActivity(intent);
        ((Activity) mainView.context).overridePendingTransition(R.anim.websearch_in_from_right,
                R.anim.websearch_out_to_left);
    }

}
