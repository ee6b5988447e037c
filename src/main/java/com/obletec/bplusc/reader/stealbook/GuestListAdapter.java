/*
 * Binds a list of GuestEntry records to list rows, one guest per row. Each element is cast to
 * GuestEntry when its row is drawn, so the list must hold only that type. A row is inflated once
 * and its child views are cached in a ViewHolder kept as the view's tag, so reused rows read the
 * holder back instead of searching the layout again. Each row shows the guest's name, sex icon,
 * visit or steal text, distance and time, and formatDistance turns the raw distance into a unit
 * string.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.stealbook.model.GuestEntry;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.ArrayList;

public final class GuestListAdapter extends BaseAdapter {
	
    /**
     * The list is kept by reference, so changes the caller makes to it show up in later getCount
     * and getView calls.
     */
    public Context context;
    public ArrayList guests;
    /**
     * Codes compared with GuestEntry.sex; any other value, null included, hides the sex icon.
     */
    private final String maleCode = "1";
    private final String femaleCode = "2";
    
    public GuestListAdapter(Context context, ArrayList infos) {
        this.context = context;
        guests = infos;
    }
    
    @Override
    public final int getCount() {
        return guests.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return guests.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the guest, when the list
        // changes.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A position past the end of the list skips all binding and hands back convertView as it
        // was given.
        if(position < guests.size()) {
            GuestEntry info = (GuestEntry)guests.get(position);
            ViewHolder holder;

            // No recycled row: inflate a new one with no parent, look up its children once and
            // store the holder as the tag for later reuse.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.guest_list_item, null);
                holder = new ViewHolder(this);

                holder.nameView = (TextView)view.findViewById(R.id.nameText);
                holder.sexView = (ImageView)view.findViewById(R.id.sexView);
                holder.infoView = (TextView)view.findViewById(R.id.infoView);
                holder.placeView = (ImageView)view.findViewById(R.id.placeView);
                holder.distanceView = (TextView)view.findViewById(R.id.distanceView);
                holder.timeView = (TextView)view.findViewById(R.id.timeView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            
            // The nickname comes first, then the account name, then the number. A null or empty
            // value falls through to the next, and if all are empty the name shows as blank.
            String name = "";
            // 优先显示别名
            if (info.nickName != null && !"".equals(info.nickName)) {
                name = info.nickName;
            } else if (info.accountName != null && !"".equals(info.accountName)) {
                name = info.accountName;
            } else if (info.msisdn != null && !"".equals(info.msisdn)) {
                name = info.msisdn;
            }
            holder.nameView.setText(name);
            
            // 性别
            if (maleCode.equals(info.sex)) {
                holder.sexView.setVisibility(View.VISIBLE);
                holder.sexView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.guest_male));
            } else if (femaleCode.equals(info.sex)) {
                holder.sexView.setVisibility(View.VISIBLE);
                holder.sexView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.guest_female));
            } else {
                holder.sexView.setVisibility(View.GONE);
            }
            
            // 信息
            if ("1".equals(info.isSteal)) { // 拜访
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(R.string.stealbook_guest_list_visit);
            } else if ("0".equals(info.isSteal)) { // 偷书
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(context.getString(R.string.stealbook_guest_list_steal) + "《" + info.contentName + "》");
            }
            
            // 距离
            if (info.distance != null && !"".equals(info.distance)) {
                holder.distanceView.setVisibility(View.VISIBLE);
                holder.distanceView.setText(formatDistance(info.distance));
            } else {
                holder.distanceView.setVisibility(View.GONE);
            }
            
            // 时间
            if (info.time != null && !"".equals(info.time)) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(info.time);
            }
        }
        return view;
    }
    
    /**
     * Reads the string as a whole number and picks a display form: "0" gives the zero-distance
     * text, "850" gives 850 plus the metre unit, "23500" gives 23 plus the kilometre unit because
     * the division drops the remainder, and 12000000 gives the over-10000-km text. A non-numeric
     * string makes parseLong throw, and the catch returns null.
     */
    private String formatDistance(String distance) {
        try {
            long disPlace = Long.parseLong(distance);

            if (0 == disPlace) {
                distance = context.getResources().getString(R.string.stealBook_distance_is_0);
            } else if (0 < disPlace && disPlace <= 999) {
                // 格式为：X米
                distance = disPlace + context.getResources().getString(R.string.stealBook_distance_unit_metre);
            } else if (999 < disPlace && disPlace < 10000 * 1000) {
                disPlace = disPlace / 1000;
                // 格式为：X公里
                distance = disPlace + context.getResources().getString(R.string.stealBook_distance_unit_kilometres);
            } else if (disPlace > 10000 * 1000) {
                distance = context.getResources().getString(R.string.stealBook_distance_greater_than_10000_kilometres);
            }
        } catch (Exception e) {
            e.printStackTrace();
            distance = null;
        }
        
        return distance;
    }
}
