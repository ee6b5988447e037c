package com.obletec.bplusc.util;

/**
 * Where the app keeps the style sheets of its product pages, without a closing "/".
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static String getTemplatePath() {
        // getStorageDir ends with "/", so this gives root + "com.taltato.prein/Template".
        return StorageUtil.getStorageDir() + "Template";
    }
}
