/*
 * Splits a multipart HTTP response stream into parts, writes each part's body to a file, and
 * reports each saved file to the owning callback. The static parse method reads the stream one
 * byte at a time into lines and passes them to processLine, a state machine that steps through
 * ParseState. It waits for the boundary line, collects header lines until a blank line, and then
 * copies exactly Content-Length bytes straight from the same stream. After each body, a copy of
 * the owner's result bundle is dispatched and the parser goes back to waiting for a boundary. Read
 * failures are passed to the owner's error handler.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;

import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析下行的多段MIME报文，并将每段数据保存为文件
 */
final class MultipartParser {
    /**
     * Compared against each trimmed line while waiting for a part, so it must be assigned before
     * parse runs.
     */
    public String boundary;
    final HttpQueueCallback owner;
    ParseState state;
    InputStream input;
    /**
     * Collects the characters of the current text line until a line feed arrives.
     */
    StringBuffer lineBuffer;
    private Map headers;
    private String contentType;
    private String contentLength;
    private String contentUrl;

    MultipartParser(HttpQueueCallback owner) {
        this.owner = owner;
        state = ParseState.PARSE_BOUNDARY;
        headers = new HashMap();
    }

    /**
     * Returns true when a header, the boundary or the end of the headers was consumed. In
     * PARSE_DATA the argument is ignored, the body is read directly from input, and false is
     * returned.
     */
    final boolean processLine(String line) throws IOException {
        int p = 0;

        switch (state) {
        case PARSE_BOUNDARY:
            // Trimming drops a trailing carriage return, so CRLF and LF line endings both match.
            if (boundary.equals(line.trim())) {
                state = ParseState.PARSE_HEADS;
                return true;
            }
            break;

        case PARSE_HEADS:
            line = line.trim();
            if (line.length() > 0) {
                String[] ss = line.split(":", 2);
                
                StringBuffer sb = new StringBuffer();
                if(ss.length >= 2){
                    for(int i = 1; i < ss.length; i ++) {
                        sb.append(ss[i]);
                    }
                    headers.put(ss[0].trim(), sb.toString().trim());
                }
                return true;
            } else if (line.length() <= 0) {
                contentLength = (String) headers.get("Content-Length");
                contentType = (String) headers.get("Content-Type");
                if (headers.containsKey("Content-URL")){
                    contentUrl = (String) headers.get("Content-URL");
                }
                state = ParseState.PARSE_DATA;
                return true;
            }
            break;

        case PARSE_DATA:
            StringBuffer sb = new StringBuffer();
            sb.append(contentUrl);
           
            String extendChar = "";
            String attachment[] = contentType != null ? contentType.split("/") : null;
            // "image/jpeg" gives ".jpeg", while any subtype equal to "xml" gets no extension.
            if ((attachment != null) && (attachment.length > 1) && !attachment[1].equalsIgnoreCase("xml")) {
                extendChar = "." + attachment[1];
            }
                        
            
            String filename = null;
            // Without a Content-URL, the name is a random integer from 0 to 9,999,999; otherwise
            // it is the cache key built from the URL.
            if (contentUrl == null) {
                filename = String.valueOf((int) (Math.random() * (double) 10000000));
            } else {
                filename = HttpUtils.buildCacheKey(contentUrl, null);
            }
            
            // 存储路径 
            String filepath1;
            // PNG parts are stored under their part-derived name with no extension.
            if (contentType != null && contentType.equals("image/png")) {// 如果是图片文件 存于Cache图片目录
                filepath1 = "/data/data/com.taltato.prein/cache/images/" + filename;
                File Imgpath = new File("/data/data/com.taltato.prein/cache/images/");
                if (!Imgpath.exists()) {
                    Imgpath.mkdirs();
                }
                p = 0;
            } else if (contentType != null && contentType.equals("application/xml")) { // 如果是XML文件 存放的路径
                // XML and other types are named from the hash of the owner's request URL, not from
                // the part's URL.
                filepath1 = StorageUtil.getDownloadDir() + HttpUtils.hashOf(owner.url) + extendChar;
                
                File Xmlpath = new File(StorageUtil.getDownloadDir());
                if (!Xmlpath.exists()) {
                    Xmlpath.mkdirs();
                }
                // p records whether the part is XML and is reported as isXML.
                p = 1;
            } else {// 其他文件 存放的路径
                filepath1 = StorageUtil.getDownloadDir() + HttpUtils.hashOf(owner.url)+ extendChar;
                
                File Otherpath = new File(StorageUtil.getDownloadDir());
                if (!Otherpath.exists()) {
                    Otherpath.mkdirs();
                }
                p = 0;
            }
            // 存储路径end
            
            File file = new File(filepath1);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream output = null;
            try {
                // Append is false, so an existing file at this path is truncated.
                output = new FileOutputStream(file, false);
                // Content-Length must be a decimal int. For 20000, with ideal reads, the loop
                // reads 8192, 8192 and then the remaining 3616.
                int xLength = Integer.parseInt(contentLength);// 内容长度
                int fb = 0;// 已读取的长度
                byte[] buf = new byte[8 * 1024];// 读取缓冲区
                int buflen = buf.length;
                do {
                    // 剩余需要读取的长度
                    int lastLength = xLength - fb;
                    int len = 0;
                    // Never asks for more than the remaining length, so bytes after the body stay
                    // in the stream for the next boundary line.
                    if (lastLength < buflen) {
                        len = input.read(buf, 0, lastLength);// 剩余长度小于缓冲区长度时，只读取剩余部分
                        if (len == -1) {
                            throw new IOException("Unexpected end of stream");
                        }
                        output.write(buf, 0, len);
                    } else {
                        len = input.read(buf, 0, buf.length);// 否则读取整个缓冲区长度
                        if (len == -1) {
                            throw new IOException("Unexpected end of stream");
                        }
                        output.write(buf, 0, len);
                    }
                    // read may return fewer bytes than requested, so progress is counted from len.
                    fb += len;
                } while (fb < xLength);
                
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        
                        // 异常埋点信息
                        String err = AppConstants.CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 7005);
                        TrackLogger logger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        logger.logError(new ErrorInfo("Service",err), null, ioe);
                    }
                }
            }

            owner.resultBundle.putString("filename", file.getPath());
            owner.resultBundle.putBoolean("isXML", p == 1 ? true : false);

            // A copy is dispatched so that puts made for later parts do not change a bundle that
            // has already been delivered.
            Bundle bndl = (Bundle) owner.resultBundle.clone();
            owner.dispatchResult(bndl);
            // Returns to boundary matching so the next part can be parsed.
            state = ParseState.PARSE_BOUNDARY;
            break;
        }
        return false;
    }

    /**
     * Drives the parser over one response stream until end of stream or an IOException, and always
     * closes the stream at the end.
     */
    static void parse(MultipartParser mp, InputStream input) {
        mp.input = input;
        mp.lineBuffer = new StringBuffer();

        try {
            do {
                // Each byte is cast to a char on its own, so header bytes above 127 appear as
                // single characters from 0 to 255.
                int c = mp.input.read();
                if (c == -1) {
                    break;
                }

                if ((char) c == '\n') {
                    if (mp.processLine(mp.lineBuffer.toString())) {
                        // After a blank line the state is PARSE_DATA, so the body is read right
                        // away from the byte following the header block.
                        if (mp.state == ParseState.PARSE_DATA) {
                            mp.processLine(null);
                        }
                        // The buffer is reset only after processLine accepts a line.
                        mp.lineBuffer = new StringBuffer();
                    }
                } else {
                    mp.lineBuffer.append((char) c);
                }
            } while (true);
        } catch (IOException ioe) {
            // Also reached when a body ends early; resultCode "-1" is set before the owner's
            // handleError is called.
            ioe.printStackTrace();
            mp.owner.resultCode = "-1";
            mp.owner.handleError();
            
            // 异常埋点信息
            String err = AppConstants.CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 7005);
            TrackLogger logger = TrackLogger.getInstance();
            HttpUtils.getContext();
            logger.logError(new ErrorInfo("Service",err), null, ioe);
        } finally {
            try {
                // Runs on both normal end of stream and failure.
                if (mp.input != null)
                    mp.input.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                
                // 异常埋点信息
                String err = AppConstants.CODE_PREFIX + (AppConstants.ERROR_CODE_BASE + 7005);
                TrackLogger logger = TrackLogger.getInstance();
                HttpUtils.getContext();
                logger.logError(new ErrorInfo("Service",err), null, ioe);
            }
        }
    }
}
