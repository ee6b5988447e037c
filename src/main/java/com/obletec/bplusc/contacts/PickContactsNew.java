/*
 * Lets the user pick one phone number from the old People and Phones contacts provider. Each
 * resume, and each search-text change, starts a thread that runs run. run builds one
 * "name:\nnumber" string per phone row whose person matches the search text, drops rows with no
 * number, and posts a message. PickContactsNewHandler then calls initSlidingView to fill the
 * single-choice list and check a row. Helper listener classes in this package read and write the
 * package-private fields (selectedItem, selectedPosition, selectedName, confirmButton, searchBox)
 * to track the pick and return it through resultIntent.
 */
package com.obletec.bplusc.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportListActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;

/**
 * run is synchronized on the activity, so searches started close together by onResume and the text
 * watcher execute one after another, each rebuilding allNames, matchedNames and
 * pendingCheckedIndex.
 */
public class PickContactsNew extends SupportListActivity implements Runnable{

	String tag = "PickContactsNew";
	private ContentResolver contentResolver = null;
	private Cursor peopleCursor = null;
	private Cursor searchCursor = null;
	/**
	 * Rows come from People.CONTENT_URI; queryContacts reads index 1 as the name and looks up _ID
	 * by column name, while numbers come from a separate Phones query per person.
	 */
	private final String[] projection = {People._ID,People.NAME,Phones.NUMBER,Phones.TYPE,Phones.LABEL,"primary_phone"};
	private TextView titleText;
	private ImageView backButton;
	private Context context;
	
	final String sortKey = People.NAME;
	final String sortOrder = sortKey + " COLLATE LOCALIZED ASC";
	final int choiceMode = AbsListView.CHOICE_MODE_SINGLE;
	/**
	 * Text of the chosen row in "name:\nnumber" form, which PickContactsNewConfirmClickListener
	 * splits at the first newline; if it holds no newline, confirming finds an empty number and
	 * shows a toast.
	 */
	String selectedItem = "";
	Boolean firstLoad=true;
	/**
	 * Every entry built by the last query, including those whose number became "N".
	 */
	private String[] allNames = new String[0];
	/**
	 * allNames without the "N" entries; this array backs the list, so list positions index into
	 * it.
	 */
	private String[] matchedNames = new String[0];
	TextView confirmButton;
	private TextView cancelButton;
	Intent resultIntent = null;
	EditTextWithDel searchBox = null;
	LoadingDialog loadingDialog = null;
	
	Thread searchThread = null;
	
	private View.OnClickListener backListener = new PickContactsNewBackClickListener(this);
	private View.OnClickListener confirmListener = new PickContactsNewConfirmClickListener(this);
	private View.OnClickListener cancelListener = new PickContactsNewCancelClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		context = this;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.contact_picker_new);
		
		titleText = (TextView) findViewById(R.id.titlebar_text);
		titleText.setText(getResources().getString(R.string.rcm_book_friends));
		
		backButton = (ImageView) findViewById(R.id.titlebar_level_2_back_button);
		backButton.setOnClickListener(backListener);
		
		selectedItem = getString(R.string.pickcontactsnew_noophonenumber);
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.setMessage(getString(R.string.picker_please_wait));
		loadingDialog.show();
		loadingDialog.setCancelable(false);
		
		listView = this.getListView();
		listView.setItemsCanFocus(true);
		// Single choice lets initSlidingView mark at most one row with setItemChecked.
		listView.setChoiceMode(choiceMode);
		
		listView.setOnItemClickListener(new PickContactsNewItemClickListener(this));
		
		searchBox = (EditTextWithDel)findViewById(R.id.picker_search);
		searchBox.setIconDrawable(null, false);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchBox.setOnClickListener(new PickContactsNewSearchClickListener(this));
		searchBox.setOnKeyListener(new PickContactsNewSearchKeyListener(this));
		// Each edit starts another search thread; see PickContactsNewSearchTextWatcher.
		searchBox.addTextChangedListener(new PickContactsNewSearchTextWatcher(this));

		confirmButton = (TextView) findViewById(R.id.picker_button_confirm);
		if(confirmButton != null){
			// Confirm stays disabled until a row is clicked or initSlidingView checks one.
			confirmButton.setEnabled(false);
			confirmButton.setOnClickListener(confirmListener);
		}
		
		cancelButton = (TextView)findViewById(R.id.picker_button_cancel);
		if(cancelButton != null){
			cancelButton.setOnClickListener(cancelListener);
		}
		
		AppPreferences.init(this);
	}

	/**
	 * Re-runs the search with the current box text on each resume and disables confirm until
	 * initSlidingView decides again; the handler hides the dialog when results arrive.
	 */
	protected void onResume() {
		
		super.onResume();
		if(confirmButton != null){
			confirmButton.setEnabled(false);
		}
		loadingDialog.show();
        searchThread = new Thread(this);
        searchThread.start();
	}
	
	// 查询给定文字的所有联系人和电话号码
	private String[] queryContacts(String searchFilter){
		
		// Two passes over the same query: the first sums each matching person's phone rows to size
		// the array, and the second fills one entry per phone row. A person with three numbers
		// yields three entries, and one with none yields none. Any exception is printed and the
		// array as built so far is returned.
		String[] names = new String[0];
		int counts = 0;
		
		try {
			contentResolver = context.getContentResolver();
			// The filter is wrapped in % so it matches anywhere in the name; an empty filter
			// becomes "%%" and matches every person whose name is not null.
			searchCursor = contentResolver.query(People.CONTENT_URI, projection, People.NAME + " like ?", new String[] { "%" + searchFilter + "%" }, sortOrder);
			// Identical second cursor used only for counting, so searchCursor is still at its
			// start for the fill pass.
			peopleCursor = contentResolver.query(People.CONTENT_URI, projection, People.NAME + " like ?", new String[] { "%" + searchFilter + "%" }, sortOrder);
			int contactsCounts = 0;
			if(peopleCursor!=null){
				contactsCounts = peopleCursor.getCount();
			}
			if(peopleCursor!=null){
				
				if(contactsCounts > 0){
					
					peopleCursor.moveToFirst();
					
					counts = 0;
					
					for (int i = 0; i < peopleCursor.getCount(); i++) {
						String oldid=peopleCursor.getString(peopleCursor.getColumnIndex(People._ID));
						// Phone rows are tied to a person through the person column holding the
						// People _ID.
						Cursor numC = contentResolver.query(Phones.CONTENT_URI, null, "person = " + oldid, null, null);
						if(numC != null){
							counts +=numC.getCount();
							numC.close();
						}
						if (!peopleCursor.moveToNext()) {
							break;
						}
					}
				}
				peopleCursor.close();
				
			}
			
			if(searchCursor!=null){
				
				if(searchCursor.getCount() > 0){
					
					searchCursor.moveToFirst();
					
					// Sized by the counting pass; each phone row below takes the next slot through
					// counter.
					names = new String[counts];
					
					int counter = 0;
					for (int i = 0; i < searchCursor.getCount(); i++) {
						String name = searchCursor.getString(1);
						String oldid=searchCursor.getString(searchCursor.getColumnIndex(People._ID));
						Cursor numCursor = contentResolver.query(Phones.CONTENT_URI, null, "person = " + oldid, null, null);
						if(numCursor != null)
						{
							// One number: the entry is built from it directly; the branch for more
							// than one number repeats the same formatting per number.
							if (numCursor.getCount() == 1) {
								numCursor.moveToNext();
								String number = numCursor.getString(numCursor.getColumnIndex(Phones.NUMBER));
								if(null == name) {
									name = "";
								}
								if(null == number) {
									number = "";
								}
								// An empty number becomes "N", the marker run uses to drop the
								// entry.
								if(number.equals("")){
									number = "N"; // 没有电话号码的
								}
								// Names of up to 15 characters are kept whole, and a 20-character
								// name becomes its first 14 characters plus "..."; each entry is
								// the name, then ":\n", then the number.
								if(name.length() <= 15){
									try {
										names[counter] = name + ":\n";
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Numbers of up to 100 characters are appended whole; a
									// 120-character number becomes its first 99 characters plus
									// "...".
									if(number.length() <= 100){
										try {
											names[counter] += number;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else if(number.length() > 100){ // 号码过长
										if(counter>=0 && counter < names.length){
											names[counter] = names[counter] + number.substring(0, 99) + "...";
										}
									}
								}else if(name.length() > 15){ // 联系人姓名过长
									try {
										names[counter] = name.substring(0, 14) + "...:\n";
									} catch (Exception e) {
										e.printStackTrace();
									}

									if(number.length() <= 100){
										try {
											names[counter] += number;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else if(number.length() > 100){ // 号码过长
										try {
											names[counter] = names[counter] + number.substring(0, 99) + "...";
										} catch (Exception e) {
											e.printStackTrace();
										}								
									}
								}
								// A person whose name equals a non-empty filter exactly is
								// preselected: pendingCheckedIndex gets this entry's index in
								// names, which run later maps into matchedNames. If several
								// entries match, the last one wins.
								if(!searchFilter.equals("") && name.equals(searchFilter)){
									pendingCheckedIndex = counter;
									try {
										selectedItem = names[counter];
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								counter++;
							}
							else if(numCursor.getCount() > 1){
								// Each phone row of the person becomes its own entry, formatted as
								// in the single-number branch.
								while (numCursor != null && numCursor.moveToNext()) {
			
									String number = numCursor.getString(numCursor
											.getColumnIndex(Phones.NUMBER));
									if(null == name) {
										name = "";
									}
									if(null == number) {
										number = "";
									}
									if(number.equals("")){
										number = "N"; // 没有电话号码的
									}
									if (name.length() <= 15) {
										names[counter] = name + ":\n";
										if(number.length() <= 100){
											names[counter] += number;
										}else if(number.length() > 100){ // 号码过长
											names[counter] = names[counter] + number.substring(0, 99) + "...";
										}
									} else if (name.length() > 15) { // 联系人姓名过长
										names[counter] = name.substring(0, 14) + "...:\n";
										if(number.length() <= 100){
											names[counter] += number;
										}else if(number.length() > 100){ // 号码过长
											names[counter] = names[counter] + number.substring(0, 99) + "...";
										}
									}
									if(!searchFilter.equals("") && name.equals(searchFilter)){
										pendingCheckedIndex = counter;
										selectedItem = names[counter];
									}
									counter++;
								}
							}
							numCursor.close();
						}
						
						if (!searchCursor.moveToNext()) {
							break;
						}
					}
				}else{
					// No person matched, so nothing is preselected.
					pendingCheckedIndex = -1;
				}
				
				searchCursor.close();
				
			}
			
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return names;
	}

	// 查询并显示结果
	@Override
	public synchronized void run() {
		
		// Reads the current box text, rebuilds allNames, then copies every entry not ending in "N"
		// into matchedNames and converts the preselected index. Example: allNames ["A:\n1",
		// "B:\nN", "C:\n3"] with pending 2 gives matchedNames ["A:\n1", "C:\n3"] and
		// pendingCheckedIndex 1.
		try {
			allNames = queryContacts(searchBox.getText().toString());
			// Kept locally and reset, so the field stays -1 unless the preselected entry survives
			// the filter.
			int pending = pendingCheckedIndex;
			pendingCheckedIndex = -1;
			
			// 得到有效电话号码数
			int counter = 0;
			// First pass counts the surviving entries so matchedNames is sized exactly.
			for (int i = 0; i < allNames.length; i++) {
				if (!(String.valueOf(allNames[i].charAt(allNames[i].length()-1)).equals("N"))) {
					counter++;
				}
			}
			
			matchedNames = new String[counter];
			int count = 0;
			for (int i = 0; i < allNames.length; i++) {
				// 标示无有效电话号码的联系人为"N"
				if (!(String.valueOf(allNames[i].charAt(allNames[i].length()-1)).equals("N"))) { 
					if(count < matchedNames.length){
						matchedNames[count] = allNames[i];
					}
					if(i == pending){
						pendingCheckedIndex = count;
					}
					count++;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sent even after an exception, so the handler still redraws the list and hides the
		// loading dialog.
		handler.sendEmptyMessage(0);
	}
	/**
	 * Bound to the looper of the thread that constructs the activity; its handleMessage calls
	 * initSlidingView.
	 */
	private Handler handler = new PickContactsNewHandler(this);
	
	/**
	 * Initialize the ListView using search results 
	 */
	public final void initSlidingView() {
		
		// Replaces the adapter with the current matchedNames.
		setListAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, matchedNames));
		
		// A row preselected by run is checked and confirm is enabled; the index is then cleared so
		// a later refresh does not check it again.
		if (pendingCheckedIndex >= 0) {
			if (listView != null) {
				listView.setItemChecked(pendingCheckedIndex, true);
			}
			if (confirmButton != null) {
				confirmButton.setEnabled(true);
			}
			pendingCheckedIndex = -1;
		}else{
			confirmButton.setEnabled(false);
		}
		
		// With an empty search box, the last clicked position is checked again and its text
		// restored as the pick, so clearing the search brings back an earlier choice.
		if(searchBox.getText().toString().equals("")){
			if(selectedPosition >=0){
				listView.setItemChecked(selectedPosition, true);
				selectedItem = selectedName;
				if(confirmButton != null){
					confirmButton.setEnabled(true);
				}
			}
		}
		
	}
	
	/**
	 * Position and text of the last clicked row, set by PickContactsNewItemClickListener.
	 */
	int selectedPosition = -1;
	String selectedName = "";
	/**
	 * Index to check on the next initSlidingView, with -1 meaning none; run writes it on the
	 * search thread and initSlidingView reads it through the handler.
	 */
	private int pendingCheckedIndex = -1;
	private ListView listView = null;
}
