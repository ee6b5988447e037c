/*
 * Holds the verification fields of an SMS login as plain strings for its owning SmsLoginManager.
 * Most getters and setters pair one to one with a field. The exceptions are the verification code
 * read by getVerifyCode, which is the timestamp stored by refreshVerifyTime, and the number read
 * by getVerifyMsisdn, which is kept in the verifyCode field.
 */
package com.obletec.bplusc.login;

final class SmsVerifyInfo {

    /**
     * 验证号码
     */
    private String verifyCode;

    /**
     * 验证码（当前时间戳）
     */
    private String verifyTime;
    
    /**
     * 验证类型
     */
    private String verifyType;
    
    /**
     * 验证结果
     */
    private String verifyResult;
    
    /**
     * 短信验证额外信息
     */
    private String verifyExtra;
    
    /**
     * 验证状态
     */
    private String verifyStatus;

    /**
     * 所属的管理器
     */
    final SmsLoginManager manager;

    SmsVerifyInfo(SmsLoginManager manager) {
        this.manager = manager;
    }
    
    /**
     * 获取验证号码
     * @return verifyCode
     */
    public String getVerifyMsisdn() {
        // Returns the value last given to setVerifyMsisdn.
        return verifyCode;
    }

    /**
     * 设置验证号码
     * @param verifyMsisdn
     */
    public void setVerifyMsisdn(String verifyMsisdn) {
        this.verifyCode = verifyMsisdn;
    }

    /**
     * 获取验证码
     * @return verifyTime
     */
    public String getVerifyCode() {
        // Returns the yyyyMMddHHmmss stamp from the last refreshVerifyTime call, or null if it was
        // never called.
        return verifyTime;
    }

    /**
     * 用当前时间戳刷新验证码
     */
    public void refreshVerifyTime() {
        // Overwrites the code with the current time, so calls within the same second produce the
        // same code.
        this.verifyTime = SmsLoginManager.currentTimestamp();
    }

    /**
     * 获取验证类型
     * @return verifyType
     */
    public String getVerifyType() {
        return verifyType;
    }

    /**
     * 设置验证类型
     * @param verifyType
     */
    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    /**
     * 获取验证结果
     * @return verifyResult
     */
    public String getVerifyResult() {
        return verifyResult;
    }

    /**
     * 设置验证结果
     * @param verifyResult
     */
    public void setVerifyResult(String verifyResult) {
        this.verifyResult = verifyResult;
    }

    /** 
     * 获取验证额外信息
     * @return verifyExtra
     */
    public String getVerifyExtra() {
        return verifyExtra;
    }
    
    /** 
     * 设置验证额外信息
     * @param verifyExtra
     */
    public void setVerifyExtra(String verifyExtra) {
        this.verifyExtra = verifyExtra;
    }

    /** 
     * 获取验证状态
     * @return verifyStatus
     */
    public String getVerifyStatus() {
        return verifyStatus;
    }

    /** 
     * 设置验证状态
     * @param verifyStatus
     */
    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
