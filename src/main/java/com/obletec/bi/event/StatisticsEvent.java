/*
 * Base for a statistics record that toJson turns into one JSON object. Device and app fields are
 * static and shared by every event, set through the static setters; session fields belong to each
 * instance. Subclasses decide in execute where the JSON goes. toJson first invokes the optional
 * EventCallback so it can fill fields just before they are read.
 */
package com.obletec.bi.event;

import android.text.TextUtils;

import com.obletec.bi.BIMonitor;
import com.obletec.bi.util.MapToJson;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: StatisticsEvent
 */
public abstract class StatisticsEvent {
    /**
     * Shared by all events. Each static setter ignores null or empty input, so a value, once set,
     * can only be replaced by another non-empty one.
     */
    private static String version = "";
    private static String channelId = "";
    private static String ua = "";
    private static String terminalId = "";
    private static String msisdn = "";
    
    private String recordTime = "";
    private String linkNumber = "";
    private String accountName = "";
    private String jsessionId = "";
    private String bearType = "";
    private String exColumn1 = "";
    private String exColumn2 = "";
    private String exColumn3 = "";
    private String exColumn4 = "";
    private String exColumn5 = "";
    
    private int eventType;
    private long eventId;
    private long duration;
    private Map params = Collections.emptyMap();
    private EventCallback listener = null;
    
    public StatisticsEvent(long eventId, Map params
            , EventCallback listener) {
        this.eventId = eventId;
        // Set to 1 here; duration is written only when eventType is 2.
        this.eventType = 1;
        this.params = params;
        // The timestamp is taken when the event is built, not when execute runs.
        this.recordTime = BIMonitor.getServerTime();
        this.listener = listener;
    }
    
    public abstract void execute();
    
    public static void setMsisdn(String value) {
        if (!TextUtils.isEmpty(value)) {
            msisdn = value;
        }
    }
    
    public static void setVersion(String value) {
        if (!TextUtils.isEmpty(value)) {
            version = value;
        }
    }
    
    public static void setChannelId(String value) {
        if (!TextUtils.isEmpty(value)) {
            channelId = value;
        }
    }
    
    public static void setTerminalId(String value) {
        if (!TextUtils.isEmpty(value)) {
            terminalId = value;
        }
    }
    
    public static void setUa(String value) {
        if (!TextUtils.isEmpty(value)) {
            ua = value;
        }
    }
    
    /**
     * Like the static setters, a null or empty value leaves the previous value in place.
     */
    public final void setAccountName(String value) {
        if (!TextUtils.isEmpty(value)) {
            accountName = value;
        }
    }
    
    public final void setJsessionId(String value) {
        if (!TextUtils.isEmpty(value)) {
            jsessionId = value;
        }
    }
    
    public final void setBearType(String value) {
        if (!TextUtils.isEmpty(value)) {
            bearType = value;
        }
    }

    public final void setExColumn1(String value) {
        if (!TextUtils.isEmpty(value)) {
            exColumn1 = value;
        }
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        
        // Runs before any field is read, so a callback may call the instance setters to fill this
        // event.
        if (this.listener != null) {
            this.listener.onEvent(this);
        }
        
        try {
            // Each string value is trimmed before it is stored. trim never meets null, because
            // every field starts as an empty string and the setters reject null.
            json.put("version", version.trim());
            json.put("channelID", channelId.trim());
            json.put("UA", ua.trim());
            json.put("terminalID", terminalId.trim());
            json.put("OS", "Android");
            json.put("msisdn", msisdn.trim());
            json.put("recordTime", recordTime.trim());
            json.put("eventType", eventType);
            json.put("eventID", eventId);
            json.put("linkNumber", linkNumber.trim());
            json.put("jsessionId", jsessionId.trim());
            json.put("accountName", accountName.trim());
            json.put("bearType", bearType.trim());
            json.put("exCloumn1", exColumn1.trim());
            json.put("exCloumn2", exColumn2.trim());
            json.put("exCloumn3", exColumn3.trim());
            json.put("exCloumn4", exColumn4.trim());
            json.put("exCloumn5", exColumn5.trim());
            
            if (eventType == 2) {
                json.put("duration", duration);
            }
            
            // params is converted by MapToJson. A JSONException here or above stops the filling,
            // and the partly built object is still returned.
            json.put("params", MapToJson.toJson(this.params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
