/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a response that IWXAPI.handleIntent reads
 * from an intent and hands to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;

        private ErrCode() {
        }
    }

    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    /** The command type of the request this answers, one of ConstantsAPI.COMMAND_*. */
    public int getType() {
        return type;
    }
}
