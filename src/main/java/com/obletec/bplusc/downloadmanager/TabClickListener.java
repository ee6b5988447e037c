/*
 * Switches the download manager between its start and completed tabs. A click on the tab not yet
 * selected restyles both tabs and sets the view mode. It then shows the matching list, or the
 * empty view when that list has no tasks, and refreshes and redraws the content area. Clicks on an
 * already selected tab or on any other view do nothing.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * tab click listener
 *
 */
final class TabClickListener implements View.OnClickListener {
    final DMView dmView;
    // download main view

    /**
     * constructor
     *
     * @param view
     *            download main view
     */
    TabClickListener(DMView view) {
        this.dmView = view;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.download_manage_tab_start:
            // isSelected makes a repeated tap a no-op; it is set true here and false on the other
            // tab, so exactly one is selected after each switch.
            if (dmView.startTab.isSelected()) {
                break;
            }
            dmView.startTab.setTextColor(ResourceHelper.getColor(R.color.Unite_Link_Text));
            dmView.startTab.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.physical_tab_select_bar));
            dmView.startTab.setSelected(true);
            dmView.completedTab.setSelected(false);
            dmView.completedTab.setTextColor(ResourceHelper.getColor(R.color.setting_page_textview_color));
            dmView.completedTab.setBackgroundDrawable(null);
            // view mode
            dmView.viewMode = DMViewMode.START_VIEW;
            // The view mode is stored before this choice, and DMViewDownloadReceiver reads it
            // later to decide which list to show or refresh.
            if (dmView.startAdapter.getTasks().size() == 0) {
                DMView.showEmptyView(dmView);
            } else {
                DMView.showStartList(dmView);
            }
            dmView.refreshView();
            dmView.contentLayout.invalidate();
            break;
        case R.id.download_manage_tab_completed:
            if (dmView.completedTab.isSelected()) {
                break;
            }
            dmView.completedTab.setTextColor(ResourceHelper.getColor(R.color.Unite_Link_Text));
            dmView.completedTab.setSelected(true);
            dmView.completedTab.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.physical_tab_select_bar));
            dmView.startTab.setSelected(false);
            dmView.startTab.setTextColor(ResourceHelper.getColor(R.color.setting_page_textview_color));
            dmView.startTab.setBackgroundDrawable(null);
            // view mode
            dmView.viewMode = DMViewMode.COMPLETED_VIEW;
            if (dmView.completedAdapter.getTasks().size() == 0) {
                DMView.showEmptyView(dmView);
            } else {
                DMView.showCompletedList(dmView);
            }
            dmView.refreshView();
            dmView.contentLayout.invalidate();
            break;
        default:
            break;
        }
    }

}
