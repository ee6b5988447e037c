/*
 * A database task that, when executed, hands one config row (id, key and value) to ClientConfig's
 * single instance, which saves it through the task's database.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class ConfigValueTask extends DbTask {
	private final int id;
	private final String key;
	private final String value;

	ConfigValueTask(Context context, int id, String key, String value) {
		super(context);
		this.id = id;
		this.key = key;
		this.value = value;
	}

	@Override
	public final void execute() {
		ClientConfig.getInstance().saveConfig(database, id, key, value);
	}
}
