/*
 * Handler for background task replies to a LocalLoginUtil. Code 29 passes arg1 and the XmlDocument
 * in obj to the owner's description handler, and code 105 forwards the terminal-info reply.
 * Messages that arrive after the static instance is cleared are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.activeapp.ActiveAppInfoManager;
import com.obletec.bplusc.util.AppConfig;

final class TaskMessageHandler extends Handler
{

    TaskMessageHandler(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if (LocalLoginUtil.instance == null) return;
        
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 29 :
                {
                    try
                    {
                    	// obj must be an XmlDocument or the cast throws; the same catch block
                    	// prints that exception.
                    	owner.handleGetDescription(msg.arg1, (XmlDocument) msg.obj);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // 清理
                    AppConfig.getAppContext();
                    // This runs after the try/catch, so the manager is released even when
                    // description handling fails.
                    ActiveAppInfoManager.getInstance().release();
                }
                break;
            case 105 :
                {
                	// The terminal info reply does not use the owner; arg1 and obj are passed straight through,
                	// obj cast to String.
                	LocalLoginUtil.handleGetUploadTerminalInfo(msg.arg1, (String) msg.obj);
                }
                break;
            default :
                break;
        }
    }
    
    private final LocalLoginUtil owner;
    
}
