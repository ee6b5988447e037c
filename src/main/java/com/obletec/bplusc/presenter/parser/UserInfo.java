/*
 * Holds one shared set of user profile strings, filled by pulling an XML stream and copying the
 * text of each recognised start tag into its public field. Callers get the shared object through
 * getInstance, call parseUserInfo and then read the fields directly. A parse overwrites only the
 * fields whose tags appear, so values from an earlier parse persist otherwise. Several URL fields
 * get a fixed host prefixed when their text does not already contain it, and the description
 * fields are trimmed.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用户信息解析
 * 
 */
public final class UserInfo
{
	/**
	 * Created lazily by getInstance on its first call and returned to every later caller.
	 */
	private static UserInfo mInstance = null;

	/**
	 * Set true as soon as a non-null stream arrives and before any tag is read, so it stays true
	 * even when the parse then fails.
	 */
	public boolean parsed;

	/**
	 * Unlike the other fields, this starts as an empty string instead of null and stays non-null
	 * until a vipScore tag is read.
	 */
	public String vipScore = "";
	public String nickName;

	public String msisdn;

	public String sex;

	public String headImgUrl;

	public String vipConsume;

	public String vipGrade;

	public String vipGradeName;

	public String vipGradeImgUrl;

	public String myAccountUrl;

	public String vipLoginDesc;

	public String vipAccessUrl;

	public String userLoginDesc;

	public String userAccessUrl;

	public String haveNewTicket;

	public String userMonthInfo;

	public String userMonthUrl;

	public String vipUserMonthName;

	public String vipUserMonthBookName;

	public String vipUserMonthUrl;

	public String permissionGetBookToken;

	public String getCoupon;

	public String getCouponActionUrl;

	public String couponCount;

	public String loginDesc;

	public String accessUrl;

	public String account ;

	public String uploadAddressList;
	
	public String openPersonalPage ;

	public static UserInfo getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new UserInfo();
		}
		return mInstance;
	}

	/**
	 * Reads until END_DOCUMENT. Errors are printed and swallowed, and fields set before the
	 * failure keep their values. The stream is closed here in every case, so the caller cannot
	 * reuse it.
	 */
	public final void parseUserInfo(InputStream ins)
	{
		if (ins == null)
		{
			return;
		}

		parsed = true;
		// Logs the stream object's toString, not the XML content, so no bytes are consumed before
		// parsing.
		String appinfoStr = ins.toString();
		Logger.debug("uploadTerminalInfo", appinfoStr);

		XmlPullParser parser = Xml.newPullParser();
		InputStreamReader reader = null;
		try
		{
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
					// The account and nickName checks are separate ifs, and the else-if chain
					// begins at msisdn; because a tag has only one name, at most one branch still
					// runs.
					if (name.equals("account"))
					{
						account = parser.nextText();
					}
					if (name.equals("nickName"))
					{
						nickName = parser.nextText();
					}
					if (name.equals("msisdn"))
					{
						msisdn = parser.nextText();
					}
					else if (name.equals("sex"))
					{
						sex = parser.nextText();
					}
					else if (name.equals("userHeadImgUrl"))
					{
						headImgUrl = parser.nextText();
						// nextText returns an empty string when the element has no text. A
						// relative value such as "/img/a.png" gets the host prefixed, while a
						// value already containing the host is kept as it is.
						if (!headImgUrl.contains("http://wap.obletec.com"))
						{
							headImgUrl = "http://wap.obletec.com" + headImgUrl;
						}
					}
					else if (name.equals("isVipConsume"))
					{
						vipConsume = parser.nextText();
					}
					else if (name.equals("vipGrade"))
					{
						vipGrade = parser.nextText();
					}
					else if (name.equals("vipGradeName"))
					{
						vipGradeName = parser.nextText();
					}
					else if (name.equals("vipGradeImgUrl"))
					{
						vipGradeImgUrl = parser.nextText();
					}
					else if (name.equals("vipScore"))
					{
						vipScore = parser.nextText();
					}
					else if (name.equals("myAccountUrl"))
					{
						myAccountUrl = parser.nextText();
					}
					else if (name.equals("vipLoginDesc"))
					{
						vipLoginDesc = parser.nextText();
						// Trimming drops the leading and trailing whitespace that indented XML
						// leaves around the text.
						if (vipLoginDesc != null)
						{
							vipLoginDesc = vipLoginDesc.trim();
						}
					}
					else if (name.equals("vipAcessUrl"))
					{
						// The tag matched here is vipAcessUrl, spelled as in the check above, and
						// its text gets the same host prefixing.
						vipAccessUrl = parser.nextText();
						if (!vipAccessUrl.contains("http://wap.obletec.com"))
						{
							vipAccessUrl = "http://wap.obletec.com" + vipAccessUrl;
						}
					}
					else if (name.equals("userLoginDesc"))
					{
						userLoginDesc = parser.nextText();
						if (userLoginDesc != null)
						{
							userLoginDesc = userLoginDesc.trim();
						}
					}
					else if (name.equals("userAccessUrl"))
					{
						userAccessUrl = parser.nextText();
						if (!userAccessUrl.contains("http://wap.obletec.com"))
						{
							userAccessUrl = "http://wap.obletec.com" + userAccessUrl;
						}
					}
					else if (name.equals("haveNewTicket"))
					{
						haveNewTicket = parser.nextText();
					}
					else if (name.equals("userMonthInfo"))
					{
						userMonthInfo = parser.nextText();
					}
					else if (name.equals("userMonthUrl"))
					{
						userMonthUrl = parser.nextText();
						if (!userMonthUrl.contains("http://wap.obletec.com"))
						{
							userMonthUrl = "http://wap.obletec.com" + userMonthUrl;
						}
					}
					else if (name.equals("vipUserMonthName"))
					{
						vipUserMonthName = parser.nextText();
					}
					else if (name.equals("vipUserMonthBookName"))
					{
						vipUserMonthBookName = parser.nextText();
					}
					else if (name.equals("vipUserMonthUrl"))
					{
						vipUserMonthUrl = parser.nextText();
						if (!vipUserMonthUrl.contains("http://wap.obletec.com"))
						{
							vipUserMonthUrl = "http://wap.obletec.com" + vipUserMonthUrl;
						}
					}
					else if (name.equals("isPermmisonGetBookToken"))
					{
						permissionGetBookToken = parser.nextText();
					}
					else if (name.equals("isGetCoupon"))
					{
						getCoupon = parser.nextText();
					}
					else if (name.equals("getCouponActionUrl"))
					{
						getCouponActionUrl = parser.nextText();
						if (!getCouponActionUrl.contains("http://wap.obletec.com"))
						{
							getCouponActionUrl = "http://wap.obletec.com" + getCouponActionUrl;
						}
					}
					else if (name.equals("couponCount"))
					{
						couponCount = parser.nextText();
					}
					else if (name.equals("loginDesc"))
					{
						loginDesc = parser.nextText();
						if (loginDesc != null)
						{
							loginDesc = loginDesc.trim();
						}
					}
					else if (name.equals("accessUrl"))
					{
						accessUrl = parser.nextText();
						if (!accessUrl.contains("http://wap.obletec.com"))
						{
							accessUrl = "http://wap.obletec.com" + accessUrl;
						}
					}
					else if (name.equals("isUploadAddressList"))
					{
						uploadAddressList = parser.nextText();
					}
					else if (name.equals("isOpenPersonalPage"))
					{
						openPersonalPage = parser.nextText();
					}
					break;
				}
				// After nextText the parser sits on the matching end tag, so next moves on to the
				// following event.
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
				// The reader wraps this same stream, so the caller's stream is closed here.
				if (ins != null)
				{
					ins.close();
				}
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
