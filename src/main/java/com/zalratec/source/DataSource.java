/*
 * Contract for a source that can be read as bytes or text, with open, close, reset and release
 * calls.
 */
package com.zalratec.source;

public interface DataSource {
	byte[] readBytes(int length, int offset);
	String readText(int length);
	void setMode(int mode);
	void open();
	void close();
	void reset();
	void release();
}
