/*
 * Keeps a queue of ads that is loaded from a cache file kept for one day, refilled by a server ad
 * request and a third-party request, and handed out one entry at a time. init must run before the
 * queue is used; ensureInit and pollSpecialConfig call it when needed. Requests go out through
 * RequestManager and a new thread, and their replies come back through AdResponseHandler and
 * ThirdPartyAdCallback, which call addConfigs. Each change to the queue rewrites the cache file
 * and records the save time, and message 0 to ConfigHandler asks for more ads when fewer than
 * three remain.
 */
package com.obletec.bplusc.imagecache;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.DeviceIdentifier;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpecialConfigManager
{
	/**
	 * Path of the cache file; it stays null until init builds it, so loading and saving depend on
	 * init running first.
	 */
	private static String cacheFile = null;
	
	/**
	 * Single shared manager, created on the first getInstance call.
	 */
	private static SpecialConfigManager instance = null;
	
    /**
     * Set by init; while it is false, addConfigs ignores its input and pollSpecialConfig runs
     * init.
     */
    private boolean loaded = false;
    /**
     * Ad queue in arrival order, null until init loads it; pollSpecialConfig takes the first entry
     * whose image is cached.
     */
    private ArrayList configs = null;
    
    /**
     * ConfigHandler; sending it message 0 asks for more ads.
     */
    private Handler handler;
    private AdResponseHandler responseHandler;
    
    /**
     * Both handlers use the no-argument Handler constructor, so they bind to the looper of the
     * thread that creates the manager.
     */
    private SpecialConfigManager()
    {
        handler = new ConfigHandler(this);
        responseHandler = new AdResponseHandler(this);
    }
    
    public static SpecialConfigManager getInstance() 
    {
        if (instance == null) 
        {
            instance = new SpecialConfigManager();
        }
        return instance;
    }
	
    public final synchronized void init()
    {
    	
    	// The path is the image cache directory followed by a fixed file name.
    	cacheFile = ImageCache.getCacheDir() + "A".trim() + "D".trim() + "Config".trim();
    	
    	// 如果上次保存不是同一天，则清空缓存
        long last_time = AppPreferences.getSavedTime();
        long cur_time = System.currentTimeMillis();
        // Dates are compared as day strings in the device's default time zone, so a save at 23:59
        // followed by a start at 00:01 counts as a new day and the file is deleted.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");   
        String pre_time = formatter.format(last_time);
        String now_time = formatter.format(cur_time);
        Logger.info("", "zxc autoClearSpecialCache() pre_time = " + pre_time
                + " cur_time = " + now_time);
        if(!pre_time.equals(now_time))
        {
            Logger.info("", "zxc autoClearSpecialCache() delete");
            try
            {
                File delFile = new File(cacheFile);
                if(delFile.exists())
                    delFile.delete();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
    	// Because loading happens after the delete, a file saved on an earlier day produces an
    	// empty queue.
    	configs = loadConfigs();
    	loaded = true;
    	// Prefetch reads the configs field directly, so it must run after loading.
    	prefetchImages();
    	
    	// Sends message 0 even when the queue is full; ConfigHandler's needsMoreAds check decides
    	// whether a request is made.
    	if(handler != null)
    		handler.sendEmptyMessage(0);
    }
    
    /**
     * Both this method and init lock the manager, so this path runs init at most once.
     */
    public final synchronized void ensureInit()
    {
        if (!loaded) 
            init();
    }
    
    /**
     * Appends only entries not already in the queue under AdInfo.equals. For example, with A
     * queued and input [A, B], only B is added, count becomes 1 and the file is rewritten; if
     * nothing is new, no write happens. Prefetch runs over the whole queue in both cases.
     */
    public final void addConfigs(ArrayList ads)
    {
        if (!loaded || ads == null) 
            return;
        
        int count = 0;
        Iterator iterator = ads.iterator();
        while(iterator.hasNext())
        {
        	AdInfo adInfo = (AdInfo) iterator.next();
            if(!configs.contains(adInfo))
            {
                configs.add(adInfo);
                Logger.debug("SpecialConfigManager", "adding config: " + adInfo);
                count++;
            }
        }
        
        if (count > 0)
            saveConfigs();

        prefetchImages();
    }
    
    /**
     * Rewrites the whole queue as one entry after another followed by a null marker, which
     * loadConfigs uses to stop reading.
     */
    private void saveConfigs()
    {
    	ObjectOutputStream oos = null;
    	FileOutputStream fos = null;
    	try
    	{
    		File file = new File(cacheFile);
    		if(file.exists()) 
				file.delete();
    		fos = new FileOutputStream(file);
    		oos = new ObjectOutputStream(fos);
    		
    		Iterator iterator = configs.iterator();
    		while(iterator.hasNext())
    		{
    			AdInfo info = (AdInfo) iterator.next();
    			oos.writeObject(info);
    		}
    		oos.writeObject(null);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			if(oos != null)
    				oos.close();
    			if(fos != null)
    				fos.close();
    		}
    		catch(IOException ioe)
    		{
    			ioe.printStackTrace();
    		}
    	}
    	// The save time is recorded even when writing failed, because the catch above does not
    	// return; init compares this time to decide whether to clear the file.
    	AppPreferences.setSavedTime(System.currentTimeMillis());
    	AppPreferences.commit();
    }
    
    /**
     * Reads entries up to the null marker, and a missing file gives an empty list. If the file is
     * damaged or cut short, the exception is printed and the entries read so far are returned.
     */
    private static ArrayList loadConfigs()
    {
    	InputStream is = null;
    	ObjectInputStream ois = null;
    	ArrayList results = new ArrayList();
    	try
    	{
    		File file = new File(cacheFile);
    		if(!file.exists()) 
				return results;
    		is = new FileInputStream(cacheFile);   // 本地路径
    		ois = new ObjectInputStream(is);
    		while(true)
    		{
    			// If the file holds another kind of object, the cast throws, and the read ends
    			// like any other error.
    			AdInfo info = (AdInfo) ois.readObject();
    			if(info != null)
    				results.add(info);
    			if(info == null)
    				break;
    		}
    		ois.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			if(is != null)
    				is.close();
    			if(ois != null)
    				ois.close();
    		}
    		catch(IOException ioe)
    		{
    			ioe.printStackTrace();
    		}
    	}
    	return results;
    }
    
    /**
     * Requests the image for each entry with a non-empty address and source 3, 4 or 1; entries
     * with any other source are skipped. configs must already be loaded.
     */
    private void prefetchImages()
    {
    	Iterator iterator = configs.iterator();
    	while(iterator.hasNext())
    	{
    		AdInfo adInfo = (AdInfo) iterator.next();
    		if(!StringUtils.isEmpty(adInfo.imageUrl))
    		{
    			//cache the ad image
    			if(adInfo.adSrc.equalsIgnoreCase("3") || 
    			        adInfo.adSrc.equalsIgnoreCase("4"))
    				ImageCache.requestImage(adInfo.imageUrl);
    			else if (adInfo.adSrc.equalsIgnoreCase("1"))
    			    ImageCache.requestImage(adInfo.imageUrl);
    		}

    	} 
    }
    
    /**
     * Exposure address from the latest source-1 server reply; ThirdPartyAdCallback passes it into
     * each ThirdPartyAdInfo it builds.
     */
    static String exposureUrl = "";
    /**
     * Builds a request with fixed query parameters plus the terminal id; the reply reaches
     * responseHandler under code 7079, which must match the case in AdResponseHandler.
     */
    public final void requestSpecialConfig()
    {
        Logger.error("SpecialConfigManager", "zxc requestSpecialConfig()");
        StringBuffer buff = new StringBuffer("http://wap.bookapp.example/rbc/p/readPageButtomAdData.jsp");
        buff.append("?vt=9");
        buff.append("&ad_num=5");
        buff.append("&cm=" + HttpUtils.getTerminalId());
        RequestTask request = new RequestTask(
                7079, 
                 buff.toString(), responseHandler);
         RequestManager.getInstance().addRequest(request);
    }
    
    /**
     * Builds one entry per AdList object; source 4 or 3 selects the entry class, and any other
     * source adds nothing. Each entry's exposure list holds its single ExposureUrl. A missing key
     * throws to the caller and loses the whole reply, because collected entries are added only at
     * the end.
     */
    void parseAdList(JSONObject jsonOutObject) throws JSONException
    {
        String adSrc = jsonOutObject.getString("Adsrc");
        String type = jsonOutObject.getString("Adtype");
        String biExposureUrl = jsonOutObject.getString("BIExposureUrl");
        JSONArray jsonArray = jsonOutObject.getJSONArray("AdList");
        int length  = jsonArray.length();
        // An empty AdList skips addConfigs, so no prefetch runs either.
        if (length > 0)
        {
            ArrayList ads = new ArrayList();
            for(int i=0; i<length; ++i)
            {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                if(jsonObject != null)
                {
                    String imageUrl = jsonObject.getString("ImageUrl");
                    String actionUrl = jsonObject.getString("ActionUrl");
                    String exposureCode = jsonObject.getString("ExposureCode");
                    String exposureCodeUrl = jsonObject.getString("ExposureUrl");
                    Logger.error("SpecialConfigManager", "ADInfo: " + imageUrl + ", " + actionUrl 
                            + ", " + exposureCode + ", " + exposureCodeUrl);
                    ArrayList urls = new ArrayList();
                    urls.add(exposureCodeUrl);
                    AdInfo adInfo = null;
                    if(adSrc.equalsIgnoreCase("4"))
                    {
                        adInfo = new TypeFourTask(type, biExposureUrl,
                                imageUrl, actionUrl, exposureCode, urls);
                    }
                    else if(adSrc.equalsIgnoreCase("3"))
                    {
                        adInfo = new TypeThreeTask(type, biExposureUrl,
                                imageUrl, actionUrl, exposureCode, urls);
                    }
                    if(adInfo != null)
                        ads.add(adInfo);
                }
            }
            
            addConfigs(ads);
        }
    }
    
    /**
     * Builds a GET address from a map of device, network and screen parameters, then fetches it on
     * a new thread, with ThirdPartyAdCallback handling the reply.
     */
    static void requestThirdPartyAds()
    {
        String url = "";
        try
        {
            Context context = CMActivity.getCurrentActivity();
            StringBuilder adUrl = new StringBuilder("http://".trim())
            .append("r".trim()).append(".ap".trim()).append("i.y".trim())
            .append("o".trim()).append("um".trim()).append("i.n".trim())
            .append("et/v1/req?");
            HashMap<String, String> param = new HashMap<String, String>();
            // appid
            param.put(new StringBuilder("ap".trim()).append("pid").toString(), "YOUR_APP_ID");
            //carrier
            param.put(new StringBuilder("car".trim()).append("rier").toString(), 
                    new StringBuilder().append(LoginPrefs.getCarrier()).toString());
            // 当前时间
            param.put(new StringBuilder("ct".trim()).append("ime").toString(), 
                    new StringBuilder().append(System.currentTimeMillis()).toString());
            // 设备型号
            param.put(new StringBuilder("de".trim()).append("vice").toString(), Build.MODEL);
            // 设备ID
            param.put(new StringBuilder("dv".trim()).append("id").toString(), 
                    DeviceIdentifier.getDeviceId(context));
            // deviceid类型
            param.put(new StringBuilder("dvi".trim()).append("dtype").toString(), 
                    "1");
            //联网方式
            param.put(new StringBuilder("ne".trim()).append("ttype").toString(), 
                    new StringBuilder().append(NetState.getNetworkType()).toString());
            // 操作系统版本
            param.put(new StringBuilder("o".trim()).append("sv").toString(), Build.VERSION.RELEASE);
            // 包名
            param.put(new StringBuilder("p".trim()).append("k").toString(), 
                    context.getApplicationContext().getPackageName());
            // 用户UA
            param.put(new StringBuilder("u".trim()).append("a").toString(), AppConfig.getUserAgent());
            // 设备屏幕高度
            param.put(new StringBuilder("s".trim()).append("h").toString(), 
                    new StringBuilder().append(AppConfig.getScreenHeight()).toString());
            //设备屏幕宽度
            param.put(new StringBuilder("s".trim()).append("w").toString(), 
                    new StringBuilder().append(AppConfig.getScreenWidth()).toString());
            param.put(new StringBuilder("o".trim()).append("s").toString(), "android");
            // sdk版本
            param.put(new StringBuilder("a".trim()).append("v").toString(), "1.1");
            //广告位置
            param.put(new StringBuilder("po".trim()).append("stype").toString(), "2");
            // 广告类型
            param.put(new StringBuilder("mt".trim()).append("rtype").toString(), "2");
            // 广告位置的宽度
            param.put(new StringBuilder("p".trim()).append("w").toString(), "720");
            // 广告位的高度
            param.put(new StringBuilder("p".trim()).append("h").toString(), "1066");
            //屏幕密度
            param.put("sd", 
                    new StringBuilder().append(context.getResources().getDisplayMetrics().density).toString());
            // HashMap iteration order is unspecified, so the parameter order in the query can
            // differ between runs; each pair is followed by '&'.
            Set<String> keySet = param.keySet();
            StringBuilder sb = new StringBuilder();
            sb.append(adUrl);
            for(String key : keySet)
            {
                String value = param.get(key);
                sb.append(new StringBuilder(key).append("=").append(value).append("&").toString());
            }
            // Removes the trailing '&' left by the loop.
            sb.deleteCharAt(sb.length() - 1);
            // Spaces become underscores, and then the whole string is URL-decoded; values are not
            // encoded when they are added.
            url = java.net.URLDecoder.decode(sb.toString().replace(" ", "_"), "UTF-8");
            
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        // If building the address threw, url is still empty and the task starts with it anyway.
        OpenUrlTask task = new OpenUrlTask(CMActivity.getCurrentActivity(), url, 
                new ThirdPartyAdCallback());
        // 新线程请求数据
        new Thread(task).start();
    }
	
	public final AdInfo getSpecialConfig()
	{
	    return pollSpecialConfig();
	}
	
    /**
     * Takes the first queued entry whose image is on disk, removes it and saves the queue; entries
     * without a cached image stay queued and have their download requested. For example, the queue
     * [A uncached, B cached, C cached] returns B and leaves [A, C], and since 2 < 3 a refill is
     * requested. Returns null when no image is cached yet.
     */
    private synchronized AdInfo pollSpecialConfig()
    {
        if(!loaded)
        {
        	CMActivity.getCurrentActivity();
        	init();
        }
        
        if(configs == null)
            configs = new ArrayList();
        
        // An empty queue requests a refill before the scan, which then returns null.
        if(configs.size() == 0)
        {
            if(handler != null)
                handler.sendEmptyMessage(0);
        }
        Logger.info("", "zxc getSpecialConfig() mSpecialConfigList.size = " + configs.size());
        Iterator iterator = configs.iterator();
        AdInfo result = null;
        while(iterator.hasNext())
        {
        	AdInfo info = (AdInfo) iterator.next();
        	if(!info.isImageCached())
            {
    			if(info != null && !StringUtils.isEmpty(info.imageUrl))
    			{
    				//cache the ad image
    				if(info.adSrc.equalsIgnoreCase("3") || info.adSrc.equalsIgnoreCase("4"))
    					ImageCache.requestImage(info.imageUrl);
    				else if (info.adSrc.equalsIgnoreCase("1"))
                        ImageCache.requestImage(info.imageUrl);
    			}
                continue;
            }
        	else
        	{
        		result = info;
        		break;
        	}
        }
        
        if(result == null)
        {
            Logger.info("", "zxc getSpecialConfig() ad all is not avaizble!");
        }
        else
        {
            if (loaded && result != null)
            {
                if(configs.remove(result))
                    saveConfigs();

                if(needsMoreAds() && handler != null)
                    handler.sendEmptyMessage(0);
            }
        }
        return result;
    }

    /**
     * The threshold is three entries; ConfigHandler, pollSpecialConfig and ThirdPartyAdCallback
     * use it to decide whether to request more. configs must be loaded.
     */
    final boolean needsMoreAds()
    {
        return (this.configs.size() < 3);
    }
}
