/*
 * Handles a tap on a saved program. With no network it only toasts the server message for code
 * "-1". Otherwise it records the tapped Radio as selectedProgram, schedules ProgramItemClickTask
 * at least 100 ms later and reloads the list.
 */
package com.obletec.bplusc.reader.fm;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.AppConfig;

final class ProgramItemClickListener implements AdapterView.OnItemClickListener {
	final RadioProgramListView owner;

	ProgramItemClickListener(RadioProgramListView owner){
		this.owner = owner;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!NetState.getInstance().isConnected()) {
			String resultInfo = AppConfig.getServerResponseMessage("-1");
			Toast.makeText(owner.context, resultInfo, Toast.LENGTH_SHORT).show();
		} else {

			// This must be set before the task runs, because the task returns early when
			// selectedProgram is null.
			owner.selectedProgram = (Radio) parent.getItemAtPosition(position);

			// 需要定位到准备播放的节目
			Handler handler = new Handler();
			// loadPrograms below runs synchronously now, so the list is already refreshed when the
			// task switches playback.
			handler.postDelayed(new ProgramItemClickTask(this), 100L);
			owner.loadPrograms();
		}
	}
}
