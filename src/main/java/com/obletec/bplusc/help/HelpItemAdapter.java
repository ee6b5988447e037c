/*
 * Supplies rows for a list of help titles. Each row inflates myreading_block_item, shows the title
 * at its position, and puts an arrow icon to the right of the label, scaled by screen width. The
 * items list is the caller's own list, used as given.
 */
package com.obletec.bplusc.help;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.ArrayList;

/**
 * Adapter for the list of help topics.
 */

final class HelpItemAdapter extends BaseAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	private Drawable iconDrawable;

	protected ArrayList items;

	public HelpItemAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// A new holder is made only for a newly inflated row; a recycled row brings its holder
			// back in its tag.
			holder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.myreading_block_item, parent, false);
		}
		// The arrow is fetched again on every call; if ResourceHelper returns null, the app's own
		// drawable is used instead.
		iconDrawable = ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow);
		if(iconDrawable == null){
			iconDrawable = context.getResources().getDrawable(R.drawable.setting_plugin_arrow);
		}
		// Scale the arrow icon according to the screen width
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Worked example for a 100-px icon: width up to 320 gives 50, 321 to 719 gives 66 (integer
		// 2/3), 720 to 800 keeps 100, and above 800 gives 150.
		if (dm.widthPixels <= 320) {
			iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth() / 2,
					iconDrawable.getIntrinsicHeight() / 2);
		} else if(dm.widthPixels < 720){
			iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth() * 2 / 3,
					iconDrawable.getIntrinsicHeight() * 2 / 3);
		} else if(dm.widthPixels > 800){
			iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth() * 3 / 2,
					iconDrawable.getIntrinsicHeight() * 3 / 2);
		} else {
			iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
		}
		convertView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.help_page_list_item_bg));
		// The label is looked up and restyled on every call, recycled or not, before the holder is
		// put back in the tag.
		holder.label = (TextView) convertView.findViewById(R.id.myreading_block_item_label);
		holder.label.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
		holder.label.setCompoundDrawables(null, null, iconDrawable, null);
		convertView.setTag(holder);
		holder = (ViewHolder) convertView.getTag();
		// A position past the end of items leaves the label's previous text in place.
		if (position < this.items.size()) {
			holder.label.setText((CharSequence) this.items.get(position));
		}
		return convertView;
	}

	// The number of items in this adapter
	@Override
	public int getCount() {
		return this.items.size();
	}

	// Return the data item at the specified position
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	// Return the position as the item id
	@Override
	public long getItemId(int position) {
		return position;
	}
}
