/*
 * Serves a fixed list of page views to a ViewPager by index. Each page view is also its own key
 * object, so isViewFromObject can match a view to its page by identity.
 */
package com.obletec.bplusc.reader.fm;

import android.support.v4.view.PagerAdapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 收听FM广播的分页适配器，用于配置左右滑动的翻页效果
 */
public final class PagerViewsAdapter extends PagerAdapter {
	/**
	 * 持有视图分页
	 */
    List pages = null;

    /**
     * 构造方法
     * @param pages	-分页列表
     */
    public PagerViewsAdapter(List pages) {
        this.pages = pages;
    }
    
    /**
     * 销毁当前指定索引的页面
     */
	@Override
	public final void destroyItem(ViewGroup viewgroup, int index, Object obj) {
		// Removes the same view that instantiateItem added for this index, looked up in the same
		// list.
		viewgroup.removeView((View)pages.get(index));
	}

	/**
	 * 初始化指定索引的页面
	 */
	@Override
	public final Object instantiateItem(ViewGroup viewgroup, int index) {
	    // The page is inserted at child index 0, and the view itself is returned as the key.
	    viewgroup.addView((View)pages.get(index), 0);
	    return pages.get(index);
	}

	/**
	 * 页面数量
	 */
	@Override
	public final int getCount() {
		return pages.size();
	}

	/**
	 * 校验视图是否与初始化时返回的对象相同
	 */
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
