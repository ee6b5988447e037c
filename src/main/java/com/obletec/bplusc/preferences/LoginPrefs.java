/*
 * Keeps one private SharedPreferences file named "Login" behind static getters and setters for
 * account, tourist, token, payment and one-time hint values. initialize must run first: it fills
 * the shared prefs and editor fields, and most setters write through that editor and commit at
 * once. Most getters return an empty string or false while prefs is unset. The long token and the
 * tourist password pass through the AES helpers on the way in or out, and the last two methods
 * hand off to AppPreferences.
 */
package com.obletec.bplusc.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.httpservice.crypto.AesEcbCipher;
import com.obletec.bplusc.util.Logger;

/**
 * 登录信息配置
 */
public final class LoginPrefs
{
	/**
	 * Shared by every method; stays null if initialize was never called or failed.
	 */
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor editor;

	public static SharedPreferences getPreferences()
	{
		return prefs;
	}

	/**
	 * Errors are only logged, so callers cannot assume prefs is set afterwards.
	 */
	public static void initialize(Context context)
	{
		try
		{
			prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		catch (Exception e)
		{
			Logger.error("LoginPreferences", "load exception:" + e.toString());
		}
	}

	// 保存字段名
	private static final String KEY_AUTH_TYPE = "auth_type";

	/**
	 * 设置帐号绑定的手机号
	 */
	public static void setMsisdn(String msisdn)
	{
		// Setters like this one dereference editor with no check, so they need a successful
		// initialize first. commit writes synchronously.
		editor.putString("msisdn", msisdn);
		editor.commit();
	}

	/**
	 * 取得帐号绑定的手机号
	 */
	public static String getMsisdn()
	{
		if (null == prefs)
		{
			return "";
		}

		return prefs.getString("msisdn", "");
	}

	/**
	 * 设置运营商
	 */
	public static void setCarrier(String carrier)
	{
		editor.putString("carrier", carrier);
		editor.commit();
	}

	/**
	 * 读取运营商
	 */
	public static String getCarrier()
	{
		if (null == prefs)
		{
			return "";
		}

		return prefs.getString("carrier", "");
	}
	
	/**
	 * 设置帐号绑定的付费手机号
	 */
	public static void setPayMsisdn(String paymsisdn) {
		editor.putString("paymsisdn", paymsisdn);
		editor.commit();
	}
	
	/**
	 * 取得帐号绑定的付费手机号
	 */
	public static String getPayMsisdn() {
		if (null == prefs) {
			return "";
		}
		
		return prefs.getString("paymsisdn", "");
	}

	public static void setNickName(String nickName)
	{
		editor.putString("nickName", nickName);
		editor.commit();
	}

	public static String getNickName()
	{
		if (null == prefs)
		{
			return "";
		}

		return prefs.getString("nickName", "");
	}

	public static void setAccountName(String name)
	{
		editor.putString("accountName", name);
		editor.commit();
	}

	public static String getAccountName()
	{
		if (null == prefs)
		{
			return "";
		}

		return prefs.getString("accountName", "");
	}
	
	/**
	 * Never returns the plain token: the stored value is decrypted under the user id key, and the
	 * result is then AES-ECB encrypted under unencryptKey plus the user id. An unset prefs, an
	 * empty stored token or an exception from the encrypt step gives an empty string.
	 */
	public static String getDecryptedLongToken(String unencryptKey) {
		if (null == prefs) {
			return "";
		}
		
		Logger.info("LoginPreferences", "longToken length = " + prefs.getString("longToken", "").length());
		if (prefs.getString("longToken", "").equals("")) {
			return "";
		}
		
		// The helper signals a failed decrypt by returning the "BadPaddingException" marker, so
		// the code retries once under a second key and then falls back to an empty string.
		String decryptedToken = AesCipherUtil.decrypt(prefs.getString("longToken", ""), AppPreferences.getUserId());
		if ("BadPaddingException".equals(decryptedToken)) {
			decryptedToken = AesCipherUtil.decrypt(prefs.getString("longToken", ""), "");
		}
		
		if ("BadPaddingException".equals(decryptedToken)) {
			decryptedToken = "";
		}
		
		String token = "";
		try {
			token = AesEcbCipher.encrypt(decryptedToken, unencryptKey + AppPreferences.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return token;
	}
	
	/**
	 * Stored as given; getDecryptedLongToken expects this value in the encrypted form it decrypts.
	 */
	public static void setLongToken(String token)
	{
		editor.putString("longToken", token);
		editor.commit();
	}
	
	//游客
	/**
	 * 设置游客账号
	 */
	public static void setTouristAccount(String touristAccount)
	{
		editor.putString("touristAccount", touristAccount);
		editor.commit();
	}
	
	/**
	 * 获取游客账号
	 */
	public static String getTouristAccount(){
		if (null == prefs)
		{
			return "";
		}
		return prefs.getString("touristAccount", "");
	}
	
	/**
	 * Decrypts the incoming value under one key and re-encrypts the plain text under the fixed
	 * "tourist_password" key that getTouristPassword decrypts with. If the first decrypt returns
	 * the bad-padding marker, an empty string is stored instead.
	 */
	public static void setTouristPassword(String touristPassword)
	{
		String encrptTouristPassword = AesCipherUtil.decrypt(touristPassword, "");
		if ("BadPaddingException".equals(encrptTouristPassword)) {
			touristPassword = "";
		} else {
			touristPassword = AesCipherUtil.encrypt(encrptTouristPassword, "tourist_password");
		}
		
		editor.putString("touristPwd", touristPassword);
		editor.commit();
	}
	
	public static String getTouristPassword()
	{
		if (null == prefs)
		{
			return "";
		}
		
		// A missing or empty entry returns an empty string without calling decrypt.
		String passwordEncrypted = prefs.getString("touristPwd", "");
		String password = "";
		if (null != passwordEncrypted && !"".equals(passwordEncrypted)) {
			password = AesCipherUtil.decrypt(passwordEncrypted, "tourist_password");
		}
		
		return password;
	}
	
	/**
	 * 设置创建的游客账号类型
	 */
	public static void setTouristAccountType(String touristAccountType)
	{
		editor.putString("touristAccountType", touristAccountType);
		editor.commit();
	}
	/**
	 * 获取创建的游客账号类型
	 */
	public static String getTouristAccountType()
	{
		if (null == prefs)
		{
			return "";
		}
		return prefs.getString("touristAccountType", "");
	}
	
	public static void setTouristCarrier(String carrier)
	{
		editor.putString("touristCarrier", carrier);
		editor.commit();
	}
	/**
	 * Private; in this class only getLoginType reads it.
	 */
	private static String getTouristCarrier()
	{
		if (null == prefs)
		{
			return "";
		}

		return prefs.getString("touristCarrier", "");
	}
	
	public static void setTouristBindAccount(String username)
	{
		editor.putString("touristBindAccount", username);
		editor.commit();
	}
	
	/**
	 * 获取游客或资源用户号码
	 */
	public static String getTouristBindAccount()
	{
		if (null == prefs)
		{
			return "";
		}
		return prefs.getString("touristBindAccount", "");
	}

	/**
	 * 设置游客账号标识（“guest_account_flag”）
	 */
	public static void setGuestAccountFlag(boolean flag){
		editor.putBoolean("guest_account_flag", flag);
		editor.commit();
	}
	public static boolean isGuestAccount(){
		if(null != prefs)
			return prefs.getBoolean("guest_account_flag", false);
		else
			return false;
	}
	
	// 用户身份识别
	public static void setIdentityId(String identityId) {
		// Guarded on editor, so before initialize it does nothing.
		if (null != editor) {
			Logger.error("LoginPreference", "setIdentityId identityId=" + identityId);
			editor.putString("identityId", identityId);
		}
	}
	
	public static String getIdentityId() {
		if (null == prefs) {
			return "";
		}
		// Stays null only if getString throws; otherwise it holds the stored value or an empty
		// string.
		String identityId = null;
		try {
			identityId = prefs.getString("identityId", "");
			Logger.error("LoginPreference", "getIdentityId identityId=" + identityId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return identityId;
	}
	
	/**
	 * 保存passId
	 */
	public static void setPassId(String pid)
	{
		editor.putString("passId", pid);
		editor.commit();
	}
	
	/**
	 * 获取passId
	 */
	public static String getPassId()
	{
		// No null check on prefs, so initialize must have run before this is called.
		return prefs.getString("passId", "");
	}
	
	/**
	 * 设置uSessionId
	 */
	public static void setUSessionId(String uSessionId)
	{
		editor.putString("uSessionId", uSessionId);
		editor.commit();
	}
	
	/**
	 * 获取uSessionId
	 */
	public static String getUSessionId()
	{
		// Same precondition as getPassId.
		return prefs.getString("uSessionId", "");
	}
	
	/**
	 * 设置登录权限类型标识
	 */
	public static void setAuthType(String authType) {
		editor.putString(KEY_AUTH_TYPE, authType);
		editor.commit();
	}
	
	/**
	 * 获取登录类型
	 */
	public static int getLoginType() 
	{
		// Gives 0 for a non-guest. For a guest it gives 1 unless the tourist account type is "3",
		// then 3 when the tourist carrier is "0" and 2 otherwise. For example, guest flag true,
		// type "3" and carrier "1" give 2.
		int loginType = 0;
		if (!isGuestAccount()) {
			loginType = 0;
		} else if (!"3".equals(getTouristAccountType())) {
			loginType = 1;
		} else if (getTouristCarrier() != null && "0".equals(getTouristCarrier())) {
			loginType = 3;
		} else {
			loginType = 2;
		}
		
		return loginType;
	}
	
	/**
	 * 设置第三方支付token
	 */
	public static void setPayTokenThirdParty(String thirdPartyToken) {
		editor.putString("pay_token_third_party", thirdPartyToken);
		editor.commit();
	}
	
	public static String getPayTokenThirdParty() {
		if (null == prefs) {
			return "";
		}
		
		return prefs.getString("pay_token_third_party", "");
	}
	
	/**
     * 书城提示已显示
     */
    public static void markBookStoreScrawlDisplayed() {
        // The hint markers below only ever set their flag to true; the readers return false until
        // then or when prefs is unset.
        if (null != editor) {
            editor.putBoolean("book_store_scrawl_display", true);
            editor.commit();
        }
    }
    
    /**
     * 书城提示是否已显示
     */
    public static boolean isBookStoreScrawlDisplay() {
        if (null != prefs) {
            return prefs.getBoolean("book_store_scrawl_display", false);
        } else {
            return false;
        }
    }
    
    /**
     * 书架提示已显示
     */
    public static void markBookShelfScrawlDisplayed() {
        if (null != editor) {
            editor.putBoolean("book_shelf_scrawl_display", true);
            editor.commit();
        }
    }
    
    /**
     * 书架提示是否已显示
     */
    public static boolean isBookShelfScrawlDisplay() {
        if (null != prefs) {
            return prefs.getBoolean("book_shelf_scrawl_display", false);
        } else {
            return false;
        }
    }
    
    /**
     * 书架提示已结束
     */
    public static void markBookShelfScrawlShowEnd() {
        if (null != editor) {
            editor.putBoolean("book_shelf_scrawl_show_end", true);
            editor.commit();
        }
    }
    
    /**
     * 书架提示是否已结束
     */
    public static boolean isBookShelfScrawlShowEnd() {
        if (null != prefs) {
            return prefs.getBoolean("book_shelf_scrawl_show_end", false);
        } else {
            return false;
        }
    }
    
    /**
     * 书架Menu上方动画提示已显示
     */
    public static void markBookshelfMenuAnimationShown() {
        if (null != editor) {
            editor.putBoolean("animation_bookshelf_menu", true);
            editor.commit();
        }
    }
	
	/**
	 * 书架Menu上方动画提示是否已显示
	 */
	public static boolean isBookshelfMenuAnimation() {
		if (null != prefs) {
			return prefs.getBoolean("animation_bookshelf_menu", false);
		} else {
			return false;
		}
	}
	
	/**
	 * 设置当更新提示Dialog显示"不再提示"时的处理
	 */
	public static void setDonotShowMiguUpgradePrompt(boolean flag) {
		// Skipped when editor is null, so the flag is not saved before initialize.
		if (null != editor) {
			editor.putBoolean("donot_show_migu_upgrade_prompt", flag);
			editor.commit();
		}
	}
	/**
	 * 是否不再显示更新提示Dialog
	 */
	public static boolean isDonotShowMiguUpgradePrompt() {
		if (null != prefs) {
			return prefs.getBoolean("donot_show_migu_upgrade_prompt", false);
		} else {
			return false;
		}
	}

	/**
	 * 获取默认支付方式
	 */
	public static String getDefaultPayType() {
		if (null == prefs) {
			return "";
		}
		
		return prefs.getString("default_pay_type", "");
	}

	/**
	 * 设置默认支付方式
	 */
	public static void setDefaultPayType(String payType) {
		if (null != editor) {
			editor.putString("default_pay_type", payType);
			editor.commit();
		}
	}

	/**
	 * Kept with the other account settings in AppPreferences.
	 */
	public static boolean isRememberPassword() {
		// Read from AppPreferences; nothing comes from the Login file.
		return AppPreferences.isRememberPassword();
	}

	/**
	 * Writes to AppPreferences, not to the Login file.
	 */
	public static void setNightMode(boolean night) {
		AppPreferences.setNightTheme(night);
	}
}
