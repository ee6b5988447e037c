/*
 * Application subclass that builds the event tracker from the application context when the process
 * starts, sets identity values on it, and starts it.
 */
package com.neusoft.track;

import android.app.Application;
import com.neusoft.track.core.EventTracker;

public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// start() runs after the user and IMEI setters but before the channel, device, user agent
		// and secret setters, so those four are applied to a tracker that is already started.
		EventTracker eventTracker = new EventTracker(getApplicationContext());
		  
		  //set userId
		  eventTracker.setUserId("000000");
		  //set IMEI
		  eventTracker.setImei("123456789012345");
		  //在初始化EventTracker的时候
		  eventTracker.start();
		  
		  //set Channel
		  eventTracker.setChannel("1");
		  //set DeviceId
		  eventTracker.setDeviceId("111111111111111111111");
		  //set UserAgent
		  eventTracker.setUserAgent("test_ua_1");
		  //set Secret
		  eventTracker.setSecret("222222222222222222222");
	}
}
