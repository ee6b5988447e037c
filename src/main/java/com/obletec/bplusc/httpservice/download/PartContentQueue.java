/*
 * Runs part (ranged) downloads one at a time on the handler thread that primaryHandler serves, and
 * reports each result to the callback that came with the request. enqueue packs the request into a
 * Message under "reqImage" with the callback in msg.obj, and sends only downloadContent requests.
 * handleMessage resets the per-request fields, sets headers and the expected length for
 * DOWNLOAD_PART_LISTENBOOK, and fetches the URL with GET. It then calls savePartContentData, which
 * reads the body into contentBytes and totalSize. The fields are shared by every message, so each
 * step reads what the step before it wrote in the same run.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.cache.impl.CacheDelegate;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.request.RequestCache;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * Handler with one instance, whose result fields are overwritten by each message it handles; one
 * httpClient serves every request.
 */
public final class PartContentQueue extends ThreadedHandlerBase {
    private final String logTag = "HttpPartContentQueue";

    private ICallBack callBack;

    private RequestCache httpClient;

    /**
     * Filled lazily by getInstance; the check in getInstance has no locking.
     */
    public static PartContentQueue instance = null;

    private String resultCode;

    private Bundle resultBundle;

    /**
     * Number of bytes to read for the current request; 0 or less means savePartContentData takes
     * the Content-Length header instead.
     */
    private int contentLength;

    private byte[] contentBytes;
    
    /**
     * Total resource size taken after the '/' of Content-Range, for example "1000" from "bytes
     * 0-99/1000".
     */
    private String totalSize;
    
    private DownloadAction requestMsgType;

    private PartContentQueue() {
        super("PART_CONTENT_QUEUE");
        HttpUtils.getContext();
        httpClient = new CacheDelegate();
        resultBundle = new Bundle();
    }

    /**
     * 获取 PartContentQueue 单例.
     *
     * @return
     */
    public static PartContentQueue getInstance() {
        if (instance == null) {
            instance = new PartContentQueue();
        }
        return instance;
    }

    /**
     * 执行分段下载请求并通过回调返回结果.
     *
     * @param msg
     * @return boolean
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.error(logTag, "into ImageQueue callback");
        Bundle bundle = msg.getData();
        // The key must match the one written by enqueue.
        NativeRequest request = (NativeRequest)bundle.getSerializable("reqImage");
        // resultBundle is made anew for each request, so no key of an earlier request stays in it.
        resultBundle = new Bundle();
        resultBundle.putLong("req_id", request.getmReq_Id());
        contentLength = 0;
        this.requestMsgType = request.getRequestMsgType();
        // 听书分段下载时带上请求头（Range）和预期的内容长度
        if (request instanceof downloadContent) {
            downloadContent downloadcontent = (downloadContent) request;
            switch (requestMsgType) {
            
                // contentLength is reset for each request and only set here, so requests of any
                // other type use the Content-Length header.
                case DOWNLOAD_PART_LISTENBOOK:
                	Map<String, String> header = downloadcontent.getReqHeader();
                	// Range is copied into the result only when the request carries headers; the
                	// headers themselves are passed to httpClient in either case.
                	if(header.size()>0){
                		resultBundle.putString("Range", header.get("Range"));
                	 }
                	
                    httpClient.setAll(header);
                    contentLength = downloadcontent.getmDownloadContentLength();
                    break;
                default:
                    break;
            }

        }
        try {
            String url = request.getRequestURL();
            httpClient.setCapacity(12000);
            httpClient.setTimeout(12000);
            httpClient.fetch(url, HttpMethod.HTTP_GET);
            // The body is read before the status is checked, so a 403 or 404 body is also read,
            // but it is not returned.
            boolean contentSaved = savePartContentData();
            boolean responseNormal = false;
            Logger.debug(logTag, "url resonse code = " + httpClient.getSize());
            // How the result code is chosen: 403 or 404 gives "-2" whatever was read; any other
            // status gives "-1" if the read failed and "0" otherwise. For example, a status of 206
            // with a body that was read gives "0" with the bytes.
            if (httpClient.getSize() == 403 || httpClient.getSize() == 404) {
                // 403/404 视为 token 失效
                responseNormal = false;
                Logger.debug(logTag, "url token invalid resonse code = " + httpClient.getSize());
            } else {
                responseNormal = true;
                Logger.debug(logTag, "url normal resonse code = " + httpClient.getSize());
            }

            if (responseNormal && !contentSaved) {
                resultCode = "-1";
            } else if (responseNormal) {
                Logger.debug(logTag, "sendrequest normal");
                resultCode = "0";
                // This literal string is the key, and the request URL is its value.
                resultBundle.putString("/data/data/com.taltato.prein/cache/images/", request.getRequestURL());
                resultBundle.putByteArray("bytes", contentBytes);
                resultBundle.putString("downloadSize", totalSize);
                // download_id is added only for PartDownloadContent requests, and only on success.
                if (request instanceof PartDownloadContent) {
                    resultBundle.putString("download_id", ((PartDownloadContent)request).get_flag());
                }
            } else {
                resultCode = "-2";
                Logger.debug(logTag, "listeningbook chapter url token invalid");
            }
        } catch (ConnectException e) {
            resultCode = "-1";
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            resultCode = "-1";
            e.printStackTrace();
            // The tracked error code is CODE_PREFIX followed by ERROR_CODE_BASE + 7017; the
            // IOException branch uses 7005 instead.
            String recode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.ERROR_CODE_BASE + 7017).toString();
            TrackLogger trackLogger = TrackLogger.getInstance();
            HttpUtils.getContext();
            trackLogger.logError(new ErrorInfo("Service", recode), null, e);
        } catch (SocketException e) {
            resultCode = "-1";
            e.printStackTrace();
        } catch (IOException e) {
            resultCode = "-1";
            e.printStackTrace();
            String recode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.ERROR_CODE_BASE + 7005).toString();
            TrackLogger trackLogger = TrackLogger.getInstance();
            HttpUtils.getContext();
            trackLogger.logError(new ErrorInfo("Service", recode), null, e);
        } catch (Exception e) {
            resultCode = "-1";
            e.printStackTrace();
        }
        ((ICallBack) msg.obj).notifyResult(resultCode, resultBundle);
        return true;
    }

    /**
     * 分卷下载：读取分段内容到 contentBytes，并从 Content-Range 取总大小.
     *
     * @return boolean
     */
    private boolean savePartContentData() {
        Logger.debug(logTag, "StreamDownloadHelper savePartContentData()");

        try {
        	// If Content-Range is missing or has no '/', totalSize keeps the value it already had.
        	String contentrange = httpClient.get("Content-Range");
        	if (null != contentrange) {
        		String[] tmp = contentrange.split("/");
        		if (tmp.length > 1) {
        			totalSize = tmp[1];
        		}
        	}
            InputStream in = httpClient.openStream();
            int expected;
            // A preset length wins over the header, so a part request reads only the number of
            // bytes it asked for.
            if(contentLength<=0){
            	String length = httpClient.get("Content-Length");
            	expected = StringUtils.parseInt(length);
            }else{
            	expected = contentLength;
            }
            // A negative length throws, the catch below returns false, and contentBytes is not
            // replaced.
            if (expected < 0) {
                throw new IOException("Invalid content length: " + expected);
            }
            byte[] buffer = new byte[8192];
            // The starting capacity is limited to one buffer. With expected 0 the loop never runs,
            // contentBytes becomes empty and the method returns true.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(expected, buffer.length));
            int total = 0;
            int bytesRead;
            // Reads stop at expected bytes or at the end of the stream, whichever comes first, so
            // contentBytes can be shorter than expected. For example, with expected 20000 the
            // reads are 8192, 8192 and 3616.
            while (total < expected
                    && (bytesRead = in.read(buffer, 0, Math.min(buffer.length, expected - total))) != -1) {
                out.write(buffer, 0, bytesRead);
                total += bytesRead;
            }
            contentBytes = out.toByteArray();

            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求入队.
     *
     * @param request
     * @param downloadCallBack
     * @return boolean
     */
    public boolean enqueue(NativeRequest request, ICallBack downloadCallBack) {
        Logger.error(logTag, "into HttpPartContentQueue");
        boolean ret = false;
        // The callback field is replaced on every call, even when the request is rejected; results
        // go to the callback carried by the message.
        this.callBack = downloadCallBack;
        // Message.obtain takes a message from the platform pool instead of allocating a new one.
        Message msg = Message.obtain();
        Bundle datas = new Bundle();
        datas.putSerializable("reqImage", request);
        msg.setData(datas);
        msg.obj = downloadCallBack;
        // Other request types are not sent: the method returns false and their callback is never
        // notified.
        if (request instanceof downloadContent) {
            Logger.error(logTag, "request instance of downloadcontet");
            downloadContent downloadcontent = (downloadContent) request;
            // handleMessage sets requestMsgType again from the request it takes out of the
            // message.
            requestMsgType = downloadcontent.getRequestMsgType();
            ret = primaryHandler.sendMessage(msg);
        } else {
            Logger.error("jdoe", "request instance of downloadcontet fail");
        }
        return ret;
    }

}
