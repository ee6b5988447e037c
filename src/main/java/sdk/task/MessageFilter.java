package sdk.task;

import sdk.common.net.protocol.packet.ChapterHandler2;

/**
 * Implementations accept or reject each ChapterHandler2 packet and can be reset.
 */
public interface MessageFilter {
	public boolean accept(ChapterHandler2 message);
	public void reset();
}
