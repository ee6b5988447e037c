/*
 * Parses an unbind result XML file into an AlipayAccountUnbindRsp held in a field, copying
 * resultCode text into the account setter and resultDesc text into the message.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.AlipayAccountUnbindRsp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class UnbindResultParser {
	private AlipayAccountUnbindRsp result;

	public final AlipayAccountUnbindRsp parseUnbindResult(String filePath) {
		AlipayAccountUnbindRsp result = null;
		if (filePath != null) {
			XmlPullParser parser = Xml.newPullParser();
			// The response object is created once and reused on later calls. A field that a new
			// file lacks keeps its value from the previous parse, and every caller gets the same
			// instance.
			if (this.result == null) {
				this.result = new AlipayAccountUnbindRsp();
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
						if (tagname.equals("resultCode")) {
							this.result.setAlipayAccount(parser.nextText());
						} else if (tagname.equals("resultDesc")) {
							this.result.setMessage(parser.nextText());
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

			// Returns null only for a null path; after a read or parse error the shared object is
			// still returned with whatever was set.
			result = this.result;
		}

		return result;
	}
}
