/*
 * Holds one pay row's checkbox, icon, name, discount text and divider, looked up once at inflation
 * and reused from the view tag.
 */
package com.obletec.bplusc.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PayTypeViewHolder {

    
    final PayTypeAdapter adapter;
    
    ImageView payTypeIcon;
    
    ImageView checkBox;
    
    TextView payTypeName,discountText;
    
    View divider;

    PayTypeViewHolder(PayTypeAdapter adapter){
        this.adapter = adapter;
    }
    
    
}
