/*
 * Database task that saves ClientConfig.registerId through the owning ClientConfig under the key
 * registerid, converted with String.valueOf.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class RegisterIdTask extends DbTask {
	final ClientConfig owner;
	RegisterIdTask(ClientConfig owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final void execute() {
		owner.saveConfig(database, 21, "registerid",
				String.valueOf(ClientConfig.registerId));
	}
}
