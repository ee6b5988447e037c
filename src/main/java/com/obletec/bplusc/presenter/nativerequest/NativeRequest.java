/*
 * Base of every request. Subclasses supply the URL, the HTTP method, the XML body and the download
 * action, and load their fields from a Bundle in setRequestParams. getReqHeader builds the HTTP
 * header map: the subclass adds its headers first, and the fixed protocol headers are written on
 * top.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类
 * 
 * 
 */
public abstract class NativeRequest implements Serializable, Cloneable
{

	private static final long serialVersionUID = 1L;
	/** xml数据体头部 */
	static final String REQUEST_COMMON_HEADER = "<Request>";

	/** xml数据体尾部 */
	static final String REQUEST_COMMON_TAIL = "</Request>";

	/** 是否支持RTF格式 */
	static final boolean IS_SUPPORT_RTF = true;

	/**
	 * The field is final and reused on every call, so a copy made by clone() shares this same map
	 * instance with the original.
	 */
	private final Map mHeaders = new HashMap();

	/** 请求序列号 */
	private long mReq_Id;

	/**
	 * 获取请求Req_Id
	 * 
	 * @return
	 */
	public long getmReq_Id()
	{
		return mReq_Id;
	}

	/**
	 * 设置请求ReqId
	 * 
	 * @param reqId
	 */
	public void setmReq_Id(long reqId)
	{
		this.mReq_Id = reqId;
	}

	/**
	 * 获取url的路径部分,不含url参数部分，不含文件名
	 * 
	 * @return url路径
	 */
	public abstract String getRequestURL();

	/**
	 * 获取http请求的方式。是通过Get还是通过Post
	 * 
	 * @return HttpMethod的HTTP_POST或HTTP_GET.
	 */
	public abstract HttpMethod getRequestType();

	/**
	 * 获取请求体的xml文件
	 * 
	 * @return xml文件流
	 */
	public abstract String getXMLParam();

	/**
	 * 设置请求的参数
	 * 
	 * @param mBundle
	 */
	public abstract void setRequestParams(Bundle mBundle);

	/**
	 * 获取post消息体
	 * 
	 * @return 返回post消息体。
	 */
	public String getPostEntity()
	{
		return null;
	}

	/**
	 * 设置自定义请求头部,子类可以通过重写此方法添加自己的HEAD数据
	 * 
	 * @param map
	 */
	protected void addCustomHeaders(Map<String, String> map)
	{

	}

	/**
	 * 返回本地文件后缀
	 * 
	 * @return
	 */
	public String getCustomSuffix()
	{
		return null;
	};

	/**
	 * 获取HTTP头部参数
	 * 
	 * @return
	 */
	public final Map getReqHeader()
	{
		// Clearing first drops the headers from any earlier call. The same map object is returned
		// each time, so a map kept from an earlier call changes as well.
		mHeaders.clear();
		addCustomHeaders(mHeaders);

		// These three keys are written after addCustomHeaders, so they replace any subclass value
		// under the same key. Action becomes the simple class name, for example "addFavorite".
		mHeaders.put("Action", getClass().getSimpleName());
		mHeaders.put("magazineVersion", HttpUtils.protocolVersion);
		mHeaders.put("feeType", "1");

		// The msisdn header is filled in here only when a subclass has not already set it.
		if (LoginModel.getDymPwdKey() != null
				&& mHeaders.get("x-obletec-msisdn") == null) {
			mHeaders.put("x-obletec-msisdn", LoginModel.getDymPwdKey());
		}
		return mHeaders;
	}

	/**
	 * 处理下载类型
	 * 
	 * @return
	 */
	public abstract DownloadAction getRequestMsgType();

	/**
	 * 克隆本类型
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{

		return super.clone();
	}

	/**
	 * 
	 * 类说明：获取协议的描述
	 */
	public String getProtocol()
	{
		return "http://";
	}
}
