/*
 * Caches the child views of one list row. FileListAdapter looks them up once when the row is
 * inflated, then reuses them through the view tag when the row is recycled.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FileItemViewHolder {
    final FileListAdapter adapter;

    RelativeLayout layout;
    TextView importButton;
    ImageView dirArrow;
    TextView nameText;
    ImageView icon;
    TextView typeText;
    ImageView divider;
    TextView removeButton;
    TextView sizeText;

    FileItemViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
