/*
 * Lazily created singleton that implements TableHandler with empty createTable, loadData and
 * refresh methods, so it creates no table and loads no rows.
 */
package sdk.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.sdk.SdkMainService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PendingDataStore implements TableHandler {
	private static PendingDataStore instance;
	private SdkMainService service;
	private List items;
	
	private PendingDataStore(SdkMainService service) {
		this.service = service;
		this.items = new CopyOnWriteArrayList();
	}
	
	/**
	 * Keeps the service from the first call; later calls return the same instance and ignore their
	 * argument.
	 */
	public static PendingDataStore getInstance(SdkMainService service) {
		if (instance == null) {
			instance = new PendingDataStore(service);
		}
		return instance;
	}
	
	@Override
	public final void createTable(SQLiteDatabase db) {
	}

	@Override
	public final void loadData(SQLiteDatabase db, Cursor cursor) {
	}
	
	@Override
	public final void refresh(SQLiteDatabase db) {
	}
}
