/*
 * Keeps the reader app's settings and login state as key-value pairs in one private
 * SharedPreferences file. All access goes through two static handles, a reader and a single
 * editor, which init sets up. Init must run before any other call: guarded getters then fall back
 * to their defaults and guarded setters do nothing, while unguarded ones throw
 * NullPointerException. Some setters commit at once. Others only stage a change in the shared
 * editor, and it reaches storage at the next commit from anywhere in this class. Account number
 * and password are stored encrypted through AesCipherUtil, and init can move them from a
 * build-dependent key to the fixed seed.
 */
package com.obletec.bplusc.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Holds no instance state: every member is static, so all callers share one file handle and one
 * pending-edit buffer.
 */
public final class AppPreferences
{
	/**
	 * Null until init succeeds. The null-checking getters test this and return their hard-coded
	 * default instead of reading.
	 */
	protected static SharedPreferences prefs = null;
	/**
	 * One editor for the whole process. Puts from setters that do not commit pile up here, and a
	 * later commit from any setter or from commit() writes them all together.
	 */
	protected static SharedPreferences.Editor editor = null;
	private static String playStatusKey 		= "CURPlAYSTATUS";			// 当前播放状态的Key
	/**
	 * The three TTS keys are shared by the voice getters and setters and by resetListenSettings,
	 * so a reset removes exactly what those setters wrote.
	 */
	private static String ttsVoiceSpeedKey 		= "TTS_VOICE_SPEED";		// TTS语速
	private static String ttsVoiceOnlineKey 	= "TTS_VOICE_ONLINE";		// TTS云端引擎
	private static String ttsVoiceTypeKey 		= "TTS_VOICE_TYPE";			// TTS音色
	/**
	 * Read and cleared through clearFirstRead and isFirstRead. A missing entry reads as true, so
	 * only an explicit clear makes it false.
	 */
	private static String ttsFirstReadKey 		= "TTS_FIRST_READ";			// 是否首次使用TTS
	private static String backPosKey		 	= "BACKPOS";				// 背景的显示位置
	private static String fontPosKey 			= "FONTPOS";				// 文字的显示位置
	private static String backAngleKey 			= "BACKANGLE";				// 背景的反转角度
	private static String fontAngleKey 			= "FONTANGLE";				// 文字的反转角度
	private static String fontColorKey 			= "FONTCOLOR";				// 文字的字体颜色
	private static String backColorKey 			= "BACKCOLOR";				// 背景色
	/**
	 * Read only inside init. It must be set to true before init is called for the account
	 * migration to run, and init resets it to false afterwards.
	 */
	public static boolean needsMigration =false;
	
	
	/**
	 * The key is put together once at class load and then stays fixed, so getSavedTime and
	 * setSavedTime always refer to the same entry.
	 */
	private static final String savedTimeKey = "a".trim() + "d_saved_time";
	
	/**
	 * Hands out the raw handle, which is null before init. Callers that write through their own
	 * editor bypass the shared pending buffer.
	 */
	public static SharedPreferences getPrefs()                                                     
	{
		return prefs;
	}
	
	/**
	 * Any exception is caught and dropped, so a failure leaves prefs or editor null. isReady is
	 * the way to tell afterwards.
	 */
	public static void init(Context pContext)
	{
		try
		{
			// The file name is fixed and the mode is private to the app, so every call of init
			// opens the same store.
			prefs = pContext.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
			// A new editor replaces any earlier one. Puts staged on the old editor and not yet
			// committed are not carried over to the new one.
			editor = prefs.edit();
			if(needsMigration){
	        	// Repeats the outer flag test and adds null checks. Both handles were assigned
	        	// just above, so in practice this only adds the null guard.
	        	if (editor != null && prefs != null && needsMigration)
				{
					// Both values are read as stored cipher text, before any re-encryption, with
					// "" as the default when the key is absent.
					String eptAccountnumber = prefs.getString("eptAccountnumber", "");
					
					String eptPassword = prefs.getString("eptPassword", "");
					String key;
					// The key choice below depends on AppConfig.appVersion, so the config is
					// loaded here if that has not happened yet.
					if(null == AppConfig.appVersion){
						AppConfig.initConfig();
					}
					// The substring tests run in order and the first match wins. A version string
					// containing both "_prein_" and "_360_" gets the first key, and one matching
					// none gets the last.
					if(AppConfig.appVersion.contains("_prein_")){
						key = "PREIN_SEED_PLACEHOLDER";
					}else if(AppConfig.appVersion.contains("_ICS_")){
						key = "ICS_SEED_PLACEHOLDER";
					}else if(AppConfig.appVersion.contains("_360_")){
						key = "360_SEED_PLACEHOLDER";
					}else{
						key = "DEFAULT_SEED_PLACEHOLDER";
					}
					// getString returns a String here, never null unless null was stored, so empty
					// values also pass this test and reach decryptWithSeed.
					if(eptAccountnumber!=null && eptPassword!=null){
						String accountNumber = AesCipherUtil.decryptWithSeed(eptAccountnumber, key.getBytes());
						String password =  AesCipherUtil.decryptWithSeed(eptPassword, key.getBytes());
						// The setters re-encrypt the plain text with the fixed seed that the
						// account getters use, so later reads decrypt under that seed.
						setEptAccountNumber(accountNumber);
						setEptPassword(password);
						// setEptPassword has already committed both staged values. This commit
						// writes whatever else is still pending.
						editor.commit();
					}
					needsMigration = false;
				}
	        
	        // If an exception is thrown before this point, the flag stays true and a later init
	        // attempts the migration again.
	        needsMigration = false;
	        }


		}
		catch (Exception e)

		{
		}
	}
	
	
	public static boolean isReady()
	{
		// True only when both handles exist, which is the state every setter's editor check and
		// every getter's prefs check depends on.
		return (prefs != null && editor != null);
	}
	
	public static boolean commit()
	{
		// Writes all pending puts from the shared editor synchronously and returns whether the
		// write succeeded. Without an editor it reports false and nothing is written.
		return ((editor == null)?false:editor.commit());
	}	
	
	public static void setUserId(String strUserId)
	{
		if(editor != null)
		{
			editor.putString("user_id", strUserId);
			// Committed at once, unlike setters such as setPresubCount that only stage a change.
			editor.commit();
		}
	}
	
	public static String getUserId()
	{
		// The same default is returned whether the store is missing or the key is absent, so
		// callers cannot tell these cases apart.
		return ((prefs == null)?"00001":prefs.getString("user_id", "00001"));
	}
	
	public static void setPresubCount(String strpresubData)
	{
		// Staged only: the value is lost if the process ends before some other call commits the
		// shared editor.
		if(editor != null)
		{
			editor.putString("presubCountValue", strpresubData);
		}
	}
			
	public static String getTimestamp()
	{
		return ((prefs == null)?"19700101000000":prefs.getString("timestamp", "19700101000000"));
	}

	public static void setOffline(boolean bOffline)
	{
		if (editor != null)
		{
			editor.putBoolean("is_offline", bOffline);
			editor.commit();
		}
	}
	
	public static boolean isOffline()
	{
		return ((prefs != null)?prefs.getBoolean("is_offline", false):false);
	}
	
	/**
	 * Reads prefs with no null check, so it throws NullPointerException if init has not set the
	 * handle.
	 */
	public static String getUpdateVersion()
	{
		return prefs.getString("update_version", "");
	}
	
	public static void setUpdateVersion(String version)
	{
		if (editor != null)
		{
			editor.putString("update_version", version);
		}
	}
	
	public static String getUpdateUrl()
	{
		return (prefs != null)?prefs.getString("update_url", null):null;
	}	
	
	public static void setUpdateUrl(String url)
	{
		if (editor != null)
		{
			editor.putString("update_url", url);
		}
	}	

	public static String getUpdateMessage()
	{
		return (prefs != null)?prefs.getString("update_message", null):null;
	}	
	
	public static void setUpdateMessage(String message)
	{
		if (editor != null)
		{
			editor.putString("update_message", message);
		}
	}	
	
	public static Boolean getUpdateMust()
	{
		// Boxed to a Boolean, but the value is never null here: both paths yield true or false,
		// with false as the default.
		return ((prefs == null)?Boolean.valueOf(false):Boolean.valueOf(prefs.getBoolean("update_must", false)));
	}
	
	public static void setUpdateMust(boolean must)
	{
		if (editor != null)
		{
			editor.putBoolean("update_must", must);
		}
	}

	public static String getUpdateCounter()
	{
		return ((prefs == null)?"1":prefs.getString("update_counter", "1"));
	}

	public static void setUpdateCounter(String counter)
	{
		if (editor != null)
		{
			editor.putString("update_counter", counter);
		}
	}
		
	public static int getFontSize()
	{
		// Returns 0 both when the store is missing and when no size has been saved.
		return ((prefs != null)?prefs.getInt("setting_fontsize", 0):0);
	}
	
	public static void setFontSize(int fontSize)
	{
		if (editor != null)
		{
			editor.putInt("setting_fontsize", fontSize);
			editor.commit();
		}
	}

	public static void setDefaultSetting()
	{
		if (editor != null)
		{
			editor.putBoolean("setting_default", true);
		}
	}
	
	public static int getStatusBarHeight()
	{
		return ((prefs != null)?prefs.getInt("status_bar_height", 38):38);
	}
	
	public static void setStatusBarHeight(int height)
	{
		if (editor != null)
		{
			editor.putInt("status_bar_height", height);
		}
	}
	
	public static float getLineSpace()
	{
		// The spacing getters use -1 as the default, both without a store and when the key is
		// absent.
		return ((prefs != null)?prefs.getFloat("setting_line_space", -1):-1);
	}
	
	public static float getParagraphSpace()
	{
		return ((prefs != null)?prefs.getFloat("setting_paragraph_space", -1):-1);
	}
	
	public static void setParagraphSpace(float f)
	{
		if (editor != null)
		{
			editor.putFloat("setting_paragraph_space", f);
		}
	}
	
	public static void setLineSpace(float f)
	{
		if (editor != null)
		{
			editor.putFloat("setting_line_space", f);
		}
	}	
	
	public static float getVerticalSpace()
	{
		return ((prefs != null)?prefs.getFloat("setting_vertical_space", -1):-1);
	}
	
	public static void setVerticalSpace(float f)
	{
		if (editor != null)
		{
			editor.putFloat("setting_vertical_space", f);
		}
	}
	
	public static float getHorizontalSpace()
	{
		return ((prefs != null)?prefs.getFloat("setting_horizontal_space", -1):-1);
	}
	
	public static void setHorizontalSpace(float f)
	{
		if (editor != null)
		{
			editor.putFloat("setting_horizontal_space", f);
		}
	}

	public static void setScreenOffTimeout(int timeout)
	{
		if (editor != null)
		{
			editor.putInt("system_screen_off_timeout", timeout);
			editor.commit();
		}
	}
	
	public static void setBrightnessMode(int brightness_mode)
	{
		if (editor != null)
		{
			editor.putInt("system_screen_brightness_mode", brightness_mode);
			editor.commit();
		}
	}
		
	public static int getNightSetting()
	{
		// The default depends on the theme: 58 when isNightTheme is true and 120 otherwise, unless
		// a value was saved. The prefs handle itself is not null-checked here.
		return prefs.getInt("Setting_night", (isNightTheme()?58:120));
	}
	
	public static void setNightSetting(int night)
	{
		if (editor != null)
		{
			editor.putInt("Setting_night", night);
		}
	}
	
	public static void setAutoBright(boolean autobright)
	{
		if (editor != null)
		{
			editor.putBoolean("is_autobright", autobright);
		}
	}

	public static boolean isAutoBright()
	{
		// Defaults to true, so auto brightness counts as on until setAutoBright(false) is staged
		// and committed.
		return ((prefs != null)?prefs.getBoolean("is_autobright", true):true);
	}
	
	public static boolean isReaderMode()
	{
		return ((prefs != null)?prefs.getBoolean("Setting_reader_mode", false):false);
	}
	
	public static void clearReaderMode()
	{
		if (editor != null)
		{
			editor.putBoolean("Setting_reader_mode", false);
		}
	}
		
	public static boolean isShowHintWindow()
	{
		return ((prefs != null)?prefs.getBoolean("show_hint_window", true):true);
	}

	public static void setShowHintWindow(boolean showhintwindow)
	{
		if (editor != null)
		{
			editor.putBoolean("show_hint_window", showhintwindow);
		}
	}
		
	public static boolean isRememberPassword()
	{
		return ((prefs != null)?prefs.getBoolean("remember_password", false):false);
	}
	
	/**
	 * Can only set the flag to true. This class has no method that turns remember_password back to
	 * false.
	 */
	public static void setRememberPassword()
	{
		if (editor != null)
		{
			editor.putBoolean("remember_password", true);
		}
	}
	
	public static boolean isAutoLogin()
	{
		return ((prefs != null)?prefs.getBoolean("auto_login", false):false);
	}

	public static void setAutoLogin(boolean autoLogin)
	{
		if (editor != null)
		{
			editor.putBoolean("auto_login", autoLogin);
		}
	}
	
	public static boolean isOpenAudio()
	{
		return ((prefs != null)?prefs.getBoolean("setting_open_audio", true):true);
	}
	
	public static boolean isOpenVibra()
	{
		return ((prefs != null)?prefs.getBoolean("setting_open_vibra", false):false);
	}
	
	public static void clearOpenVibra()
	{
		if (editor != null)
		{
			editor.putBoolean("setting_open_vibra", false);
		}
	}
	
	public static String getAutoPlay()
	{
		// Default "second2" is returned both without a store and when no choice has been saved.
		return ((prefs == null)?"second2":prefs.getString("setting_auto_play", "second2"));
	}
	
	public static void setAutoPlay(String autoPlay)
	{
		if (editor != null)
		{
			editor.putString("setting_auto_play", autoPlay);
		}
	}
	
	public static String getStorePosition()
	{
		return ((prefs == null)?"":prefs.getString("setting_store_position", ""));
	}
	
	public static void setStorePosition(String storePosition)
	{
		if (editor != null)
		{
			editor.putString("setting_store_position", storePosition);
		}
	}
		
	public static String getPrecedeUpdateVersion()
	{
		return ((prefs == null)?"":prefs.getString("PRECEDE_UPDATE_VERSION", ""));
	}
	
	public static void setPrecedeUpdateVersion(String version)
	{
		if (editor != null)
		{
			editor.putString("PRECEDE_UPDATE_VERSION", version);
		}
	}
	
	public static boolean isNotPrompt()
	{
		return ((prefs != null)?prefs.getBoolean("not_prompt", false):false);
	}
	
	public static void setNotPrompt(boolean notPrompt)
	{
		if (editor != null)
		{	
			editor.putBoolean("not_prompt", notPrompt);
		}
	}
	
	public static void setLocalPageId(String pageId)
	{
		if (editor != null)
		{	
			editor.putString("local_pageid", pageId);
		}		
	}
	
	public static void setLocalPageName(String pageName)
	{
		if (editor != null)
		{	
			editor.putString("local_pagename", pageName);
		}		
	}
	
	public static void setBindWeiboList(String bindStr)
	{
		if (editor != null)
		{	
			editor.putString("bind_weibo_list", bindStr);
		}
	}
	
	public static void setBindSinaWeibo(boolean isBind)
	{
		if (editor != null)
		{
			editor.putBoolean("is_bind_sina_wibo", isBind);
		}
	}
	
	public static void setBindTencentWeibo(boolean isBind)
	{
		if (editor != null)
		{
			editor.putBoolean("is_bind_tencent_wibo", isBind);
		}
	}
	
	
	public static void setBindRenrenWeibo(boolean isBind)
	{
		if (editor != null)
		{
			editor.putBoolean("is_bind_renren_wibo", isBind);
		}
	}
	
	public static void clearBindKaixin()
	{
		if (editor != null)
		{
			editor.putBoolean("is_bind_kaixin_wibo", false);
		}
	}
	
	public static void setBindShuoke()
	{
		if (editor != null)
		{
			editor.putBoolean("is_bind_shuoke", true);
		}
	}
		
	public static void clearOfflineReadLogin()
	{
		if (editor != null)
		{
			editor.putBoolean("offline_read_login", false);
			editor.commit();
		}
	}	
	
	public static int getMyProgressId()
	{
		return (prefs != null)?prefs.getInt("myprogressid", -99):-99;
	}
	
	public static void setMyProgressId(int progressId)
	{
		if (editor != null)
		{	
			editor.putInt("myprogressid", progressId);
		}
	}
	
	
	
	/**
	 * Returns plain text. Without a store, or when the stored value is empty, it returns "" and
	 * skips decryption. Any other stored value is decrypted with the fixed seed.
	 */
	public static String getEptAccountNumber()
	{
		String eptAccountnumber = "";
		
		if (prefs == null)
		{
			eptAccountnumber = "";
		}
		else
		{
			eptAccountnumber = prefs.getString("eptAccountnumber", "");
			
			if(eptAccountnumber != null && !("".equals(eptAccountnumber)))
			{
				eptAccountnumber = AesCipherUtil.decryptWithSeed(eptAccountnumber, "SEED_PLACEHOLDER".getBytes());
			}
		}
		
		return eptAccountnumber;
	}
	
	/**
	 * Non-empty input is encrypted before it is staged. Null or "" is stored as "", which
	 * getEptAccountNumber returns as is. This method does not commit, and setStoredAccount adds
	 * the commit.
	 */
	public static void setEptAccountNumber(String eptAccountnumber)
	{
		if (editor != null)
		{
			if(null != eptAccountnumber && !("".equals(eptAccountnumber)))
			{
				eptAccountnumber = AesCipherUtil.encryptWithSeed(eptAccountnumber, "SEED_PLACEHOLDER".getBytes());
				editor.putString("eptAccountnumber", eptAccountnumber);
			}
			else
			{
				editor.putString("eptAccountnumber", "");
			}
		}
	}
	
	public static String getEptPassword()
	{
		String eptPassword = "";
		
		if (prefs == null)
		{
			eptPassword = "";
		}
		else
		{
			eptPassword = prefs.getString("eptPassword", "");
			
			if(eptPassword != null && !("".equals(eptPassword)))
			{
				eptPassword = AesCipherUtil.decryptWithSeed(eptPassword, "SEED_PLACEHOLDER".getBytes());
			}
		}
		
		return eptPassword;
	}
	
	/**
	 * Same encoding rule as the account setter, but this one commits straight away, which also
	 * flushes any other staged edits.
	 */
	public static void setEptPassword(String eptPassword)
	{
		if (editor != null)
		{
			if(null != eptPassword && !("".equals(eptPassword)))
			{
				eptPassword = AesCipherUtil.encryptWithSeed(eptPassword, "SEED_PLACEHOLDER".getBytes());
				editor.putString("eptPassword", eptPassword);
			}
			else
			{
				editor.putString("eptPassword", "");
			}
			editor.commit();
		}
	}
	
	
	
	public static void clearBookMain()
	{
		if (editor != null)
		{
			editor.putBoolean("book_bookmain", false);
		}
	}
	public static void setSearchType(String type)
	{
		if (editor != null)
		{	
			editor.putString("search_type", type);
		}
	}
	
	public static void setAutoplayVelocity()
	{
		if (editor != null)
		{	
			editor.putInt("autoplay_velocity", 3);
		}
	}
	
	public static void clearAutoplayMode()
	{
		if (editor != null)
		{	
			editor.putBoolean("autoplay_mode_on", false);
		}
	}
	
	public static int getReaderTheme()
	{
		return (prefs != null)?prefs.getInt("BOOK_READER_THEME", 0):0;
	}
	public static void setReaderTheme(int theme)
	{
		if (editor != null)
		{	
			editor.putInt("BOOK_READER_THEME", theme);
		}
	}
	
	public static void setClientVersion(String clientVersion)
	{
		if (editor != null)
		{	
			editor.putString("client_version", clientVersion);
		}
	}
	
	public static String getClientVersion()
	{
		return (prefs != null)?prefs.getString("client_version", null):null;
	}
	
	public static void markFirstInListenbookChannel()
	{
		if (editor != null)
		{	
			editor.putBoolean("first_in_listenbook_channel", true);
		}
	}
	
	public static boolean isFirstInListenbookChannel()
	{
		return (prefs != null)?prefs.getBoolean("first_in_listenbook_channel", false):false;
	}

	public static String getToken()
	{
		return ((prefs == null)?"":prefs.getString("token", ""));
	}

	public static void setToken(String token)
	{
		if (editor != null)
		{
			editor.putString("token", token);
		}
	}
	
	
	
	public static void setCounter(String counter)
	{
		if(editor != null)
		{
			editor.putString("counter", counter);
		}
	}
	
	public static String getCounter()
	{
		return ((prefs == null)?"0":prefs.getString("counter", "0"));
	}
	
	/**
	 * 获取Isim
	 */
	public static String getIsim()
	{
		return ((prefs == null)?"":prefs.getString("Isim", ""));
	}
	
	/**
	 * 设置isim
	 * @param isim
	 */
	public static void setIsim(String isim)
	{
		if(editor != null)
		{
			editor.putString("Isim", isim);
		}
	}
		
	public static boolean isBplusShortcut()
	{
		return ((prefs != null)?prefs.getBoolean("bplusc_shortcut", false):false);
	}
	
	public static void setBplusShortcut(boolean shortcut)
	{
		if (editor != null)
		{
			editor.putBoolean("bplusc_shortcut", shortcut);
			editor.commit();
		}
	}
	
	public static int getFixedValue()
	{
		// Ignores storage completely and returns 1 on every call.
		return 1;
	}
	
	public static void setScreenOffTimeoutMs(int ms)
	{
		if (editor != null)
		{
			editor.putInt("screen_off_timeout", ms);
		}
	}
	
	public static int getScreenOffTimeoutMs()
	{
		return ((prefs != null)?prefs.getInt("screen_off_timeout", 60000):60000);
	}
	
	/**
	 * 设置登录图片ID
	 * @param id
	 */
	public static void setLoginImageId(String id)
	{
		if(editor != null)
		{
			editor.putString("LoginImageId", id);
			editor.commit();
		}
	}
	
	/**
	 * 获取登录图片ID
	 */
	public static String getLoginImageId()
	{
		return ((prefs == null)?"":prefs.getString("LoginImageId", ""));
	}
	
	/**
	 * 设置是否显示默认登录图片
	 * @param isShow
	 */
	public static void setShowDefaultLoginImage(boolean isShow)
	{
		if(editor != null)
		{
			editor.putBoolean("isShowDefaultLoginImage", isShow);
			editor.commit();
		}
	}
	
	/**
	 * 是否显示默认登录图片
	 */
	public static boolean isShowDefaultLoginImage()
	{
		return ((prefs != null)?prefs.getBoolean("isShowDefaultLoginImage", true):true);
	}
	
	public static int getMnpaperFontLevel()
	{
		return ((prefs != null)?prefs.getInt("mnpaper_font_level", 0x00000003):0x00000003);
	}
	
	public static void setMnpaperFontLevel(int level)
	{
		if (editor != null)
		{	
			editor.putInt("mnpaper_font_level", level);
		}
	}

	public static void setKindlyRemind(boolean remind)
	{
		if(editor != null)
		{
			editor.putBoolean("kindly_remind", remind);
			editor.commit();
		}
	}
	
	/**
	 * 听书下载声音质量的选择
	 * @param quality
	 */
	public static void setListenbookDownloadQuality(int quality)
	{
		if(editor != null)
		{
			editor.putInt("listenbook_download_quility", quality);
		}
	}
	
	
	public static int getListenbookDownloadQuality()
	{
		return ((prefs != null)?prefs.getInt("listenbook_download_quility", 0x00000020):0x00000020);
	}

	public static boolean isKindlyRemind()
	{
		return ((prefs != null)?prefs.getBoolean("kindly_remind", false):false);
	}
	
	public static void setFlippingMode(int mode)
	{	
		if(editor != null)
		{	
			editor.putInt("flipping_mode", mode);
			editor.commit();
		}
	}
	
	public static int getFlippingMode()
	{
		// The stored mode defaults to 2 when nothing has been saved and when the store is missing.
		return ((prefs != null)?prefs.getInt("flipping_mode", 2):2);
	}
	
	public static boolean isUserType()
	{
		return ((prefs != null)?prefs.getBoolean("user_type", true):true);
	}

	public static void setOfflineDownloadSetting(boolean setting)
	{
		if (editor != null)
		{
			editor.putBoolean("offline_download_setting", setting);
		}
	}
	
	public static boolean isOfflineDownloadSetting()
	{
		return ((prefs != null)?prefs.getBoolean("offline_download_setting", true):true);
	}
	
	public static void setSoundButtonFlipPage(boolean fipping)
	{
		if (editor != null)
		{
			editor.putBoolean("sound_button_flip_page", fipping);
		}
	}
	
	public static boolean isSoundButtonFlipPage()
	{
		return ((prefs != null)?prefs.getBoolean("sound_button_flip_page", true):true);
	}
	
	public static void setComicShowPage(boolean showpage)
	{
		if (editor != null)
		{
			editor.putBoolean("comic_show_page", showpage);
		}
	}
	
	public static boolean isComicShowPage()
	{
		return ((prefs != null)?prefs.getBoolean("comic_show_page", true):true);
	}
	
	public static void setOfflineDownloadRemind(boolean remind)
	{
		if (editor != null)
		{
			editor.putBoolean("offline_download_remind", remind);
		}
	}

	public static boolean isOfflineDownloadRemind()
	{
		return ((prefs != null)?prefs.getBoolean("offline_download_remind", false):false);
	}
	
	/**
	 * 设置语音速度，1到9
	 * @param speed
	 */
	public static void setVoiceSpeed(int speed)
	{
		// Clamps to the range 1 to 9 before storing: 0 or -3 becomes 1, 12 becomes 9, and 5 stays
		// 5.
		if(speed <= 0)
		{
			speed = 1;
		}
		else if (speed > 9)
		{
			speed = 9;
		}
			
		if(editor != null)
		{
			editor.putInt(ttsVoiceSpeedKey, speed);
		}
	}
	
	/**
	 * 获取语音速度
	 * @return
	 */
	public static int getVoiceSpeed()
	{
		// Re-checks the range on read. A stored 0 or 15 comes back as 5, as do a missing key and a
		// missing store.
		int speed = 5;
		if(prefs != null)
		{
			speed = prefs.getInt(ttsVoiceSpeedKey , 5);
			if(speed <= 0 || speed > 9)
			{
				speed = 5;
			}			
		}
		return speed;
	}
	
	/**
	 * 设置是使用云端语音引擎还是本地语音引擎
	 * @param isOnline
	 */
	public static void setVoiceOnline(boolean isOnline)
	{
		if(editor != null)
		{
			editor.putBoolean(ttsVoiceOnlineKey, isOnline);
		}
	}
	
	/**
	 * 获取是使用云端语音引擎还是本地语音引擎
	 * @return boolean
	 */
	public static boolean isVoiceOnline()
	{
		return ((prefs != null)?prefs.getBoolean(ttsVoiceOnlineKey, false):false);
	}
	
	/**
	 * 获取语音类型
	 */
	public static int getVoiceType()
	{
		return ((prefs != null)?prefs.getInt(ttsVoiceTypeKey, 0):0);
	}
	
	/**
	 * 设置语音类型
	 */
	public static void setVoiceType(int iType)
	{
		if(editor != null)
		{
			editor.putInt(ttsVoiceTypeKey, iType);
		}
		
	}
	
	
	public static void clearFirstRead()
	{
		if (editor != null)
		{
			editor.putBoolean(ttsFirstReadKey, false);
		}
	}


	public static boolean isFirstRead()
	{
		// Defaults to true until clearFirstRead is staged and committed.
		return ((prefs != null)?prefs.getBoolean(ttsFirstReadKey, true):true);
	}
	
	/**
	 * 设置上次退出时是否继续播放
	 * @param isContinuePlay
	 */
	public static void setListeningContinuePlay(boolean isContinuePlay)
	{
		if (editor != null)
		{
			editor.putBoolean("Listening_BOOK_CONTINUE_PLAY", isContinuePlay);
			editor.commit();
		}
	}
	
	/**
	 * 获得上次退出时是否继续播放的
	 */
	public static boolean isListeningContinuePlay()
	{
		// The two defaults differ: false when the store is missing, but true when the store exists
		// and the key was never written.
		return (prefs == null)?false:prefs.getBoolean("Listening_BOOK_CONTINUE_PLAY", true);
				
	}
	
	public static void clearWlanFirst()
	{
		if (editor != null)
		{
			editor.putBoolean("wlan_first", false);
		}
	}
	
	public static void setHintWindowHidden(boolean isHidden)
	{
		if (editor != null)
		{
			// Writes the inverse into the key that setShowHintWindow and isShowHintWindow use, so
			// setHintWindowHidden(true) makes isShowHintWindow return false.
			editor.putBoolean("show_hint_window", !isHidden);
		}
	}
	
	public static void setNewspaperNetworkNotPrompt(boolean isEnable)
	{
		if(editor != null)
		{
			editor.putBoolean("newspaper_download_network_not_prompt", isEnable);
		}
	}
	
	public static boolean isNewspaperNetworkNotPrompt()
	{
		return (null != prefs) ? prefs.getBoolean("newspaper_download_network_not_prompt", false) : false;
	}
	
	public static void setMemoryAlways(boolean isEnable)
	{
		if (editor != null)
		{
			editor.putBoolean("memory_always_setting", isEnable);
			editor.commit();
		}
		
	}
	
	public static boolean isMemoryAlways()
	{
		// Defaults to true, and setMemoryAlways commits its change at once.
		return (null != prefs) ? prefs.getBoolean("memory_always_setting", true) : true;
	}
	
	public static void markSupportUserExperience()
	{
		if (editor != null)
		{
			editor.putBoolean("support_user_experience", true);
		}
	}
	
	public static boolean isFirstInReader()
	{
		return (null != prefs) ? prefs.getBoolean("first_in_reader", true) : true;
	}
	
	public static void setFirstInReader(boolean isEnable)
	{
		if (editor != null)
		{
			editor.putBoolean("first_in_reader", isEnable);
		}
		
	}
	
	public static void setDefaultFont(String defaultFont)
	{
		if (editor != null)
		{
			editor.putString("default_font", defaultFont);
		}
		
	}
	
	public static String getDefaultFont()
	{
		// Falls back to the font name "normal" when no default font has been saved.
		return ((prefs == null)?"normal":prefs.getString("default_font", "normal"));
	}
	
	public static void setChannelClicked(int channel)
	{
		if (editor != null)
		{
			editor.putInt("SETTING_CHANNEL_CLICKED", channel);
			editor.commit();
		}
	}
	
	public static int getChannelClicked()
	{
		return prefs != null ? prefs.getInt("SETTING_CHANNEL_CLICKED", 0) : 0;
	}
	
	public static boolean isFirstClickPlugin()
	{
		// Defaults to true, so the plugin counts as a first click until clearFirstClickPlugin is
		// staged and committed.
		return (prefs != null) ? prefs.getBoolean("FIRST_CLICK_PLUGIN", true) : true;
	}
	
	public static void clearFirstClickPlugin()
	{
		if (editor != null)
		{
			editor.putBoolean("FIRST_CLICK_PLUGIN", false);
		}
		
	}

	public static void setGexinCid(String gexinCid)
	{
		if (editor != null)
		{
			editor.putString("gexin_cid", gexinCid);
			editor.commit();
		}
	}

	public static String getGexinCid()
	{
		return (prefs == null)?"":prefs.getString("gexin_cid", "");
	}
	
	
	public static void setAoiTokenSent(boolean isEnable)
	{
		if (editor != null)
		{
			editor.putBoolean("is_send_save_aoi_token_successed", isEnable);
			editor.commit();
		}
	}
	
	public static boolean isAoiTokenSent()
	{
		return (null != prefs) ? prefs.getBoolean("is_send_save_aoi_token_successed", false) : false;
	}
	
	/**
	 * 设置是否阅读器为横屏
	 * @param isEnable
	 */
	public static void setHorizontalScreen(boolean isEnable)
	{
		if (editor != null)
		{
			editor.putBoolean("is_horizontal_screen", isEnable);
			editor.commit();
		}
	}
	
	/**
	 * 获取是否阅读器为横屏
	 */
	public static boolean isHorizontalScreen()
	{
		return (null != prefs) ? prefs.getBoolean("is_horizontal_screen", false) : false;
	}
	
	/**
	 * 存储当前读到第几页
	 * @param position
	 */
	public static void setPdfPosition(int position)
	{
		if (editor != null)
		{
			editor.putInt("pdf_position", position);
		}
	}
	
	/**
	 * 读取当前读到第几页
	 */
	public static int getPdfPosition()
	{
		return (null != prefs) ?  prefs.getInt("pdf_position", 0) : 0 ;
	}
	
	/**
	 * 设置书籍缩放比例
	 * @param contentID
	 * @param scale
	 */
	public static void setPdfScale(String contentID, float scale)
	{
		if (editor != null)
		{
			// Each content item gets its own key by concatenation: contentID "42" writes
			// "pdf_scalesize42", and a null contentID becomes "pdf_scalesizenull".
			String key = "pdf_scalesize"+contentID;
			editor.putFloat(key, scale);
		}
	}
	
	/**
	 * 得到当前书籍的缩放比例
	 * @param contentID
	 * @return
	 */
	public static float getPdfScale(String contentID)
	{
		String key = "pdf_scalesize"+contentID;
		// Builds the same per-content key as the setter and reads 1 when no scale has been saved
		// for that item.
		return (null != prefs) ? prefs.getFloat(key, 1) : 1;
	}
	
	public static void setTpAuthToken(String token)
	{
		if (editor != null)
		{
			editor.putString("tp_auth_token", token);
			editor.commit();
		}
	}
	
	public static String getTpAuthToken()
	{
		return (prefs == null)?"":prefs.getString("tp_auth_token", "");
	}
	
	public static void setLastLoginType(int type)
	{
		if (editor != null)
		{
			editor.putInt("last_login_type", type);
			editor.commit();
		}
	}
	
	public static int getLastLoginType()
	{
		return (null != prefs) ? prefs.getInt("last_login_type", -1) : -1;
	}
	
	public static void setTpLoginType(int type)
	{
		if (editor != null)
		{
			editor.putInt("tp_login_type", type);
			editor.commit();
		}
	}
	
	public static int getTpLoginType()
	{
		return (null != prefs) ? prefs.getInt("tp_login_type", -1) : -1;
	}
	
	public static void setGuestId(String guestId)
	{
		if (editor != null)
		{
			// Logs the new value under the tag "dev.one" on every successful call, before storing
			// and committing it.
			Logger.error("dev.one", "setGuestId:" + guestId);
			editor.putString("guest_id", guestId);
			editor.commit();
		}
	}
	
	public static String getGuestId()
	{
		String guestId = "";
		if (prefs != null)
		{
			// The stored value is read twice, once for the log line and once for the result.
			Logger.error("dev.one", "getGuestId:" + prefs.getString("guest_id", ""));
			guestId = prefs.getString("guest_id", "");
		}
		return guestId;
	}
	
	public static void setVoicePlay(boolean isVoicePlay)
	{
		if (editor != null)
		{
			editor.putBoolean("voice_play", isVoicePlay);
			editor.commit();
		}
	}
	
	public static boolean isVoicePlay()
	{
		return (null != prefs) ?  prefs.getBoolean("voice_play", false) : false;
	}

    /**
     * No editor check. Passing null to putString removes the key, and the commit makes the removal
     * durable.
     */
    public static void clearUserClickedChannel() {
    	editor.putString("is_user_click_the_channel", null);
    	editor.commit();
    }
    
    public static void setBindWeibo(boolean flag)
    {
    	// Reads and writes from here on skip the null checks, so these methods require init to
    	// have run.
    	editor.putBoolean("bind_weibo", flag);
    }
    
    public static boolean isBindWeibo()
    {
    	return prefs.getBoolean("bind_weibo", false);
    }
    
    public static Oauth2AccessToken getWeiboToken()
    {
    	// Assembles the token from three separate keys. With nothing stored, the uid and token are
    	// "" and the expiry is 0.
    	Oauth2AccessToken authInfo = new Oauth2AccessToken();
    	authInfo.setUid(prefs.getString("uid", ""));
    	authInfo.setToken(prefs.getString("access_token", ""));
    	authInfo.setExpiresTime(prefs.getLong("expires_in", 0));
    	return authInfo;
    }
    
    public static void setWeiboToken(Oauth2AccessToken authinfo)
    {
    	// A null token writes the same empty values that getWeiboToken returns for a fresh store.
    	// Nothing is committed here.
    	if (null != authinfo)
    	{
    		editor.putString("uid", authinfo.getUid());
        	editor.putString("access_token", authinfo.getToken());
        	editor.putLong("expires_in", authinfo.getExpiresTime());
    	}
    	else
    	{
    		editor.putString("uid", "");
        	editor.putString("access_token", "");
        	editor.putLong("expires_in", 0);
    	}
    	
    }

    public static void setLoginDay(String loginday)
    {
        editor.putString("login_day", loginday);
    }    
    
    public static void setUploadLocationSuc(boolean flag)
    {
    	 editor.putBoolean("is_Upload_Location_Suc", flag);
    }

    public static void setChannelId(String channelId)
	{
		editor.putString("channel_id", channelId);
		editor.commit();
	}
	
	public static String getChannelId()
	{
		// Returns null when no channel id has been saved. The store itself must exist.
		return prefs.getString("channel_id", null);
	}
	

	
	public static void setPresetbookInfo(String encode)
	{
		editor.putString("save_presetbook_info", encode);
		editor.commit();
	}
	
	public static void markFirstInGuess()
	{
		editor.putBoolean("is_first_in_guess", true);
		editor.commit();
	}
	
	public static void setPresetbookNumber(int size)
	{
		editor.putInt("presetbook_number", size);
		editor.commit();
	}
	
	public static int getPresetbookNumber()
	{
		// Reads 0 both without a store and when no count has been saved.
		return prefs != null ? prefs.getInt("presetbook_number", 0) : 0;
	}
	
	public static void setScreenOffTimer(int timer)
    {
    	editor.putInt("screen_off_timer", timer);
    	editor.commit();
    }
    
    public static int getScreenOffTimer()
    {
    	// Defaults to sixty seconds, written as 60 * 1000 in milliseconds.
    	return prefs != null ? prefs.getInt("screen_off_timer", 60 * 1000) : 60 * 1000;
    }    
    
    public static void setAesPassword(String password)
    {
    	// Stores the argument as given. getAesPassword decrypts whatever is here, so callers must
    	// pass text already encrypted under the key that getAesPassword derives.
    	editor.putString("aespassword", password);
    	editor.commit(); 
    }
    
    public static String getAesPassword()
    {
    	// The decryption key is the stored pay_misdn from index 5 onward: for an 11-character
    	// value, that is its last six characters. It returns null if either entry is missing or
    	// the misdn is shorter than 5 characters.
    	String cryptoPassword = prefs.getString("aespassword", null);
    	if (null != cryptoPassword) {
    		String misdn = getPayMisdn();
    		if (null != misdn && misdn.length() >= 5) {
    			return AesCipherUtil.decryptChecked(cryptoPassword, misdn.substring(5));
    		}
    	}
		return null;
    }    

    /**
     * @param misdn the misdn of current user
     * @see AesCipherUtil#decryptChecked
     */
    public static void setPayMisdn(String misdn)
    {
    	// Changing this value changes the key that getAesPassword decrypts with, so an older
    	// stored password may stop decrypting.
    	editor.putString("pay_misdn", misdn);
    	editor.commit();
    }
    
    public static String getPayMisdn()
    {
    	return prefs.getString("pay_misdn", null);
    }
    
    public static void setLatestThemeNight(boolean isNight)
    {
    	if (editor != null)
		{
			editor.putBoolean("is_latest_theme_night", isNight);
			editor.commit();
		}
    }
    
    public static boolean isLatestThemeNight()
    {
    	// Read by callers on its own. resetTheme removes the key, after which this reads false
    	// again.
    	return (prefs != null) ? prefs.getBoolean("is_latest_theme_night", false) : false;
    }
    
    public static void setNightTheme(boolean isNight)
    {
    	if (editor != null)
		{
			editor.putBoolean("night_theme", isNight);
			editor.commit();
		}
    }
    
    public static boolean isNightTheme()
    {
    	// Also read as the deciding input for getNightSetting's default brightness.
    	return (prefs != null) ? prefs.getBoolean("night_theme", false) : false;
    }

    public static void setEyeProtectionTheme(boolean isNight)
    {
    	if (editor != null)
		{
			editor.putBoolean("eye_protection_theme", isNight);
			editor.commit();
		}
    }
    
    public static boolean isEyeProtectionTheme()
    {
    	return (prefs != null) ? prefs.getBoolean("eye_protection_theme", false) : false;
    }
    
    public static void setEyeBlueFilter(int alpha)
    {
    	if (editor != null)
		{
			editor.putInt("eye_protection_blue_filter", alpha);
			editor.commit();
		}
    }
    
    public static int getEyeBlueFilter()
    {
    	// The eye-protection getters each fall back to a fixed default when the store is missing
    	// or nothing has been saved.
    	return (prefs != null) ? prefs.getInt("eye_protection_blue_filter", 40) : 40;
    }

    public static void setEyeBrightness(int alpha)
    {
    	if (editor != null)
		{
			editor.putInt("eye_protection_brightness", alpha);
			editor.commit();
		}
    }
    
    public static int getEyeBrightness()
    {
    	return (prefs != null) ? prefs.getInt("eye_protection_brightness", 30) : 30;
    }
    
    public static void setEyeColorAlpha(int alpha)
    {
    	if (editor != null)
		{
			editor.putInt("eye_protection_color_alpha", alpha);
			editor.commit();
		}
    }
    
    public static int getEyeColorAlpha()
    {
    	return (prefs != null) ? prefs.getInt("eye_protection_color_alpha", 0x4D000000) : 0x4D000000;
    }

    public static void setEyeColorColor(int color)
    {
    	if (editor != null)
		{
			editor.putInt("eye_protection_color_color", color);
			editor.commit();
		}
    }
    
    public static int getEyeColorColor()
    {
    	return (prefs != null) ? prefs.getInt("eye_protection_color_color", 0x1AFF3000) : 0x1AFF3000;
    }
    
    
    public static void setCloudSyncPrompt(boolean isEnable)
    {
    	editor.putBoolean("is_prompT_cloud_syn", isEnable);
    	editor.commit();
    }
    
    public static boolean isCloudSyncPrompt()
    {
    	// No null check: requires init, and defaults to false.
    	return prefs.getBoolean("is_prompT_cloud_syn", false);
    }
    
    public static void clearDelConfigFiles()
    {
    	editor.putBoolean("del_config_files", false);
    	editor.commit();
    }
    
    public static boolean isDelConfigFiles()
    {
    	// Defaults to true until clearDelConfigFiles writes false and commits.
    	return prefs.getBoolean("del_config_files", true);
    }
    
    public static void setDiscoveryContentPath(String contentPath)
    {
    	if (editor != null)
		{
			editor.putString("discovery_content_path", contentPath);
		}
    }
    
    public static String getDiscoveryContentPath()
    {
    	return (prefs == null) ? "" : prefs.getString("discovery_content_path", "");
    }
    
    public static void setDiscoveryUpdateTime(String updateTime)
    {
    	if (editor != null)
		{
			editor.putString("discovery_content_update_time", updateTime);
		}
    }
    
    public static String getDiscoveryUpdateTime()
    {
    	return (prefs == null) ? "" : prefs.getString("discovery_content_update_time", "");
    }

    public static void setLoginDate(String loginDate)
    {
    	if (editor != null)
		{
			editor.putString("login_date", loginDate);
		}
    }
    
    public static String getLoginDate()
    {
    	return (prefs == null) ? "" : prefs.getString("login_date", "");
    }
    
    public static void setDiscoveryTabClick(boolean isNew)
    {
    	if (editor != null)
		{
			editor.putBoolean("discovery_tab_click", isNew);
		}
    }
    
    public static boolean isDiscoveryTabClick()
    {
    	return (null != prefs) ? prefs.getBoolean("discovery_tab_click", false) : false;
    }
    
    public static void setDeviceId(String deviceId)
    {
    	if (editor != null)
		{
			editor.putString("device_id", deviceId);
			editor.commit();
		}
    }
    
    public static String getDeviceId()
    {
    	// Two empty results: null when the store is missing, and "" when the store exists but no
    	// id has been saved.
    	return (prefs == null) ? null : prefs.getString("device_id", "");
    }

	public static void setRandomId(String randomID) {
		if (editor != null)
		{
			editor.putString("random_id", randomID);
			editor.commit();
		}
	}

	public static String getRandomId() {
		// Returns null both when there is no store and when no id has been saved.
		return (null != prefs) ? prefs.getString("random_id", null) : null;
	}
    
    public static void setDymPwdLogin(boolean dymPwdLogin)
    {
    	editor.putBoolean("dym_pwd_login", dymPwdLogin);
    	editor.commit();
    }
    
    public static boolean isDymPwdLogin()
    {
        return prefs.getBoolean("dym_pwd_login", false);
    }

    public static void setTotalAmount(int totalAmount)
    {
    	if (editor != null)
		{
			editor.putInt("total_amount", totalAmount);
			editor.commit();
		}
    }
    
    public static void setCloudSynRemind(boolean isEnable)
    {
    	if (editor != null)
		{
			editor.putBoolean("cloud_syn_remind", isEnable);
			editor.commit();
		}
    }
    
    public static boolean isCloudSynRemind()
    {
    	return (null != prefs) ? prefs.getBoolean("cloud_syn_remind", false) : false;
    }
    
    public static void setClickUpdateButton(boolean isEnable)
    {
    	if (editor != null)
		{
			editor.putBoolean("click_update_button", isEnable);
			editor.commit();
		}
    }
    
    public static boolean isClickUpdateButton()
    {
    	// false without a store, but true when the store exists and the key is absent.
    	return (null == prefs) ? false : prefs.getBoolean("click_update_button", true);
    }

    public static void setOfficeSize(String size)
    {
    	if (editor != null)
		{
			editor.putString("office_size", size);
			editor.commit();
		}
    }
    
    public static String getOfficeSize()
    {
    	// Returns "" without a store, but a fixed numeric string when the store exists and no size
    	// has been saved.
    	return (null == prefs) ? "" : prefs.getString("office_size", "7581973.0");
    }
    
    public static void setReaderLinePercent(int percent)
    {
    	if (editor != null)
		{
			editor.putInt("reader_user_defined_line_percent", percent);
			editor.commit();
		}
    }
    
    public static int getReaderLinePercent()
    {
    	// The four user-defined spacing percentages read -1 when unset, and resetFontSettings
    	// brings them back to that state.
    	return (null == prefs) ? -1 : prefs.getInt("reader_user_defined_line_percent", -1);
    }
    
    public static void setReaderParagraphPercent(int percent)
    {
    	if (editor != null)
		{
			editor.putInt("reader_user_defined_paragraph_percent", percent);
			editor.commit();
		}
    }
    
    public static int getReaderParagraphPercent()
    {
    	return (null == prefs) ? -1 : prefs.getInt("reader_user_defined_paragraph_percent", -1);
    }
    
    public static void setReaderVerticalPercent(int percent)
    {
    	if (editor != null)
		{
			editor.putInt("reader_user_defined_vertical_percent", percent);
			editor.commit();
		}
    }
    
    public static int getReaderVerticalPercent()
    {
    	return (null == prefs) ? -1 : prefs.getInt("reader_user_defined_vertical_percent", -1);
    }
    
    public static void setReaderHorizontalPercent(int percent)
    {
    	if (editor != null)
		{
			editor.putInt("reader_user_defined_horizontal_percent", percent);
			editor.commit();
		}
    }
    
    public static int getReaderHorizontalPercent()
    {
    	return (null == prefs) ? -1 : prefs.getInt("reader_user_defined_horizontal_percent", -1);
    }

    public static void setReaderFormatType(int type)
    {
    	if (editor != null)
		{
			editor.putInt("reader_format_type", type);
			editor.commit();
		}
    }
    
    public static int getReaderFormatType()
    {
    	return (null == prefs) ? -1 : prefs.getInt("reader_format_type", -1);
    }
    
    public static void setKeepCookies(String cookies)
    {
    	if (editor != null)
		{
			editor.putString("keep_cookies", cookies);
			editor.commit();
		}
    }
    
    public static String getKeepCookies()
    {
    	return (null == prefs) ? "" : prefs.getString("keep_cookies", "");
    }
    
    public static void setShowVipDialog(boolean isShow)
    {
    	if (editor != null)
		{
			editor.putBoolean("show_vip_dialog", isShow);
			editor.commit();
		}
    }
    
    public static void setWebsearchUpdateTime(String updateTime)
    {
    	if (editor != null)
		{
			editor.putString("websearch_content_update_time", updateTime);
		}
    }
    
    public static String getWebsearchUpdateTime()
    {
    	return (prefs == null) ? "" : prefs.getString("websearch_content_update_time", "");
    }
    
    public static void setWebsearchCachePath(String cachePath)
    {
    	if (editor != null)
		{
			editor.putString("websearch_cache_path", cachePath);
		}
    }
    
    public static String getWebsearchCachePath()
    {
    	return (prefs == null) ? "" : prefs.getString("websearch_cache_path", "");
    }
    
    public static void setWebsearchHotpicWidth(int width)
    {
    	if (editor != null)
		{
			editor.putInt("WEBSEARCH_HOTPIC_WIDTH", width);
		}
    }
    
    public static int getWebsearchHotpicWidth()
    {
    	return prefs != null ? prefs.getInt("WEBSEARCH_HOTPIC_WIDTH", 0) : 0;
    }

    public static boolean isOpenAnimation()
    {
        // The flags here default to true when the key is absent but report false when the store is
        // missing.
        return (prefs == null) ? false : prefs.getBoolean("open_animation", true);
    }
    
    public static void setFirstSettingMiui(boolean first)
    {
    	if (editor != null)
		{
			editor.putBoolean("first_setting_miui", first);
			editor.commit();
		}	
    }
    
    public static boolean isFirstSettingMiui()
    {
    	return (prefs == null) ? false : prefs.getBoolean("first_setting_miui", true);
    } 
    
    public static void setUmWitch(boolean isUmpayNewarchitecture)
    {
    	if (editor != null)
		{
			editor.putBoolean("um_witch", isUmpayNewarchitecture);
			editor.commit();
		}	
    }
    
    public static boolean isUmWitch()
    {
    	return (prefs == null) ? false : prefs.getBoolean("um_witch", true);
    }   
    
    public static void setJswebviewSuccessUrl(String sucessUrl)
    {
    	if (editor != null)
		{
			editor.putString("jswebview_sucessurl", sucessUrl);
			editor.commit();
		}	
    }
    
    public static String getJswebviewSuccessUrl()
    {
    	return (prefs == null) ? "" : prefs.getString("jswebview_sucessurl", "");
    }
    
    public static void setBookCacheVersion(String bookCacheVersion)
    {
    	if (editor != null) {
			editor.putString("book_cache_version", bookCacheVersion);
			editor.commit();
		}	
    }
    
    public static String getBookCacheVersion()
    {
    	return (prefs == null) ? null : prefs.getString("book_cache_version", null);
    }
    
    /**
     * 设置听书在线播放音质
     * @param current_rate
     */
    public static void setListeningRate(int current_rate)
    {
    	// No editor check, so this requires init. It commits at once.
    	editor.putInt("listening_rate", current_rate);
    	editor.commit();
    }
    
    public static int getListeningRate()
    {
    	return prefs != null ? prefs.getInt("listening_rate", -1) : -1;
    }
    
    public static void markListeningChooseDownloadRate()
    {
    	editor.putBoolean("listening_choose_download_rate", true);
    	editor.commit();
    }
    
    public static boolean isListeningChooseDownloadRate()
    {
    	return prefs != null ? prefs.getBoolean("listening_choose_download_rate", false) : false;
    }
    
    public static void setCoverMode(boolean cover_mode)
    {
    	if (editor != null) {
			editor.putBoolean("is_cover_mode", cover_mode);
			editor.commit();
		}
    }
    
    public static boolean isCoverMode()
    {
    	return (prefs == null) ? false : prefs.getBoolean("is_cover_mode", true);
    }
    
    public static void setSteal(boolean steal)
    {
    	if (editor != null) {
			editor.putBoolean("is_steal", steal);
			editor.commit();
		}
    }
    
    public static boolean isSteal()
    {
    	return prefs != null ? prefs.getBoolean("is_steal", false) : false;
    }
    
    public static boolean isArrangeBookshelfState()
    {
    	return (prefs == null) ? false : prefs.getBoolean("is_arrange_bookshelf_state", false);
    }
    
    public static void setArrangeBookshelfState(boolean state)
    {
    	if (editor != null) {
			editor.putBoolean("is_arrange_bookshelf_state", state);
			editor.commit();
		}
    }
    
    public static void setInterestSelection(String selection)
    {
        editor.putString("interest_selection", selection);
        editor.commit();
    }
    
    public static String getInterestSelection()
    {
    	return (prefs == null) ? "" : prefs.getString("interest_selection", ""); 
    }
    
    public static int getNewFunctionVersion()
    {
    	return prefs != null ? prefs.getInt("new_function_version", 0) : 0;
    }
    
    public static void markNewFunctionVersion()
    {
    	if (editor != null)
    	{
    		// Can only write 1, so getNewFunctionVersion moves from 0 to 1 at most once through
    		// this class.
    		editor.putInt("new_function_version", 1);
    		editor.commit();
    	}
    }
    
    public static void clearShowNewTipMenu()
    {
    	if (editor != null)
    	{
    		editor.putBoolean("show_new_tip_menu", false);
    		editor.commit();
    	}
    }
    
    public static boolean isShowNewTipMenu()
    {
    	return (prefs == null) ? false : prefs.getBoolean("show_new_tip_menu", true);
    } 
    
    public static void setSignViewDate(String date)
    {
    	if (editor != null)
    	{
    		editor.putString("show_sign_view_DATE", date);
    		editor.commit();
    	}
    }
    
    public static String getSignViewDate()
    {
    	return (prefs == null) ? "" : prefs.getString("show_sign_view_DATE", "");
    }
    
    public static void setPreUserId(String userId)
    {
    	if (editor != null)
		{
			editor.putString("pre_user_id", userId);
			editor.commit();
		}
    }
    public static String getPreUserId()
    {
    	return ((prefs == null) ? "" : prefs.getString("pre_user_id", ""));
    }
    
    public static void setJsessionId(String id)
    {
    	if (editor != null) {
    		// Logs a fixed message, not the session id, each time a new id is stored.
    		Logger.error("dev.two", "JSessionId updated");
			editor.putString("jsessionid", id);
			editor.commit();
		}
    }
    public static String getJsessionId()
    {
    	String sessionId = "";
    	if (prefs != null)
    	{
    		// Logs on every read that has a store, then returns "" if no session id has been
    		// saved.
    		Logger.error("dev.two", "JSESSIONID read");
    		sessionId = prefs.getString("jsessionid", "");
    	}
    	return sessionId;
    }
    
    /**
     * 获取欢迎图片的链接地址
     */
    public static String getWelcomeImageLink()
    {
    	// null when the store is missing, but "" when it exists and no link has been saved.
    	return ((prefs == null)?null:prefs.getString("welcome_image_link", ""));
    }
    
    public static void setWelcomeImageLink(String link)
    {
    	if (editor != null) {
			editor.putString("welcome_image_link", link);
			editor.commit();
		}
    }
    
    public static void clearFirstInListening()
    {
    	if (editor != null)
		{
			editor.putBoolean("first_in_listening", false);
			editor.commit();
		}
    }
    
    public static boolean isFirstInListening()
    {
    	return (prefs == null) ? false : prefs.getBoolean("first_in_listening", true);
    }
    
    /**
     * 分享是否来自浏览器
     * @param shareFromBrowser
     */
    public static void setShareFromBrowser(boolean shareFromBrowser)
	{
		if(editor != null)
		{
			editor.putBoolean("share_is_from_browser", shareFromBrowser);
			editor.commit();
		}
	}
	
	public static boolean isShareFromBrowser()
	{
		return prefs != null ? prefs.getBoolean("share_is_from_browser", false) : false;
	}
	
	/**
	 * 设置允许免费试读的章节数量
	 * @param num
	 */
	public static void setFreeChapterNum(int num)
    {
    	if (editor != null)
    	{
    		editor.putInt("free_chapter_num", num);
    		editor.commit();
    	}
    }
    
    /**
     * 获取允许免费试读的章节数量
     * @return 试读的章节数量
     */
    public static int getFreeChapterNum()
    {
    	// Defaults to 3 chapters when the store is missing or no count has been saved.
    	return prefs != null ? prefs.getInt("free_chapter_num", 3) : 3;
    }
    
    /**
     * 存储是否展示广告的开关
     * @param show
     */
    public static void setObletecShowAdSwitch(boolean show)
    {
        if(editor != null)
        {
            editor.putBoolean("get_obletec_show_ad_switch", show);
            editor.commit();
        }
    }
    
    public static boolean isObletecShowAdSwitch()
    {
        // Defaults to true once the store exists, and to false without a store.
        return (prefs == null) ? false : prefs.getBoolean("get_obletec_show_ad_switch", true);
    }
    
    /**
     * 获取保存的时间
     * @return 保存的时间(如果无数据，默认为0L)
     */
    public static long getSavedTime() {
        // The long overload is used, so a value stored by setSavedTime keeps its full 64-bit
        // range.
        return (null != prefs) ? prefs.getLong(savedTimeKey, 0) : 0L;
    }

    /**
     * 保存时间
     * @param savedTime 时间
     */
    public static void setSavedTime(long savedTime) {
        if(null != editor){
            editor.putLong(savedTimeKey, savedTime);
            editor.commit();
        }
    }

    /**
     * 保存上传激活状态
     * @param isUpdateState 是否已成功上传激活状态：0：未上传；1：上传成功
     */
    public static void setUploadActiveState(String isUpdateState)
    {
    	if (editor != null)
    	{
    		editor.putString("uploadactivieappinfo_state", isUpdateState);
    		editor.commit();
    	}
    }
    
    public static boolean isUploadNeedCache(){
    	return (prefs == null) ? false : prefs.getBoolean("uploadactivieappinfo_needcache", true);
    }
    
    public static void clearUploadNeedCache(){
    	if (editor != null)
    	{
    		editor.putBoolean("uploadactivieappinfo_needcache", false);
    		editor.commit();
    	}
    }
    
    /**
     * 读取保存的激活状态
     * @return 是否已成功上传激活状态：0：未上传；1：上传成功
     */
    public static String getUploadActiveState()
    {
    	// Returns "" without a store but "0" when the key is missing, so an empty result means the
    	// store is not ready.
    	return (prefs == null) ? "" : prefs.getString("uploadactivieappinfo_state", "0");
    }
    
    public static void setActiveMinutes(String activeMinutes)
    {
    	if (editor != null)
		{
			editor.putString("android_active_minutes", activeMinutes);
			editor.commit();
		}
    }
    
    public static String getActiveMinutes()
    {
    	// Same split as the upload state: "" without a store, and "0" when no value has been
    	// saved.
    	return (prefs == null) ? "" : prefs.getString("android_active_minutes", "0");
    }
    
    /**
     * 获取adGroup的positionId
     * @return 当前positionId
     */
    public static String getAdGroupPositionId() {
    	return (prefs == null) ? "" : prefs.getString("ad_group_position_id", "");
    }
    
    /**
     * 设置当前positionId
     * @param positionId 当前positionId
     */
    public static void setAdGroupPositionId(String positionId) {
		if (editor != null) {
			editor.putString("ad_group_position_id", positionId);
			editor.commit();
		}
    }
    
    /**
     * 设置当前adGroup的adType
     * @param adType 当前adType
     */
    public static void setAdGroupType(String adType) {
		if (editor != null) {
			editor.putString("ad_group_type", adType);
			editor.commit();
		}
    }
    
    /**
     * 设置当前adGroup的adProvider
     * @param adProvider 当前adProvider
     */
    public static void setAdGroupProvider(String adProvider) {
		if (editor != null) {
			editor.putString("ad_group_provider", adProvider);
			editor.commit();
		}
    }
    
    /**
     * 获取当前adGroup的monitorCode
     * @return 当前monitorCode
     */
    public static String getAdGroupMonitorCode() {
    	return (prefs == null) ? "" : prefs.getString("ad_group_monitor_code", "");
    }
    
    /**
     * 设置当前adGroup的monitorCode
     * @param monitorCode 当前monitorCode
     */
    public static void setAdGroupMonitorCode(String monitorCode) {
		if (editor != null) {
			editor.putString("ad_group_monitor_code", monitorCode);
			editor.commit();
		}
    }
    
    /**
     * 设置当前adGroup的linkCode
     * @param linkCode 当前linkCode
     */
    public static void setAdGroupLinkCode(String linkCode) {
		if (editor != null) {
			editor.putString("ad_group_link_code", linkCode);
			editor.commit();
		}
    }
    
    /**
     * 获取当前adGroup的priority
     * @return 当前priority
     */
    public static String getAdGroupPriority() {
    	return (prefs == null) ? "" : prefs.getString("ad_group_priority", "");
    }
    
    /**
     * 设置当前adGroup的priority
     * @param priority 当前priority
     */
    public static void setAdGroupPriority(String priority) {
		if (editor != null) {
			editor.putString("ad_group_priority", priority);
			editor.commit();
		}
    }
    
    /**
     * 设置当前adGroup的urlLink
     * @param urlLink 当前urlLink
     */
    public static void setAdGroupUrlLink(String urlLink) {
		if (editor != null) {
			editor.putString("ad_group_url_link", urlLink);
			editor.commit();
		}
    }
	
    /**
     * 获取当前的书籍设置是否自动下载需要的字体
     */
    public static boolean isAutoDownloadFont() {
    	// Both font-download flags default to true, including when the store is missing, so the
    	// download and the hint stay on until cleared.
    	return (prefs == null) ? true : prefs.getBoolean("auto_download_font", true);
    }
    
    /**
     * 设置不再自动下载字体
     */
    public static void clearAutoDownloadFont() {
    	if (editor != null) {
    		editor.putBoolean("auto_download_font", false);
    		editor.commit();
    	}
    }
    
    /**
     * 获取当前的书籍设置是否显示忽略字体的提示框
     */
    public static boolean isDisplayDownloadFontHint() {
    	return (prefs == null) ? true : prefs.getBoolean("display_download_font_hint", true);
    }
    
    /**
     * 设置不再显示下载字体的提示框
     */
    public static void clearDisplayDownloadFontHint() {
    	if (editor != null) {
    		editor.putBoolean("display_download_font_hint", false);
    		editor.commit();
    	}
    }

	public static void setDayMode(boolean day)
	{
		// Writes the inverse of its argument: setDayMode(true) stores night_theme false, and the
		// change is committed at once.
		setNightTheme(!day);
	}

	/**
	 * The stored AES password, or null when there is none.
	 */
	public static String getAes()
	{
		String aes = getAesPassword();
		// Turns the empty string into null as well, so callers need to test for one empty case
		// only.
		return (aes == null || "".equals(aes)) ? null : aes;
	}

	public static boolean hasStoredAccount()
	{
		// Uses getEptAccountNumber's rule that a missing store or an empty stored value gives "",
		// so both count as no account.
		return !"".equals(getEptAccountNumber());
	}

	public static void setStoredAccount(String account)
	{
		// setEptAccountNumber only stages the encrypted value, so the commit that follows is what
		// makes it durable.
		setEptAccountNumber(account);
		commit();
	}

	public static int getEyeProtectionAutoMode()
	{
		return (prefs != null) ? prefs.getInt("eye_protection_auto_mode", 0) : 0;
	}

	public static int getEyeProtectionSchedule()
	{
		return (prefs != null) ? prefs.getInt("eye_protection_schedule", 0) : 0;
	}

	public static void setBookshelfModeDefault(boolean isDefault)
	{
		if (editor != null)
		{
			editor.putBoolean("bookshelf_mode_default", isDefault);
		}
	}

	public static boolean isDefaultMode()
	{
		// Defaults to true, so the default bookshelf mode is assumed until false is staged and
		// committed.
		return (prefs != null) ? prefs.getBoolean("bookshelf_mode_default", true) : true;
	}

	public static void setNotificationEnabled(boolean enabled)
	{
		if (editor != null)
		{
			editor.putBoolean("notification_enabled", enabled);
		}
	}

	/**
	 * Push messages come while notifications are on.
	 */
	public static boolean isPushEnabled()
	{
		// Reads the key that setNotificationEnabled writes, defaulting to true.
		return (prefs != null) ? prefs.getBoolean("notification_enabled", true) : true;
	}

	public static boolean isSlideDisabled()
	{
		// No setter for this key is shown here, so outside code must write it for this to return
		// true.
		return (prefs != null) ? prefs.getBoolean("slide_disabled", false) : false;
	}

	/**
	 * The setters from here down only stage their change, and the values are written at the next
	 * commit from anywhere in this class.
	 */
	public static void setBookshelfMode(int mode)
	{
		if (editor != null)
		{
			editor.putInt("bookshelf_mode", mode);
		}
	}

	public static void setImeiChanged(boolean changed)
	{
		if (editor != null)
		{
			editor.putBoolean("imei_changed", changed);
		}
	}

	public static void setReaderCheckBoxChecked(boolean checked)
	{
		if (editor != null)
		{
			editor.putBoolean("reader_checkbox_checked", checked);
		}
	}

	public static void setShareEnabled(boolean enabled)
	{
		if (editor != null)
		{
			editor.putBoolean("share_enabled", enabled);
		}
	}

	public static void setUserKey(String key)
	{
		if (editor != null)
		{
			editor.putString("user_key", key);
		}
	}

	public static void setFullScreen(boolean fullScreen)
	{
		if (editor != null)
		{
			editor.putBoolean("full_screen", fullScreen);
		}
	}

	public static void setShowStatusBar(boolean show)
	{
		if (editor != null)
		{
			editor.putBoolean("show_status_bar", show);
		}
	}

	public static void setTextColor(int color)
	{
		if (editor != null)
		{
			editor.putInt("text_color", color);
		}
	}

	public static void setBackgroundColor(int color)
	{
		if (editor != null)
		{
			editor.putInt("background_color", color);
		}
	}

	public static void setHighlightColor(int color)
	{
		if (editor != null)
		{
			editor.putInt("highlight_color", color);
		}
	}

	public static void setLinkColor(int color)
	{
		if (editor != null)
		{
			editor.putInt("link_color", color);
		}
	}

	public static void setUnderlineColor(int color)
	{
		if (editor != null)
		{
			editor.putInt("underline_color", color);
		}
	}

	public static void setSelectionColor(int color)
	{
		if (editor != null)
		{
			editor.putInt("selection_color", color);
		}
	}

	public static void setWordSpacing(float spacing)
	{
		if (editor != null)
		{
			editor.putFloat("word_spacing", spacing);
		}
	}

	public static void setBrightness(float brightness)
	{
		if (editor != null)
		{
			editor.putFloat("brightness", brightness);
		}
	}

	public static void setBrightnessLevel(int level)
	{
		if (editor != null)
		{
			editor.putInt("brightness_level", level);
		}
	}

	public static void setLayoutMode(int mode)
	{
		if (editor != null)
		{
			editor.putInt("layout_mode", mode);
		}
	}

	public static void setTimerOption(String option)
	{
		if (editor != null)
		{
			editor.putString("timer_option", option);
		}
	}

	public static void setTimerEnabled(boolean enabled)
	{
		if (editor != null)
		{
			editor.putBoolean("timer_enabled", enabled);
		}
	}

	public static void setWifiOnly(boolean wifiOnly)
	{
		if (editor != null)
		{
			editor.putBoolean("wifi_only", wifiOnly);
		}
	}

	/**
	 * A brightness in steps of the system scale, stored as its fraction of 255.
	 */
	public static void setBrightness(int brightness)
	{
		// Dividing by 255f keeps the division in floating point: 128 becomes about 0.502 and 255
		// becomes 1.0. Integer division would turn anything below 255 into 0.
		setBrightness(brightness / 255f);
	}

	/**
	 * Back to the standard spacing: the user-defined percentages go.
	 */
	public static void resetFontSettings()
	{
		if (editor != null)
		{
			// After removal, each of the four percentage getters reads -1 again. The removals are
			// staged only and take effect at the next commit.
			editor.remove("reader_user_defined_line_percent");
			editor.remove("reader_user_defined_paragraph_percent");
			editor.remove("reader_user_defined_vertical_percent");
			editor.remove("reader_user_defined_horizontal_percent");
		}
	}

	public static void resetTheme()
	{
		if (editor != null)
		{
			// After removal, isLatestThemeNight reads false. This is staged, not committed.
			editor.remove("is_latest_theme_night");
		}
	}

	public static void resetLayout()
	{
		if (editor != null)
		{
			// After removal, getReaderFormatType reads -1 again.
			editor.remove("reader_format_type");
		}
	}

	/**
	 * Reading aloud goes back to its standard voice, speed and engine.
	 */
	public static void resetListenSettings()
	{
		if (editor != null)
		{
			// After removal and a commit, getVoiceSpeed reads 5, getVoiceType reads 0 and
			// isVoiceOnline reads false.
			editor.remove(ttsVoiceSpeedKey);
			editor.remove(ttsVoiceTypeKey);
			editor.remove(ttsVoiceOnlineKey);
		}
	}

	public static void resetDownloadSettings()
	{
		if (editor != null)
		{
			// After removal, getListenbookDownloadQuality returns its hard-coded default again.
			editor.remove("listenbook_download_quility");
		}
	}
}
