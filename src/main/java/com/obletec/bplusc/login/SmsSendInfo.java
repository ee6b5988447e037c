package com.obletec.bplusc.login;

import com.obletec.bplusc.util.Logger;

/**
 *短信发送信息
 */
public final class SmsSendInfo {
    /**
     *发送内容
     */
    private String sendId;

    /**
     *发送ID
     */
    private String sendMsisdn;
    
    /**
     *发送号码
     */
    private String sendCode;
    
    /**
     *发送时间
     */
    private String sendTime;
    
    /**
     *发送额外信息
     */
    private String sendExtra;

    /**
     * The owning manager.
     */
    final SmsLoginManager manager;
    
    /**
     * Construct method.
     * 
     * @param manager
     *            the owning manager.
     */
    public SmsSendInfo(SmsLoginManager manager) {
        // Accessors map to shifted fields. The send content is kept in sendId, the send ID in
        // sendMsisdn, and the send number in sendCode.
        this.manager = manager;
    }

    /**
     * Get content of short message which is needed to send.
     * 
     * @return The content of short message.
     */
    public String getSendContent() {
        // A null content is replaced by "" and stored, so this getter never returns null. The
        // other getters can.
        if (sendId == null) {
            sendId = "";
        }
        return sendId;
    }

    /**
     * Set content of short message.
     * 
     * @param sendContent
     *            content of short message.
     */
    public void setSendContent(String sendContent) {
        this.sendId = sendContent;
    }

    /**
     * Get send identifier.
     * 
     * @return send identifier.
     */
    public String getSendId() {
        // Returns the value given to setSendId, or null if never set.
        return sendMsisdn;
    }

    /**
     * Set send identifier.
     * 
     * @param sendId
     *            send identifier.
     */
    public void setSendId(String sendId) {
        this.sendMsisdn = sendId;
    }

    /**
     * Get the send to msisdn.
     * 
     * @return send to msisdn.
     */
    public String getSendMsisdn() {
        // Returns the value given to setSendMsisdn, or null if never set.
        return sendCode;
    }

    /**
     * Set msisdn to send short message.
     * 
     * @param sendMsisdn
     *            msisdn to send.
     */
    public void setSendMsisdn(String sendMsisdn) {
        this.sendCode = sendMsisdn;
    }

    /**
     * Get the send time.
     * 
     * @return send time.
     */
    public String getSendTime() {
        Logger.debug("smsLoginInfo", "getSendtime1:" + sendTime);

        return sendTime;
    }

    /**
     * Update the new time of send.
     * 
     */
    public void refreshSendTime() {
        // Replaces the send time with the current 14-digit yyyyMMddHHmmss timestamp.
        this.sendTime = SmsLoginManager.currentTimestamp();

    }

    /** 
     * Get the send extra info.
     * 
     * @return send extra info.
     */
    public String getSendExtra() {
        return sendExtra;
    }

    /** 
     * Set the send extra info.
     * 
     * @param sendExtra
     *            send extra info.
     */
    public void setSendExtra(String sendExtra) {
        this.sendExtra = sendExtra;
    }
}
