/*
 * Handles the reply to a video URL request, and only for what code 106. It picks one stream URL by
 * the preferred quality or the network type, starts local playback and notifies the reader.
 * Certain error codes instead show a toast, or an error dialog whose login callback replays the
 * request.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.parser.MediaUrlParser;
import com.obletec.bplusc.presenter.parser.StringPairHolder;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.util.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class VideoUrlHandler extends Handler
{
	final MnPaperReader reader;
	
	VideoUrlHandler(MnPaperReader reader)
	{
		this.reader = reader;
	}
	
	/**
	 * 查看视频的实际返回码
	 */
	@Override
	public void handleMessage(Message msg)
	{
	    super.handleMessage(msg);
	    // Every message first sends 0 to the reader's load handler, even when what is not 106.
	    reader.loadHandler.sendEmptyMessage(0);
	    
	    // String.valueOf on an int never yields null, so the null checks below always pass.
	    String returnCode = String.valueOf(msg.arg1);
	    if (msg.what == 106)
	    {
	        XmlDocument document = (XmlDocument)msg.obj;
	        if (returnCode != null && returnCode.equals("0"))
	        {
	        	HashMap<String, String> getURLMap = null;
	            String url = "";
	            
    	        MediaUrlParser parser = new MediaUrlParser();
    	        ArrayList<StringPairHolder> mediaUrlsList = MediaUrlParser.parseMediaUrls(document);
    	        
    	        List<String> mediaQualityName = new ArrayList<String>();
    	        List<String> mediaQualityURL = new ArrayList<String>();
    	        // Names and URLs are kept in parallel, so index i in either list matches entry i
    	        // of mediaUrlsList.
    	        if (mediaUrlsList != null && mediaUrlsList.size() != 0)
    	        {
    	        	int length = mediaUrlsList.size();
    	        	int mediaNum = 0;
    	        	for (mediaNum = 0; mediaNum < length; mediaNum++)
    	        	{
    	        		mediaQualityName.add(mediaUrlsList.get(mediaNum).getKey());
	        			mediaQualityURL.add(mediaUrlsList.get(mediaNum).getValue());
	        			Logger.error("VideoTrace", "url = " + URLDecoder.decode(mediaUrlsList.get(mediaNum).getValue()));
	        		}
	            }
    	        
    	        //根据网络状况选择视频清晰度
    	        if (reader.imageQuality != null)
    	        {
    	        	url = "";
    	        	// A set preferred quality overrides the network check. With several matching
    	        	// names the last one is kept; with none, url stays empty.
    	        	for (int count = 0; count < mediaQualityName.size(); count++)
    	        	{
    	        		if (reader.imageQuality.equals(mediaQualityName.get(count)))
    	        		{
    	        			url = URLDecoder.decode(mediaUrlsList.get(count).getValue());
    	        		}
    	        	}
    	        }
    	        else if ("WIFI".equals(NetState.getNetworkGeneration()) || "4G".equals(NetState.getNetworkGeneration()))
    	        {
    	        	// On WIFI or 4G quality 3 is chosen, on 2G quality 1, otherwise quality 2.
    	        	// Example: names 1, 2 and 3 on a 2G link with no preference yield the decoded
    	        	// URL of entry 1.
    	        	url = "";
    	        	for (int count = 0; count < mediaQualityName.size(); count++)
    	        	{
    	        		if ("3".equals(mediaQualityName.get(count)))
    	        		{
    	        			url = URLDecoder.decode(mediaUrlsList.get(count).getValue());
    	        		}
    	        	}
    	        }
    	        else if (("2G").equals(NetState.getNetworkGeneration()))
    	        {
    	        	url = "";
    	        	for (int count = 0; count < mediaQualityName.size(); count++)
    	        	{
    	        		if ("1".equals(mediaQualityName.get(count)))
    	        		{
    	        			url = URLDecoder.decode(mediaUrlsList.get(count).getValue());
    	        		}
    	        	} 
    	        }
    	        else
    	        {
    	        	url = "";
    	        	for (int count = 0; count < mediaQualityName.size(); count++)
    	        	{
    	        		if ("2".equals(mediaQualityName.get(count)))
    	        		{
    	        			url = URLDecoder.decode(mediaUrlsList.get(count).getValue());
    	        		}
    	        	} 
    	        }
    	        // A fixed rtsp host prefix is swapped for a fixed http address before playback;
    	        // other URLs pass through unchanged.
    	        url = url.replace("rtsp://media.example/", "http://203.0.113.53:8088/");
    	        
    	        getURLMap = new HashMap<String, String>();
    	        getURLMap.put("URL", url);
    	        // isLocal is always set to local here.
    	        getURLMap.put("isLocal", "local");
    	        PlayVideo.getInstance(MnPaperReader.instance).startLocalVideoPlayer(MnPaperReader.instance, getURLMap);
                // The reader is notified after the player has been started.
                reader.onVideoPlayerStarted();
	        }
	        else if (returnCode != null && returnCode.equalsIgnoreCase("2004"))
	        {
	            // For return code 2004, only the network hint is shown.
	            Toast.makeText(reader.appContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
	        }
	        else if (returnCode != null && (returnCode.equalsIgnoreCase("-1") || returnCode.equalsIgnoreCase("7071")))
	        {
	        	// A new error dialog appears only if dismissDialogs returns false; after login,
	        	// its LoginRetryCallback replays the saved video selection.
	        	if (!ErrorDialogManager.dismissDialogs(reader.appContext))
	        	{
	        		new ErrorDialogManager(reader.appContext).showError(returnCode, new LoginRetryCallback(this));
	        	}
	        }
	    }
	}
}
