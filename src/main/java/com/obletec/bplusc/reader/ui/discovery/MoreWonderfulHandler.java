/*
 * Applies a finished load to the screen on the handler's thread. It resets pull-refresh, sets the
 * title from extraParams, and shows the next ten items or the empty view. It then re-enables
 * refresh and stops the page-load timer.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;

/**
 * 
 *处理请求返回信息或者错误提示
 */
final class MoreWonderfulHandler extends Handler {
	
	final MoreWonderfulActivity activity;
	
	MoreWonderfulHandler(MoreWonderfulActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		
		activity.resetPullRefresh(); //重置下拉刷新
		
		if (!StringUtils.isEmpty(activity.extraParams)) {
			activity.setTitleBarText(activity.extraParams);
			Logger.debug("Jienan", new StringBuilder("setTitle : ").append(getClass()).toString());
		}
		
		try {
			if(activity.items != null && activity.items.size() > 0) {
				// Passes a ten-item window starting at loadedCount; with loadedCount 20 the call
				// is showItems(20, 30).
				activity.showItems(activity.loadedCount, activity.loadedCount + 10);
				activity.hideLoadingDialog();
				activity.emptyView.setVisibility(View.GONE);
				activity.updateTimeLayout.setVisibility(View.VISIBLE);
				activity.hotContentLayout.setVisibility(View.VISIBLE);
			}
			else {
				activity.hideLoadingDialog();
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.updateTimeLayout.setVisibility(View.GONE);
				activity.hotContentLayout.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
        
		activity.setRefreshEnabled(true); //重新允许下拉刷新
		//添加页面载入时间的统计埋点
		if(activity.context != null) {
			StatisticsHelper.stopTimer(activity.context, "time_dicoveryPageLoad");
		}
	}
}
