package com.obletec.bplusc.view;

/**
 * Receives either the clicked grid position or the pending action value; it is called from item
 * clicks and from onShowChanged.
 */
public interface MenuActionListener
{

    /**
     * 选中后回调方法
     * @param actionId payload
     */
    void onActionSelected(int actionId);
}
