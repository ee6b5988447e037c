/*
 * Run on its own thread by DiskView, it reschedules the redraw loop to begin 300 ms later,
 * replacing any pending redraw.
 */
package com.obletec.bplusc.reader.listeningbook;

final class DiskRepostTask implements Runnable
{
	DiskRepostTask(DiskView binder)
	{
		diskView = binder;
	}
	
	final DiskView diskView;
	
	@Override
	public final void run() 
	{
		if(diskView.handler != null)
		{
			diskView.handler.removeCallbacks(diskView.redrawTask);
			diskView.handler.postDelayed(diskView.redrawTask, 300);	
		}
	}
}
