/*
 * Request operations that CacheDelegate forwards to HttpClientManager: headers, body, send,
 * response stream and header, status and two timeouts.
 */
package com.obletec.bplusc.httpservice.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface RequestCache {
    
    int getSize();
    
    String get(String name);
    
    void setCapacity(int cap);
    
    void add(Object io);
    
    void setAll(Map map);
    
    boolean fetch(String uri, HttpMethod mode) throws IOException;
    
    InputStream openStream();
    
    void setTimeout(int timeout);
}
