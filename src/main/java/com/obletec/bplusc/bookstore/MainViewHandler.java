/*
 * Relays messages to its BookStoreMainView. Message 11 clears signViewShowing so showSignIfNeeded
 * can show the sign-in panel again; other codes are only logged.
 */
package com.obletec.bplusc.bookstore;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * [Function] 主页消息处理器
 *
 */
final class MainViewHandler extends Handler 
{
	final BookStoreMainView owner;
	
	MainViewHandler(BookStoreMainView main)
	{
		this.owner = main;
	}
	
	@Override
	public final void handleMessage(Message msg) 
	{
		Logger.debug("BookStoreMainView", "handleMessage, msg.what = "+msg.what);
		switch(msg.what)
		{
		case 11:
			// 签到动画播放完成
			this.owner.signViewShowing = false;
			break;
		default:
			break;
		}
	}
}
