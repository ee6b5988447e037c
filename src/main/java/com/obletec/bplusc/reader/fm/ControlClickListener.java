/*
 * Routes clicks from the FM screen's controls by the RadioControl tag on the clicked view. timer
 * opens or closes the timer popup and favor flips the favourite state. Every other tag goes to the
 * state listener's handleControl.
 */
package com.obletec.bplusc.reader.fm;

import android.view.View;

/**
 * 收听FM对应界面按钮等控件点击时的监听器
 */
final class ControlClickListener implements View.OnClickListener {
	/**
	 * 引用持有
	 */
    final RadioMainView mainView;

    /**
     * 构造函数
     * @param view
     */
    ControlClickListener(RadioMainView view) {
        mainView = view;
    }

    @Override
    public final void onClick(View view) {
    	// Nothing happens until the activity and its state listener exist. The casts below assume
    	// that every view given this listener carries a RadioControl tag, which RadioMainView
    	// sets.
    	if (RadioFMActivity.getInstance() == null || RadioFMActivity.getInstance().getStateListener() == null || view == null)
            return;

    	// 若是定时器按钮
    	if ((RadioControl)view.getTag() == RadioControl.timer)
        {
    		// 显示/隐藏听FM广播中的定时器提示框
            mainView.toggleTimerPopup();
        }
    	// 若是喜欢按钮
        else if((RadioControl)view.getTag() == RadioControl.favor)
        {	
        	// This click does not change isFavorite itself; only RadioMainView.setControlState
        	// does, so the listener asks for the opposite of what is shown now.
        	if(mainView.isFavorite)	{	// 是否喜欢
        		RadioFMActivity.getInstance().getStateListener().setFavorite(false);	// 取消喜欢
        	} else {
        	    RadioFMActivity.getInstance().getStateListener().setFavorite(true);	// 喜欢
        	} 
        }
        else
        {
        	// 处理选中按钮的控制状态
            RadioFMActivity.getInstance().getStateListener().handleControl((RadioControl)view.getTag());
        }
    }
   
}
