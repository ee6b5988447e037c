/*
 * Handler that forwards every message to the PushManager for its context, passing arg1, what and
 * obj to onResult in that order, without filtering by message code.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.gexin.PushManager;

final class PushMessageHandler extends Handler
{

    PushMessageHandler(LocalLoginUtil owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        PushManager.getInstance(context).onResult(msg.arg1, msg.what, msg.obj);
    }
    
    private final LocalLoginUtil owner;
    private final Context context;
    
}
