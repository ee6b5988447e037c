/*
 * Constant storage locations under StorageUtil.rootPath for font and TTS resources, plus the list
 * of known plugin ids; the paths are built once when the class loads.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.util.StorageUtil;

public final class PluginPaths
{
    /**
     * 字库存放文件夹路径
     */
    public static final String fontDirectory = StorageUtil.rootPath + "com.taltato.prein/Fonts/";

    /**
     * 插件ID列表
     */
    public static final String[] pluginIds = new String[] { "0202", "0203",
            "0204", "0301", "0302",
            "0303", "0304", "0401",
            "0402" };

    /**
     * The male and female resource files sit in subfolders of this TTS folder.
     */
    public static final String ttsDirectory = StorageUtil.rootPath + "com.taltato.prein/TTS/";
    public static final String maleTtsResource = ttsDirectory + "Male" + "/" + "Resource_xiaofeng.irf";
    public static final String femaleTtsResource = ttsDirectory + "Female" + "/" + "Resource_xiaoyan.irf";
}
