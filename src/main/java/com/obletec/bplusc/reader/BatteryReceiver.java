/*
 * Relays battery broadcasts to the tools bar's status bar, passing each intent's "level" extra,
 * which reads as 0 when the extra is absent.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
	final ToolsBar toolsBar;

	BatteryReceiver(ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int level = (intent.getIntExtra("level", 0));
		int icon = (intent.getIntExtra("icon-small", 0));
		// The status bar may be unset, and then the broadcast is dropped.
		if (toolsBar.statusBar != null) {
			toolsBar.statusBar.onProgressChanged(level);
		}
	}
}
