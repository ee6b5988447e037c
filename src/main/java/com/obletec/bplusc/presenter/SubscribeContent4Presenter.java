/*
 * Handles the subscribeContent4 reply, whose file name and format arrive in the params bundle.
 * When isXML is set, loadDocument parses that file into an XmlDocument, which is stored under doc
 * in the bundle before the file is deleted. The bundle then travels as data on message 10 with the
 * result code.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;

/** 内容定购4
*/
public final class SubscribeContent4Presenter extends AbsPresenter {

    protected final String logTag = "SubscribeContent4Presenter";

    public SubscribeContent4Presenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        if (!active) {
            this.handler = null;
            return ;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            // 获取文件名
            String filename = params.getString("filename");
            Logger.error(logTag, "filename : " + filename);
            if(params.getBoolean("isXML")){
                Logger.debug(logTag, "getSaxData.......");
                // 获取接口数据结果doc
                XmlDocument doc = this.loadDocument(filename);
                params.putSerializable("doc", doc);

                // 删除文件
                HttpUtils.deleteFile(filename);
            }
            // The bundle is attached before the code is parsed, so a non-numeric result still
            // leaves doc in params but sends nothing.
            msg.setData(params);

            try {
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;
                msg.what = 10;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
        }
    }

    @Override
    public String getRequestName() {
        return "subscribeContent4";
    }
	/**
	 * Parses the named file with XmlParser and returns the document. It returns null when the
	 * inherited request is null, the filename is null or reading fails, and errors are logged. A
	 * stream that was opened is always closed in the finally block.
	 */
	private XmlDocument loadDocument(String filename) {

		XmlDocument doc = null;

		if (null != request) {
			StringBuilder myFilename = null;

			if (null != filename) {
				myFilename = new StringBuilder(filename);
			}

			FileInputStream myInput = null;
			if (null != myFilename) {
				try {
					myInput = new FileInputStream(new File(myFilename.toString()));
					XmlParser parser = new XmlParser();
					doc = parser.parseStream(myInput, myFilename.toString());

				} catch (Exception e) {
					Logger.error(logTag, "get doc from filename error : " + e.toString());
				} finally {
				    if (myInput != null) {
				        try {
				            myInput.close();
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
				    }
				}
			}
		}

		return doc;
	}
}
