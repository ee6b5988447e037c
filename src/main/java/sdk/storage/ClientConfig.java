package sdk.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.sdk.SdkMainService;

import java.util.HashMap;
import java.util.Map;

import sdk.common.framework.base.BaseTask;

/**
 * The push client's settings and state, kept in the config table as id, key and text value.
 * Writes go through the service's task queue, so they need a running SdkMainService.
 */
public final class ClientConfig implements TableHandler {
	/**
	 * Created on first use by the synchronized getInstance.
	 */
	private static ClientConfig instance;

	/** Client number the push server gave; 0 until the first login. */
	public static long clientNumber;
	public static boolean online;
	public static boolean pushEnabled;
	public static boolean statusEnabled;
	public static int silentBegin;
	public static int silentEnd;
	public static long lastOfflineTime;
	public static long lastChange2BackupTime;
	public static String registerId;
	public static long lastGetSdkConfigTime;
	public static boolean domainBackup;
	public static boolean readLocalCell;
	public static boolean uploadAppList;
	public static boolean sendMessage;
	public static boolean setTag;
	public static boolean setSilentTime;
	public static boolean ca;
	public static boolean snl;
	public static long maxActiveFlow;
	public static boolean ring;
	public static boolean vibrate;
	/** When set, DomainSwitcher.checkTryNormal also stamps the offline time. */
	public static boolean refreshOfflineTime;
	/** Set while the app has stopped the push service: no ping is sent then. */
	public static boolean stoppedByApp;
	public static Map defaultValues;

	static {
		// Defaults are applied when the class loads, so pushEnabled, ring, vibrate and the other
		// defaulted flags read true before anything is loaded.
		loadDefaults();
		apply(defaultValues);
	}

	public static synchronized ClientConfig getInstance() {
		if (instance == null) {
			instance = new ClientConfig();
		}
		return instance;
	}

	/**
	 * 32 hex digits made from the client number, or null before the first login.
	 */
	public static String getClientId() {
		// Example: clientNumber 255 gives 30 zeros followed by "ff".
		return clientNumber == 0 ? null : String.format("%032x", Long.valueOf(clientNumber));
	}

	public static void loadDefaults() {
		Map m = new HashMap();
		m.put("pushEnabled", "true");
		m.put("statusEnabled", "true");
		m.put("sendMessage", "true");
		m.put("setTag", "true");
		m.put("setSilentTime", "true");
		m.put("ring", "true");
		m.put("vibrate", "true");
		defaultValues = m;
	}

	public static void resetFields() {
		clientNumber = 0;
		online = false;
		registerId = null;
		// Everything is set to false, unlike the defaults, which set several flags true.
		// stoppedByApp and refreshOfflineTime are left as they are.
		pushEnabled = statusEnabled = sendMessage = setTag = setSilentTime = false;
		domainBackup = readLocalCell = uploadAppList = ca = snl = ring = vibrate = false;
		silentBegin = silentEnd = 0;
		lastOfflineTime = lastChange2BackupTime = lastGetSdkConfigTime = maxActiveFlow = 0;
	}

	public final void applyConfig(Map values) {
		apply(values);
	}

	private static void apply(Map m) {
		// A key missing from the map keeps the current value. registerid is also taken only when
		// it is non-null.
		clientNumber = number(m, "cid", clientNumber);
		pushEnabled = flag(m, "pushEnabled", pushEnabled);
		statusEnabled = flag(m, "statusEnabled", statusEnabled);
		lastOfflineTime = number(m, "lastOfflineTime", lastOfflineTime);
		lastChange2BackupTime = number(m, "lastChange2BackupTime", lastChange2BackupTime);
		if (m.get("registerid") != null) {
			registerId = (String) m.get("registerid");
		}
		lastGetSdkConfigTime = number(m, "lastGetSdkConfigTime", lastGetSdkConfigTime);
		domainBackup = flag(m, "doMainBackUp", domainBackup);
		readLocalCell = flag(m, "readLocalCell", readLocalCell);
		uploadAppList = flag(m, "uploadAppList", uploadAppList);
		sendMessage = flag(m, "sendMessage", sendMessage);
		setTag = flag(m, "setTag", setTag);
		setSilentTime = flag(m, "setSilentTime", setSilentTime);
		ca = flag(m, "ca", ca);
		snl = flag(m, "snl", snl);
		maxActiveFlow = number(m, "maxActiveFlow", maxActiveFlow);
		ring = flag(m, "ring", ring);
		vibrate = flag(m, "vibrate", vibrate);
		// The cast drops any high bits of a value outside the int range.
		silentBegin = (int) number(m, "silentBegin", silentBegin);
		silentEnd = (int) number(m, "silentEnd", silentEnd);
	}

	private static long number(Map m, String key, long current) {
		Object v = m.get(key);
		try {
			// Text that does not parse as a long keeps the current value.
			return v == null ? current : Long.parseLong(v.toString());
		} catch (NumberFormatException e) {
			return current;
		}
	}

	private static boolean flag(Map m, String key, boolean current) {
		Object v = m.get(key);
		// Any text other than "true", in any case, gives false.
		return v == null ? current : Boolean.parseBoolean(v.toString());
	}

	@Override
	public final void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists config (id integer primary key, key text, value text)");
	}

	@Override
	public final void loadData(SQLiteDatabase db, Cursor cursor) {
		Map m = new HashMap();
		cursor = db.rawQuery("select key, value from config", null);
		try {
			while (cursor.moveToNext()) {
				// A key stored in several rows keeps the value of the last row read.
				m.put(cursor.getString(0), cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		apply(m);
	}

	/**
	 * After an upgrade dropped the table, the client number is written back so the id survives.
	 */
	@Override
	public final void refresh(SQLiteDatabase db) {
		// Id 1 is the same row saveClientNumber writes.
		saveConfig(db, 1, "cid", String.valueOf(clientNumber));
	}

	public final void saveConfig(SQLiteDatabase db, int id, String key, String value) {
		// replace into swaps out the row with the same id. Each key must keep its own id (1 cid, 2
		// pushEnabled, 3 statusEnabled), or keys would overwrite each other's rows.
		db.execSQL("replace into config (id, key, value) values (?, ?, ?)",
				new Object[] { Integer.valueOf(id), key, value });
	}

	public final void clearConfig(SQLiteDatabase db) {
		db.delete("config", null, null);
	}

	/**
	 * Queues the server-given settings and the quiet hours for writing.
	 */
	public final void persist() {
		SdkMainService service = SdkMainService.getInstance();
		// With no running service, nothing is queued and the values stay in memory only.
		if (service != null) {
			queue(new ConfigPersistTask(this, service));
		}
	}

	/**
	 * Queues a reset: stored config is cleared and the defaults come back.
	 */
	public final void reset() {
		SdkMainService service = SdkMainService.getInstance();
		if (service != null) {
			queue(new ResetTask(this, service));
		}
	}

	public static boolean savePushEnabled() {
		return save(2, "pushEnabled", String.valueOf(pushEnabled));
	}

	public static boolean saveStatusEnabled() {
		return save(3, "statusEnabled", String.valueOf(statusEnabled));
	}

	public static boolean saveClientNumber(long number) {
		// The memory value is set even when save returns false.
		clientNumber = number;
		return save(1, "cid", String.valueOf(number));
	}

	public static void updateLastOfflineTime(long time) {
		// The time is kept in memory even when no service is running to write it.
		lastOfflineTime = time;
		if (SdkMainService.getInstance() != null) {
			queue(new OfflineTimeTask(SdkMainService.getInstance()));
		}
	}

	public static void updateLastChange2BackupTime(long time) {
		lastChange2BackupTime = time;
		if (SdkMainService.getInstance() != null) {
			queue(new BackupTimeTask(SdkMainService.getInstance()));
		}
	}

	/**
	 * Returns false, with the value kept in memory only, when no service is running.
	 */
	private static boolean save(int id, String key, String value) {
		SdkMainService service = SdkMainService.getInstance();
		if (service == null) {
			return false;
		}
		queue(new ConfigValueTask(service, id, key, value));
		return true;
	}

	private static void queue(BaseTask task) {
		// Added at the back with wake set, so the write runs on the scheduler thread and not on
		// the caller's.
		SdkMainService.getInstance().taskScheduler.enqueue(task, false, true);
	}
}
