/*
 * Reads a login response XML file in one pass inside the constructor, copying its values into
 * public and private fields and into AppPreferences and LoginPrefs as it goes. The constructor
 * walks the top-level parser events. On a recognized start tag it either reads a single text value
 * or hands the parser to a section method. That method consumes events up to the section's end tag
 * and then returns control to the main loop. Sections and tags that are not listed are stepped
 * over. Callers read the results through the fields and getters once construction returns, and the
 * static instance points at the most recently constructed parser.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.util.Xml;

import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ContentItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * get user authen from xml
 */
public final class AuthenticateXmlParser {
    private final String tag = "AuthenticateXmlParser";

    public String accountName;
    public String payMsisdn;
    public String thirdpartyType;
    public String token;
    public String carrier;
    public String nickName;
    public String ticketInfo;
    public String purchaseTicket;
    public String imageUrl;
    public String imageId;
    /**
     * Starts empty. It is set from an identityid tag, or from msisdn when the login type is 3, and
     * in both cases it is also written to LoginPrefs.
     */
    private String identityId = "";
    /**
     * 最近创建的解析器
     */
    public static AuthenticateXmlParser instance;
    private String userId;
    private String changePasswordFlag;
    private String pageId;
    private String msisdn;
    private Context context;
    private String authType;
    private String passId = "";
    private String sessionId = "";
    private String isSetSecurity;
    private String miguUpgrade = "";
    private String miguRelateHint = "";
	/**
     * 加密、解密密钥
     */
    private String aesPassword = "";
	/**
	 * Set true whenever a ClientInfo section is seen, even if that section holds no recognized
	 * tags.
	 */
	private boolean hasClientInfo = false;
    /**
     * 页面列表
     */
    private ArrayList pageList = new ArrayList();

    /**
     * Does all the parsing. Errors while opening or reading the file are caught and printed, so
     * the object keeps the values read before the failure and the defaults for everything else.
     */
    public AuthenticateXmlParser(Context context, String path) {
        this.context = context;
        // Published before parsing starts, so instance refers to this object even when parsing
        // fails.
        instance = this;

        AppPreferences.init(this.context);
        // The update fields are cleared first. If the response has no ClientInfo section, or
        // leaves out one of these tags, values from an earlier response do not remain.
        AppPreferences.setUpdateVersion("");
        AppPreferences.setUpdateUrl("");
        AppPreferences.setUpdateMessage("");
        XmlPullParser xmlPullParser = Xml.newPullParser();
        InputStream is = null;
        InputStreamReader isReader = null;
        try {
            is = new FileInputStream(path);
            isReader = new InputStreamReader(is);
            xmlPullParser.setInput(isReader);
            // The section methods advance this same parser, so after one returns, this loop
            // continues from that section's end tag.
            for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
                switch (i) {
                case XmlPullParser.START_TAG:
                    String temp = xmlPullParser.getName();
                    if (temp.equals("ClientInfo")) {
                        hasClientInfo = true;
                        parseClientInfo(xmlPullParser);
                    } else if (temp.equals("UserInfo")) {
                        parseUserInfo(xmlPullParser);
                    } else if (temp.equals("WelcomeInfo")) {
                        parseWelcomeInfo(xmlPullParser);
                    } else if (temp.equalsIgnoreCase("GetLoginPage")) {
                        parseLoginPage(xmlPullParser);
                    } else if (temp.equals("PageList")) {
                        parsePageList(xmlPullParser);
                    } else if (temp.equals("token")) {
                        token = xmlPullParser.nextText();
                    } else if (temp.equalsIgnoreCase("ImageInfoList")) {
                        // 忽略ImageInfo
                    } else if (temp.equals("aesPassword")) {
                        aesPassword = xmlPullParser.nextText();
                        AppPreferences.setAesPassword(aesPassword);
                    } else if (temp.equals("identityid")) {
                        identityId = xmlPullParser.nextText();
                        LoginPrefs.setIdentityId(identityId);
                    } else if (temp.equals("passId")) {
                        passId = xmlPullParser.nextText();
                        LoginPrefs.setPassId(passId);
                    } else if (temp.equals("uSessionId")) {
                        sessionId = xmlPullParser.nextText();
                        LoginPrefs.setUSessionId(sessionId);
                    } else if (temp.equals("isSetSecurity")) {
                        isSetSecurity = xmlPullParser.nextText();
                    } else if (temp.equals("authType")) {
                        authType = xmlPullParser.nextText();
                    } else if (temp.equals("isMiguUpgrade")) {
                        miguUpgrade = xmlPullParser.nextText();
                    } else if (temp.equals("isMiguRelateHint")) {
                        miguRelateHint = xmlPullParser.nextText();
                    }
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before its reader, and any error while closing is only printed.
            try {
                if (is != null) {
                    is.close();
                }
                if (isReader != null) {
                    isReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getAesPassword() {
        return aesPassword;
    }

    /**
     * parseClientInfo
     * 
     * @param xmlPullParser
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static void parseClientInfo(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Moves past the ClientInfo start tag so the loop begins at the first child. The loop then
        // ends at the ClientInfo end tag or at the end of the document.
        xmlPullParser.nextTag();
        for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
            switch (i) {
            case XmlPullParser.START_TAG:
                String temp = xmlPullParser.getName();
                if (temp.equals("updateVersion")) {
                    AppPreferences.setUpdateVersion(xmlPullParser.nextText());
                } else if (temp.equals("updateURL")) {
                    AppPreferences.setUpdateUrl(xmlPullParser.nextText());
                } else if (temp.equals("mustUpdate")) {
                    String result = xmlPullParser.nextText();
                    if (result != null) {
                        // Boolean.parseBoolean yields true only for "true" in any letter case, so
                        // any other text, including empty, stores false. The preferences are
                        // committed right after this value is stored.
                        AppPreferences.setUpdateMust(Boolean.parseBoolean(result));
                        AppPreferences.commit();
                    }
                } else if (temp.equals("updateMessage")) {
                    AppPreferences.setUpdateMessage(xmlPullParser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                if (xmlPullParser.getName().equals("ClientInfo")) {
                    return;
                }
                break;
            }
        }

    }

    /**
     * parseUserInfo
     * 
     * @param xmlPullParser
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parseUserInfo(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Same section walk as parseClientInfo, stopping at the UserInfo end tag.
        xmlPullParser.nextTag();
        for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
            switch (i) {
            case XmlPullParser.START_TAG:
                String temp = xmlPullParser.getName();
                if (temp.equals("userID")) {
                    userId = xmlPullParser.nextText();
                } else if (temp.equals("changePasswordFlag")) {
                    changePasswordFlag = xmlPullParser.nextText();
                } else if (temp.equals("pageID")) {
                    pageId = xmlPullParser.nextText();
                } else if (temp.equals("msisdn")) {
                    msisdn = xmlPullParser.nextText();
                    // Where the msisdn goes depends on the current login type. Types 1 and 2 store
                    // it as the pay number, and type 3 makes it the identity ID both here and in
                    // LoginPrefs. Any other type only keeps it in the msisdn field.
                    int loginType = LoginModel.getInstance(context).getLoginType();
                    Logger.info(tag, "Login type is " + loginType + ", msisdn is " + msisdn);
                    if (loginType == 2 || loginType == 1) {
                        AppPreferences.setPayMisdn(msisdn);
                    } else if (loginType == 3) {
                        this.identityId = msisdn;
                        LoginPrefs.setIdentityId(msisdn);
                    }
                } else if (temp.equals("carrier")) {
                    carrier = xmlPullParser.nextText();
                } else if (temp.equals("nickName")) {
                    nickName = xmlPullParser.nextText();
                } else if (temp.equals("accountName")) {
                    accountName = xmlPullParser.nextText();
                } else if (temp.equals("thirdpartyType")) {
                    thirdpartyType = xmlPullParser.nextText();
                } else if (temp.equals("paymsisdn")) {
                    payMsisdn = xmlPullParser.nextText();
                } else if (temp.equals("longToken")) {
                    String ltk = xmlPullParser.nextText();
                    Logger.debug(tag, "ltk received");
                    try {
                        // The long token is encrypted with the userId read so far, so this depends
                        // on userID appearing earlier in the section. If encryption throws, the
                        // error is printed and no long token is saved.
                        ltk = AesCipherUtil.encrypt(ltk, userId);
                        LoginPrefs.setLongToken(ltk);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                if (xmlPullParser.getName().equals("UserInfo")) {
                    return;
                }
                break;
            }
        }

    }

    /**
     * parseWelcomeInfo
     * 
     * @param xmlPullParser
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parseWelcomeInfo(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        DecimalFormat formatter = new DecimalFormat("0.00");
        xmlPullParser.nextTag();
        for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
            switch (i) {
            case XmlPullParser.START_TAG:
                String temp = xmlPullParser.getName();
                if (temp.equals("ticketInfo")) {
                    ticketInfo = xmlPullParser.nextText();
                    // Empty or whitespace-only text is kept as read, without formatting.
                    if (ticketInfo != null && ticketInfo.trim().length() != 0) {
                        // Amounts arrive in hundredths and are stored as text with two decimals.
                        // For example, "1250" becomes 12.5 and then "12.50"; text that does not
                        // parse falls back to 0.0 and gives "0.00".
                        ticketInfo = formatter.format(StringUtils.parseDouble(ticketInfo, 0.0) / 100);
                    }
                } else if (temp.equals("purchaseTicket")) {
                    purchaseTicket = xmlPullParser.nextText();
                    if (purchaseTicket != null && purchaseTicket.trim().length() != 0) {
                        purchaseTicket = formatter.format(StringUtils.parseDouble(purchaseTicket, 0.0) / 100);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                if (xmlPullParser.getName().equals("WelcomeInfo")) {
                    return;
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * parsePageList
     * 
     * @param xmlPullParser
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parsePageList(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        ContentItem contentItem = null;
        // Each pageID starts a new ContentItem, and the following pageName completes it and
        // appends it to pageList. An item is therefore added only when a pageName follows its
        // pageID, and a second pageName before the next pageID appends the same item again.
        xmlPullParser.nextTag();
        for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
            switch (i) {
            case XmlPullParser.START_TAG:
                String pageTag = xmlPullParser.getName();
                if (pageTag.equals("pageID")) {
                    contentItem = new ContentItem();
                    contentItem.productId = xmlPullParser.nextText();

                } else if (pageTag.equals("pageName")) {
                    contentItem.category = xmlPullParser.nextText();
                    pageList.add(contentItem);
                }
                break;
            case XmlPullParser.END_TAG:
                if (xmlPullParser.getName().equals("PageList")) {
                    return;
                }
                break;
            }
        }
    }

    /**
     * parseLoginPage
     * 
     * @param xmlPullParser
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parseLoginPage(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String tempType;
        // Reads the login page image URL and image ID, matching child names and the end tag name
        // ignoring case.
        xmlPullParser.nextTag();
        for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
            switch (i) {
            case XmlPullParser.START_TAG:
                tempType = xmlPullParser.getName();

                if (tempType.equalsIgnoreCase("image")) {
                    imageUrl = xmlPullParser.nextText();
                } else if (tempType.equalsIgnoreCase("imageId")) {
                    imageId = xmlPullParser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                if (xmlPullParser.getName().equalsIgnoreCase("GetLoginPage")) {
                    return;
                }
                break;
            default:
                break;
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public boolean hasClientInfo() {
        return hasClientInfo;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by the caller affect this
     * parser's list.
     */
    public ArrayList getPageList() {
        return pageList;
    }

    public String getIdentityId() {
        return identityId;
    }

    /**
     * True only when a non-empty aesPassword tag was read, because the field starts as the empty
     * string.
     */
    public boolean hasAesPassword() {
        return !aesPassword.equals("");
    }
    
    public String getAuthType() {
        return authType;
    }

    public String getMiguUpgrade() {
        return miguUpgrade;
    }

    public String getMiguRelateHint() {
        return miguRelateHint;
    }
}
