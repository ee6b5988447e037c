package sdk.net.core.protocol.packet.message;

import sdk.common.net.protocol.packet.Packet;

/**
 * A packet that carries one JSON request of the client (content) to the push server.
 */
public final class TransmitMessage extends Packet {
	public String sourceId;
	public String clientId;
	/**
	 * All three fields start null and are set by whoever builds the packet.
	 */
	public String content;
}
