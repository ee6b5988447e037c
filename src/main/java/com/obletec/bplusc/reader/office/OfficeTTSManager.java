/*
 * Untitled pass-through activity that forwards the start-TTS, office-notice and above-office flags
 * and finishes at once. Without a LocalMainActivity instance it opens LocalMainActivity. With one,
 * a notice launch brings that activity to the front and any other launch opens TTSManagement.
 */
package com.obletec.bplusc.reader.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.plugin.TTSManagement;

public class OfficeTTSManager extends CMActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent preIntent = this.getIntent();
		Bundle bundle = preIntent.getExtras();
		boolean fromOfficeNotice = false;
		if(null != bundle)
			fromOfficeNotice = bundle.getBoolean("from_office_notice");
		boolean isUpOffice = preIntent.getBooleanExtra("above_office", false);
		boolean startTTS = preIntent.getBooleanExtra("tag_start_tts", false);
		boolean main_Instance = LocalMainActivity.getInstance()==null?false:true;
		if(!main_Instance){
			preIntent = new Intent(OfficeTTSManager.this, LocalMainActivity.class);
		}else{
			if(fromOfficeNotice){
				Intent mainIntent = new Intent(OfficeTTSManager.this, LocalMainActivity.class);
				// REORDER_TO_FRONT brings the existing LocalMainActivity forward instead of
				// creating another one, and no flags are passed on this path.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mainIntent);
				finish();
				return;
			}else{
				preIntent = new Intent(OfficeTTSManager.this, TTSManagement.class);
			}
		}
		// preIntent now points to a new intent, so the three values read above are copied onto it
		// explicitly.
		preIntent.putExtra("tag_start_tts", startTTS);
		preIntent.putExtra("from_office_notice", fromOfficeNotice);
		preIntent.putExtra("above_office", isUpOffice);
		startActivity(preIntent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
