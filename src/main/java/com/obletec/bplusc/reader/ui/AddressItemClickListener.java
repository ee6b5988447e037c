/*
 * Reads the AddressInfo at the clicked position from the PresentBook's contact adapter and writes
 * into that screen's fields. A null item or a null address is ignored.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.ui.share.AddressInfo;

/**
 * Picking a found contact puts its number, without dashes and the +86 prefix, in the receiver
 * field and closes the list.
 */
final class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final PresentBook book;

    AddressItemClickListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressInfo item = (AddressInfo) book.contactAdapter.getItem(position);
        if (item == null || item.getAddress() == null) {
            return;
        }
        // Dashes and spaces are removed first so the prefix check works on "+86 123-4567", giving
        // "1234567".
        String number = item.getAddress().replace("-", "").replace(" ", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        book.contactPicked = true;
        book.selectedNumber = number;
        book.friendNumInput.setText(number);
        // Puts the caret after the last digit.
        book.friendNumInput.setSelection(number.length());
        book.searchResultLayout.setVisibility(View.GONE);
    }
}
