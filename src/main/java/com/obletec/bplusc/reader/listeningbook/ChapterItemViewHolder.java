/*
 * Caches the views of one chapter-list row together with the row type it was inflated for; the
 * adapter reuses a recycled row only when viewType matches the item's type.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ChapterItemViewHolder {
    Button downloadButton;
    LinearLayout dividerLayout;
    ImageView iconView;
    ImageView newIconView;
    RelativeLayout itemLayout;
    TextView statusView;
    TextView titleView;
    int viewType;
    final ChapterListAdapter adapter;

    ChapterItemViewHolder(ChapterListAdapter adapter, int type) {
        this.adapter = adapter;
        viewType = type;
    }
}
