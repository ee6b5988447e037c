/*
 * Holds one suggestion row's icon and text views so SearchTipsAdapter can reuse a recycled row
 * without looking them up again.
 */
package com.obletec.bplusc.websearch;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * internal class for tip entities
 */
final class TipViewHolder {
    public ImageView icon;

    public TextView tipText;

    final SearchTipsAdapter adapter;

    TipViewHolder(SearchTipsAdapter val) {
        adapter = val;
    }

}
