package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;

import java.io.Serializable;

/**
 * What the plug-in screens know of one plug-in (a font, the voice engine, a reader): its fixed
 * facts from AbsPluginBuilder or the server's plug-in list (PluginInfoParser), its install state
 * and its download progress. Resource fields hold R ids; for a font, packageName is its font name.
 */
public class PluginInfoData implements Serializable {

    /**
     * Kept at 1 so that serialised copies still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String pluginId;
    public String pluginName;
    /**
     * An int resource field left unset is 0, which is never a valid resource id.
     */
    public int nameResId;
    public int iconResId;
    public int disabledIconRes;
    public String packageName;
    public String size;
    public String installDir;
    public String setupFilePath;
    public PluginType pluginType;
    /**
     * installed, inUse and status are set separately, and nothing here keeps them consistent.
     */
    public boolean installed;
    public boolean inUse;
    public PluginStatus status;
    public String totalSize;
    public String downloadedSize;
    public String updateUrl;
    public String updateMessage;
    public String versionName;
    public int versionCode;
}
