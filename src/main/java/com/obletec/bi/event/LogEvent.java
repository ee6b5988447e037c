/*
 * Event that, when executed, serializes itself through toJson, which first fires its callback, and
 * writes the JSON text through EventLogFile instead of sending it.
 */
package com.obletec.bi.event;

import com.obletec.bi.util.EventLogFile;

import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: LogEvent
 */
public final class LogEvent extends StatisticsEvent {

    public LogEvent(long eventId, Map params, EventCallback listener) {
        super(eventId, params, listener);
    }

    @Override
    public void execute() {
        JSONObject json = this.toJson();
        EventLogFile.getInstance().write(json.toString());
    }
}
