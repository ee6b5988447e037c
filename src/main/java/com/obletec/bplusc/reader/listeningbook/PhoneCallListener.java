package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.Logger;

/**
 * Listens to call state changes and notifies the registered activity when the
 * phone starts ringing and when it becomes idle again.
 */
public final class PhoneCallListener extends PhoneStateListener {

    private static boolean isRinging = false;
    private static PhoneCallListener instance = null;
    
    /**
     * Static, so only the activity from the latest startListening call receives callbacks.
     */
    private static CMActivity activity = null;
    
    /**
     * Registers a PhoneStateListener with a given Context.
     * 
     * @param context
     *            The Context from which to get the TELEPHONY_SERVICE.
     */
    public static void startListening(Context context) {
        // One shared listener, so repeated calls pass the same object to listen() rather than
        // adding another.
        if(instance == null){
            instance = new PhoneCallListener();
        }
        // context must be a CMActivity; any other Context fails this cast with ClassCastException.
        activity = (CMActivity) context;
        
        TelephonyManager tmgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        tmgr.listen(instance, PhoneStateListener.LISTEN_CALL_STATE);
    } 
    
    /**
     * Stops the callbacks and lets the activity go, when it is the one that startListening registered.
     */
    public static void stopListening(Context context) {
        if (activity == context) {
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tmgr.listen(instance, PhoneStateListener.LISTEN_NONE);
            activity = null;
        }
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // A change already on its way when stopListening ran finds no activity.
        if (activity == null) {
            return;
        }
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            // Idle is reported only after a ring was seen. An outgoing call (offhook, then idle)
            // never calls onPhoneIdle, while an answered incoming call does.
            if (isRinging) {
                isRinging = false;
                Logger.info("static", "is idle");
                activity.onPhoneIdle();
                
            }
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            isRinging = true;
            activity.onPhoneRing();
            Logger.info("static", "is ringing");
            break;
        }
    }
}
