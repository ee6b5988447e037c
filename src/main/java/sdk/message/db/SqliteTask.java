/*
 * Runs a list of table handlers against the shared database as a single task. open drops the old
 * tables when the schema version is below 5. It then has every handler create its table and sets
 * version 5. After that, each handler is refreshed if markUpgrade was called, or loaded otherwise.
 * A DbMessage is posted and flushed once the steps finish. close releases the cursor and the
 * shared database.
 */
package sdk.message.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sdk.common.framework.base.BaseTask;
import sdk.common.framework.dispatch.TaskDispatcher;
import sdk.storage.TableHandler;

/**
 * 数据库执行类的任务。<br>
 * 
 */
public final class SqliteTask extends BaseTask {
	protected SQLiteDatabase db;
	protected Cursor cursor;

	Context context;

	List steps;

	public SqliteTask(Context context) {
		super(1);
		this.context = context;
		steps = new LinkedList();
	}

	boolean upgrading;

	@Override
	public final int getType() {
		return 0x80000008;
	}

	public final void addStep(TableHandler step) {
		steps.add(step);
	}

	public final void markUpgrade() {
		upgrading = true;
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

		db = DbHelper.getDatabase(context);

		// Example: a new database reports version 0, so the drops run and do nothing; after
		// setVersion(5), later opens skip this block.
		if (db.getVersion() < 5) {
			// 数据库版本低于5时，删除全部旧表单
			db.execSQL("DROP TABLE IF EXISTS config");
			db.execSQL("DROP TABLE IF EXISTS configimsi");
			db.execSQL("DROP TABLE IF EXISTS unSendData");
			db.execSQL("DROP TABLE IF EXISTS tempSendData");
			db.execSQL("DROP TABLE IF EXISTS ca");
		}

		/*
		 * 先对所有步骤执行建表操作
		 */
		for (Iterator it = steps.iterator(); it.hasNext();) {
			TableHandler step = (TableHandler) it.next();
			step.createTable(db);
		}

		/*
		 * 提高版本号
		 */
		db.setVersion(5);

		/*
		 * 再执行所有步骤
		 */
		for (Iterator it = steps.iterator(); it.hasNext();) {
			TableHandler step = (TableHandler) it.next();
			// Steps run in the order addStep added them.
			if (upgrading) {
				step.refresh(db);
			} else {
				step.loadData(db, cursor);
			}
		}

		/*
		 * 发送委托结束的消息
		 */
		TaskDispatcher.getInstance().post(new DbMessage());
		TaskDispatcher.getInstance().flush();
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
				// ignore
			}
		}
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				// ignore
			} finally {
				db = null;
			}
		}
	}

	@Override
	public final void cancel() {
		super.cancel();
		cancelled = true;
		finished = true;
	}
}
