/*
 * Handles the messages StreamUrlFetcher posts, running on the looper of the thread that created
 * it. It drives the owner's loading dialog and finally launches playback. Message 0 shows loading
 * and 2 hides it. Message 3 hides loading and starts an activity for the address under "value".
 * Other codes are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;

import java.util.Locale;

final class VideoPlayHandler extends Handler {

	
	final VideoPlayHelper owner;
	
	VideoPlayHandler(VideoPlayHelper owner) {
		this.owner = owner;
	}
	
    @Override
    public final void handleMessage(Message msg) {
    	super.handleMessage(msg);
        switch (msg.what) {
        // 开始获取，显示等待框
        case 0:
        	owner.showLoading();
        	break;
        case 2:
            owner.hideLoading();
            break;
        // paas HLS视频播放处理
        case 3:
            owner.hideLoading();
            Bundle data = msg.getData();
            String val = data.getString("value");

            Context cx = (Context) msg.obj;
            // uri stays null for a null or empty address, so the intent's data is null in that
            // case.
            Uri uri = null;
            if (val != null && val.length() > 0) {
            	uri = Uri.parse(val);
            }
            Logger.debug(owner.logTag, "stream url = " + val);
			Intent intent = null;
            if (VideoPlayHelper.isHlsSupported(val) && PluginManager.isVideoPluginInstalled()) {
            	// 插件已安装
    			Bundle b = new Bundle();
    			intent = new Intent(cx, PEPlayerActivity.class);
				b.putString("url", val);
				intent.putExtras(b);
    		} else {
    			intent = new Intent(Intent.ACTION_VIEW);
    			if (val != null && val.toLowerCase(Locale.getDefault()).startsWith("http")) {
    				intent.setDataAndType(uri, "video/*");
    			} else {
					AudioFocusManager.getInstance(
							owner.context != null ? owner.context.getApplicationContext() : AppConfig.getAppContext())
							.sendBroadcastAction("action_audiofucusnamager_getcom.andreader.prein");
    				intent.setData(uri);
    			}
    		}

			// A failed broadcast or activity launch, such as no matching activity, is printed and
			// does not escape handleMessage.
			try {
				cx.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.andreader.prein"));
				cx.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	break;
        default:
        	break;
        }
    }
    
}
