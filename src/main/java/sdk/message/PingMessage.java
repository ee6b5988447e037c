/*
 * Bare message type that only reports its fixed type code.
 */
package sdk.message;

import sdk.common.framework.base.BaseMessage;

public final class PingMessage extends BaseMessage {

	@Override
	public final int getType() {
		return 0x10007;
	}
}
