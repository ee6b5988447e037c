/*
 * Database task that clears the stored config, resets ClientConfig's fields and reloads the
 * defaults, then applies the new defaultValues through the owner.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class ResetTask extends DbTask {
	final ClientConfig owner;
	ResetTask(ClientConfig owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public final void execute() {
		owner.clearConfig(database);
		ClientConfig.resetFields();
		ClientConfig.loadDefaults();
		owner.applyConfig(ClientConfig.defaultValues);
	}
}
