/*
 * Supplies rows for the contact list from an untyped list of AddressInfo items, caching a
 * ContactViewHolder in each row's tags. A row's tag_first holds its current position and
 * tag_second holds its holder; the click listeners read both back to find the tapped contact. Each
 * row shows name, address, photo or a default image, an optional badge, and a checkbox that
 * reflects the item's checked flag. The name is width-limited so the other row elements still fit
 * on screen.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;

import java.util.ArrayList;

final class ContactsAdapter extends BaseAdapter
{
    final ContactsActivity activity;
    
    private LayoutInflater inflater;
    ArrayList items;

    public ContactsAdapter(ContactsActivity context, ArrayList data)
    {
        activity = context;
        inflater = (LayoutInflater) activity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = data;
    }

    @Override
    public final int getCount() {
        // A null list is reported as empty rather than failing.
        return null == items ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if ((null == items) || (0 == items.size()))
        {
            return null;
        }

        ContactViewHolder holder = null;
        final int dataIndex = position;
        AddressInfo data = (AddressInfo) items.get(position);

        if (null == view)
        {
            view = (View) inflater.inflate(R.layout.share_contact_list_item_layout,
                    parent, false);

            holder = new ContactViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.photo);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.phoneView = (TextView) view.findViewById(R.id.phone);
            holder.badgeView = (ImageView) view.findViewById(R.id.has_app);
            holder.checkBox = (CheckBox) view.findViewById(R.id.select_checkbox);

            // The checkbox cannot take focus or clicks, so taps reach the list's item click
            // listener, which toggles both the model and the checkbox.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setFocusableInTouchMode(false);
            holder.checkBox.setClickable(false);

            view.setTag(R.id.tag_first, position);
            view.setTag(R.id.tag_second, holder);
        } 
        else
        {
            holder = (ContactViewHolder) view.getTag(R.id.tag_second);
            // A recycled row keeps its holder but needs the new position. Otherwise a tap would
            // act on the item the row showed before.
            view.setTag(R.id.tag_first, position);
        }

        // This is the horizontal space taken by everything except the name: both list margins, the
        // checkbox, four photo margins and the photo. For example, 2×16 + 48 + 4×8 + 96 = 208,
        // which leaves 1080 − 208 = 872px for the name on a 1080px-wide screen.
        int totalOccupySpace = (int) (activity.getResources().getDimension(
                R.dimen.contacts_list_margin_left)
                * 2
                + activity.getResources().getDimension(
                        R.dimen.contacts_item_checkbox_height)
                + activity.getResources().getDimension(R.dimen.contacts_item_photo_margin_left)
                * 4 + activity.getResources().getDimension(R.dimen.contacts_item_photo_width));
        int maxWidth = (activity.getResources().getDisplayMetrics().widthPixels)
                - totalOccupySpace;

        if (data.isSelected())
        {
            holder.badgeView.setImageResource(R.drawable.share_contact_has_app_icon);
            holder.badgeView.setVisibility(View.VISIBLE);

            // When the badge is shown, its height is also taken off the name width; in the
            // example, 872 − 40 = 832px.
            maxWidth = maxWidth
                    - (int) (activity.getResources().getDimension(R.dimen.contacts_item_has_app_icon_height));
        } else
        {
            holder.badgeView.setVisibility(View.GONE);
        }

        if (null != data.getName())
        {
            holder.nameView.setText(data.getName());
            holder.nameView.setMaxWidth(maxWidth);
        }
        if (null != data.getAddress())
        {
            holder.phoneView.setText(data.getAddress());
        }

        Bitmap photo = ((AddressInfo) items.get(dataIndex)).getPhoto();
        if (null != photo)
        {
            holder.avatarView.setImageBitmap(photo);
        } else
        {
            holder.avatarView.setImageResource(R.drawable.share_contact_photo_default);
        }

        // The checkbox is set on every bind, so a recycled row does not keep the previous item's
        // tick.
        holder.checkBox.setChecked(data.isChecked());

        return view;
    }
}
