/*
 * Receives a request's status, request type and result data.
 */
package com.obletec.bplusc.gexin;

public interface ResultCallback
{
    void onResult(int status, int requestType, Object data);
}
