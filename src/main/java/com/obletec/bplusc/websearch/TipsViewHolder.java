/*
 * Per-row cache of a tip row's icon and text views, stored as the row view's tag by TipsAdapter.
 * The byte constructor only exposes the private one within the package.
 */
package com.obletec.bplusc.websearch;

import android.widget.ImageView;
import android.widget.TextView;

final class TipsViewHolder
{
    final TipsAdapter adapter;
    public ImageView tipsIcon;
    public TextView tipsText;
    
    private TipsViewHolder(final TipsAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    TipsViewHolder(final TipsAdapter adapter, final byte b) {
        this(adapter);
    }
}
