/*
 * Click handler that binds one parsed push item to its page through the PushRouter singleton. A
 * sendTime (the parsed bType) of 1 or 2 opens the news-read page, and 5 or 6 opens the abstract
 * page. Any other value does nothing.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.daoframework.GexinPush;

public final class ItemClickListener implements View.OnClickListener
{
	private GexinPush item;
	private Context context;

	public ItemClickListener( Context context, GexinPush item )
	{
		this.item = item;
		this.context = context;
	}

	@Override
	public final void onClick(View v)
	{
		if("1".equals(item.getSendTime())
				|| "2".equals(item.getSendTime()))
		{
			PushRouter.getInstance( context ).startNewsReadPaper( item );
		}
		else if("5".equals(item.getSendTime())
				|| "6".equals(item.getSendTime()))
		{
			PushRouter.getInstance( context ).startAbstractPaper( item );
		}
	}
}
