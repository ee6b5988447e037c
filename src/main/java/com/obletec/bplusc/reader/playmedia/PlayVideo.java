/*
 * Starts video playback for the URL stored under "URL" in a parameter map. Both entry points check
 * connectivity first and ask for confirmation on any network other than Wi-Fi. startVideoPlayer
 * hands the URL straight to sendVideoPlayerIntent, which opens either the in-app player activity
 * or a system view intent. startLocalVideoPlayer instead embeds the URL in a fixed page address.
 * startPlayFromLocal then fetches that page on a worker thread, extracts a stream address with
 * parseURL and posts it to mVideohandler, which launches the player.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PlayVideo
{
    /**
     * Used for toasts, inflation and intents. It falls back to the application context when the
     * constructor gets null.
     */
    Context mContext;
    private static PlayVideo instance;
    /**
     * Message codes for mVideohandler. The worker thread sends PREPARING before its request,
     * STARTED with a result, or FAILED on any exception.
     */
    private final int VIDEO_PREPARING = 0;
    private final int VIDEO_FAILED = 2;
    private final int VIDEO_STARTED = 3;
    String tag = "PlayVideo";
    private PlayVideo(Context context)
    {
        mContext = context;
        if (mContext == null)
        {
            mContext = AppConfig.getAppContext();
        }
    }
    
    /**
     * Each call builds a new PlayVideo under the class lock, so the context from this call
     * replaces the one held by any earlier instance.
     */
    public static PlayVideo getInstance(Context context)
    {
        synchronized (PlayVideo.class)
        {
            instance = new PlayVideo(context);
        }
        return instance;
    }
    
    /**
     * 启动播放器
     * */
    public void startVideoPlayer(HashMap<String, String> p_map)
    {
        String originalURL = p_map.get("URL");
        Logger.debug(tag, "url = " + originalURL);
        // With no connection, only a toast is shown (when a context exists) and nothing is
        // launched.
        if (!NetState.getInstance().isConnected())
        {
            if (mContext != null)
            {
                // 网络错误
                Toast.makeText(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT)
                        .show();
            }
            return;
        }
        // On Wi-Fi, playback starts at once. On any other connected network a confirmation dialog
        // appears, and playback starts only if its confirm button is pressed.
        if (NetState.getInstance().getNetworkType() == NetworkType.WIFI)
        {
            String URL = p_map.get("URL");
            sendVideoPlayerIntent(mContext, URL);
        }
        else
        {
            // Reuses a shared dialog layout and hides its title, divider and checkbox row, leaving
            // only the confirmation message.
            View dialog_view = LayoutInflater.from(mContext).inflate(
                    R.layout.bookstore_dialog, null);
            TextView textView = (TextView) dialog_view.findViewById(R.id.TitleText);
            textView.setText(R.string.book_reader_exit_remind);
            textView.setVisibility(View.GONE);
            LinearLayout title_line = (LinearLayout) dialog_view
                    .findViewById(R.id.line_layout);
            title_line.setVisibility(View.GONE);
            TextView dialog_text = (TextView) dialog_view
                    .findViewById(R.id.DialogText);
            dialog_text.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
            dialog_text.setText(mContext.getResources().getString(
                    R.string.mn_videoplayer_confirm_msg));
            RelativeLayout check_layout = (RelativeLayout) dialog_view
                    .findViewById(R.id.DialogLinearLayout_checkbox);
            check_layout.setVisibility(View.GONE);
            // Declared final so both button listeners can dismiss the same dialog.
            final CustomAlertDialog dialog = new CustomAlertDialog(mContext, 2);
            dialog.setContentLayout(dialog_view).setCancelButton(R.string.btn_back_text, new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            }).setConfirmButton(R.string.mn_videoplayer_confirm, new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                    String URL = p_map.get("URL");
                    sendVideoPlayerIntent(mContext, URL);
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Consumes the search key while the dialog is open; other keys keep the
                    // dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    {
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }
    
    /**
     * 发朝播放视频请求
     */
    final void sendVideoPlayerIntent(Context context, String URL)
    {
        Intent i = null;
        Uri streamUrl = Uri.parse(URL);

        Logger.debug(tag, "stream url = " + URL);
        // On ICE_CREAM_SANDWICH or later with the video plugin installed, playback goes to
        // PEPlayerActivity with the URL in the "url" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && PluginManager.isVideoPluginInstalled())
        {    
            Bundle bundle = new Bundle();
            i = new Intent(context, PEPlayerActivity.class);
            bundle.putString("url", URL);
            i.putExtras(bundle);
        }
        else
        {
            i = new Intent(Intent.ACTION_VIEW);
            if (URL != null && URL.toLowerCase(Locale.getDefault()).startsWith("http"))
            {
                
                AudioFocusManager.getInstance(context).sendBroadcastAction(
                        "action_audiofucusnamager_getcom.andreader.prein");
                i.setDataAndType(streamUrl, "video/*");
            }
            else
            {
                i.setData(streamUrl);
            }
        }
        try
        {
            // This broadcast is sent before every launch, on either intent path.
            Intent intent = new Intent("PLAY_MEDIAPLAYERcom.andreader.prein");
            context.sendBroadcast(intent);
            // NEW_TASK lets startActivity work when the context is not an Activity, such as the
            // application-context fallback.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Exception e)
        {
            // Launch failures, such as no activity matching the intent, end here and are only
            // printed. The caller gets no signal.
            e.printStackTrace();
        }
    }
    
    /**
     * 启动播放器，视频来源从本地，非云存储
     * */
    public void startLocalVideoPlayer(final Context p_context,
            HashMap<String, String> p_map)
    {
        String originalURL = p_map.get("URL");
        Logger.debug(tag, "url = " + originalURL);
        Logger.error(tag, "originalURL = " + originalURL);
        // Percent-encodes the source URL with the one-argument URLEncoder.encode, which uses the
        // platform default charset, and appends it as a query parameter of a fixed page address.
        final String url = "http://wap.reader.example/bbc/p/video_play.jsp?vt=3&ftl_video="
                + URLEncoder.encode(originalURL);
        // When offline, a non-cancelable dialog with a single OK button reports the network error
        // and nothing is fetched.
        if (!NetState.getInstance().isConnected())
        {
            final CustomAlertDialog disclaimerDialog = new CustomAlertDialog(
                    p_context, 1);
            disclaimerDialog.setMessageResId(R.string.network_error_hint).setCancelButton(R.string.setting_alert_ok,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            disclaimerDialog.dismiss();
                        }
                    });
            disclaimerDialog.setCancelable(false);
            disclaimerDialog.show();
        }
        else
        {
            handleVideoFromLocal(p_context, url);
        }
    }
    
    /**
     * 按照网络类型决定播放前动作
     */
    private void handleVideoFromLocal(Context p_context, final String url)
    {
        // Fetches immediately in the Wi-Fi branch. Otherwise the same confirmation layout as in
        // startVideoPlayer gates startPlayFromLocal, and setCancelable(false) means back or
        // outside taps cannot dismiss it.
        if (NetState.getNetworkGeneration() == "WIFI")
        {
            startPlayFromLocal(p_context, url);
        }
        else
        {
            // The layout is inflated from mContext, while the dialog is built on p_context.
            View dialog_view = LayoutInflater.from(mContext).inflate(
                    R.layout.bookstore_dialog, null);
            TextView textView = (TextView) dialog_view.findViewById(R.id.TitleText);
            textView.setText(R.string.book_reader_exit_remind);
            textView.setVisibility(View.GONE);
            LinearLayout title_line = (LinearLayout) dialog_view
                    .findViewById(R.id.line_layout);
            title_line.setVisibility(View.GONE);
            TextView dialog_text = (TextView) dialog_view
                    .findViewById(R.id.DialogText);
            dialog_text.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
            dialog_text.setText(mContext.getResources().getString(
                    R.string.mn_videoplayer_confirm_msg));
            RelativeLayout check_layout = (RelativeLayout) dialog_view
                    .findViewById(R.id.DialogLinearLayout_checkbox);
            check_layout.setVisibility(View.GONE);
            final CustomAlertDialog dialog = new CustomAlertDialog(p_context, 2);
            dialog.setContentLayout(dialog_view).setCancelButton(R.string.btn_back_text, new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            }).setConfirmButton(R.string.mn_videoplayer_confirm, new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                    startPlayFromLocal(p_context, url);
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }
    
    /**
     * 非云存储的视频播放
     */
    final void startPlayFromLocal(final Context p_context, final String p_url)
    {
        // The network request runs on a new thread. Results come back only as messages to
        // mVideohandler, never by direct calls.
        new Thread(new Runnable()
        {
            final String targetURL = p_url;
            
            public void run()
            {
                Message m_msg = new Message();
                m_msg.what = VIDEO_PREPARING;
                mVideohandler.sendMessage(m_msg);
                HttpParams p_httpParameters = new BasicHttpParams();
                // Sets connect and read timeouts of 12000 ms each, so a stalled server ends in the
                // catch after about 12 seconds in either phase.
                HttpConnectionParams.setConnectionTimeout(p_httpParameters, 12000);
                HttpConnectionParams.setSoTimeout(p_httpParameters, 12000);
                HttpClient p_httpClient = new DefaultHttpClient(p_httpParameters);
                HttpGet p_httpGet = new HttpGet(targetURL);
                HttpUtils.addRequestHeaders(p_httpGet);
                try
                {
                    HttpResponse p_httpResponse = p_httpClient.execute(p_httpGet);
                    String res = InputStreamTOString(p_httpResponse.getEntity()
                            .getContent());
                    Logger.debug(tag, "res = " + res);
                    // parseURL can return null. The STARTED message is still sent, and the handler
                    // then skips playback.
                    String url = parseURL(res);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", url);
                    msg.setData(data);
                    // The caller's context rides in msg.obj, but the handler launches with
                    // mContext.
                    msg.obj = p_context;
                    msg.what = VIDEO_STARTED;
                    mVideohandler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    // Any failure lands here and sends VIDEO_FAILED instead of STARTED. This
                    // includes a reply without the marker, which makes parseURL throw.
                    m_msg = new Message();
                    m_msg.what = VIDEO_FAILED;
                    mVideohandler.sendMessage(m_msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * 消息处理器
     */
    Handler mVideohandler = new Handler()
    {
        // The no-argument Handler constructor binds it to the looper of the thread that constructs
        // PlayVideo, so sendVideoPlayerIntent runs there, not on the worker thread.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Only VIDEO_STARTED leads to playback, and only when a URL was found.
                case VIDEO_STARTED:
                    // 播放开始
                    String url = msg.getData().getString("value");
                    if (url != null)
                    {
                        sendVideoPlayerIntent(mContext, url);
                    }
                    break;
            }
        }
    };
    
    /**
     * Reads the stream to its end in 4096-byte chunks without closing it. ISO-8859-1 maps each
     * byte to one char, so any byte sequence converts without loss.
     */
    final String InputStreamTOString(InputStream in) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        byte[] b = new byte[4096];
        while ((i = in.read(b, 0, b.length)) != -1)
        {
            baos.write(b, 0, i);
        }
        byte[] dt = baos.toByteArray();
        try
        {
            baos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return new String(dt, "ISO-8859-1");
    }
    
    /**
     * Cuts the content from the first "rstp_url" marker, splits on double quotes and returns the
     * third field. For example, rstp_url":"X" splits into rstp_url, colon and X, giving X. Fewer
     * than three fields returns null. A missing marker makes indexOf return -1, and substring then
     * throws StringIndexOutOfBoundsException.
     */
    final String parseURL(String content)
    {
        String url = null;
        if (content != null)
        {
            String tmp = content.substring(content.indexOf("rstp_url"));
            String[] s = tmp.split("\"");
            if (s.length >= 3)
            {
                url = s[2];
            }
        }
        return url;
    }
}
