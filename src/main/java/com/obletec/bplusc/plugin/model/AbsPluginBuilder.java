/*
 * Builds a PluginInfoData snapshot of one plugin. Subclasses supply fixed facts: id, package name,
 * size, install directory, icons, name, type and an in-use rule. buildPluginInfo adds whether the
 * plugin is installed, its version, the saved download record from HttpUtils and a derived status.
 * How installation is detected depends on the type: a non-empty directory for zip plugins, a .ttf
 * file for fonts, and a matching installed package for APK plugins.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Xml;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

public abstract class AbsPluginBuilder {
    /**
     * Set only by a successful manifest or package lookup and not cleared at the start of a build.
     * An instance that finds nothing keeps its earlier value.
     */
    private String versionName;
    /**
     * Reset to -1 on every build. Only the APK branch sets a real code.
     */
    private int versionCode;

    public final PluginInfoData buildPluginInfo(Context context) {
        PluginInfoData pluginInfoData = new PluginInfoData();
        pluginInfoData.pluginId = getPluginId();
        pluginInfoData.packageName = getPackageName();
        pluginInfoData.size = getSize();
        pluginInfoData.installDir = getInstallDir();
        pluginInfoData.iconResId = getIconRes();
        pluginInfoData.disabledIconRes = getDisabledIconRes();
        pluginInfoData.nameResId = getNameRes();
        pluginInfoData.pluginType = getType();
        boolean installed = false;
        this.versionCode = -1;
        switch (getType()) {
            case ZIP_PLUG_IN:
                String installDir = getInstallDir();
                if (installDir != null) {
                    // listFiles gives null for a missing or unreadable directory and length 0 for
                    // an empty one. Both leave the plugin uninstalled.
                    File[] listFiles = new File(installDir).listFiles();
                    if (listFiles != null && listFiles.length > 0) {
                        readManifestVersion();
                        installed = true;
                        break;
                    }
                }
                break;
            case APK_PLUG_IN:
                // The first installed package whose name equals getPackageName supplies
                // versionName and versionCode.
                Iterator<PackageInfo> it = context.getPackageManager().getInstalledPackages(0).iterator();
                while (it.hasNext()) {
                    PackageInfo next = it.next();
                    if (next.packageName.equals(getPackageName())) {
                        this.versionName = next.versionName;
                        this.versionCode = next.versionCode;
                        installed = true;
                        break;
                    }
                }
                break;
            case FONT:
                String fontDir = getInstallDir();
                if (fontDir != null) {
                    File[] fontFiles = new File(fontDir).listFiles();
                    if (fontFiles != null && fontFiles.length > 0) {
                        int length = fontFiles.length;
                        // Other files in the directory are ignored. One .ttf file is enough, and
                        // the manifest is read once before the loop exits.
                        for (int i = 0; i < length; i++) {
                            if (fontFiles[i].getName().endsWith(".ttf")) {
                                readManifestVersion();
                                installed = true;
                                break;
                            }
                        }
                    }
                }
                break;
        }
        pluginInfoData.installed = installed;
        pluginInfoData.versionName = this.versionName;
        pluginInfoData.versionCode = this.versionCode;
        pluginInfoData.totalSize = HttpUtils.getConfig(getPluginId(), "totalSize");
        pluginInfoData.downloadedSize = HttpUtils.getConfig(getPluginId(), "downloadSize");
        pluginInfoData.setupFilePath = HttpUtils.getConfig(getPluginId(), "localPath");
        pluginInfoData.updateUrl = HttpUtils.getConfig(getPluginId(), "url");
        // Installed wins, then a missing download record, then a complete download, then the saved
        // status code.
        if (pluginInfoData.installed) {
            if (isInUse()) {
                pluginInfoData.status = PluginStatus.USING;
            } else {
                pluginInfoData.status = PluginStatus.CAN_USE;
            }
        } else if (pluginInfoData.totalSize == null || pluginInfoData.downloadedSize == null) {
            pluginInfoData.status = PluginStatus.CAN_DOWNLOAD;
        } else if (pluginInfoData.totalSize.equals(pluginInfoData.downloadedSize)) {
            // A complete download with no saved path, or whose file is gone, falls back to
            // CAN_DOWNLOAD and shows "0.0" downloaded.
            if (pluginInfoData.setupFilePath == null) {
                pluginInfoData.status = PluginStatus.CAN_DOWNLOAD;
                pluginInfoData.downloadedSize = "0.0";
            } else if (new File(pluginInfoData.setupFilePath).exists()) {
                pluginInfoData.status = PluginStatus.CAN_INSTALL;
            } else {
                pluginInfoData.status = PluginStatus.CAN_DOWNLOAD;
                pluginInfoData.downloadedSize = "0.0";
            }
        } else {
            // The saved code maps to a PluginStatus. For example, totalSize "500", downloadSize
            // "120" and status "1" give DOWNLOADING. A missing or unrecognised code leaves status
            // as the new object set it.
            String config = HttpUtils.getConfig(getPluginId(), "status");
            if (config != null) {
                if (config.equals("0")) {
                    if (pluginInfoData.totalSize == null || pluginInfoData.downloadedSize == null) {
                        pluginInfoData.status = PluginStatus.CAN_DOWNLOAD;
                    } else {
                        pluginInfoData.status = PluginStatus.PAUSE;
                    }
                } else if (config.equals("1")) {
                    pluginInfoData.status = PluginStatus.DOWNLOADING;
                } else if (config.equals("2")) {
                    pluginInfoData.status = PluginStatus.INSTALLING;
                } else if (config.equals("3")) {
                    pluginInfoData.status = PluginStatus.CAN_USE;
                } else if (config.equals("4")) {
                    pluginInfoData.status = PluginStatus.CAN_UPDATE;
                } else if (config.equals("5")) {
                    pluginInfoData.status = PluginStatus.PAUSE;
                } else if (config.equals("6")) {
                    pluginInfoData.status = PluginStatus.WAITING;
                } else if (config.equals("7")) {
                    pluginInfoData.status = PluginStatus.USING;
                } else if (config.equals("8")) {
                    pluginInfoData.status = PluginStatus.CAN_INSTALL;
                }
            }
        }
        return pluginInfoData;
    }

    /**
     * Returns 0 for subclasses that have no disabled icon.
     */
    protected int getDisabledIconRes() {
        return 0;
    }

    // Reads the first "updateVersion" element of the plugin's manifest.xml.
    private void readManifestVersion() {
        String installDir = getInstallDir();
        if (installDir != null) {
            // The file name is appended directly, so the install directory must end with a path
            // separator, as every directory returned here does.
            String sb = new StringBuilder(String.valueOf(installDir)).append("manifest.xml").toString();
            XmlPullParser newPullParser = Xml.newPullParser();
            InputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            try {
                fileInputStream = new FileInputStream(sb);
                inputStreamReader = new InputStreamReader(fileInputStream);
                newPullParser.setInput(inputStreamReader);
                int eventType = newPullParser.getEventType();
                // Event 1 is XmlPullParser.END_DOCUMENT and event 2 is START_TAG. The loop
                // therefore stops at the end of the file or at the first updateVersion start tag.
                while (eventType != 1) {
                    if (eventType == 2 && newPullParser.getName().equals("updateVersion")) {
                        // nextText returns the element's text content.
                        this.versionName = newPullParser.nextText();
                        break;
                    }
                    eventType = newPullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * A null directory makes zip and font plugins count as uninstalled.
     */
    protected abstract String getInstallDir();

    protected abstract int getNameRes();

    /**
     * APK plugins are matched against installed packages by this name. Font subclasses return the
     * font name here instead.
     */
    protected abstract String getPackageName();

    protected abstract String getPluginId();

    protected abstract int getIconRes();

    protected abstract String getSize();

    protected abstract PluginType getType();

    /**
     * Consulted only for installed plugins, to choose USING over CAN_USE.
     */
    protected abstract boolean isInUse();
}
