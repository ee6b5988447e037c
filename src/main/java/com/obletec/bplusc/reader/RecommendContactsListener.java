/*
 * Opens a contact picker for the recommend screen. First it probes whether contacts data can be
 * read by querying the contacts data table. Any exception from that probe, such as missing
 * permission, prints the stack trace, shows a long toast and stops here.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;

final class RecommendContactsListener implements OnClickListener {
	final RecommendBook book;
	RecommendContactsListener(RecommendBook book) { this.book = book; }

	@Override
	public final void onClick(View v) {
		final int con = Build.VERSION.SDK_INT;// 不同版本的选择联系人界面是不同的(Android 1.6 or 2.0以上)
		try {
			book.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(book.context,
					book.context.getResources().getString(R.string.contact_insufficient_permissions),
					Toast.LENGTH_LONG).show();
			return;
		}
		// API level 4 gets the older picker with request code 1. Every other level gets the newer
		// picker with request code 2, so the result handling can tell the two pickers apart.
		if (con == Build.VERSION_CODES.DONUT) { // == 4
			Intent i = new Intent(book, PickContactsNew.class);
			book.startActivityForResult(i, 1);
		} else {
			Intent i = new Intent(book, PickContactsNew20.class);
			book.startActivityForResult(i, 2);
		}
	}
}
