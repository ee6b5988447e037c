package sdk.push.core.main.event;

import sdk.common.framework.base.BaseMessage;

/**
 * An event for the push service, posted on its event bus; type says what happened.
 */
public final class PaperElement extends BaseMessage {
	public CMAlertDialog type;

	@Override
	public final int getType() {
		// This value is the same for every event, so only the type field tells events apart.
		return 0x10009;
	}
}
