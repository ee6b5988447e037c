/*
 * A LoginRequiredAction whose execute opens the RecommendBook screen from the activity held by the
 * given LoadingErrorView.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.RecommendBook;

final class OpenRecommendAction extends LoginRequiredAction
{
    final LoadingErrorView errorView;

    OpenRecommendAction(LoadingErrorView errorView)
    {
        this.errorView = errorView;
    }

    @Override
    public final void execute()
    {
        Intent intent = new Intent(errorView.activity, RecommendBook.class);
        // Sends the extra recommend_style with the int value 1 along with the intent.
        intent.putExtra("recommend_style", 1);
        errorView.activity.startActivity(intent);
    }
}
