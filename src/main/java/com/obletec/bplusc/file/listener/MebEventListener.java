/*
 * Receives updates tagged with a file type, and status reports that carry a message id.
 */
package com.obletec.bplusc.file.listener;

public interface MebEventListener {
    public void onUpdate(Object o, int fileType);
    public void onStatus(int status, int type,String messageid);
}
