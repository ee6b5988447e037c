package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.login.MemberInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the personal-data (member) reply and makes it the current MemberInfo. The member state is
 * the text of the status tag; a reply that cannot be read leaves the earlier state.
 */
public final class MemberInfoParser {
	private static MemberInfoParser instance;

	public static synchronized MemberInfoParser getInstance() {
		if (instance == null) {
			instance = new MemberInfoParser();
		}
		return instance;
	}

	public void parse(InputStream stream) {
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(stream, "UTF-8");
			MemberInfo info = new MemberInfo();
			// Each status tag overwrites the one before, so the last one wins. A reply with no
			// status tag still replaces the current MemberInfo with one whose status was never
			// set.
			for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {
				if (eventType == XmlPullParser.START_TAG && "status".equals(xmlPullParser.getName())) {
					info.setStatus(xmlPullParser.nextText());
				}
			}
			// This is reached only when the whole stream parsed. An exception skips it and keeps
			// the earlier MemberInfo.
			MemberInfo.setCurrent(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
