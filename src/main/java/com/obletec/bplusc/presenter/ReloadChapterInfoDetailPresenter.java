/*
 * On a zero result it parses the cached reply with ChapterInfo2Parser and copies the next
 * chapter's id, fascicle id, name, charge mode, type and price into the caller-supplied
 * chapterInfo, then marks it preloaded. For any numeric code it then sends what 13 with the code
 * in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.parser.ChapterInfo2Parser;
import com.obletec.bplusc.presenter.xml.XmlDocument;

/***
 * 获取下一章节的详细信息
 */
public final class ReloadChapterInfoDetailPresenter extends AbsPresenter {

	// 由外部传入的章节信息
	public ChapterInfo2Rsp chapterInfo;
	
	public ReloadChapterInfoDetailPresenter(Handler handler) {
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
			
			// A non-numeric code throws here, and the outer catch ends the call without a message.
			int result = Integer.valueOf(resCode);
			
			if (0 == result) {
				// 解析xml
				Message msg = Message.obtain();		
				XmlDocument xmlDoc = readCachedDoc();		
				ChapterInfo2Parser parser = new ChapterInfo2Parser(xmlDoc);	
				ChapterInfo2Rsp curChapterInfo = parser.parse();
				// clear() runs only after parse() has built curChapterInfo from the document.
				if (xmlDoc != null) {
					xmlDoc.clear();
				}
				// If the caller never set chapterInfo, the parsed values are dropped, but the
				// message below is still sent.
				if (null != chapterInfo) {
					chapterInfo.setNextChapterId(curChapterInfo.getNextChapterId());
					chapterInfo.setNextFascicleId(curChapterInfo.getNextFascicleId());
					chapterInfo.setNextChapterName(curChapterInfo.getNextChapterName());
					chapterInfo.setNextChargeMode(curChapterInfo.getNextChargeMode());
					chapterInfo.nextType = curChapterInfo.nextType;
					chapterInfo.nextPrice = curChapterInfo.nextPrice;

					// 自动预加载
					chapterInfo.isPreloaded = true;
				}													
			}		
			
			if ( handler == null || resCode == null){
				return;
			}

			// A nonzero code skips parsing but still reaches this point. For example, "5" sends
			// arg1 5 and leaves chapterInfo untouched.
			Message msg = Message.obtain();
			msg.what = 13;
			msg.arg1 = Integer.valueOf(resCode);
			handler.sendMessage(msg);
			
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected String getRequestName() {
		return "getReloadChapterInfo";
	}
	

}
