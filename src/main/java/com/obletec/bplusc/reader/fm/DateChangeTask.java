/*
 * Delayed job posted by OnSystemDateChangeReceiver. When it fires, RadioFMService reloads its
 * programs if the network is connected, and otherwise the service is released.
 */
package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.httpservice.network.NetState;

final class DateChangeTask implements Runnable {
	final OnSystemDateChangeReceiver receiver;

	//一个小时后刷新节目单列表
	DateChangeTask(OnSystemDateChangeReceiver onSystemDateChangeReceiver){
		this.receiver = onSystemDateChangeReceiver;
	}
	@Override
	public final void run() {
		boolean status = NetState.getInstance().isConnected();
		if(status==true){
			RadioFMService.getInstance().loadPrograms();
		} else {
			RadioFMService.getInstance().release();
		}
	}
}
