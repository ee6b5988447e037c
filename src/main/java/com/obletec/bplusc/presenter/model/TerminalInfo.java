/*
 * Describes the device and client a request comes from, with every value kept as a string. It
 * covers identifiers, hardware and screen data, OS and app details, and network and locale. The
 * class is serializable with a fixed serialVersionUID and cloneable through a public clone. Most
 * fields have both accessors. deviceId, macAddress and appVersion have getters but no setter, so
 * no method in this class assigns them.
 */
package com.obletec.bplusc.presenter.model;

public class TerminalInfo implements Cloneable, java.io.Serializable {
    /**
     * Fixed at 1L so that recompiling the class does not change its serialization id; adding or
     * removing fields then relies on Java's default compatibility rules rather than a changed id.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Identifiers are stored exactly as set; none is validated, trimmed or formatted here.
     */
    private String imei;
    private String imsi;
    private String model;
    private String brand;
    private String osVersion;
    private String resolution;
    private String density;
    /**
     * Network and operator are free-form strings; no fixed set of values is enforced.
     */
    private String network;
    private String operator;
    private String deviceId;
    private String macAddress;
    private String channel;
    private String appVersion;
    private String language;
    private String ip;
    /**
     * Screen height and width are strings, so callers parse them before any arithmetic; for
     * example "1920" must become the int 1920 before computing an aspect ratio.
     */
    private String screenHeight;
    private String screenWidth;
    private String userAgent;
    private String terminalId;
    /**
     * Also a string, with no unit fixed by this class.
     */
    private String memTotal;
    private String manufacturer;
    private String osName;

    public final String getImei() {
        return imei;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final String getImsi() {
        return imsi;
    }

    public final void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final String getBrand() {
        return brand;
    }

    public final void setBrand(String brand) {
        this.brand = brand;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final String getResolution() {
        return resolution;
    }

    public final void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public final String getDensity() {
        return density;
    }

    public final void setDensity(String density) {
        this.density = density;
    }

    public final String getNetwork() {
        return network;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final String getOperator() {
        return operator;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Placed among the getters but, like the other setters, a plain assignment with no checks.
     */
    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getMacAddress() {
        return macAddress;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getLanguage() {
        return language;
    }

    public final String getIp() {
        return ip;
    }

    public final String getScreenHeight() {
        return screenHeight;
    }

    public final void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public final String getScreenWidth() {
        return screenWidth;
    }

    public final void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public final String getTerminalId() {
        return terminalId;
    }

    public final void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public final String getMemTotal() {
        return memTotal;
    }

    public final void setMemTotal(String memTotal) {
        this.memTotal = memTotal;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final String getOsName() {
        return osName;
    }

    public final void setOsName(String osName) {
        this.osName = osName;
    }

    /**
     * Uses Object.clone, a shallow field-by-field copy. Every field is an immutable String, so a
     * setter on the copy never changes the original. The class implements Cloneable, so
     * super.clone does not throw here, though callers must still handle the declared checked
     * exception. Declared public so callers outside the class hierarchy can invoke it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
