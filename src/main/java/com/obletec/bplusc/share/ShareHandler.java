/*
 * Drives the share activity through messages on its handler. Each message's arg1 is first checked
 * as a status, and any non-zero value closes the activity; the what code is then handled. Code 115
 * stores the parsed short link and marks it ready. Code 0 starts the share only once both the
 * summary and the link are ready.
 */
package com.obletec.bplusc.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.presenter.parser.ShareLinkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;

final class ShareHandler extends Handler {
    final TencentQQShareActivity activity;
    
    ShareHandler(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    /**
     * 此方法继承自 Handler
     */
    @Override
    public final void handleMessage(Message msg) {
        int request = msg.what;
        // arg1 is checked for every message. The what-0 messages posted inside this package leave
        // arg1 at 0, so they pass as success.
        String status = String.valueOf(msg.arg1);
        com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "mHandler-----request=" + request +",status ="+status);
        //判断是否返回错误状态
        boolean succ = false;
        if (status != null) {
            // These three codes also show the server message as a toast before the activity
            // closes; other non-zero codes close it silently.
            if (status.equalsIgnoreCase("9009") || status.equalsIgnoreCase("-1")
                    || status.equalsIgnoreCase("-2")) {
                Toast.makeText(activity, 
                    AppConfig.getServerResponseMessage(status), 
                    Toast.LENGTH_SHORT).show();
            } else if (status.equalsIgnoreCase("0")) {
                succ = true;
            }
        } else {
            succ = true;
        }
        if (!succ) {
            activity.finish();
        }
        // Runs even after finish() has been called, so a message with a failed status still
        // reaches the what-code handling.
        handleMsg(msg);
    }
    
    private void handleMsg(Message msg){
        switch (msg.what) {
            case 0:
                com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "mHandler-----DO_SHARE");
                // Both flags must be true, so a what-0 message posted after only one of the two
                // replies does nothing. The dialog is set to null, so showLoadingDialog would
                // build a new one.
                if (activity.summaryReady && activity.shortLinkReady) {
                    if (activity.loadingDialog != null) {
                        if (activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        activity.loadingDialog = null;
                    }
                    activity.doShare(activity.shareRequest);
                }
                 break;
            case 115: 
                XmlDocument readXml = (XmlDocument)msg.obj;
                // A null document leaves shortLinkReady false, so this reply cannot lead to a
                // share.
                if(readXml != null){
                    com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "---getShorShareLink-----");
                    ShareLinkParser parser = new ShareLinkParser();
                    activity.shareUrl = parser.parseShareUrl(readXml);
                    activity.shortLinkReady = true;
                    com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "---check2DoShare---");
                    // Re-posts the readiness check as a what-0 message, queued after the current
                    // one.
                    Message message = activity.handler.obtainMessage();
                    message.what = 0;
                    message.obj = 0;
                    activity.handler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }
}
