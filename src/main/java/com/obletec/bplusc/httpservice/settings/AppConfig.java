/*
 * Holds one public, mutable static string that any caller can read or set.
 */
package com.obletec.bplusc.httpservice.settings;

public final class AppConfig {

    public static String currentValue;
}
