/*
 * Shows the radios stored in RadioManager as a list, in reverse of the order RadioManager returns
 * them, with an empty-state text when there are none. Separate listener classes handle taps, long
 * presses and the delete button. They read and write this view's selectedProgram and call back
 * loadPrograms and showDeleteConfirm. loadPrograms rebuilds the item list on every call and reuses
 * one FmAdapter after the first call. release nulls the list view, adapter, inflater and context,
 * which loadPrograms depends on.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.RadioManager;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台节目列表视图
 */
public final class RadioProgramListView extends LinearLayout {

	/**
	 * Set by the tap and long-press listeners. ConfirmDeleteClickListener deletes this radio when
	 * a single-item delete is confirmed.
	 */
	Radio selectedProgram;

	Context context;
	private LinearLayout deleteButton;
	private TextView emptyView;
	private LinearLayout backgroundLayout;
	private LayoutInflater inflater;
	private FmAdapter programAdapter;
	private ListView programListView;
	/**
	 * These listener fields are initialized before the constructor body runs, so they are ready
	 * when the constructor attaches them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ProgramItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener  = new ProgramItemLongClickListener(this);
	private View.OnClickListener deleteClickListener = new ClearAllClickListener(this);
	
	public RadioProgramListView(Context context) {
		// 调用父类构造函数
		super(context);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listening_fm_program_list, this);
		View blank_view = findViewById(R.id.blank_view);
		blank_view.setVisibility(View.GONE);
		deleteButton = (LinearLayout)findViewById(R.id.fm_del_button);
		emptyView = (TextView) findViewById(R.id.radio_fm_emptyview);
		// The view starts in the empty state, and the loadPrograms call at the end of the
		// constructor switches to the list when radios exist.
		emptyView.setVisibility(View.VISIBLE);
		programListView = (ListView) findViewById(R.id.fm_program_listview);
		programListView.setVisibility(View.GONE);
		programListView.setSelector(this.context.getResources().getDrawable(R.drawable.blocklist_item_bg));
		programListView.setOnItemClickListener(itemClickListener);
		programListView.setOnItemLongClickListener(itemLongClickListener);
		deleteButton.setOnClickListener(deleteClickListener);
		programListView.setVerticalScrollBarEnabled(false);
		backgroundLayout = (LinearLayout)findViewById(R.id.air_background_layout);
		// FM需要加背景色
		if ("7".equals(RadioScheduleManager.getInstance().getRadioType())) {
			backgroundLayout.setBackgroundColor(getResources().getColor(
					R.color.radio_ondemand_programs_item_background_color));
		}
		loadPrograms();
	}
   
	public final void loadPrograms() {
		List<Radio> radios = RadioManager.getInstance().getAllRadios();
		List<Radio> items = new ArrayList<Radio>();
		if (radios != null && radios.size() > 0) {
			// Copies the list back to front; for example, stored [A, B, C] is shown as [C, B, A].
			for (int i = radios.size() - 1; i >= 0; i--) {
				items.add(radios.get(i));
			}
			programListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			programListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		// The first call creates the adapter even for an empty list, so later calls only swap the
		// items and notify.
		if (programAdapter == null) {
			programAdapter = new FmAdapter(context, items);
			programListView.setAdapter(programAdapter);
		} else {
			programAdapter.setItems(items);
			programAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * allClear picks the message and also tells ConfirmDeleteClickListener whether to delete
	 * everything or only selectedProgram. Cancelling just closes the dialog.
	 */
	public final void showDeleteConfirm(boolean allClear) {
		String tips = allClear ? context.getString(R.string.clear_download_list) : context.getString(R.string.delete_current_downloading);
		final CustomAlertDialog dialog = new CustomAlertDialog(context, 2);
		dialog.setMessageText(tips).setConfirmButton(R.string.bookstore_reserve_confirm,
				new ConfirmDeleteClickListener(this, allClear, dialog))
		.setCancelButton(R.string.bookstore_reserve_cancel,
				new CancelClickListener(this, dialog)).show();
	}
	
	public final void release() {
		if (programListView != null) {
			programListView.destroyDrawingCache();
			programListView = null;
		}
		if (programAdapter != null) {
			programAdapter.release();
			programAdapter = null;
		}
		inflater = null;
		context = null;
	}
}
