/*
 * onCreate wires the search box, the main list with a recent-contacts header, and a separate
 * search-result list. It then shows a wait dialog and starts two background threads. Once contacts
 * are present, loadNextPage first fetches the page size and then sends numbers in pages through a
 * presenter built with sendHandler. runContactsTask marks the matching contacts, and
 * onContactsTaskFinished redraws the lists. hasLoaded ends paging; it is set on cancel, on close,
 * or when no usable page size arrives. Each new request releases the previous presenter first.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.parser.ReaderUserInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.view.LoadingDialog;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contact picker. page_from 1 (SMS share) picks up to 50 contacts and returns them as "result", with
 * the recent contacts as "recent"; page_from 2 (payment number, book present) picks one and returns
 * its number as "select". The phone contacts load in the background; then the numbers are checked
 * page by page (page size from the pub_msisdn_list_max description) and readers of the app get a
 * badge.
 */
public class ContactsActivity extends SupportActivity implements View.OnClickListener {
    /**
     * All phone contacts in list order; stays null until loaded, which loadNextPage and
     * refreshContactLists both allow for.
     */
    ArrayList<AddressInfo> contacts;
    /**
     * Picked contacts, never null after onCreate; page 2 uses only the first entry.
     */
    ArrayList<AddressInfo> selectedContacts;
    /**
     * Contacts shown in the recent header; null means none, and then no "recent" extra is
     * returned.
     */
    ArrayList<AddressInfo> recentContacts;
    /**
     * The same list object stays bound to searchAdapter, which is created over it in onCreate.
     */
    ArrayList<AddressInfo> searchResults = new ArrayList<AddressInfo>();
    /**
     * Any value but 2 behaves as page 1 in finishWithResult and refreshContactLists.
     */
    int sourcePage = 1;
    boolean presentBook = false;
    /** The check box checked last and its index, which page 2 unchecks on the next pick. */
    CheckBox selectAllBox;
    int selectedIndex = -1;

    ContactListView contactListView;
    ContactListView searchResultListView;
    View emptyResultView;
    EditText searchInput;
    View searchClearIcon;
    ContactHeaderView recentHeaderView;
    ContactHeaderView searchHeaderView;
    ContactsAdapter contactAdapter;
    ContactsAdapter recentAdapter;
    ContactsAdapter searchAdapter;
    private Button confirmButton;
    LoadingDialog loadingDialog;

    Thread contactThread;
    String keyword;
    boolean dataReady = false;
    /** Set when the screen closes; replies that come later are dropped. */
    boolean hasLoaded = false;
    /**
     * Stays -1 until a page size is known; while it is -1, loadNextPage asks for the size instead
     * of sending numbers.
     */
    int pageSize = -1;
    /**
     * Index of the first contact not yet sent for checking.
     */
    int pageStart = 0;
    /**
     * The request in flight; loadNextPage releases it before making the next one, and onDestroy
     * releases it too.
     */
    AbsPresenter dataPresenter;
    ContactsTask syncHandler;
    /** Numbers sent for checking, encrypted, with the contact each stands for. */
    private final Map<String, AddressInfo> checkedNumbers = new ConcurrentHashMap<String, AddressInfo>();

    Handler contactsHandler = new LoadHandler(this);
    Handler searchHandler = new SearchResultHandler(this);
    Handler sendHandler = new ResponseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_contacts);
        Intent intent = getIntent();
        sourcePage = intent.getIntExtra("page_from", 1);
        presentBook = intent.getBooleanExtra("PRESENT_BOOK", false);
        ArrayList<AddressInfo> selected = intent.getParcelableArrayListExtra("selected");
        // A copy, so the caller's list changes only through the result.
        selectedContacts = selected == null ? new ArrayList<AddressInfo>() : new ArrayList<AddressInfo>(selected);
        setTitleBarText(getString(R.string.rcm_book_friends));

        searchInput = (EditText) findViewById(R.id.picker_search);
        searchClearIcon = findViewById(R.id.contacts_search_clear);
        contactListView = (ContactListView) findViewById(R.id.contacts_listview);
        searchResultListView = (ContactListView) findViewById(R.id.contacts_search_listview);
        emptyResultView = findViewById(R.id.emptyPicker);
        confirmButton = (Button) findViewById(R.id.picker_button_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.picker_button_cancel).setOnClickListener(this);
        searchClearIcon.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnKeyListener(new EnterKeyListener(this));

        recentHeaderView = new ContactHeaderView(this);
        recentHeaderView.hideRecentList();
        // Taps in the recent header go to the search-result click listener, not to the main list's
        // listener.
        recentHeaderView.getContactList().setOnItemClickListener(new SearchResultClickListener(this));
        contactListView.addHeaderView(recentHeaderView);
        contactListView.setOnItemClickListener(new ContactSelectClickListener(this));
        contactListView.setOnScrollListener(new ContactsScrollListener(this));

        searchHeaderView = new ContactHeaderView(this);
        searchHeaderView.hideRecentList();
        searchResultListView.addHeaderView(searchHeaderView);
        // Bound once here; onContactsTaskFinished relies on this and calls it without a null
        // check.
        searchAdapter = new ContactsAdapter(this, searchResults);
        searchResultListView.setAdapter(searchAdapter);
        searchResultListView.setOnItemClickListener(new ContactClickListener(this));
        searchResultListView.setOnScrollListener(new ScrollListener(this));

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.picker_please_wait));
        loadingDialog.setCancelCallback(new CancelListener(this));
        loadingDialog.show();
        // confirmButton must already be found before updateButtonStates can set its text.
        updateButtonStates();
        // Both jobs run off the main thread, so the wait dialog shows at once.
        new Thread(new PermissionCheckRunnable(this)).start();
        new Thread(new ContactsLoadRunnable(this)).start();
    }

    @Override
    protected void onDestroy() {
        // Set first, so replies that arrive while the screen closes are dropped and loadNextPage
        // stops.
        hasLoaded = true;
        dismissProgress();
        if (dataPresenter != null) {
            dataPresenter.release();
            dataPresenter = null;
        }
        if (contactThread != null) {
            // Interrupted so a load still running can see that the screen is gone.
            contactThread.interrupt();
            contactThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.picker_button_confirm) {
            finishWithResult();
        } else if (id == R.id.picker_button_cancel) {
            finishWithCancel();
        } else if (id == R.id.contacts_search_clear) {
            // Clearing the text reaches the SearchTextWatcher like any other edit.
            searchInput.setText("");
        }
    }

    /**
     * Page 2 returns the number of the one picked contact, and needs one; page 1 returns the
     * picked contacts, maybe none, and the recent contacts.
     */
    final void finishWithResult() {
        Intent data = new Intent();
        // Example: with three contacts picked on page 2, only the first one's number is returned;
        // with none picked, a toast shows and the screen stays open.
        if (sourcePage == 2) {
            if (selectedContacts.isEmpty()) {
                Toast.makeText(getBaseContext(), getString(R.string.chosse_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            data.putExtra("select", selectedContacts.get(0).getAddress());
        } else {
            // Sent even when the list is empty.
            data.putParcelableArrayListExtra("result", selectedContacts);
            if (recentContacts != null) {
                data.putParcelableArrayListExtra("recent", recentContacts);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }

    final void finishWithCancel() {
        // Stops paging before the screen goes; no picks are returned.
        hasLoaded = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    final void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The confirm button shows how many contacts are picked. */
    final void updateButtonStates() {
        int count = selectedContacts == null ? 0 : selectedContacts.size();
        String text = getString(R.string.button_confirm);
        // Example: with 3 picked, the button shows the confirm text followed by "(3)"; with 0
        // picked, it shows the text alone.
        confirmButton.setText(count > 0 ? text + "(" + count + ")" : text);
    }

    /** Binds the loaded contacts and the recent ones (page 1 only) to their lists. */
    final void refreshContactLists() {
        // A new adapter is made on each call, over the current contacts list.
        contactAdapter = new ContactsAdapter(this, contacts);
        contactListView.setAdapter(contactAdapter);
        // Page 2 never shows recent contacts, and an empty or missing list hides the header's
        // list.
        if (sourcePage != 2 && recentContacts != null && recentContacts.size() > 0) {
            recentAdapter = new ContactsAdapter(this, recentContacts);
            ContactListView recentList = recentHeaderView.getContactList();
            recentList.setAdapter(recentAdapter);
            // The recent list sits inside the main list's header, so its height is set to fit
            // every row.
            ViewGroup.LayoutParams lp = recentList.getLayoutParams();
            lp.height = listHeight(recentAdapter, recentList);
            recentList.setLayoutParams(lp);
            recentHeaderView.showRecentList();
        } else {
            recentHeaderView.hideRecentList();
        }
        // A null or empty contacts list shows the empty view instead of the list.
        boolean hasContacts = contacts != null && contacts.size() > 0;
        contactListView.setVisibility(hasContacts ? View.VISIBLE : View.GONE);
        emptyResultView.setVisibility(hasContacts ? View.GONE : View.VISIBLE);
        updateButtonStates();
    }

    /** The height that shows every row of a list that sits inside another list. */
    private static int listHeight(ListAdapter adapter, ContactListView list) {
        int height = 0;
        // Each row is built and measured with no size limit, and one divider height is added per
        // row. Example: 3 rows of 60 px with a 1 px divider give 3 × 61 = 183.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight() + list.getDividerHeight();
        }
        return height;
    }

    /**
     * Asks for the page size first (pageSize -1), then sends the next page of numbers to be
     * checked; pageStart moves past each page sent.
     */
    final void loadNextPage() {
        // Nothing is sent while the screen is closing, after paging has ended, or before any
        // contacts are loaded.
        if (hasLoaded || contacts == null || contacts.isEmpty()) {
            return;
        }
        if (dataPresenter != null) {
            // Releases the previous request so only one is in flight.
            dataPresenter.release();
        }
        Bundle bundle = new Bundle();
        // The first call only asks for pub_msisdn_list_max and returns; paging begins on a later
        // call, once the size is known.
        if (pageSize == -1) {
            ArrayList<String> keys = new ArrayList<String>();
            keys.add("pub_msisdn_list_max");
            bundle.putStringArrayList("keys", keys);
            dataPresenter = new GetDescriptionsPresenter(sendHandler);
            dataPresenter.send(bundle);
            return;
        }
        // Every contact has been sent already.
        if (pageStart >= contacts.size()) {
            return;
        }
        // Example: 120 contacts, pageSize 50 and pageStart 100 give end 120, so 20 numbers are
        // sent and pageStart becomes 120; the next call then stops at the check above.
        int end = Math.min(pageStart + pageSize, contacts.size());
        ArrayList<String> msisdnList = new ArrayList<String>();
        for (int i = pageStart; i < end; i++) {
            String encrypted = encryptNumber(contacts.get(i).getAddress());
            // A number whose encryption returns null is left out of the request, yet pageStart
            // still moves past it.
            if (encrypted != null) {
                // Keyed by the encrypted form, which is how runContactsTask finds the contact
                // again from the reply.
                checkedNumbers.put(encrypted, contacts.get(i));
                msisdnList.add(encrypted);
            }
        }
        pageStart = end;
        bundle.putStringArrayList("msisdnList", msisdnList);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-login-type", "3");
        // Bundle.putSerializable needs a Serializable, and HashMap is one.
        bundle.putSerializable("headers", (Serializable) headers);
        dataPresenter = new CheckReaderUserPresenter(sendHandler);
        dataPresenter.send(bundle);
    }

    private static String encryptNumber(String number) {
        try {
            // The key is the 16-byte MD5 digest of a fixed string, taken with the platform's
            // default charset; any exception makes this return null.
            return AesCipherUtil.encryptWithKey(number,
                    MessageDigest.getInstance("MD5").digest("REGISTER_KEY_PLACEHOLDER".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Paging starts over once the page size is known; without a usable size no number is
     * checked.
     */
    final void applyDescriptions() {
        pageStart = 0;
        // A zero or negative size sets hasLoaded, so loadNextPage returns at its first check and
        // sends no further request.
        if (pageSize <= 0) {
            pageSize = -1;
            hasLoaded = true;
        }
    }

    /**
     * Runs in the background: marks as app readers (status 1 or 2) the contacts whose numbers the
     * reply names.
     */
    final void runContactsTask(XmlDocument doc) {
        // A null list changes no contact.
        ArrayList users = ReaderUserInfoParser.parseReaderUserInfoList(doc);
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            ReaderUserInfo user = (ReaderUserInfo) users.get(i);
            // In this reply, the user name field carries the status and the user id carries the
            // encrypted number.
            String status = user.getUserName();
            // The lookup by encrypted number gets back the contact it was sent for; null and
            // unknown ids are ignored.
            AddressInfo contact = user.getUserId() == null ? null : checkedNumbers.get(user.getUserId());
            // Example: a user whose id was sent earlier and whose status is "2" marks that
            // contact; status "0" leaves it unchanged.
            if (contact != null && ("1".equals(status) || "2".equals(status))) {
                // Here the selected flag marks an app reader, not a picked contact.
                contact.setSelected(true);
            }
        }
    }

    final void onContactsTaskFinished() {
        // The contact and recent adapters exist only after refreshContactLists; searchAdapter
        // exists from onCreate on.
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
        searchAdapter.notifyDataSetChanged();
    }
}
