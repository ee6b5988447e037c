/*
 * Builds the XML body of a POST that reports the device's media capabilities. setRequestParams
 * takes two lists of TerminalMediaCapacity from a Bundle. getXMLParam wraps fixed device fields
 * and one element for each list entry in the common Request envelope. getRequestURL returns null,
 * and getRequestMsgType returns GENERALIZATION_HTTP.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Build;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class adapterTerminalMediaCapacity extends NativeRequest
{
	private static final long	serialVersionUID			= 1L;

	/** 保存要提交码率数据 */
	private List				mTerminalMediaCapacityList	= null;

	/** 保存默认码率数据 */
	private List				mDefaultRateList			= null;

	/**
	 * 加载请求参数
	 */
	@Override
	public void setRequestParams(Bundle mBundle)
	{
		// Both values are cast to ArrayList, so another serializable type stored under these keys
		// throws ClassCastException. A missing key leaves the field null.
		mTerminalMediaCapacityList = (ArrayList) mBundle
				.getSerializable("adapterTerminalMediaCapacity");
		mDefaultRateList = (ArrayList) mBundle.getSerializable("defaultRate");
	}

	@Override
	public String getXMLParam()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append(REQUEST_COMMON_HEADER);
		builder.append("<MediaAdapterReq>");
		builder.append("<OS>");
		builder.append("Android");
		builder.append("</OS>");
		builder.append("<userAgent>");
		builder.append(AppConfig.getUserAgent());
		builder.append("</userAgent>");
		builder.append("<isIntegrateHLS>");
		// API level 14 and above reports "1", and older platforms report "0".
		if (Build.VERSION.SDK_INT >= 14)
		{
			builder.append("1");
		}
		else
		{
			builder.append("0");
		}
		builder.append("</isIntegrateHLS>");
		builder.append("<bearType>");
		builder.append("1");
		builder.append("</bearType>");
		builder.append("<mediaInfoList>");

		// Each list item must be a TerminalMediaCapacity or the cast throws. An empty list gives
		// an empty mediaInfoList element.
		for (int i = 0; i < mTerminalMediaCapacityList.size(); i++)
		{
			builder.append("<MediaInfo>");
			builder.append("<bitRate>");
			builder
					.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
							.get(i)).getVideoCodec());
			builder.append("</bitRate>");
			builder.append("<videoCode>");
			builder
					.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
							.get(i)).getAudioCodec());
			builder.append("</videoCode>");
			builder.append("<audioCode>");
			builder
					.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
							.get(i)).getMaxBitrate());
			builder.append("</audioCode>");
			builder.append("<resolution>");
			builder
					.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
							.get(i)).getMaxWidth());
			builder.append("</resolution>");
			builder.append("<frameRate>");
			builder
					.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
							.get(i)).getMaxHeight());
			builder.append("</frameRate>");
			builder.append("<mediaFormat>");
			builder
					.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
							.get(i)).getFormat());
			builder.append("</mediaFormat>");
			builder.append("<mediaUrl>");
			builder
					.append(((TerminalMediaCapacity) mTerminalMediaCapacityList
							.get(i)).getProfile());
			builder.append("</mediaUrl>");
			builder.append("</MediaInfo>");
		}
		builder.append("</mediaInfoList>");
		builder.append("<defaultMediaUrlList>");

		// For each default entry, writes mediaCode from getLevel and mediaUrl from getCapacity.
		for (int i = 0; i < mDefaultRateList.size(); i++)
		{
			builder.append("<MediaUrlInfo>");
			builder.append("<mediaCode>");
			builder.append(((TerminalMediaCapacity) mDefaultRateList.get(i))
					.getLevel());
			builder.append("</mediaCode>");
			builder.append("<mediaUrl>");
			builder.append(((TerminalMediaCapacity) mDefaultRateList.get(i))
					.getCapacity());
			builder.append("</mediaUrl>");
			builder.append("</MediaUrlInfo>");
		}

		builder.append("</defaultMediaUrlList>");
		builder.append("</MediaAdapterReq>");
		// Example: two empty lists on API level 21 give the XML declaration, then
		// <Request><MediaAdapterReq><OS>Android</OS>, the user agent,
		// <isIntegrateHLS>1</isIntegrateHLS>, <bearType>1</bearType>, two empty list elements and
		// the closing tags.
		builder.append(REQUEST_COMMON_TAIL);
		return builder.toString();
	}

	@Override
	public String getRequestURL()
	{

		return null;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_POST;
	}

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}
}
