/*
 * Base for one-shot database jobs run by the task framework. Subclasses implement execute, which
 * runs inside open after the shared database has been stored in the database field. If onSuccess
 * is set, it is posted and flushed through the task dispatcher once execute returns without
 * throwing. close releases the cursor and closes the shared database, so the next DbHelper call
 * opens a new one.
 */
package sdk.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

import sdk.common.framework.base.BaseTask;
import sdk.common.framework.dispatch.TaskDispatcher;

/**
 * 数据库操作基类。<br>
 * 派生类只需实现execute方法，并根据情况指定onSuccess即可。
 * 
 */
public abstract class DbTask extends BaseTask {
	protected SQLiteDatabase database;
	protected Cursor cursor;

	protected ContentValues values;

	/**
	 * 执行完成后发送的消息。
	 */
	public DbMessage onSuccess;

	Context context;

	public DbTask(Context context) {
		super(1);
		this.context = context;
	}

	public DbTask(Context context, ContentValues values) {
		super(1);
		this.context = context;
		this.values = values;
	}

	public abstract void execute();

	@Override
	public final int getType() {
		return 0x80000007;
	}

	/**
	 * 打开数据库并执行指定的任务委托。
	 * 
	 * @throws IOException
	 *             在处理输入/输出时抛出的异常
	 * @throws InterruptedException
	 *             中断异常
	 */
	@Override
	public final void open() throws IOException, InterruptedException {
		/*
		 * 开始委托
		 */
		super.open();

		// This has to come before execute, because subclasses work through the database field.
		database = DbHelper.getDatabase(context);

		/*
		 * 执行指定的任务。
		 */
		execute();

		/*
		 * 执行结束后发送完成消息
		 */
		if (onSuccess != null) {
			TaskDispatcher.getInstance().post(onSuccess);
			TaskDispatcher.getInstance().flush();
		}
	}

	/**
	 * 关闭数据库并取消指定的任务委托。
	 * 
	 */
	@Override
	public final void close() {
		/*
		 * 结束委托
		 */
		super.close();

		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This is the shared DbHelper instance, and once it is closed getDatabase opens a fresh
		// one.
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
				// ignore
			} finally {
				database = null;
			}
		}
	}

	@Override
	public final void cancel() {
		cancelled = true;
		finished = true;
	}

}
