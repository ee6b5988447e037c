/*
 * Database task that writes a batch of ClientConfig's static settings into the stored config
 * through the owning instance's saveConfig, converting each value with String.valueOf.
 */
package sdk.storage;

import android.content.Context;

import sdk.message.db.DbTask;

final class ConfigPersistTask extends DbTask {
	final ClientConfig owner;
	ConfigPersistTask(ClientConfig owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public final void execute() {
		// Zero means the time was never set, so the stored value is left as it is rather than
		// overwritten with 0.
		if (ClientConfig.lastGetSdkConfigTime != 0) {
			owner.saveConfig(database, 27, "lastGetSdkConfigTime",
					String.valueOf(ClientConfig.lastGetSdkConfigTime));
		}
		// domainBackup is a boolean and is stored as "true" or "false". This key and every one
		// after it are written on each run, with no condition.
		owner.saveConfig(database, 28, "doMainBackUp",
				String.valueOf(ClientConfig.domainBackup));
		owner.saveConfig(database, 29, "readLocalCell",
				String.valueOf(ClientConfig.readLocalCell));
		owner.saveConfig(database, 30, "uploadAppList",
				String.valueOf(ClientConfig.uploadAppList));
		owner.saveConfig(database, 31, "sendMessage",
				String.valueOf(ClientConfig.sendMessage));
		owner.saveConfig(database, 32, "setTag",
				String.valueOf(ClientConfig.setTag));
		owner.saveConfig(database, 33, "setSilentTime",
				String.valueOf(ClientConfig.setSilentTime));
		owner.saveConfig(database, 34, "ca",
				String.valueOf(ClientConfig.ca));
		owner.saveConfig(database, 35, "snl",
				String.valueOf(ClientConfig.snl));
		owner.saveConfig(database, 36, "maxActiveFlow",
				String.valueOf(ClientConfig.maxActiveFlow));
		// The two silent window bounds are stored under separate keys.
		owner.saveConfig(database, 39, "silentBegin", String.valueOf(ClientConfig.silentBegin));
		owner.saveConfig(database, 40, "silentEnd", String.valueOf(ClientConfig.silentEnd));
	}
}
