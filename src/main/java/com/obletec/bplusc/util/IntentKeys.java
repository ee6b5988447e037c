/*
 * Keeps the extra names in one place so that sender and receiver use the same strings; changing a
 * value breaks any screen still reading the old key.
 */
package com.obletec.bplusc.util;

/**
 * Intent extra keys that the share screens pass between them; each key is its own name.
 */
public final class IntentKeys {
    public static final String bookName = "bookName";
    public static final String bigLogo = "bigLogo";
    public static final String content = "content";
    public static final String shareObj = "shareObj";
    public static final String rtid = "rtid";
    public static final String ppid = "ppid";
    public static final String std = "std";
    public static final String type = "type";
    public static final String url = "url";
    public static final String status = "status";
    public static final String extend = "extend";
    public static final String code = "code";
    public static final String fromBplusc = "fromBplusc";
    public static final String fromC = "fromC";

    /**
     * Private: the class only carries constants.
     */
    private IntentKeys() {
    }
}
