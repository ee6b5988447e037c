/*
 * Handles the subscribeContent2 reply by posting message 9 with the result code. For codes 0, 2017
 * and 2022 from a book reader, it attaches chapter data parsed from the cache file by
 * ChapterInfoParser and deletes that file. Every other case attaches the cached reply document
 * instead.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser;

/**
 * 内容定购2
 */
public final class SubscribeContent2Presenter extends AbsPresenter {

	/**
	 * Set by the caller before the reply arrives. Only BOOK_READER selects the parsed chapter
	 * payload.
	 */
	public ReaderType readerType;
	
    public SubscribeContent2Presenter(Handler copyHandler) {
        super(copyHandler);
    }
    
    @Override
    public void handleResult(String result, Bundle params) {
        if (!active) {
            this.handler = null;
            return;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();

            try {
                int resultStr = Integer.parseInt(result);
                // If parsing fails, arg1 keeps the 0 that Message.obtain gives it, so the switch
                // takes the code 0 path.
                msg.arg1 = resultStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.what = 9;
            
            switch (msg.arg1) {
                case 0:                 
                case 2017:
                case 2022:
                    //书籍类型，阅读器返回数据xml解析             
                    if(readerType == ReaderType.BOOK_READER){                                
                        String destFile = this.getCachePath();
                        /*xml解析*/                 
                        msg.obj = ChapterInfoParser.parseFile(destFile);
                        HttpUtils.deleteFile(destFile);
                        // This break sits inside the if. For codes 0, 2017 and 2022 with any other
                        // reader type, control falls through to default, so code 2017 with
                        // LISTENING_BOOK yields readCachedDoc().
                        break;
                    }                   
                default:                    
                    msg.obj = this.readCachedDoc();
                    break;
            }
            this.handler.sendMessage(msg);  
        }

    }

    @Override
    protected String getRequestName() {        
        return "subscribeContent2";
    }
}
