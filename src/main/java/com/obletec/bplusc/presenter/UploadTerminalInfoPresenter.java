/*
 * Reports the uploadTerminalInfo reply as message 105, with the result code in arg1 and the cache
 * file path as obj. The file itself is neither read nor deleted here.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 上传终端状态信息
 */
public final class UploadTerminalInfoPresenter extends AbsPresenter {
    
    /**
     * 构造方法
     * 
     * @param copyHandler
     */
    public UploadTerminalInfoPresenter(Handler copyHandler) {
        super(copyHandler);
    }
    
    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns.
        if (!active) {
            this.handler = null;
            return;
        }

        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            msg.what = 105;
            try {
                int res = Integer.valueOf(result);
                msg.arg1 = res;
                // The path is fetched only after the code parses, so a non-numeric result sends
                // nothing.
                String path = this.getCachePath();
                msg.obj = path;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "uploadTerminalInfo";
    }

}
