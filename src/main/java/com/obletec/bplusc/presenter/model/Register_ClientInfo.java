/*
 * Holds a client's id, key, type and an enabled flag, with a getter and setter for each.
 */
package com.obletec.bplusc.presenter.model;

public class Register_ClientInfo {
    /**
     * Package-private, like the other three fields, so classes in this package can read and write
     * them without going through the accessors.
     */
    String clientId;
    String clientKey;
    String clientType;
    /**
     * False by default until setEnabled(true) is called.
     */
    boolean enabled;

    public final String getClientId() {
        return clientId;
    }

    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final String getClientKey() {
        return clientKey;
    }

    public final void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public final String getClientType() {
        return clientType;
    }

    public final void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
