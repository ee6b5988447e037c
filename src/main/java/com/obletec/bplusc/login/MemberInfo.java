package com.obletec.bplusc.login;

/**
 * The member (subscription) state of the logged-in user, as last read from the server. The
 * status is "0" or empty for no membership.
 */
public final class MemberInfo {
    /**
     * There is one state per process. setCurrent replaces it, so code holding the old object keeps
     * stale data.
     */
    private static MemberInfo current;

    private String status;

    /** The state last read, or null before any was. */
    public static MemberInfo getCurrent() {
        return current;
    }

    /** Called by the parser of the member reply. */
    public static void setCurrent(MemberInfo info) {
        current = info;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
