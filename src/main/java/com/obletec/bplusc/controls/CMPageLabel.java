/*
 * TextView subtype used for page title labels, adding no behavior.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.widget.TextView;

final class CMPageLabel extends TextView {

	protected CMPageLabel(Context context) {
		super(context);
		
	}

}
