/*
 * Handles a miguUpgrade reply. On result 0 it pull-parses the XML file at getCachePath() and keeps
 * the text of the identityId, passId and uSessionId elements in static fields. It then sends what
 * 121 with the code in arg1 and the path in obj. The inner catch swallows parse and I/O errors, so
 * the message goes out even when parsing fails.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/***
 * 升级接口，解析用户身份信息
 */
public final class MiguUpgradePresenter extends AbsPresenter {

	/**
	 * Being static, this value is shared by every instance. A reply that lacks the element leaves
	 * the earlier value untouched.
	 */
	private static String identityId; // 用户身份标识
	private static String passId;     // 用户passId
	private static String uSessionId; // sessionId

	public MiguUpgradePresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		if (this.active == false) {
			this.handler = null;
		}

		if (handler == null || resCode == null) {
			return;
		}

		Message msg = Message.obtain();
		msg.what = 121;
		try {
			msg.arg1 = Integer.valueOf(resCode);
			msg.obj = getCachePath();

			// 对数据包进行解析
			if (msg.arg1 == 0) {
				String path = msg.obj.toString();

				XmlPullParser xmlPullParser = Xml.newPullParser();
				InputStream fis = null;
				InputStreamReader isr = null;
				try {
					fis = new FileInputStream(path);
					isr = new InputStreamReader(fis);

					xmlPullParser.setInput(isr);

					int eventType = xmlPullParser.getEventType();
					String name = null;
					// Each START_TAG with a wanted name reads its text through nextText(). A
					// repeated element overwrites the earlier one, so the last occurrence wins.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							name = xmlPullParser.getName();
							if (name.equals("identityId")) {
								identityId = xmlPullParser.nextText();
							} else if (name.equals("passId")) {
								passId = xmlPullParser.nextText();
							} else if (name.equals("uSessionId")) {
								uSessionId = xmlPullParser.nextText();
							}
							break;
						}

						eventType = xmlPullParser.next();
					} // end while
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
						if (isr != null) {
							isr.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} // end finally
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String getRequestName() {
		return "miguUpgrade";
	}

}
