/*
 * Keeps the app's process-wide settings and helpers in static fields: the endpoints and signing
 * key chosen by buildMode, a shared Context, the token or timestamp added to request URLs, and a
 * cookie string held both in memory and in AppPreferences. initConfig fills every endpoint field
 * for the fixed buildMode, and each getter calls it lazily when its own field is still null, so
 * any getter can be the first to trigger it. clearAppData is the startup routine: it refreshes the
 * timestamp, empties the temp folder, touches the network, login and phone-state singletons, and
 * reloads the saved cookies so that getCookieString and loadCookies see them. The remaining
 * methods are mostly independent: they turn server result codes into localized text, launch the
 * APK installer, build the User-Agent, read assets and /proc/meminfo, track version upgrades and
 * exit or restart the process.
 */
package com.obletec.bplusc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.TrafficStatistics.TrafficUtil;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.cache.DatabaseCloser;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * <p>
 * 此类存放应用实例常用的参数及方法
 */
public final class AppConfig {

    /**
     * 当前应用编译的版本，构建应用时此处需要修改以区分不同的应用版本 <br/>
     * <li> FORMAL: 正式发布客户端 </li><li> CO_DEBUG: 联调客户端 </li><li> TEST: 测试客户端
     * </li><li> SELF_BUILT: 自建环境 </li>
     */
    public static final BuildMode buildMode = BuildMode.FORMAL; // 发布

    /**
     * 当前的客户端版本号，
     * 格式为：CMREADBC_Android_分辨率_客户端版本号_特色版本号/渠道号。
     */
    public static String appVersion = null;

    /** 请求加密密钥 */
    private static String signKey = null;

    /** portal地址 */
    public static String portalApi = null;

    /** 下载地址 */
    private static String downloadHost = null;

    /** 充值信息地址 */
    private static String chargeTemplateUrl = null;

    /** fcode地址，根据当前版本，指向不同环境 */
    private static String fcodeUrl = null;

    /**
     * Cached Context shared by the screen-size getters and exitApp. It is filled by setAppContext
     * or resolved lazily by getAppContext. While it stays null, every getAppContext call retries
     * the lookup.
     */
    private static Context appContext = null;

    /** 令牌，用于替换timestamp */
    private static String tokenId = null;

    /** 时间戳，用于请求参数 */
    private static String timeStamp = null;

    /** 控制是否输出运行日志开关 */
    public static boolean loggable = false;

    /**
     * Set only by checkVersionUpgrade, so it reads false until that method has run in this
     * process.
     */
    private static boolean firstStart;

    /** 为true时表示初始化应用完成 */
    public static boolean ready = false;

    /** The push client was started after the server's descriptions allowed it. */
    public static boolean isPushStarted = false;

    /** The server offers the Migu subscription. */
    private static boolean miguEnabled = false;

    /**
     * Created eagerly when the class loads. Every field of the class is static, so this object
     * holds no state of its own; getInstance always returns this same object.
     */
    private static final AppConfig instance = new AppConfig();
    
    /** cookies相关 */
    private static String cookies = "";
    
    
	/**
	 * Resolves the context in a fixed order: the context HttpUtils already holds, then the
	 * application context of the current activity, then ContextUtil. The first non-null source
	 * wins and is cached. If all three give null, null is returned and the next call searches
	 * again.
	 */
	public static Context getAppContext() {
        if (appContext == null) {
            // HttpUtils is checked first, so once it has a context, that context is the one cached
            // here, even if an activity is also running.
            if(HttpUtils.getContext() != null) {
                appContext = HttpUtils.getContext();
            } else if(CMActivity.getCurrentActivity() != null){            	
                // Uses the application context rather than the activity itself, so the cached
                // value does not keep a finished activity alive.
                appContext = CMActivity.getCurrentActivity().getApplicationContext();
                // Pushes the same context into HttpUtils. Callers that read HttpUtils.getContext()
                // directly, such as restartApp and getServerResponseMessage, then find it too.
                HttpUtils.init(appContext); //初始化HttpUtils中的context
            } else {
                // Last fallback. Whatever ContextUtil returns is stored, so a null here leaves the
                // field null and the lookup runs again on the next call.
                appContext = ContextUtil.getContext();
            }
		}
        return appContext;
	}

    /**
     * 设置应用上下文
     *
     * @param context
     */
    public static void setAppContext(Context context) {
        // Overrides any value getAppContext cached earlier. Passing null makes the next
        // getAppContext call resolve the context again from HttpUtils, the current activity or
        // ContextUtil.
        appContext = context;
    }

    /**
     * 清理临时文件
     *
     */
    public static void clearAppData(Context context) {

        // Runs first, so that requests made by the singletons started below already carry a fresh
        // timestamp through getTimeStamp and appendAuthParam.
        updateTimeStamp();
        /*
         * 清理temp暂存文件夹
         */
        Logger.debug("BPlusCApp", "clearTempFile");
        try {
            // Only the direct children of the temp directory are deleted. File.delete fails on a
            // non-empty subdirectory, so nested folders and their contents survive; a false return
            // from delete is ignored.
            File tempDir = new File(StorageUtil.getTempDir());
            if (tempDir.exists()) {
                File[] confileArr = tempDir.listFiles();
                for (int i = 0; i < confileArr.length; i++) {
                    confileArr[i].delete();
                }
            }
        } catch (Exception e) {
            // Any exception while clearing is logged and swallowed, so startup always goes on to
            // the steps below.
            Logger.error("BPlusCApp", "clearTempFile error");
            e.printStackTrace();
        }

        // The returned instance is discarded. The call matters only for what NetState.getInstance
        // does on first use.
        NetState.getInstance(); 
        
        // Login state is set up before the device id and cookie steps below; this method does not
        // depend on its result.
        LoginModel.initialize(context);    //初始化登录信息
        // Like NetState above, the instance is discarded; the call is kept for its first-use
        // effect.
        PhoneStateManager.getInstance();
        
        // A device id is generated only when none is stored yet. The value returned by
        // DeviceIdentifier.getDeviceId is not used here.
        if ("".equals(AppPreferences.getDeviceId())) {
        	DeviceIdentifier.getDeviceId(context);
        }
        
        // Loads the persisted cookie string written by saveCookies. Before this line runs, cookies
        // holds "", which loadCookies treats as "no cache" and answers by reading the WebView
        // cookie store.
        cookies = AppPreferences.getKeepCookies();
    }

    /**
     * 获取当前应用客户端版本号
     *
     * @return String版本号
     */
    public static String getAppVersion() {
        // Lazy initialization. appVersion is public and writable, and a direct assignment survives
        // here only until something calls initConfig again.
        if (appVersion == null) {
            initConfig();
        }
        return appVersion;
    }

    /**
     * Sets all six endpoint fields (appVersion, signKey, chargeTemplateUrl, portalApi,
     * downloadHost, fcodeUrl) from buildMode on every call, overwriting any earlier values.
     * buildMode is a compile-time constant, so only one branch is ever taken in a given build.
     * portalApi and downloadHost carry no scheme, unlike chargeTemplateUrl and fcodeUrl, so
     * callers add one themselves.
     */
    public static void initConfig() {
        switch (buildMode) {
            // The branch taken by this build, because buildMode is FORMAL. Its appVersion contains
            // the same version text that getVersionName returns.
            case FORMAL:
                appVersion = "CMREADBC_Android_WH_V5.86_specprein_160308";
                signKey = "YOUR_SIGN_KEY_1";
                chargeTemplateUrl = "http://client.bookapp.example/obletec/downloadChargeTemplate";
                portalApi = "client.bookapp.example/obletec/portalapi";
                downloadHost = "dl.bookapp.example";
                fcodeUrl = "http://mgx.bookapp.example:80/miguxing_api/fcode/getFCode";
                break;
            // Used when buildMode is CO_DEBUG. The charge, portal, download and fcode endpoints
            // are on four separate hosts.
            case CO_DEBUG:
                appVersion = "OBLETEC_Android_WH_V1.50_110222";
                signKey = "YOUR_SIGN_KEY_2";
                chargeTemplateUrl = "http://203.0.113.1:3072/obletec/downloadChargeTemplate";
                portalApi = "203.0.113.2:9092/obletec/portalapi";
                downloadHost = "203.0.113.3:19080";
                fcodeUrl = "http://203.0.113.4:80/miguxing_api/fcode/getFCode";
                break;
            // Used when buildMode is TEST. The charge, portal and download endpoints share one
            // host and port; fcode uses the same host as CO_DEBUG.
            case TEST:
                appVersion = "OBLETEC_Android1.6_WH_V1.02_100617";
                signKey = "YOUR_SIGN_KEY_3";
                chargeTemplateUrl = "http://203.0.113.3:18081/obletec/downloadChargeTemplate";
                portalApi = "203.0.113.3:18081/obletec/portalapi";
                downloadHost = "203.0.113.3:18081";
                fcodeUrl = "http://203.0.113.4:80/miguxing_api/fcode/getFCode";
                break;
            // Used when buildMode is SELF_BUILT. It reuses the TEST appVersion and signing key but
            // points charge, portal and download at a local host that each developer edits.
            case SELF_BUILT:
                appVersion = "OBLETEC_Android1.6_WH_V1.02_100617";
                signKey = "YOUR_SIGN_KEY_3";
                // TODO 按照个体情况修改：
                chargeTemplateUrl = "http://10.10.58.171:9990/obletec" + "/downloadChargeTemplate";
                // portalApi and downloadHost must name the same host and port as chargeTemplateUrl
                // above when this branch is edited.
                portalApi = "10.10.58.171:9990/obletec/portalapi";
                downloadHost = "10.10.58.171:9990";
                fcodeUrl = "http://203.0.113.4:80/miguxing_api/fcode/getFCode";
                break;
            // Reached only if BuildMode has a constant other than the four handled above. It sets
            // the same hosts as FORMAL but an older appVersion and a different key.
            default:
            	appVersion = "OBLETEC_Android_WH_V1.74.2_130506";
                signKey = "YOUR_SIGN_KEY_4";
                chargeTemplateUrl = "http://client.bookapp.example/obletec/downloadChargeTemplate";
                portalApi = "client.bookapp.example/obletec/portalapi";
                downloadHost = "dl.bookapp.example";
                fcodeUrl = "http://mgx.bookapp.example:80/miguxing_api/fcode/getFCode";
                break;
        }

    }

    /**
     * 获取数据发送加密密钥
     *
     * @return 加密密钥
     */
    public static String getSignKey() {
        // Loads the configuration only when the key has not been set yet; later calls return the
        // cached value.
        if (signKey == null) {
            initConfig();
        }
        return signKey;
    }

    /**
     * 获取下载地址
     *
     * @return String
     */
    public static String getDownloadHost() {
        // Same lazy pattern as getSignKey. The value is a host, optionally with a port, with no
        // scheme or path.
        if (downloadHost == null) {
            initConfig();
        }
        return downloadHost;
    }

    /**
     * portalApi is also a public field, so callers can read it directly. Reading it that way
     * before any getter has run gives null; this getter fills it first.
     */
    public static String getPortalApi() {
        if (portalApi == null) {
            initConfig();
        }
        return portalApi;
    }

    /**
     * 重启应用
     */
    public static void restartApp() {
        // Reads the context from HttpUtils and not from getAppContext, so HttpUtils must already
        // hold a context (getAppContext or HttpUtils.init sets it). Otherwise this line throws a
        // NullPointerException.
        ActivityManager am = (ActivityManager) HttpUtils.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        am.restartPackage(HttpUtils.getContext().getPackageName());
        // A new ExitHandler is created on the calling thread, so this method must run on a thread
        // that has a Looper, such as the main thread.
        Handler exit = new ExitHandler();
        Message msg = new Message();
        // The empty message reaches ExitHandler 300 ms later, after restartPackage has returned.
        exit.sendMessageDelayed(msg, 300L);
    }

    /**
     * 退出当前应用
     */
    public static void exitApp() {
        // Before the bookshelf activity has started, the call only logs; services keep running and
        // the process stays alive.
        if (!LocalMainActivity.isStarted()) {
            // 初始化未完成时不停止服务
            Logger.debug("xr", "[BPlusCApp] exitApp ismInitCompleteFlag = false");

        } else {
            // Cleanup runs in a fixed order: stop the download service, upload traffic figures
            // when enabled, close every database, then end the process. Nothing after System.exit
            // runs.
            getAppContext().stopService(
                    new Intent(getAppContext(), DownloadContentService.class));
            // trafficStatEnabled starts false and is a public field, so the upload happens only
            // after other code sets it to true.
            if (trafficStatEnabled) {
                TrafficUtil.uploadTraffic(ContextUtil.getContext());
            }
            DatabaseCloser.closeAll();
            System.exit(0);
        }
    }

    //流量统计开关 默认关闭
    public static boolean trafficStatEnabled = false;

    /**
     * 通过服务器返回代码得到提示信息
     *
     * @param resultCode
     * @return String
     */
    public static String getServerResponseMessage(String resultCode) {
        // Parses the code once and picks a string resource for it. Nearly every case returns the
        // plain message; cases 20021 to 20024 and the default case append the raw code in
        // brackets. The result is null only when HttpUtils holds no context.
        String info = null;
        // Every branch below calls HttpUtils.getContext(), so this guard is what stops a
        // NullPointerException when no context has been set yet.
        if (HttpUtils.getContext() == null) {
            return null;
        }
        // Only the int result is matched below. The original resultCode string is still used as-is
        // when it is appended to the message.
        int code = StringUtils.parseInt(resultCode);
        switch (code) {
            // Code 0 returns the success text without a code suffix.
            case 0:
                // 成功
                info = HttpUtils.getContext().getString(R.string.server_response_success);
                break;
            // -3 has its own message, while -2, -1 and 2004 all share the generic network error
            // hint.
            case -3:
                // 非WAP网络用户访问网关
                info = HttpUtils.getContext().getString(R.string.sendRequest_wap2net_error);
                break;
            // Stacked case labels fall through to a single assignment, so -2 and -1 get the same
            // text.
            case -2:
            case -1:
                info = HttpUtils.getContext().getString(R.string.network_error_hint);
                break;
            // Gives the same hint text as the default case, but without the "(code)" suffix the
            // default adds.
            case 2004:
                info = HttpUtils.getContext().getString(R.string.network_error_hint);
                break;
            case 2006:
                info = HttpUtils.getContext().getString(R.string.server_response_2006);
                break;
            case 2010:
                info = HttpUtils.getContext().getString(R.string.server_response_2010);
                break;
            case 2013:
                info = HttpUtils.getContext().getString(R.string.server_response_2013);
                break;
            case 2016:
                info = HttpUtils.getContext().getString(
                        R.string.server_response_subscribe_error);
                break;
            case 2017:
                info = HttpUtils.getContext().getString(R.string.server_response_2017);
                break;
            case 2019:
                info = HttpUtils.getContext().getString(R.string.server_response_2019);
                break;
            case 2020:
                info = HttpUtils.getContext().getString(R.string.server_response_2020);
                break;
            case 2021:
                info = HttpUtils.getContext().getString(R.string.server_response_2021);
                break;
            case 2022:
                // 重复订购
                info = HttpUtils.getContext().getString(R.string.server_response_duplicate_subscribe_error);
                break;
            case 2023:
                info = HttpUtils.getContext().getString(R.string.server_response_2023);
                break;
            case 2024:
                info = HttpUtils.getContext().getString(R.string.server_response_2024);
                break;
            case 2025:
                info = HttpUtils.getContext().getString(R.string.server_response_2025);
                break;
            case 2026:
                info = HttpUtils.getContext().getString(R.string.server_response_2026);
                break;
            case 2027:
                info = HttpUtils.getContext().getString(R.string.server_response_2027);
                break;
            case 2028:
                info = HttpUtils.getContext().getString(R.string.server_response_2028);
                break;
            case 2029:
                info = HttpUtils.getContext().getString(R.string.server_response_2029);
                break;
            case 2030:
                info = HttpUtils.getContext().getString(R.string.server_response_2030);
                break;
            case 2031:
                info = HttpUtils.getContext().getString(R.string.server_response_2031);
                break;
            case 2033:
                info = HttpUtils.getContext().getString(R.string.server_response_2033);
                break;
            case 2034:
                info = HttpUtils.getContext().getString(R.string.server_response_2034);
                break;
            case 2040:
                info = HttpUtils.getContext().getString(R.string.server_response_2040);
                break;
            case 2041:
                info = HttpUtils.getContext().getString(R.string.server_response_2041);
                break;
            case 2042:
                info = HttpUtils.getContext().getString(R.string.server_response_2042);
                break;
            case 2043:
                info = HttpUtils.getContext().getString(R.string.server_response_2043);
                break;
            case 2044:
                info = HttpUtils.getContext().getString(R.string.server_response_2044);
                break;
            case 2045:
                info = HttpUtils.getContext().getString(R.string.server_response_2045);
                break;
            case 2046:
                info = HttpUtils.getContext().getString(R.string.server_response_2046);
                break;
            case 2048:
                info = HttpUtils.getContext().getString(R.string.server_response_2048);
                break;
            case 2049:
                info = HttpUtils.getContext().getString(R.string.server_response_2049);
                break;
            case 2051:
                info = HttpUtils.getContext().getString(R.string.server_response_2051);
                break;

            case 2055:
                info = HttpUtils.getContext().getString(R.string.server_response_2055);
                break;

            // The three codes share one string resource whose name lists all of them.
            case 3103:
            case 3104:
            case 3105:
                info = HttpUtils.getContext().getString(R.string.server_response_3103_3104_3105);
                break;
            // 3106 and 3107 share one message, in the same way as 3103 to 3105 above.
            case 3106:
            case 3107:
                info = HttpUtils.getContext().getString(R.string.server_response_3106_3107);
                break;
            case 3115:
                info = HttpUtils.getContext().getString(R.string.server_response_3115);
                break;
            case 3119:
                info = HttpUtils.getContext().getString(R.string.server_response_3119);
                break;
            case 3123:
                info = HttpUtils.getContext().getString(R.string.server_response_3123);
                break;
            case 3124:
                info = HttpUtils.getContext().getString(R.string.server_response_3124);
                break;
            case 3125:
                info = HttpUtils.getContext().getString(R.string.server_response_3125);
                break;
            case 4001:
                info = HttpUtils.getContext().getString(R.string.server_response_4001);
                break;
            case 4002:
                info = HttpUtils.getContext().getString(R.string.server_response_4002);
                break;
            case 4013:
                info = HttpUtils.getContext().getString(R.string.server_response_4013);
                break;
            case 4017:
                info = HttpUtils.getContext().getString(R.string.server_response_4017);
                break;
            case 6100:
                info = HttpUtils.getContext().getString(R.string.server_response_6100);
                break;
            case 6101:
                info = HttpUtils.getContext().getString(R.string.server_response_6101);
                break;
            case 6102:
                info = HttpUtils.getContext().getString(R.string.server_response_6102);
                break;
            case 6105:
                info = HttpUtils.getContext().getString(R.string.server_response_6105);
                break;
            case 6201:
                info = HttpUtils.getContext().getString(R.string.server_response_6201);
                break;
            case 6301:
                info = HttpUtils.getContext().getString(R.string.server_response_6301);
                break;
            case 6403:
                info = HttpUtils.getContext().getString(R.string.server_response_6403);
                break;
            case 6404:
                info = HttpUtils.getContext().getString(R.string.server_response_6404);
                break;
            case 6405:
                info = HttpUtils.getContext().getString(R.string.server_response_6405);
                break;
            case 6406:
                info = HttpUtils.getContext().getString(R.string.server_response_6406);
                break;
            case 6407:
                info = HttpUtils.getContext().getString(R.string.server_response_6407);
                break;
            case 7000:
                info = HttpUtils.getContext().getString(R.string.server_response_7000);
                break;
            case 7004:
                info = HttpUtils.getContext().getString(R.string.server_response_7004);
                break;
            case 7005:
                info = HttpUtils.getContext().getString(R.string.server_response_7005);
                break;
            case 7006:
                info = HttpUtils.getContext().getString(R.string.server_response_7006);
                break;
            case 7010:
                info = HttpUtils.getContext().getString(R.string.server_response_7010);
                break;
            case 7011:
                info = HttpUtils.getContext().getString(R.string.server_response_7011);
                break;
            case 7012:
                info = HttpUtils.getContext().getString(R.string.server_response_7012);
                break;
            case 7013:
                info = HttpUtils.getContext().getString(R.string.server_response_7013);
                break;
            case 7015:
                info = HttpUtils.getContext().getString(R.string.server_response_7015);
                break;
            case 7016:
                info = HttpUtils.getContext().getString(R.string.server_response_7016);
                break;
            case 7018:
                info = HttpUtils.getContext().getString(R.string.server_response_7018);
                break;
            case 7019:
                info = HttpUtils.getContext().getString(R.string.server_response_7019);
                break;
            case 7020:
                info = HttpUtils.getContext().getString(R.string.server_response_7020);
                break;
            // Case labels in a switch can appear in any order, so 7022 sitting before 7021 changes
            // nothing.
            case 7022:
                info = HttpUtils.getContext().getString(R.string.server_response_7022);
                break;
            case 7021:
                info = HttpUtils.getContext().getString(R.string.server_response_7021);
                break;
            case 7023:
                info = HttpUtils.getContext().getString(R.string.server_response_7023);
                break;
            // 7031, 7032 and 7033 share one string resource.
            case 7031:
            case 7032:
            case 7033:
                info = HttpUtils.getContext().getString(R.string.server_response_7031_7032_7033);
                break;
            case 7034:
                info = HttpUtils.getContext().getString(R.string.server_response_7034);
                break;
            case 7038:
                info = HttpUtils.getContext().getString(R.string.server_response_7038);
                break;
            case 7070:
                info = HttpUtils.getContext().getString(R.string.server_response_7070);
                break;
            case 7071:
                info = HttpUtils.getContext().getString(R.string.server_response_7071);
                break;
            case 7072:
                info = HttpUtils.getContext().getString(R.string.server_response_7072);
                break;
            case 7073:
                info = HttpUtils.getContext().getString(R.string.server_response_7073);
                break;
            case 7074:
                info = HttpUtils.getContext().getString(R.string.server_response_7074);
                break;
            case 7075:
                info = HttpUtils.getContext().getString(R.string.server_response_7075);
                break;
            case 7076:
                info = HttpUtils.getContext().getString(R.string.server_response_7076);
                break;
            // Four codes share one message; none of them adds the code suffix.
            case 7087:
            case 7088:
            case 7089:
            case 7090:
                info = HttpUtils.getContext()
                        .getString(R.string.server_response_7087_7088_7089_7090);
                break;
            case 7091:
                info = HttpUtils.getContext().getString(R.string.server_response_7091);
                break;
            case 7094:
                info = HttpUtils.getContext().getString(R.string.server_response_7094);
                break;
            case 7099:
                info = HttpUtils.getContext().getString(R.string.server_response_7099);
                break;
            case 7103:
                info = HttpUtils.getContext().getString(R.string.server_response_7103);
                break;
            case 7104:
                info = HttpUtils.getContext().getString(R.string.server_response_7104);
                break;

            case 7108:
                info = HttpUtils.getContext().getString(R.string.server_response_7108);
                break;

            case 7109:
                info = HttpUtils.getContext().getString(R.string.server_response_7109);
                break;

            case 7111:
                info = HttpUtils.getContext().getString(R.string.server_response_7111);
                break;
            case 7112:
                info = HttpUtils.getContext().getString(R.string.server_response_7112);
                break;
            case 7113:
                info = HttpUtils.getContext().getString(R.string.server_response_7113);
                break;
            case 7118:
                info = HttpUtils.getContext().getString(R.string.server_response_7118);
                break;
            case 7119:
                info = HttpUtils.getContext().getString(R.string.server_response_7119);
                break;
            case 7120:
                info = HttpUtils.getContext().getString(R.string.server_response_7120);
                break;
            case 7121:
                info = HttpUtils.getContext().getString(R.string.server_response_7121);
                break;
            case 7155:
                info = HttpUtils.getContext().getString(R.string.server_response_7155);
                break;
            case 8002:
                info = HttpUtils.getContext().getString(R.string.server_response_8002);
                break;
            case 8010:
                info = HttpUtils.getContext().getString(R.string.server_response_8010);
                break;
            case 8011:
                info = HttpUtils.getContext().getString(R.string.server_response_8011);
                break;
            case 8012:
                info = HttpUtils.getContext().getString(R.string.server_response_8012);
                break;
            case 8013:
                info = HttpUtils.getContext().getString(R.string.server_response_8013);
                break;
            case 8014:
                info = HttpUtils.getContext().getString(R.string.server_response_8014);
                break;
            case 8015:
                info = HttpUtils.getContext().getString(R.string.server_response_8015);
                break;
            case 8016:
                info = HttpUtils.getContext().getString(R.string.server_response_8016);
                break;
            case 8017:
                info = HttpUtils.getContext().getString(R.string.server_response_8017);
                break;
            case 8018:
                info = HttpUtils.getContext().getString(R.string.server_response_8018);
                break;
            case 8019:
                info = HttpUtils.getContext().getString(R.string.server_response_8019);
                break;
            case 8020:
                info = HttpUtils.getContext().getString(R.string.server_response_8020);
                break;
            case 8021:
                info = HttpUtils.getContext().getString(R.string.server_response_8021);
                break;
            case 8022:
                info = HttpUtils.getContext().getString(R.string.server_response_8022);
                break;
            case 8023:
                info = HttpUtils.getContext().getString(R.string.server_response_8023);
                break;
            case 8024:
                info = HttpUtils.getContext().getString(R.string.server_response_8024);
                break;
            case 8025:
                info = HttpUtils.getContext().getString(R.string.server_response_8025);
                break;
            case 8026:
                info = HttpUtils.getContext().getString(R.string.server_response_8026);
                break;
            case 9006:
                info = HttpUtils.getContext().getString(R.string.server_response_9006);
                break;
            case 9007:
                info = HttpUtils.getContext().getString(R.string.server_response_9007);
                break;
            case 9009:
                info = HttpUtils.getContext().getString(R.string.server_response_9009);
                break;
            case 9110:
                info = HttpUtils.getContext().getString(R.string.server_response_9110);
                break;
            case 20003:
                info = HttpUtils.getContext().getString(R.string.server_response_20003);
                break;
            case 20006:
                info = HttpUtils.getContext().getString(R.string.server_response_20006);
                break;
            case 20007:
                info = HttpUtils.getContext().getString(R.string.server_response_20007);
                break;
            case 20009:
                info = HttpUtils.getContext().getString(R.string.server_response_20009);
                break;
            case 20010:
                info = HttpUtils.getContext().getString(R.string.server_response_20010);
                break;
            case 20012:
                info = HttpUtils.getContext().getString(R.string.server_response_20012);
                break;
            case 20013:
                info = HttpUtils.getContext().getString(R.string.server_response_20013);
                break;
            case 20014:
                info = HttpUtils.getContext().getString(R.string.server_response_20014);
                break;
            case 20015:
                info = HttpUtils.getContext().getString(R.string.server_response_20015);
                break;
            // These four codes share one message with the code appended. For example "20022" gives
            // the shared text followed by "(20022)", so the user can tell the cases apart.
            case 20021:
            case 20022:
            case 20023:
            case 20024:
                // 提示信息后附加错误代码
                info = HttpUtils.getContext().getString(R.string.server_response_20021_22_23_24) + "("
                        + resultCode + ")";
                break;
            case 20025:
                info = HttpUtils.getContext().getString(R.string.server_response_20025);
                break;
            case 20027:
                info = HttpUtils.getContext().getString(R.string.server_response_20027);
                break;
            case 20029:
                info = HttpUtils.getContext().getString(R.string.server_response_20029);
                break;
            case 20030:
                info = HttpUtils.getContext().getString(R.string.server_response_20030);
                break;
            case 20031:
                info = HttpUtils.getContext().getString(R.string.server_response_20031);
                break;
            case 20032:
                info = HttpUtils.getContext().getString(R.string.server_response_20032);
                break;
            case 20033:
                info = HttpUtils.getContext().getString(R.string.server_response_20033);
                break;
            case 20034:
                info = HttpUtils.getContext().getString(R.string.server_response_20034);
                break;
            case 20035:
                info = HttpUtils.getContext().getString(R.string.server_response_20035);
                break;
            case 20036:
                info = HttpUtils.getContext().getString(R.string.server_response_20036);
                break;
            case 20037:
                info = HttpUtils.getContext().getString(R.string.server_response_20037);
                break;
            case 20041:
                info = HttpUtils.getContext().getString(R.string.server_response_20041);
                break;
            case 20042:
                info = HttpUtils.getContext().getString(R.string.server_response_20042);
                break;
            case 20044:
                info = HttpUtils.getContext().getString(R.string.server_response_20044);
                break;
            case 20045:
                info = HttpUtils.getContext().getString(R.string.server_response_20045);
                break;
            case 20046:
                info = HttpUtils.getContext().getString(R.string.server_response_20046);
                break;
            case 20047:
                info = HttpUtils.getContext().getString(R.string.server_response_20047);
                break;
            case 20058:
                info = HttpUtils.getContext().getString(R.string.server_response_20058);
                break;
            case 20059:
                info = HttpUtils.getContext().getString(R.string.server_response_20059);
                break;
            case 20061:
                info = HttpUtils.getContext().getString(R.string.server_response_20061);
                break;
            case 20063:
                info = HttpUtils.getContext().getString(R.string.server_response_20063);
                break;
            case 20064:
                info = HttpUtils.getContext().getString(R.string.server_response_20064);
                break;
            case 20065:
                info = HttpUtils.getContext().getString(R.string.server_response_20065);
                break;
            case 20066:
                info = HttpUtils.getContext().getString(R.string.server_response_20066);
                break;
            case 20067:
                info = HttpUtils.getContext().getString(R.string.server_response_20067);
                break;
            case 20068:
                info = HttpUtils.getContext().getString(R.string.server_response_20068);
                break;
            case 20070:
                info = HttpUtils.getContext().getString(R.string.server_response_20070);
                break;
            case 20072:
                info = HttpUtils.getContext().getString(R.string.server_response_20072);
                break;
            case 20078:
                info = HttpUtils.getContext().getString(R.string.server_response_20078);
                break;
            case 20079:
                info = HttpUtils.getContext().getString(R.string.server_response_20079);
                break;
            case 20080:
                info = HttpUtils.getContext().getString(R.string.server_response_20080);
                break;
            case 20081:
                info = HttpUtils.getContext().getString(R.string.server_response_20081);
                break;
            case 20082:
                info = HttpUtils.getContext().getString(R.string.server_response_20082);
                break;
            case 20083:
                info = HttpUtils.getContext().getString(R.string.server_response_20083);
                break;
            case 20084:
                info = HttpUtils.getContext().getString(R.string.server_response_20084);
                break;
            case 20091:
                info = HttpUtils.getContext().getString(R.string.server_response_20091);
                break;
            case 20092:
                info = HttpUtils.getContext().getString(R.string.server_response_20092);
                break;
            case 20094:
                info = HttpUtils.getContext().getString(R.string.server_response_20094);
                break;
            case 20095:
                info = HttpUtils.getContext().getString(R.string.server_response_20095);
                break;
            case 20096:
                info = HttpUtils.getContext().getString(R.string.server_response_20096);
                break;
            case 20097:
                info = HttpUtils.getContext().getString(R.string.server_response_20097);
                break;
            case 20098:
                info = HttpUtils.getContext().getString(R.string.server_response_20098);
                break;
            case 20100:
                info = HttpUtils.getContext().getString(R.string.server_response_20100);
                break;
            case 20101:
                info = HttpUtils.getContext().getString(R.string.server_response_20101);
                break;
            case 20102:
                info = HttpUtils.getContext().getString(R.string.server_response_20102);
                break;
            case 20103:
                info = HttpUtils.getContext().getString(R.string.server_response_20103);
                break;
            case 20104:
                info = HttpUtils.getContext().getString(R.string.server_response_20104);
                break;
            case 20117:
                info = HttpUtils.getContext().getString(R.string.server_response_20117);
                break;
            case 20119:
                info = HttpUtils.getContext().getString(R.string.server_response_20119);
                break;
            case 20121:
                info = HttpUtils.getContext().getString(R.string.server_response_20121);
                break;
            case 26926:
                info = HttpUtils.getContext().getString(R.string.server_response_26926);
                break;
            case 30001:
                info = HttpUtils.getContext().getString(R.string.server_response_30001);
                break;
            case 30011:
                info = HttpUtils.getContext().getString(R.string.server_response_30011);
                break;
            case 30016:
                info = HttpUtils.getContext().getString(R.string.server_response_30016);
                break;
            case 30017:
                info = HttpUtils.getContext().getString(R.string.server_response_30017);
                break;
            case 30018:
                info = HttpUtils.getContext().getString(R.string.server_response_30018);
                break;
            case 30019:
                info = HttpUtils.getContext().getString(R.string.server_response_30019);
                break;
            case 30022:
                info = HttpUtils.getContext().getString(R.string.server_response_30022);
                break;
            case 30023:
                info = HttpUtils.getContext().getString(R.string.server_response_30023);
                break;
            case 30024:
                info = HttpUtils.getContext().getString(R.string.server_response_30024);
                break;

            default:
                // 默认提示
                info = HttpUtils.getContext().getString(R.string.network_error_hint);
                // An unlisted code, for example "99999", gives the network error hint followed by
                // "(99999)". A null code gives the hint alone.
                if (resultCode != null) {
                    info += "(" + resultCode + ")";
                }
                break;
        }
        return info;
    }

    public static void installApk(Context context, String apkPath) {
        // Hides the eye-protection overlay before the installer screen opens.
        EyeProtectionManager.getInstance().hide();
        File file = new File(apkPath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Replaces the data set by the constructor with the same URI plus the APK MIME type, which
        // is what lets the system package installer resolve the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);// 凡是，不是Activity上下文去启动Activity，都需要添加Flag
    }

    /**
     * 转换字串的HASH值为字串形式
     *
     * @param str 需要转换的字串
     * @return String 转换后字串
     */
    public static String toHashString(String str) {

        // Returns String.hashCode as decimal text, so the result can be negative. For example "a"
        // gives "97", and null gives null.
        return (str != null) ? String.valueOf(str.hashCode()) : null;
    }

    /**
     * 显示一个Toast提示
     *
     * @param text toast文字信息
     * @param context
     */
    public static void showToast(String text, Context context) {
        // A null context is skipped silently, so no toast appears and nothing is logged.
        if (context != null) {
            Toast.makeText(context, text,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a User-Agent of the form CMREADBC_Android_<res>_V5.86(<res>;<brand>;<model>;Android
     * <release>;cn;); where <res> is HttpUtils.getScreenResolution() and appears twice. The
     * version comes from getVersionName, not from appVersion, so changing buildMode does not
     * change it.
     */
    public static String getUserAgent() {
        String	devicebrand= android.os.Build.MANUFACTURER;
        String	devicemodel= android.os.Build.MODEL;
        String androidversion =  Build.VERSION.RELEASE;
        String resolution = HttpUtils.getScreenResolution();
        StringBuilder builder = new StringBuilder();
        builder.append("CMREADBC_Android_").append(resolution)
                .append("_").append(getVersionName()).append("(")
                .append(resolution).append(";").append(devicebrand).append(";").append(devicemodel)
                .append(";").append("Android ").append(androidversion).append(";").append("cn;);");
        return builder.toString();
    }

    /**
     * 取得版本名
     *
     * @return
     */

    public static String getVersionName() {
        // A fixed literal. It matches the version text inside the FORMAL appVersion, but the two
        // are not linked, so both must be changed together.
        return "V5.86";
    }

    /**
     * 设置tokenId，令牌
     *
     * @param id
     */
    public static void setTokenId(String id) {
        // A non-empty token makes appendAuthParam add tokenid instead of timestamp; null or an
        // empty string switches it back to the timestamp.
        tokenId = id;
    }

    public static String getTokenId() {
        // Returns the token exactly as set, including null when none has been set.
        return tokenId;
    }

    /** The user ticket answer last read by the order page (the file of getUserTicketInfo). */
    private static String userTokenXml = null;

    public static void setUserTokenXml(String xml) {
        // Only stores the string; nothing else in this class reads or changes it.
        userTokenXml = xml;
    }

    /**
     * 更新时间戳
     */
    public static void updateTimeStamp() {
        //java毫秒时间戳
        timeStamp = String.valueOf(new Date().getTime());
        // The value is epoch milliseconds as decimal text; it is replaced only by the next
        // updateTimeStamp call.
        Logger.info("BPlusCApp", "update time stamp: " + timeStamp);
    }

    /**
     * 获取时间戳，http请求参数
     *
     * @return
     */
    public static String getTimeStamp() {
        // A null timestamp means neither clearAppData nor updateTimeStamp has run yet. It is
        // filled on demand and logged as an error so that ordering can be spotted.
        if (timeStamp == null) {
            Logger.error("BPlusCApp", "update time stamp because it's null !");
            updateTimeStamp();
        }
        return timeStamp;
    }

    /**
     * 拼接时间戳或令牌参数，有令牌时拼接令牌，否则拼接时间戳
     *
     * @return
     */
    public static String appendAuthParam(String url) {
        // The parameter is always joined with "&", so url must already contain a query part. For
        // example, "p?a=1" becomes "p?a=1&tokenid=T" when a token is set, or
        // "p?a=1&timestamp=<ms>" when it is not.
        url = (!StringUtils.isEmpty(tokenId)) ? url + "&tokenid=" + tokenId : url + "&timestamp="
                + getTimeStamp();
        // Returns a new string; the url passed in is never changed in place.
        return url;
    }

    /**
     * 读取asset目录下资源文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetFile(Context context, String fileName) {
        // Returns the whole asset as text. The buffer is sized from available() and filled with a
        // single read, and the bytes are decoded with the platform default charset. On an
        // IOException, for example a missing asset, the result is "".
        AssetManager am = context.getAssets();  //获取到AssetManager
        String jsonString = "";// 存放一下解析后的数据
        InputStream inputStream = null; // 用于接收输入流
        try {
            // 让am去打开一个输入流去打开这个文件的内容
            inputStream = am.open(fileName);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            jsonString = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the asset stream is closed
            // whenever open succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonString;
    }


    /**
     * 取得标记上报的app信息
     *
     * @param bookName 书名
     * @param fromShenCe 板块
     * @return
     */
    public static String getAppInfo(String bookName, String fromShenCe) {
        // Joins the labels and values with no separator. For example ("Foo", "bar") gives
        // "book_titleFoobook_typebar", ("Foo", null) gives "book_titleFoo", and two null or empty
        // arguments give "".
        String ret = "";
        if (bookName != null && !"".equals(bookName)) {
            ret += "book_title" + bookName;
        }
        if (fromShenCe != null && !"".equals(fromShenCe)) {
            ret += "book_type" + fromShenCe;
        }
        Logger.info("zc_1", "ret=" + ret);
        return ret;
    }

    /**
     * 获取系统内存空间大小
     *
     * @return /proc/meminfo 首行记录的内存大小
     */
    public static String getMemTotal() {
        // Reads only the first line of /proc/meminfo and returns the text after its first colon,
        // untrimmed. For example "MemTotal:  2048000 kB" gives "  2048000 kB", unit and leading
        // spaces included. "0" is returned when the file is missing or reading fails.
        String mem = "0";
        File file = new File("/proc/meminfo");
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String[] memArray = br.readLine().split(":");
                if (memArray.length > 0) {
                    mem = memArray[1];
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the reader in finally, so the file handle is released on both the success
                // and the error path.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mem;
    }
    
    /**
     * 获取缓存的cookies。
     *
     * @return cookies的字符串
     */
    public static String getCookieString() {
    	// Returns the raw cached string with no visitor-id handling, unlike loadCookies. It stays
    	// "" until clearAppData or saveCookies sets it, and can be null after saveCookies(null).
    	return cookies;
    }	

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        // Width in pixels from the resources of getAppContext(). It throws a NullPointerException
        // if no context can be resolved.
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        // Height in pixels, resolved through the same context as getScreenWidth.
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 存入cookie 1. 根据新的cookie 生成新的cookie，来存储在preference中。 2. 判断cookie中是否包含有用户ID，
     * 如果包含了，则把cookie中的用户ID替换成设置好的UserId，否则，直接生成新的cookie。
     *
     * @param cookie
     */
    public static void saveCookies(String cookie) {
        // 获取到用户ID：
        if (cookie != null) {
            // The id is read as the 11 characters after "userVistorId=", which is 13 characters
            // long. For example, in "a=1;userVistorId=12345678901;" the index is 4, so the
            // substring runs from 17 to 28. The length check stops substring from running past the
            // end of a short cookie.
            int indexUserID = cookie.indexOf("userVistorId");
            if (indexUserID != -1
                    && indexUserID + 13 + 11 <= cookie.length()) {
                String visitorId = cookie.substring(indexUserID + 13,
                        indexUserID + 13 + 11);
                Logger.error("zh.d", "setCookiesToPreference() visitorId from B:"
                        + visitorId + "visitorId from C"
                        + AppPreferences.getGuestId());
                // 如果预设的用户Id跟正常的不同，则替换成正常的用户ID。
                if (!("".equals(AppPreferences.getGuestId())) && !visitorId.equals(AppPreferences.getGuestId())) {
                    // replaceAll changes every occurrence of the old id anywhere in the cookie,
                    // not only the one after the key. The old id is used as a regular-expression
                    // pattern.
                    cookie = cookie.replaceAll(visitorId,
                            AppPreferences.getGuestId());
                    Logger.error("zh.d", "setCookiesToPreference() after replace cookie");
                }
            }
        } else if (!"".equals(AppPreferences.getGuestId())) {
        	// When the cookie is null and a guest id is stored, a cookie is built from that id
        	// alone. With no guest id, cookie stays null, and null is what gets cached and saved
        	// below.
        	cookie =  "userVistorId=" + AppPreferences.getGuestId() + ";"
                    + "Expires=Sun, 15-Nov-2082 09:22:46 GMT; Path=/";
        }

        // Both the in-memory copy and the preference are updated, so getCookieString sees the
        // change at once and clearAppData restores it on the next start.
        cookies = cookie;
        AppPreferences.setKeepCookies(cookies);
    }
	
    /**
     * 取得cookies
     * 取得userVistorId。
     * return B+C Cookie的的字符串
     */	
    public static String loadCookies() {
        // 获取缓存的cookie，根据cookie中，是否包含了用户ID
        String cookie = cookies;

        // 转换获取的cookie，使其包含用户ID
        if (cookie == null || "".equals(cookie)) {
            // With no cached cookie, this falls back to whatever the WebView cookie store holds
            // for a fixed site address.
            String loadCookie = CookieManager.getInstance().getCookie(
                    "http://wap.bookapp.example/");
            if (loadCookie == null || "".equals(loadCookie)) {
            	// 如果WebView中没有cookie，则根据设置的用户ID生成cookie
                if (!("".equals(AppPreferences.getGuestId()))) {
                    // Neither a cache nor a WebView cookie exists, so a cookie is built from the
                    // stored guest id. With no guest id, loadCookie stays null or "" and that is
                    // what gets returned.
                    loadCookie = "userVistorId=" + AppPreferences.getGuestId()
                            + ";"
                            + "Expires=Sun, 15-Nov-2082 09:22:46 GMT; Path=/";
                }
            } else {
            	// 判断cookie中是否已经包含了用户ID，如果没有包含则直接加入设置的用户ID
                if (!loadCookie.contains("userVistorId")
                        && !("".equals(AppPreferences.getGuestId()))) {
                    // The visitor entry is appended right after the existing text with no
                    // separator added, so the result depends on how the WebView cookie ends.
                    loadCookie += "userVistorId=" + AppPreferences.getGuestId()
                            + ";"
                            + "Expires=Sun, 15-Nov-2082 09:22:46 GMT; Path=/";
                } else {
                    // This branch also runs when the cookie has no visitor entry but no guest id
                    // is stored; indexOf then gives -1 and the cookie is left unchanged.
                    int indexUserID = loadCookie.indexOf("userVistorId");
                    // 如果包含了用户ID的cookie中的用户ID跟实际的用户ID不同，则替换。
                    if (indexUserID != -1
                            && indexUserID + 13 + 11 <= loadCookie.length()) {
                        // The same fixed offsets as in saveCookies: 13 characters for the key and
                        // "=", then an 11-character id.
                        String visitorId = loadCookie.substring(indexUserID + 13,
                                indexUserID + 13 + 11);
                        Logger.error("zh.d", "getBcookies() visitorId from B02:" + visitorId);
                        if (!("".equals(AppPreferences.getGuestId())) && !visitorId.equals(AppPreferences.getGuestId())) {
                            loadCookie = loadCookie.replaceAll(visitorId,
                                    AppPreferences.getGuestId());
                            Logger.error("zh.d", "getBcookies() after replace cookie02");
                        }
                    }
                }
            }
            // The adjusted WebView cookie is returned but never written back to cookies, so every
            // call with an empty cache repeats the WebView lookup.
            cookie = loadCookie;
        } else {
            // The cached cookie gets the same treatment: the visitor entry is appended if missing,
            // or a differing id is replaced. The cached field itself is never modified.
            if (!cookie.contains("userVistorId") && !("".equals(AppPreferences.getGuestId()))) {
                cookie += "userVistorId=" + AppPreferences.getGuestId()
                        + ";"
                        + "Expires=Sun, 15-Nov-2082 09:22:46 GMT; Path=/";
            } else {
                int indexUserID = cookie.indexOf("userVistorId");
                // 如果包含了用户ID的cookie中的用户ID跟实际的用户ID不同，则替换。
                if (indexUserID != -1
                        && indexUserID + 13 + 11 <= cookie.length()) {
                    String visitorId = cookie.substring(indexUserID + 13,
                            indexUserID + 13 + 11);
                    Logger.error("zh.d", "getBcookies() visitorId from B01:" + visitorId);
                    if (!("".equals(AppPreferences.getGuestId())) && !visitorId.equals(AppPreferences.getGuestId())) {
                        cookie = cookie.replaceAll(visitorId,
                                AppPreferences.getGuestId());
                        Logger.error("zh.d", "getBcookies() after replace cookie01");
                    }
                }
            }
        }

        // Can return null or "" when there is no cache, no WebView cookie and no stored guest id.
        return cookie;
    }

    /**
     * 开关，默认开启
     */
    private static boolean dialogEnabled = true;

    public static void setDialogEnabled(boolean flag) {
        // dialogEnabled starts true; this setter and the getter below are the only places that
        // touch it.
        dialogEnabled = flag;
    }

    public static boolean getDialogEnabled() {
        // Returns the last value passed to setDialogEnabled, or true if it has never been called.
        return dialogEnabled;
    }

    /**
     * 判断是否首次启动程序
     *
     */
    public static boolean isFirstStart() {
        // Meaningful only after checkVersionUpgrade has run in this process; before that it is
        // always false.
        return firstStart;
    }

    /**
     * 检查是否为版本升级后首次启动，是则记录新版本号
     */
    public static void checkVersionUpgrade() {
        // Compares the full appVersion string, not just getVersionName. For example, a stored
        // "…_V5.85_…" against the current build sets firstStart and saves the new string. A second
        // call in the same run finds the versions equal and resets firstStart to false, so this
        // must run once per launch.
        firstStart = false;
        String newversion = getAppVersion();
        if (!newversion.equals(AppPreferences.getClientVersion())) {
            Logger.debug("BPlusCApp",
                    "is First start app, old version is " + AppPreferences.getClientVersion() + ", new version is " + newversion);
            firstStart = true;
            AppPreferences.setClientVersion(newversion);
            // Commits at once, so the new version is persisted even if the process is killed soon
            // after.
            AppPreferences.commit();
        }
    }

    /**
     * 去掉链接的tokenid=null
     *
     * @param link 待处理的URL字符串
     * @return 处理后的URL字符串
     */
    public static String removeNullTokenId(String link) {
        if (link != null && link.contains("tokenid=null")) {
            // The check looks for "tokenid=null" but removes "&tokenid=null", along with every
            // other occurrence. For example "p?a=1&tokenid=null" becomes "p?a=1", while
            // "p?tokenid=null" is returned unchanged.
            link = link.replace("&tokenid=null", "");
        }
        return link;
    }

    /**
     * 获取fcode地址
     */
    public static String getFcodeUrl() {
        // Same lazy pattern as the other endpoint getters. The value is a full URL with scheme and
        // port.
        if (fcodeUrl == null) {
            initConfig();
        }
        return fcodeUrl;
    }

    public static AppConfig getInstance() {
        // Always the same eagerly created object; there is no lazy creation or locking.
        return instance;
    }

    public static void setMiguEnabled(boolean enabled) {
        // Only writes the private flag; no getter for it exists in this class.
        miguEnabled = enabled;
    }
}
