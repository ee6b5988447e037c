package sdk.push.core.main.event;

import sdk.common.framework.base.BaseMessage;

/**
 * An event for the push service, posted on its event bus; type says what happened.
 */
public final class ServiceEvent extends BaseMessage {
	public ServiceEventType type;

	@Override
	public final int getType() {
		// Every ServiceEvent gives this same id; the field type tells the kinds apart.
		return 0x10009;
	}
}
