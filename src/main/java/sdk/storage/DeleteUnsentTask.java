/*
 * Database task that removes the unSendData row whose id equals messageId, passing the id as a
 * bound argument.
 */
package sdk.storage;

import android.content.ContentValues;
import android.content.Context;

import sdk.message.db.DbTask;

final class DeleteUnsentTask extends DbTask {
	final UnsentDataStore owner;
	final long messageId;
	DeleteUnsentTask(UnsentDataStore owner, Context context, ContentValues values, long id) {
		super(context, values);
		this.owner = owner;
		this.messageId = id;
	}
	
	@Override
	public final void execute() {
		database.delete("unSendData", "id=?", new String[] {String.valueOf(messageId)});
	}
}
