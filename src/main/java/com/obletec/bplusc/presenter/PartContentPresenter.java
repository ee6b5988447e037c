/*
 * Sends what 3 with the request's extras as message data; for an XML reply it adds either product
 * info in obj, for code 2016, or a parsed XmlDocument under the key doc, then deletes the file.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public final class PartContentPresenter extends AbsPresenter
{
	protected final String logTag = "GetPartContentPresenter";

	public PartContentPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	public final void handleResult(String responseCode, Bundle extras)
	{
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
		try
		{
			message.arg1 = Integer.valueOf(responseCode);
			// Extras must be non-null; otherwise the call throws and the catch drops the message.
			String fileName = extras.getString("filename");
			boolean isXML = extras.getBoolean("isXML");
			if(isXML)
			{
				// Any code other than 2016, including error codes, takes the document path, since
				// arg1 is not checked for 0 here.
				if(message.arg1 != 2016)
					extras.putSerializable("doc", loadDocument(fileName));
				else
					message.obj = ProductInfoParser.parseProductInfo(fileName);
				// The file is deleted even when loading failed and doc is null.
				HttpUtils.deleteFile(fileName);
			}
			message.setData(extras);
			message.what = 3;
			handler.sendMessage(message);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public final String getRequestName() {
		return "getPartContent";
	}

	/**
	 * Returns null when the inherited request is null, when the name is null, or when reading or
	 * parsing fails, which is logged under logTag.
	 */
	private XmlDocument loadDocument(String filename)
	{
		XmlDocument result = null;
		if(request == null)
			return null;
		StringBuilder path = null;
		if (filename != null)
			path = new StringBuilder(filename);
		if (path != null) {
			FileInputStream reader = null;
			try {
				reader = new FileInputStream(new File(path.toString()));
				XmlParser parser = new XmlParser();
				result = parser.parseStream(reader, path.toString());
			} catch (Exception e) {
				Logger.error(logTag,
						"get doc from filename error : " + e.toString());
			} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
			}
		}
		return result;
	}
}
