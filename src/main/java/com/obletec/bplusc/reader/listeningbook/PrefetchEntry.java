/*
 * Holds one prefetched result: arg1 as text, the what code and obj.
 */
package com.obletec.bplusc.reader.listeningbook;

final class PrefetchEntry {
    String key;
    int what;
    Object payload;
}
