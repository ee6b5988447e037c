/*
 * Caches one guest row's child views so GuestListAdapter.getView can rebind recycled rows without
 * repeating findViewById; adapter records the owner.
 */
package com.obletec.bplusc.reader.stealbook;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public TextView nameView;
    public ImageView sexView;
    public TextView infoView;
    public ImageView placeView;
    public TextView distanceView;
    public TextView timeView;
    final GuestListAdapter adapter;
    
    ViewHolder(GuestListAdapter owner) {
        adapter = owner;
    }
}
