/*
 * Reacts to telephony broadcasts by reading the current call state from TelephonyManager. It tells
 * the PlayerService, BookReader and LocalBookReader singletons to pause on an incoming ring and to
 * resume afterwards. A static flag carries the "paused by a ring" state from one broadcast to the
 * next, which keeps each pause paired with one resume. Each singleton is null-checked before use,
 * so a component that has no instance is skipped.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.Logger;

/**
 * 电话侦听类
 */
@SuppressWarnings("all")
public class ListenTelListener extends BroadcastReceiver {
    /**
     * Static so that it outlives the receiver object, because a manifest receiver can get a new
     * object for each broadcast. It is true from a ring until the next IDLE or RINGING state
     * resumes playback.
     */
    private static boolean phoneRinging = false;

    /**
     * 接收电话状态的广播，并根据状态判断是否需要暂停或者重启听书功能
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is queried from the service when the broadcast arrives, not read from the
        // intent extras, so the switch acts on the state the service reports at that moment.
        int callState = tm.getCallState();
        Logger.debug("ListenTelListener", "call state:" + callState);

        // IDLE and RINGING share one case, and the flag picks pause or resume: a ring pauses and
        // the next IDLE or RINGING resumes. An IDLE with nothing paused (an outgoing call ending)
        // changes nothing. OFFHOOK falls to default and leaves the flag unchanged.
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
            case TelephonyManager.CALL_STATE_RINGING:
                // 已暂停则恢复，否则响铃时暂停
                if (phoneRinging) {
                    // Cleared before the components are told to resume, so the next ring starts a
                    // new pause.
                    phoneRinging = false;
                    PlayerService playerService = PlayerService.getInstance();
                    if (playerService != null) {
                        PlayerService.getInstance().onPhoneIdle();
                    }
                    BookReader bookReader = BookReader.getInstance();
                    if (bookReader != null) {
                        BookReader.getInstance().onPhoneIdle();
                    }
                    LocalBookReader localBookReader = LocalBookReader.getInstance();
                    if (localBookReader != null) {
                        LocalBookReader.getInstance().onPhoneIdle();
                    }
                    Logger.error("ListenTelListener", "onPhoneIdle()");
                    break;
                }
                // Reaching here means nothing was paused. An IDLE state then needs no action,
                // while RINGING goes on to pause.
                if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    break;
                }
                phoneRinging = true;
                Logger.error("ListenTelListener", "onPhoneRing()");
                PlayerService playerService = PlayerService.getInstance();
                if (playerService != null) {
                    PlayerService.getInstance().onPhoneRing();
                }
                BookReader bookReader = BookReader.getInstance();
                if (bookReader != null) {
                    BookReader.getInstance().onPhoneRing();
                }
                LocalBookReader localBookReader = LocalBookReader.getInstance();
                if (localBookReader != null) {
                    LocalBookReader.getInstance().onPhoneRing();
                }
                break;
            default:
                break;
        }
    }

}
