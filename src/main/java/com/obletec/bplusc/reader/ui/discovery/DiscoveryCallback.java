/*
 * Declares a callback that receives discovery data as a string, on top of what BackClickable
 * declares.
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.bplusc.view.BackClickable;

/**
 * 业务接口回调
 * 
 */
public interface DiscoveryCallback extends BackClickable
{
    void onDataReceived(String data);

}
