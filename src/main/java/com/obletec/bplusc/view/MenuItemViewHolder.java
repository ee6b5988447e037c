/*
 * Caches one menu cell's thumbnail and title views so rebinding skips findViewById.
 */
package com.obletec.bplusc.view;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuItemViewHolder{
    final MenuItemAdapter adapter ;
    
    ImageView thumbImage = null;
    
    TextView nameText = null;

    MenuItemViewHolder(MenuItemAdapter adapter){
        this.adapter = adapter;
    }
    
}
