/*
 * Reads the XML file at the given path with a pull parser and returns the text of its imei
 * element, also storing it in the static imei field. A null context or path returns null and
 * leaves that field as it was.
 */
package com.obletec.bplusc.presenter.parser;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class ImeiReader {
	public static String imei;

	public static String readImei(Context context, String path) {
		String result = null;
		if (context == null || path == null)
			return result;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		FileInputStream fis = null;
		InputStreamReader in = null;
		try {
			fis = new FileInputStream(path);

			in = new InputStreamReader(fis);
			xmlPullParser.setInput(in);
			int eventType = xmlPullParser.getEventType();
			for ( ; eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next())
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String nodeName = xmlPullParser.getName();
						if (nodeName.equals("imei"))
						{
							// Every imei tag is read, so with several the last one's text is both
							// returned and stored.
							result = xmlPullParser.nextText();
							imei = result;
						}
						break;
					default:
						break;
				}
			}
		}catch (Exception e) {
			// A missing file or malformed XML is printed, and the value found so far, possibly
			// null, is returned.
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
