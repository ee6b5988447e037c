/*
 * On a zero result it parses the cached reply with ChapterInfo2Parser and copies only the next
 * chapter id and fascicle id into the caller-supplied chapterInfo. It sends what 13 with arg1 0
 * only when chapterInfo is set and the parsed next chapter id is non-empty. Every other outcome
 * sends nothing.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.parser.ChapterInfo2Parser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.StringUtils;

/***
 * 获取下一章节信息
 */
public final class ReloadNextChapterInfoPresenter extends AbsPresenter {

	// 由外部传入的章节信息
	public ChapterInfo2Rsp chapterInfo;
	
	public ReloadNextChapterInfoPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		if (this.active == false) {
			this.handler = null;
		}
		
		try {
			if (handler == null || resCode == null) {
				return;
			}
			
			int result = Integer.valueOf(resCode);
			
			// A nonzero code returns here, so the handler hears nothing about failed requests.
			if (0 != result) {
				return;
			}
			
			// 解析xml后向Uithread发送消息
			Message msg = Message.obtain();		
			XmlDocument xmlDoc = readCachedDoc();		
			ChapterInfo2Parser parser = new ChapterInfo2Parser(xmlDoc);	
			ChapterInfo2Rsp curChapterInfo = parser.parse();
			if (xmlDoc != null) {
				xmlDoc.clear();
			}
			if (null != chapterInfo) {
				chapterInfo.setNextChapterId(curChapterInfo.getNextChapterId());
				chapterInfo.setNextFascicleId(curChapterInfo.getNextFascicleId());
				
				if (!StringUtils.isEmpty(curChapterInfo.getNextChapterId())) {
					msg.what = 13;
					// arg1 is fixed at 0 because only a zero result gets this far.
					msg.arg1 = 0;
					this.handler.sendMessage(msg);
				}
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected String getRequestName() {
		return "getReloadChapterInfo";
	}

}
