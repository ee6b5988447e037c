/*
 * Reads the file at SmsLoginLogger.smsAckFilePath and sends its text as the XML POST body, after
 * appending the closing list, request and envelope tags. The file is expected to hold an opened
 * request followed by entries that each end in "</SmsLoginInfo>". When splitting on that end tag
 * yields more than 40 pieces, only the first 40 entries go out and the rest are written back to
 * the file for a later call. Any exception is printed, and xmlParam is returned as it stood, which
 * is the empty string if the file could not be read.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.SmsLoginLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/*
 * 短信登录信息告知请求，从告知文件读取内容作为请求体
 */
public class smsLoginInfoAck extends NativeRequest {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public smsLoginInfoAck() {
        super();
    }

    /**
     * Takes nothing from the Bundle; the whole body comes from the file.
     */
    @Override
    public void setRequestParams(Bundle bundle) {
    }

    @Override
    public String getXMLParam() {
        String xmlParam = "";
        StringBuilder builders = new StringBuilder(100);
        try {
            String fileName = SmsLoginLogger.smsAckFilePath;
            InputStream in = new FileInputStream(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            xmlParam = out.toString();
            
            // split drops trailing empty strings, so a file ending exactly on an end tag gives one
            // piece per entry.
            String[] xmlArr = xmlParam.split("</SmsLoginInfo>");
            int xmlLength = xmlParam.length();
            // Example: 30 entries give 30 or 31 pieces, and they are sent whole with the closing
            // tags added.
            if (xmlArr.length<=40) {
                builders.append("</SmsLoginInfoList>");
                builders.append("</SmsLoginInfoAckReq>");
                builders.append("</Request>");
                xmlParam = xmlParam + builders.toString();
            }
            /*
             * 大量消息进行分批发送
             */
            else {
                // Cut point: the end of the 40th entry end tag, so every kept entry is whole.
                // The first 40 pieces are kept, each with its end tag.
                int sendLength = 0;
                // Each piece lost its 15-character end tag in split, so adding that length back
                // gives the exact offset; with 50 entries, the last 10 go into tempString.
                for (int i = 0; i < 40; i++) {
                    sendLength += xmlArr[i].length() + "</SmsLoginInfo>".length();
                }
                String tempString = xmlParam.substring(sendLength, xmlLength);
                xmlParam = xmlParam.substring(0, sendLength);
                xmlParam = xmlParam + "</SmsLoginInfoList></SmsLoginInfoAckReq></Request>";
                // The file is cleared before the remainder is appended, so the 40 entries just
                // sent are not read again on the next call.
                SmsLoginLogger.prepareAckFile(true);//先清空file
                SmsLoginLogger.appendToAckFile(tempString);//追加发送剩下的内容
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlParam;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

}
