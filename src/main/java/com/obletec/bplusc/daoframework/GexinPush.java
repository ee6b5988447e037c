/*
 * Stores one received push message. It keeps identifiers for the message, app, task and client,
 * display text and links, create and send times, a status and free-form action, payload and
 * channel values. Every value except id is a String defaulting to empty, times and the badge count
 * included, so any numeric use needs parsing. attach ties the record to a session's push DAO
 * through transient references.
 */
package com.obletec.bplusc.daoframework;

public class GexinPush implements java.io.Serializable {

    /**
     * The message's own identifier, kept apart from the local id field.
     */
    private String messageId = "";
    private String title = "";
    private String content = "";
    private String type = "";
    private String url = "";
    private String imageUrl = "";
    private String appId = "";
    private String taskId = "";
    private String clientId = "";
    /** 消息创建时间 */
    private String createTime = "";
    /** 消息发送时间 */
    private String sendTime = "";
    /** 消息处理状态 */
    private String status = "";
    /**
     * A count kept as text; Integer.parseInt on the empty default throws NumberFormatException, so
     * the empty case needs its own handling.
     */
    private String badgeCount = "";
    private String senderName = "";
    /** 接收者的ID */
    private String receiverId = "";
    
    /**
     * action, payload and channel are declared after the other fields and are also the last three
     * constructor parameters.
     */
    private String action = "";
    
	private String payload = "";
	private String channel = "";
	
    /**
     * Null until given by the constructor or setId.
     */
    private Long id;

    /**
     * transient, so a deserialized message has no session or DAO until attach runs again.
     */
    private transient DaoSession session;

    private transient GexinPushDao gexinPushDao;

    public GexinPush() {
    }

    /**
     * Parameters put id first and end with action, payload and channel; each argument is stored
     * unchanged, null included.
     */
    public GexinPush(Long id, String messageId, String title, String content, String type, 
    		String url, String imageUrl, String appId, String taskId, String clientId,
    		String createTime, String sendTime, String status, String badgeCount, String senderName,
    		String receiverId,String action,String payload,String channel)   {
        this.id = id;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.url = url;
        this.imageUrl = imageUrl;
        this.appId = appId;
        this.taskId = taskId;
        this.clientId = clientId;
        this.createTime = createTime;
        this.sendTime = sendTime;
        this.status = status;
        this.badgeCount = badgeCount;
        this.senderName = senderName;
        this.receiverId = receiverId;
        this.action = action;
        
        this.payload= payload;
        this.channel = channel;
    }

    /**
     * A null session also nulls the cached DAO.
     */
    public final void attach(DaoSession daoSession) {
        this.session = daoSession;
        gexinPushDao = daoSession != null ? daoSession.getGexinPushDao() : null;
    }

    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getTaskId() {
        return this.taskId;
    }

    public final void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public final String getClientId() {
        return this.clientId;
    }

    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final String getSendTime() {
        return this.sendTime;
    }

    public final void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns "" for a message whose badge count was never set.
     */
    public final String getBadgeCount() {
        return this.badgeCount;
    }

    public final void setBadgeCount(String badgeCount) {
        this.badgeCount = badgeCount;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final void setSenderName(String senderName) {
        this.senderName = senderName;
    }
    
    public final String getReceiverId() {
        return this.receiverId;
    }

    public final void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }
    
    public final String getAction() {
        return this.action;
    }

    public final void setAction(String action) {
        this.action = action;
    }
    
	/**
	 * Returns the payload string as stored, with no parsing.
	 */
	public final String getPayload() {
		return payload;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Empty unless set by the constructor or setChannel.
	 */
	public final String getChannel() {
		return channel;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

}
