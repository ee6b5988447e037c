/*
 * Opens the SQLite file gxdbapp.db at schema version 3 and runs each read, insert, update and
 * delete in its own transaction. Every exception is dropped, so a failure shows up only as a null
 * cursor or an unchanged table. Where-clauses come either from a bound "column = ?" form or from
 * buildWhereClause, which puts quoted values into the SQL text. onCreate builds four tables with
 * create-if-not-exists, and onUpgrade drops only table_appinfo before it runs onCreate again.
 */
package sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Holds the database handle opened by the most recent call; each public method reassigns it
	 * before using it.
	 */
	SQLiteDatabase database = null;
	private static final int version = Integer.parseInt("3");
	

	public DatabaseHelper(Context context) {
		super(context, "gxdbapp.db", null, version);
	}

	/**
	 * Returns a cursor over the table, filtered by a raw where string with no bound arguments, or
	 * null if the query threw; the caller must close it.
	 */
	public final Cursor query(String table, String[] columns, String where, String orderBy) {
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			database.beginTransaction();
			cursor = database.query(table, columns, where, null, null, null, orderBy);
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		return cursor;
	}

	/**
	 * Picks the filter from the arrays. Null columns select every row; one column with one arg
	 * binds it as "col= ?"; one column with several args becomes an OR of quoted literals. Several
	 * columns are paired with args by index and joined by AND, so args needs at least
	 * columns.length entries.
	 */
	public final Cursor queryByArgs(String table, String[] columns, String[] args, String orderBy) {
		Cursor cursor = null;
		String whereClause = null;
		try {
			database = getReadableDatabase();
			database.beginTransaction();
			if (null == columns) { 
				cursor = database.query(table, null, null, null, null, null, orderBy);
			} else {
				if (columns.length == 1) {
					if (args.length == 1) {
						String where = columns[0] + "= ?";
						cursor = database.query(table, null, where, args, null, null, orderBy);
					} else {
						whereClause = buildWhereClause(columns, args, args.length);
						cursor = database.query(table, null, whereClause, null, null, null, orderBy);
					}
				} else {
					whereClause = buildWhereClause(columns, args, columns.length);
					cursor = database.query(table, null, whereClause, null, null, null, orderBy);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		return cursor;
	}

	/**
	 * Closes the helper's open database and ignores any failure.
	 */
	public final void closeHelper() {
		try {
			super.close();
		} catch (Exception e) {
		}
	}

	public final void insert(String table, ContentValues values) {

		try {
			database = getWritableDatabase();
			database.beginTransaction();
			database.insert(table, null, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Uses the same branch rules as queryByArgs, except that the one-column, one-arg case puts the
	 * value into the SQL text, with its quotes doubled, instead of binding it.
	 */
	public final void update(String table, ContentValues values, String[] columns, String[] args) {

		try {
			database = getWritableDatabase();
			database.beginTransaction();
			if (null == columns) {
				database.update(table, values, null, null);
			} else {
				if (columns.length == 1) {
					if (args.length == 1) {
						String whereClause = columns[0] + "=" + "'" + String.valueOf(args[0]).replace("'", "''") + "'";
						database.update(table, values, whereClause, null);
					} else {
						String whereCasue = buildWhereClause(columns, args, args.length);
						database.update(table, values, whereCasue, null);
					}
				} else {
					String whereCasue = buildWhereClause(columns, args, columns.length);
					database.update(table, values, whereCasue, null);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * A single-value delete goes through delete with a bound argument. A multi-value filter is
	 * built into a full DELETE statement and run with execSQL.
	 */
	public final void delete(String table, String[] columns, String[] args) {

		try {
			database = getWritableDatabase();
			database.beginTransaction();
			if (null == columns) {
				database.delete(table, null, null);
			} else {
				if (columns.length == 1) {
					if (args.length == 1) {
						String whereClause = columns[0] + " = ?";
						database.delete(table, whereClause, args);
					} else {
						String whereCasue = buildWhereClause(columns, args, args.length);
						String sql = buildDeleteSql(table, whereCasue);
						database.execSQL(sql);
					}
				} else {
					String whereCasue = buildWhereClause(columns, args, columns.length);
					String sql = buildDeleteSql(table, whereCasue);
					database.execSQL(sql);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		// All four CREATE statements share one transaction, so if any of them throws, the whole
		// schema setup is rolled back.
		db.beginTransaction();
		try {
			String sql_AppInfo = "create table if not exists table_appinfo(_id Integer  primary key autoincrement, "
					+ "appid text not null, action text, packageName text, bind text, valid text)";
			db.execSQL(sql_AppInfo);
			String sql_Message = "create table if not exists table_message2 (id integer " + "primary key autoincrement,"
					+ "messageid text," + "taskid text," + "appid text," + "info text," + "msgextra blob," + "key text,"
					+ "createtime integer)";
			db.execSQL(sql_Message);
			String sql_image = "create table if not exists table_image(_id Integer  " + "primary key autoincrement, "
					+ "imageurl text not null, " + "imagesrc text, taskid text, createtime bigint)";
			db.execSQL(sql_image);
			String sql_biInfo = "create table if not exists table_biinfo(_id Integer  primary key autoincrement, cid text, "
					+ "start_sev_count integer, login_count integer,"// 登陆次数
					+ "login_er_nonet_count integer,"// 无网络
					+ "login_er_timeout_count integer,"// 连接超时
					+ "logine_er_connecter_count integer,"// 连接异常
					+ "logine_er_other_count integer,"// 其他异常
					+ "online_time long,network_time long,running_time long,"
					+ "report_BI_time text)";
			db.execSQL(sql_biInfo);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	private static String buildDeleteSql(String table, String where) {

		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append(table).append(" where ").append(where);
		return sql.toString();
	}

	/**
	 * Builds a clause that starts with a space. For columns {"pkg"} and args {"a","b'c"} with size
	 * 2, the result is " pkg = 'a' or pkg = 'b''c'". With two or more columns, columns[i] is
	 * matched with args[i] and the pairs are joined by " and ". size must not exceed args.length.
	 */
	private static String buildWhereClause(String[] columns, String[] args, int size) {

		StringBuffer buffer = new StringBuffer(" ");
		String union = null;

		// 单列时多个值用or连接, 多列时各列用and连接; 值中的单引号需转义
		if (columns.length == 1) {
			union = " or ";
			for (int i = 0; i < size; i++) {
				buffer.append(columns[0]).append(" = ").append("'" + String.valueOf(args[i]).replace("'", "''") + "'");
				if (i < size - 1) {
					buffer.append(union);
				}
			}
		} else {
			union = " and ";
			for (int i = 0; i < size; i++) {
				buffer.append(columns[i]).append(" = ").append("'" + String.valueOf(args[i]).replace("'", "''") + "'");
				if (i < size - 1) {
					buffer.append(union);
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Only table_appinfo is rebuilt; the other tables already exist, so onCreate leaves them and
	 * their rows as they are.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS table_appinfo");
		onCreate(db);

	}


}
