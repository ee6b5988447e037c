/*
 * Holds a folder row's name and icon views, set as the row's tag so FolderListAdapter can rebind
 * recycled rows without looking the views up again.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for saving inner views.
 */
final class FolderViewHolder {

    final FolderListAdapter outer;
    TextView      nameView;
    ImageView     iconView;

    FolderViewHolder(FolderListAdapter folderListAdapter) {
        this.outer = folderListAdapter;
    }
}
