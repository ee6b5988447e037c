/*
 * Holds the GexinPushManager singleton, null until getInstance first sets it.
 */
package com.obletec.bplusc.cache;

final class GexinPushManagerHolder {
    static GexinPushManager instance = null;
}
