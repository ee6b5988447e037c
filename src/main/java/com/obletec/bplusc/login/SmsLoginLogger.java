/*
 * Keeps an XML log of SMS-based login attempts on external storage and decides when to upload it.
 * prepareAckFile makes sure the log folder and file exist, and writes an opening
 * Request/SmsLoginInfoAckReq/SmsLoginInfoList header only to a file it has just created.
 * writeLoginInfoXml appends one SmsLoginInfo element per attempt, built from the values recorded
 * in SmsLoginManager. checkAckFileAge either flags a recent send, or deletes or reports the file.
 * smsAckFilePath is shared mutable state: prepareAckFile(true) points it at a backup file and
 * resetAckFilePath restores the default, but among the methods shown only appendToAckFile follows
 * it; delete, write and check always use the default name.
 */
package com.obletec.bplusc.login;

import android.os.Environment;
import android.os.Handler;
import android.util.Xml;

import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.presenter.SmsLoginInfoAckPresenter;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

/**
 * 短信登录日志文件（smsDirectloginAck.xml）的读写工具类
 */
public final class SmsLoginLogger {

    /** 外部存储下的 CMReaderLog 目录 */
    public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CMReaderLog/";
    /** SmsDirectLogin的 log文件路径，默认为 logDir 下的 smsDirectloginAck.xml */
    public static String smsAckFilePath = logDir + "smsDirectloginAck.xml";

    /** 距上次发送短信不足一分钟时为true */
    public static boolean recentLoginCheck = false;
    private static StringBuilder logBuffer = null;

    /**
     * 创建本地文件夹；若ack文件不存在则创建，并写入 <?xml version="1.0"
     * encoding="UTF-8"?><Request><SmsLoginInfoAckReq><SmsLoginInfoList>"
     * 
     * @param useBackup 为true时切换到备份文件，文件名后加 001
     * @see #smsAckFilePath
     */
    public static void prepareAckFile(boolean useBackup) {
        // mkdirs creates any missing parent folders; its result is not checked, so a failure only
        // shows up later as an IOException from createNewFile.
        File folder = new File(logDir);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = null;

        // Backup mode changes the shared path for every later appendToAckFile call until
        // resetAckFilePath is called.
        if (useBackup) {
            smsAckFilePath = logDir + "smsDirectloginAck001" + ".xml";
            file = new File(smsAckFilePath);
        } else {
            file = new File(smsAckFilePath);
        }

        // The header is written only when the file is new, so an existing file keeps its content
        // and never gets a second header.
        if (!file.exists()) {
            try {
                file.createNewFile();

                StringBuilder header = new StringBuilder(100);
                header.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                header.append("<Request>");
                header.append("<SmsLoginInfoAckReq>");
                header.append("<SmsLoginInfoList>");

                // appendToAckFile reads smsAckFilePath, so in backup mode the header goes into the
                // backup file just created.
                appendToAckFile(header.toString());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将参数str追加写进当前ack文件
     * 
     * @param str
     */
    public static void appendToAckFile(String str) {
        // The path is read once, so the write goes to whatever file smsAckFilePath names at call
        // time.
        String filePath = smsAckFilePath;
        FileWriter fw = null;
        try {
            // The true flag opens the file in append mode; if the file is missing, FileWriter
            // creates it without any header.
            fw = new FileWriter(filePath, true);
            fw.write(str);

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Close runs in finally, so the handle is released even when the write fails; errors
            // are only printed and the caller is not told.
            if (fw != null) {
                try {
                    fw.close();
                    fw = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 恢复ack文件路径到从备份文件 "smsDirectloginAck001.xml" 切换到正常的路径 "smsDirectloginAck.xml" */
    public static void resetAckFilePath() {
        // Only the path changes; the backup file itself stays on disk.
        smsAckFilePath = logDir + "smsDirectloginAck" + ".xml";
    }

    /**
     * 删除本地记录的日志文件 smsDirectloginAck.xml
     */
    public static void deleteAckFile() {
        // This always targets the default file, whatever smsAckFilePath currently names, so a
        // backup file is not deleted here.
        String data = logDir + "smsDirectloginAck" + ".xml";
        File file = new File(data);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 将SmsLoginManager中记录的短信登录信息以 SmsLoginInfo 节点追加写入文件"smsDirectloginAck.xml"。<br>
     * 如果成功写进返回true，抛 Exception则返回false
     * 
     * @return
     */
    public static boolean writeLoginInfoXml() {
        // ret starts as true and is set to false by any exception in the serialising block; a
        // failure while opening the writer returns false at once.
        boolean ret = true;
        XmlSerializer serializer = Xml.newSerializer();
        Writer writer = null;
        try {
            // Opens the default file in append mode, regardless of smsAckFilePath, so each call
            // adds one fragment after whatever is already there.
            writer = new FileWriter(logDir + "smsDirectloginAck" + ".xml", true);
            serializer.setOutput(writer);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // No startDocument call is made, so only the element is emitted; the XML declaration
            // comes from the header written by prepareAckFile.
            serializer.startTag(null, "SmsLoginInfo");
            serializer.startTag(null, "opName");
            // Tag names and getters are paired by position in this sequence, not by name (msisdn
            // takes getSendContent, for example), so change a tag and its source together to keep
            // the file format stable.
            serializer.text(SmsLoginManager.getInstance().getLoginType());
            serializer.endTag(null, "opName");

            serializer.startTag(null, "transId");
            serializer.text(SmsLoginManager.getInstance().getDeviceSession());
            serializer.endTag(null, "transId");

            // 本次登录的开始时间
            serializer.startTag(null, "loginSTime");
            serializer.text(SmsLoginManager.getInstance().getLoginTime());
            serializer.endTag(null, "loginSTime");

            serializer.startTag(null, "ComInfo");
            serializer.startTag(null, "version");
            serializer.text(SmsLoginManager.getInstance().getAuthInfo().getClientId());
            serializer.endTag(null, "version");

            serializer.startTag(null, "channelId");
            serializer.text(SmsLoginManager.getInstance().getAuthInfo().getServiceCode());
            serializer.endTag(null, "channelId");

            serializer.startTag(null, "userAgent");
            serializer.text(SmsLoginManager.getInstance().getAuthInfo().getChannelId());
            serializer.endTag(null, "userAgent");

            serializer.startTag(null, "bearType");
            serializer.text(SmsLoginManager.getInstance().getAuthInfo().getDeviceModel());
            serializer.endTag(null, "bearType");

            serializer.startTag(null, "accessPoint");
            serializer.text(SmsLoginManager.getInstance().getAuthInfo().getOsVersion());
            serializer.endTag(null, "accessPoint");

            serializer.endTag(null, "ComInfo");

            // Flushes at group boundaries hand the markup written so far to the writer, so a later
            // failure can leave a partial SmsLoginInfo element in the file.
            serializer.flush();

            serializer.startTag(null, "SendSms");

            serializer.startTag(null, "msisdn");
            serializer.text(SmsLoginManager.getInstance().getSmsInfo().getSendContent());
            serializer.endTag(null, "msisdn");

            serializer.startTag(null, "connCode");
            serializer.text(SmsLoginManager.getInstance().getSmsInfo().getSendId());
            serializer.endTag(null, "connCode");

            serializer.startTag(null, "content");
            serializer.text(SmsLoginManager.getInstance().getSmsInfo().getSendMsisdn());
            serializer.endTag(null, "content");

            serializer.startTag(null, "sendtime1");
            serializer.text(SmsLoginManager.getInstance().getSmsInfo().getSendTime());
            serializer.endTag(null, "sendtime1");

            serializer.startTag(null, "resCode1");
            serializer.text(SmsLoginManager.getInstance().getSmsInfo().getSendExtra());
            serializer.endTag(null, "resCode1");

            serializer.endTag(null, "SendSms");

            serializer.startTag(null, "GenToken");
            serializer.startTag(null, "reqNum");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getVerifyMsisdn());
            serializer.endTag(null, "reqNum");

            serializer.startTag(null, "sendtime2");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getVerifyCode());
            serializer.endTag(null, "sendtime2");

            serializer.startTag(null, "random");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getVerifyType());
            serializer.endTag(null, "random");

            serializer.startTag(null, "simsi");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getVerifyResult());
            serializer.endTag(null, "simsi");

            serializer.startTag(null, "resCode2");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getVerifyExtra());
            serializer.endTag(null, "resCode2");

            serializer.startTag(null, "errCode2");
            serializer.text(SmsLoginManager.getInstance().getVerifyInfo().getVerifyStatus());
            serializer.endTag(null, "errCode2");

            serializer.endTag(null, "GenToken");

            serializer.flush();

            serializer.startTag(null, "LoginAuth");
            serializer.startTag(null, "isSend");
            serializer.text(SmsLoginManager.getInstance().getOrderInfo().getOrderMsisdn());
            serializer.endTag(null, "isSend");

            serializer.startTag(null, "sendtime3");
            serializer.text(SmsLoginManager.getInstance().getOrderInfo().getOrderId());
            serializer.endTag(null, "sendtime3");

            // 结束时间
            serializer.startTag(null, "loginETime");
            serializer.text(SmsLoginManager.getInstance().getOrderInfo().getOrderType());
            serializer.endTag(null, "loginETime");

            serializer.startTag(null, "logintype");
            serializer.text(SmsLoginManager.getInstance().getOrderInfo().getOrderResult());
            serializer.endTag(null, "logintype");

            serializer.startTag(null, "resCode3");
            serializer.text(SmsLoginManager.getInstance().getOrderInfo().getOrderExtra());
            serializer.endTag(null, "resCode3");

            serializer.startTag(null, "errCode3");
            serializer.text(SmsLoginManager.getInstance().getOrderInfo().getOrderStatus());
            serializer.endTag(null, "errCode3");

            serializer.endTag(null, "LoginAuth");

            serializer.endTag(null, "SmsLoginInfo");

            serializer.flush();
            writer.flush();
            writer.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ret = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            // The last catch turns any other exception into false, so the method reports failure
            // instead of throwing.
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 距上次发送短信不足一分钟时只置标记；否则检查ack文件，小于200字节则删除，否则上报该文件
     * 
     * @param handler
     */
    public static void checkAckFileAge(Handler handler) {
        long currentTimer = System.currentTimeMillis();
        Logger.error("ackfile", "currentTimer:" + currentTimer);
        // Example: if the last SMS send started 45000 ms ago, 45000 < 60000, so only
        // recentLoginCheck is set and the file is left alone; at 60000 ms or more the file is
        // examined.
        if (currentTimer - PhoneStateManager.getInstance().sendStartTime < 60000) {
            recentLoginCheck = true;
        } else {
            File file = new File(logDir + "smsDirectloginAck" + ".xml");
            if (file.exists()) {
                // The header alone is 85 bytes, so a file holding just the header, or little more,
                // is deleted rather than uploaded.
                if (file.length() < 200) {
                    file.delete();
                } else {
                    // The upload result goes to the caller's handler. recentLoginCheck is cleared
                    // only on this path, and a missing file leaves it unchanged.
                    new SmsLoginInfoAckPresenter(handler).sendDefault();
                    recentLoginCheck = false;
                }
            }
        }
    }
}
