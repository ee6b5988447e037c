package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 工具Bar的回调函数
 * 
 */
public interface ToolbarListener {
	
	/**
	 * 视图点击回调
	 * @param view 被点击的视图
	 */
	void handleViewClick(View view);
	
	/**
	 * tts类型改变回调
	 * @param tag ReaderMenuItem
	 */
	void onTtsTypeChanged(ReaderMenuItem tag);
}
