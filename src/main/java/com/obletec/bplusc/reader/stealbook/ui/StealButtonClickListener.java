/*
 * Handles the steal button in the book-detail dialog: when online it refuses if no steal attempts
 * remain, only adds the book to the shelf when zero chapters are available, or otherwise starts a
 * StealBookTask behind the loading dialog, whose result is stored on the activity. Offline it
 * shows a network toast.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.stealbook.task.StealBookTask;
import com.obletec.bplusc.util.AppConfig;

/**
 * 偷点按钮的点击监听
 *
 */
final class StealButtonClickListener implements View.OnClickListener
{
	final OthersBookShelfActivity activity;
	StealButtonClickListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取偷点Button点击的点击事件
	 */
    @Override
    public final void onClick(View v)
    {
        if(NetState.getInstance().isConnected())
        {   
            try {
                // A null or empty remaining count is not treated as zero; a non-numeric value
                // throws, is caught below and leaves the click with no toast.
                if (activity.bookDetailResult.remainStolenTimes != null && !"".equals(activity.bookDetailResult.remainStolenTimes)
                        && Integer.parseInt(activity.bookDetailResult.remainStolenTimes) == 0) {
                    Toast.makeText(activity, R.string.stealbook_toast_steal_times_none, Toast.LENGTH_LONG).show();
                } else if ("0".equals(activity.bookDetailResult.availableChapters)) {
                    // 章节数为0时，只将其加入书架书签
                    Toast.makeText(activity, R.string.stealbook_toast_steal_0_chapter, Toast.LENGTH_LONG)
                            .show();
                    activity.addBookToShelf();
                } else {
                    activity.showLoading();
                    activity.stealTask = new StealBookTask(activity);
                    // The request sends the book's content id, the token id and the shelf owner's
                    // number.
                    activity.stealTask.execute(new String[] { activity.bookDetailResult.contentId, AppConfig.getTokenId(),
                            activity.phoneNumber });
				}
			}catch (Exception e1){
				e1.printStackTrace();
			}
		}
		else
		{
            Toast.makeText(activity, R.string.stealbook_toast_network_error, Toast.LENGTH_LONG).show();
		}
		// Runs after every branch, including a caught exception, so the dialog always closes after
		// a click.
		activity.stealDialog.dismiss();

	}
}
