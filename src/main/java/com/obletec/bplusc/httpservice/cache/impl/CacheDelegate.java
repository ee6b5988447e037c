/*
 * Adapts RequestCache onto one HttpClientManager created per instance, so every call on one
 * CacheDelegate acts on the same manager. Each method forwards to a single manager call under a
 * different name: getSize returns the status code, add sets the request entity, setAll sets extra
 * headers, fetch sends with method and URI swapped into the manager's argument order, setCapacity
 * sets the connect timeout and setTimeout the socket timeout.
 */
package com.obletec.bplusc.httpservice.cache.impl;

import java.io.InputStream;
import java.util.Map;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.request.RequestCache;

/**
 * Forwards every request call to an HttpClientManager.
 */
public final class CacheDelegate implements RequestCache{
    private HttpClientManager delegate = new HttpClientManager();
    @Override
    public final void setAll(final Map map) {
        delegate.setExtraHeaders(map);
    }
    @Override
    public final int getSize() {
        return delegate.getStatusCode();
    }
    @Override
    public final void add(final Object io) {
        delegate.setRequestEntity(io);
    }
    @Override
    public final boolean fetch(final String uri, final HttpMethod mode) {
        return delegate.sendRequest(mode, uri);
    }
    @Override
    public final InputStream openStream() {
        return delegate.getResponseStream();
    }
    @Override
    public final String get(final String name) {
        return delegate.getResponseHeader(name);
    }
    @Override
    public final void setCapacity(final int cap) {
        delegate.setConnectTimeout(cap);
    }
    @Override
    public final void setTimeout(final int timeout) {
        delegate.setSocketTimeout(timeout);
    }
}
