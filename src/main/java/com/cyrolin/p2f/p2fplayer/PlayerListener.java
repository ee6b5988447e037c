/*
 * Callbacks the player uses to request byte ranges, report loading state and memory exhaustion,
 * and fetch keys.
 */
package com.cyrolin.p2f.p2fplayer;

public interface PlayerListener {

	/**
	 * Called with (-1, 0) for the whole file, (0, chunkSize) for the first chunk, or an entry's
	 * offset and end.
	 */
	void setRange(int start,int end);	
	void loadRange(int start,int end);
	void setLoading(int flag);
	/**
	 * Receives the header's file id; a null result makes decryptPage return null.
	 */
	String getKey(long par1);
	void onOutOfMemory();
}
