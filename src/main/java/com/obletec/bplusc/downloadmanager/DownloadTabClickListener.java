/*
 * Switches the download screen between its start and completed tabs. Each tab's text view and its
 * surrounding layout lead to the same branch, so tapping either does the same thing. A branch runs
 * only when its tab is not yet selected, so repeated taps do nothing. It swaps text colours and
 * backgrounds between the tabs and sets viewMode. It then shows that tab's list, or the empty view
 * when its adapter holds no tasks, and redraws.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * ClassName: DownloadTabClickListener Description：标签部分的点击事件
 * 
 */
final class DownloadTabClickListener implements View.OnClickListener {
    final DMActivity activity;

    DownloadTabClickListener(DMActivity activitymanager) {
        this.activity = activitymanager;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_manage_linearlayout:
            case R.id.download_manage_tab_start:
                // The text views' selected state is the only record of the active tab kept here,
                // so both setSelected calls must change together.
                if (!activity.startTab.isSelected()) {
                    activity.startTab.setTextColor(ResourceHelper.getColor(R.color.download_manage_download_title_selected));
                    activity.startTabLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listening_tab_select_bar));
                    activity.startTab.setSelected(true);
                    activity.completedTab.setSelected(false);
                    activity.completedTab.setTextColor(ResourceHelper.getColor(R.color.download_manage_download_title));
                    activity.completedTabLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.download_title_bg));
                    // viewMode is set before the list is shown; the delete, item-click and
                    // broadcast handlers read it to choose which adapter to act on.
                    activity.viewMode = ViewMode.START_VIEW;
                    if (activity.startAdapter.getTasks().size() == 0) {
                        DMActivity.showEmptyView(activity);
                    } else {
                        DMActivity.showStartList(activity);
                    }
                    activity.refreshView();
                    activity.contentLayout.invalidate();
                }
                break;
            case R.id.download_manage_completed_linearlayout:
            case R.id.download_manage_tab_completed:
                // Mirrors the start branch with the roles of the two tabs swapped.
                if (!activity.completedTab.isSelected()) {
                    activity.completedTab.setTextColor(ResourceHelper.getColor(R.color.download_manage_download_title_selected));
                    activity.completedTab.setSelected(true);
                    activity.completedTabLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listening_tab_select_bar));
                    activity.startTab.setSelected(false);
                    activity.startTab.setTextColor(ResourceHelper.getColor(R.color.download_manage_download_title));
                    activity.startTabLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.download_title_bg));
                    activity.viewMode = ViewMode.COMPLETED_VIEW;
                    if (activity.completedAdapter.getTasks().size() == 0) {
                        DMActivity.showEmptyView(activity);
                    } else {
                        DMActivity.showCompletedList(activity);
                    }
                    activity.refreshView();
                    activity.contentLayout.invalidate();
                }
                break;
            default:
                break;
        }
    }
}
