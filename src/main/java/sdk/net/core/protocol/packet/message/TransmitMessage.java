package sdk.net.core.protocol.packet.message;

import sdk.common.net.protocol.packet.ChapterHandler2;

/**
 * A packet that carries one JSON request of the client (content) to the push server.
 */
public final class TransmitMessage extends ChapterHandler2 {
	public String sourceId;
	public String clientId;
	/**
	 * Sent as given. Nothing here checks that it parses as JSON.
	 */
	public String content;
}
