/*
 * Click handler for another user's bookshelf that shows the activity's loading indicator, then
 * stores a new AttentionProTask on the activity and runs it with the shelf result's attentionUrl
 * as its only argument.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;

import com.obletec.bplusc.reader.stealbook.task.AttentionProTask;

final class OthersBookShelfClickListener implements View.OnClickListener
{
    final OthersBookShelfActivity activity;

    OthersBookShelfClickListener(OthersBookShelfActivity activity_)
    {
        activity = activity_;
    }

    public final void onClick(View v)
    {
        activity.showLoading();
        activity.bookTask = new AttentionProTask(activity);
        activity.bookTask.execute(new String[] {activity.bookShelfResult.attentionUrl});
    }
}
