/*
 * Feeds a list view with one row per FileItem. Folder rows show a child count and an arrow. File
 * rows show the type, the size, and either an import or a remove button. getView inflates a row
 * and caches its views in a FileItemViewHolder on first use, then rebinds every view on each call
 * because a recycled row keeps its old state. Button taps go to ImportClickListener and
 * RemoveClickListener, which read items back by position and report to the FileListCallback; that
 * callback's isImported also decides which button a file row shows.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.List;

public final class FileListAdapter extends BaseAdapter {
    Context context;
    /**
     * Raw list of FileItem objects. getView casts each element, and the click listeners index into
     * this same list by position.
     */
    List items;
	FileListCallback callback;

	public FileListAdapter(Context context, FileListCallback callback) {
        this.context = context;
		this.callback = callback;
    }

    /**
     * Keeps the caller's list by reference and sends no change notification, so the owner must
     * refresh the list view itself.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    @Override
	public final int getCount() {
        // setItems must have been called first, because items starts out null.
        return this.items.size();
    }

    @Override
	public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
	public final long getItemId(int position) {
        // The position doubles as the row id, so an id follows the slot rather than the file when
        // the list changes.
        return (long) position;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FileItem dataItem = (FileItem) this.items.get(position);
        // A null element returns convertView as passed, with nothing bound.
        if (dataItem != null) {
            FileItemViewHolder viewHolder;
            if (view == null) {
                // Inflating with a null parent means the row root's layout attributes are not
                // resolved against the list.
                view = LayoutInflater.from(this.context).inflate(R.layout.local_file_list_item, null);
                viewHolder = new FileItemViewHolder(this);
                viewHolder.layout = (RelativeLayout) view.findViewById(R.id.local_file_list_item_layout);
                viewHolder.icon = (ImageView) view.findViewById(R.id.item_file_icon);
                // The folder drawable's intrinsic size is the base for scaling the icon to the
                // screen width. This is done once per inflated row, not on recycling.
                Drawable drawable1 = ResourceHelper.getDrawable(R.drawable.folder_image);
                DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
                ViewGroup.LayoutParams layoutParams;
                // Width buckets: at 320 px or less a 60x60 drawable becomes 30x30; below 720 it
                // becomes 40x40 (two thirds, integer division); above 800 it becomes 90x90; widths
                // from 720 to 800 keep 60x60.
                if (displayMetrics.widthPixels <= 320) {
                    layoutParams = viewHolder.icon
                            .getLayoutParams();
                    layoutParams.height = drawable1.getIntrinsicHeight() / 2;
                    layoutParams.width = drawable1.getIntrinsicWidth() / 2;
                    viewHolder.icon.setLayoutParams(layoutParams);
                } else if (displayMetrics.widthPixels < 720) {
                    layoutParams = viewHolder.icon
                            .getLayoutParams();
                    layoutParams.height = drawable1.getIntrinsicHeight() * 2 / 3;
                    layoutParams.width = drawable1.getIntrinsicWidth() * 2 / 3;
                    viewHolder.icon.setLayoutParams(layoutParams);
                } else if (displayMetrics.widthPixels > 800) {
                    layoutParams = viewHolder.icon
                            .getLayoutParams();
                    layoutParams.height = drawable1.getIntrinsicHeight() * 3 / 2;
                    layoutParams.width = drawable1.getIntrinsicWidth() * 3 / 2;
                    viewHolder.icon.setLayoutParams(layoutParams);
                } else {
                    layoutParams = viewHolder.icon
                            .getLayoutParams();
                    layoutParams.height = drawable1.getIntrinsicHeight();
                    layoutParams.width = drawable1.getIntrinsicWidth();
                    viewHolder.icon.setLayoutParams(layoutParams);
                }
                viewHolder.nameText = (TextView) view.findViewById(R.id.item_file_name);
                viewHolder.typeText = (TextView) view.findViewById(R.id.item_file_type);
                viewHolder.sizeText = (TextView) view.findViewById(R.id.item_file_size);
                viewHolder.dirArrow = (ImageView) view.findViewById(R.id.item_file_dir);
                viewHolder.dirArrow.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow_systemsetting));
                viewHolder.importButton = (TextView) view.findViewById(R.id.item_file_import);
                viewHolder.removeButton = (TextView) view.findViewById(R.id.item_file_remove);
                viewHolder.divider = (ImageView) view.findViewById(R.id.divider);
                // Storing the holder in the tag lets a recycled convertView skip every
                // findViewById call.
                view.setTag(viewHolder);
            } else {
                viewHolder = (FileItemViewHolder) view.getTag();
            }
            // From here on the code runs for new and recycled rows alike, so backgrounds, colours
            // and visibility are reset on each bind.
            viewHolder.layout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.local_file_list_item_click_bg));
            viewHolder.icon.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.folder_image));
            viewHolder.divider.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.local_file_item_btn_divider));
            viewHolder.importButton.setTextColor(ResourceHelper.getColor(R.color.blue));
            // A new listener is made per bind so that it captures this position; a recycled row
            // would otherwise act on the item it showed before.
            viewHolder.importButton.setOnClickListener(new ImportClickListener(this, position, viewHolder));
            viewHolder.removeButton.setTextColor(ResourceHelper.getColor(R.color.blue));
            viewHolder.removeButton.setOnClickListener(new RemoveClickListener(this, position, viewHolder));
            // Non-focusable buttons let the row itself still receive list item clicks.
            viewHolder.importButton.setFocusable(false);
            viewHolder.removeButton.setFocusable(false);
            viewHolder.nameText.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));
            viewHolder.nameText.setText(dataItem.getName());
            viewHolder.typeText.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_Text));
            viewHolder.sizeText.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_Text));
            // Folder rows hide both buttons and the divider. sizeText becomes the child count with
            // the item_text string appended, so 12 children shows 12 followed by that text.
            if (dataItem.isDirectory()) {
                int childCount = dataItem.getChildCount();
                String itemText = this.context.getString(R.string.item_text);
                viewHolder.typeText.setText(this.context.getString(R.string.btn_folder_text));
                viewHolder.sizeText.setText(String.valueOf(childCount) + itemText);
                viewHolder.icon.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.folder_image));
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.dirArrow.setVisibility(View.VISIBLE);
                viewHolder.dirArrow.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow_systemsetting));
                viewHolder.importButton.setVisibility(View.GONE);
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                String sizeText = dataItem.getSizeText();
                viewHolder.typeText.setText(dataItem.getType());
                // Three spaces pad the size, so a 1536-byte file shows as "   1.50K".
                viewHolder.sizeText.setText("   " + sizeText);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dirArrow.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
				// Which button shows follows the callback's record for the item's path: an
				// imported file offers remove, and any other file offers import.
				if (this.callback.isImported(dataItem.getPath())) {
                    viewHolder.removeButton.setVisibility(View.VISIBLE);
                    viewHolder.importButton.setVisibility(View.GONE);
                } else {
                    viewHolder.importButton.setVisibility(View.VISIBLE);
                    viewHolder.removeButton.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }
}
