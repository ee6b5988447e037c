/*
 * Handles the login page response: on code 0 it walks the cached XML file with a pull parser,
 * copies the image fields of the getLoginPage element into public fields, and keeps the
 * highest-priority group found under AdConfigList2. Each helper parser starts at its element's
 * start tag and returns at the matching end tag, so the main loop resumes after that element. A
 * message with what 126, the numeric code in arg1 and the cache path in obj is then sent, whether
 * or not parsing worked.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.obletec.bplusc.presenter.model.AdConfigGroup;
import com.obletec.bplusc.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LoginPagePresenter extends AbsPresenter
{
	/**
	 * Set from the image, imageId and imageLink child tags; a field keeps its earlier value, empty
	 * at first, when a response lacks its tag.
	 */
	public String imageUrl = "";
	public String imageId = "";
	public String imageLink = "";
	private ArrayList adConfigList = new ArrayList();
	/**
	 * Best group so far; it is null until the first AdConfigGroup end tag and is not reset between
	 * responses, so a later response replaces it only with a strictly higher priority.
	 */
	public AdConfigGroup adConfigGroup = null;

	public LoginPagePresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String responseCode, Bundle extras)
	{
		// An inactive presenter drops its handler reference, so every later result also stops at
		// the null check below.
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
		message.what = 126;
		try
		{
			// A non-numeric code throws here and the outer catch drops the message unsent.
			message.arg1 = Integer.valueOf(responseCode);
			message.obj = getCachePath();
			if(message.arg1 == 0)
			{
				String fileName = message.obj.toString();
	        	Logger.logXmlFile(fileName);
				XmlPullParser xmlParser = Xml.newPullParser();
	            FileInputStream fis = null;
		        InputStreamReader isr = null;
				// Read and parse errors are only printed; the message is still sent with whatever
				// fields were set before the failure.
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
							// Names match ignoring case; an ImageInfoList start tag and any other
							// tag start no parsing, but the loop still visits their children.
							if(name.equalsIgnoreCase("getLoginPage"))
								parseLoginPage(xmlParser);
							else if(!name.equalsIgnoreCase("ImageInfoList"))
							{
								if(name.equalsIgnoreCase("AdConfigList2"))
									parseAdConfigList(xmlParser);
							}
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
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void parseLoginPage(XmlPullParser parser)
	throws IOException, XmlPullParserException
	{
		// Moves past the getLoginPage start tag to its first child. Example:
		// <getLoginPage><image>a</image><imageId>5</imageId></getLoginPage> sets imageUrl to a and
		// imageId to 5, then returns at the closing tag.
		parser.nextTag();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if(name.equalsIgnoreCase("image"))
					imageUrl = parser.nextText();
				else if(name.equalsIgnoreCase("imageId"))
					imageId = parser.nextText();
				else if("imageLink".equalsIgnoreCase(name))
				{
					imageLink = parser.nextText();
				}
				break;
			
			case XmlPullParser.END_TAG:
				if(parser.getName().equalsIgnoreCase("getLoginPage"))
					return;
				break;
			}
			eventType = parser.next();
		}
	}
	
	private void parseAdConfigList(XmlPullParser parser)
	throws IOException, XmlPullParserException
	{
		// When a group is kept, a fresh object is started so later tags cannot change it;
		// otherwise this object is reused and the next group's tags overwrite its fields.
		AdConfigGroup adConfigGroup = new AdConfigGroup();
		parser.nextTag();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if("AdConfigGroup".equalsIgnoreCase(name))
				{
				}
				else if(name.equalsIgnoreCase("AdPositionId"))
				{
					adConfigGroup.adPositionId = parser.nextText();
				}
				else if(name.equalsIgnoreCase("AdType"))
				{
					adConfigGroup.adType = parser.nextText();
				}
				else if(name.equalsIgnoreCase("AdProvider"))
				{
					adConfigGroup.adProvider = parser.nextText();
				}
				else if(name.equalsIgnoreCase("AdGroupMonitorCode"))
				{
					adConfigGroup.adGroupMonitorCode = parser.nextText();
				}
				else if(name.equalsIgnoreCase("AdGroupLinkCode"))
				{
					adConfigGroup.adGroupLinkCode = parser.nextText();
				}
				else if(name.equalsIgnoreCase("AdGroupPriority"))
				{
					adConfigGroup.adGroupPriority = parser.nextText();
				}
				else if(name.equalsIgnoreCase("AdGroupUrlLink"))
				{
					adConfigGroup.adGroupUrlLink = parser.nextText();
				}
				break;
			
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if("AdConfigGroup".equalsIgnoreCase(name))
				{
					if(this.adConfigList != null)
					{
						try
						{
							// keep the group with the highest priority
							if(this.adConfigGroup == null)
							{
								this.adConfigGroup = adConfigGroup;
								adConfigGroup = new AdConfigGroup();
							}
							else if(Integer.parseInt(adConfigGroup.adGroupPriority) > Integer.parseInt(this.adConfigGroup.adGroupPriority))
							{
								this.adConfigGroup = adConfigGroup;
								adConfigGroup = new AdConfigGroup();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				
				if("AdConfigList2".equalsIgnoreCase(name))
					return;
			}
			eventType = parser.next();
		}
	}

	@Override
	protected final String getRequestName()
	{
		return "getLoginPage";
	}
}
