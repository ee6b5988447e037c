/*
 * Provides two string helpers that the shelf tasks use to turn relative server paths into absolute
 * links.
 */
package com.obletec.bplusc.reader.stealbook.task;

public final class UrlUtil {

	public static boolean isHttpUrl(String url) {
		return url.startsWith("http");
	}

	public static String ensureLeadingSlash(String path) {
		// Examples: a gives /a, /a stays /a, and an empty path gives /.
		if (!path.startsWith("/")) {
			return "/" + path;
		}

		return path;
	}
}
