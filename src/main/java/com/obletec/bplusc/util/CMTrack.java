/*
 * Tracker singleton on top of TrackBase whose event methods only write debug log lines. Every
 * tracking method first checks the shared TrackBase.enabled switch and a non-null context, and
 * returns silently if either check fails. trackLaunch is the one instance method: it stores the
 * context and sets the inherited active flag, which TrackBase.reset clears again.
 */
package com.obletec.bplusc.util;

import android.content.Context;

public class CMTrack extends TrackBase {

    private static CMTrack instance = null;

    /**
     * Set when the reading settings went back to their defaults.
     */
    public static boolean needRefresh = false;

    private final String tag = "CMTrack";
    /**
     * Private, so getInstance is the only way to obtain the tracker.
     */
    private CMTrack(){
        
    }

    public static CMTrack getInstance() {
        // Created lazily; the second null check inside the class lock stops two threads that both
        // saw null from building two instances.
        if (instance == null) {
            synchronized (CMTrack.class) {
                if (instance == null) {
                    instance = new CMTrack();
                }
            }
        }
        return instance;
    }

    /**
     * Marks the tracker active for this launch; reset clears it.
     */
    public void trackLaunch(Context context){
        // Unlike TrackBase.reportError, debugMode alone does not pass this gate; enabled must be
        // true.
        if (!enabled || null == context) {
            return;
        }
        this.context = context;
        this.active = true;
        Logger.debug("CMTrack", "after onLaunch");
    }

    /**
     * The static methods below never touch the singleton and depend only on the static enabled
     * flag.
     */
    public static void trackKVEvent(Context context){
        if (!enabled || null == context) {
            return;
        }
        
        try{
            Logger.debug("CMTrack", "after onKVEvent");
        }catch (Exception e) {
            Logger.debug("CMTrack", "onKVEvent exception");
            e.printStackTrace();
        }
    }
    
    public static void trackKVEventStart(Context context){
        if (!enabled || null == context) {
            return;
        }
        
        try{
            Logger.debug("CMTrack", "after onKVEventStart");
        }catch (Exception e) {
            Logger.debug("CMTrack", "onKVEventStart exception");
            e.printStackTrace();
        }
    }
    
    public static void trackKVEventEnd(Context context){
        if (!enabled || null == context) {
            return;
        }
        
        try{
            Logger.debug("CMTrack", "after onKVEventEnd");
        }catch (Exception e) {
            Logger.debug("CMTrack", "onKVEventEnd exception");
            e.printStackTrace();
        }
    }
    
    public static void trackKVEventForLoginFailed(Context context){
        if (!enabled || null == context) {
            return;
        }
        
        try{
            Logger.debug("CMTrack", "after onKVEventForLoginFailed");
        }catch (Exception e) {
            Logger.debug("CMTrack", "onKVEventForLoginFailed exception");
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, String key, String value){
        if (!enabled || null == context) {
            return;
        }
        try{
            Logger.debug("CMTrack", "event = " + key + ",value = " + value);
            // An empty value gets an extra debug line; a null value skips this check and appears
            // as "null" in the line above.
            if (null != value && value.equals("")) {
                Logger.debug("CMTrack", "onEvent value is null");
            }
            Logger.debug("CMTrack", "after onEvent");
        }catch (Exception e) {
            Logger.debug("CMTrack", "onEvent exception");
            e.printStackTrace();
        }
    }

    public static void trackResume(Context context) {
        if (!enabled || null == context) {
            return;
        }
        try{
            Logger.debug("CMTrack", "after onResume");
        }catch (Exception e) {
            Logger.debug("CMTrack", "onResume exception");
            e.printStackTrace();
        }
    }

    public static void trackPause(Context context) {
        if (!enabled || null == context) {
            return;
        }
        try{
            Logger.debug("CMTrack", "after onPause");
        }catch (Exception e) {
            Logger.debug("CMTrack", "onPause exception");
            e.printStackTrace();
        }
    }
}
