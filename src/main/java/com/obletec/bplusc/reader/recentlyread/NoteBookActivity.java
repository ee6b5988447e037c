/*
 * Hosts the notes page inside a title-bar layout and forwards lifecycle calls to it. onCreate
 * inflates single_title, colours its content frame and asks showPage for the page keyed by an
 * empty map. loadPage creates the MySpaceNoteView, records it in pagesByKey under that key and
 * makes it currentPage. clear, run from onDestroy, tears down the page and releases the views.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class NoteBookActivity extends SuperAbstractActivity {
	
	private MySpaceNoteView presenter;
	private LayoutInflater layoutInflater;
	
	private View contentView;
	private FrameLayout contentFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and before any content is set, as window features must
		// be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		contentView = layoutInflater.inflate(R.layout.single_title, null);
		contentFrame = (FrameLayout)contentView.findViewById(R.id.activity_content);
		contentFrame.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
		setContentView(contentView);
		
		showPage(new HashMap());
		
		setTitleBarText(getString(R.string.my_note));		
		com.neusoft.track.g.TrackLog.debug("Koval", "setTitle : "+getClass());
		
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only result code 1 reloads the notes, whatever the request code.
		if (resultCode == 1) {
			presenter.reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// presenter comes from loadPage, so this relies on the page having been loaded in
		// onCreate.
		presenter.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (presenter != null) {
			presenter.onCreateContextMenu(menu, v, menuInfo);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	protected final ViewGroup getContentContainer() {
		// Returns the frame inside single_title, not the whole inflated content view.
		return contentFrame;
	}
	
	@Override
	protected final void loadPage(HashMap params) {
		 presenter = new MySpaceNoteView(this);
		 pagesByKey.put(params, presenter);
		 currentPage=presenter;
	}

	@Override
	public void clear() {
		// The superclass is cleared first, then the page is destroyed and the views released; the
		// null checks let clear run more than once.
		super.clear();
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
		layoutInflater = null;
		contentView = null;
		if (null != contentFrame) {
			contentFrame.removeAllViews();
			contentFrame.setBackgroundDrawable(null);
			contentFrame = null;
		}
	}
}
