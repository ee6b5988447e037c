/*
 * Makes the hint view visible when one is set and hidden. If no view is set, show does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

public final class ShelfHintView
{
	public static ShelfHintView instance;
	
	private View hintView;
	
	public final void show()
	{
		if(this.hintView != null && this.hintView.getVisibility() != View.VISIBLE)
		{
			this.hintView.setVisibility(View.VISIBLE);
		}
	}

}
