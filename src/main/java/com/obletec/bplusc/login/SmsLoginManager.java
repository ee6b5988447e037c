/*
 * Holds one shared set of SMS login data: a login type, a device session, a login time, and four
 * info holders for authentication, sending, verification and ordering. Each holder keeps a
 * reference back to this manager. The single instance is created on first use and fills every
 * holder with default values, several of them timestamps from currentTimestamp. Callers then read
 * or change the holders through the getters, and refresh the session and login time when needed.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SmsLoginManager {

    /**
     * 单例对象
     */
    private static SmsLoginManager instance = null;

    /**
     * 登录类型
     */
    private String loginType = "smsLogin";

    /**
     * 会话 
     */
    private String deviceSession = "";

    /**
     * 登录时间
     */
    private String loginTime = "";
    
    /**
     * 用户认证信息
     */
    private SmsAuthInfo authInfo = null;
    
    /**
     * 短信发送信息
     */
    private SmsSendInfo smsInfo = null;
    
    /**
     * 短信验证信息
     */
    private SmsVerifyInfo verifyInfo = null;
    
    /**
     * 订购操作信息
     */
    private SmsOrderInfo orderInfo = null;
    
    /**
     * 单例模式
     * @return 实例对象
     */
    public static SmsLoginManager getInstance() {
        // Created lazily on the first call. Later calls return the same object and its holders, so
        // values set on them persist.
        if (instance == null) {
            instance = new SmsLoginManager();
        }
        return instance;
    }
    
    /**
     * 构造方法
     */
    private SmsLoginManager() {
    	// The holder is filled from app, terminal and network values read at this moment. They are
    	// not refreshed later unless a caller sets them again.
    	authInfo = new SmsAuthInfo(this); 
        authInfo.setClientId(AppConfig.getAppVersion());
        authInfo.setServiceCode(HttpUtils.getTerminalId());
        authInfo.setChannelId(AppConfig.getUserAgent());
        authInfo.setDeviceModel(NetState.getNetworkSubtypeLabel());
        authInfo.setOsVersion(NetState.getNetworkName());
        
        smsInfo = new SmsSendInfo(this);
        smsInfo.setSendContent(PhoneStateManager.getInstance().getPhoneNumber());
        smsInfo.setSendId("");
        smsInfo.setSendMsisdn("");
        // The send, verify and order times start at construction time and change only when their
        // refresh methods are called.
        smsInfo.refreshSendTime();
        smsInfo.setSendExtra("8");
        
        verifyInfo = new SmsVerifyInfo(this);
        verifyInfo.setVerifyMsisdn("S0");
        verifyInfo.refreshVerifyTime();
        verifyInfo.setVerifyType("");
        verifyInfo.setVerifyResult("");
        verifyInfo.setVerifyExtra("1");
        verifyInfo.setVerifyStatus("1");
        
        orderInfo = new SmsOrderInfo(this);
        orderInfo.setOrderMsisdn("0");
        orderInfo.refreshOrderTime();
        orderInfo.refreshOrderType();
        orderInfo.setOrderResult("");
        orderInfo.setOrderExtra("1");
        orderInfo.setOrderStatus("1");
    }
    
    /**
     * 获取登录类型
     * @return  loginType
     */
    public String getLoginType() {
        return loginType;
    }

    /**
     * 设置登录类型
     * @param loginType
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    
    /**
     * 得到会话
     * @return deviceSession
     */
    public String getDeviceSession() {
        return deviceSession;
    }
    
    /**
     * 生成会话
     */
    public void generateDeviceSession() {
        // Reads the device ID through the telephony service of the app context.
        TelephonyManager telephonyManager = (TelephonyManager) AppConfig
                .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
    
        // The session is the device ID followed by the 14-digit yyyyMMddHHmmss stamp. A null
        // device ID is concatenated as the text null.
        this.deviceSession = deviceId + currentTimestamp();
    }
    
    /**
     * 得到登录时间
     * @return loginTime
     */
    public String getLoginTime() {
        return loginTime;
    }

    /**
     * 刷新登录时间
     */
    public void refreshLoginTime() {
        // loginTime stays the empty string until this is called.
        this.loginTime = currentTimestamp();
    }

    /**
     * 获取用户认证信息
     * @return authInfo
     */
    public SmsAuthInfo getAuthInfo() {
        return authInfo;
    }
    
    /**
     * 获取短信发送信息
     * @return smsInfo
     */
    public SmsSendInfo getSmsInfo() {
        return smsInfo;
    }
    
    /**
     * 获取短信验证信息
     * @return verifyInfo
     */
    public SmsVerifyInfo getVerifyInfo() {
        return verifyInfo;
    }
    
    /** 
     * 获取订购信息
     * @return orderInfo
     */
    public SmsOrderInfo getOrderInfo() {
        return orderInfo;
    }
    
    /**
     * 获取当前时间戳
     * @return  strTime
     */
    public static String currentTimestamp() {
        Date now = new Date();
        // A new formatter is built on each call and uses the device's default time zone. Because
        // the resolution is one second, two calls within the same second return equal strings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = dateFormat.format(now);
        Logger.debug("smsLoginInfo", "getCurrentTime:" + strTime);
        return strTime;
    }
}
