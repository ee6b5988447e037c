package sdk.task;

import sdk.common.net.protocol.packet.Packet;

/**
 * Implementations accept or reject each Packet packet and can be reset.
 */
public interface MessageFilter {
	public boolean accept(Packet message);
	public void reset();
}
