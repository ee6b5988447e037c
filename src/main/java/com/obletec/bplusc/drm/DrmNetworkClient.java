/*
 * Performs one HTTP GET for a DRM request and hands the outcome to the request's listener as a
 * DownloadBuffer. sendRequest builds headers from fixed defaults plus name/value pairs taken from
 * the request, and fetches through a CacheDelegate. It then reads the result-code, RegCode and
 * RspDigest headers and a body bounded by Content-Length. The singleton's client and header map
 * are reused on every call, and header entries persist across calls unless a later request
 * overwrites them.
 */
package com.obletec.bplusc.drm;

import com.obletec.bplusc.download.DownloadBuffer;
import com.obletec.bplusc.download.DownloadRequest;
import com.obletec.bplusc.httpservice.cache.impl.CacheDelegate;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.request.RequestCache;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * Drm网络请求类
 */
public final class DrmNetworkClient {
    
    /**
     * 单例
     */
    private static DrmNetworkClient instance;
    
    /**
     * 打印Tag
     */
    private final String tag = "DrmNetworkService";
    
    /**
     * 网络请求对象
     */
    private RequestCache httpClient;
    
    /**
     * 请求头
     */
    private Map headers;

    /**
     * @return DrmNetworkClient
     */
    public static DrmNetworkClient getInstance() {
        if (instance == null) {
            instance = new DrmNetworkClient();
        }
        return instance;
    }
    
    /**
     * 构造方法
     */
    private DrmNetworkClient() {
        this.httpClient = new CacheDelegate();
        //设置Requst Headers
        this.headers = new HashMap();
    }

    /**
     * @param request 请求参数
     */
    public void sendRequest(final DownloadRequest request) {
        //设置连接时间
        int connTimeout = 12000;
        // The connect timeout is passed through setCapacity and the read timeout through
        // setTimeout, both 12000 ms.
        this.httpClient.setCapacity(connTimeout);
        //设置读取时间
        int readTimeout = 12000;
        this.httpClient.setTimeout(readTimeout);
        String url = "http://" + request.name;
        
        String[] requestHead = request.items;
        this.headers.put("Accept", "*/*");
        this.headers.put("User-Agent", "Mozilla/4.0");
        this.headers.put("Version", AppConfig.getAppVersion());
        
        // request.items is read as alternating name and value, so {"A","1","B","2"} sets A=1 and
        // B=2; an odd-length array throws ArrayIndexOutOfBoundsException on its last name.
        for (int i = 0; i < requestHead.length; i = i + 2) {
            this.headers.put(requestHead[i], requestHead[i + 1]);
        }

        DownloadBuffer res = new DownloadBuffer();
        String regCode = null;
        String rspDigest = null;
        // Defaults kept when a read below fails: resultCode "0", size -1 and requestStatus 1.
        String resultCode = "0";
        //响应码
        int size = -1;
        //请求状态
        int requestStatus = 1;
        try {
            this.httpClient.setAll(this.headers);
            // Any fetch exception sets requestStatus to 2, and a socket timeout sets it to 11; the
            // method goes on and still reports through the listener.
            this.httpClient.fetch(url, HttpMethod.HTTP_GET);
        } catch (Exception e) {
            //记录日志-Get请求失败
            Logger.error(tag, "sendGetRequest failed error is " + e.toString());
            //设置请求状态
            requestStatus = 2;
            //请求超时
            if (e instanceof SocketTimeoutException) {
                requestStatus = 11;
            }
        }
        
        try {
            // Each header read is guarded on its own, so one failure leaves only that value at its
            // default.
            resultCode = this.httpClient.get("result-code");
        } catch (Exception ex) {
        }
        
        try {
            size = this.httpClient.getSize();
        } catch (Exception ex) {
        }
        
        try {
            regCode = this.httpClient.get("RegCode");
            rspDigest = this.httpClient.get("RspDigest");
        } catch (Exception e) {
            // If either of the two reads fails, both values are cleared together.
            regCode = null;
            rspDigest = null;
        }
        
        InputStream input = this.httpClient.openStream();
        
        byte[] data = null;
        try {
            //获取content的长度
            long length = Long.parseLong(this.httpClient.get("Content-Length"));
            // A missing Content-Length fails parseLong and lands in the catch, giving null data
            // and size -1; a negative length or one above Integer.MAX_VALUE is rejected the same
            // way.
            if (length < 0 || length > Integer.MAX_VALUE) {
                throw new IOException("Invalid Content-Length: " + length);
            }
            //按实际收到的数据接收http服务器返回的内容
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            long bytesCopied = 0;
            while (bytesCopied < length) {
                // Each read takes at most 4096 bytes and never goes past the declared length; e.g.
                // length 10000 with full reads gives 4096, 4096, then 1808.
                int toRead = (int) Math.min(chunk.length, length - bytesCopied);
                int read = input.read(chunk, 0, toRead);
                if (read == -1) {
                    Logger.warn("DrmNetworkService", "zxc read = -1 break!!");
                    // An early end of stream keeps the bytes received so far, so data can be
                    // shorter than Content-Length.
                    break;
                }
                received.write(chunk, 0, read);
                bytesCopied += read;
            }
            data = received.toByteArray();
        } catch (Exception e) {
            Logger.error(tag, "getContent error is " + e.toString());
            data = null;
            size = -1;
        }
        
        if (data != null) {
            Logger.debug(tag, "data begin" + data.length);
        }
        //记录日志
        Logger.debug(tag, "resultcode : " + resultCode);
        //记录日志
        Logger.debug(tag, "responseCode : " + size);
        //记录日志
        Logger.debug(tag, "RegCode : " + (regCode != null ? "***" : null));
        Logger.debug(tag, "RspDigest : " + rspDigest);
        try {
            // Field mapping: data is the body, state the getSize value, offset the request's
            // flags, length the request status, tag the result-code, and tagList holds RegCode
            // then RspDigest.
            res.data = data;
            res.state = size;
            res.offset = request.flags;
            res.length = requestStatus;
            res.tag = resultCode;
            res.tagList = new String[]{regCode, rspDigest};
            //抛出回调
            request.listener.onResult(res);
        } catch (Exception e) {
            //记录日志
            Logger.error(tag, "fill respone error : " + e.toString());
        } finally {
            // The input stream is closed only after the listener has returned, and also when
            // filling the buffer or the callback throws.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
