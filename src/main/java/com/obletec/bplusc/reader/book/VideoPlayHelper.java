/*
 * Plays a media entry's "URL" value: it wraps the value in a web page address, looks up the stream
 * address on a worker thread and launches a player from the result. playVideo first checks for an
 * HLS playlist on Android 4.0 or later. If the video plugin is then missing, it offers the
 * download with a PlayCallback; otherwise it calls openVideo. openVideo shows an alert when
 * offline, starts the lookup directly on WIFI and asks for confirmation on other networks. Lookup
 * results arrive at the shared VideoPlayHandler, which shows and hides the dialog kept in
 * loadingView.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.DownloadConfirmDialog;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 用于播放音视频的工具类
 */
public final class VideoPlayHelper {

	/**
	 * Read by StreamUrlFetcher and VideoPlayHandler for their log lines; release sets it to null.
	 */
	String logTag = "MediaHelper";
	
	Context context;
	
	
	/**
	 * Created in the field initializer, so it binds to the looper of the thread that constructs
	 * the helper. That thread must have a looper, such as the main thread.
	 */
	Handler handler = new VideoPlayHandler(this);

	public VideoPlayHelper(Context context) {
		this.context = context;
	}

    /** 播放视频 */
    public final void playVideo(HashMap arrMediadata) {
    	Logger.debug(logTag, "playVideo enter");
    	// 4.0以上播放HLS需要特殊处理
    	if (isHlsSupported((String) arrMediadata.get("URL"))) {
    		Logger.debug(logTag, "isPEPlayerSupported() = true");
	        if (! PluginManager.isVideoPluginInstalled()) {
	            Logger.debug(logTag, "!PluginManager.isVideoPluginSetuped()");
	            DownloadConfirmDialog dialog = new DownloadConfirmDialog();
	            Bundle bundle = new Bundle();
	            bundle.putString("plugid", "0202");
	            bundle.putSerializable("callback", new PlayCallback(this, arrMediadata));
	            dialog.setArguments(bundle);
				// The fragment manager comes from casting the context, so this branch requires a
				// CMActivity.
				dialog.show(((CMActivity) context).getSupportFragmentManager(), "dialog");
	        } else {
	            openVideo(arrMediadata);
	        }
    	} else {
    		Logger.debug(logTag, "isPEPlayerSupported() = false");
    		openVideo(arrMediadata);
    	}
    }

    public final void openVideo(HashMap arrMediadata) {
	    String originalURL = (String) arrMediadata.get("URL");

	    Logger.error(logTag, "Magzine originalURL = " + originalURL);
	    
	    // The original address is encoded with the one-argument URLEncoder.encode and appended as
	    // a query parameter. A null "URL" entry makes encode throw NullPointerException.
	    final String playUrl = "http://wap.reader.example/bbc/p/video_play.jsp?vt=3" + "&ftl_video="
	                + URLEncoder.encode(originalURL);

	    // When offline, the code shows only an alert whose confirm button dismisses it, and starts
	    // no lookup.
	    if (! NetState.getInstance().isConnected()) {
	    	CustomAlertDialog networkAlert = new CustomAlertDialog(context, 1);
	        networkAlert.setMessageResId(R.string.network_error_hint)
	        		   .setConfirmButton(R.string.setting_alert_ok, new DismissClickListener(this, networkAlert));
	        networkAlert.setCancelable(false);
	        networkAlert.show();
	    } else {
	    	Context playContext = context;
		    // On WIFI the lookup starts at once. On other networks, a confirmation view is built
		    // from bookstore_dialog with its title, divider and checkbox row hidden.
		    if (NetState.getNetworkGeneration() == "WIFI") {
		    	// WIFI状态下直接播放
		    	fetchStreamUrl(playContext, playUrl);
		    } else {
		    	// 非WIFI网络下提示确认
		    	View confirmContent = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
				TextView textTitle = (TextView) confirmContent.findViewById(R.id.TitleText);
				textTitle.setText(R.string.book_reader_exit_remind);
				textTitle.setVisibility(View.GONE);
				LinearLayout lineLayout = (LinearLayout) confirmContent.findViewById(R.id.line_layout);
				lineLayout.setVisibility(View.GONE);
				TextView confirmText = (TextView) confirmContent.findViewById(R.id.DialogText);
				confirmText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
				confirmText.setText(context.getResources().getString(R.string.mn_videoplayer_confirm_msg));
				RelativeLayout remindLayout = (RelativeLayout) confirmContent.findViewById(R.id.DialogLinearLayout_checkbox);
				remindLayout.setVisibility(View.GONE);
			
				// The confirm slot carries the back label with VideoBackClickListener. The cancel
				// slot carries the play label with PlayClickListener, and only that button starts
				// the lookup.
				CustomAlertDialog confirmDialog = new CustomAlertDialog(playContext, 2);
				confirmDialog.setContentLayout(confirmContent)
				        	 .setConfirmButton(R.string.btn_back_text, new VideoBackClickListener(this, confirmDialog))
				        	 .setCancelButton(R.string.mn_videoplayer_confirm, new PlayClickListener(this, confirmDialog, playContext, playUrl));
				confirmDialog.setCancelable(false);
				confirmDialog.show();
		    }
	    }
    }

	/** 根据wap视频页面获取视频流地址 */
	final void fetchStreamUrl(Context context, String url) {
		// Each call starts a new thread; several calls run their lookups at the same time.
		new Thread(new StreamUrlFetcher(this, url, context)).start();
	}

	/**
	 * Reads the stream to its end into memory in 4 KB chunks and decodes it as ISO-8859-1. That
	 * charset maps each byte to one char, so ASCII markers can be found whatever the page's real
	 * encoding. Closing the input stream is left to the caller.
	 */
	protected static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length = 0;
		while ((length = is.read(buffer, 0, buffer.length)) != -1) {
			bo.write(buffer, 0, length);
		}
		byte[] data = bo.toByteArray();
		try {
			bo.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(data, "ISO-8859-1");
	}

	// 4.0以上才支持HLS
    static boolean isHlsSupported(String videoUrl) {
    	// 4.0设备
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		// http链接 PAAS播放指定m3u8
	    	if (videoUrl != null && videoUrl.length() > 0 && videoUrl.startsWith("http")) {
	    		int index = videoUrl.lastIndexOf('.');
	            if (index != -1) { // 扩展名不为空
	                String extension = videoUrl.substring(index);
	                extension = extension.toLowerCase();
	                if (extension.contains(".m3u8")) {
	                	return true;
	                }
	            }
	    	}
    	}
    	return false;
    }

    protected LoadingDialog loadingView;

    /** 显示等待框 */
    protected final void showLoading() {
        // The loading dialog is created on first use with the helper's context and reused after
        // that; show is skipped when it is already visible.
        if (loadingView == null) {
            loadingView = new LoadingDialog(context);
        }
        if (! loadingView.isShowing()) {
            loadingView.show();
        }
    }

    /** 隐藏等待框 */
    protected final void hideLoading() {
        if (loadingView != null && loadingView.isShowing()) {
            // A failing dismiss is printed and swallowed, so it does not propagate into the
            // handler.
            try {
                loadingView.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After release, context and logTag are null, and loadingView is created again on the next
     * showLoading.
     */
    public final void release() {
        if (loadingView != null) {
            loadingView.release();
            loadingView = null;
        }
        logTag = null;
        context = null;
    }

}
