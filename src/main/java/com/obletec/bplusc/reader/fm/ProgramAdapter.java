/*
 * Binds a list of Radio objects to program rows and picks each row's background and text colour.
 * The row whose getCoverUrl equals the selected id gets the playing colour. Rows that
 * RadioScheduleManager reports as inside their time slot get the replay colour, and the rest have
 * no background. ProgramListView sets the list and the selected id, then calls
 * notifyDataSetChanged to repaint.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.util.Logger;

import java.util.List;

/**
 * FM节目单的列表项适配器
 */
public final class ProgramAdapter extends BaseAdapter {
	/**
	 * 持有上下文对象和节目单集合列表
	 */
    private Context context;
    /**
     * Raw list of Radio objects; while it is null, getCount reports 0 rows.
     */
    private List programs;
    /**
     * Compared with each Radio's getCoverUrl; while it is null, no row gets the playing colour.
     */
    private String selectedId;

    /**
     * Drops the list and the context; getView needs the context for inflation and resources, so
     * rows cannot be built afterwards.
     */
    public final void release() {
        if (programs != null)
            programs = null;
        context = null;
    }

    public ProgramAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置节目单集合列表
     * @param programs	-节目单集合列表
     */
    public final void setPrograms(List programs) {
        this.programs = programs;
    }

    /**
     * 获取分类项数目
     */
    public final int getCount() {
        return programs != null ? programs.size() : 0;
    }

    public final Object getItem(int position) {
        // Returns a placeholder string instead of null when no list is set.
        return programs != null ? programs.get(position) : "";
    }

    public final long getItemId(int position) {
        // Row ids are plain positions, so the same id can point to a different program after the
        // list changes.
        return (long) position;
    }

    /**
     * 项构建
     * @param position	当前项的位置
     * @param convertView	可复用的视图，可能为null
     * @param paent	需要添加当前项的父视图对象
     * @return convertview	当前项的视图层
     */
    public final View getView(int position, View convertView, ViewGroup paent) {
    	Logger.info("onlive", "adapter getview:" + programs.get(position) + " index: " + position);
    	// 自定义视图
        ProgramViewHolder holder = new ProgramViewHolder(this);
        // A new row stores its holder as its tag, and a recycled row reads the holder back from
        // its tag. The holder made above is therefore kept only for new rows.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            		.inflate(R.layout.listening_fm_program_item, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.raido_fm_item_);
            holder.nameText = (TextView) convertView.findViewById(R.id.fm_program_name);
            convertView.setTag(holder);
        } else {
        	holder = (ProgramViewHolder) convertView.getTag();
        }
        if (programs != null && programs.size() > 0) {
        	if (programs != null && programs.size() > 0) {
        		Radio radio = (Radio) programs.get(position);
        		String name = radio.getPlayUrl();
        		String type = radio.getCategory();
        		String playUrl = radio.getAnchor();
        		String radioId = radio.getCoverUrl();
        		// The selected check below comes first, so a row that is both selected and inside
        		// its time slot shows the playing colour, not the replay one.
        		boolean replay = RadioScheduleManager.getInstance().isInTimeSlotWrapped(name, type);
        		if (selectedId != null && selectedId.equals(radioId)) {
    				holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blocklist_item_bg));
    				holder.nameText.setTextColor(context.getResources().getColor(R.color.radio_play_program_color));
    				Logger.info("radio", radio.getCoverUrl() + " " +radio.getAnchor());
    			} else if (replay) {
    				holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blocklist_item_bg));
    				holder.nameText.setTextColor(context.getResources().getColor(R.color.radio_replay_program_color));
    			} else {
    				// The background is cleared here because a recycled row may still carry a
    				// highlight from the position it showed before.
    				holder.itemLayout.setBackgroundDrawable(null);
    				holder.nameText.setTextColor(context.getResources().getColor(R.color.radio_unplay_program_color));
    			}
        		// The visible text is getPlayUrl and getAnchor joined by a single space.
        		holder.nameText.setText(name + " " + playUrl);
        	}
        }
        return convertView;
    }

    /**
     * Takes effect on the next getView; callers follow it with notifyDataSetChanged.
     */
    public final void setSelectedId(String id) {
        selectedId = id;
    }
}
