package com.obletec.bplusc.reader.ui.share;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for contact.
 * 
 */
public final class ContactViewHolder {
    /**
     * The name of contact.
     */
    public TextView nameView;

    /**
     * The phone of contact.
     */
    public TextView phoneView;

    /**
     * The avatar of contact.
     */
    public ImageView avatarView;

    /**
     * The status icon of contact.
     */
    public ImageView badgeView;

    /**
     * The check box of contact.
     */
    public CheckBox checkBox;
}
