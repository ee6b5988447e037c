package com.obletec.bplusc.plugin;

/**
 * Where a plug-in stands on this device, from not yet downloaded to in use. AbsPluginBuilder maps
 * the stored download status codes 0..8 onto these.
 */
public enum PluginStatus {
    /**
     * The values are listed from the earliest stage of a plug-in's life to the latest.
     */
    CAN_DOWNLOAD,
    DOWNLOADING,
    PAUSE,
    WAITING,
    CAN_INSTALL,
    INSTALLING,
    CAN_UPDATE,
    CAN_USE,
    USING,
}
