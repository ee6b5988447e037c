/*
 * Holds the SDK main service as a framework component that is enabled as soon as it is built;
 * start and stop hand off to the base component.
 */
package sdk.message;

import com.igexin.sdk.SdkMainService;

import sdk.common.framework.base.ServiceComponent;
import sdk.push.core.client.message.timer.ServiceStatus;
import sdk.storage.ClientConfig;

public final class SdkServiceComponent extends ServiceComponent {
	SdkMainService service;

	public SdkServiceComponent(SdkMainService service) {
		enabled = true;
		this.service = service;
	}

	@Override
	public final void start() {
		super.start();
	}

	@Override
	public final void stop() {
		if (ClientConfig.stoppedByApp) {
			ServiceStatus status = SdkMainService.serviceStatus;
		}
		super.stop();
	}
}
