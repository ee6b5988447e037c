/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a request handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** The command type, one of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
