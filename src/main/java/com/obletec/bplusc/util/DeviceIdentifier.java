/*
 * Supplies two device identifiers. getInstallationId keeps a random UUID in a file in the app's
 * private files directory and caches it in a static field for the process. getDeviceId returns the
 * id saved in AppPreferences, and only while that is empty looks up the IMEI, falls back to
 * ANDROID_ID and saves the result. Both methods are static and synchronized on the class, so
 * concurrent first calls cannot race on the file or the preference.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.preferences.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceIdentifier {
	private static String installationId = null;
	/**
	 * 获取设备唯一ID
	 */
	public static synchronized String getInstallationId(Context context) {
        // Only the first call in a process touches the file; later calls return the cached string.
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION"); 
            try {
                if(!installation.exists()){
                    FileOutputStream stream = new FileOutputStream(installation);
                    stream.write(UUID.randomUUID().toString().getBytes());
                    stream.close();
                } 
                
                // The id is read back even right after it is written, so both paths return the
                // file's bytes; any I/O error is rethrown as an unchecked RuntimeException.
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                installationId = new String(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        
        return installationId;
    }

	/**
	 * 获取用户的IMEI
	 */
	public static synchronized String getDeviceId(Context context) {
		String savedDeviceId = AppPreferences.getDeviceId();
		String deviceId;
		// The hardware lookup runs only while no id is saved; a stored non-empty id is returned
		// unchanged.
		if ("".equals(savedDeviceId)) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
			 try {
				//获取IMEI值无效时，使用 ANDROID_ID 的值
			    if(deviceId==null|| "".equals(deviceId) || deviceId.length() != 15){
				    	deviceId= Settings.Secure.getString(context.getContentResolver(),
			    "android_id");
				    	// An empty ANDROID_ID or this fixed value falls back to the saved value,
				    	// which on this path is empty, so the lookup runs again on the next call.
				    	if(("9774d56d682e549c").equals(deviceId) || "".equals(deviceId)){
				    		deviceId = savedDeviceId;
				    	}            	
				    }else{
				    	Logger.info("devuser_0230008","get imei entery");
				    	String LOG_CODE = AppConstants.CODE_PREFIX+(AppConstants.LOG_CODE_BASE+8);
				    	TrackLogger tracker = TrackLogger.getInstance();
				    	TrackLogger.getInstance();
				    	tracker.logInfo(new ErrorInfo("Service", LOG_CODE), "get imei success");
				    }
			    }catch(Exception e){
			    	String LOG_CODE = AppConstants.CODE_PREFIX+(AppConstants.LOG_CODE_BASE+9);
			    	TrackLogger tracker = TrackLogger.getInstance();
			    	TrackLogger.getInstance();
			    	tracker.logInfo(new ErrorInfo("Service", LOG_CODE), "get imei failed");
			        throw new RuntimeException(e);
			    }
				AppPreferences.setDeviceId(deviceId);
		} else {
			deviceId = savedDeviceId;
		}
		
		return deviceId;
	}

	
}
