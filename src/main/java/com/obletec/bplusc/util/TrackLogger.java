/*
 * Adapter over the EventTracker library class that fills in device details and sends error, info,
 * event and simple log records. Each public send method first checks enabled, then on the first
 * such call fills in the terminal id, user agent and IMEI through initDeviceInfo. It then forwards
 * a type code, message id, text, module id, action and two dimensions to a superclass send method.
 * ErrorInfo supplies the message and module ids, and ActionInfo supplies the action and
 * dimensions; a null for either leaves those slots null.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.neusoft.track.core.EventTracker;

public final class TrackLogger extends EventTracker {

    private final String logTag = "CMTrackLog";

    private Context context = null;

    /**
     * Starts as true, and no method here changes it.
     */
    private boolean enabled = true;

    /**
     * Cleared by the first gated call after initDeviceInfo runs, so device details are gathered
     * once per instance.
     */
    private boolean firstCall = true;

    /**
     * Passed to setUserInfo during device setup; nothing here assigns it, so it stays empty.
     */
    private String pendingUserId = "";

    public TrackLogger(Context t) {
        super(t);
        context = t;
        super.setLogEnabled(enabled);
    }

    /**
     * Casts the inherited static instance; this throws ClassCastException if that instance is not
     * a TrackLogger.
     */
    public static TrackLogger getInstance() {
        return (TrackLogger) instance;
    }

    @Override
    public final void setUserId(String userId) {
        // The argument is ignored; the id always comes from LoginModel.
        super.setUserId(LoginModel.getUserId());
    }

    public final void logError(ErrorInfo errorData,
            ActionInfo targetData, Throwable throwable) {
        if (!enabled) {
            return;
        }

        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        // Type code 2 marks an error that has a throwable and its stack trace; code 3 is used
        // otherwise and by every other send in this class.
        String typePara = "3";
        String stackTrace = null;
        if (null != throwable) {
            typePara = "2";
            stackTrace = com.neusoft.track.util.StackTraceUtil.getStackTrace(throwable);
        }

        String messageId = null;
        String moduleId = null;
        if (null != errorData) {
            messageId = errorData.messageId;
            moduleId = errorData.moduleId;
        }

        String actionPara = null;
        String dimension1 = null;
        String dimension2 = null;
        if (null != targetData) {
            actionPara = targetData.action;
            dimension1 = targetData.dimension1;
            dimension2 = targetData.dimension2;
        }

        super.sendErrorLog(typePara, messageId, stackTrace, moduleId, actionPara, dimension1, dimension2);
    }

    /**
     * An error known only by its text, which travels in the stack-trace slot as in logEvent.
     */
    public final void logError(ErrorInfo errorData, ActionInfo targetData, String errorText) {
        if (!enabled) {
            return;
        }
        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        String messageId = null;
        String moduleId = null;
        if (null != errorData) {
            messageId = errorData.messageId;
            moduleId = errorData.moduleId;
        }

        String actionPara = null;
        String dimension1 = null;
        String dimension2 = null;
        if (null != targetData) {
            actionPara = targetData.action;
            dimension1 = targetData.dimension1;
            dimension2 = targetData.dimension2;
        }

        super.sendErrorLog("3", messageId, errorText, moduleId, actionPara, dimension1, dimension2);
    }

    /**
     * An error log with its action and two dimensions given as text.
     */
    public final void logTextWithExtras(String messageId, String errorText, String action, String dimension1,
            String dimension2) {
        // Builds an ErrorInfo from null and the message id, so errorText goes through the text
        // overload above.
        logError(new ErrorInfo(null, messageId), new ActionInfo(action, dimension1, dimension2), errorText);
    }

    public final void logInfo(ErrorInfo errorData, String infoLog) {
        if (!enabled) {
            return;
        }
        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        String typePara = "3";
        String messageId = null;
        String moduleId = null;
        if (null != errorData) {
            messageId = errorData.messageId;
            moduleId = errorData.moduleId;
        }

        // This message id also writes a timestamped debug line through the library logger before
        // the send.
        if (null != messageId && messageId.equals("0230008")) {
            com.neusoft.track.log.TrackLogger.debug("alice_0230008",
                    "CMTrack get imei  success cmtrackLog infoLog , CurrentTime : "+System.currentTimeMillis() + "messageId= " + messageId);
        }
        String actionPara = null;
        // The info text fills the stack-trace slot; the action and dimensions are always null
        // here.
        String stackTrace = infoLog;
        String dimension1 = null;
        String dimension2 = null;
        super.sendInfoLog(typePara, messageId, stackTrace, moduleId, actionPara, dimension1, dimension2);
    }

    public final void logEvent(ErrorInfo errorInfo, ActionInfo keyInfo,
            String errorType) {
        if (!enabled) {
            return;
        }

        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        String typePara = "3";
        String messageId = null;
        String moduleId = null;
        if (null != errorInfo) {
            messageId = errorInfo.messageId;
            moduleId = errorInfo.moduleId;
        }

        String actionPara = null;
        String stackTrace = errorType;
        String dimension1 = null;
        String dimension2 = null;
        if (null != keyInfo) {
            actionPara = keyInfo.action;
            dimension1 = keyInfo.dimension1;
            dimension2 = keyInfo.dimension2;
        }

        super.sendEventLog(typePara, messageId, stackTrace, moduleId, actionPara, dimension1, dimension2);
    }

    public final void logText(final String typePara, final String format) {
        if (!enabled) {
            return;
        }

        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        // typePara goes into the message-id slot and the text into the stack-trace slot, with
        // every other field null.
        super.sendErrorLog("3", typePara, format, null, null, null, null);
    }

    public final void logSimple(final String typePara, final String format) {
        if (!enabled) {
            return;
        }

        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        // sendSimpleLog receives only the type code, typePara and the text.
        super.sendSimpleLog("3", typePara, format);
    }

    public final void logEventText(final String typePara, final String infoLog) {
        if (!enabled) {
            return;
        }

        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        super.sendEventLog("3", typePara, infoLog, null, null, null, null);
    }

    public final void logErrorText(final String typePara, final String errorType) {
        if (!enabled) {
            return;
        }

        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        // Sent through sendInfoLog rather than sendErrorLog, with the text in the stack-trace
        // slot.
        super.sendInfoLog("3", typePara, errorType, null, null, null, null);
    }

    @Override
    public final void offlineSend() {
        // Uses the same gate and first-call setup as the send methods before delegating to the
        // library's offline send.
        if (!enabled) {
            return;
        }

        if (firstCall) {
            initDeviceInfo();
            firstCall = false;
        }

        Logger.info("TrackBase", "offlineSend() in obletec");
        super.offlineSend();
    }

    private void initDeviceInfo() {
        if (enabled) {
            this.terminalId = HttpUtils.getTerminalId();
            this.userAgent = AppConfig.getUserAgent();
            String strIMEI = "";
            if (context != null) {
                // getDeviceId requires the phone-state permission and can return null.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                strIMEI = tm.getDeviceId();
            }
            Logger.info("TrackBase", "IMEI:" + strIMEI);
            this.imei = strIMEI;

            // Runs after the device fields are set, using the stored pending id.
            setUserInfo(pendingUserId);
        }
    }

    /**
     * Not gated by enabled or firstCall; it calls flushLogs directly.
     */
    public final void flush() {
        flushLogs();
    }
}
