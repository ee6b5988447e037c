/*
 * Callback that hands a numeric plug-in action code to its handler.
 */
package com.obletec.bplusc.plugin;

/** plugin manager action **/
public abstract interface PluginActionListener{
    public abstract void onPluginAction(int act) ;
}
