/*
 * Forwards each newly selected pager page to the owner's changePage; scroll progress and
 * scroll-state changes are ignored.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.support.v4.view.ViewPager;

/**
 * @Name PagerChangeListener
 * @Description 描述: PagerView滑动监听器
 */

final class PagerChangeListener implements ViewPager.OnPageChangeListener {

    final RadioOnDemandView owner;

    PagerChangeListener(RadioOnDemandView ondemand) {
        this.owner = ondemand;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Receives the zero-based index of the page the pager has selected.
        this.owner.changePage(position);
    }
}
