package com.taltato.prein.httpservice.aidl;

import android.os.Bundle;

/**
 * A request from a client of RemoteService: the name of the request class and its parameters.
 */
public class RemoteRequest
{
    private final String method;
    private final Bundle params;

    /**
     * Both are kept as given, not copied, so later changes to params show in the request.
     */
    public RemoteRequest(String method, Bundle params)
    {
        this.method = method;
        this.params = params;
    }

    public String getMethod()
    {
        return method;
    }

    public Bundle getParams()
    {
        return params;
    }
}
