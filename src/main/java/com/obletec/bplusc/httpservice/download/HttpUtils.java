/*
 * Static helpers and process-wide state for the HTTP and download layer, with no instances. init
 * stores the Context and preferences. The remaining state (screen resolution, terminal id,
 * terminal info reply) lives in static fields that setters fill and getters read back. Small
 * values persist as files under the storage dirs: a resolution text file, Properties .cfg files
 * per name, and one-shot cached XML documents. Outgoing Apache HttpGet/HttpPost requests get
 * client headers and an optional token trio here, and HTTP status codes map to tracked error
 * codes. parseUpdateInfo writes the update URL to AppPreferences, which cancelUpdateOnStart later
 * reads to close the upgrade dialog and remove the downloaded package.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.httpservice.settings.FeatureFlags;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.bplusc.drm.CryptoHelper;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Various HTTP utility methods.
 */
public final class HttpUtils
{

	/**
	 * Read once from FeatureFlags.ENABLED at class load; when true, getScreenResolution logs the
	 * in-memory value before using it.
	 */
	private final static boolean debug = FeatureFlags.ENABLED;
    /**
     * In-memory copy in "W*H" form, set only by setScreenResolution; while it is null,
     * getScreenResolution reads the resolution file and does not fill this field, so the file is
     * read again on each call.
     */
    private static String screenResolution = null;
    private static String remoteRequestClass = "com.obletec.bplusc.httpservice.remoterequest";
    private static String nativeRequestClass = "com.obletec.bplusc.presenter.nativerequest";
    public static String portalApiUrl = "client.obletec.com/obletec/portalapi";

    private static Context context;

    private static boolean enabled = false;
    private static SharedPreferences prefs;

    public static String protocolVersion = "3.0";
    /**
     * Returned unchanged by getServerIp; no method in this class reassigns it.
     */
    private static String serverIp = "10.0.0.172";

    /**
     * One generator shared by both addRequestHeaders overloads to draw the four-digit x-random
     * value.
     */
    private static final SecureRandom secureRandom = new SecureRandom();



    public static String getServerIp() {
        return serverIp;
    }
  /**
   * Joins key.hashCode() with the version. A null version appends ".null", so "abc" gives
   * "96354.null"; otherwise the version is appended with no separator, so ("abc", "2") gives
   * "963542". The hash can be negative and adds a leading minus. A null key returns null only when
   * version is non-null, because the first branch calls key.hashCode() before any null check on
   * key.
   */
  public final static String buildCacheKey(String key, String version) {
        if (version == null)
        {
            return String.valueOf(key.hashCode()) + ".null";
        }
        else if (key != null)
        {
            return String.valueOf(key.hashCode()) + version;
        }
        else
        {
            return null;
        }
    }

    public static Context getContext()
    {
        return context;
    }
    /**
     * Must run before getContext returns anything but null; it also loads the shared preferences
     * through PrefsUtil.
     */
    public final static void init(Context ctx) {
        context = ctx;
        prefs = PrefsUtil.getPreferences();
    }


    public static String getSessionKey()
    {
        return sessionKey;
    }

    /**
     * Returns the in-memory "W*H" value once setScreenResolution has run in this process.
     * Otherwise it reads the whole resolution file from the storage dir, and falls back to
     * "480*800" when the file is missing or an exception escapes the read.
     */
    public static String getScreenResolution()
    {
        String ret = null;
        if (debug)
        {
            Logger.debug("HttpUtils", "Screen Resolution : " + screenResolution);
        }

        if (screenResolution == null)
        {

        	try {

        		String baseDir = StorageUtil.getStorageDir();
        		File in = new File(baseDir + "resolution");
        		if (!in.exists()) {
        			// A missing file means no resolution was ever saved, so the default is used
        			// without touching the stream.
        			return "480*800";
        		}

        		FileInputStream fi = null;
        		int size = 0;
        		try {
        		    fi = new FileInputStream(in);
        		    size = (int) in.length();
        		    // The buffer is sized from the file length, and the bytes are decoded with the
        		    // platform default charset into the value setScreenResolution wrote.
        		    byte[] out = new byte[size];
        		    fi.read(out);

                    ret = new String(out);


        		} catch (FileNotFoundException e) {
        		    e.printStackTrace();
        		} finally {
        		    fi.close();
        		}

        	} catch (Exception e) {
        		ret = "480*800";
        		Logger.error("HttpUtils", "get Response Time error");
        		e.printStackTrace();
        	}

        }
        else
        {
            ret = screenResolution;
        }
        return ret;
    }
    /**
     * Sets the in-memory value first, so (720, 1280) gives "720*1280" in this process even if the
     * file write fails. It then replaces the resolution file with that text so a later process can
     * recover it through getScreenResolution.
     */
    public static void setScreenResolution(int xPixels, int yPixels) {
        screenResolution = String.valueOf(xPixels) + "*" + String.valueOf(yPixels);
        FileOutputStream fo = null;
        try {
            String baseDir = StorageUtil.getStorageDir();
            File in = new File(baseDir + "resolution");
            File out = new File(baseDir);
            // The storage directory is created if needed, so createNewFile below has a parent to
            // create the file in.
            if (!out.exists()) {
                out.mkdirs();
            }
            if(in.exists()){
                in.delete();
            }
            in.createNewFile();
            try {
                fo = new FileOutputStream(in, false);
                // Writes length() bytes of getBytes(); these counts match because the text is only
                // digits and '*', all single-byte characters.
                fo.write(screenResolution.getBytes(), 0, screenResolution.length());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                fo.close();
            }
            Logger.error("HttpUtils", "setResolution success");
        } catch (Exception e) {
            Logger.error("HttpUtils", "SetResolution error ");
            e.printStackTrace();
        }
    }
	/**
	 * Builds the string app version (empty when null) + user id + sign key and returns the
	 * CryptoHelper.md5Hex of its bytes; for example version "1.0", user "u1" and key "k" hash
	 * "1.0u1k". The user id comes from AppPreferences when LoginModel.hasUserPermission() is true,
	 * otherwise from LoginModel.
	 */
	public static String getEncryptedClientInfo() {
		String clientVer = AppConfig.getAppVersion();
    	if (clientVer == null) {
    		clientVer = "";
    	}
    	StringBuffer info = new StringBuffer(clientVer);
    	if(LoginModel.hasUserPermission()){
    		 info.append(AppPreferences.getUserId());
    	}else{
    		 info.append(LoginModel.getUserId());
    	}
    	info.append(AppConfig.getSignKey());
    	CryptoHelper encrypter = CryptoHelper.getInstance();
		return new String(encrypter.md5Hex(info.toString().getBytes()));
	}
	
	public static String getNativeRequestClass()
	{
	    return nativeRequestClass;
	}
	
    /**
     * Returns the decimal string of key.hashCode(), which may carry a minus sign, or null for a
     * null key; cancelUpdateOnStart uses it to name the update package files.
     */
    public static String hashOf(String key)
    {
        String ret = null;

        if (key != null)
            ret = String.valueOf(key.hashCode());
        else
            ret = null;

        return ret;
    }
    
    /**
     * Eight zeros until setTerminalId replaces it.
     */
    private static String terminalId = "00000000";
    
	public static String getTerminalId() {
		return terminalId;
	}

	public static void setTerminalId(String terminalId) {
		HttpUtils.terminalId = terminalId;
	}

	/** The cached reply of the last successful uploadTerminalInfo. */
	private static String terminalInfoResult;

	public static void setTerminalInfoResult(String result) {
		terminalInfoResult = result;
	}

	private static String sessionKey = null;
	
    /**
     * disk cache
     */
    public static XmlDocument loadDocFromCache(Class nativeClass, Long contentId) {
    	// The path is the storage dir + simple class name + "_" + contentId + ".xml", e.g.
    	// Foo_42.xml. The file is parsed and then deleted in the finally block whether or not
    	// parsing succeeded, so each cached document can be loaded only once. The method returns
    	// null when the file is absent or parsing throws.
    	String filename = new StringBuilder(StorageUtil.getStorageDir())
    						.append(nativeClass.getSimpleName())
    						.append("_" + contentId)
    						.append(".xml").toString();
    	File file = new File(filename);
    	
    	XmlDocument cachedContent = null;
    	
    	if(file.isFile() && file.exists())
    	{
    		FileInputStream fis = null;

        	try {
    	    	fis = new FileInputStream(file);
    	    	
                cachedContent = new XmlParser().parseStream(fis, filename);
    	    	
        	} catch (Exception e) {
    			Logger.error("HttpUtils", "get doc from filename error : " + e.toString());
        	} finally {
        		try {
        			if (fis != null) {
        				fis.close();
        			}
        			// Deleting even after a parse error stops a corrupt file from being parsed
        			// again on the next call.
        			file.delete();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
    	}
    	return cachedContent;
    }

    /**
     * True when BookCacheManager lists at least one book whose DownloadDao type column equals 0; a
     * null or empty list counts as none pending.
     */
    public static boolean hasPendingDownloads()
    {
    	String condition = DownloadDao.Properties.type.columnName + " = ?";
    	String[] selectionArgs = {String.valueOf(0)};
    	List downloadList = BookCacheManager.getInstance().listBooksFiltered(condition, selectionArgs, null);
    	if (downloadList != null && downloadList.size() > 0)
    		return true;
    	else 
    		return false;
    }
    
    /**
     * Reads the download dir + "_" + filename + ".cfg" into a Properties object. A missing file is
     * created empty and empty Properties are returned. An IOException while loading is printed and
     * tracked with code errorCodeBase + 7005, and whatever was loaded before the failure is
     * returned.
     */
    private static Properties loadProperties(String filename)
    {
		Properties prop = new Properties();
		
		File file = new File(StorageUtil.getDownloadDir() + "_" + filename + ".cfg");
		
		if (!file.exists())
		{
			try {
				file.createNewFile();
			}catch(IOException e) {
				e.printStackTrace();
				// The parentheses make errorCodeBase + 7005 add as numbers before the sum is
				// appended to the CODE_PREFIX string; the same pattern builds every error code
				// below.
				TrackLogger.getInstance().logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005)), null, e);
			}
		}
		
		else
		{
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(file);
				prop.load(fis);
				
			}catch(FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			}catch(IOException ioe) {
				ioe.printStackTrace();
				TrackLogger.getInstance().logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005)), null, ioe);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return prop;
    }
    
    /**
     * Re-reads the file on every call and returns null when the key is absent.
     */
    public static String getConfig(String filename, String key)
    {
    	Properties prop = loadProperties(filename);
    	
    	String value = (String) prop.get(key);
    	
    	return value;
    }
    
    /**
     * Merges the map into the file's current contents and writes the whole set back, so keys that
     * are not in the map are kept. Entries with a null key or null value are skipped. Keys and
     * values must be Strings, or the casts throw ClassCastException.
     */
    public static void saveConfig(String filename, Map map)
    {
    	Properties prop = loadProperties(filename);
    	
    	Iterator itor = map.keySet().iterator();
    	
    	while (itor.hasNext())
    	{
    		String key = (String)itor.next();
    		if (key != null && map.get(key) != null)
    		prop.setProperty(key, (String)map.get(key));
    	}
    	FileOutputStream fos;
		try {
			// The path must match the one in loadProperties, so the next getConfig sees the stored
			// values.
			fos = new FileOutputStream(new File(StorageUtil.getDownloadDir() + "_" + filename + ".cfg"));
	    	prop.store(fos, "PlugIn_Configuration File");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			TrackLogger.getInstance().logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005)), null, e);
		}
    }
    
    /**
     * Deletes the .cfg file shared by getConfig and saveConfig; a missing file is ignored.
     */
    public static void removeConfig(String filename)
    {
    	File file = new File(StorageUtil.getDownloadDir() + "_" + filename + ".cfg");
    	if (file.exists())
    	{
    		file.delete();
    	}
    }
    
    /**
     * Same load-or-create logic as loadProperties, but under the APK config dir. Failures are only
     * printed and never tracked.
     */
    private static Properties loadApkProperties(String filename)
    {
		Properties prop = new Properties();
		
		File file = new File(StorageUtil.getApkConfigDir() + "_" + filename + ".cfg");
		
		if (!file.exists())
		{
			try {
				// If creation fails, the exception is dropped and the caller still receives empty
				// Properties.
				file.createNewFile();
			}catch(IOException e) {
			}
		}
		
		else
		{
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(file);
				prop.load(fis);
				
			}catch(FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			}catch(IOException ioe) {
				ioe.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return prop;
    }
    
    /**
     * Reads one key from the APK config file, re-loading it on each call; returns null when the
     * key is absent.
     */
    public static String getApkConfig(String filename, String key)
    {
    	Properties prop = loadApkProperties(filename);
    	
    	String value = (String) prop.get(key);
    	
    	return value;
    }
    
    /**
     * Same merge-and-rewrite as saveConfig, but against the APK config dir and with its own header
     * comment in the stored file.
     */
    public static void saveApkConfig(String filename, Map map)
    {
    	Properties prop = loadApkProperties(filename);
    	
    	Iterator itor = map.keySet().iterator();
    	
    	while (itor.hasNext())
    	{
    		String key = (String)itor.next();
    		if (key != null && map.get(key) != null)
    		prop.setProperty(key, (String)map.get(key));
    	}
    	FileOutputStream fos;
		try {
			fos = new FileOutputStream(new File(StorageUtil.getApkConfigDir() + "_" + filename + ".cfg"));
	    	prop.store(fos, "Apk_Configuration File");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Deletes the file under the download dir, the same path removeConfig uses, not the APK config
     * dir.
     */
    public static void removeConfigFile(String filename)
    {
    	File file = new File(StorageUtil.getDownloadDir() + "_" + filename + ".cfg");
    	if (file.exists())
    	{
    		file.delete();
    	}
    }
    
    public static boolean isValidUrl(String url)
    {
    	try
    	{
			URI uri = URI.create(url);

    		if (uri == null)
    		{
    			return false;
    		}
    		
    		String host = uri.getHost();
    		if(host == null || host==null || "".equals(host))
    		{
    			return false;
    		}
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Returns true only when the file existed and File.delete succeeded; a null or empty path
     * returns false. Because the method is synchronized on the HttpUtils class, concurrent calls
     * through here run one at a time.
     */
    public static synchronized boolean deleteFile(String filePath) {

    	boolean isDeleted = false;
    	
    	if (filePath == null || "".equals(filePath))
    	{
    		return isDeleted;
    	}
    	
        File file = new File(filePath);		
		if (file.exists()) {
			try {
				isDeleted = file.delete();
			} catch (Exception e) {
			}
		}
		
		return isDeleted;
	}
	
    /**
     * Runs only when AppPreferences holds an update URL, which parseUpdateInfo stores. It closes
     * any open upgrade dialog and pauses the update download when no book of type 0 or 2 is
     * listed. It then deletes the downloaded package, named from hashOf(url), from two fixed
     * locations.
     */
    public static void cancelUpdateOnStart() {
        String url = AppPreferences.getUpdateUrl();

        if (url != null) {
            ShelfBook updateDownload = new ShelfBook();
            updateDownload.key = url;
            if(UpgradeDialog.instanceActive){//如果当前正在有升级更新弹窗未被用户处理，应该将其强制finish
                try {
                    for(Iterator<CMActivity> i = CMActivity.activityList.iterator(); i.hasNext();) {
                        CMActivity  activity = i.next();
                        if(activity instanceof UpgradeDialog){
                            CMActivity.activityList.remove(activity);
                            activity.finish();
                        }
                    }
                } catch (Exception e) {}
                // Reset even if the loop above threw, so the flag no longer reports a dialog that
                // has been asked to finish.
                UpgradeDialog.instanceActive = false;
            }
            // Ordered by chapterId, but only whether the result is empty decides the next step.
            List downloadList = BookCacheManager.getInstance()
            		.listBooks(DownloadDao.Properties.type.columnName + " = 0 or " + DownloadDao.Properties.type.columnName + " = 2", 
            				null,
            				DownloadDao.Properties.chapterId.columnName);
            if (downloadList == null || downloadList.size() == 0)
            {
                Logger.info("devuser", "cancle update task when app starting!");
				// The pause request carries a ShelfBook whose only field set is its key, the
				// update URL, plus the URL itself under "url".
				DownloadContentPresenter content = new DownloadContentPresenter(
						null, DownloadAction.DOWNLOAD_PAUSE);
                Bundle data = new Bundle();
                data.putSerializable("downloadData", updateDownload);
                data.putString("url", url);
                content.send(data);
            }
    		
            StringBuffer path;
    		// The package file name is hashOf(url) + ".apk"; a URL whose hashCode is 123 gives
    		// 123.apk.
    		path = new StringBuffer().append(StorageUtil.rootPath).append("com.taltato.prein/Books/")
    							.append(hashOf(url)).append(".apk");
			deleteFile(path.toString());

    		// Same file name under the internal data path; deleteFile returns false without error
    		// when the file is not there.
    		path = new StringBuffer().append("/data/data/com.taltato.prein/").append("com.taltato.prein/Books/")
    							.append(hashOf(url)).append(".apk");			
			deleteFile(path.toString());
		}
	}
	
    /**
     * Takes the first Response.CheckUpdateRsp.ClientInfo element and copies updateVersion,
     * updateURL, mustUpdate and updateMessage into clientId, clientKey, enabled and clientType,
     * then commits version, URL and message to AppPreferences. A missing element throws inside the
     * try. In that case nothing is committed, the exception is printed, and the partly filled
     * object is still returned.
     */
    public static Register_ClientInfo parseUpdateInfo(XmlDocument doc) {        
        Register_ClientInfo update = new Register_ClientInfo();
        try
        {            
            XmlElement clientInfo = ((XmlElement)(doc.getElementList("Response.CheckUpdateRsp.ClientInfo").get(0)));
            String clientVer = ((XmlElement)clientInfo.getChildList("updateVersion").get(0)).getText();
            update.setClientId(clientVer);
            String clientKey = ((XmlElement)clientInfo.getChildList("updateURL").get(0)).getText();
            update.setClientKey(clientKey);
            String enabled = ((XmlElement)clientInfo.getChildList("mustUpdate").get(0)).getText();
            // Boolean.valueOf yields true only for "true" in any letter case; any other text gives
            // false.
            update.setEnabled(Boolean.valueOf(enabled).booleanValue());
            String clientType = ((XmlElement)clientInfo.getChildList("updateMessage").get(0)).getText();
            update.setClientType(clientType);
            
            AppPreferences.setUpdateVersion(update.getClientId());
            AppPreferences.setUpdateUrl(update.getClientKey());
            AppPreferences.setUpdateMessage(update.getClientType());
            AppPreferences.commit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return update;        
    }
    
    /**
     * Tracks 404 as errorCodeBase + 7007 and 500 as errorCodeBase + 7006, each with a fixed
     * message; every other response code is ignored.
     */
    public static void logHttpError(int respCode)
  	{
  		String errorCode;
  		TrackLogger logger;
  		ErrorInfo error;
  		
  		switch(respCode)
  		{
  		case 404:
  			errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7007);
  			logger = TrackLogger.getInstance();
  			error = new ErrorInfo("Service", errorCode);
  			logger.logError(error, null, "CM_HttpResponseCode getResponseCode entered : responseCode = 404");
	 		break;
	 		
  		case 500:
  			errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7006);
	 		logger = TrackLogger.getInstance();
	 		error = new ErrorInfo("Service", errorCode);
	 		logger.logError(error, null, "CM_HttpResponseCode getResponseCode entered : responseCode = 500");
   			break;
  		}
  	}
    
    /**
     * Maps 302, 404 and 500 to errorCodeBase + 7021, + 7020 and + 7019. Each message includes the
     * resource URL so the failing download can be identified. Other codes are ignored.
     */
    public static void logDownloadError(int respCode, String downloadUrl)
  	{
  		TrackLogger logger;
  		ErrorInfo error;
  		String errorTime;
  		String errorContent;
  		
  		switch(respCode)
  		{
	 	case 302:
	 		errorTime = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7021);
	 		errorContent = "Download getResponseCode entered : responseCode = 302" + ",resource url = " + downloadUrl;
	 		logger = TrackLogger.getInstance();
			error = new ErrorInfo("Service", errorTime);
	 		logger.logError(error, null, errorContent);
	 		break;
	
	 	case 404:
	 		errorTime = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7020);
	 		errorContent = "Download getResponseCode entered : responseCode = 404" + ",resource url = " + downloadUrl;
	 		logger = TrackLogger.getInstance();
			error = new ErrorInfo("Service", errorTime);
			logger.logError(error, null, errorContent);
	 		break;
	 		
	 	case 500:
    		errorTime = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7019);
    		errorContent = "Download getResponseCode entered : responseCode = 500" + ",resource url = " + downloadUrl;
    		logger = TrackLogger.getInstance();
			error = new ErrorInfo("Service", errorTime);
			logger.logError(error, null, errorContent);
	 		break;
	 	}
  	}
    
    /**
     * 302 is tracked through logError with errorCodeBase + 7011. 404 (+ 7010) and 500 (+ 7009) go
     * through logText instead, with the code and message only. Other codes are ignored.
     */
    public static void logUpgradeError(int respCode)
  	{
  		String errorCode;
  		TrackLogger logger;
  		ErrorInfo error;
  	
  		switch(respCode)
  		{
  		case HttpURLConnection.HTTP_MOVED_TEMP:
    		errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7011);
    		logger = TrackLogger.getInstance();
  			error = new ErrorInfo("Service", errorCode);
    		logger.logError(error, null, "Upgrade getResponseCode entered : responseCode = 302");
    		break;
     	
    		case 404:
    			errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7010);
    			TrackLogger.getInstance().logText(errorCode, "Upgrade getResponseCode entered : responseCode = 404");
    			break;
    		case 500:
    			errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7009);
    			TrackLogger.getInstance().logText(errorCode, "Upgrade getResponseCode entered : responseCode = 500");
    			break;
    		}
  	}
    
    /**
     * Adds the user agent, client version, PhoneStateManager.getCachedImsi() as terminalUniqueId,
     * and the stored cookies to every request. It then draws x_random in 1000..9999, since
     * nextInt(9000) gives 0..8999 plus 1000. If LoginPrefs returns a non-empty token for that
     * value, the token is sent as cltk with the same x-random and the user id, so the server
     * receives the value the token was derived with.
     */
    public static void addRequestHeaders(HttpGet httpGet) {
    	httpGet.addHeader("User-Agent", AppConfig.getUserAgent());
    	httpGet.addHeader("client_version", AppConfig.getAppVersion());
    	httpGet.addHeader("terminalUniqueId", PhoneStateManager.getInstance().getCachedImsi());
    	httpGet.addHeader("cookie", AppConfig.loadCookies());
    	
    	String x_random = String.valueOf(secureRandom.nextInt(9000) + 1000);
    	
		String decryptLongToken = LoginPrefs.getDecryptedLongToken(x_random);
    	if (!StringUtils.isEmpty(decryptLongToken)){
    		httpGet.addHeader("cltk", LoginPrefs.getDecryptedLongToken(x_random));
    		httpGet.addHeader("x-random", x_random);
    		httpGet.addHeader("x-user-id", AppPreferences.getUserId());
    	}	
    }
    /**
     * Adds the same headers as the HttpGet overload, for POST requests. Each call draws its own
     * x_random, so two requests rarely share one.
     */
    public static void addRequestHeaders(HttpPost httpPost) {
    	httpPost.addHeader("User-Agent", AppConfig.getUserAgent());
		httpPost.addHeader("client_version",	AppConfig.getAppVersion());
		httpPost.addHeader("terminalUniqueId",	PhoneStateManager.getInstance().getCachedImsi());
		httpPost.addHeader("cookie", AppConfig.loadCookies());
		
		String x_random = String.valueOf(secureRandom.nextInt(9000) + 1000);

		String decryptLongToken = LoginPrefs.getDecryptedLongToken(x_random);
    	if (!StringUtils.isEmpty(decryptLongToken)){
    		httpPost.addHeader("cltk",LoginPrefs.getDecryptedLongToken(x_random));
    		httpPost.addHeader("x-random",x_random);
    		httpPost.addHeader("x-user-id",AppPreferences.getUserId());
    	}	    
	}

}
