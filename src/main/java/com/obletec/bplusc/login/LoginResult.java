/*
 * Serializable holder for a login status, error code and error message.
 */
package com.obletec.bplusc.login;

import java.io.Serializable;

public final class LoginResult implements Serializable {

    public int status;

    public String errorCode;

    public String errorMessage;
    

}
