/*
 * Holds a row's name TextView so FmAdapter can reuse it through the view tag.
 */
package com.obletec.bplusc.reader.fm;

import android.widget.TextView;

public final class ViewHolder
{
    final FmAdapter adapter;
    public ViewHolder(FmAdapter fmAdapter){
		adapter = fmAdapter;
    }

    /**
     * name 
     */
    public TextView nameView;
}
