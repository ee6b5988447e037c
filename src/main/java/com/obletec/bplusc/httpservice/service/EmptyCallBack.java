/*
 * Implements ICallBack with an empty notifyResult, so any result delivered to it is dropped;
 * RemoteServiceStub hands it over with every request it forwards.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.taltato.prein.httpservice.aidl.ICallBack;

final class EmptyCallBack implements ICallBack
{
    final RemoteServiceStub owner;
    
    EmptyCallBack(RemoteServiceStub owner)
    {
        this.owner = owner;
    }

    @Override
    public void notifyResult(String interfacename, Bundle data) {
    }
}
