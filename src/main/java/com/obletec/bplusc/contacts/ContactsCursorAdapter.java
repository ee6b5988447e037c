/*
 * Binds a contacts cursor to single-choice list rows and auto-checks the row whose name or number
 * exactly matches the search box text. getView moves the cursor to the row and reuses or inflates
 * a view. It then compares the search text with that row and updates the hosting activity's
 * checked index, selected label, list check and confirm button before bindView fills the row.
 * newView puts a PickerState on each row as its tag, and bindView reads that tag back. The
 * activity's pendingCount, reset after each search edit, allows one automatic list check per edit.
 */
package com.obletec.bplusc.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

final class ContactsCursorAdapter extends CursorAdapter {

	private Context context;

	private Cursor cursor;

	/**
	 * Column 0 is read as the phone number and column 1 as the name; the log lines in bindView
	 * read those same indices directly.
	 */
	private int data1Column = 0;

	private int data2Column = 1;

	protected LayoutInflater inflater;

	final PickContactsNew20 pickContacts;

	public ContactsCursorAdapter(PickContactsNew20 activity, Context context,
			Cursor c) {
		// The true argument makes CursorAdapter requery automatically when the cursor's content
		// changes.
		super(context, c, true);
		this.pickContacts = activity;
		this.context = context;
		this.cursor = c;
		this.inflater = (LayoutInflater) activity
				.getSystemService("layout_inflater");
	}

	@Override
	public final void bindView(View view, Context itemContext, Cursor itemCursor) {
		// The tag is the PickerState attached in newView.
		PickerState state = (PickerState) view.getTag();
		state.name = itemCursor.getString(this.data2Column);
		state.number = itemCursor.getString(this.data1Column);
		String data = formatLabel(state.name, state.number);
		Logger.error("PickContactsNew20", "cursor data1:" + itemCursor.getString(0));
		Logger.error("PickContactsNew20", "cursor data2:" + itemCursor.getString(1));
		Logger.error("PickContactsNew20", "bindView data:" + data);
		state.checkedView.setText(data);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The adapter moves its own cursor here, so the getString calls below need position to be
		// a valid row.
		Cursor c = this.cursor;
		c.moveToPosition(position);
		// A recycled row is reused only if it carries a tag; otherwise a new row with a new
		// PickerState is inflated.
		if ((convertView == null) || (convertView.getTag() == null)) {
			view = newView(this.context, c, parent);
		} else {
			view = convertView;
		}
		String content = this.pickContacts.searchBox.getText().toString();
		String name = c.getString(this.data2Column);
		String number = c.getString(this.data1Column);

		// An empty search box never matches; otherwise the text must equal the name or the number
		// exactly, case included.
		if (((!content.equals("") && content.equals(name)) || (!content
				.equals("") && content.equals(number)))) {
			this.pickContacts.pendingCheckedIndex = position;
			this.pickContacts.selectedText = formatLabel(name, number);

			if (this.pickContacts.pendingCheckedIndex >= 0) {
				// pendingCount becomes 1 after the first automatic check and stays so until the
				// search text changes, so later getView calls for the row do not check it again.
				if ((this.pickContacts.listView != null)
						&& (this.pickContacts.pendingCount == 0)) {
					this.pickContacts.listView.setItemChecked(
							this.pickContacts.pendingCheckedIndex, true);
					this.pickContacts.pendingCount = 1;
				}

				if (this.pickContacts.confirmButton != null) {
					this.pickContacts.confirmButton.setEnabled(true);
					this.pickContacts
							.updateButtons(this.pickContacts.confirmButton);
				}

				this.pickContacts.pendingCheckedIndex = -1;
			} else {
				this.pickContacts.confirmButton.setEnabled(false);
				this.pickContacts.updateButtons(this.pickContacts.confirmButton);
			}
		}

		bindView(view, this.pickContacts, c);
		return view;
	}

	@Override
	public final View newView(Context itemContext, Cursor itemCursor, ViewGroup parent) {
		View itemView = this.inflater.inflate(
				R.layout.simple_list_item_single_choice20, parent, false);
		// Each inflated row replaces the activity's pickerState field, so that field holds the
		// newest row's state.
		this.pickContacts.pickerState = new PickerState(this.pickContacts);
		this.pickContacts.pickerState.checkedView = ((CheckedTextView) itemView
				.findViewById(R.id.contactText));
		itemView.setTag(this.pickContacts.pickerState);
		return itemView;
	}

	/**
	 * Builds the name, a colon and a newline, then the number. A name over 15 characters keeps its
	 * first 14 plus '...', so a 20-character name gives 14 characters, '...:' and a newline; a
	 * number over 100 characters keeps 99 plus '...'. A null part adds nothing, so two nulls give
	 * an empty string.
	 */
	private static String formatLabel(String name, String phoneNumber) {
		String nameResult = "";
		String phoneNumberResult = "";
		if (name == null) {
			nameResult = "";
		} else if (name.length() <= 15) {
			nameResult = name + ":\n";
		} else if (name.length() > 15) {
			nameResult = name.substring(0, 14) + "...:\n";
		}
		if (phoneNumber == null) {
			phoneNumberResult = "";
		} else if (phoneNumber.length() > 100) {
			phoneNumberResult = phoneNumber.substring(0, 99) + "...";
		} else {
			phoneNumberResult = phoneNumber;
		}
		String resultStr = nameResult + phoneNumberResult;
		if (nameResult.length() > 0 || phoneNumberResult.length() > 0) {
			resultStr = nameResult + phoneNumberResult;
		}

		return resultStr;

	}
}
