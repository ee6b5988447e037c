/*
 * Backs the MEB file dialog's list with the dialog's current files list. Each file's name is shown
 * in a plain, centred TextView.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

final class MebFileAdapter extends BaseAdapter {
    final MebFileDialog dialog;

    MebFileAdapter(MebFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getCount() {
        // dialog.files is read on every call, so after notifyDataSetChanged the list shows
        // whatever list show() last assigned.
        return this.dialog.files.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.dialog.files.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(MebFileDialog.context);
            // The height is 80 px, and gravity 17 equals Gravity.CENTER.
            textView.setHeight(80);
            textView.setGravity(17);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(((File) this.dialog.files.get(position)).getName());
        return textView;
    }
}
