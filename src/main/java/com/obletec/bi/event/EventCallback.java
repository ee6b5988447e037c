package com.obletec.bi.event;

/**
 * 
 * @ClassName: EventCallback
 * @Description: 为数据提供接口
 */
public interface EventCallback {
    /**
     * Receives one StatisticsEvent per call.
     */
    void onEvent(StatisticsEvent event);
}
