/*
 * Database task that writes ClientConfig.lastChange2BackupTime, as a string, into the stored
 * config under the key lastChange2BackupTime.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class BackupTimeTask extends DbTask {
	BackupTimeTask(Context context) {
		super(context);
	}
	
	@Override
	public final void execute() {
		ClientConfig.getInstance().saveConfig(database, 19, "lastChange2BackupTime",
				String.valueOf(ClientConfig.lastChange2BackupTime));
	}
}
