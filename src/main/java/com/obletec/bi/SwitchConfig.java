/*
 * Global switch that is checked before each event is recorded or flushed.
 */
package com.obletec.bi;

public final class SwitchConfig {

    /**
     * 开关功能
     */
    public static boolean enabled = true;

}
