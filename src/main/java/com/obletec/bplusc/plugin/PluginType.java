package com.obletec.bplusc.plugin;

/**
 * How a plug-in is installed: unpacked from a zip, installed as an apk, or copied as a font.
 */
public enum PluginType {
    /**
     * For FONT, PluginInfoData.packageName holds the font name instead of a package.
     */
    ZIP_PLUG_IN,
    APK_PLUG_IN,
    FONT,
}
