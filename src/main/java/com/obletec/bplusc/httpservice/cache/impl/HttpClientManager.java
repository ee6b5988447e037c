/*
 * Sends GET and POST requests to the app's backend through a single Apache HttpClient that trusts
 * two CA certificates bundled in the app's assets. A caller sets optional extra headers, a body
 * and timeouts, then calls sendRequest, which builds the request, stamps device, version and login
 * headers on it, and runs it with up to three attempts. Afterwards the caller reads the kept
 * response through getStatusCode, getResponseHeader and getResponseStream. Request and response
 * summaries are kept in static fields shared by all instances; they feed failure tracking and
 * action reporting.
 */
package com.obletec.bplusc.httpservice.cache.impl;

import android.content.res.AssetManager;
import android.net.Uri;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ActionInfo;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds one request at a time. Per-request inputs (mHeaders, requestEntity and the override host
 * and port) are cleared at the end of each sendRequest, so they must be set again before every
 * call, while the timeout fields persist.
 */
public final class HttpClientManager {

    /**
     * Connect timeout in milliseconds; zero means the 12000 ms default that applyTimeouts falls
     * back to.
     */
    private int connectTimeout = 0;
    /**
     * Together with overrideHost, replaces the server-IP/port-80 target; sendRequest uses the
     * default only when the host is null and the port is 0.
     */
    private int overridePort;
    private String overrideHost;
    private DefaultHttpClient httpClient;
    private HttpParams httpParams;
    private HttpHost targetHost;
    private HttpGet mHttpGet;
    private HttpPost mHttpPost;
    private HttpResponse response;
    /**
     * Caller-owned extra headers, kept by reference; applyHeaders may write an extra entry into
     * this same map before copying it onto the request.
     */
    private Map mHeaders;
    private Uri requestUri;
    private NetworkType networkType;
    private HttpMethod requestMethod;
    /**
     * Socket read timeout in milliseconds; zero means the 12000 ms default. executePost overwrites
     * it on every POST, so a value set by the caller only affects GETs.
     */
    private int socketTimeout = 0;
    private boolean needsHeaders;
    /**
     * Text summary of the last logged request, with "---" separators; static, so every instance
     * overwrites the same value, and reportAction reads it after a success.
     */
    private static String requestLog;
    /**
     * Text summary of the last logged response, built by logResponse and read by reportAction.
     */
    private static String responseLog;
    private Object requestEntity;
    /**
     * Last-seen action, URI and status line; they start as "unknown" so the failure tracking in
     * executeGet and executePost always has non-null values to send.
     */
    private static String lastAction = "unknown";
    private static String lastRequestUri = "unknown";
    private static String lastStatusLine = "unknown";
    
    /**
     * Builds the client once per instance, so the certificate loading below is not repeated for
     * each request. If any step throws, the exception is only printed and httpClient stays null;
     * applyTimeouts then throws inside executeGet or executePost, and sendRequest catches that and
     * returns false.
     */
    public HttpClientManager(){
        try {
            httpParams = new BasicHttpParams();
            // No setter can run before the constructor, so both fields are still 0 here and the
            // 12000 ms defaults are chosen. These params are not given to the client;
            // applyTimeouts builds and applies fresh ones before each request.
            if(connectTimeout != 0) {
                HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            } else {
                HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
            }
            if(socketTimeout != 0) {
                HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            } else {
                HttpConnectionParams.setSoTimeout(httpParams, 12000);
            }
            // Both CA files are read from the APK assets as X.509 certificates; a missing file
            // throws IOException and ends construction in the catch block.
            AssetManager am = AppConfig.getAppContext().getAssets();
            InputStream inputStream = am.open("CLIENT_SD_CA.crt");
            CertificateFactory cetificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = cetificateFactory.generateCertificate(inputStream);
            am = AppConfig.getAppContext().getAssets();
            InputStream inputStream2 = am.open("CLIENT_BJ_CA.crt");
            CertificateFactory cetificateFactory2 = CertificateFactory.getInstance("X.509");
            Certificate certificate2 = cetificateFactory2.generateCertificate(inputStream2);
            // Builds an empty in-memory PKCS12 store from the "BC" provider (load with null stream
            // creates it) and adds the two CAs under the aliases "trust1" and "trust2".
            KeyStore trustStore = KeyStore.getInstance("PKCS12", "BC");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("trust2", certificate2);
            trustStore.setCertificateEntry("trust1", certificate);
            // HTTPS connections are accepted only when the server chain validates against this
            // trust store. The browser-compatible verifier allows a wildcard to match more than
            // one subdomain level.
            SSLSocketFactory sf = new SSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            Scheme httpsScheme = new Scheme("https", sf, 443);
            Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
            // Registers the https scheme on port 443 and plain http on port 80 in the default
            // client's scheme registry, replacing any earlier entries for those names.
            HttpClient httpClient_ = new DefaultHttpClient();
            httpClient_.getConnectionManager().getSchemeRegistry().register(httpsScheme);
            httpClient_.getConnectionManager().getSchemeRegistry().register(httpScheme);
            httpClient = (DefaultHttpClient)httpClient_;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Entry point for one request: records the URI and current network type, picks the target
     * host, dispatches to executeGet or executePost, then clears per-request inputs. Returns true
     * only when the client returned a response, whatever its HTTP status; every exception and
     * Error is caught and turned into false.
     */
    public final boolean sendRequest(HttpMethod meth, String url)
    {
        boolean isSuccess;
        try {
            Logger.error("CM_ClientManager", "request url = " + url);
            requestUri = Uri.parse(url);
            networkType = NetState.getInstance().getNetworkType();
            needsHeaders = true;
            requestMethod = meth;
            // targetHost is used only as the proxy route when the network type is MOBILE_WAP (see
            // executeGet and executePost).
            if (overrideHost == null && overridePort == 0) {
                targetHost = new HttpHost(HttpUtils.getServerIp(), 80);
            } else {
                targetHost = new HttpHost(overrideHost, overridePort);
            }
            // Dropping the previous response means getStatusCode returns 0 and getResponseStream
            // returns null after a failed attempt, instead of reporting the prior request.
            if (response != null) {
                response = null;
            }
            // Any earlier request of the same method that is still live is aborted first, freeing
            // its connection before a new request object is built for the URL.
            switch (requestMethod) {
                case HTTP_GET:
                    if (mHttpGet != null && !mHttpGet.isAborted()) {
                        mHttpGet.abort();
                        mHttpGet.setURI(URI.create(url));
                    }
                    mHttpGet = new HttpGet(url);
                    isSuccess = executeGet();
                    break;
                case HTTP_POST:
                    if (mHttpPost != null && !mHttpPost.isAborted()) {
                        mHttpPost.abort();
                        mHttpPost.setURI(URI.create(url));
                    }
                    mHttpPost = new HttpPost(url);
                    isSuccess = executePost();
                    break;
                default:
                    isSuccess = false;
                    break;
            }
            // These resets make headers, body and host override single-use: the next sendRequest
            // starts without them unless the setters are called again.
            mHeaders = null;
            requestEntity = null;
            overrideHost = null;
            overridePort = 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (Error e) {
            Logger.error("CM_ClientManager", "[CM_ClientManager] sendRequest Error = " + e.toString());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The map must have String keys and values; addHeaders casts both, and a ClassCastException
     * ends the request as a failure in sendRequest.
     */
    public final void setExtraHeaders(Map map) {
        mHeaders = map;
    }
    
    /**
     * Encodes the body with requestEntity.toString() and getBytes(), which uses the platform
     * default charset (UTF-8 on Android). Nothing is set when requestEntity is null, so the POST
     * goes without a body. Only meaningful for POST, since it writes to mHttpPost.
     */
    private void applyRequestBody(){
        if(requestEntity != null){
            Logger.error("CM_ClientManager", "request entity length = " + requestEntity.toString().length());
            byte[] b = requestEntity.toString().getBytes();
            ByteArrayEntity entity = null;
            entity = new ByteArrayEntity(b);
            mHttpPost.setEntity(entity);
        }
    }
    
    /**
     * Adds the fixed client headers and then the caller's extra headers. Headers are added, not
     * replaced, so a caller header with the same name as a fixed one (for example Content-Type) is
     * sent twice.
     */
    private void applyHeaders(){
        switch (requestMethod) {
            case HTTP_GET:
                if(needsHeaders) {
                    // The network type picks a bearer header; on MOBILE_WAP the request goes
                    // through a proxy (see executeGet), so Host is set to the server IP instead.
                    switch (networkType) {
                        case WIFI:
                            mHttpGet.addHeader("x-up-bear-type", "WLAN");
                            break;
                        case MOBILE_WAP:
                            mHttpGet.addHeader("Host", HttpUtils.getServerIp());
                            break;
                        case MOBILE_NET:
                            mHttpGet.addHeader("x-up-bear-type", "CMNET");
                            break;
                    }
                    mHttpGet.addHeader("ClientHash", HttpUtils.getEncryptedClientInfo());
                    mHttpGet.addHeader("Client-Agent", new StringBuilder(String.valueOf(AppConfig.getAppVersion())).append("/").append(HttpUtils.getScreenResolution()).append("/").append("xxxxxxxx").toString());
                    mHttpGet.addHeader("X-Channel-Code", HttpUtils.getTerminalId());
                    mHttpGet.addHeader("APIVersion", "1.0.0");
                    mHttpGet.addHeader("Content-Type", "application/xml");
                    mHttpGet.addHeader("encoding-type", "gzip");
                    mHttpGet.addHeader("isSupportGuest", "1");
                    mHttpGet.addHeader("x-obletec-visit-ft-id", AppPreferences.getGuestId());
                    if(AppConfig.getDialogEnabled()) {
                        mHttpGet.addHeader("miguVersionFlag", "1");
                    }
                    // Two identity values from PhoneStateManager are sent, one from its cached
                    // getter and one from its direct getter.
                    PhoneStateManager pse = PhoneStateManager.getInstance();
                    String temp = pse.getCachedImsi();
                    mHttpGet.addHeader("terminalUniqueId", temp);
                    PhoneStateManager pse2 = PhoneStateManager.getInstance();
                    String imsi = pse2.getImsi();
                    mHttpGet.addHeader("IMSI", imsi);
                    
                    // Math.random() * 9000 lies in [0, 9000); the int cast gives 0..8999, and
                    // adding 1000 gives a four-digit value from 1000 to 9999. For example, 0.5
                    // gives 4500 + 1000 = 5500. The same value is passed to the token decryption
                    // and sent as "random".
                    String rand = String.valueOf((int) (Math.random() * 9000D) + 1000);
                    mHttpGet.addHeader("cltk",LoginPrefs.getDecryptedLongToken(rand));
                    
                    // "random" is sent only when the token derived from rand is non-empty, so a
                    // user with no stored token gets no random header.
                    if (StringUtils.isEmpty(LoginPrefs.getDecryptedLongToken(rand)) == false) {
                        mHttpGet.addHeader("random", rand);
                    }
                    
                    // The default user-id is skipped when the caller already supplies one, which
                    // avoids two user-id headers. The value comes from AppPreferences when
                    // LoginModel.hasUserPermission() is true, and from LoginModel otherwise.
                    if((mHeaders == null) || !mHeaders.containsKey("user-id")) {
                        if (LoginModel.hasUserPermission()) {
                            mHttpGet.addHeader("user-id", AppPreferences.getUserId());
                        }else{
                            mHttpGet.addHeader("user-id", LoginModel.getUserId());
                        }
                    }
                }
                // For login type "4", the guest id is written into the caller's map as
                // x-obletec-msisdn, so addHeaders sends it and the caller's map keeps the new
                // entry. For GET this runs even when needsHeaders is false.
                if(mHeaders != null && "4".equals(mHeaders.get("x-obletec-login-type"))) {
                    mHeaders.put("x-obletec-msisdn", AppPreferences.getGuestId());
                }
                if(mHeaders != null) {
                    addHeaders(mHeaders);
                }
                break;
            case HTTP_POST:
                if(needsHeaders) {
                    String sessionKey = HttpUtils.getSessionKey();
                    // The POST switch handles only WIFI and MOBILE_NET. On those two networks the
                    // session key, when non-empty, is sent as the Cookie header; other network
                    // types get neither a bearer header nor a cookie.
                    switch (networkType) {
                        case WIFI:
                            mHttpPost.addHeader("x-up-bear-type", "WLAN");
                            if(sessionKey != null && !"".equals(sessionKey))
                            {
                                mHttpPost.addHeader("Cookie", sessionKey);
                            }
                            break;
                        case MOBILE_NET:
                            mHttpPost.addHeader("x-up-bear-type", "CMNET");
                            if(sessionKey != null && !"".equals(sessionKey))
                            {
                                mHttpPost.addHeader("Cookie", sessionKey);
                            }
                            break;
                    }
                    mHttpPost.addHeader("ClientHash", HttpUtils.getEncryptedClientInfo());
                    mHttpPost.addHeader("Client-Agent", new StringBuilder(String.valueOf(AppConfig.getAppVersion())).append("/").append(HttpUtils.getScreenResolution()).append("/").append("xxxxxxxx").toString());
                    mHttpPost.addHeader("X-Channel-Code", HttpUtils.getTerminalId());
                    mHttpPost.addHeader("APIVersion", "1.0.0");
                    mHttpPost.addHeader("Content-Type", "application/xml");
                    mHttpPost.addHeader("encoding-type", "gzip");
                    mHttpPost.addHeader("isSupportGuest", "1");
                    mHttpPost.addHeader("x-obletec-visit-ft-id", AppPreferences.getGuestId());
                    if(AppConfig.getDialogEnabled()) {
                        mHttpPost.addHeader("miguVersionFlag", "1");
                    }
                    if((mHeaders == null) || !mHeaders.containsKey("user-id")) {
                        if (LoginModel.hasUserPermission()) {
                            mHttpPost.addHeader("user-id", AppPreferences.getUserId());
                        }else{
                            mHttpPost.addHeader("user-id", LoginModel.getUserId());
                        }
                    }
                    PhoneStateManager pse = PhoneStateManager.getInstance();
                    String temp = pse.getCachedImsi();
                    mHttpPost.addHeader("terminalUniqueId", temp);
                    PhoneStateManager pse2 = PhoneStateManager.getInstance();
                    String imsi = pse2.getImsi();
                    mHttpPost.addHeader("IMSI", imsi);
                    
                    String rand = String.valueOf((int) (Math.random() * 9000D) + 1000);
                    // For the authenticate4 action, an empty cltk is sent and the client's stored
                    // cookies are cleared, so the login request carries no earlier session
                    // cookies.
                    if (mHeaders != null && "authenticate4".equals(mHeaders.get("Action"))) {
                        mHttpPost.addHeader("cltk", "");
                        httpClient.getCookieStore().clear();
                    } else {
                        mHttpPost.addHeader("cltk",LoginPrefs.getDecryptedLongToken(rand));
                    }
                    
                    if (StringUtils.isEmpty(LoginPrefs.getDecryptedLongToken(rand)) == false) {
                        mHttpPost.addHeader("random", rand);
                    }
                    
                    // Same msisdn insertion as for GET, except for getSMSVerifyCode, and here only
                    // when needsHeaders is true.
                    if(mHeaders != null && "4".equals(mHeaders.get("x-obletec-login-type")) && !"getSMSVerifyCode".equals(mHeaders.get("Action"))) {
                        mHeaders.put("x-obletec-msisdn", AppPreferences.getGuestId());
                    }
                }
                if(mHeaders != null) {
                    addHeaders(mHeaders);
                }
                break;
        }
    }

    /**
     * Builds fresh params on each call and applies them to the whole client, so a value set for
     * one request also stays on the client for the next until this runs again. A zero field falls
     * back to 12 * 1000 = 12000 ms.
     */
    private void applyTimeouts() {
        httpParams = new BasicHttpParams();
        if (connectTimeout != 0) {
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParams, 12 * 1000);
        }
        if (socketTimeout != 0) {
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
        } else {
            HttpConnectionParams.setSoTimeout(httpParams, 12 * 1000);
        }
        httpClient.setParams(httpParams);
    }

    /**
     * Prints the request and keeps its text in requestLog
     *
     * @param tag     logger tag
     * @param request HttpRequest
     */
    private static void logRequest(String tag, HttpRequest request) {
        // Resets and rebuilds requestLog on every attempt, so after a retry the summary describes
        // only the latest attempt.
        requestLog = "";
        Logger.verbose(tag, "Print Reques ###");
        requestLog += "Request" + "---";
        Logger.verbose(tag, "Print Reques RequestLine_Method : " + request.getRequestLine().getMethod());
        requestLog += "Request RequestLine_Method : " + request.getRequestLine().getMethod() + "---";
        Logger.verbose(tag, "Print Reques RequestLine_Uri : " + request.getRequestLine().getUri());
        requestLog += "Request RequestLine_Uri : " + request.getRequestLine().getUri() + "---";

        if (request != null) {
            lastRequestUri = request.getRequestLine().getUri();
        }

        for (Header header : request.getAllHeaders()) {
            // The cltk and Cookie values are logged and stored as "***"; every other header value
            // is stored as sent.
            String value = isSecretHeader(header.getName()) ? "***" : header.getValue();
            Logger.verbose(tag, "Print Reques header Name : " + header.getName() + " : " + value);
            requestLog += header.getName() + " : " + value + "---";
        }
        Logger.verbose(tag, "Print Reques ProtocolVersion : " + request.getProtocolVersion());
        requestLog += "Request ProtocolVersion : " + request.getProtocolVersion() + "---";

        // Records the proxy route and local address, if set. On MOBILE_WAP the proxy entry shows
        // targetHost, which executeGet and executePost put there.
        HttpParams params = request.getParams();
        if (params != null) {
            HttpHost proxy = (HttpHost) params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
            InetAddress local = ConnRouteParams.getLocalAddress(params);
            Logger.verbose(tag, "Print Reques http.route.default-proxy : " + ((proxy == null) ? "none" : proxy.toHostString()));
            Logger.verbose(tag, "Print Reques http.route.local-address : " + ((local == null) ? "none" : local.toString()));
            requestLog += "Request http.route.local-address : " + ((proxy == null) ? "none" : proxy.toHostString()) + "---";
            requestLog += "Request http.route.local-address : " + ((local == null) ? "none" : local.toString()) + "---";
        }
        Logger.verbose(tag, "###");
    }

    /**
     * Token and cookie values are kept out of the logs
     *
     * @param name header name
     */
    private static boolean isSecretHeader(String name) {
        return "cltk".equalsIgnoreCase(name) || "Cookie".equalsIgnoreCase(name);
    }

    /**
     * Prints the response and keeps its text in responseLog
     *
     * @param tag      logger tag
     * @param response HttpResponse
     */
    private static void logResponse(String tag, HttpResponse response) {
        // Unlike logRequest, header values are stored unmasked. Any exception while reading the
        // response is caught here, sets lastStatusLine back to "unknown", and leaves responseLog
        // partly built.
        Logger.debug(tag, "Print response ###");
        responseLog = "";
        responseLog += "Response" + "---";
        try {
            for (Header header : response.getAllHeaders()) {
                Logger.debug(tag, "Print response header Name : " + header.getName() + " : " + header.getValue());
                if (header.getName().startsWith("Action")) {
                    lastAction = header.getValue();
                } else {
                    lastAction = "unknown";
                }
                responseLog += header.getName() + " : " + header.getValue() + "---";
            }
            Logger.debug(tag, "Print response ProtocolVersion : " + response.getProtocolVersion());
            responseLog += "response ProtocolVersion : " + response.getProtocolVersion() + "---";

            HttpParams params = response.getParams();
            if (params != null) {
                HttpHost proxy = (HttpHost) params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
                InetAddress local = ConnRouteParams.getLocalAddress(params);
                Logger.debug(tag, "Print response http.route.default-proxy : " + ((proxy == null) ? "none" : proxy.toHostString()));
                Logger.debug(tag, "Print response http.route.local-address : " + ((local == null) ? "none" : local.toString()));
                responseLog += "response http.route.default-proxy : " + ((proxy == null) ? "none" : proxy.toHostString()) + "---";
                responseLog += "response http.route.local-address : " + ((local == null) ? "none" : local.toString()) + "---";
            }
            // lastStatusLine is kept only from a successful read of the status line and is later
            // sent with failure reports.
            if (response != null) {
                lastStatusLine = response.getStatusLine().toString();
            }
            Logger.debug(tag, "Print response StatusLine : " + response.getStatusLine().toString());
            responseLog += "response StatusLine : " + response.getStatusLine().toString() + "---";
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "Print response error.");
            lastStatusLine = "unknown";
        }
        Logger.debug(tag, "###");
    }

    /**
     * Makes up to three attempts. Success stops the loop at once. UnknownHostException stops it
     * without a wait and returns false, because a name that does not resolve is not retried. Every
     * other caught failure waits 6 seconds (1000 * 6 ms) and tries again, and the wait also
     * happens after the third failure before false is returned.
     */
    private boolean executeGet() {
        boolean retry = true;
        boolean isSuccess = false;

        // Timeouts are applied before headers; applyHeaders does not read them, so either order
        // works for GET.
        applyTimeouts();
        applyHeaders();

        // On a WAP connection the request is routed through targetHost as an HTTP proxy, matching
        // the Host header set in applyHeaders.
        if (networkType == NetworkType.MOBILE_WAP) {
            mHttpGet.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, targetHost);
        }

        int count = 3;
        for (int i = 0; i < count; i++) {
            try {
                if (mHttpGet == null) {
                    Logger.info("CM_ClientManager", "mHttpGet is NULL " + Thread.currentThread().getName());
                }
                Logger.info("CM_ClientManager", "Send Request of the thread is " + Thread.currentThread().getName());
                HttpClientManager.logRequest("newnet", mHttpGet);
                // Any response, including 4xx or 5xx, counts as success here; callers check
                // getStatusCode to tell them apart.
                this.response = httpClient.execute(mHttpGet);
                retry = false;
                isSuccess = true;
                HttpClientManager.logResponse("newnet", this.response);
                // Header lookup by name in HttpCore ignores case, so this finds a caller header
                // named "Action". Only actions that reportAction knows produce a tracking event.
                if (mHttpGet.getHeaders("action") != null && mHttpGet.getHeaders("action").length > 0 && mHttpGet.getHeaders("action")[0] != null) {
                    reportAction(mHttpGet.getHeaders("action")[0].getValue(), false);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                retry = false;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                if (count - 1 == i) {
                    Logger.error("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());
                    // The sum in parentheses is computed first and then appended as digits to
                    // CODE_PREFIX. For example, with a base of 1000 the suffix is "8017", not
                    // "10007017". 7017 marks a protocol failure and 7005 an I/O failure; both are
                    // sent only on the last attempt.
                    String mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 7017);
                    if (lastAction != null && lastRequestUri != null && lastStatusLine != null) {
                        TrackLogger trackLogger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        trackLogger.logError(new ErrorInfo("Service", mEC), new ActionInfo(lastAction, lastRequestUri, lastStatusLine), e);
                    }
                    retry = true;
                } else {
                    retry = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (count - 1 == i) {
                    Logger.error("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());
                    String mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 7005);
                    if (lastAction != null && lastRequestUri != null && lastStatusLine != null) {
                        TrackLogger trackLogger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        trackLogger.logError(new ErrorInfo("Service", mEC), new ActionInfo(lastAction, lastRequestUri, lastStatusLine), e);
                    }
                    retry = true;
                } else {
                    retry = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                retry = true;
            }
            if (retry == false) {
                break;
            } else {
                try {
                    Thread.sleep(1000 * 6);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Same three-attempt loop as executeGet, with two differences: a host that does not resolve is
     * also retried, and the body is attached before the first attempt and again before each retry.
     */
    private boolean executePost() {
        // Starts false so the loop's first pass does not re-attach the body that applyRequestBody
        // already set before the loop.
        boolean retry = false;
        boolean isSuccess = false;

        // Headers must be on the request before the action check below, because the action header
        // normally comes from the caller's map through addHeaders.
        applyHeaders();

        // An uploadAddressList POST gets a 200 * 1000 = 200000 ms (200 s) read timeout. Every
        // other POST resets socketTimeout to 0, which applyTimeouts turns into the 12000 ms
        // default, so any value from setSocketTimeout is discarded for POSTs.
        if (mHttpPost.getHeaders("action") != null && mHttpPost.getHeaders("action").length > 0 && mHttpPost.getHeaders("action")[0] != null && "uploadAddressList".equalsIgnoreCase(mHttpPost.getHeaders("action")[0].getValue())) {
            socketTimeout = 200 * 1000;
        } else {
            socketTimeout = 0;
        }
        applyTimeouts();
        applyRequestBody();

        // Same WAP proxy routing as for GET.
        if (networkType == NetworkType.MOBILE_WAP) {
            mHttpPost.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, targetHost);
        }
        int count = 3;
        for (int i = 0; i < count; i++) {
            try {
                // Set the entity again before a retry
                if (retry) {
                    applyRequestBody();
                    retry = false;
                }

                HttpClientManager.logRequest("newnet", mHttpPost);
                this.response = httpClient.execute(mHttpPost);
                retry = false;
                isSuccess = true;
                HttpClientManager.logResponse("newnet", this.response);
                if (mHttpPost.getHeaders("action") != null && mHttpPost.getHeaders("action").length > 0 && mHttpPost.getHeaders("action")[0] != null) {
                    reportAction(mHttpPost.getHeaders("action")[0].getValue(), true);
                }
                Logger.error("CM_ClientManager", "send request success");
            } catch (UnknownHostException e) {
                e.printStackTrace();
                retry = true;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                if (count - 1 == i) {
                    Logger.error("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
                    String mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 7017);
                    if (lastAction != null && lastRequestUri != null && lastStatusLine != null)
                    {
                        TrackLogger trackLogger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        trackLogger.logError(new ErrorInfo("Service", mEC), new ActionInfo(lastAction, lastRequestUri, lastStatusLine), e);
                    }
                    retry = true;
                } else {
                    retry = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (count - 1 == i) {
                    Logger.error("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
                    String mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 7005);
                    if (lastAction != null && lastRequestUri != null && lastStatusLine != null)
                    {
                        TrackLogger trackLogger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        trackLogger.logError(new ErrorInfo("Service", mEC), new ActionInfo(lastAction, lastRequestUri, lastStatusLine), e);
                    }
                    retry = true;
                } else {
                    retry = true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                retry = true;
            }
            // A successful attempt leaves retry false and exits. Any caught failure leaves it
            // true, which causes the wait and also re-attaches the body on the next pass.
            if (retry == false) {
                break;
            } else {
                try {
                    Thread.sleep(1000 * 6);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Reports the request and response logs of a known action to the tracker
     *
     * @param action           value of the action header
     * @param hasRequestEntity whether the request entity is added to the report
     */
    private void reportAction(String action, boolean hasRequestEntity) {
        // Maps known action names, compared without regard to case, to tracking codes built as
        // CODE_PREFIX followed by a base plus offset. An action that is not listed leaves mEC
        // empty, and nothing is reported. The event text joins the action with the static
        // requestLog and responseLog, so it describes the attempt that just succeeded.
        String mEC = "";
        if ("register".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 22);
        } else if ("modifyPassword".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 23);
        } else if ("resetPassword".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 24);
        } else if ("validateMySecurityQuestion".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 25);
        } else if ("setMySecurityQuestion".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 26);
        } else if ("checkReaderUser".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 27);
        } else if ("chkAccountInUse".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 28);
        } else if ("getVerifications".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 29);
        } else if ("getSMSVerifyCode".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 30);
        } else if ("getMySecurityQuestion".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 31);
        } else if ("getToken".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 10);
        } else if ("authenticate4".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 11);
        } else if ("regUserByThirdParty".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 12);
        } else if ("getDescriptions".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 13);
        } else if ("getNewBookMark".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 21);
        } else if ("getChapterInfo2".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 5);
        } else if ("addSystemBookMark".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 6);
        } else if ("getReloadChapterInfo".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 7);
        } else if ("subscribeContent2".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 8);
        } else if ("getChapterList".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 9);
        } else if ("getContentBookmark".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 10);
        } else if ("getContentNotes".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 11);
        } else if ("addUserBookmark".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 12);
        } else if ("addUserNotes".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.READING_CODE_BASE + 13);
        }
        else if ("downloadContent".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 9001);
        } else if ("batchDownloadChapter".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 9002);
        } else if ("batchDownloadFascicle".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 9003);
        } else if ("getPluginList".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 9100);
        } else if ("PartDownloadContent".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 9);
        } else if ("bakCloudBookShelf".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 30);
        } else if ("syncCloudBookShelf".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.COMMON_CODE_BASE + 31);
        } else if ("getUserInfo".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 17);
        } else if ("modifyUserInfo".equalsIgnoreCase(action)) {
            mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 18);
        }
        if (!mEC.equals("")) {
            // Only POST passes hasRequestEntity as true; the body's character length is reported,
            // not its content.
            if (hasRequestEntity && requestEntity != null) {
                TrackLogger trackLogger = TrackLogger.getInstance();
                HttpUtils.getContext();
                trackLogger.logEvent(new ErrorInfo("Service", mEC), null, "Action : " + action + "---" + HttpClientManager.requestLog + "   ---" + HttpClientManager.responseLog + "---  Request Entity length : " + requestEntity.toString().length());
            } else {
                TrackLogger trackLogger = TrackLogger.getInstance();
                HttpUtils.getContext();
                trackLogger.logEvent(new ErrorInfo("Service", mEC), null, "Action : " + action + "---" + HttpClientManager.requestLog + "   ---" + HttpClientManager.responseLog);
            }
        }
    }

    /**
     * Copies every caller entry onto the current request's header list. Keys and values are cast
     * to String, so a non-String value throws ClassCastException, which sendRequest turns into a
     * false result.
     */
    private void addHeaders(Map map) {
        for (String key : (Set<String>) map.keySet()) {
            String value = (String) map.get(key);
            switch (requestMethod) {
                case HTTP_GET:
                    mHttpGet.addHeader(key, value);
                    continue;
                case HTTP_POST:
                    mHttpPost.addHeader(key, value);
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * The body is turned into text with toString() at send time. It is cleared after each
     * sendRequest and is used only by POST.
     */
    public final void setRequestEntity(Object requestEntity) {
        this.requestEntity = requestEntity;
    }

    /**
     * Milliseconds, used by applyTimeouts for the next request; it is not cleared by sendRequest,
     * so it stays for later requests on this instance.
     */
    public final void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    /**
     * Milliseconds, kept for later requests; executePost overwrites it on every POST, so it only
     * holds for GET requests.
     */
    public final void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * Returns the body stream of the last successful request, or null when there is no response or
     * reading fails. An I/O failure is tracked with the same 7005 code as request I/O failures.
     * Other failures, such as a response with no entity, give null silently.
     */
    public final InputStream getResponseStream() {
        InputStream stream = null;
        if (response != null) {
            try {
                stream = response.getEntity().getContent();
            } catch (IllegalStateException e) {
            } catch (IOException e) {
                String mEC = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.SERVICE_CODE_BASE + 7005);
                TrackLogger trackLogger = TrackLogger.getInstance();
                HttpUtils.getContext();
                trackLogger.logError(new ErrorInfo("Service", mEC), null, e);
            } catch (Exception e) {
            }
        }
        return stream;
    }

    /**
     * Returns the first header with that name from the kept response, or null when there is no
     * response or no such header.
     */
    public final String getResponseHeader(String name) {
        return response != null && response.getFirstHeader(name) != null ? response.getFirstHeader(name).getValue() : null;
    }

    /**
     * Returns 0 when no response is kept, for example after a failed sendRequest, since
     * sendRequest drops the previous response first.
     */
    public final int getStatusCode() {
        return response != null ? response.getStatusLine().getStatusCode() : 0;
    }
}
