package com.obletec.bplusc.presenter.callback;

/**
 * Told when a score for a content has been accepted by the server.
 */
public interface ScoreCallback
{
    /**
     * This is called only on acceptance; failures are not reported through this interface.
     */
    void onScoreSubmitted();
}
