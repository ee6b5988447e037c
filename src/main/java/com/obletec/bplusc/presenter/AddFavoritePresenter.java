/*
 * Turns the reply to an addFavorite request into a message for the handler given at construction:
 * what 6, the result code as a number in arg1, and the readCachedDoc() result in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 添加收藏夹
 */
public final class AddFavoritePresenter extends AbsPresenter {

    public AddFavoritePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void handleResult(String resCode, Bundle data) {
        // An inactive presenter drops its handler, so the null check below returns before anything
        // is sent.
        if (this.active == false) {
            this.handler = null;
        }

        if (handler == null || resCode == null) {
            return;
        }

        // 向Uithread发送消息
        Message msg = Message.obtain();
        msg.obj = readCachedDoc();     // 保留参数返回给上层
        msg.what = 6;
        try {
            // A non-numeric code makes Integer.valueOf throw, and the catch then skips
            // sendMessage.
            msg.arg1 = Integer.valueOf(resCode);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected String getRequestName() {
        return "addFavorite";
    }

}
