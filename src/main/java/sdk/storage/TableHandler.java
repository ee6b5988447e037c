package sdk.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A store of the push client that keeps one table: SqliteTask creates every table first, then has
 * each store load its rows (or refresh them after an upgrade).
 */
public interface TableHandler {
	void createTable(SQLiteDatabase db);

	/**
	 * ClientConfig ignores the cursor it is given and runs its own query.
	 */
	void loadData(SQLiteDatabase db, Cursor cursor);

	void refresh(SQLiteDatabase db);
}
