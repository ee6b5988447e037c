/*
 * Opens the recently read book URL from the activity's latest shelf result in CommonWebPage, with
 * the bookstore icon on the top bar. The activity attaches this listener only when that URL is
 * non-empty.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;

/**
 * 最近阅读的点击监听器
 *
 */
final class RecentReadClickListener implements View.OnClickListener
{
	final OthersBookShelfActivity activity;
	RecentReadClickListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v)
    {
        Intent startIntent = new Intent(v.getContext(), CommonWebPage.class);

        startIntent.putExtra("URL", activity.bookShelfResult.recentlyReadBookUrl);
        startIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);

        v.getContext().startActivity(startIntent);
    }
}
