/*
 * Keeps queued unsent messages both in an in-memory list and in the unSendData table; table writes
 * go through insert and delete tasks on the service's scheduler. getInstance returns null until
 * create has run. enqueue turns away messages that are over the total cap or their type's cap.
 * loadData reads every stored row and drops rows older than one day from both the list and the
 * table.
 */
package sdk.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.sdk.SdkMainService;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.model.PendingMessage;

/**
 * 未发送数据的存储。
 * 
 * 按类型限制缓存数量, 加载时删除超过一天的数据。
 */
public final class UnsentDataStore implements TableHandler {
	private static UnsentDataStore instance;
	private SdkMainService service;
	/**
	 * A CopyOnWriteArrayList lets the counting and lookup loops iterate over a snapshot while
	 * other calls add or remove items.
	 */
	private List items;

	private UnsentDataStore(SdkMainService service) {
		this.service = service;
		this.items = new CopyOnWriteArrayList();
	}

	@Override
	public final void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists unSendData " + "(id integer primary key,"
														   + "data text,"
														   + "type integer," + "time integer)");
	}

	@Override
	public final void loadData(SQLiteDatabase db, Cursor cursor) {
		try {
			cursor = db.rawQuery("select id,data,type,time from unSendData", null);
			long now = System.currentTimeMillis();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long id = cursor.getLong(0);
					String data = cursor.getString(1);
					byte type = (byte) cursor.getInt(2);
					long time = cursor.getLong(3);
					// Each row is added first so that removeById can find it; an expired row is
					// then removed again. For example, a row stored 25 hours before loading
					// exceeds 86400000 ms and is removed.
					items.add(new PendingMessage(id, data, type, time));
					if ((now - time) > 86400000L) {
						removeById(id);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public final void refresh(SQLiteDatabase db) {
	}

	private int countByType(int type) {
		int count = 0;
		for (Iterator i = items.iterator(); i.hasNext();) {
			if (((PendingMessage) i.next()).getType() == type) {
				count++;
			}
		}
		return count;
	}

	public static UnsentDataStore getInstance() {
		return instance;
	}

	public static UnsentDataStore create(SdkMainService service) {
		if (instance == null) {
			instance = new UnsentDataStore(service);
		}
		return instance;
	}

	public void enqueue(PendingMessage pm) {
		if (pm == null) {
			return;
		}

		// The total cap of 15 is checked before the type checks; types not listed below are
		// limited only by this cap.
		if (items.size() >= 15) {
			return;
		}

		switch (pm.getType()) {
		case 1:
			// Type 1 may hold at most one message, types 2 and 5 at most three each, type 6 ten
			// and type 3 fifteen.
			if (countByType(1) > 0) {
				return;
			}
			break;
		case 2:
			if (countByType(2) >= 3) {
				return;
			}
			break;
		case 6:
			if (countByType(6) >= 10) {
				return;
			}
			break;
		case 5:
			if (countByType(5) >= 3) {
				return;
			}
			break;
		case 3:
			if (countByType(3) >= 15) {
				return;
			}
			break;
		}

		items.add(pm);
		service.taskScheduler.enqueue(new InsertUnsentTask(this, service, toContentValues(pm)), false, true);
	}

	/**
	 * Returns false, and does not touch the database, when no item has this id.
	 */
	public boolean removeById(long id) {
		PendingMessage pm = null;
		for (Iterator i = items.iterator(); i.hasNext();) {
			PendingMessage p = (PendingMessage) i.next();
			if (p.getId() == id) {
				pm = p;
				break;
			}
		}
		if (pm != null) {
			items.remove(pm);
			service.taskScheduler.enqueue(new DeleteUnsentTask(this, service, toContentValues(pm), id), true, false);
			return true;
		}
		return false;
	}

	public List getItems() {
		return items;
	}
	
	private static ContentValues toContentValues(PendingMessage m) {
		ContentValues values = new ContentValues();
		values.put("id", m.getId());
		values.put("data", m.getData());
		values.put("type", m.getType());
		values.put("time", m.getTime());
		return values;
	}
}
