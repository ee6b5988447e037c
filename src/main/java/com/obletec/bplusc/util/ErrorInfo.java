package com.obletec.bplusc.util;

/**
 * The module and message code of a track log: TrackLogger sends them as its module and message id.
 */
public final class ErrorInfo {
    public final String moduleId;

    public final String messageId;

    /**
     * Both values are stored as given; null is not checked.
     */
    public ErrorInfo(String moduleId, String messageId) {
        this.moduleId = moduleId;
        this.messageId = messageId;
    }
}
