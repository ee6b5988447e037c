package com.obletec.bi.event;

/**
 * 
 * @ClassName: EventCallback2
 * @Description: 为数据提供接口
 */
public interface EventCallback2 {
    /**
     * Called from toJson before fields are read, so an implementation can set per-event values.
     */
    void onEvent(StatisticsEvent event);
}
