/*
 * Binds a raw list of PayInfo entries to pay_info_item_layout rows: a checkbox image, a name and
 * icon chosen by payType, an optional discount line and a divider. Rows reuse a PayTypeViewHolder
 * kept in the view tag. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.parser.PayInfo;
import com.obletec.bplusc.reader.PayType;

import java.util.ArrayList;

public final class PayTypeAdapter extends BaseAdapter{

    private Context context;
    
    /**
     * Raw list; getView casts each element to PayInfo, so an element of another type throws.
     */
    private ArrayList payInfoList;
    
    public PayTypeAdapter(Context context , ArrayList payInfoList){
        this.context = context;
        this.payInfoList = payInfoList;
    }
    
    @Override
    public final int getCount() {
        return payInfoList.size();
    }

    /**
     * Returns null for every position, so callers read entries from the list directly.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the list end return convertView unbound, which is null for a fresh row.
        if(position < payInfoList.size()){
            PayInfo payInfo = (PayInfo) payInfoList.get(position);
            PayTypeViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(context) .inflate(R.layout.pay_info_item_layout, null);
                holder = new PayTypeViewHolder(this);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.check_box_view);
                holder.payTypeIcon = (ImageView) convertView.findViewById(R.id.pay_type_img_view);
                holder.payTypeName = (TextView) convertView.findViewById(R.id.pay_type_name_view);
                holder.discountText = (TextView) convertView.findViewById(R.id.pay_discount_view);
                holder.divider = convertView.findViewById(R.id.divide_view);
                convertView.setTag(holder);
                
            }else{
                holder = (PayTypeViewHolder) convertView.getTag();
            }
            
            // collapsed picks the checkbox image: true shows the selected box, false the
            // unselected one.
            if(payInfo.collapsed){
                holder.checkBox.setImageResource(R.drawable.pay_checkbox_selected);
            }else{
                holder.checkBox.setImageResource(R.drawable.pay_checkbox_unselected);
            }
            
            // Only the MOBILE and ALIPAY codes set the name and icon. Any other payType, null
            // included, keeps what a recycled row showed or the layout defaults on a new row.
            if(PayType.MOBILE.code.equals(payInfo.payType)){
                holder.payTypeName.setText(PayType.MOBILE.nameResId);
                holder.payTypeIcon.setImageResource(PayType.MOBILE.iconResId);
            }else if(PayType.ALIPAY.code.equals(payInfo.payType)){
                holder.payTypeName.setText(PayType.ALIPAY.nameResId);
                holder.payTypeIcon.setImageResource(PayType.ALIPAY.iconResId);
            }
            
            // TextUtils.isEmpty treats null and empty alike, and both hide the discount line.
            if(!TextUtils.isEmpty(payInfo.discountDesc)){
                holder.discountText.setVisibility(View.VISIBLE);
                holder.discountText.setText(payInfo.discountDesc);
            }else{
                holder.discountText.setVisibility(View.GONE);
            }
            
            // Only the last row hides its divider; setting VISIBLE elsewhere restores it on
            // recycled rows.
            if(position == payInfoList.size()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        
        return convertView;
    }

}
