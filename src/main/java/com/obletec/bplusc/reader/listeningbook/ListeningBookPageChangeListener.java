/*
 * ViewPager listener for the listening screen. It keeps activity.pageScrolling and currentPage in
 * step with the pager and hides the volume bar. It also highlights the matching page-indicator
 * dot, colors the time labels white on page 1 and records a statistics event for pages 0, 1 and 2.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.support.v4.view.ViewPager;

import android.view.View;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.StatisticsHelper;

final class ListeningBookPageChangeListener  implements ViewPager.OnPageChangeListener
{
    final ListeningBookActivity activity;

    ListeningBookPageChangeListener(ListeningBookActivity activityIn)
    {
        activity = activityIn;
    }

    // 页面滚动状态变化时回调
    @Override
    public final void onPageScrollStateChanged(int state) {

        // ViewPager reports 1 for dragging, 2 for settling and 0 for idle, so only an active drag
        // sets pageScrolling to true.
        if (state == 1) {
            activity.pageScrolling = true;
        } else if (state == 2) {
            activity.pageScrolling = false;
        } else if (state == 0) {
            activity.pageScrolling = false;
        }

        // The volume bar is hidden on every state change, including the change to idle.
        if (activity.voiceBar != null) {
            activity.voiceBar.setVisibility(View.GONE);
        }
    }

    // 页面滚动时回调
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    // 页面选中时回调
    @Override
    public final void onPageSelected(int position) {

        if (activity.voiceBar != null && activity.voiceBar.isShown()) {
            activity.voiceBar.setVisibility(View.GONE);
        }

        activity.currentPage = position;
        // Every indicator child is cast to ImageView, one per page in order; the child at index
        // position gets the "on" drawable and all others the "off" drawable.
        int childCount = activity.pageIndicatorLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            ImageView childView = (ImageView) activity.pageIndicatorLayout.getChildAt(i);

            if (i == position) {
                childView.setBackgroundResource(R.drawable.pageindicator_on);
            } else {
                childView.setBackgroundResource(R.drawable.pageindicator_off);
            }

        }

        // Page 1 shows the time labels in white and every other page uses
        // listening_time_text_color; the colors change only when both labels exist.
        if (position == 1) {
            if(activity.currentTimeView != null && activity.totalTimeView != null){
                activity.currentTimeView.setTextColor(ResourceHelper.getColor(R.color.white));

            activity.totalTimeView.setTextColor(ResourceHelper.getColor(R.color.white));
            }
        } else {
            if(activity.currentTimeView != null && activity.totalTimeView != null){
                activity.currentTimeView.setTextColor(ResourceHelper.getColor(R.color.listening_time_text_color));
                activity.totalTimeView.setTextColor(ResourceHelper.getColor(R.color.listening_time_text_color));
            }
        }

        activity.pageScrolling = false;

        // Runs after every selection, whether or not the bar was shown.
        activity.delayHideVolumeBar();

        if (position == 0) {
            // 滑动播放列表的时候, 统计事件
            StatisticsHelper.onEvent(activity.context, "listen_slideToIndex");
        } else if (position == 1) {
            // 进入听书播放界面的时候, 统计事件
            StatisticsHelper.onEvent(activity.context, "listen_enterListenBookPage");

        } else if (position == 2) {
            // 滑动到简介界面的时候, 统计事件
            StatisticsHelper.onEvent(activity.context, "listen_slideToIntroduction");
        }
    }

}
