/*
 * Handles the getContentProductInfo reply by posting message 12 with the result code. Only on
 * success (code 0) it parses the cached reply file with ProductInfoParser, attaches the result as
 * obj and deletes the file.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;

/**
 * 取得内容定制信息接口
 */
public final class GetContentProductInfoPresenter extends AbsPresenter {

    protected final String logTag = "getContentProductInfoPresenter";

    public GetContentProductInfoPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns, so neither the reply nor the cache
        // file is touched.
        if (!active) {
            this.handler = null;
            return;
        }

        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            try {
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;
                msg.what = 12;
                // Only code 0 carries a payload. For any other code obj stays null and the cache
                // file is left on disk.
                if (msg.arg1 == 0) {
                    // 成功返回数据
                    String destFile = this.getCachePath();
                    /* xml解析 */
                    msg.obj = ProductInfoParser.parseProductInfo(destFile);
                    // The file is deleted only after parsing has returned, and only when no
                    // exception was thrown first.
                    HttpUtils.deleteFile(destFile);
                }
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public String getRequestName() {

        return "getContentProductInfo";
    }
}
