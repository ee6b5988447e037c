/*
 * Sends what 33 with the cache path in obj; on code 0 it first reads the sessionId and passId tags
 * from the cached XML into static fields that every instance shares and that keep their values
 * across responses.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class SmsVerifyCodePresenter extends AbsPresenter
{
	/**
	 * Starts empty and is replaced only when a later response has a sessionId tag; getSessionId
	 * reads it from anywhere.
	 */
	private static String sessionId = "";
	private static String passId;
	protected final String logTag = "GetSMSVerifyCodePresenter";

	public SmsVerifyCodePresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String responseCode, Bundle extras)
	{
		if(!active)
		{
			handler = null;
			return;
		}
		
		if(handler == null)
			return;

		if(responseCode ==  null)
			return;
		
		Message message = Message.obtain();
		try
		{
			// Here a bad code does not stop the message: the error is printed and arg1 keeps the 0
			// it had from obtain(), so the file is parsed as on success.
			message.arg1 = Integer.valueOf(responseCode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		message.what = 33;
		message.obj = getCachePath();
		if(message.arg1 == 0)
		{
			String fileName = message.obj.toString();
			XmlPullParser xmlParser = Xml.newPullParser();
	        FileInputStream fis = null;
		    InputStreamReader isr = null;
			try
	        {
				fis = new FileInputStream(fileName);
				isr = new InputStreamReader(fis);
				xmlParser.setInput(isr);

			    int eventType = xmlParser.getEventType();
			    while(eventType != XmlPullParser.END_DOCUMENT)
			    {
			    	switch(eventType)
			    	{
					case XmlPullParser.START_TAG:
						String name = xmlParser.getName();
						// Unlike the login page parser, tag names here must match case exactly.
						if(name.equals("sessionId"))
							sessionId = xmlParser.nextText();
						else if(name.equals("passId"))
							passId = xmlParser.nextText();
						break;
					}
			    	eventType = xmlParser.next();
			    }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
		    	{
					if(fis != null)
						fis.close();
					if(isr != null)
						isr.close();
		    	}
		    	catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
			}
		}
		handler.sendMessage(message);
	}
	
	public static String getSessionId()
	{
		return sessionId;
	}

	@Override
	public final String getRequestName()
	{
		return "getSMSVerifyCode";
	}
}
