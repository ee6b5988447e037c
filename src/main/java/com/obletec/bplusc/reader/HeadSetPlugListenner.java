/*
 * Reports wired-headset plug changes to a ProgressCallback: the constructor registers this
 * receiver for headset-plug broadcasts and seeds lastState from AudioManager, and onReceive passes
 * 0 for unplugged or 1 for plugged only when the broadcast's state differs from lastState.
 * unregister detaches the receiver and drops both references.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

//插拔监听器，用于耳机以及喇叭的切换
public class HeadSetPlugListenner extends BroadcastReceiver
{
    private Context context;

    private ProgressCallback callback;
    
    /**
     * 2 matches neither reported state; the constructor replaces it with 0 or 1 before any
     * broadcast arrives.
     */
    private int lastState = 2;
    
    public HeadSetPlugListenner(Context mContext, ProgressCallback mCallback)
    {
        context = mContext;
        callback = mCallback;
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(this, intent);
        
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (am.isWiredHeadsetOn())
        {
            lastState = 1;
        }
        else
        {
            lastState = 0;
        }
    }
    
    @Override
    public void onReceive(Context receiverContext, Intent intent)
    {
        
        if (intent.hasExtra("state"))
        {
            int state = intent.getIntExtra("state", 2);
            // The headset-plug broadcast is sticky, so registration delivers the current state at
            // once; with a headset already in, lastState is 1 and that first state of 1 is
            // ignored.
            if (state == lastState)
            {
                return;
            }
            if (state == 0)
            {
                if (null != callback)
                {
                    // 耳机拔出，切换到喇叭
                    callback.onProgress(0);
                }
            }
            else if (state == 1)
            {
                if (null != callback)
                {
                    // 插入耳机，喇叭切换到耳机
                    callback.onProgress(1);
                }
            }
            // Also stored for states other than 0 and 1, which produce no callback.
            lastState = state;
        }

    }
    
    //反注册广播
    public final void unregister()
    {
        try
        {
            // A second call reaches this with a null context, and the resulting exception is
            // caught and only printed.
            context.unregisterReceiver(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        context = null;
        callback = null;
    }
}
