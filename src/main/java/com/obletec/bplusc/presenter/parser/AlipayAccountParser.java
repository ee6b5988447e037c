/*
 * Reads an XML file at a path with an Android pull parser and copies the text of four known tags
 * into one GetAlipayAccountRsp kept on the parser instance. The loop acts on start tags only, so
 * unknown tags and end tags are passed over. Any read or parse error is printed and ends the walk,
 * and whatever was filled by then is returned.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.GetAlipayAccountRsp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/*
 * <li>Description: 支付宝账号解析</li>
 */
public final class AlipayAccountParser{
	/**
	 * Created on the first call with a non-null path and reused afterwards, so a later file that
	 * lacks a tag leaves that field with the value from an earlier file.
	 */
	private GetAlipayAccountRsp rsp;
	
	public final GetAlipayAccountRsp parseAlipayAccount( String pFilePath )
	{
	    // Returned only for a null path; every other path returns the field, even when the file
	    // cannot be opened.
	    GetAlipayAccountRsp rsp = null;
	    XmlPullParser parser    = null;
	    
	    if (pFilePath == null) {
	        return rsp;
	    }
	    
	    parser = Xml.newPullParser();
	    
		if (this.rsp == null)
		{
			this.rsp = new GetAlipayAccountRsp();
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
                        // Tags map across names: resultCode fills the account, resultDesc the real
                        // name, phone the user id and alipayUserId the sign.
                        if ( tagName.equals( "resultCode" ) )
                        {
                        	this.rsp.setAccount(parser.nextText());
                        }
                        else if ( tagName.equals( "resultDesc" ) )
                        {
                        	this.rsp.setRealName(parser.nextText());
                        }
                        else if ( tagName.equals( "phone" ) )
                        {
                        	this.rsp.setUserId(parser.nextText());
                        }
                        else if ( tagName.equals( "alipayUserId" ) )
                        {
                        	this.rsp.setSign( parser.nextText() );
                        }
                        break;
                    } 
                    case XmlPullParser.END_TAG: 
                        break;  
                    default:  
                        break;  
                }  
                // nextText has already moved the parser to the element's end tag, so next()
                // continues after the element.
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
