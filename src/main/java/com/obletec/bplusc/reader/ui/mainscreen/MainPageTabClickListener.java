/*
 * Forwards clicks on the main page's bottom tabs to the navigation view's listener, using each
 * clicked view's tag as the tab name.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
 * 书城，书架，书城，更多的单击事件的响应
 * 
 */
final class MainPageTabClickListener implements View.OnClickListener
{
	final MainPageBottomNavigationView tabView;

	MainPageTabClickListener(MainPageBottomNavigationView mainNavigationView)
	{
		tabView = mainNavigationView;
	}

	@Override
	public final void onClick(View v)
	{
		// 获取当前点击Tab的标签值
		final String tabName = v.getTag().toString();

		// Only a repeat click on the already focused bookstore tab sets the active flag, and any
		// click still notifies the listener; each tab view needs a non-null tag, since
		// getTag().toString() is called on it.
		if (tabView.focusTab.equals(tabName)
				&& tabView.focusTab.equalsIgnoreCase("TAB_TAG_BOOKSTORE"))
		{

			// 在当前书城Tab上再次点击
			tabView.active = true;
		}

		// 如果监听类存在，通知Tab点击
		if (tabView.listener != null)
		{
			tabView.listener.onNavigate(tabName);
		}
	}
}
