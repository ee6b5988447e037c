/*
 * Reads an XML file from a path with a pull parser and copies the text of six known tags into one
 * QuerySignStatusRsp kept in a field. That response object is created on the first call and reused
 * afterwards, so a value from an earlier file remains unless the new file repeats that tag. Parse
 * and I/O errors are printed and swallowed, and the object is returned with whatever had been
 * filled in so far.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.QuerySignStatusRsp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 签到状态简单解析器
 * 
 *
 */
public final class SignStatusParser 
{
	private QuerySignStatusRsp status;

	public final QuerySignStatusRsp parseSignStatus(String strPath)
	{
		// A null path returns null without creating or touching the stored response.
		if (strPath == null) return null;
		
		XmlPullParser parser = Xml.newPullParser();
		
		if (status == null)
		{
			status = new QuerySignStatusRsp();
		}
		InputStream ins = null;
		InputStreamReader reader = null;
		try
		{
			ins = new FileInputStream(strPath);
			reader = new InputStreamReader(ins);
			// 为pull解析输入流
			parser.setInput(reader);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Tags map to setters only through this chain, e.g. signUrl text is stored
					// through setSignTime and resultCode text through setNextDate.
					if(name.equals("isSuccess"))
					{
						status.setStatus(parser.nextText());
					}
					else if(name.equals("alipayAccount"))
					{
						status.setAccount(parser.nextText());
					}

					else if(name.equals("signUrl"))
					{
						status.setSignTime(parser.nextText());
					}
					else if(name.equals("resultCode"))
					{
						status.setNextDate(parser.nextText());
					}
					else if(name.equals("alipayUserId"))
					{
						status.setMessage(parser.nextText());
					}
					else if(name.equals("alipayAccountBindPhone"))
					{
						status.setCode(parser.nextText());
					}
					break;
				}
				event = parser.next();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (ins != null)
				{
					ins.close();
				}
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return status;
	}
}
