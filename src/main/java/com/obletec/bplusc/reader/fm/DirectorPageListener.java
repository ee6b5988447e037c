/*
 * Keeps the two-dot page indicator of RadioMainView in step with the pager. A selected page goes
 * to RadioMainView.updateDirector, and a scroll that settles on page 0 or 1 recolours the same two
 * dots directly.
 */
package com.obletec.bplusc.reader.fm;

import android.support.v4.view.ViewPager;

import com.taltato.prein.R;

/**
 * 收听FM对应界面的页面切换监听器(分页的左右滑动)
 */
final class DirectorPageListener implements ViewPager.OnPageChangeListener {
	/**
	 * 引用持有
	 */
	final RadioMainView mainView;

	/**
	 * 构造函数
	 */
	DirectorPageListener(RadioMainView view) {
		mainView = view;
	}

	@Override
	/**
	 * 页面被选中时回调的方法
	 * @param index	选中页的索引，相对分页的ViewPager
	 */
	public final void onPageSelected(int index) {
		RadioMainView.updateDirector(mainView, index);
	}

	@Override
	/**
	 * 页面滚动时回调的方法，停在第0页或第1页时更新分页指示条
	 */
	public final void onPageScrolled(int position, float b, int c) {
		// Acts only when scrolling has come to rest exactly on a page, with pixel offset c of 0.
		// For example, position 1 with c 0 marks the second dot; calls made mid-swipe with c > 0
		// change nothing.
		if (position == 0) {
			if (c == 0) {
				mainView.directorLayout.getChildAt(0).setBackgroundResource(
						R.drawable.radio_fm_ondemand_director_selected);
				mainView.directorLayout.getChildAt(1).setBackgroundResource(
						R.drawable.radio_fm_ondemand_director_unselected);
				return;
			}
		} else if (position == 1 && c == 0) {
			mainView.directorLayout.getChildAt(0).setBackgroundResource(
					R.drawable.radio_fm_ondemand_director_unselected);
			mainView.directorLayout.getChildAt(1).setBackgroundResource(
					R.drawable.radio_fm_ondemand_director_selected);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int position) {
	}
}
