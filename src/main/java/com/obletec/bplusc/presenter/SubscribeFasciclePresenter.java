/*
 * Reports the subscribeFascicle reply as message 24. The result code goes in arg1, and the request
 * bundle, extended with the cached reply document and the fascicle id, goes in the message data.
 * adjustParams records that id, so it must run before the reply is handled.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 期刊定购接口
 */
public final class SubscribeFasciclePresenter extends AbsPresenter {

    /**
     * Taken from the last adjustParams call, and null if that bundle had no fascicleId.
     */
    private String fascicleId;
    
    protected final String logTag = "SubscribeFasciclePresenter";

    public SubscribeFasciclePresenter(Handler copyHandler) {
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

            // doc and fascicleId are written into the caller's own bundle, so they remain in
            // params after this call, even if the code then fails to parse.
            params.putSerializable("doc", this.readCachedDoc());
            params.putSerializable("fascicleId", this.fascicleId);
            msg.setData(params);

            try {
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;
                msg.what = 24;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
        }
    }
    
    @Override
    public String getRequestName() {
        return "subscribeFascicle";
    }
    
    /**
     * 解析请求参数并将相应内容赋值于本对象
     * 
     * @param params
     */
    @Override
    public void adjustParams(Bundle params) {

        this.fascicleId = params.getString("fascicleId");

        super.adjustParams(params);
    }

}
