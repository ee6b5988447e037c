/*
 * Reads a sign-result XML file with a pull parser into a SecuritySignForClientRsp, copying the
 * text of the resultCode, resultMsg and signResult tags into its signature, timestamp and nonce
 * fields.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.SecuritySignForClientRsp;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class SecuritySignParser {
	/**
	 * Created on the first call and reused afterwards, so every call returns the same object and
	 * fields whose tags are absent keep the previous call's values.
	 */
	private SecuritySignForClientRsp result;

	public SecuritySignForClientRsp parseSignResult(String path) {
		if (path == null)
			return null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		if (result == null)
		{
			result = new SecuritySignForClientRsp();
		}
		FileInputStream fis = null;
		InputStreamReader in  = null;
		try
		{
			fis = new FileInputStream(path);

			in = new InputStreamReader(fis);
			xmlPullParser.setInput(in);
			int eventType = xmlPullParser.getEventType();
			for ( ; eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next())
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						String nodeName = xmlPullParser.getName();
						if (nodeName.equals("resultCode"))
						{
							result.setSignature(xmlPullParser.nextText());
						}
						else if (nodeName.equals("resultMsg"))
						{
							result.setTimestamp(xmlPullParser.nextText());
						}
						else if (nodeName.equals("signResult"))
						{
							result.setNonce(xmlPullParser.nextText());
						}
						break;
					default:
						break;
				}
			}
		}catch (Exception e) {
			// File or XML errors are printed; the object is still returned with whatever was set
			// before the failure.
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
