/*
 * Feeds a list of Radio items into a list view, one row per item showing title and anchor. getView
 * inflates a row only when no recycled view is given and reuses that view's stored holder
 * afterwards. setItems swaps the backing list. After release, getCount reports zero.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;

import java.util.List;

/**
 * FM类adapter
 * 
 */
public final class FmAdapter extends BaseAdapter
{
    /**
     * adapter绑定的数据
     */
    private List items;
    private Context context;

    public FmAdapter(Context context, List items)
    {
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getCount()
    {
        // A null list, as left by release or given to the constructor, counts as zero rows, so the
        // list view asks for no row views.
        return this.items == null ? 0 : this.items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
    	return this.items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
    	return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = new ViewHolder(this);
        if (null == convertView) 
        {
            LayoutInflater mInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.listening_fm_listitem, null);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.fm_name);
            // The colour is applied only when a row is first inflated, when the schedule manager
            // reports radio type "7"; recycled rows keep the colour they were built with.
            if ("7".equals(RadioScheduleManager.getInstance().getRadioType()))//按需电台给他换个颜色
            {
                viewHolder.nameView.setTextColor(convertView.getResources().getColor(
                        R.color.radio_ondemand_air_text_color_new));
            }
            // Keeping the holder in the tag lets the else branch reach nameView without another
            // findViewById.
            convertView.setTag(viewHolder);
        } 
        else
        {
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        if (this.items != null && this.items.size() > 0)
        {
        	// Each element is cast to Radio, so the list must hold only Radio objects; a title "A"
        	// with anchor "B" shows as "A B".
        	viewHolder.nameView.setText((((Radio)this.items.get(position)).getTitle())+" "+(((Radio)this.items.get(position)).getAnchor()));
        }

        return convertView; 
    }
    
    /**
     * 更新数据
     * 
     * @param items
     */
    public final void setItems(List items)
    {
        this.items = items;
    }

    /**
     * 释放资源
     */
    public final void release()
    {
        if (this.items != null)
        {
        	// The adapter holds the caller's own list reference, so clearing it here also empties
        	// the list that was passed in.
        	this.items.clear();
        	this.items = null;
        }
        this.context = null;
    }
}
