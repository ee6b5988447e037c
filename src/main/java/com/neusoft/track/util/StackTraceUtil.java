package com.neusoft.track.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The text of a throwable's stack trace, as printStackTrace writes it. */
public final class StackTraceUtil {

	private StackTraceUtil() {
	}

	/**
	 * Includes the cause chain, as printStackTrace prints it; a null throwable throws
	 * NullPointerException.
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		throwable.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}
}
