/*
 * Downloads images and byte ranges of content on one handler thread and reports each result to the
 * caller's ICallBack. addRequest wraps the request in a Message under "reqImage". On the queue
 * thread, handleMessage answers image requests from an existing cache file when one is present.
 * Otherwise it fetches through the RequestCache delegate, then either streams a whole image into
 * the image directory or reads a fixed number of bytes into memory for a partial request.
 * Per-request results live in instance fields and one shared Bundle, so handling relies on
 * messages being processed one at a time; notifyCallback clones that Bundle before clearing it. On
 * construction the image directory is trimmed when it holds more than 500 files.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.cache.impl.CacheDelegate;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.request.RequestCache;
import com.obletec.bplusc.presenter.nativerequest.ImageDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public final class ImageDownloadQueue extends ThreadedHandlerBase
{
    /**
     * The same value is passed to both setCapacity and setTimeout in fetchResponse.
     */
    private static final int DEFAULT_TIMEOUT_MILLISECS = 12000;

    /**
     * Filled only for partial-content downloads and reset to null for each message, so whole-image
     * replies carry null under "bytes".
     */
    private byte[] imageBytes;

    private RequestCache httpConnection;

    private static ImageDownloadQueue instance = null;

    private Bundle bundle;

    /**
     * "0" for success and "-1" for failure; this is the code passed to the callback.
     */
    private String resultCode;

    private String totalSize;

    private String contentRange;
    
    private int contentLength;

    /**
     * Maximum number of files the image directory keeps when trimmed.
     */
    private static final int TRIM_FLAG = 500;

    private DownloadAction requestType;

    /**
     * Path of the cached or newly saved image; set to null when the length check or both renames
     * fail.
     */
    private String imageSavePath;

    private final String logTag = "HttpImageDownQueue";

    private ImageDownloadQueue()
    {
        super("IMAGE_QUEUE");
        HttpUtils.getContext();

        httpConnection = new CacheDelegate();
        // The one Bundle reused for every reply; notifyCallback clears it after each message.
        bundle = new Bundle();

        String imageDir = StorageUtil.getImageDir();

        File fDir = new File(imageDir);
        // Stays 0 when the path is not a directory or cannot be listed, so no trim happens.
        int fileCount = 0;

        if (fDir.isDirectory())
        {
            File[] subFiles = fDir.listFiles();
            if (subFiles != null)
            {
                fileCount = subFiles.length;
            }
        }

        // keep the image cache directory from growing without bound
        if (fileCount > TRIM_FLAG)
        {
            trimImageDir(StorageUtil.getImageDir());
        }

    }

    public static ImageDownloadQueue getInstance()
    {
        if (instance == null)
        {
            instance = new ImageDownloadQueue();
        }

        return instance;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        Logger.error(logTag, "into ImageQueue callback");

        ICallBack callback = (ICallBack) msg.obj;

        NativeRequest request = (NativeRequest) msg.getData().getSerializable("reqImage");
        // The request id goes in first, so every reply carries it, including early failures.
        bundle.putLong("req_id", request.getmReq_Id());

        requestType = request.getRequestMsgType();
        // Cleared so bytes from an earlier partial download are not sent with this reply.
        imageBytes = null;

        if (request instanceof downloadContent)
        {
            downloadContent imageRequest = (downloadContent) request;

            switch (requestType)
            {
            case DOWNLOAD_PART_CONTENT:
                // For partial content, the request headers (for example Range) are applied to the
                // connection and Range is echoed back. contentLength is the byte count to read,
                // and fetchResponse falls back to Content-Length when it is 0 or less.
                Map<String, String> httpHeader = imageRequest.getReqHeader();

                httpConnection.setAll(httpHeader);

                if (httpHeader.size() > 0)
                {
                    bundle.putString("Range", (String) httpHeader.get("Range"));
                }

                contentLength = imageRequest.getmDownloadContentLength();
                
                break;
            default:
                break;
            }


        }

        try
        {
            String requestUrl = request.getRequestURL();

            // An invalid URL is reported as "-1" before any file or network access.
            if(!HttpUtils.isValidUrl(requestUrl))
                return notifyCallback("-1", bundle, callback);
            
            if (request instanceof ImageDownloadContent)
            {
                Map<String, String> reqProperty = ((downloadContent) request).getReqHeader();


                httpConnection.setAll(reqProperty);

                String extension = imageExtension(requestUrl);

                if (null != extension && extension.length() > 5)
                {
                    extension = null;
                }

                imageSavePath = StorageUtil.getImageDir() + HttpUtils.buildCacheKey(requestUrl, extension);
                Logger.error(logTag, "ImageSavePath is:" + imageSavePath + "   url:" + requestUrl);

                // A cache hit returns "0" with the stored path and never touches the network.
                if (new File(imageSavePath).exists())
                {
                    resultCode = "0";

                    bundle.putString("image_uri", requestUrl);
                    bundle.putString("image_path", imageSavePath);

                    return notifyCallback(resultCode, bundle, callback);
                }
            }

            // fetchResponse returns false only when saveImage rejects the file; network and IO
            // failures arrive as exceptions below.
            resultCode = this.fetchResponse(requestUrl) ? "0" : "-1";

            bundle.putString("image_uri", request.getRequestURL());
            bundle.putByteArray("bytes", imageBytes);
            bundle.putString("downloadSize", totalSize);
            bundle.putString("image_path", imageSavePath);

            // Part-content requests get their flag echoed back so the caller can match the reply.
            if (request instanceof PartDownloadContent)
            {
                bundle.putString("Flag", ((PartDownloadContent) request).get_flag());
            }
        }
        catch (ConnectException e)
        {
            // ConnectException, SocketException and ClientProtocolException are all IOException
            // subclasses, so they must be caught before the general IOException clause. Only the
            // protocol error and the general IO error are also reported to TrackLogger, with codes
            // ERROR_CODE_BASE+7017 and +7005.
            resultCode = "-1";
            e.printStackTrace();
            Logger.error(logTag, "download iamge exception  :" + e.toString());
        }
        catch (ClientProtocolException e)
        {
            resultCode = "-1";
            e.printStackTrace();

            String errorCode = AppConstants.CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 7017) + "";
            TrackLogger trackLogger = TrackLogger.getInstance();
            HttpUtils.getContext();
            trackLogger.logError(new ErrorInfo("Service", errorCode), null, e);
            Logger.error(logTag, "download iamge exception  :" + e.toString());
        }
        catch (SocketException e)
        {
            resultCode = "-1";
            e.printStackTrace();
            Logger.error(logTag, "download iamge exception  :" + e.toString());
        }
        catch (IOException e)
        {
            resultCode = "-1";
            e.printStackTrace();

            String errorCode = AppConstants.CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 7005) + "";
            TrackLogger trackLogger = TrackLogger.getInstance();
            HttpUtils.getContext();
            trackLogger.logError(new ErrorInfo("Service", errorCode), null, e);
            Logger.error(logTag, "download iamge exception  :" + e.toString());
        }
        catch (NullPointerException e)
        {
            resultCode = "-1";

            e.printStackTrace();
            Logger.error(logTag, "download iamge exception  :" + e.toString());
        }

        // Reached after a completed fetch or any caught exception; the reply carries whatever the
        // Bundle holds at that point.
        return notifyCallback(resultCode, bundle, callback);
    }

    /**
     * Only downloadContent requests are posted. A null or other request, or a missing handler,
     * returns false without queuing anything.
     */
    public final boolean addRequest(NativeRequest request, ICallBack callback)
    {
        if (request != null)
            Logger.error(logTag, "add to image queue : url :" + request.getRequestURL());

        boolean returnFlag = false;
        Logger.error(logTag, "into HttpImageDownloadQueue");

        Message message = Message.obtain();
        message.obj = callback;

        Bundle reqBundle = new Bundle();
        // handleMessage reads the request back under this same "reqImage" key.
        reqBundle.putSerializable("reqImage", request);

        message.setData(reqBundle);
        if (request != null && request instanceof downloadContent)
        {
            Logger.error(logTag, "request instance of downloadcontet");
            if (primaryHandler != null)
            {
                returnFlag = this.primaryHandler.sendMessage(message);
            }
        }
        else
        {
            Logger.error("tangmu", "request instance of downloadcontet fail");
        }

        return returnFlag;
    }

    private boolean fetchResponse(String url) throws IOException
    {
        StringBuilder address = new StringBuilder(url);


        httpConnection.setCapacity(DEFAULT_TIMEOUT_MILLISECS);
        httpConnection.setTimeout(DEFAULT_TIMEOUT_MILLISECS);
        
        httpConnection.fetch(address.toString(), HttpMethod.HTTP_GET);
        
        try
        {
            HttpUtils.logDownloadError(httpConnection.getSize(), address.toString());
        }
        catch (Exception e)
        {
            // 不影响业务逻辑，吃掉异常
        }

        // Whole images are streamed to disk by saveImage, and part content is read into memory.
        // Any other type returns true after the fetch alone.
        switch (requestType)
        {
            case DOWNLOAD_IMAGE_HTTP:
                return saveImage(address.toString());
            
            case DOWNLOAD_PART_CONTENT:
                String tmp = httpConnection.get("Content-Range");

                if (tmp != null)
                {
                    // For "bytes 0-99/1000", lastIndexOf("bytes")+6 is 6 and "/" is at 10, so
                    // contentRange becomes "0-99". Splitting on "/" gives totalSize "1000".
                    contentRange = tmp.substring(tmp.lastIndexOf("bytes") + 6, tmp.lastIndexOf("/"));

                    String[] totals = tmp.split("/");

                    if (totals.length > 1)
                    {
                        totalSize = totals[1];
                    }
                }

                InputStream is = httpConnection.openStream();

                // The length from the request takes precedence. Without it the Content-Length
                // header sizes the array, and a non-positive parsed value leaves imageBytes null
                // and skips the read.
                if(contentLength <= 0)
                {
                    String downloadLength = httpConnection.get("Content-Length");
                    int byteLength = StringUtils.parseInt(downloadLength);
    
                    if (byteLength > 0)
                    {
                        imageBytes = new byte[byteLength];
                    }
                    else
                    {
                        break;
                    }
                }
                else
                    imageBytes = new byte[contentLength];
                
                byte[] buf = new byte[8192];
                int offset = 0;
                int len = 0;

                // Each read asks for at most the bytes still missing, so the array is never
                // overrun. For 20000 bytes the reads are 8192, 8192 and 3616. An early end of
                // stream stops the loop with the tail left as zeros.
                while (offset < imageBytes.length)
                {
                    len = is.read(buf, 0, Math.min(buf.length, imageBytes.length - offset));

                    if (len == -1)
                    {
                        break;
                    }

                    System.arraycopy(buf, 0, imageBytes, offset, len);
                    offset += len;
                }

                is.close();
                break;

            default:
                break;
        }

        // Returns true even when fewer bytes arrived than expected.
        return true;
    }

    private boolean saveImage(String url) throws IOException
    {
        InputStream is = httpConnection.openStream();

        String extension = null;
        String contentType = httpConnection.get("Content-Type");
        String contentLength = httpConnection.get("Content-Length");

        // The Content-Type subtype survives only when it is "html"; any other subtype is replaced
        // by the URL's extension at the next check. For "image/png; charset=x" the subtype "png"
        // is taken and then replaced by, say, ".png" from the URL. A missing header also falls
        // back to the URL.
        if (contentType == null)
        {
            extension = null;
        }
        else if (contentType.contains(";"))
        {
            extension = contentType.split(";")[0].split("/")[1];
        }
        else
        {
            extension = contentType.split("/")[1];
        }

        if (extension != null && !"html".equals(extension))
        {
            extension = imageExtension(url);
        }

        if (extension != null && extension.equals("plain"))
        {
            extension = ".xml";
        }

        if (extension == null)
        {
            extension = imageExtension(url);
        }

        // The same 5-character limit as in handleMessage keeps the cache key consistent with the
        // lookup there.
        if (null != extension && extension.length() > 5)
        {
            extension = null;
        }

        File imageDir = null;
        String imageDirPath = StorageUtil.getImageDir();

        imageDir = new File(imageDirPath);
        // A failed mkdirs is only logged; createTempFile then throws IOException, which
        // handleMessage reports as "-1".
        if (!imageDir.exists())
        {
            Logger.info(logTag, "imagedir isn't exists");
            if (imageDir.mkdirs())
            {
                Logger.info(logTag, "create ImageDir success");
            }
            else
                Logger.error(logTag, "create ImageDir fail");
        }


        // The data is written to a temp file first, so an incomplete download never appears under
        // the cache name checked by handleMessage.
        File imageTmp = File.createTempFile("_image", null, imageDir);

        FileOutputStream os = new FileOutputStream(imageTmp, false);
        byte[] buf = new byte[8192];

        while (true)
        {
            int ret = is.read(buf);
            if (ret == -1)
            {
                break;
            }

            os.write(buf, 0, ret);
        }

        os.close();
        is.close();

        Logger.error(logTag, "image download finish , url :" + url);

        // only keep the file when its size matches the announced length, if one is announced
        {
            try
            {
                // A missing or empty Content-Length accepts any file size; otherwise the written
                // length must match it exactly.
                if (null == contentLength || "".equals(contentLength) || imageTmp.length() == Long.parseLong(contentLength))
                {
                    // The file is first renamed to the cache key with the extension, then without
                    // it. If both renames fail, imageSavePath is null, but the method still
                    // returns true.
                    boolean flag = imageTmp.renameTo(new File(StorageUtil.getImageDir() + HttpUtils.buildCacheKey(url, extension)));
                    imageSavePath = StorageUtil.getImageDir() + HttpUtils.buildCacheKey(url, extension);
                    if (!flag)
                    {
                        flag = imageTmp.renameTo(new File(StorageUtil.getImageDir() + HttpUtils.buildCacheKey(url, null)));

                        imageSavePath = StorageUtil.getImageDir() + HttpUtils.buildCacheKey(url, null);

                        if (!flag)
                        {
                            Logger.warn("luoqi", "rename fail ! mImageSavePath : " + imageSavePath);
                            imageSavePath = null;
                        }
                    }

                }
                else
                {
                    // On a size mismatch the temp file is deleted and false is returned, so
                    // handleMessage reports "-1".
                    imageTmp.delete();
                    Logger.error(logTag, "contentLength != filelength,delete file  , url " + url);
                    imageSavePath = null;
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Clones the Bundle so the callback gets its own copy of the mappings, then clears the shared
     * field for the next message. Returns true only when a callback was present to notify.
     */
    private boolean notifyCallback(String resultCode, Bundle tmpbundle, ICallBack callback)
    {
        boolean result = false;
        Bundle bundle = (Bundle) tmpbundle.clone();

        if (callback != null)
        {
            callback.notifyResult(resultCode, bundle);
            result = true;
        }
        else
        {
            result = false;
        }

        if (null != this.bundle)
        {
            this.bundle.clear();
        }

        return result;
    }


    private static String imageExtension(String imageUrl)
    {
        String extension = null;
        if (imageUrl != null && !"".equals(imageUrl))
        {
            int period = imageUrl.lastIndexOf(".");
            extension = imageUrl.substring(period);

            if (null != extension && extension.contains("downloadChargeTemplate"))
            {
                extension = ".gzip";
            }
        }

        return extension;
    }

    private static void trimImageDir(String dirName)
    {
        File dir = new File(dirName);

        if (!dir.exists() || !dir.isDirectory())
        {
            return;
        }

        File[] files = dir.listFiles();
        // After sorting with FileModifiedComparator, the first files.length - 500 entries are
        // deleted. With 520 files, 20 go; with 500 or fewer, the loop does nothing.
        Arrays.sort(files, new FileModifiedComparator());

        int toDelete = files.length - TRIM_FLAG;
        
        for (int i = 0; i < toDelete; i++)
        {
            files[i].delete();
        }
    }
}
