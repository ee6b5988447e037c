/*
 * Request methods passed to RequestCache.fetch: GET or POST.
 */
package com.obletec.bplusc.httpservice.request;

public enum HttpMethod
{
    /**
     * GET
     */
	HTTP_GET, 
	/**
	 * POST
	 */
	HTTP_POST;
   
}
