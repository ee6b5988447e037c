/*
 * Tracks SIM, operator and Wi-Fi state through one shared instance, and drives an SMS-based login.
 * sendAuthSms picks a destination port from the operator type and builds the body from the IMSI
 * digest plus a random code. It sends the message through SmsManager with a pending intent that
 * SmsResultReceiver answers, then posts SmsAckTimeoutTask 60 seconds later. The receiver reads
 * destinationNumber, smsContent and statParams and writes back through setSendResult, so those
 * fields are shared with it. Static helpers MD5-hash tokens with the sign key and keep the token,
 * counter and SIM digest in AppPreferences. isNetworkSwitchAllowed checks the reported network
 * type against live Wi-Fi state.
 */
package com.obletec.bplusc.httpservice.network;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.emagsoftware.sms.SmsSender;
import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.taltato.prein.R;
import com.obletec.bplusc.drm.HexCodec;
import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.SmsLoginLogger;
import com.obletec.bplusc.login.SmsLoginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.BuildMode;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.util.DeviceIdentifier;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.params.ParamMap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public final class PhoneStateManager
{
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    
    /**
     * Created by the first getInstance call; isNetworkSwitchAllowed reads it directly and skips
     * every check while it is still null.
     */
    private static PhoneStateManager instance = null;
    
    /**
     * Chooses the auth SMS body format in sendAuthSms: 1 appends the current randomCode, 2
     * generates a new one; any other value leaves smsContent as it was.
     */
    public static int loginMode = 2;
    
    /**
     * Destination numbers for operator types 1, 2 and 3; sendAuthSms overwrites the first one for
     * the rest of the process when the build mode is TEST.
     */
    public static String cmccPortNumber = "10658421";
    public static String unicomPortNumber = "106901958082";
    public static String telecomPortNumber = "951312093958082";
    
    public static int defaultOperatorCode = 1;
    
    public static int defaultRetryCount = 1;
    
    public static int defaultFlag = 1;

    //Phone signal listener
    private PhoneStateListener phoneStateListener;
    //Log tag
    private final String logTag = "PhoneState";
    //Empty initial value for SSID
    private String wifiSsid = null;

    /**
     * Holds the last value computed by getImsiDigest, which replaces it on every call.
     */
    private String imsiDigest = "";
    
    private boolean smsSent=false;
    /**
     * Stays -1 until SmsResultReceiver reports a send, then becomes 0 for RESULT_OK and 1 for any
     * other result code.
     */
    private int sendResult = -1;
    
    /**
     * SmsResultReceiver sets this to false when a send fails.
     */
    boolean sending;
    /**
     * Set by sendAuthSms and read by SmsResultReceiver for its statistics; if the operator type or
     * loginMode matches no branch, the value from the previous send is kept.
     */
    String destinationNumber;
    String smsContent;
    
    /**
     * Wall-clock milliseconds at the moment the last auth SMS was handed to SmsManager.
     */
    public long sendStartTime = 0l;

    /**
     * Suffix of the auth SMS body; in mode 2 sendAuthSms replaces it on each send and also stores
     * it with AppPreferences.setRandomId.
     */
    private String randomCode;
    
    /**
     * Filled with "operator" by sendAuthSms and with phone number, port and content by
     * SmsResultReceiver before it reports the map.
     */
    ParamMap statParams = new ParamMap();
    
    /**
     * Constructor for PhoneStateManager instance.
     * */
    private PhoneStateManager()
    {
    }
    
    /**
     * Create PhoneStateManager instance.
     * @return PhoneStateManager instance
     * */
    public static PhoneStateManager getInstance()
    {
        if (instance == null)
        {
            instance = new PhoneStateManager();
        }
        return instance;
    }
    
    /**
     * Register signal listener for PhoneStateManager instance.
     * */
    public final void registerPhoneStateListener()
    {
        // A new listener is created on each call; it sets AppConfig.loggable from the signal
        // strength (true at 7 or below) only while NetState reports a network type other than
        // WIFI.
        phoneStateListener = new PhoneSignalListener(this);

        TelephonyManager manager = (TelephonyManager)AppConfig.getAppContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
    }
    
    /**
     * Judge whether sim card is available for PhoneStateManager instance.
     * @return sim card state
     * */
    public final boolean isSimAvailable()
    {
        TelephonyManager manager =
            (TelephonyManager)AppConfig.getAppContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
        boolean simAvailable = false;

        if (null == manager)
        {
            simAvailable = false;
        }
        else
        {
            // The basic judgment of the phone
            int simState = manager.getSimState();
            Logger.error(logTag, "getSimState :" + simState);
            // Any state other than READY counts as unavailable and is logged under simLogCode + 1.
            if (TelephonyManager.SIM_STATE_READY != simState)
            {
                simAvailable = false;
                TrackLogger.getInstance().logInfo(
                        new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.simLogCode + 1)),
                        "sim state not ready" + simState);
            }
            else
            {
                // getImsiDigest falls back to an installation id when the IMSI cannot be hashed,
                // so a ready SIM is judged available by that value as well.
                simAvailable = !StringUtils.isEmpty(getImsiDigest());
            }
        }
        return simAvailable;
    }
    
    /**
     * Get phone number for PhoneStateManager instance.
     * @return phone number
     * */
    public static String getPhoneNumber()
    {
        // Returns "" when there is no context, no TelephonyManager or no line number.
        String tel = "";
        Context context = HttpUtils.getContext();
        if (context != null)
        {
            TelephonyManager phoneManager =
                (TelephonyManager)HttpUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneManager != null)
            {
                tel = phoneManager.getLine1Number();
                if(tel == null)
                    tel = "";
                // Removes every "+86" in the number, e.g. "+86123" becomes "123".
                tel = tel.replace("+86", "");
            }
        }
        return tel;
    }
    
    public static int getOperatorType()
    {
        // 0 means unknown: it is returned when the IMSI is null, shorter than 15 characters, or
        // its prefix is in none of the lists below.
        int operatorTypeId = 0;
        String strImsi = SimInfo.getSimInformation(AppConfig.getAppContext());
        
        if (strImsi != null && strImsi.length() >= 15)
        {
            // Only the first five characters are compared, against fixed prefix lists that map to
            // types 1, 2 and 3.
            strImsi = strImsi.substring(0, 5);
            if ("46000".equals(strImsi) || "46002".equals(strImsi) || "46007".equals(strImsi))
            {
                operatorTypeId = 1;
            }
            else if ("46001".equals(strImsi) || "46006".equals(strImsi))
            {
                operatorTypeId = 2;
            }
            else if ("46003".equals(strImsi) || "46005".equals(strImsi))
            {
                operatorTypeId = 3;
            }
        }
        
        return operatorTypeId;
    }

    /**
     * build token Compute the md5 and conversion the string.
     * @param Stoken :sim card
     * @return the string which md5 conversionary alist string abstract
     */
    public static String buildTokenWithCounter(String Stoken, int counter)
    {
        Logger.error("LoginModel", " PhoneState get Stoken");
        // The counter is appended as decimal text after the sign key, e.g. counter 3 hashes Stoken
        // + key + "3"; HexCodec then encodes every byte of the digest.
        byte[] md5 = md5(Stoken + AppConfig.getSignKey() + counter);
        Stoken = HexCodec.encode(md5, md5.length);
        Logger.error("LoginModel", " PhoneState get Stoken + counter");
        return Stoken;
    }

    public static String buildToken(String Stoken)
    {
        Logger.error("LoginModel", " PhoneState get Stoken");
        // Same as buildTokenWithCounter but with no counter appended, so the two give different
        // tokens for the same Stoken.
        byte[] md5 = md5(Stoken + AppConfig.getSignKey());
        Stoken = HexCodec.encode(md5, md5.length);
        Logger.error("LoginModel", " PhoneState get Stoken + counter");
        return Stoken;
    }

    /**
     * Returns null for null text; getBytes() uses the platform default charset, so the digest of
     * non-ASCII text depends on it.
     */
    private static byte[] md5(String text)
    {
        MessageDigest digest = null;
        byte[] content = null;
        if (text != null)
        {
            try
            {
                digest = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            digest.update(text.getBytes());
            content = digest.digest();
        }
        return content;
    }

    /**
     * get imsi
     * */
    public static String getImsi()
    {
        return SimInfo.getSimInformation(AppConfig.getAppContext());
    }
    
    /**
     * get Cached imsi
     * */
    public static String getCachedImsi()
    {
        // Returns the stored device id, or asks DeviceIdentifier for it when the stored value is
        // "".
        String cachedIsim = AppPreferences.getDeviceId();
        if ("".equals(cachedIsim))
        {
            cachedIsim = DeviceIdentifier.getDeviceId(AppConfig.getAppContext());
        }
        return cachedIsim;
    }

    public final boolean hasSimChanged()
    {

        // Compares against the digest saved by refreshSimState, so any difference, including a
        // stored value that was never set, counts as a change.
        String currentIsim = getImsiDigest();
        String oldIsim = AppPreferences.getIsim();
        if (currentIsim.equals(oldIsim))
        {
            Logger.error(logTag, "the sim card has not change");
            return false;
        }
        else
        {
            Logger.error(logTag, "the sim card has changed");
            return true;
        }
    }

    public final void refreshSimState()
    {

        // The digest is saved only while a SIM is available, so hasSimChanged keeps comparing
        // against the last available SIM.
        boolean isSimAvailable = isSimAvailable();
        if (isSimAvailable)
        {
            AppPreferences.setIsim(getImsiDigest());
            AppPreferences.commit();
        }
    }

    public static void saveSimKey(String token)
    {
        // The token is stored as given; getDecryptedStoredToken expects the stored value to be
        // AES-encrypted.
        AppPreferences.setToken(token);
        AppPreferences.commit();
    }

    public static String getStoredToken()
    {
        return AppPreferences.getToken();
    }

    public static void saveCounter(int counter)
    {
        AppPreferences.setCounter(String.valueOf(counter));
        AppPreferences.commit();
    }

    /**
     * increment counter;
     */

    public static int incrementCounter()
    {
        String counterStr = AppPreferences.getCounter();

        int counter = StringUtils.parseInt(counterStr);
        // A negative parse result is reset to 0 before incrementing; e.g. a stored "4" saves and
        // returns 5, and a negative value yields 1.
        if (counter < 0)
        {
            counter = 0;
        }
        counter += 1;
        AppPreferences.setCounter(String.valueOf(counter));
        AppPreferences.commit();
        return counter;
    }
    public final String getRandomCode()
    {
        return randomCode;
    }

    /************* send message for login begin ****************/
    public final void sendAuthSms(Context context)
    {

        // Marks the login as token-based and starts a new SMS-login session, timer and ack file
        // before anything is sent.
        LoginModel.useToken = true;
        SmsLoginLogger.prepareAckFile(false);
        
        SmsLoginManager.getInstance().setLoginType("smsLogin");
        SmsLoginManager.getInstance().generateDeviceSession();
        SmsLoginManager.getInstance().refreshLoginTime();
        StatisticsHelper.startTimer("time_SMDirectLogin_withToken");
        
        // Type 1 uses the first port; otherwise the type is read again and 2 or 3 choose their
        // ports, while 0 leaves destinationNumber unchanged (null on the first send).
        int operator = getOperatorType();
        if (operator == 1)
        {
        	if ( AppConfig.buildMode == BuildMode.TEST )
        	{
        		PhoneStateManager.cmccPortNumber = "106580809028421";
        	}
            destinationNumber = PhoneStateManager.cmccPortNumber;
            statParams.putValue("operator", "cmcc");
        }
        else
        {
            operator = PhoneStateManager.getInstance().getOperatorType();
            if (operator == 2)
            {
                destinationNumber = PhoneStateManager.unicomPortNumber;
                statParams.putValue("operator", "cucc");
            }
            else if (operator == 3)
            {
                destinationNumber = PhoneStateManager.telecomPortNumber;
                statParams.putValue("operator", "ctcc");
            }
        }

        if (loginMode == 1)
        {
            smsContent = getImsiDigest() + randomCode;
        }
        else if (loginMode == 2)
        {
            String encryptedIsim = getImsiDigest();
            smsContent = encryptedIsim;
            // A UUID without dashes gives 32 hex characters, appended after the IMSI digest.
            randomCode = UUID.randomUUID().toString().replaceAll("-", "");
            AppPreferences.setRandomId(randomCode);
            smsContent += randomCode;
        }

        try
        {
            // The logged content equals smsContent in both login modes.
            Logger.error(logTag, " sendSms() sending message, to=:" + destinationNumber + ", content=:"
                    + (getImsiDigest() + randomCode));
            SmsLoginManager.getInstance().getSmsInfo().setSendId(destinationNumber);
            SmsLoginManager.getInstance().getSmsInfo().setSendMsisdn(smsContent);
            SmsLoginManager.getInstance().getSmsInfo().refreshSendTime();
            
            sendStartTime = System.currentTimeMillis();
            Logger.error("jdoe", "mSendSmsAckDelayTimer:" + sendStartTime);

            // The "to" and "content" extras are what SmsResultReceiver prints in its logs.
            Intent sentIntent = new Intent("SENT_SMS_ACTION");
            sentIntent.putExtra("to", destinationNumber);
            sentIntent.putExtra("content", smsContent);
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);

            Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
            PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliveryIntent, 0);
            
            // The result receiver is registered only once for this manager, so later sends are
            // answered by the receiver and context of the first send.
            if(!receiverRegistered)
            {
                receiverRegistered = true;
                context.registerReceiver(new SmsResultReceiver(this, context), new IntentFilter("SENT_SMS_ACTION"));
            }

            if (1 == getOperatorType())
            {
                StatisticsHelper.onEvent(AppConfig.getAppContext(), "cmcc_register_SMDirect_sendMessage");
            }
            else if (2 == getOperatorType())
            {
                StatisticsHelper.onEvent(AppConfig.getAppContext(), "unicom_register_SMDirect_sendMessage");
            }
            else if (3 == getOperatorType())
            {
                StatisticsHelper.onEvent(AppConfig.getAppContext(), "telecom_register_SMDirect_sendMessage");
            }
            
            SmsManager smsManager = SmsManager.getDefault();

            // Type 3 is sent as a text message; every other type gets a data message to port 0
            // carrying the UTF-8 bytes of the body.
            if ( PhoneStateManager.getInstance().getOperatorType() == 3 )
            {
            	smsManager.sendTextMessage(destinationNumber, null,smsContent, sentPI, deliverPI);
            } 
            else
            {
                smsManager.sendDataMessage(destinationNumber, null, (short) 0, smsContent
                        .getBytes("UTF-8"), sentPI, deliverPI);
            }
            
            // Hand over to the login model 60 seconds after sending
            Handler handler = new Handler();
            // new Handler() needs a Looper on the calling thread; without one it throws and the
            // catch below records "9".
            handler.postDelayed(new SmsAckTimeoutTask(this, context), 60000);

        }
        catch (Exception e)
        {
            // "9" marks a send that threw before any broadcast; SmsResultReceiver records "0" or
            // the result code otherwise.
            SmsLoginManager.getInstance().getSmsInfo().setSendExtra("9");
        }
        
        // Logged after both success and failure, with the destination, digest and random code.
        TrackLogger.getInstance().logInfo(
                new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.smsLogCode + 7)),
                "sendSms, to :" + destinationNumber + " isim :" + getImsiDigest() + "random:"
                        + randomCode);
    }
    
    public final void resetSmsSent()
    {
        smsSent = false;
    }
    
    public final boolean isSmsSent()
    {
        return smsSent;
    }
    
    public final void sendSmsMessage(String phoneNumber, String smsContent, Context context)
    {
        try
        {
            if (context != null)
            {
                // Text longer than 70 characters is split by divideMessage and sent part by part
                // with no callback; shorter text goes through SmsSender, and a failure there opens
                // the SMS composer.
                if (smsContent.length() > 70)
                {
                    SmsManager manager = SmsManager.getDefault();
                    List<String> divideContents = manager.divideMessage(smsContent);
                    for (String text : divideContents)
                    {
                        manager.sendTextMessage(phoneNumber, null, text, null, null);
                    }
                }
                else
                {
                    sendSmsWithCallback(phoneNumber, smsContent, new SmsComposeCallback(this, context));
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including a null smsContent, ends in a send-failed toast on the given
            // context.
            Toast.makeText(context, R.string.send_failed, Toast.LENGTH_LONG).show();
        }
    }
    
    private static void sendSmsWithCallback(String number, String smsContent, SmsSendCallback callback)
    {
        // SmsSender always receives the application context, while the callback keeps the caller's
        // context.
        SmsSender.sendMessage(AppConfig.getAppContext(), number, smsContent, callback);
        Logger.error("CM_Wlan", "sendMessage phone number : " + number);
    }
    
    public static String getDecryptedStoredToken()
    {
        String token = AppPreferences.getToken();

        // An empty stored token is returned as is; a token that fails to decrypt also becomes "".
        if (token.equals(""))
        {
            return token;
        }

        try
        {
            token = AesCipherUtil.decrypt(token, "");
        }
        catch (Exception e)
        {
            token = "";
        }

        return token;
    }

    private boolean receiverRegistered = false;
    
    /**
     * @return the MD5 hex digest of the IMSI, or the installation id when it cannot be built
     */
    public final String getImsiDigest()
    {
        // Hashes the IMSI with MD5 and writes each byte as two lowercase hex digits; any
        // exception, such as a null IMSI, is logged under simLogCode + 2 and leads to the fallback
        // below.
        String imsi = "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            imsi = SimInfo.getSimInformation(AppConfig.getAppContext());
            Logger.error(logTag, "getIsim :" + imsi);
            digest.update(imsi.getBytes());
            byte[] temp = digest.digest();
            StringBuffer sb = new StringBuffer("");
            for (byte element : temp)
            {
                int i = element;
                // Maps the signed byte to 0..255 and pads with a leading zero, e.g. -1 becomes 255
                // and "ff", 10 becomes "0a".
                if (i < 0)
                {
                    i += 256;
                }
                if (i < 16)
                {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            imsi = sb.toString();
        }
        catch (Exception e)
        {
            TrackLogger.getInstance().logInfo(
                    new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.simLogCode + 2)),
                    "get imsi failed");
            e.printStackTrace();
            imsi = "";
        }

        if (imsi == null || imsi.equals(""))
        {
            // Fallback when hashing failed: the installation id with dashes removed.
            imsi = DeviceIdentifier.getInstallationId(AppConfig.getAppContext()).replaceAll("-", "");
        }

        imsiDigest = imsi;
        return imsiDigest;
    }

    public final String getCachedImsiDigest()
    {
        return getImsiDigest();
    }

    /**
     * Get wifi enabled state of the PhoneStateManager instance E.g. the wifi state may be enabled,disabled.
     * @return wifi enabled state
     */
    private boolean isWifiEnabled()
    {
        // Looks up the service again on every call and keeps it in the field that isWifiConnected
        // also assigns.
        wifiManager = (WifiManager)AppConfig.getAppContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
    
    /**
     * Get WI-FI current connection state
     * @return boolean
     */
    private boolean isWifiConnected() {
        connectivityManager = (ConnectivityManager)AppConfig.getAppContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiManager = (WifiManager)AppConfig.getAppContext().getSystemService(Context.WIFI_SERVICE);
        //a connected WI-FI counts only when it also reports an SSID
        if (netInfo != null && NetworkInfo.State.CONNECTED == netInfo.getState()) {
            WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return false;
            }
            if (wifiInfo != null) {
                this.wifiSsid = wifiInfo.getSSID();
                if (this.wifiSsid != null) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Updates the network state when the WI-FI state no longer matches the current network type.
     * @return false if the network state was updated
     */
    public static boolean isNetworkSwitchAllowed() {
        
        // Returns true unless the reported type disagrees with live Wi-Fi state, in which case
        // NetState is refreshed and false is returned.
        boolean result = true;
        
        NetworkType netTp = NetworkType.UNKNOWN;
        if (instance != null)
        {

            netTp = NetState.getInstance().getNetworkType();
            
            // MOBILE_NET or MOBILE_WAP with Wi-Fi enabled and connected, or WIFI without it, count
            // as a mismatch; UNKNOWN and other types never do.
            switch (netTp) { 
                
                // mobile network while WI-FI is connected
                case MOBILE_NET:
                    
                    if (instance.isWifiEnabled() && instance.isWifiConnected()) {
                        NetState.getInstance().updateNetworkState();
                        result = false;
                    }
                    break;
                
                // mobile network while WI-FI is connected
                case MOBILE_WAP:
                    if (instance.isWifiEnabled() && instance.isWifiConnected()) {
                        NetState.getInstance().updateNetworkState();
                        result = false;
                    }
                    break;
                
                // when WIFI switch to no network should update the ui
                case WIFI:

                    if (!instance.isWifiEnabled() || !instance.isWifiConnected()) {
                        NetState.getInstance().updateNetworkState();
                        result = false;
                    }
                    break;
                    
                case UNKNOWN:
                    break;
                    
                default:
                    break;
                
            }
        }
        return result;
    }

    /**
     * 判断SIM卡运营商与当前接入的网络运营商是否一致
     * 输入：无
     * 输出：
     *  不一致返回 true
     */
    public static boolean isSimOperatorMismatch() {
        TelephonyManager telephonyManager = (TelephonyManager)AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();
        String networkOperator =  telephonyManager.getNetworkOperator();
        // Only the first three characters of each operator code are compared, and codes shorter
        // than three characters or null count as a match.
        if ( simOperator != null && networkOperator != null 
                && simOperator.length() >=3 && networkOperator.length() >= 3 )
        {
            if ( !simOperator.substring(0, 3).equals( networkOperator.substring(0,3)) )
            {   
                return true;
            }
        }
        return false;
    }
    
    public final void sendSmsWithWebCallback(String phoneNumber, String smsContent, Context context, JSWebView webView,
            String orderId)
    {
        try
        {
            // Nothing is sent and no callback runs when context is null or the text is longer than
            // 70 characters.
            if (context != null && smsContent.length() <= 70)
            {
                SmsSendCallback callback = new SmsWebCallback(this, context, orderId, webView);
                sendSmsWithCallback(phoneNumber, smsContent, callback);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(context, R.string.send_failed, Toast.LENGTH_LONG).show();
            Logger.info("asmith", "send sms exception ");
            if (!StringUtils.isEmpty(orderId))
            {
                Logger.info("asmith", "send sms failure and send orderId to B .orderId:" + orderId);
                // orderId is escaped so it cannot end the single-quoted JavaScript string it is
                // placed in.
                String string = "javascript:setClientValue('smsSendResult','" + escapeJsString(orderId) + "')";
                webView.loadUrl(string, false);
            }
        }
    }
    private static String escapeJsString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                sb.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    public final int getSendResult() {
        return sendResult;
    }

    /**
     * Written by SmsResultReceiver once the sent broadcast arrives.
     */
    public final void setSendResult(int sendResult) {
        this.sendResult = sendResult;
    }
}
