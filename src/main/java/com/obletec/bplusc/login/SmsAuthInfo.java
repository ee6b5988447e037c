package com.obletec.bplusc.login;

/**
 * Holder for client authentication fields. SmsLoginManager fills them when it is constructed, and
 * any field not set stays null.
 */
final class SmsAuthInfo {
    
    /**
     * 客户端ID
     */
    private String clientId;
    
    /**
     * 部门代码
     */
    private String serviceCode;
    
    /**
     * 渠道ID
     */
    private String channelId;
    
    /**
     * 终端型号
     */
    private String deviceModel;
    
    /**
     * 终端操作系统版本
     */
    private String osVersion;

    /**
     * 所属的管理器
     */
    final SmsLoginManager manager;

    /**
     * Package-private. SmsLoginManager creates one and passes itself as the owner.
     */
    SmsAuthInfo(SmsLoginManager manager) {
        this.manager = manager;
    }

    /**
     * 获取客户端ID
     * @return clientId
     */
    public String getClientId() {
        return clientId;
    }
    
    /**
     * 设置客户端ID
     * @param clientId
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    
    /**
     * 获取部门代码
     * @return serviceCode
     */
    public String getServiceCode() {
        return serviceCode;
    }
    
    /** 
     * 设置部门代码
     * @param serviceCode
     */
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
    
    /**
     * 获取渠道ID
     * @return channelId
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 设置渠道ID
     * @param channelId
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** 
     * 获取终端型号
     * @return  deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /** 
     * 设置终端型号
     * @param deviceModel
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * 获取终端操作系统版本 
     * @return osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }
    
    /** 
     * 设置终端操作系统版本
     * @param osVersion
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
