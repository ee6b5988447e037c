package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/** Inner class that passes network responses to the chapter list view.
 * 
 */
final class ChapterViewHandler extends Handler 
{
	final ChapterListView view;
	
	/** constructor with ChapterList parameter.
	 * param aView
	 * 		the ChapterList pointer
	 */
	ChapterViewHandler(ChapterListView aView)
	{
		this.view = aView;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Any exception is printed and does not propagate out of handleMessage.
		try 
		{
			this.view.handleResponse(String.valueOf(msg.arg1), msg.what, msg.obj);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
