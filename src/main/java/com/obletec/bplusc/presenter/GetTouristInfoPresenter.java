/*
 * Parses the getTouristInfo reply file into LoginPrefs, then posts message 127 with the result
 * code and the cache file path. For code 0, handleResult blanks the stored tourist fields and
 * walks the XML with a pull parser. It hands each AccountInfoList element to parseAccountInfoList,
 * which gathers AccountInfo entries into the shared accountInfos list and, at the list's end tag,
 * copies type 1 and type 3 accounts into LoginPrefs. The guest account flag then follows whether
 * that list is non-empty, and the message is sent only after all parsing is done.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.model.AccountInfo;
import com.obletec.bplusc.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 取得游客信息解析Presenter
 * 
 */
public final class GetTouristInfoPresenter extends AbsPresenter {

    /**
     * Holds every AccountInfo parsed by this presenter and is never emptied, so entries from an
     * earlier reply still count toward the guest flag and the LoginPrefs copy on later replies.
     */
    private List accountInfos = new ArrayList(3);

    
    public GetTouristInfoPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns before any file is read or
        // LoginPrefs is changed.
        if (!active) {
            this.handler = null;
            return;
        }

        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            msg.what = 127;

            try {
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;

                // The receiver gets the cache file path as obj for every code. For code 0 the same
                // path is the file parsed below.
                msg.obj = this.getCachePath();

                if (msg.arg1 == 0) {

                    String xmlPackage = msg.obj.toString();

                    // When debugging is on, the raw reply is logged line by line. Any failure here
                    // is only logged and does not stop the parsing below.
                    if (Logger.debugEnabled) {
                        try {
                            File file = new File(xmlPackage);
                            if (file.isFile() && file.exists()) { //判断文件是否存在
                                InputStreamReader read = new InputStreamReader(
                                        new FileInputStream(file), "UTF-8");//考虑到编码格式
                                BufferedReader bufferedReader = new BufferedReader(read);
                                String lineTxt = null;
                                while ((lineTxt = bufferedReader.readLine()) != null) {
                                    Logger.debug("xmlPackage", lineTxt);
                                }
                                read.close();
                            } else {
                                Logger.debug("xmlPackage", "找不到指定的文件");
                            }
                        } catch (Exception e) {
                            Logger.debug("xmlPackage", "读取文件内容出错");
                            e.printStackTrace();
                        }

                    }

                    XmlPullParser parser = Xml.newPullParser();
                    FileInputStream fs = null;
                    InputStreamReader inputR = null;

                    // These fields are blanked first so that values from an earlier reply do not
                    // survive when this reply lacks them. The password is overwritten only when an
                    // aesPassword element appears.
                    LoginPrefs.setTouristAccount("");
                    LoginPrefs.setTouristBindAccount("");
                    LoginPrefs.setTouristCarrier("");
                    LoginPrefs.setTouristAccountType("");
                    
                    try {
                        fs = new FileInputStream(xmlPackage);
                        inputR = new InputStreamReader(fs);
                        parser.setInput(inputR);

                        int eventType = parser.getEventType();
                        // Only the start tags AccountInfoList and aesPassword are acted on.
                        // getName is null for non-tag events, but it is compared only under
                        // START_TAG.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            String tagName = parser.getName();
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    if (tagName.equals("AccountInfoList")) {
                                        parseAccountInfoList(parser);
                                    } else if (tagName.equals("aesPassword")) {
                                        LoginPrefs.setTouristPassword(parser.nextText());
                                    }                
                                    break;
                                case XmlPullParser.END_TAG:
                                    break;

                                default:
                            }
                            eventType = parser.next();
                        }
                        
                        if(accountInfos != null && accountInfos.size() > 0){
                            LoginPrefs.setGuestAccountFlag(true);
                        } else {
                            LoginPrefs.setGuestAccountFlag(false);
                        }
                        
                    } catch (Exception e) {
                        // A parse error skips the guest flag update, but the message is still sent
                        // with the code and path.
                        e.printStackTrace();
                    } finally {
                        try {
                            if (null != fs) {
                                fs.close();
                            }
                            if (null != inputR) {
                                inputR.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * 解析AccountInfoList节点
     * @param parser
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parseAccountInfoList(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Moves past the AccountInfoList start tag to the next tag, so the loop below starts
        // inside the list.
        parser.nextTag();

        int eventType = parser.getEventType();
        AccountInfo accountInfo = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Each AccountInfo start tag begins a new entry. accountName goes to
                    // setUserName, accountType to setMobile and carrier to setToken, and the
                    // end-tag loop reads them back through the matching getters.
                    if ("AccountInfo".equals(tagName)) {
                        accountInfo = new AccountInfo();
                    } else if ("accountName".equals(tagName)) {
                        accountInfo.setUserName(parser.nextText());
                    } else if ("accountType".equals(tagName)) {
                        accountInfo.setMobile(parser.nextText());
                    } else if (tagName.equals("carrier")) {
                        accountInfo.setToken(parser.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Example: accounts (A, type 1) and (B, type 3, carrier C) give tourist
                    // account A, bind account B, carrier C and stored type 3. With only (A, type
                    // 1) the type stays 1. Other types are ignored.
                    if ("AccountInfoList".equals(tagName)) {
                        String accountTpeStr = "1";

                        for (Iterator it = accountInfos.iterator(); it.hasNext();) {
                            AccountInfo account = (AccountInfo) (it.next());
                            String accountType = account.getMobile();
                            if (null != accountType) {
                                if ("1".equals(accountType)) {
                                    LoginPrefs.setTouristAccount(account.getUserName());
                                } else if ("3".equals(accountType)) {
                                    LoginPrefs.setTouristBindAccount(account.getUserName());
                                    LoginPrefs.setTouristCarrier(account.getToken());
                                    accountTpeStr = "3";
                                }
                            }
                        }
                        LoginPrefs.setTouristAccountType(accountTpeStr);
                        // Returns with the parser on the list's end tag, and the caller's next()
                        // moves past it.
                        return;
                    } else if ("AccountInfo".equals(tagName)) {
                        // An entry joins the list only when its AccountInfo end tag is reached.
                        accountInfos.add(accountInfo);
                    }
                    break;

                default:
            }

            eventType = parser.next();
        }

    }
    
    
    @Override
    protected String getRequestName() {
        return "getTouristInfo";
    }
}
