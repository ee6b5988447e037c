package com.obletec.bplusc.login;

/**
 * Accessor names differ from field names. The order number is kept in orderId, getOrderId returns
 * orderTime, and orderType also holds a timestamp.
 */
final class SmsOrderInfo {

    /**
     * 订购号码
     */
    private String orderId;

    /**
     * 订购ID（当前时间戳）
     */
    private String orderTime;
    
    /**
     * 订购类型（当前时间戳）
     */
    private String orderType;
    
    /**
     * 订购结果
     */
    private String orderResult;
    
    /**
     *订购额外信息
     */
    private String orderExtra;
    
    /**
     * 订购状态
     */
    private String orderStatus;

    /**
     * 所属的管理器
     */
    final SmsLoginManager manager;

    SmsOrderInfo(SmsLoginManager manager) {
        this.manager = manager;
    }
    
    /**
     * 获取订购号码
     * @return orderId
     */
    public String getOrderMsisdn() {
        // Returns the value given to setOrderMsisdn.
        return orderId;
    }

    /**
     * 设置订购号码
     * @param orderMsisdn
     */
    public void setOrderMsisdn(String orderMsisdn) {
        this.orderId = orderMsisdn;
    }

    /**
     * 获取订购ID
     * @return orderTime
     */
    public String getOrderId() {
        // Returns the timestamp from the last refreshOrderTime call, or null before the first one.
        return orderTime;
    }

    /**
     * 用当前时间戳刷新订购ID
     */
    public void refreshOrderTime() {
        this.orderTime = SmsLoginManager.currentTimestamp();
    }

    /** 
     * 获取订购类型
     * @return  orderType
     */
    public String getOrderType() {
        return orderType;
    }

    /** 
     * 用当前时间戳刷新订购类型
     */
    public void refreshOrderType() {
        // Stores a timestamp as the type. Refreshing time and type within the same second gives
        // equal strings.
        this.orderType = SmsLoginManager.currentTimestamp();
    }

    /**
     * Set the order result.
     * 
     * @param orderResult
     *            the order result.
     */
    public void setOrderResult(String orderResult) {
        this.orderResult = orderResult;
    }

    public String getOrderResult() {
        return orderResult;
    }

    /** 
     * Set the order extra info.
     * 
     * @param orderExtra
     *            the order extra info.
     */
    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    /**
     * Set order status.
     * 
     * @param orderStatus
     *            order status.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
