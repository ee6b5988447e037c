/*
 * Same picker built on ContactsContract. onResume starts a thread that runs run, which queries
 * phone data rows whose display name or number contains the search text. run posts 0 on success or
 * -1 otherwise to PickContactsNew20Handler. On 0, the handler calls initSlidingView, which wraps
 * the cursor in a ContactsCursorAdapter and closes the cursor shown before. The cursor from the
 * first empty-filter search stays in firstCursor and is used to find the last clicked row again
 * once the box is empty. updateButtons recolors confirm and cancel to match confirm's enabled
 * state.
 */
package com.obletec.bplusc.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportListActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;

public class PickContactsNew20 extends SupportListActivity implements Runnable{

	private final String tag = "PickContactsNew20";
	private TextView titleText;
	private ImageView backButton;
	TextView emptyView;

	final String nameColumn = ContactsContract.Contacts.DISPLAY_NAME;
	final String sortOrder = nameColumn + " COLLATE LOCALIZED ASC";
	String selectedText = "";
	private ContactsCursorAdapter adapter;

	TextView confirmButton;
	private TextView cancelButton;
	Intent resultIntent = null;
	EditTextWithDel searchBox = null;
	LoadingDialog loadingDialog = null;
	/**
	 * Result of the latest run; the handler and initSlidingView read it, and onDestroy closes it.
	 */
	Cursor cursor = null;
	/**
	 * Cursor from the first run with an empty filter; initSlidingView never closes it, so it can
	 * be scanned to relocate selectedName.
	 */
	private Cursor firstCursor = null;
	/** Cursor behind the adapter that the list shows now. */
	private Cursor shownCursor = null;
	
	Thread searchThread = null;
	/** State of the row made last, which is also its tag. */
	PickerState pickerState;
	private View.OnClickListener confirmListener = new PickContactsNew20ConfirmClickListener(this);
	private View.OnClickListener cancelListener = new PickContactsNew20CancelClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.contact_picker_new);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		titleText.setText(getResources().getString(R.string.rcm_book_friends));
		backButton = (ImageView) findViewById(R.id.titlebar_level_2_back_button);
		backButton.setOnClickListener(new PickContactsNew20BackClickListener(this));
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.setMessage(getString(R.string.picker_please_wait));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		emptyView = (TextView)findViewById(R.id.emptyPicker);
		confirmButton = (TextView)findViewById(R.id.picker_button_confirm);
		cancelButton = (TextView)findViewById(R.id.picker_button_cancel);
		
		listView = this.getListView();
		listView.setItemsCanFocus(true);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new PickContactsNew20ItemClickListener(this));

		
		searchBox = (EditTextWithDel)findViewById(R.id.picker_search);
		searchBox.setIconDrawable(null, false);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchBox.setOnClickListener(new ContactsSearchClickListener(this));
		searchBox.setOnKeyListener(new ContactsEnterKeyListener(this));
		searchBox.addTextChangedListener(new ContactsSearchTextWatcher(this));
		
		selectedText = getString(R.string.pickcontactsnew_noophonenumber);

		if(confirmButton != null){
			confirmButton.setEnabled(false);
			updateButtons(confirmButton);
			confirmButton.setOnClickListener(confirmListener);
		}
		
		if(cancelButton != null){
			cancelButton.setOnClickListener(cancelListener);
		}
		
		AppPreferences.init(this);
	}
	
	/**
	 * Set brightness of confirm button
	 * @param button the button whose enabled state decides the colors
	 */
	final void updateButtons(TextView button){
		// Enabled confirm takes the tts_start_item color and cancel the cancel-button color;
		// disabled swaps the colors and makes confirm unclickable. Both buttons must be present.
		if(button.isEnabled()){	
			confirmButton.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			confirmButton.setClickable(true);
			cancelButton.setTextColor(getResources().getColor(R.color.cmalertdialog_cancelbtn_text_color));
		}else{
			confirmButton.setTextColor(getResources().getColor(R.color.cmalertdialog_cancelbtn_text_color));
			confirmButton.setClickable(false);
			cancelButton.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
		}

	}

	protected void onResume() {
		
		super.onResume();
		if(confirmButton != null){
			confirmButton.setEnabled(false);
			updateButtons(confirmButton);
		}
		loadingDialog.show();
        searchThread = new Thread(this);
        searchThread.start();
	}

	protected void onDestroy() {

		// Drops the adapter and closes the latest cursor before the superclass teardown; searchBox
		// becomes null, which the handler checks before drawing.
		adapter = null;

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		resultIntent = null;
		searchBox = null;
		loadingDialog =null;

		super.onDestroy();
	}

	
	/**
	 * Query phone numbers whose contact name or number matches the search filter
	 */
	@Override
	public synchronized void run() {
		
		// Stays -1 if the query throws or returns null, which makes the handler show the
		// permissions toast.
		int msgWhat = -1;

		try {

			Logger.info(tag, "Search filter =" + searchBox.getText().toString());

			String searchFilter = searchBox.getText().toString();

			// Column order matters: initSlidingView reads index 0 as the number and index 1 as the
			// name.
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone._ID  };
			
			// SQL AND binds tighter than OR, so this reads (name like ? AND phone mimetype) OR
			// (number like ? AND phone mimetype): only phone rows, matched on either field.
			String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME  + " like ?"
					+ " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE  + " = "
					+ "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE  + "'"

					+ " OR "
					
					+ ContactsContract.CommonDataKinds.Phone.NUMBER  + " like ?"
					+ " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE  + " = "
					+ "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE  + "'"
					;
			// Both placeholders get the filter wrapped in %, so "12" becomes "%12%".
			String[] selectionArgs = new String[] { "%" + searchFilter + "%", "%" + searchFilter + "%" };
			
			
			cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					projection, selection, selectionArgs, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME  + " COLLATE LOCALIZED ASC");
			
			// keep the result of the unfiltered query
			if (this.firstCursor == null) {
				// Only the first empty-filter result is kept; later cursors are replaced and
				// closed by initSlidingView.
				if ("".equals(searchFilter)) {
					firstCursor = cursor;
				}
			}
			if (cursor != null) {
				msgWhat = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		handler.sendEmptyMessage(msgWhat);
	}

	private Handler handler = new PickContactsNew20Handler(this);
	
	/**
	 * Initialize the ListView using search results 
	 */
	public final void initSlidingView() {
		// The previous cursor is closed only after setListAdapter has replaced the adapter that
		// used it, and never when it is firstCursor.
		cursor.moveToFirst();
		Cursor previousCursor = shownCursor;
		shownCursor = cursor;
		adapter = new ContactsCursorAdapter(this, this, cursor);

		setListAdapter(adapter);
		if (previousCursor != null && previousCursor != cursor && previousCursor != firstCursor) {
			previousCursor.close();
		}
		
		if (pendingCheckedIndex == -1) {
			confirmButton.setEnabled(false);
			updateButtons(confirmButton);
		}
		
		// With an empty box and a prior click, firstCursor is scanned for the row whose number and
		// name equal the parts of selectedName split at ":\n"; "Ann:\n555" matches number "555"
		// and name "Ann". The index found replaces selectedPosition and is checked; with no match,
		// the old position is used. selectedName must contain ":\n".
		if(searchBox.getText().toString().equals("")){
			if(selectedPosition >=0){
				firstCursor.moveToFirst();
				int i=0;
				while (firstCursor.getCount() != 0) {
					if (firstCursor.getString(0).equals(
							selectedName.split(":\n")[1])
							&& firstCursor.getString(1).equals(selectedName.split(":\n")[0])) {
						selectedPosition = i;
						break;
					}
					i++;
					if (!firstCursor.moveToNext()) {
						break;
					}
				}
				listView.setItemChecked(selectedPosition, true);
				selectedText = selectedName;
				if(confirmButton != null){
					confirmButton.setEnabled(true);
					updateButtons(confirmButton);
				}
			}
		}
	}
	
	/**
	 * Last clicked position and row text, set by PickContactsNew20ItemClickListener.
	 */
	int selectedPosition = -1;
	String selectedName = "";
	ListView listView = null;
	int pendingCheckedIndex = -1;
	final int noPosition = -1;
	int pendingCount=0;
	
}
