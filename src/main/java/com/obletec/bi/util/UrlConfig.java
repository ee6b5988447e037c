/*
 * Fixed server endpoints, each built at compile time by appending a path to baseUrl.
 */
package com.obletec.bi.util;

/**
 * @ClassName: UrlConfig
 */
public final class UrlConfig {
    public static final String baseUrl = "http://stats.example:8080";
    public static final String clientUrl = baseUrl + "/etl/client";
    public static final String uploadUrl = baseUrl 
            + "/etl/client/upload_statistics_file.do";
}
