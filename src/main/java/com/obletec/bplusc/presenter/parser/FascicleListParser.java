/*
 * Streams an XML file of DownloadFascicle elements and returns one DownloadRecord per element.
 * Record fields are filled from child tags as mapped below, so fascicleID goes into fileName and
 * size into errorMessage.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.bookmark.model.DownloadRecord;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class FascicleListParser {
	public static List parseFascicles(String filePath) {
		List fascicles = new ArrayList();
		XmlPullParser parser = Xml.newPullParser();
		InputStream fis = null;
		InputStreamReader isr = null;
		try {
			fis = new FileInputStream(filePath);
			isr = new InputStreamReader(fis);

			parser.setInput(isr);

			int event = parser.getEventType();
			// Holds the record being built between a DownloadFascicle start tag and its end tag;
			// it is reset to null after each record is added.
			DownloadRecord df = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagname = parser.getName();
					if (tagname.equals("DownloadFascicle")) {
						df = new DownloadRecord();
					} else if (tagname.equals("fascicleID")) {
						df.fileName = parser.nextText();
					} else if (tagname.equals("fascicleName")) {
						df.filePath = parser.nextText();
					} else if (tagname.equals("mebUrl")) {
						df.downloadUrl = parser.nextText();
					} else if (tagname.equals("size")) {
						df.errorMessage = parser.nextText();
					} else if (tagname.equals("mimeType")) {
						df.taskId = parser.nextText();
					} else if (tagname.equals("transactionId")) {
						df.taskTag = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					String tagname1 = parser.getName();
					if (tagname1.equals("DownloadFascicle")) {
						fascicles.add(df);
						df = null;
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// A missing file or malformed XML is only logged, so the method never returns null,
			// just a possibly short or empty list.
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
		return fascicles;
	}
}
