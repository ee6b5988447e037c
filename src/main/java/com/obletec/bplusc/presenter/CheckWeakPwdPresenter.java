/*
 * Sends the "checkWeakPwd" request and posts what 142 with the numeric code in arg1 and the
 * response file path in obj. When the code is 0, the XML at that path is pull-parsed first. The
 * text of its resultCode and resultMsg elements is copied into the public fields of the same
 * names, which callers read from the presenter. For other codes those fields keep their earlier
 * values.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

import com.obletec.bplusc.util.Logger;

public final class CheckWeakPwdPresenter extends AbsPresenter
{
	/**
	 * The handleResult parameter shadows this field there, so the parser must write through
	 * this.resultCode; both fields stay empty until a code-0 reply is parsed.
	 */
	public String resultCode = "";
	public String resultMsg = "";

	public CheckWeakPwdPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "checkWeakPwd";
	}
	
	@Override
	public final void handleResult(String resultCode, Bundle bundle)
	{
		if (!active)
		{
			handler = null;
		}

		if (handler != null && resultCode != null)
		{
			Message msg = Message.obtain();
			try
			{
				msg.obj = this.getCachePath();
				msg.arg1 = Integer.valueOf(resultCode);
				msg.what = 142;
				//服务器返回结果后解析数据
				if (msg.arg1 == 0)
				{
					String path = msg.obj.toString();// 获取到回包的xml路径
					Logger.logXmlFile(path);
					XmlPullParser mParser = Xml.newPullParser();// 得到pull解析器
					FileInputStream inputStream = null;
					InputStreamReader vReader = null;
					try
					{
						// 解析xml文档
						inputStream = new FileInputStream(path);
						vReader = new InputStreamReader(inputStream);
						mParser.setInput(vReader);

						// 开始解析
						int event = mParser.getEventType(); // 获得当前事件

						// Tag names match case-insensitively, and if an element appears more than
						// once its last text wins.
						while (event != XmlPullParser.END_DOCUMENT)
						{
							switch (event)
							{
								case XmlPullParser.START_TAG: // 开始节点
									String sNodeName = mParser.getName();

									if (sNodeName.equalsIgnoreCase("resultCode"))
									{
										this.resultCode = mParser.nextText();
									}
									else if (sNodeName.equalsIgnoreCase("resultMsg"))
									{
										this.resultMsg = mParser.nextText();
									}
									break;

								default:
									break;
							}
							event = mParser.next();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						// A failure while closing the stream is caught here, which skips the
						// reader close but not the send below.
						try {
							if (inputStream != null)
							{
								inputStream.close();
							}
							if (vReader != null) {
								vReader.close();
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Sent for every numeric code, parsed or not.
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
