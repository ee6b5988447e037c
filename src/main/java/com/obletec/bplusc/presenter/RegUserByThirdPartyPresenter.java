/*
 * Handles a regUserByThirdParty reply. When the code string is exactly "0", it pull-parses the XML
 * file at getCachePath(), and each tokenId element's text is stored through
 * LoginPrefs.setPayTokenThirdParty, committed and logged. Afterwards it sends what 122 to the
 * handler, with the code in arg1 and the path in obj, whether or not parsing succeeded, because
 * parse and I/O errors are caught inside.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.Logger;

/***
 * 第三方用户注册
 */
public final class RegUserByThirdPartyPresenter extends AbsPresenter {

	public RegUserByThirdPartyPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		if (this.active == false) {
			this.handler = null;
		}
		
		if (handler == null || resCode == null) {
			return;
		}
		
		
		//解析xml后向Uithread发送消息
		Message msg = Message.obtain();		
		msg.what = 122;
		try {
			// Parsing the code comes first, so a non-numeric code throws before any XML is read or
			// any message is sent.
			msg.arg1 =Integer.valueOf(resCode);
			msg.obj = getCachePath();
			//对数据包进行解析
			if (resCode.equals("0")) {

			    String path = msg.obj.toString();

			    XmlPullParser xmlPullParser = Xml.newPullParser();
			    InputStream fis = null;
			    InputStreamReader isr = null;
			    try {
			        fis = new FileInputStream(path);
			        isr = new InputStreamReader(fis);

			        xmlPullParser.setInput(isr);

			        int eventType = xmlPullParser.getEventType();
			        String name = null;

			        while(eventType != XmlPullParser.END_DOCUMENT) {

			            switch(eventType){
			            case XmlPullParser.START_TAG:
			                name = xmlPullParser.getName();
			                // Only tokenId changes any state. If several tokenId elements appear,
			                // each is stored and committed in turn, and the last one remains.
			                if (name.equals("userId")){
			                }else if(name.equals("tokenId")){
                                String strPayToken = xmlPullParser.nextText();
                                LoginPrefs.setPayTokenThirdParty(strPayToken);
                                // The token is committed right after it is set, so the preference
                                // write is done before the handler message below is sent.
                                AppPreferences.commit();
                                Logger.debug("RegUserByThirdPartyPresenter", "set tokenId = " + strPayToken);
                                Logger.debug("stoken" , "payTokenTp = " + LoginPrefs.getPayTokenThirdParty());
			                }
			                else if(name.equals("addTokenResult")){
			                }
			                break;
			            }          
			            // next() moves to the following parse event. The loop ends at END_DOCUMENT
			            // or when an exception jumps to the catch.
			            eventType = xmlPullParser.next();
			        }    //end while
			    } catch (Exception e) {
			        e.printStackTrace();
			    }finally {
			        try {
			            if (fis != null)
			                fis.close();
			            if (isr != null)
			                isr.close();
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			    }	//end finally
			}			
			this.handler.sendMessage(msg);

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected String getRequestName() {
		return "regUserByThirdParty";
	}
	

}
