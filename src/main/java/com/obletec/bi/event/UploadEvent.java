/*
 * Event that, when executed, builds its JSON through toJson and queues it for an asynchronous POST
 * to UrlConfig.clientUrl through HttpUtils.
 */
package com.obletec.bi.event;

import com.obletec.bi.core.boot.HttpUtils;
import com.obletec.bi.util.UrlConfig;

import java.util.Map;

/**
 * @ClassName: UploadEvent
 */
public final class UploadEvent extends StatisticsEvent {
    public UploadEvent(long eventId, Map params, EventCallback listener) {
        super(eventId, params, listener);
    }

    @Override
    public void execute() {
        HttpUtils.postJson(UrlConfig.clientUrl, this.toJson());
    }
}
