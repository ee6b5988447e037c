package com.neusoft.track.core;

import android.content.Context;
import android.util.Log;

import com.neusoft.track.util.StackTraceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the program's events, errors and crashes with the user and device they came from.
 * Each record is one line in the file track.log of the application's files folder: time, kind,
 * type, message id, text, module, action, two dimensions, then user id, IMEI, channel, device
 * id, terminal id and user agent, separated by tabs. Records wait in memory until they are
 * flushed, sent or posted; the collection server itself is not part of this program, so the
 * file is where they stay.
 */
public class EventTracker {
	public static final String LOG_FILE = "track.log";
	private static final String TAG = "EventTracker";

	/** The tracker made last; getInstance hands it out. */
	protected static EventTracker instance;

	protected String terminalId;
	protected String userAgent;
	protected String imei;
	private String userId;
	private String channel;
	private String deviceId;
	private String secret;
	private boolean logEnabled = true;
	private boolean debugMode;
	private boolean started;
	private final Context context;
	private final List<String> pending = new ArrayList<String>();

	public EventTracker(Context context) {
		// The application context is kept when there is one, so the tracker holds no shorter-lived
		// context.
		this.context = context != null && context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		instance = this;
	}

	public static EventTracker getInstance() {
		return instance;
	}

	public static String toStackString(Throwable throwable) {
		return StackTraceUtil.getStackTrace(throwable);
	}

	/**
	 * Starts tracking crashes: an exception no code catches is recorded as type 1 and written
	 * out before the thread's former handler gets it.
	 */
	public synchronized void start() {
		// Only the first call installs the handler, so repeat calls do not chain it twice.
		if (started) {
			return;
		}
		started = true;
		final Thread.UncaughtExceptionHandler former = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				// Recorded and written out first, because the former handler may end the process.
				record("crash", "1", null, toStackString(throwable), null, null, null, null);
				flushLogs();
				// With no former handler, the exception goes no further.
				if (former != null) {
					former.uncaughtException(thread, throwable);
				}
			}
		});
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Same as setUserId. Identity fields are read when a record is made, so only later records
	 * carry a new value.
	 */
	public void setUserInfo(String userId) {
		setUserId(userId);
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setLogEnabled(boolean enabled) {
		this.logEnabled = enabled;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/** Records one event: its type, message id, text, and the url, method, params and result. */
	public void track(String type, String messageId, String text, String url, String method,
			String params, String result) {
		record("track", type, messageId, text, url, method, params, result);
	}

	public void sendErrorLog(String type, String messageId, String stackTrace, String moduleId,
			String action, String dimension1, String dimension2) {
		record("error", type, messageId, stackTrace, moduleId, action, dimension1, dimension2);
	}

	public void sendInfoLog(String type, String messageId, String info, String moduleId,
			String action, String dimension1, String dimension2) {
		record("info", type, messageId, info, moduleId, action, dimension1, dimension2);
	}

	public void sendEventLog(String type, String messageId, String text, String moduleId,
			String action, String dimension1, String dimension2) {
		record("event", type, messageId, text, moduleId, action, dimension1, dimension2);
	}

	public void sendSimpleLog(String type, String messageId, String text) {
		record("simple", type, messageId, text, null, null, null, null);
	}

	/** Writes the waiting records out while offline, to be collected later. */
	public void offlineSend() {
		flushLogs();
	}

	/** Hands the waiting records on to the log file. */
	public void postFile() {
		flushLogs();
	}

	public void upload() {
		flushLogs();
	}

	/** Appends the waiting records to the log file; they are kept when it cannot be written. */
	public synchronized void flushLogs() {
		// With no context nothing is written and the records stay in memory.
		if (pending.isEmpty() || context == null) {
			return;
		}
		File file = new File(context.getFilesDir(), LOG_FILE);
		Writer writer = null;
		try {
			// Append mode keeps earlier records; the text is UTF-8.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			for (String line : pending) {
				writer.write(line);
				writer.write('\n');
			}
			writer.flush();
			// Cleared only after the write, so records stay pending after a failure.
			pending.clear();
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + file, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.w(TAG, "cannot close " + file, e);
				}
			}
		}
	}

	private synchronized void record(String kind, String type, String messageId, String text,
			String module, String action, String dimension1, String dimension2) {
		// While disabled nothing is recorded; records already pending stay.
		if (!logEnabled) {
			return;
		}
		StringBuilder line = new StringBuilder();
		line.append(System.currentTimeMillis());
		// 14 fields after the time, so every line has 15 tab-separated columns; null gives an
		// empty column.
		String[] fields = {kind, type, messageId, text, module, action, dimension1, dimension2,
				userId, imei, channel, deviceId, terminalId, userAgent};
		for (String field : fields) {
			// Tabs become spaces, carriage returns go and newlines become '|', so a stack trace
			// stays on one line: "a\tb\r\nc" gives "a b|c".
			line.append('\t').append(field == null ? "" : field.replace('\t', ' ')
					.replace("\r", "").replace('\n', '|'));
		}
		pending.add(line.toString());
		if (debugMode) {
			Log.d(TAG, line.toString());
		}
	}
}
