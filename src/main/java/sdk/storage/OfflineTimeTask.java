/*
 * Database task that writes ClientConfig.lastOfflineTime, as a string, into the stored config
 * under the key lastOfflineTime.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class OfflineTimeTask extends DbTask {
	OfflineTimeTask(Context context) {
		super(context);
	}
	
	@Override
	public final void execute() {
		ClientConfig.getInstance().saveConfig(database, 18, "lastOfflineTime",
				String.valueOf(ClientConfig.lastOfflineTime));
	}
}
