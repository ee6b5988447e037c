/*
 * Lists seven help topics, read from string resources, through HelpItemAdapter, and routes row
 * taps to HelpItemClickListener. The back key finishes the activity and the menu key is swallowed.
 */
package com.obletec.bplusc.help;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.taltato.prein.R;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.preferences.AppPreferences;

import java.util.ArrayList;

/**
 * 在线帮助主界面
 */
public class HelpMainPage extends SupportActivity
{
	private HelpItemAdapter adapter;
	private BlockListView listView;
	ArrayList titles;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppPreferences.init(this);
		setContentView(R.layout.help_main);
		
		context = this;
		
		// The order of these adds is the order of the list rows, so row n shows the nth title.
		titles = new ArrayList();
		titles.add(getString(R.string.help_software));
		titles.add(getString(R.string.help_paid));
		titles.add(getString(R.string.help_payway));
		titles.add(getString(R.string.help_protocal));
		titles.add(getString(R.string.help_copright));
		titles.add(getString(R.string.help_complain));
		titles.add(getString(R.string.help_private));

		adapter = new HelpItemAdapter(this, titles);
		setTitleBarText(getResources().getString(R.string.title_help));
		com.neusoft.track.g.TrackLog.debug("Tavin", "setTitle : " + String.valueOf(HelpMainPage.this.getClass()));

		listView = (BlockListView)findViewById(R.id.list);
		listView.setAdapter(adapter);
		// A fully transparent selector hides the pressed-row highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(new HelpItemClickListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		if (adapter != null){
			adapter = null;
		}
		// The adapter was built on this same list, so clearing it empties the adapter's data too.
		if (titles != null){
			titles.clear();
			titles = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Finishes on the key-down half of a back press, then still passes the event on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		
		// Returning true consumes the menu key so no menu handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
