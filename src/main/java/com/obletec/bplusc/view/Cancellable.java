/*
 * Single cancel hook; LoadingDialog passes one to its dialog's cancel task.
 */
package com.obletec.bplusc.view;

public abstract interface Cancellable
{

    public abstract void cancel();
}
