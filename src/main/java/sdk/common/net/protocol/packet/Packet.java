package sdk.common.net.protocol.packet;

/**
 * A packet exchanged with the push server; type tells the kinds of packet apart.
 */
public class Packet {
	/**
	 * Stays 0 unless the creator sets it.
	 */
	public int type;
}
