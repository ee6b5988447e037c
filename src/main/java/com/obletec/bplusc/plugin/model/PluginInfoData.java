package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;

import java.io.Serializable;

/**
 * What the plug-in screens know of one plug-in (a font, the voice engine, a reader): its fixed
 * facts from AbsPluginBuilder, its install state and its download progress. Resource fields hold
 * R ids.
 */
public class PluginInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String description;
    public int disabledIconRes;
    public String downloadSize;
    public String downloadUrl;
    public String downloadedSize;
    public String filePath;
    public String fontName;
    public int iconRes;
    public int iconResId;
    public String id;
    public boolean inUse;
    public String installDir;
    public String installPath;
    public boolean installed;
    public int installedIcon;
    public boolean isUsable;
    public String key;
    public String lastTime;
    public String localPath;
    public String message;
    public int messageRes;
    public String name;
    public int nameRes;
    public int nameResId;
    public String packageName;
    public String path;
    public String plugId;
    public String plugName;
    public String pluginId;
    public String pluginName;
    public PluginType pluginType;
    public String setupFilePath;
    public String size;
    public String sizeLabel;
    public String sizeText;
    public PluginStatus status;
    public String totalSize;
    public PluginType type;
    public int uninstalledIcon;
    public String unzipDir;
    public String unzipPath;
    public String updateMessage;
    public String updateUrl;
    public String updateVersion;
    public String url;
    public boolean used;
    public String version;
    public int versionCode;
    public String versionName;
    public String zipPath;
}
