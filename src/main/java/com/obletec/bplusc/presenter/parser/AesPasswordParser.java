/*
 * Reads an XML file from disk with an Android pull parser and returns the text of its aesPassword
 * element, or null when the path is null or empty, the file cannot be read, or neither relevant
 * tag appears.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class AesPasswordParser {
	public static String parseAesPassword(String filePath) {
		XmlPullParser parser = Xml.newPullParser();
		String aesPassword = null;
		if (filePath == null || "".equalsIgnoreCase(filePath)) {
			return aesPassword;
		}

		InputStream fis = null;
		InputStreamReader isr = null;
		try {
			fis = new FileInputStream(filePath);
			isr = new InputStreamReader(fis);

			parser.setInput(isr);

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG: {
					String tagname = parser.getName();
					// A BindAcscountRsp start tag sets the result to an empty string, so a
					// document holding that tag but no aesPassword returns "" rather than null.
					if (tagname.equals("BindAcscountRsp")) {
						aesPassword = "";
					} else if (tagname.equals("aesPassword")) {
						aesPassword = parser.nextText();
					} 
				}
				break;
				}
				event = parser.next();
			}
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
		}

		// With several aesPassword tags, the last one read wins; a parse error keeps whatever
		// value was read before it.
		return aesPassword;
	}
}
