package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.parser.PluginInfoParser;

/**
 * Asks the server for the whole plug-in list. The handler gets the result code in arg1 and, for
 * code 0, the parsed list of PluginInfoData in obj.
 */
public final class PluginDataLoader extends AbsPresenter {

    public PluginDataLoader(Handler handler) {
        super(handler);
    }

    @Override
    public final void handleResult(String resultCode, Bundle params) {
        if (handler == null || resultCode == null) {
            return;
        }
        try {
            Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(resultCode);
            if (msg.arg1 == 0) {
                msg.obj = PluginInfoParser.parsePluginInfos(getCachePath());
            }
            handler.sendMessage(msg);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final String getRequestName() {
        return "getPluginList";
    }
}
