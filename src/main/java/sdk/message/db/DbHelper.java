/*
 * Keeps one shared static SQLite database handle, opening it from the given context when it has
 * never been opened or has since been closed.
 */
package sdk.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/* 数据库帮助器。所有SQLiteDatabase实例均通过本类获得 */
public final class DbHelper {
	
	private static SQLiteDatabase database;

	public static String databaseName = "gxsdkdb.db";

	public static SQLiteDatabase getDatabase(Context context) {
		if (database == null || !database.isOpen()) {
			// Mode 0 is private mode, and the null factory gives default cursors.
			database = context.openOrCreateDatabase(databaseName, 0, null);
		}
		return database;
	}
}
