/*
 * Reads an XML file at a path with an Android pull parser and copies the text of three known tags
 * into one GetAlipayVerifyCodeRsp kept on the parser instance. Only start tags are acted on, and
 * any error is printed and stops the walk, leaving the fields read so far.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.GetAlipayVerifyCodeRsp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/*
 * <li>Description: 支付宝验证码解析</li>
 */
public final class AlipayVerifyCodeParser{
	/**
	 * Made once per parser instance and returned by every later call, so values from an earlier
	 * file stay when a later file lacks that tag.
	 */
	private GetAlipayVerifyCodeRsp rsp;
	
	public final GetAlipayVerifyCodeRsp parseAlipayVerifyCode( String pFilePath )
	{
	    GetAlipayVerifyCodeRsp rsp = null;
	    XmlPullParser parser       = null;
	    
	    // A null path returns null before the field is created, while an unreadable file still
	    // returns the field.
	    if (pFilePath == null) {
	        return rsp;
	    }
	    
	    parser = Xml.newPullParser();
	    
		if (this.rsp == null)
		{
			this.rsp = new GetAlipayVerifyCodeRsp();
		}
		
        InputStream is = null;
        InputStreamReader isr = null;
        
        try {
            is = new FileInputStream(pFilePath);
            isr = new InputStreamReader(is);
            parser.setInput(isr);
            int eventType = parser.getEventType();  
            while ( eventType != XmlPullParser.END_DOCUMENT )
            {
                switch ( eventType )
                {
                    case XmlPullParser.START_TAG:
                    {                                 
                        String tagName = parser.getName();  
                        // resultCode fills the verify code, resultDesc the phone and applyID the
                        // expire time.
                        if ( tagName.equals( "resultCode" ) )
                        {
                        	this.rsp.setVerifyCode(parser.nextText());
                        }
                        else if ( tagName.equals( "resultDesc" ) )
                        {
                        	this.rsp.setPhone(parser.nextText());
                        }
                        else if ( tagName.equals( "applyID" ) )
                        {
                            this.rsp.setExpireTime(parser.nextText());
                        }
                        break;
                    } 
                    case XmlPullParser.END_TAG: 
                        break;  
                    default:  
                        break;  
                }  
                // After nextText the parser sits on the element's end tag, which this next() steps
                // past.
                eventType = parser.next();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }  finally {
            try {
                if( null != is ) {
                    is.close();
                }
                if( null != isr ) {
                    isr.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } 
        return this.rsp;
	}
}
