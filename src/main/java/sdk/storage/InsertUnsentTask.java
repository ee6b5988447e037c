/*
 * Database task that writes values into unSendData with replace, so a row with the same id is
 * overwritten rather than duplicated.
 */
package sdk.storage;

import android.content.ContentValues;
import android.content.Context;

import sdk.message.db.DbTask;

final class InsertUnsentTask extends DbTask {
	final UnsentDataStore owner;
	InsertUnsentTask(UnsentDataStore owner, Context context, ContentValues values) {
		super(context, values);
		this.owner = owner;
	}

	@Override
	public final void execute() {
		database.replace("unSendData", null, values);
	}
}
