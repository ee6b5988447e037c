/*
 * Three connection states; NetState's update assigns only CONNECTED or NOT_CONNECTED.
 */
package com.obletec.bplusc.httpservice.network;

public enum ConnectionState {
    /**
     * 网络连接状态未确定
     */
    UNKNOWN,

    /**
     * 网络连接状态已连接
     */
    CONNECTED,

    /**
     * 网络连接状态未连接
     */
    NOT_CONNECTED;
}
