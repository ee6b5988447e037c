/*
 * Shows the user's notes as an expandable list grouped by book, with pull-to-refresh, paged
 * loading and delete actions. requestNotes sends a UserNotesPresenter request whose reply comes
 * back through loadHandler into onNoteResponse. That method checks the response code, parses the
 * XML into BookNoteList groups holding BookNote children, and updates the adapter, the load-more
 * footer and the empty-state image. Long-pressing a book opens a delete confirmation, and
 * long-pressing a note opens the note operation dialog; a successful delete reply makes
 * onNoteResponse request page one again. Shared boolean flags decide which loading indicator shows
 * and whether results replace or extend the list.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.presenter.UserNotesPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteList;
import com.obletec.bplusc.reader.book.booknote.BookNoteListener;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperateDialog;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.BasePageView;
import com.obletec.bplusc.reader.ui.mainscreen.OnSlideCompleteListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.view.LoadingDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class MySpaceNoteView extends BasePageView implements View.OnCreateContextMenuListener,
PullRefreshListener {
	/**
	 * Set by the constructor and cleared by onDestroy, and by clear only when it still points
	 * here; while it is null, onNoteResponse ignores every reply.
	 */
	private static MySpaceNoteView sInstance = null;

	Context context;

	private final String noteTag = "MySpaceNote";

	private LayoutInflater inflater;

	private View rootView;

	BlockExpandableListView noteList = null;

	private ImageView emptyView = null;

	private LinearLayout footerView = null;
	private TextView loadMoreText = null;

	/**
	 * While true, onNoteResponse returns at once without handling the reply; requestNotes and a
	 * successful delete set it back to false.
	 */
	boolean busy = false;
	/**
	 * True while the next page is being appended; requestNotes then animates the footer instead of
	 * showing a loading hint.
	 */
	boolean loadingMore = false;
	boolean hasLoaded = false;
	/**
	 * Set by reload and by a successful delete so the next request asks for page 1 and the parsed
	 * reply replaces the current groups.
	 */
	boolean refreshRequested = false;
	/**
	 * Guards requestNotes against sending a second request before a note-list reply or error
	 * clears it.
	 */
	boolean requestInFlight = false;
	boolean errorShown = false;
	/**
	 * True until the first successful note-list reply; while true, load failures inside a
	 * NoteBookActivity close that activity.
	 */
	boolean firstLoad = true;
	/**
	 * True during a pull-to-refresh, which draws its own indicator, so requestNotes shows no other
	 * loading hint.
	 */
	private boolean pulling = false;

	/**
	 * Group and child position saved by onCreateContextMenu and read later by
	 * onContextItemSelected; that method relies on the menu having been created first.
	 */
	private int selectedGroup;
	private int selectedChild;

	/**
	 * Stays -1 until a reply's totalCount parses; it is compared with the group count to decide
	 * whether the load-more footer stays.
	 */
	private int totalCount = -1;
	int pageIndex = 0;
	/**
	 * Holds TYPE_NOTE, TYPE_BOOK or 3 for a single note, and picks the success toast after a
	 * delete reply.
	 */
	int deleteType = 0;

	private final int TYPE_NONE = 0;
	private final int TYPE_NOTE = 1;
	private final int TYPE_BOOK = 2;

	private final int PAGE_SIZE = 10;
	private final int MAX_NOTES = 100;


	private NoteExpandableAdapter adapter = null;

	/**
	 * Raw list of BookNoteList groups, one per book; the adapter reads it directly, so changes
	 * must be followed by notifyDataSetChanged.
	 */
	ArrayList noteGroups = new ArrayList();

	boolean firstResume = true;

	/**
	 * Each callback is built with this view so it can call back into it.
	 */
	private OnSlideCompleteListener loginLoadingCallback = new MainScreenCallback(this);
	Handler loadHandler = new NoteResultHandler(this);
	private LoginRequiredAction loginCallback = new RefreshTask(this);
	Handler handler = new LayoutResetHandler(this);
	private BookNoteListener noteDeleteCallback = new BookNoteActionListener(this);
	LoginRequiredAction actionLoginCallback = new ShowNoteDialogTask(this);

	UserNotesPresenter noteLoader;
	DeleteUserNotesPresenter deletePresenter;
	BookNoteOperateDialog noteMenu;
	private Animation loadingAnimation;
	private Bitmap emptyImage;

	protected BookNote selectedNote;

	ShareDialog shareDialog;
	private ErrorDialogManager hintView;

	LoadingDialog loadingDialog;
	private PullRefreshLayout statusView;

	/**
	 * Looks up FLAG_NEEDS_MENU_KEY by reflection; if the field does not exist, both exceptions are
	 * swallowed and the window is left unchanged.
	 */
	public MySpaceNoteView(SuperAbstractActivity context) {
		super(context, context);
		
		try {
			Field extraFlagField = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			mParent.getWindow().addFlags(extraFlagField.getInt(null));
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {

		}

		AppPreferences.init(mParent);

		inflater = LayoutInflater.from(mParent);
		// The root layout is passed to PullRefreshLayout below rather than added directly.
		rootView = inflater.inflate(R.layout.myspace_note, null);
		rootView.setBackgroundColor(getResources().getColor(R.color.myspace_note_item_bg_color));

		sInstance = this;
		pageIndex = 1;
		adapter = new NoteExpandableAdapter(this, mParent, noteGroups);

		loadingDialog = new LoadingDialog(mParent, false);
		loadingDialog.setMessage(mParent.getString(R.string.myspace_note_delete_dialog));
		loadingDialog.setCancelable(false);

		// The empty-state image and the list share the root layout; onNoteResponse shows exactly
		// one of them after each load.
		emptyView = (ImageView) rootView.findViewById(R.id.content_empty);
		noteList = (BlockExpandableListView) rootView.findViewById(R.id.myspace_note_ex_list);
		noteList.setSelector(new ColorDrawable(0));
		noteList.setVerticalScrollBarEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			noteList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// The footer starts invisible and is only attached when more groups remain; requestNotes
		// makes it visible during a load-more.
		footerView = (LinearLayout) inflater.inflate(R.layout.myspace_my_note, null);
		loadMoreText = (TextView) footerView.findViewById(R.id.my_note_loading_more);
		footerView.setVisibility(View.INVISIBLE);

		if (noteList != null) {
			noteList.setOnCreateContextMenuListener(this);

			noteList.setOnGroupClickListener(new GroupClickListener(this));
			noteList.setOnChildClickListener(new ChildClickListener(this));
		}

		noteList.setScrollingCacheEnabled(false);
		noteList.setOnScrollListener(new NoteListScrollListener(this));
		// Replaces any existing children so the PullRefreshLayout wrapping the root view and the
		// list is this page's only child.
		removeAllViews();
		statusView = new PullRefreshLayout(mParent, rootView, noteList, this);
		addView(statusView);
		// The list stays hidden until the first successful reply.
		noteList.setVisibility(View.GONE);

		noteList.setOnGroupExpandListener(new GroupExpandListener(this));
		
		this.context = context;
	}

	@Override
	public void onStop() {
	}

	/**
	 * Stops the animation started by requestNotes, then hides the footer and detaches it if
	 * attached; nothing happens when it is already hidden.
	 */
	void hideLoadMoreFooter() {
		if (footerView != null && footerView.getVisibility() == View.VISIBLE){
			loadMoreText.clearAnimation();
			footerView.setVisibility(View.INVISIBLE);
			if (noteList.getFooterViewsCount() != 0) {
				noteList.removeFooterView(footerView);
			}
		}
	}


	/**
	 * The first resume starts the initial load, and later resumes only clear leftover loading
	 * indicators.
	 */
	@Override
	public void onResume() {
		super.onResume();

		hideLoadingViews();

		if(firstResume) {
			firstResume = false;
			reload();
		}		
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		sInstance = null;

		inflater = null;
		rootView = null;
		noteList = null;
		emptyView = null;
		footerView = null;
		loadMoreText = null;

		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		if (hintView != null) {
			hintView.reset();
			hintView = null;
		}

		adapter = null;

		if(noteGroups != null && !noteGroups.isEmpty()) {
			noteGroups.clear();
			noteGroups = null;
		}

		if (loadHandler != null) {
			loadHandler = null;
		}

		if (statusView != null) {
			statusView.release();
			statusView = null;
		}

		emptyImage = null;

		noteLoader = null;
		noteLoader = null;
	}


	/**
	 * Releases any earlier loader and clears requestInFlight so requestNotes cannot skip the new
	 * page-1 request.
	 */
	public void reload() {
		if (noteLoader != null) {
			noteLoader.release();
		}

		refreshRequested = true;
		loadingMore = false;
		requestInFlight = false;
		requestNotes();
	}

	/**
	 * Sends one page request unless one is already in flight; the reply arrives later through
	 * loadHandler.
	 */
	public void requestNotes() {
		if (!requestInFlight) {
			errorShown = false;
			busy = false;

			int startRow;
			int len;


			// Offline, it clears the indicators and returns without sending; on the first load
			// inside a NoteBookActivity it shows a toast and finishes that activity.
			if (!NetState.getInstance().isConnected()) {
				hideCancelView();
				resetLoadingState();

				if (firstLoad) {
					if (this.context != null && this.context instanceof NoteBookActivity) {
						Toast.makeText(mParent, mParent.getString(R.string.network_error_hint),
								Toast.LENGTH_LONG).show();
						((NoteBookActivity) this.context).finish();
					}
				}

				return;
			}

			// Indicator choice: full-screen hint on the first load, none during a pull, a loading
			// hint for other refreshes, and the animated footer for load-more.
			if (firstLoad) {
				showLogionLoadingHintView(loginLoadingCallback);
			} else if (!pulling) {
				if (!loadingMore) {
					showLoadingHint(loginLoadingCallback);
				} else {
					if (footerView != null) {
						footerView.setVisibility(View.VISIBLE);

						loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.myspace_mynote_loading);
						loadMoreText.startAnimation(loadingAnimation);
					}
				}
			}

			int page = pageIndex;

			// A refresh always asks for the first page
			if (refreshRequested) {
				page = 1;
			}

			noteLoader = new UserNotesPresenter(loadHandler);
			Bundle param = new Bundle();
			// Rows are 1-based: page 3 gives start (3 - 1) * 10 + 1 = 21 with count 10, covering
			// rows 21 to 30.
			startRow = (page - 1) * PAGE_SIZE + 1;
			len = PAGE_SIZE;
			param.putInt("start", startRow);
			param.putInt("count", len);
			param.putInt("noteCount", 100);
			noteLoader.send(param);


			// Cleared again by the note-list branches of onNoteResponse and by reload.
			requestInFlight = true;
		}

	}




	/**
	 * Types 1, 2 and 3 choose the message; any other type leaves it empty. The chosen type is
	 * stored in deleteType so the reply can pick its toast.
	 */
	private void showDeleteDialog(final int type, final String subTitle, final String content){
		View view;
		String msg = "";
		switch (type) {
		case TYPE_NOTE:
			msg = mParent.getString(R.string.note_manager_delete_alert1);
			break;
		case TYPE_BOOK:
			msg = mParent.getString(R.string.note_manager_delete_alert2);
			break;
		case 3:
			msg = mParent.getString(R.string.note_manager_delete_alert3);
			break;
		}
		deleteType = type;
		view = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
		TextView titleText = (TextView) view.findViewById(R.id.TitleText);
		TextView showMessage = (TextView) view.findViewById(R.id.DialogText);
		showMessage.setTextColor(ResourceHelper.getColor(R.color.black));

		RelativeLayout dialogLayout = (RelativeLayout) view
				.findViewById(R.id.DialogLinearLayout_checkbox);
		TextView recommend = (TextView) view.findViewById(R.id.DialogText_checkbox);
		recommend.setTextColor(ResourceHelper.getColor(R.color.black));
		showMessage.setText(msg);
		dialogLayout.setVisibility(View.GONE);
		// The dialog spans the full display width, sits at the bottom and dims the page; confirm
		// hands subTitle, content and type to DeleteNoteClickListener.
		final CustomAlertDialog dialog = new CustomAlertDialog(context, 2);
		dialog.setTitleView(view).resetTitleMargins();

		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
		p.width = d.getWidth();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setConfirmButton(R.string.button_confirm, new DeleteNoteClickListener(this, dialog, subTitle, content, type)).setCancelButton(
				R.string.button_cancel, new CancelDialogListener(this, dialog));

		dialog.show();
	}

	/**
	 * Reloads only while connected; offline, the base refresh still runs but the list is left as
	 * it is.
	 */
	@Override
	public void refresh() {
		super.refresh();

		if(NetState.getInstance().isConnected()) {
			reload();
		}
	}

	/**
	 * Dismisses the delete progress dialog and both loading hints, then ends any pull-to-refresh
	 * through resetLoadingState.
	 */
	private void hideLoadingViews() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		hideLoadingHint();
		hideLogionLoadingHintView();

		resetLoadingState();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// With no groups loaded there is nothing to act on, so no menu or dialog is shown.
		if(null == noteGroups || 0 == noteGroups.size())
		{
			return;
		}

		try {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			long longPos = info.packedPosition;

			// For a group position Android reports the child as -1, so on a book long-press
			// content stays null.
			int type = ExpandableListView.getPackedPositionType(longPos);
			int child = ExpandableListView.getPackedPositionChild(longPos);
			int group = ExpandableListView.getPackedPositionGroup(longPos);
			selectedChild = child;
			selectedGroup = group;

			// Long-pressing a book asks to delete all of its notes, passing the book's subtitle,
			// which holds its contentId from the parser.
			if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				String subTitle;

				String content;
				subTitle = ((BookNoteList)noteGroups.get(selectedGroup)).getSubtitle();
				content = null;

				if (selectedChild != -1)
				{
					content = ((BookNoteList)noteGroups.get(selectedGroup)).getNote(selectedChild).getContent();
				}
				deleteType = TYPE_BOOK;

				showDeleteDialog(TYPE_BOOK, subTitle, content);
			}
			else if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
			{
				// Long-pressing a note opens BookNoteOperateDialog; it is created once with
				// noteDeleteCallback and reused for later notes.
				BookNote note = (BookNote) adapter.getChild(group, child);

				if (noteMenu == null) {
					noteMenu = new BookNoteOperateDialog(context, noteDeleteCallback);
				}

				noteMenu.showFor(note);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true in every case, so the item is always reported as handled.
		if(null == noteGroups || 0 == noteGroups.size())
		{
			return true;
		}
		int itemId = item.getItemId();
		String subTitle;
		String content;
		switch(itemId) {
		// Item 0 only checks the connection, showing a toast when offline.
		case 0:
			checkNetwork();
			break;
		case 1: {
			subTitle = ((BookNoteList)noteGroups.get(selectedGroup)).getSubtitle();
			content = null;
			if (selectedChild != -1)
			{
				content = ((BookNoteList)noteGroups.get(selectedGroup)).getNote(selectedChild).getContent();
			}
			deleteType = TYPE_BOOK;

			showDeleteDialog(TYPE_BOOK, subTitle, content);
			break;
		}
		case 2: {
			subTitle = ((BookNoteList)noteGroups.get(selectedGroup)).getSubtitle();
			// getContent here is the noteId that onNoteResponse stores through setContent.
			content = ((BookNoteList)noteGroups.get(selectedGroup)).getNote(selectedChild).getContent();
			deleteType = 3;
			showDeleteDialog(3, subTitle, content);
			break;
		}
		default:
			break;

		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Runs each reply through a ladder of response-code checks before the per-request switch; each
	 * early exit returns true, and replies that reach the switch return false.
	 */
	public synchronized boolean onNoteResponse(int requestCode, String responseCode, XmlDocument doc) {
		if (sInstance == null) {
			return true;
		}

		if (busy) {
			return true;
		}

		// A null code means no reply arrived; a note-list request (96) is unmarked as in flight so
		// a retry can be sent.
		if (responseCode == null) {
			if (requestCode == 96) {
				requestInFlight = false;
			}
			hideLoadingViews();
			hideLoadMoreFooter();
			Toast.makeText(mParent, mParent.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return true;
		}

		// Codes -1 and 7071 go to ErrorDialogManager with a LoginResultCallback, unless
		// dismissDialogs reports that earlier error dialogs were closed.
		if (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071")) {
			hideLoadingViews();
			requestInFlight = false;
			if (firstLoad) {
				hideCancelView();
			}
			// The failed page is asked for again next time
			if (requestCode == 96 && loadingMore && !refreshRequested) {
				// Stepping back means the page that failed during load-more is requested again
				// next time.
				pageIndex--;
			}
			if (!ErrorDialogManager.dismissDialogs(mParent)) {
				new ErrorDialogManager(getContext()).showError(responseCode, new LoginResultCallback(this, requestCode));
			}
			return true;
		}

		// Code -2 with a known message shows that message, and on the first load it also closes a
		// NoteBookActivity.
		if (responseCode.equals("-2") && AppConfig.getServerResponseMessage(responseCode) != null) {
			if (requestCode == 96) {
				requestInFlight = false;
			}
			hideLoadingViews();
			hideLoadMoreFooter();
			if (firstLoad) {
				hideCancelView();
			}
			Toast.makeText(mParent, AppConfig.getServerResponseMessage(responseCode), Toast.LENGTH_SHORT).show();
			if (firstLoad && this.context != null && this.context instanceof NoteBookActivity) {
				((NoteBookActivity) this.context).finish();
			}
			return true;
		}

		// Any other non-zero code with a message ends the same way, without hiding the full-screen
		// hint.
		if (!responseCode.equals("0") && AppConfig.getServerResponseMessage(responseCode) != null) {
			if (requestCode == 96) {
				requestInFlight = false;
			}
			hideLoadingViews();
			hideLoadMoreFooter();
			Toast.makeText(mParent, AppConfig.getServerResponseMessage(responseCode), Toast.LENGTH_SHORT).show();
			if (firstLoad && this.context != null && this.context instanceof NoteBookActivity) {
				((NoteBookActivity) this.context).finish();
			}
			return true;
		}

		// A code with no message, including 0, ends here silently, so a reply reaches the switch
		// only when AppConfig has a message for its code.
		if (AppConfig.getServerResponseMessage(responseCode) == null) {
			hideLoadingViews();
			hideLoadMoreFooter();
			if (firstLoad && this.context != null && this.context instanceof NoteBookActivity) {
				((NoteBookActivity) this.context).finish();
			}
			return true;
		}

		switch (requestCode) {
		// Delete reply: on code 0 it toasts by deleteType and then asks again for page 1 (start 1,
		// count 10) so the list reflects the deletion.
		case 90:
			if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
				if (deleteType == 3) {
					Toast.makeText(mParent, R.string.note_manager_delete_success3, Toast.LENGTH_SHORT).show();
				} else if (deleteType == TYPE_BOOK) {
					Toast.makeText(mParent, R.string.note_manager_delete_success2, Toast.LENGTH_SHORT).show();
				} else if (deleteType == TYPE_NOTE) {
					Toast.makeText(mParent, R.string.note_manager_delete_success1, Toast.LENGTH_SHORT).show();
				}

				loadingMore = false;
				refreshRequested = true;
				pageIndex = 1;
				busy = false;

				noteLoader = new UserNotesPresenter(loadHandler);
				Bundle param = new Bundle();
				int startRow = (pageIndex - 1) * PAGE_SIZE + 1;
				int len = PAGE_SIZE;
				param.putInt("start", startRow);
				param.putInt("count", len);
				param.putInt("noteCount", 100);
				noteLoader.send(param);
			} else if (AppConfig.getServerResponseMessage(responseCode) != null && !"".equals(AppConfig.getServerResponseMessage(responseCode))) {
				String result = AppConfig.getServerResponseMessage(responseCode);
				Toast.makeText(mParent, result, Toast.LENGTH_LONG).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				return true;
			}

			break;
		// Note-list reply: the in-flight mark is cleared first so a further request can go out,
		// even if parsing fails.
		case 96:
			requestInFlight = false;

			if (responseCode != null && responseCode.equals("0")) {
				// A success code without a document is treated as a network error and hasLoaded is
				// reset.
				if (doc == null) {
					hideLoadingViews();
					hideLoadMoreFooter();
					hasLoaded = false;

					Toast.makeText(
							mParent,
							mParent.getString(R.string.network_error_hint),
							Toast.LENGTH_LONG).show();
					return true;
				}

				if (adapter != null) {
					try {
						// A refresh replaces the list, so the old groups are dropped before
						// parsing; load-more appends instead.
						if (refreshRequested && noteGroups != null) {
							noteGroups.clear();
						}

						XmlElement totalElement = ((XmlElement) doc.getElementList(
								"Response.GetUserNotesRsp").get(0)).getChildList("totalCount").get(0);

						String TotalCountStr = totalElement.getText();
						// If totalCount does not parse, the previous value is kept, -1 on the
						// first load.
						try {
							totalCount = Integer.parseInt(TotalCountStr);
						} catch (Exception e) {
							e.printStackTrace();
						}

						ArrayList infoList =
							doc.getElementList("Response.GetUserNotesRsp.ContentNoteInfoList.ContentNoteInfo");

						// Each ContentNoteInfo becomes one group: contentId goes to the subtitle
						// and contentName to the title, with missing elements left as empty
						// strings.
						if (null != infoList) {
							int size = infoList.size();
							XmlElement ele;
							for (int i = 0; i < size; i++) {

								ele = (XmlElement) infoList.get(i);
								BookNoteList noteList = new BookNoteList();

								String contentId = "";
								String contentName = "";

								if (ele.getChildList("contentId") != null) {
									contentId = ele.getChildList("contentId").get(0).getText();
								}

								if (ele.getChildList("contentName") != null) {
									contentName = ele.getChildList("contentName").get(0).getText();
								}

								noteList.setSubtitle(contentId);
								noteList.setTitle(contentName);

								// Books already in the list are not added twice
								boolean existed = false;
								// The check also sees groups added earlier in this same reply; a
								// duplicate book is skipped with all of its notes.
								for (int j = 0; j < noteGroups.size(); j++) {
									BookNoteList bookNoteList = (BookNoteList)noteGroups.get(j);
									if(bookNoteList.getSubtitle() == null) {
										continue;
									}

									if (bookNoteList.getSubtitle().equals(contentId)) {
										existed = true;
										break;
									}
								}
								if (existed)
									continue;

								ArrayList infos =
									ele.getChildList("NoteInfoList.NoteInfo");
								for (int k = 0;k < infos.size();k++) {
									XmlElement element = (XmlElement)infos.get(k);

									String noteContent = "";
									String createTime = "";
									String quote = "";
									String content = "";
									String chapterId = null;
									String startPosition = "";
									String endPosition = "";

									String bookNoteId = null;

									BookNote note = new BookNote();

									if (element.getChildList("noteId") != null) {
										bookNoteId = element.getChildList("noteId").get(0).getText();
									}

									if (element.getChildList("noteContent") != null) {
										noteContent = element.getChildList("noteContent").get(0).getText();
									}

									if (element.getChildList("createTime") != null) {
										// The first eight characters are split 4-2-2 with hyphens,
										// so "abcdefgh12" becomes "abcd-ef-gh"; shorter text
										// throws, and the raw text is kept.
										createTime = element.getChildList("createTime").get(0).getText();

										// yyyyMMdd... -> yyyy-MM-dd
										StringBuilder stringBuilder = new StringBuilder();
										try {
											createTime = stringBuilder.append(createTime.subSequence(0, 4))
											.append("-").append(createTime.subSequence(4, 6)).append("-")
											.append(createTime.subSequence(6, 8)).toString();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									if (element.getChildList("quote") != null) {
										quote = element.getChildList("quote").get(0).getText();
									}

									if (element.getChildList("content") != null) {
										content = element.getChildList("content").get(0).getText();
									}

									if (element.getChildList("chapterId") != null) {
										chapterId = element.getChildList("chapterId").get(0).getText();
									}

									if (element.getChildList("startPosition") != null) {
										startPosition = element.getChildList("startPosition").get(0).getText();
									}

									if (element.getChildList("endPosition") != null) {
										endPosition = element.getChildList("endPosition").get(0).getText();
									}

									String createClient = null;
									if (element.getChildList("clientVerType") != null) {
										createClient = element.getChildList("clientVerType").get(0).getText();
									}

									// The parsed values go into the BookNote setters in this fixed
									// pairing; the rest of this view relies on getContent
									// returning the noteId.
									note.setContent(bookNoteId);
									note.setDigest(noteContent);
									note.setRemark(createTime);
									note.setModifyTime(quote);
									note.setAuthor(content);
									note.setBookId(contentId);
									note.setChapterTitle(chapterId);

									// Positions are set only when present; text that does not
									// parse leaves the note's default index.
									if (startPosition.length() > 0) {
										try {
											note.setStartIndex(Integer.parseInt(startPosition));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									if (endPosition.length() > 0) {
										try {
											note.setEndIndex(Integer.parseInt(endPosition));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									note.setCreateTime(createClient);
									note.setChapterName(contentName);

									noteList.addNote(note);
								}

								noteGroups.add(noteList);
							}
						}
					} catch (Exception e) {
						// Any parsing failure shows an error toast, and the groups parsed before
						// the failure are still shown.
						hintView = new ErrorDialogManager(mParent);
						hintView.showErrorToast();
						e.printStackTrace();
					}

					adapter.notifyDataSetChanged();
					noteList.setVisibility(View.VISIBLE);
					hideCancelView();
					emptyView.setVisibility(View.GONE);
					firstLoad = false;

					// On refresh the footer is detached and re-added before setAdapter, as older
					// ListView versions need, but only when more groups remain: 10 groups of 25
					// keep it.
					if (refreshRequested) {
						pageIndex = 1;
						if (noteList.getFooterViewsCount() != 0) {
							noteList.removeFooterView(footerView);
						}

						if (noteGroups.size() < totalCount) {
							footerView.setVisibility(View.INVISIBLE);
							noteList.addFooterView(footerView);
						}

						noteList.setAdapter(adapter);

						if (noteGroups.size() > 0) {
							// The first book opens expanded after each refresh.
							noteList.expandGroup(0);
						}
					} else {
						// On load-more the footer is removed once the group count reaches
						// totalCount.
						if (noteGroups != null && noteGroups.size() >= totalCount) {
							if (noteList.getFooterViewsCount() != 0) {
								noteList.removeFooterView(footerView);
							}
						}
					}

					if (noteGroups != null) {
						hasLoaded = true;
					}

					// With no groups, the list is hidden and the empty-state image is shown
					// instead.
					if (noteGroups.isEmpty() && !errorShown ) {

						noteGroups.clear();
						adapter.notifyDataSetChanged();
						noteList.setVisibility(View.GONE);
						hideCancelView();

						// The image is decoded once and reused until recycled; screens narrower
						// than 480 pass 2 to the decoder instead of 1.
						if ((emptyImage == null) || emptyImage.isRecycled()) {
							try {
								if (AppConfig.getScreenWidth() < 480)
									emptyImage = BitmapUtil.decodeResourceCompressed(
											R.drawable.night_nobooknote, 2);
								else
									emptyImage = BitmapUtil.decodeResourceCompressed(
											R.drawable.night_nobooknote, 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (emptyImage != null) {
							DisplayMetrics dm = mParent.getApplicationContext().getResources().getDisplayMetrics();
							float titleHeight = mParent.getResources().getDimension(R.dimen.top_title_height);
							AppPreferences.init(mParent);
							int statusBarHeight = AppPreferences.getStatusBarHeight();
							// Height is the display minus title bar, status bar and 2 pixels: 800
							// - 48 - 25 - 2 = 725.
							RelativeLayout.LayoutParams params  =
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
										dm.heightPixels - (int) titleHeight - statusBarHeight - 2);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							emptyView.setLayoutParams(params);
							emptyView.setBackgroundDrawable(new BitmapDrawable(getResources(),
									emptyImage));
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}

				if (noteGroups != null && noteGroups.size() > 0) {
					RelativeLayout.LayoutParams params  =
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					noteList.setLayoutParams(params);
				}
			}

			// Every path that reaches here clears loading indicators and ends load-more mode.
			hideLoadingViews();
			loadingMore = false;
			resetLoadingState();
			break;
		default:
			break;
		}


		return false;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			event.getAction();
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns false and shows the message for code -2 when offline, otherwise true.
	 */
	final boolean checkNetwork() {

		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(mParent, AppConfig.getServerResponseMessage("-2"), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Sets pulling before reload so requestNotes shows no extra indicator; offline, reload takes
	 * the early path that resets pulling again.
	 */
	@Override
	public void pullRefreshStart() {
		pulling = true;

		if(!NetState.getInstance().isConnected()) {
			Toast.makeText(mParent, mParent.getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
		}
		
		reload();
	}

	/**
	 * Also called on failures so the pull-to-refresh animation never stays stuck.
	 */
	private void resetLoadingState() {
		pulling = false;	

		if (statusView != null) {
			statusView.completeRefresh();
		}
	}

	boolean isNoteMenuShowing() {
		return noteMenu != null && noteMenu.isShowing();
	}

	/**
	 * Closes the note operation dialog once a note has been opened elsewhere.
	 */
	void dismissNoteMenu() {
		if (isNoteMenuShowing()) {
			noteMenu.dismiss();
		}
	}

	/**
	 * Frees views, bitmap, dialogs, adapter and data. sInstance is cleared only when it is this
	 * view, so a newer instance keeps receiving replies.
	 */
	@Override
	public void clear() {
		super.clear();

		if (sInstance == this) {
			sInstance = null;
		}

		context = null;
		inflater = null;

		if (statusView != null) {
			statusView.release();
			statusView = null;
		}

		if (rootView != null) {
			rootView.setBackgroundDrawable(null);
			rootView = null;
		}

		if (noteList != null) {
			noteList.destroyDrawingCache();
			noteList = null;
		}
		// The empty-state bitmap is recycled here, so it is nulled and decoded again on a later
		// empty result.
		if (emptyImage != null && !emptyImage.isRecycled()){
			emptyImage.recycle();
		}
		emptyImage = null;

		if (emptyView != null) {
			emptyView.setImageDrawable(null);
			emptyView.setBackgroundDrawable(null);
			emptyView = null;
		}

		if (footerView != null) {
			footerView.removeAllViews();
			footerView.setBackgroundDrawable(null);
			footerView = null;
		}

		loadMoreText = null;

		if (loadingDialog != null) {
			loadingDialog.release();
			loadingDialog = null;
		}

		if (hintView != null) {
			hintView.reset();
			hintView = null;
		}

		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		if (noteGroups != null) {
			noteGroups.clear();
			noteGroups = null;
		}

	}
}
