/*
 * Declares no methods; SlidingMenuPanel stores an instance as its callback field.
 */
package com.obletec.bplusc.view;

public interface MenuPanelCallback {
}
