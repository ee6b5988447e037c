/*
 * Database task that writes ClientConfig.ring, as a string, into the stored config under the key
 * ring.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class RingTask extends DbTask {
	RingTask(Context context) {
		super(context);
	}
	
	@Override
	public final void execute() {
		ClientConfig.getInstance().saveConfig(database, 37, "ring",
				String.valueOf(ClientConfig.ring));
	}
}
