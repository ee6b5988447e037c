/*
 * Measures the gap between the device clock and a remote server's clock and stores it in
 * BIMonitor.timeOffset. It reads the Date header of an HTTP response from a fixed URL and
 * subtracts the local time. It also sets the process-wide default time zone to GMT+8.
 */
package com.obletec.bi;

import com.obletec.bi.util.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.TimeZone;

final class TimeSyncTask implements Runnable {

    private static final String SYNC_URL = "http://www.baidu.com/";
	
	@Override
	public final void run() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			URL mURL = new URL(SYNC_URL);
			URLConnection connection = mURL.openConnection();
			connection.connect();
			long netTime = connection.getDate();
			long localTime = System.currentTimeMillis();
			Logger.debug("BIMonitor", "netTime is " + netTime + " LocalTime is " + localTime);
			// getDate returns 0 when the response has no Date header; the previous offset is then
			// kept.
			if (netTime != 0) {
				BIMonitor.timeOffset = netTime - localTime;
			}
			
			Date netDate = new Date(netTime);
			Date phoneDate = new Date(localTime);	
			Logger.error("BIMonitor", "timeInit is " + BIMonitor.timeOffset + "netDate is " + netDate + 
										"\n phone date is " + phoneDate); 
			
			// For example, netTime 10500 and localTime 10000 give an offset of 500, which is reset
			// to 0.
			if (Math.abs(BIMonitor.timeOffset) < 1000) {
				BIMonitor.timeOffset = 0;
			}
					
		} catch (IOException e) {
			Logger.error("BIMonitor", "get the netTime failed");
			e.printStackTrace();
		}
		// Set after success and after failure, so it marks only that an attempt has finished.
		BIMonitor.timeSynced = true;
	}

}
