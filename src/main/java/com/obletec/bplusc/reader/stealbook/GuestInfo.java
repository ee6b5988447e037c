/*
 * Serializable holder for a single user name value, nothing else.
 */
package com.obletec.bplusc.reader.stealbook;

import java.io.Serializable;

public final class GuestInfo implements Serializable {
    public String userName;
}
