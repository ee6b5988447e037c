/*
 * Reports the uploadAppActive reply as message 137, whose arg1 is the result code and whose obj is
 * the cache file path rather than its contents. It also holds an ActiveAPPInfo value that callers
 * set and read through the accessors.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ActiveAPPInfo;

/**
 * 统计#综合上传APP激活数据
 *
 */
public final class UploadAppActivePresenter extends AbsPresenter{
    
    public UploadAppActivePresenter(Handler handler){
        super(handler);
    }
    
    /**
     * Stored and returned exactly as given by setActiveAppInfo and getActiveAppInfo.
     */
    private ActiveAPPInfo activeAppInfo;

    public void setActiveAppInfo(ActiveAPPInfo activeAppInfo) {
        this.activeAppInfo = activeAppInfo;
    }

    public ActiveAPPInfo getActiveAppInfo(){
        return activeAppInfo;
    }
    
    @Override
    protected String getRequestName() {
        return "uploadAppActive";
    }
    
    @Override
    public void handleResult(String result, Bundle params) {
        // There is no early return here. The nulled handler makes the next check fail, so nothing
        // is posted.
        if (!active) {
            this.handler = null;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            msg.what = 137;
            
            try {
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;
                // Only the path is passed on, and the file itself is neither read nor deleted
                // here.
                String path = this.getCachePath();
                msg.obj = path;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
