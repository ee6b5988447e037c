/*
 * Shows a paged guest list in a pull-to-refresh list. onCreate, onRefresh, onLoadMore and reload
 * each start a GuestInfoTask with the token, a page number and a mode of 0, 1 or 2. The results
 * come back through onTaskResult as what and code, and its switch reads what as initial load, pull
 * refresh or load more. On success, entries with no usable name are dropped, then the adapter is
 * rebuilt or the page is appended; on failure a toast is shown and the screen closes. pageIndex is
 * shared state: refresh and reload reset it, and load more advances it.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.FullWidthBottomDialog;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.reader.stealbook.GuestListAdapter;
import com.obletec.bplusc.reader.stealbook.OnLoadMoreListener;
import com.obletec.bplusc.reader.stealbook.OnRefreshListener;
import com.obletec.bplusc.reader.stealbook.PullToRefreshView;
import com.obletec.bplusc.reader.stealbook.model.GuestEntry;
import com.obletec.bplusc.reader.stealbook.model.GuestListResult;
import com.obletec.bplusc.reader.stealbook.task.GuestInfoTask;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuItem;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.SlidingMenuPanel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 访客列表
 */
public class GuestListActivity extends SupportActivity
		implements OnRefreshListener, OnLoadMoreListener {

	private Context context;

	private View contentView;

	private PullToRefreshView pullToRefreshView;

	private ListView listView;

	private TextView emptyView;

	private GuestListAdapter adapter;

	private CenterMenuItem popup;

	LoadingDialog loadingDialog;
	private SlidingMenuPanel refreshDialog;

	FullWidthBottomDialog bookshelfHelper = null;

	/**
	 * Holds only the most recent filtered page, a raw list of GuestEntry. It is replaced on every
	 * successful result, so on load more it carries just the new page that gets appended to
	 * adapter.guests.
	 */
	private ArrayList guestList = new ArrayList();

	/**
	 * These values go out as the third task parameter and match the literal cases in
	 * onTaskResult's what switch.
	 */
	private final int modeDefault = 0;
	private final int modePull = 1;
	private final int modeMore = 2;
	/**
	 * Incremented before each request, so 0 means no page has been asked for yet: the first call
	 * sends "1", and a later load more sends "2".
	 */
	int pageIndex = 0;

	boolean initialLoad = true;

	/**
	 * Only the most recently started task is kept, so cancelAllTask cannot reach any earlier task
	 * that is still running.
	 */
	GuestInfoTask fetchTask;

	/**
	 * 赠书列表接口返回结果bean
	 */
	private GuestListResult guestListResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		contentView = LayoutInflater.from(this).inflate(
				R.layout.guest_list_layout, null);
		setContentView(contentView);

		// The flag is looked up by reflection; when the field is missing, getField throws, the
		// exception is only logged, and setup carries on.
		try {
			getWindow().addFlags(
					WindowManager.LayoutParams.class.getField(
							"FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (Exception e) {
			Logger.debug("xr",
					"[OthersBookShelfActivity] addMenu Exception e = " + e);
		}

		setTitleBarText(getString(R.string.steal_book_title));

		Logger.debug("Mingtao", "setTitle : " + getClass());

		pullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.main_pull_to_refresh_view);
		pullToRefreshView
				.setOnLoadMoreListener((OnLoadMoreListener) this);
		pullToRefreshView
				.setOnRefreshListener((OnRefreshListener) this);

		emptyView = (TextView) contentView.findViewById(R.id.data_empty_view);

		listView = (ListView) contentView
				.findViewById(R.id.pull_to_refresh_list);
		// pull_to_refresh_list
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(params);

		// TODO 额外设置divider
		listView.setDivider(ResourceHelper
				.getDrawable(R.drawable.channel_navigations_view_divider));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(ResourceHelper
				.getColor(R.color.chapterlist_bg_color));

		// Shown before the first request; onTaskResult dismisses it whatever the result code.
		showLoadingDialog();

		initialLoad = true;
		fetchTask = new GuestInfoTask(GuestListActivity.this);
		// Sends the token, page "1" and mode "0", so the result goes through the initial-load
		// branch.
		fetchTask.execute(new String[] { AppConfig.getTokenId(),
                String.valueOf(++pageIndex),
                String.valueOf(modeDefault) });
	}

	/**
	 * A new adapter is built over the current guestList each time, which drops any pages appended
	 * earlier; the empty view appears when that list has no items.
	 */
	private void bindAdapter() {
		listView.setEmptyView(emptyView);
		adapter = new GuestListAdapter(context, guestList);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		if (bookshelfHelper != null) {
			bookshelfHelper.release();
			bookshelfHelper = null;
		}
		if (refreshDialog != null) {
			refreshDialog.release();
			refreshDialog = null;
		}
		if (popup != null) {
			popup.release();
			popup = null;
		}
		super.onDestroy();
	}

	/**
	 * code 0 is success, 1 an I/O failure and 2 a JSON failure; any other code only clears the
	 * loading dialog.
	 */
	public final void onTaskResult(final int what, int code, Object data) {
		Logger.debug("xr", "[GuestListActivity] onTaskResult what = " + what
				+ " , code = " + code);

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		switch (code) {

		case 0:
			guestListResult = (GuestListResult) data;
			// 过滤掉名字为空的用户，不显示
			guestList = filterGuestList();

			Logger.debug("xr", "[GuestListActivity] onTaskResult CODE_CORRECT guestList.size = "
							+ guestList.size());
			switch (what) {
			case 0:
				bindAdapter();
				break;

			case 1:
				bindAdapter();
				pullToRefreshView.finishRefresh();
				break;

			case 2:
				// Without an adapter from an earlier bind, this page is dropped, but
				// finishLoadMore still runs so the footer stops.
				if (null != adapter) {
					adapter.guests.addAll(guestList);
					adapter.notifyDataSetChanged();
				}
				pullToRefreshView.finishLoadMore();
				break;
			}
			break;

		case 1:
			Logger.error("xr",
					"[GuestListActivity] onTaskResult I/O exception might be time out");
			Toast.makeText(context, R.string.network_error_hint,
					Toast.LENGTH_LONG).show();
			// The error branches do not check what, so both the refresh and load-more indicators
			// are stopped before the activity closes.
			pullToRefreshView.finishRefresh();
			pullToRefreshView.finishLoadMore();
			finish();
			break;

		case 2:
			Logger.error("xr", "[GuestListActivity] onTaskResult json exception");
			Toast.makeText(context, R.string.stealbook_exception_json_fail,
					Toast.LENGTH_LONG).show();
			pullToRefreshView.finishRefresh();
			pullToRefreshView.finishLoadMore();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取访客列表，忽略用户名为空的用户
	 * 
	 * @return
	 */
	private ArrayList filterGuestList() {
		// Returns the response's own list, filtered in place; a new empty list is returned only
		// when guestListResult is null.
		ArrayList tempList = new ArrayList();
		if(guestListResult != null){
			tempList = (ArrayList) guestListResult.guestList;
			if (tempList != null) {
				Iterator guestList = tempList.iterator();
				while (guestList.hasNext()) {
					GuestEntry oneGuest = (GuestEntry) guestList.next();
					// An entry's name is the first non-null, non-empty value among nickName,
					// accountName and msisdn; for example null, "", "" leaves an empty
					// name and the entry is removed.
					String name = oneGuest.nickName != null && !"".equals(oneGuest.nickName) ? oneGuest.nickName
									: (oneGuest.accountName != null && !"".equals(oneGuest.accountName)) ? oneGuest.accountName
									: (oneGuest.msisdn != null && !"".equals(oneGuest.msisdn)) ? oneGuest.msisdn
									: "";
					if ("".equals(name)) {
						// Removal must go through the iterator; calling remove on the list inside
						// this loop would throw ConcurrentModificationException.
						guestList.remove();
					}
				}
			}
		}
		return tempList;
	}

	@Override
	public final void onRefresh() {
		// Resetting to 0 makes the pre-increment request page 1, and mode 1 rebuilds the adapter
		// so the old pages are replaced.
		pageIndex = 0;
		fetchTask = new GuestInfoTask(GuestListActivity.this);
		fetchTask.execute(new String[] { AppConfig.getTokenId(),
                String.valueOf(++pageIndex),
                String.valueOf(modePull) });
	}

	@Override
	public final void onLoadMore() {
		// No reset here, so each call asks for the page after the last one requested, and the
		// result is appended.
		fetchTask = new GuestInfoTask(GuestListActivity.this);
		fetchTask.execute(new String[] { AppConfig.getTokenId(),
                String.valueOf(++pageIndex),
                String.valueOf(modeMore) });

	}

	/**
	 * 屏蔽菜单键的按下事件
	 * 
	 * @param event
	 * @return boolean
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Only the MENU key-down is consumed; every other event, including MENU key-up, goes to
		// the normal dispatch.
		return (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event
				.getAction() == KeyEvent.ACTION_DOWN) ? true : super
				.dispatchKeyEvent(event);
	}

	final void hideLoadingView() {
		// Clears the reference without calling dismiss, so a dialog still showing is no longer
		// reached from onTaskResult.
		loadingDialog = null;
	}

	final void cancelAllTask() {
		Logger.debug("xr", "[GuestListActivity] cancelAllTask");
		if (fetchTask != null) {
			// cancel(true) also allows the task's worker thread to be interrupted.
			fetchTask.cancel(true);
		}
	}

	/**
	 * 显示加载框并重新拉取第一页
	 */
	final void reload() {
		// Works like onRefresh but shows the loading dialog first; mode 1 means the result
		// rebuilds the adapter and calls finishRefresh.
		pageIndex = 0;
		showLoadingDialog();
		initialLoad = false;
		fetchTask = new GuestInfoTask(GuestListActivity.this);
		fetchTask.execute(new String[] { AppConfig.getTokenId(),
                String.valueOf(++pageIndex),
                String.valueOf(modePull) });
	}

	/**
	 * 用户点击选项的listener
	 */
	protected View.OnClickListener clickListener = new GuestMenuClickListener(
			this);

	final void showLoadingDialog() {
		// Any dialog already open is dismissed first, so at most one loading dialog is tracked at
		// a time.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog
				.setCancelCallback(new GuestListCancelListener(GuestListActivity.this));
		loadingDialog.show();

	}
}
