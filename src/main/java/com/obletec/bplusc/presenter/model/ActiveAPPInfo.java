/*
 * Carries one activation record: eighteen string fields describing the device and the activation,
 * plus the log file that holds the record. toJsonString writes every string field under a key of
 * the same name but leaves the log file out, so the file reference lives only in the object. clone
 * gives a field-by-field copy through Object.clone, which Cloneable permits.
 */
package com.obletec.bplusc.presenter.model;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app activation record: the device's description and when and how the app was activated.
 * The record is kept in its log file as JSON until the upload succeeds.
 */
public class ActiveAPPInfo implements Serializable, Cloneable {

    /**
     * Fixed, so a serialized record can still be read back as long as the fields stay compatible;
     * logFile is serialized too, as File is Serializable.
     */
    private static final long serialVersionUID = 1L;
    private String brand;
    private String model;
    private String os;
    /**
     * Sizes, versions and counts are kept as strings, unparsed: a width set as "720" goes into the
     * JSON as the string "720", not as a number.
     */
    private String screenWidth;
    private String screenHeight;
    private String userAgent;
    private String resolution;
    private String osVersion;
    private String imsi;
    private String midpVersion;
    private String cldcVersion;
    private String rmsSize;
    private String heapSize;
    private String channelCode;
    private String imei;
    private String idfa;
    private String activeType;
    private String activeTime;

    /** The file that holds this record while it waits for upload. */
    private File logFile;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMidpVersion() {
        return midpVersion;
    }

    public void setMidpVersion(String midpVersion) {
        this.midpVersion = midpVersion;
    }

    public String getCldcVersion() {
        return cldcVersion;
    }

    public void setCldcVersion(String cldcVersion) {
        this.cldcVersion = cldcVersion;
    }

    public String getRmsSize() {
        return rmsSize;
    }

    public void setRmsSize(String rmsSize) {
        this.rmsSize = rmsSize;
    }

    public String getHeapSize() {
        return heapSize;
    }

    public void setHeapSize(String heapSize) {
        this.heapSize = heapSize;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public File getLogFile() {
        return logFile;
    }

    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    /** The record as JSON, under the keys that ActiveInfoStore reads back. */
    public String toJsonString() {
        // JSONObject.put with a null value removes the key instead of storing JSON null, so a
        // field never set is absent from the output: with only brand set to "X1", the result is
        // {"brand":"X1"}.
        JSONObject json = new JSONObject();
        try {
            json.put("brand", brand);
            json.put("model", model);
            json.put("os", os);
            json.put("screenWidth", screenWidth);
            json.put("screenHeight", screenHeight);
            json.put("userAgent", userAgent);
            json.put("resolution", resolution);
            json.put("osVersion", osVersion);
            json.put("imsi", imsi);
            json.put("midpVersion", midpVersion);
            json.put("cldcVersion", cldcVersion);
            json.put("rmsSize", rmsSize);
            json.put("heapSize", heapSize);
            json.put("channelCode", channelCode);
            json.put("imei", imei);
            json.put("idfa", idfa);
            json.put("activeType", activeType);
            json.put("activeTime", activeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // toString gives compact JSON, with no whitespace and with strings escaped as JSON needs.
        return json.toString();
    }

    /**
     * The copy is shallow: strings are shared, which is harmless as they are immutable, and
     * logFile points to the same File. Since the class is Cloneable, the declared
     * CloneNotSupportedException is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
