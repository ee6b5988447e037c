/*
 * Receives a view's position with a moving flag, plus shown and enabled changes.
 */
package com.obletec.bplusc.view;

public interface ViewStateListener{
    void onPositionChanged(float x,float y,boolean moving);
    void onShowChanged(boolean shown);
    void onEnabledChanged(boolean enabled);
}
