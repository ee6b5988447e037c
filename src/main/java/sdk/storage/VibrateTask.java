/*
 * Database task that writes ClientConfig.vibrate, as a string, into the stored config under the
 * key vibrate.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class VibrateTask extends DbTask {
	VibrateTask(Context context) {
		super(context);
	}
	
	@Override
	public final void execute() {
		ClientConfig.getInstance().saveConfig(database, 38, "vibrate",
				String.valueOf(ClientConfig.vibrate));
	}
}
