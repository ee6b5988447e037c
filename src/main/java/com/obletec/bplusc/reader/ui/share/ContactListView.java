/*
 * ListView whose dispatchDraw swallows an IndexOutOfBoundsException raised while drawing its
 * children, so that frame is left partly drawn instead of the exception propagating.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class ContactListView extends ListView
{

	public ContactListView(Context context)
	{
		super(context);
	}

	public ContactListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ContactListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException ignored) {
		}
	}

}
