/*
 * Supplies the rows of a folder chooser, backed by the folders list of the owning
 * FolderSelectDialog, and reuses row views through a FolderViewHolder stored as each row's tag.
 * Each row shows its folder's path. A row whose folder name equals the dialog's current folder
 * name gets the selected icon, unless the dialog is in default mode, and its holder is then stored
 * on the dialog.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Folder;

/**
 * Class for getting view of folder List.
 */
final class FolderListAdapter extends BaseAdapter {

    @Override
    public final Object getItem(int position) {
        // Returns the raw list element; position must be below getCount, which reads the same
        // list.
        return this.outer.folders.get(position);
    }

    final FolderSelectDialog outer;

    /**
     * Class constructor.
     */
    FolderListAdapter(FolderSelectDialog folderSelectDialog) {
        super();
        this.outer = folderSelectDialog;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final Folder folder = (Folder) this.outer.folders.get(position);
        if (folder != null) {
            FolderViewHolder holder = null;
            if (convertView == null) {
                // A new row is inflated without a parent and gets its holder once, so recycled
                // rows skip the findViewById lookups.
                convertView = LayoutInflater.from(this.outer.context).inflate(R.layout.folder_list_item, null);
                holder = new FolderViewHolder(this);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            holder.nameView.setText(folder.getPath());

            // Default mode or a non-matching name gives the unselected icon; only a match outside
            // default mode reaches the else branch.
            if (this.outer.isDefault || !folder.getName().equals(this.outer.currentFolderName)) {
                holder.nameView.setTextColor(this.outer.context.getResources().getColor(R.color.black));
                Drawable background = this.outer.context.getResources().getDrawable(
                        R.drawable.local_bookshelf_folder_unselected);
                holder.iconView.setBackgroundDrawable(background);
            } else {
                // Resets the dialog's own folderIcon to the unselected drawable before this row is
                // marked as selected.
                this.outer.folderIcon.setBackgroundDrawable(this.outer.context.getResources().getDrawable(
                        R.drawable.local_bookshelf_folder_unselected));
                holder.nameView.setTextColor(this.outer.context.getResources().getColor(R.color.black));
                Drawable background = this.outer.context.getResources().getDrawable(
                        R.drawable.local_bookshelf_folder_selected);
                holder.iconView.setBackgroundDrawable(background);
                // Because rows are recycled, this holds whichever holder last drew the matching
                // folder.
                this.outer.busyIndicator = holder;
            }
        }
        // For a null folder, convertView comes back unchanged, which is null when no view was
        // passed in.
        return convertView;
    }

    @Override
    public final int getCount() {
        return this.outer.folders.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }
}
