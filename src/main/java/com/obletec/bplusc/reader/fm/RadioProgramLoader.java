/*
 * Builds and queues the HTTP requests for a station's live schedule, its on-demand program pages
 * and its collection and favorite operations, and parses the JSON replies into Radio records.
 * Requests go through RequestManager with the caller's Handler, and each is tagged with a resource
 * number: 1 for the live list, 2 for the collection, 3 for add and 4 for remove. The parse methods
 * take a reply Message and turn its body into Radio items. The radio type in RadioScheduleManager
 * picks the collection and favorite URLs and is stamped on every parsed item. Radio's generic
 * fields are reused to hold schedule times, durations and stream URLs.
 */
package com.obletec.bplusc.reader.fm;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.fm.ondemand.ProgramListTask;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;
import com.neusoft.track.log.TrackLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  电台直播列表、点播列表加载类
 */
public final class RadioProgramLoader 
{
	/**
	 * Passed to each RequestTask and ProgramListTask as the receiver of replies; clearReferences
	 * sets it to null.
	 */
	private Handler handler = null;
	private String deviceId = null;

    /**
     * 收藏相关的url
     */
    private final String categoryCollectionUrl = "http://wap.reader.example/rbc/t/radioCollection.jsp?rsi=%s&vt=9&tokenid=";
    //获取收藏列表的url，rst=1
    private final String radioCollectionUrl1  = "http://wap.reader.example/rbc/p/radioCollection.jsp?rsi=%s&rst=1&vt=9&tokenid=";
    //获取收藏列表的url，rst=2
    private final String radioCollectionUrl2  = "http://wap.reader.example/rbc/p/radioCollection.jsp?rsi=%s&rst=2&vt=9&tokenid=";
    //添加收藏电台url
    private final String addFavoriteUrl = "http://wap.reader.example/rbc/a/afr?rsi=%s&rst=%s&vt=9&tokenid=";
    //取消收藏电台url
    private final String cancelFavoriteUrl = "http://wap.reader.example/rbc/a/cfr?rsi=%s&rst=%s&vt=9&tokenid=";
    
    /**
     * 直播节目列表的获取地址
     * 参数：   电台Id，某日"1,2,3,4,5,6,7", access_token
     */
    //开放平台
    private final String liveProgramsUrl = "http://api.open.qingting.fm/v6/media/channellives/%s/programs/day/%s?access_token=%s";
    
    /**
     * 各种播放类型的url的拼接
     * 参数：   mediaId, deviceid
     */
    //hls直播
    private String hlsLiveBaseUrl = "http://hls.qingting.fm/live";//用于直接直播的base地址
    /**
     * Filled with the media id and device id, then appended to hlsLiveBaseUrl to form the live
     * stream URL of each parsed live program.
     */
    private String m3u8PathFormat = "/%s.m3u8?deviceid=%s&format=mpegts";//用于直接直播的format的格式
    //hls缓存列表
    private String hlsHostUrl = "http://hls.qingting.fm";//用于缓存直播的host地址
    /**
     * Takes the media id, start tag, end tag and device id, in that order; both tags come from
     * formatTimeTag.
     */
    private String cacheM3u8PathFormat = "/cache/%s.m3u8?start=%s&end=%s&deviceid=%s&format=mpegts";//用于缓存m3u8的format的格式
    //点播文件
    private String odHostUrl = "http://od.qingting.fm";
    /**
     * Takes an on-demand entry's file path and the device id, and is appended to odHostUrl.
     */
    private String onDemandPathFormat = "/%s?deviceid=%s&format=mpegts";
	
	public RadioProgramLoader(String deviceID, Handler handler)
	{
		this.handler = handler;//处理消息的handler
		deviceId = deviceID;//设置设备id
		// A null device id is replaced by a fixed default, so the stream URLs built later never
		// get a null deviceid.
		if(deviceId == null)
			deviceId = "111";
	}

	public void clearReferences()
	{
		// Releases the handler and some URL strings; requests built after this pass a null
		// handler.
		handler = null;
		deviceId = null;
		hlsLiveBaseUrl = null;
		cacheM3u8PathFormat = null;
		programUrl = null;
	}

	/**
	 * 开放平台返回的直播源
	 */
	private String programUrl = "";
	/**
	 * Both parsers copy this into each item's title; only setRadioId sets it, and the request
	 * methods do not.
	 */
	private String radioId = "";
	public void setRadioId(String id)
	{
		radioId = id;
	}
	
	//开放平台的直播解析
	public void requestLiveProgramList(String channelId) 
	{
		String at_week = RadioScheduleManager.getInstance().getDayOfWeek();
		
        // The day of week from Calendar, 1 for Sunday to 7 for Saturday, selects that day's
        // schedule; parseLiveProgramList reads the same value as its JSON key.
        String url = String.format(liveProgramsUrl, channelId, at_week, AccessToken.getInstance().getAccessToken());
		TrackLogger.debug("onlive", "radioId:" + channelId + " dayofWeek:" + at_week);
        // Logged with the token masked as ***, so the access token stays out of the log.
        TrackLogger.debug("onlive", "request url:" + String.format(liveProgramsUrl, channelId, at_week, "***"));
        sendRequest(1, url);
	}
	
	private ChapterListTask requestTask = null;
	public void requestProgramPage(String radioId, int offset, int count) 
	{
		// The radioId parameter, not the field, goes to the task; offset and count are passed as
		// strings together with the current access token.
		new ProgramListTask(handler).execute(radioId, String.valueOf(offset), String.valueOf(count), AccessToken.getInstance().getAccessToken());
	}
	
	/**
	 * Updated from the "total" field by parseProgramList; it stays 0 until a page with data has
	 * been parsed.
	 */
	private int totalCount = 0;//某电台节目的总数
	public final int getTotalCount()
	{
		return totalCount;
	}
	
	//请求收藏列表
	private int requestCode = 0;
	public void requestCollection(String stationId) 
	{
		String url = "";
		
		// Type "6" takes the rst=1 URL and type "7" takes the rst=2 URL; auth parameters are
		// appended before the request is queued as resource 2.
		if("6".equals(RadioScheduleManager.getInstance().getRadioType()))
		{
			url = String.format(radioCollectionUrl1, stationId);
		}
		else if("7".equals(RadioScheduleManager.getInstance().getRadioType()))
		{
			url = String.format(radioCollectionUrl2, stationId);
		}
		
		sendRequest(2, AppConfig.appendAuthParam(url));//追加鉴权参数
	}
	
	//添加收藏
	private String lastSelectedId = "";
	public void addFavorite(String stationId) 
	{
		// The statistics event is recorded only when an app context is set; the request below goes
		// out either way.
		if (AppConfig.getAppContext() != null) 
		{
			StatisticsHelper.onEvent(AppConfig.getAppContext(), "listen_bookOffline");
		}
		String url = "";
		
		// The second format argument is the rst value: "1" for type "6" and "2" for type "7".
		if("6".equals(RadioScheduleManager.getInstance().getRadioType()))
		{
			url = String.format(addFavoriteUrl, stationId, "1");
		}
		else if("7".equals(RadioScheduleManager.getInstance().getRadioType()))
		{
			url = String.format(addFavoriteUrl, stationId, "2");
		}
		
		// Only a recognised type produces a URL, so any other type sends nothing.
		if(!StringUtils.isEmpty(url))
			sendRequest(3, AppConfig.appendAuthParam(url));
	}
	
	//取消收藏
	public void removeFavorite(String stationId) 
	{
		String url = "";
		
		if("6".equals(RadioScheduleManager.getInstance().getRadioType()))
		{
			url = String.format(cancelFavoriteUrl, stationId, "1");
		}
		else if("7".equals(RadioScheduleManager.getInstance().getRadioType()))
		{
			url = String.format(cancelFavoriteUrl, stationId, "2");
		}
		
		// Uses the same selection as addFavorite, but is sent as resource 4 and records no
		// statistics event.
		if(!StringUtils.isEmpty(url))
			sendRequest(4, AppConfig.appendAuthParam(url));

	}
	
	private void sendRequest(int resource, String url) 
	{
		// The URL is trimmed before queuing, and the resource number travels with the task
		// together with the current handler.
		RequestTask task = new RequestTask(resource, url.trim(), handler);
		RequestManager.getInstance().addRequest(task);
	}
	
	/**
	 * 匹配json格式的获取到的电台直播列表,开放平台使用
	 * @param msg 消息对象
	 * @return 直播列表，返回内容为空或解析失败时为null
	 */
	protected final List parseLiveProgramList(Message msg) 
	{
		// A null result means no body or a JSON failure; an empty list means the reply has no data
		// or no programs for today.
		List list = null;
		String body = readMessageBody(msg);
		TrackLogger.debug("onlive", body);
		if(StringUtils.isEmpty(body))
			return list;
		list = new ArrayList();
		
		try 
		{
			TrackLogger.debug("onlive", "enter try");
			JSONObject output = new JSONObject(body);
			if(output.isNull("data"))
			{
				TrackLogger.debug("onlive", "data is null");
				return list;
			}
			output = output.getJSONObject("data");
			
			// The day key is computed again here; a missing key makes getJSONArray throw, and the
			// catch returns null.
			String at_week = RadioScheduleManager.getInstance().getDayOfWeek();
			
			//以下根据星期来取相应索引
			JSONArray array = output.getJSONArray(at_week);
			
			if(array == null)
			{
				TrackLogger.debug("onlive", "jsonarray is null");
				return list;
			}
			
			if(array.length() == 0)
			{
				TrackLogger.debug("onlive", "jsonarray length 0");
				return list;
			}
			
			JSONObject tmp;//临时变量

    		// Declared outside the loop, so an entry that lacks start_time, end_time or a
    		// mediainfo id reuses the previous entry's value.
    		String startTime = "";
    		String endTime = "";
    		String mediaId = "";
			
			for(int i = 0; i < array.length(); i++) 
		    {
				TrackLogger.debug("onlive", "jsonarray for statement");
		        tmp = array.getJSONObject(i);
		        Radio item = new Radio();
		        // Radio fields are reused: title holds radioId, language the radio type, anchor
		        // the program name, album the duration, and playUrl and category the start and end
		        // times.
		        item.setTitle(radioId);
		        item.setLanguage(RadioScheduleManager.getInstance().getRadioType());
		        
		        if(!tmp.isNull("channel_id"))
		        {
		        	item.setRadioId(tmp.getString("channel_id"));
		        }
		        //用序号存储节目的先后顺序
		        if(!tmp.isNull("program_id"))
		        {
		        	// Stores the 1-based position, not the program id, and only when program_id is
		        	// present; for example, the third entry gets "3", which keeps the schedule
		        	// order.
		        	item.setCoverUrl(String.valueOf(i+1));
		        }
		        if(!tmp.isNull("title"))
		        {
		        	item.setAnchor(tmp.getString("title"));
		        }
		        if(!tmp.isNull("duration"))
		        {
		        	item.setAlbum(tmp.getString("duration"));//时长
		        }
		        if(!tmp.isNull("start_time"))
		        {
		        	startTime = tmp.getString("start_time");
		        	item.setPlayUrl(tmp.getString("start_time"));//节目起始时间
		        }
		        if(!tmp.isNull("end_time"))
		        {
		        	endTime = tmp.getString("end_time");
		        	item.setCategory(tmp.getString("end_time"));//节目结束时间
		        }
		        
        		//得到mediaId，加入 url root中得到直播源
		        if(!tmp.isNull("mediainfo"))
		        {
			        JSONObject mediaInfo = tmp.getJSONObject("mediainfo");
					if(!mediaInfo.isNull("id"))
					{
						mediaId = mediaInfo.getString("id");//id值
						programUrl = String.format(hlsLiveBaseUrl + m3u8PathFormat, mediaId, deviceId);
					}
        		}
		        
		        //缓存列表特有链接
		        startTime = RadioScheduleManager.getInstance().formatTimeTag(startTime, false);
		        endTime = RadioScheduleManager.getInstance().formatTimeTag(endTime, true);
		        String durl = String.format(hlsHostUrl + cacheM3u8PathFormat, mediaId, startTime, endTime, deviceId);
		        // description holds the live stream URL and programId holds the cached segment
		        // URL.
		        item.setDescription(programUrl.trim());//存节目源
		        item.setProgramId(durl.trim());//缓存列表特有链接
		        
		        //存储此记录的保存时间戳，判断过期与否
		        item.setDuration(Long.valueOf(System.currentTimeMillis()));
		        list.add(item);
		    }
			TrackLogger.debug("onlive", "size:" + list.size() + " " + list.toString());
		} 
		catch(JSONException e) 
		{
			TrackLogger.debug("onlive", e.toString());
			e.printStackTrace();
			// Any JSON failure discards the items parsed so far, and the method returns null.
			list = null;
		}
		return list;
	}
	
	/**
	 * 匹配json格式的电台节目列表，电台点播使用
	 * @param msg 消息对象
	 * @param name 节目所属名称
	 * @return 节目列表
	 */
	public final List parseProgramList(Message msg, String name) 
	{
		// Unlike the live parser, this reads the body as msg.obj's string form, and every return
		// hands back a list, never null.
		List list = null;
		String body = msg.obj.toString();
		
		String radioId = "";
		if(msg.getData() != null)
		{
			// The station id comes from the radio_id entry of the message's data bundle.
			radioId = msg.getData().getString("radio_id");
		}
	
		list = new ArrayList();
		if(!StringUtils.isEmpty(body))
		{
			try 
			{
				JSONObject output = new JSONObject(body);
				
				if(!output.isNull("data"))
				{
					if(!output.isNull("total"))
					{
						// total is read only when data is present, and getTotalCount returns it.
						totalCount = Integer.parseInt(output.getString("total"));
					}
					
					JSONArray array = output.getJSONArray("data");
					
					if(array == null)
					{
						return list;
					}
					
					for(int i = 0; i < array.length(); i++) 
				    {
				        Radio item = new Radio();
				        JSONObject tmp = array.getJSONObject(i);//临时变量
				        
				        item.setRadioId(radioId);
				        item.setSubtitle(name);
				        item.setTitle(this.radioId);
				        item.setLanguage(RadioScheduleManager.getInstance().getRadioType());
				        
				        //存储此记录的保存时间戳，判断过期与否
				        item.setDuration(Long.valueOf(System.currentTimeMillis()));
				        if(!tmp.isNull("id"))
				        {
				        	item.setCoverUrl(tmp.getString("id"));//id
				        }
				        if(!tmp.isNull("title"))
				        {
				        	item.setAnchor(tmp.getString("title"));
				        }
				        if(!tmp.isNull("duration"))
				        {
				        	item.setAlbum(tmp.getString("duration"));//时长
				        }
				        
				        //get mediaInfo object
				        JSONObject mediaInfo = tmp.getJSONObject("mediainfo");
				        if(mediaInfo != null)
				        {
					        if(!mediaInfo.isNull("duration"))//时长
					        {
					        	// mediainfo's duration replaces the entry-level duration set
					        	// above.
					        	item.setAlbum(mediaInfo.getString("duration"));
					        }
					        
					        JSONArray mediaArray = mediaInfo.getJSONArray("bitrates_url");
					        if(mediaArray != null)
					        {
					        	// Each bitrate entry overwrites description, so the last one with
					        	// a file_path supplies the play URL.
					        	for(int j = 0; j < mediaArray.length(); j ++)
						        {
					        		tmp = mediaArray.getJSONObject(j);
					        		if(!tmp.isNull("file_path"))
					        		{
					        			String tmpUrl = tmp.getString("file_path");
					        			String playUrl = String.format(odHostUrl + onDemandPathFormat, tmpUrl, deviceId);
					        			item.setDescription(playUrl);
					        		}
						        }
					        }
				        }
				        list.add(item);
				    }
					return list;
				}
				else 
				{
					return list;
				}
			} 
			catch(JSONException e) 
			{
				return list;
			}
			
		}
		else 
		{
			return list;
		}
	}
	/**
	 * 解析resultCode
	 * @param msg 消息对象
	 * @return resultcode
	 */
	public static String parseResultCode(Message msg) 
	{
		// Returns the resultcode string, or null when the body is empty, lacks the key or is not
		// JSON.
		String body = readMessageBody(msg);
		String code = null;
		// a request that failed brings no body, and no result code
		if(StringUtils.isEmpty(body))
			return code;
		try 
		{
			JSONObject output = new JSONObject(body);
			if(!output.isNull("resultcode")) 
			{
				code = output.getString("resultcode");
			}
		} 
		catch(JSONException e) 
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 读取消息内容
	 * @param msg 消息对象
	 * @return 消息内容字符串
	 */
	private static String readMessageBody(Message msg)
	{
		// msg.obj must be a byte array here; a null obj makes the method return null.
		byte[] message = (byte[]) msg.obj;
		String body = null;
		if(message != null) 
		{
			InputStream is = new ByteArrayInputStream(message);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			try 
			{
				while((count = is.read(buffer)) != -1) 
				{
					baos.write(buffer, 0, count);
				}
				// Decoded with the platform default charset.
				body = baos.toString();
			} 
			catch(IOException e) 
			{
				e.printStackTrace();
			} 
			finally
			{
				try 
				{
					is.close();
					baos.close();
				} 
				catch(IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return body;
	}
}
