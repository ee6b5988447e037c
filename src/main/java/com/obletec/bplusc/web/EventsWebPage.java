/*
 * A CommonWebPage variant with its title bar hidden at creation; finishing runs endToFinish and a
 * top-to-bottom exit animation, animExit returns false and isEventswebpage reports true.
 */
package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.View;

import com.taltato.prein.R;

/**
 * 专门用来展示活动专区
 */
public class EventsWebPage extends CommonWebPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 活动专区页面不显示标题栏
		setTitleBarVisibility(View.GONE);
	}

	@Override
	public void finish() {
  		this.endToFinish();
  		this.overridePendingTransition(R.anim.anim_out_none, R.anim.anim_out_top_bottom);
	}
	
	@Override
	protected boolean animExit(){
		return false;
	}
	
	@Override
	public boolean isEventswebpage(){
		return true;
	}
	
}
