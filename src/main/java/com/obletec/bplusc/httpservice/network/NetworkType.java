package com.obletec.bplusc.httpservice.network;

/**
 * The kind of connection NetState last saw: Wi-Fi, the mobile net or WAP access point, another
 * network, or none known.
 */
public enum NetworkType {
    UNKNOWN,
    WIFI,
    MOBILE_NET,
    MOBILE_WAP,
    OTHER_NETWORKS,
}
